/*
 * Hosts a bottom panel that slides between a closed position, where only its top strip shows, and
 * an opened position, where all of it is on screen. A linked view moves in proportion to the
 * panel. Touches are intercepted when the panel reports it is draggable and the finger has passed
 * the touch slop. A drag then moves the panel directly, and releasing it snaps the panel to the
 * nearer end. Both end positions are computed at the first pre-draw, and an entry animation
 * follows, after which drags are accepted. A shared AnimatingAdapter blocks touch while a snap or
 * shake animation runs and applies the next panel state when it ends.
 */
package us.tallerio.ckf.ui.voicerecorder;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.support.v4.view.MotionEventCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewTreeObserver;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;

import us.tallerio.ckf.R;
import us.tallerio.context.ViewUtil;

public class RecordScrollView extends FrameLayout {

    private DisallowTouchLayout disallowTouchLayout;
    /**
     * The linked view's starting Y divided by the panel's travel range, applied to every panel
     * move so both views finish together. For example, a linked Y of 120 and a range of 400 give
     * 0.3, so a 100px panel move shifts the linked view 30px.
     */
    private float ratio;

    /**
     * closedY is the panel Y when only its top 76dp shows, and openedY is the panel Y when all of
     * it shows. Both stay 0 until the first pre-draw.
     */
    private int closedY = 0;
    private int openedY = 0;

    private View linkedView;
    private Interpolator interpolator = new LinearInterpolator();

    /**
     * Set only when the entry animation ends; onTouchEvent and moveLayout do nothing before that.
     */
    private boolean initialized;
    private boolean isScrolling;
    private int mTouchSlop;
    /**
     * mDownY is where the gesture began and is used for the slop check. mStartY is the Y of the
     * last handled event, so each move applies only the change since the previous one.
     */
    private float mDownY;
    private float mStartY;
    private AnimatingAdapter animatingAdapter;
    private boolean mRecording;

    public RecordScrollView(Context context) {
        this(context, null);
    }

    public RecordScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecordScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        mTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        animatingAdapter = new AnimatingAdapter();
        setWillNotDraw(false);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        disallowTouchLayout = (DisallowTouchLayout) findViewById(R.id.voice_recorder_dragLayout);
        linkedView = findViewById(R.id.voice_recorder_recordLayout);

        disallowTouchLayout.setOnCoverClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                openList();
            }
        });

        getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // Removed at once so the positions are computed a single time, from measured
                // sizes.
                getViewTreeObserver().removeOnPreDrawListener(this);

                // For example, a height of 1920 with 76dp at 228px gives closedY 1692, and a panel
                // height of 1200 gives openedY 720.
                closedY = getMeasuredHeight() - ViewUtil.dpToPx(getContext(), 76);
                openedY = getMeasuredHeight() - disallowTouchLayout.getMeasuredHeight();

                if (linkedView != null) {
                    // If the linked view starts at Y 0, ratio stays 0 and moveLayout leaves that
                    // view in place.
                    int range = closedY - openedY;
                    float diff = linkedView.getY();
                    ratio = diff / range;
                }

                initRecordListWithAnim();
                return true;
            }
        });
    }

    private void initRecordListWithAnim() {
        // Slides the panel in by raising its bottom margin from -340dp to -264dp after a 250 ms
        // delay.
        ValueAnimator animator = ValueAnimator.ofInt(ViewUtil.dpToPx(getContext(), -340), ViewUtil.dpToPx(getContext(), -264));
        animator.setStartDelay(250);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                FrameLayout.LayoutParams layoutParams = (LayoutParams) disallowTouchLayout.getLayoutParams();
                if (layoutParams != null) {
                    layoutParams.bottomMargin = (Integer) animation.getAnimatedValue();
                    disallowTouchLayout.setLayoutParams(layoutParams);
                }
            }
        });

        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);

                initialized = true;
            }
        });

        animator.start();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {

        // While a snap or shake runs, every event is consumed so the finger cannot fight the
        // animation.
        if (animatingAdapter.isAnimating()) {
            return true;
        }

        int action = MotionEventCompat.getActionMasked(ev);

        // Up or cancel ends any drag tracking, and the release goes to the children.
        if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
            isScrolling = false;
            return false;
        }

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mStartY = ev.getY();

                break;
            case MotionEvent.ACTION_MOVE:

                // The direction passed is the change since the last move. If the panel refuses the
                // drag, the list or cover below keeps the event.
                if (!disallowTouchLayout.isDraggable(ev.getY() - mStartY)) {
                    isScrolling = false;
                    return false;
                }

                if (isScrolling) return true;

                // Slop is measured from the down point, so small moves add up until they exceed
                // it.
                int dis = calculateDistanceY(ev);
                if (dis > mTouchSlop) {
                    isScrolling = true;
                    return true;
                }

                // Keeps mStartY at the latest position, so the next direction test and the first
                // drag step start from here.
                mStartY = ev.getY();
                break;
        }

        return false;
    }

    private int calculateDistanceY(MotionEvent event) {
        return (int) Math.abs(event.getY() - mDownY);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        if (animatingAdapter.isAnimating()) {
            return true;
        }

        // Until the entry animation ends, the touch is not consumed.
        if (!initialized) {
            return false;
        }

        int action = MotionEventCompat.getActionMasked(event);

        // Claiming the down event lets this view receive the rest of the gesture when no child
        // took it.
        if (action == MotionEvent.ACTION_DOWN) {
            return true;
        }

        switch (action) {
            case MotionEvent.ACTION_MOVE:
                if (!disallowTouchLayout.isDraggable(event.getY() - mStartY)) {
                    return false;
                }

                isScrolling = true;
                // The panel follows the finger by the change since the last event, and moveLayout
                // clamps the result.
                final float distanceY = event.getY() - mStartY;
                moveLayout(disallowTouchLayout.getY() + distanceY);

                mStartY = event.getY();

                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mStartY = 0;
                mDownY = 0;
                if (isScrolling) {
                    isScrolling = false;
                    // A snap happens only after a real drag; a plain tap leaves the panel where it
                    // is.
                    onReleaseLayout();
                }
                break;
        }

        return false;
    }

    private void onReleaseLayout() {
        float y = disallowTouchLayout.getY();
        // The panel snaps to the nearer end, and a tie opens it. With openedY 720, closedY 1692
        // and y 1300, d0 is 580 and d1 is 392, so the list closes.
        float d0 = Math.abs(y - openedY);
        float d1 = Math.abs(y - closedY);
        float min = Math.min(d0, d1);

        if (min == d0) {
            openList();
        } else {
            closeList();
        }
    }

    private void moveLayout(float y) {
        if (!initialized) return;

        float targetY = verifyTargetY(y);
        // The delta is taken after clamping, so the linked view moves only as far as the panel
        // actually did.
        float deltaAmount = targetY - disallowTouchLayout.getY();
        disallowTouchLayout.setY(targetY);
        if (linkedView != null && ratio != 0) {
            float amount = deltaAmount * ratio;
            float v = linkedView.getY();
            linkedView.setY(v + amount);
        }
    }

    private float verifyTargetY(float y) {
        // openedY is the smaller value because it is higher on screen, so y ends within
        // openedY..closedY.
        if (y > closedY) {
            y = closedY;
        } else if (y < openedY) {
            y = openedY;
        }

        return y;
    }

    /**
     * Opening ends in the origin state, which removes the cover so the list can scroll; closeList
     * returns to the cover state.
     */
    private void openList() {
        animMove(openedY, new AnimatingAdapter.OnAnimationFinishListener() {
            @Override
            public void onAnimationFinish() {
                disallowTouchLayout.setState(DisallowTouchLayout.STATE_ORIGIN);
            }
        });
    }

    private void closeList() {
        animMove(closedY, new AnimatingAdapter.OnAnimationFinishListener() {
            @Override
            public void onAnimationFinish() {
                disallowTouchLayout.setState(DisallowTouchLayout.STATE_COVER);
            }
        });
    }

    /**
     * Unlike the private closeList, this does not set the cover state; the caller's listener
     * decides what happens next.
     */
    public void closeList(AnimatingAdapter.OnAnimationFinishListener listener) {
        animMove(closedY, listener);
    }

    /**
     * Animates from the current Y over 200 ms, and each frame goes through moveLayout, so clamping
     * and the linked view apply. Each call replaces the finish listener on the shared adapter.
     */
    private void animMove(float y, AnimatingAdapter.OnAnimationFinishListener listener) {

        ValueAnimator moveAnimator = ValueAnimator.ofFloat(disallowTouchLayout.getY(), y);
        moveAnimator.setDuration(200);
        moveAnimator.setInterpolator(interpolator);
        moveAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                moveLayout((Float) animation.getAnimatedValue());
            }
        });

        animatingAdapter.setOnAnimationFinishListener(listener);
        moveAnimator.addListener(animatingAdapter);
        moveAnimator.start();
    }

    public void startRecording() {
        // Repeated calls are ignored while recording. The panel closes, then shows the recording
        // panel and scrolls the list back to its top.
        if (!mRecording) {
            mRecording = true;

            animMove(closedY, new AnimatingAdapter.OnAnimationFinishListener() {
                @Override
                public void onAnimationFinish() {
                    disallowTouchLayout.setState(DisallowTouchLayout.STATE_RECORDING);
                    disallowTouchLayout.backToTopOrigin();
                }
            });
        }
    }

    public void stopRecording() {
        // Has no effect unless startRecording ran first.
        if (mRecording) {
            mRecording = false;

            recordComplete();
        }
    }

    private void recordComplete() {
        // Moves the panel's translation through 0, 15, -15 and 0 pixels over 500 ms, then returns
        // to the cover state.
        ValueAnimator animator = ValueAnimator.ofFloat(0, 15, -15, 0);
        animator.setDuration(500);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                disallowTouchLayout.setTranslationY((Float) animation.getAnimatedValue());
            }
        });

        animatingAdapter.setOnAnimationFinishListener(new AnimatingAdapter.OnAnimationFinishListener() {
            @Override
            public void onAnimationFinish() {
                disallowTouchLayout.setState(DisallowTouchLayout.STATE_COVER);
            }
        });
        animator.addListener(animatingAdapter);
        animator.start();
    }
}
