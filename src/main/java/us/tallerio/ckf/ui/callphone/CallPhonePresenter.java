/*
 * Builds the call-phone animation: a phone icon that wiggles and a wave icon that pulses, combined
 * into one set whose parts start together.
 */
package us.tallerio.ckf.ui.callphone;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.LinearInterpolator;

import us.tallerio.ckf.ui.RepeatAnimatorAdapter;

public class CallPhonePresenter {

    public Animator initCallPhoneAnim(View phone, View wave) {
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(loadPhoneAnim(phone), loadWaveAnim(wave));
        return animatorSet;
    }

    private Animator loadPhoneAnim(View phone) {
        AnimatorSet animatorSet = new AnimatorSet();

        // Rotation swings to -15 degrees and back in 100 ms, then to +15 degrees and back in 100
        // ms, so one wiggle lasts 200 ms. RepeatAnimatorAdapter restarts it until it is canceled.
        Animator animator1 = ObjectAnimator.ofFloat(phone, "rotation", 0, -15, 0);
        animator1.setDuration(100);
        Animator animator2 = ObjectAnimator.ofFloat(phone, "rotation", 0, 15, 0);
        animator2.setDuration(100);

        animatorSet.setInterpolator(new LinearInterpolator());
        animatorSet.playSequentially(animator1, animator2);
        animatorSet.addListener(new RepeatAnimatorAdapter());
        return animatorSet;
    }

    private Animator loadWaveAnim(View wave) {
        AnimatorSet animatorSet = new AnimatorSet();

        // Alpha fades from 1 to 0.3 and back over 1000 ms and repeats forever on its own, so it
        // needs no restart listener.
        ObjectAnimator animator = ObjectAnimator.ofFloat(wave, "alpha", 1, .3f, 1);
        animator.setDuration(1000);
        animator.setRepeatCount(ObjectAnimator.INFINITE);

        animatorSet.setInterpolator(new LinearInterpolator());
        animatorSet.play(animator);
        return animatorSet;
    }

}
