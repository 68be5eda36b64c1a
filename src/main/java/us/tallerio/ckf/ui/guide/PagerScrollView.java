/*
 * A horizontal pager model over three pages whose positions are 0, one view width and two view
 * widths; it tracks a virtual x offset and posts that offset to EventBus rather than scrolling its
 * children. Either a horizontal drag past a slop or a PagerFlipEvent received from the default bus
 * starts a 500 ms linear animation toward a page's position. Each animation frame updates
 * mCurrentX and posts a PagerProgressEvent. The view subscribes only while attached to a window,
 * and while an animation runs it takes and swallows all touch input.
 */
package us.tallerio.ckf.ui.guide;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.support.v4.view.MotionEventCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;

import de.greenrobot.event.EventBus;

/**
 * Scrolls through three pages whose left edges are one view width apart, and shares its progress
 * through EventBus.getDefault().
 */
public class PagerScrollView extends FrameLayout {
    /**
     * Current virtual offset in pixels; it changes only through animTo's update listener and is
     * the input to computePage.
     */
    private int mCurrentX = 0;
    /**
     * Page positions are set in onSizeChanged; until the first size change all three are 0, so
     * every page target is 0.
     */
    private int sOneLeft;
    private int sTwoLeft;
    private int sThreeLeft;
    /**
     * Distance a drag must travel past startX before it flips a page; four times the system touch
     * slop, so with a slop of 8 px a flip needs 32 px.
     */
    private int mDragSlop;
    private float downX;
    /**
     * X at the move event that first crossed the touch slop; the flip distance in onTouchEvent is
     * measured from here, not from downX.
     */
    private float startX;
    /**
     * True from an animation's start to its end; it makes the view intercept and consume all touch
     * events.
     */
    private boolean animating;
    private int mTouchSlop;
    private boolean mIsDragging;

    public PagerScrollView(Context context) {
        this(context, null);
    }

    public PagerScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PagerScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        mDragSlop = mTouchSlop * 4;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration is paired with unregister in onDetachedFromWindow, so flip events are only
        // handled while the view is attached.
        EventBus.getDefault().register(this);
    }

    /**
     * Animates from the current offset to the requested page, the same path a drag takes through
     * flipToPage.
     */
    public void onEvent(PagerFlipEvent event){
        int target = computeTarget(event.page);
        animTo(mCurrentX, target);
    }

    /**
     * Maps a page index to its offset: page 1 is half of sThreeLeft, which equals one width. With
     * width 1080 the targets are 0, 1080 and 2160, and any other index falls back to 0.
     */
    private int computeTarget(int page) {
        int x;
        switch (page) {
            case 0:
                x = 0;
                break;
            case 1:
                x = sThreeLeft / 2;
                break;
            case 2:
                x = sThreeLeft;
                break;
            default:
                x = 0;
                break;

        }
        return x;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        sOneLeft = 0;
        // The page lefts come from the measured width rather than the w argument.
        sTwoLeft = getMeasuredWidth();
        sThreeLeft = getMeasuredWidth() * 2;
    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Records where the gesture began and clears any drag left from an earlier gesture.
        if (MotionEventCompat.getActionMasked(ev) == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            mIsDragging = false;
        } else if (MotionEventCompat.getActionMasked(ev) == MotionEvent.ACTION_MOVE) {
            final float xDiff = Math.abs(ev.getX() - downX);
            // Once horizontal travel from the down point reaches the touch slop, the gesture is
            // claimed so later moves reach onTouchEvent.
            if (xDiff >= mTouchSlop) {
                this.startX = ev.getX();
                mIsDragging = true;
            }
        } else if (MotionEventCompat.getActionMasked(ev) == MotionEvent.ACTION_UP
                || MotionEventCompat.getActionMasked(ev) == MotionEvent.ACTION_CANCEL) {
            mIsDragging = false;
        }
        // Returning true while animating also steals gestures from children during a flip.
        return mIsDragging || animating;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Consuming the event while an animation runs keeps a new drag from starting a second,
        // overlapping animation.
        if (animating) {
            //在动画执行的过程中，忽略滚动
            return true;
        }
        if (MotionEventCompat.getActionMasked(ev) == MotionEvent.ACTION_MOVE) {
            if (!mIsDragging) {
                return false;
            }
            final float xDiff = Math.abs(ev.getX() - startX);
            // Small moves past the touch slop are not enough; the finger must travel mDragSlop
            // from startX before one page flip happens.
            if (xDiff < mDragSlop) {
                return false;
            }
            int currentPage = computePage();
            int targetPage = 0;
            // Finger moving right goes to the previous page and moving left to the next, clamped
            // to pages 0 to 2.
            if (ev.getX() > startX) {
                //向右移
                //pre one page
                targetPage = currentPage - 1;
                if (targetPage < 0) {
                    targetPage = 0;
                }
            } else {
                //向左移
                targetPage = currentPage + 1;
                if (targetPage > 2) {
                    targetPage = 2;
                }
            }
            flipToPage(targetPage);
            // Clearing the flag ends the drag, so later moves in the same gesture return false at
            // the check above and one gesture flips at most one page.
            mIsDragging = false;
            return true;
        } else if (MotionEventCompat.getActionMasked(ev) == MotionEvent.ACTION_UP
                || MotionEventCompat.getActionMasked(ev) == MotionEvent.ACTION_CANCEL
                || MotionEventCompat.getActionMasked(ev) == MotionEvent.ACTION_OUTSIDE) {
            startX = 0;
            mIsDragging = false;
        }
        return false;
    }

    /**
     * Picks the highest page whose left edge the offset has reached. With width 1080, an offset of
     * 1500 gives page 1 and 2160 gives page 2.
     */
    private int computePage() {
        int currentPage = 0;
        if (mCurrentX >= sThreeLeft) {
            currentPage = 2;
        } else if (mCurrentX >= sTwoLeft) {
            currentPage = 1;
        }
        return currentPage;
    }


    private void flipToPage(int page) {
        int target = computeTarget(page);
        animTo(mCurrentX, target);
    }

    private void animTo(int current, int target) {
        // Animates as floats, and each frame is truncated to int before it is stored in mCurrentX.
        ValueAnimator animator = ValueAnimator.ofFloat(current, target);
        animator.setDuration(500);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (Float) animation.getAnimatedValue();
                mCurrentX = (int) value;
                publishMove(mCurrentX);
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                // The flag is set from the start callback, so it is raised only once the animation
                // has started.
                animating = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                animating = false;
            }
        });
        animator.start();
    }

    private void publishMove(int x) {
        // Sends 0, a third of sThreeLeft, two thirds of it, sThreeLeft itself and the current
        // offset. With width 900 these are 0, 600, 1200, 1800 and x.
        PagerProgressEvent pagerProgressEvent = new PagerProgressEvent(0, (sThreeLeft / 3),
                (sThreeLeft / 3) * 2, sThreeLeft, x);
        EventBus.getDefault().post(pagerProgressEvent);
    }

}
