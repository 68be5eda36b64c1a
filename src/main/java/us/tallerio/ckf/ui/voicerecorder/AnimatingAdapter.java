/*
 * Tracks whether an animator it is attached to is running, through the start, repeat, end and
 * cancel callbacks, and calls one optional finish listener when an animation ends. One instance
 * can be attached to several animators; the flag then reflects whichever callback arrived last.
 */
package us.tallerio.ckf.ui.voicerecorder;

import android.animation.Animator;

public class AnimatingAdapter implements Animator.AnimatorListener {
    private static final Object mutexStart = new Object();
    private static final Object mutexStop = new Object();
    private boolean animating = false;

    private OnAnimationFinishListener onAnimationFinishListener;

    /**
     * Replaces any earlier listener, so only the most recently set one is called at the next end.
     */
    public void setOnAnimationFinishListener(OnAnimationFinishListener listener) {
        onAnimationFinishListener = listener;
    }

    public boolean isAnimating() {
        return animating;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        animating = true;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        animating = false;
        if (onAnimationFinishListener != null) {
            onAnimationFinishListener.onAnimationFinish();
        }
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        animating = false;
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
        animating = true;
    }

    public interface OnAnimationFinishListener {
        void onAnimationFinish();
    }
}
