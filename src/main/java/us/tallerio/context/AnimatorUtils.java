package us.tallerio.context;

import android.animation.Animator;

public class AnimatorUtils {

    /**
     * Cancels the animator; a null one (never started) is skipped.
     */
    public static void cancel(Animator animator) {
        if (animator != null) {
            animator.cancel();
        }
    }
}
