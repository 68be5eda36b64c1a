/*
 * Listener that restarts its animator each time it ends, turning a one-shot animation into a loop
 * until it is canceled. Cancel also fires end, so the canceled flag stops that final restart.
 */
package us.tallerio.ckf.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

public class RepeatAnimatorAdapter extends AnimatorListenerAdapter {

    private volatile boolean canceled;

    @Override
    public void onAnimationStart(Animator animation) {
        super.onAnimationStart(animation);
        canceled = false;
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        super.onAnimationCancel(animation);
        canceled = true;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        if (canceled) {
            return;
        }
        animation.start();
    }

}
