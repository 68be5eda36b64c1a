/*
 * Puts the content child over the menu child and moves it horizontally between 0 and range.
 * contentLeft holds that offset and is shared by every path that moves the content. Touch drags go
 * through ViewDragHelper, while open(), close() and the end of a drag animate with a ValueAnimator
 * in slideTo. Both paths pass each position to onContentMoved, which scales the content, fades and
 * shifts the menu, and reports the fraction. Only onSettled, at the end of an animation, decides
 * the open state and calls onOpen or onClose. The children are taken in onFinishInflate, and range
 * is set in onSizeChanged.
 */
package us.tallerio.ckf.widget.resideMenu;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A menu behind the main content: the second child (the content) is dragged or slid to the right,
 * shrinking as it goes, and uncovers the first child (the menu). Releasing a drag, open and close
 * slide the content the rest of the way.
 */
public class DragLayout extends FrameLayout {

    public interface OnLayoutDraggingListener {
        void onDragging(float fractions);

        void onOpen();

        void onClose();
    }

    /** Share of the width the content moves when open. */
    private static final float RANGE_FRACTION = 0.7f;
    /** How much the content shrinks when open. */
    private static final float CONTENT_SHRINK = 0.2f;
    private static final int SLIDE_DURATION = 250;

    private final ViewDragHelper dragHelper;
    private View menuView;
    private View contentView;
    /**
     * Greatest offset of the content, in pixels: width times 0.7, for example 700 for a width of
     * 1000.
     */
    private int range;
    /**
     * Current offset of the content, kept so that onLayout can put the content back after a layout
     * pass.
     */
    private int contentLeft;
    /**
     * Changed only in onSettled, so it still holds the old value during a drag or slide.
     */
    private boolean opened;
    private OnLayoutDraggingListener listener;
    private ValueAnimator slideAnimator;

    public DragLayout(Context context) {
        this(context, null);
    }

    public DragLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        dragHelper = ViewDragHelper.create(this, new DragCallback());
    }

    public void setOnLayoutDragingListener(OnLayoutDraggingListener listener) {
        this.listener = listener;
    }

    public void open() {
        slideTo(range);
    }

    public void close() {
        slideTo(0);
    }

    boolean isOpened() {
        return opened;
    }

    /**
     * Cancels any slide in progress and animates from the current offset, so a reversed slide
     * continues from where the content is.
     */
    private void slideTo(int left) {
        if (slideAnimator != null) slideAnimator.cancel();
        slideAnimator = ValueAnimator.ofInt(contentLeft, left);
        slideAnimator.setDuration(SLIDE_DURATION);
        slideAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int position = (Integer) animation.getAnimatedValue();
                // offsetLeftAndRight moves the view by a difference, so the target is turned into
                // a delta from the view's current left edge.
                contentView.offsetLeftAndRight(position - contentView.getLeft());
                onContentMoved(position);
            }
        });
        slideAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                onSettled();
            }
        });
        slideAnimator.start();
    }

    private void onContentMoved(int left) {
        contentLeft = left;
        applyEffect();
        if (listener != null) listener.onDragging(fraction());
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        menuView = getChildAt(0);
        contentView = getChildAt(1);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        range = (int) (w * RANGE_FRACTION);
        // When the layout is open, a change of size moves the content to the new full range.
        if (opened) contentLeft = range;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // A new layout pass puts the content back where it was dragged to.
        contentView.offsetLeftAndRight(contentLeft - contentView.getLeft());
        applyEffect();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return dragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        dragHelper.processTouchEvent(event);
        // Returning true keeps the rest of the gesture coming here, so the drag helper can follow
        // it.
        return true;
    }

    private float fraction() {
        // Fraction open, from 0 to 1: 350 of 700 gives 0.5. Before the first size change range is
        // 0, and the result is 0.
        return range == 0 ? 0f : (float) contentLeft / range;
    }

    private void applyEffect() {
        float fraction = fraction();
        // At a fraction of 0.5 the scale is 1 − 0.2 × 0.5 = 0.9. With the pivot at the left edge
        // and mid-height, the content shrinks toward its left side.
        float scale = 1f - CONTENT_SHRINK * fraction;
        contentView.setPivotX(0);
        contentView.setPivotY(contentView.getHeight() / 2f);
        contentView.setScaleX(scale);
        contentView.setScaleY(scale);
        menuView.setAlpha(fraction);
        // The menu slides in from the left: with a range of 700 it sits at −350 when closed, −175
        // at half and 0 when open.
        menuView.setTranslationX(-range / 2f * (1f - fraction));
    }

    private void onSettled() {
        // Open only when the content reached the full range, and never while range is still 0.
        boolean nowOpened = contentLeft >= range && range > 0;
        // A slide that ends in the same state it began in fires no callback.
        if (nowOpened == opened) return;
        opened = nowOpened;
        if (listener != null) {
            if (opened) {
                listener.onOpen();
            } else {
                listener.onClose();
            }
        }
    }

    private class DragCallback extends ViewDragHelper.Callback {
        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            // Only the content can be grabbed; touches that start on the menu never begin a drag.
            return child == contentView;
        }

        @Override
        public int getViewHorizontalDragRange(View child) {
            return range;
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            // Keeps a drag between closed (0) and fully open (range).
            return Math.max(0, Math.min(left, range));
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            // Drag positions go through the same path as animated ones, so the visual effect and
            // the listener stay in step.
            onContentMoved(left);
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            // A fling to the right opens and a fling to the left closes. With no velocity, the
            // position decides: with a range of 700, a release at 400 opens and one at 300 closes.
            boolean open = xvel > 0 || (xvel == 0 && contentLeft > range / 2);
            slideTo(open ? range : 0);
        }
    }
}
