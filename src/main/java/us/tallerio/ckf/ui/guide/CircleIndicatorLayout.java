/*
 * Shows three stacked page-indicator images in a FrameLayout and cross-fades between them as the
 * guide pager scrolls. init adds children 0 to 2 with only the first visible. While attached, the
 * layout is registered on the default EventBus, and each PagerProgressEvent sets the children's
 * alpha from event.currentLeft; registration is undone on detach.
 */
package us.tallerio.ckf.ui.guide;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import de.greenrobot.event.EventBus;

import us.tallerio.context.ViewUtil;
import us.tallerio.ckf.R;

public class CircleIndicatorLayout extends FrameLayout {

    public CircleIndicatorLayout(Context context) {
        this(context, null);
    }

    public CircleIndicatorLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleIndicatorLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Must come before the alpha calls below, since getChildAt returns the views it adds;
        // without it those calls get null.
        initIndicator();

        getChildAt(0).setAlpha(1f);
        getChildAt(1).setAlpha(0f);
        getChildAt(2).setAlpha(0f);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        EventBus.getDefault().register(this);
    }

    /**
     * EventBus calls this on the main thread. Below event.four / 2, child 0 blends into child 1
     * over the 50 dp on either side of event.two; from there on, child 1 blends into child 2
     * around event.three. The percent in both cases comes from PagerPresenter.computePercent.
     */
    public void onEventMainThread(PagerProgressEvent event) {
        int rangePx = ViewUtil.dpToPx(getContext(), 50);

        if (event.currentLeft < event.four / 2) {
            float percent = PagerPresenter.computePercent(event.two - rangePx, event.two + rangePx, event.currentLeft);
            getChildAt(0).setAlpha(1f - percent);
            getChildAt(1).setAlpha(percent);
        } else {
            float percent = PagerPresenter.computePercent(event.three - rangePx, event.three + rangePx, event.currentLeft);
            getChildAt(1).setAlpha(1f - percent);
            getChildAt(2).setAlpha(percent);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }

    private void initIndicator() {
        ImageView img = createOneIndicator();
        img.setImageResource(R.drawable.guide_point1);
        addView(img, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        img = createOneIndicator();
        img.setImageResource(R.drawable.guide_point2);
        addView(img, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        img = createOneIndicator();
        img.setImageResource(R.drawable.guide_point3);
        addView(img, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private ImageView createOneIndicator() {
        return new ImageView(getContext());
    }
}
