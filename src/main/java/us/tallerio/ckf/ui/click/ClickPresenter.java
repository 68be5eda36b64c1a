/*
 * Fades an activity's whole window in or out over 250 ms by animating the decor view's alpha
 * linearly. windowEnterWithTitle builds on the fade-in and reveals a title bar afterwards.
 * windowExitWithAnim finishes the activity once the fade-out ends, with no further transition
 * animation.
 */
package us.tallerio.ckf.ui.click;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.view.View;
import android.view.animation.LinearInterpolator;

import us.tallerio.ckf.widget.ClickTitleLayout;

public class ClickPresenter {

    public void windowEnterWithAnim(final Activity activity, Animator.AnimatorListener listener) {
        // Starts fully transparent, so the window is invisible until the first frame of the fade.
        Animator anim = ObjectAnimator.ofFloat(activity.getWindow().getDecorView(), "alpha", 0, 1);
        anim.setDuration(250);
        anim.setInterpolator(new LinearInterpolator());

        // Added before start, so the listener hears the start too.
        if (listener != null) {
            anim.addListener(listener);
        }
        anim.start();

    }

    /**
     * Enters a function screen: the window fades in, and the title bar, titled, shows only once
     * that finishes. Its cancel button runs onCancel.
     */
    public void windowEnterWithTitle(Activity activity, final ClickTitleLayout titleLayout, String title,
                                     View.OnClickListener onCancel) {
        windowEnterWithAnim(activity, new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                titleLayout.CTLShow();
            }
        });
        // The title and cancel listener are set at once, so they are already in place when the bar
        // appears at the end of the fade.
        titleLayout.CTLSetTitle(title);
        titleLayout.CTLSetOnCancelListener(onCancel);
    }

    public void windowExitWithAnim(final Activity activity) {
        Animator anim = ObjectAnimator.ofFloat(activity.getWindow().getDecorView(), "alpha", 1, 0);
        anim.setDuration(250);
        anim.setInterpolator(new LinearInterpolator());
        anim.start();

        // Added after start, this listener misses the start callback but still receives the end
        // one, which comes on a later frame.
        anim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                finishAfterAnim(activity);
            }
        });
    }

    private void finishAfterAnim(final Activity activity) {
        // Skips finishing when the activity is gone or already finishing, e.g. when the user left
        // during the 250 ms fade.
        if (activity == null || activity.isFinishing()) {
            return;
        }

        activity.finish();
        // Called right after finish to suppress the exit transition, since the fade has already
        // hidden the window.
        activity.overridePendingTransition(0, 0);
    }
}
