/*
 * Runs the first guide page: a circle image spins endlessly while the page's scroll progress first
 * fades the circle and its background, then shrinks the ihere view. The fragment is registered on
 * the default EventBus from attach to detach. Each PagerProgressEvent is mapped through
 * PagerPresenter.computePercent between event.one and event.two into pageProgress, and the whole
 * view is hidden once currentLeft reaches event.two. The spin animator lives from onViewCreated to
 * onDestroyView.
 */
package us.tallerio.ckf.ui.guide;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import de.greenrobot.event.EventBus;

import us.tallerio.context.AnimatorUtils;
import us.tallerio.ckf.R;
import us.tallerio.ckf.ui.BaseFragment;

public class GuidePageOneFragment extends BaseFragment implements IPagerProgress {

    /**
     * pageProgress splits at 0.5 with both constants: fading below, scaling above.
     */
    private static final float BOUNDARY = 0.50f;
    private static final float COUNTER_BOUNDARY = 0.50f;

    @BindView(R.id.guide_one_img)
    ImageView circle;
    @BindView(R.id.guide_one_bg)
    ImageView circleBg;
    @BindView(R.id.guide_ihere)
    View ihere;

    private ValueAnimator valueAnimator;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        EventBus.getDefault().register(this);
    }

    public void onEventMainThread(PagerProgressEvent event) {
        this.pageProgress(PagerPresenter.computePercent(event.one, event.two, event.currentLeft));
        fadeContent(event.currentLeft >= event.two);
    }

    private void fadeContent(boolean fadeOut) {
        if (getView() != null)
            getView().setVisibility(fadeOut ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_guide_one, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Starts ihere at the scale animIhere gives at percent 0.
        ihere.setScaleX(IHERE_ORIGIN_SCALE);
        ihere.setScaleY(IHERE_ORIGIN_SCALE);

        // Turns the circle from 360 down to 0 degrees, counterclockwise, once every 7 seconds at
        // constant speed, repeating without end.
        valueAnimator = new ValueAnimator();
        valueAnimator.setFloatValues(360, 0);
        valueAnimator.setInterpolator(new LinearInterpolator());
        valueAnimator.setDuration(7000);
        valueAnimator.setRepeatCount(ValueAnimator.INFINITE);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                circle.setRotation((Float) animation.getAnimatedValue());
            }
        });
        valueAnimator.start();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        AnimatorUtils.cancel(valueAnimator);
    }

    @OnClick(R.id.guide_one_container)
    public void flipPage() {

    }

    @Override
    public void pageProgress(float progress) {
        // Progress outside 0 to 1 is ignored. Example: 0.25 gives animBg(0.5) and alpha 0.5,
        // exactly 0.5 gives alpha 0, and 0.75 gives animIhere(0.5).
        if (progress < 0 || progress > 1) return;

        if (progress <= COUNTER_BOUNDARY)
            animBg(progress / COUNTER_BOUNDARY);
        else
            animIhere((progress - BOUNDARY) / (1 - BOUNDARY));
    }

    private void animBg(float percent) {
        float fade = 1 - percent;
        circle.setAlpha(fade);
        circleBg.setAlpha(fade);
    }

    private void animIhere(float percent) {
        // Lowers the scale from IHERE_ORIGIN_SCALE by the distance to IHERE_SCALE times percent;
        // because of Math.abs it always decreases, and it lands on IHERE_SCALE at percent 1 only
        // when that is the smaller value.
        float scale = IHERE_ORIGIN_SCALE - Math.abs(IHERE_ORIGIN_SCALE - IHERE_SCALE) * percent;
        ihere.setScaleX(scale);
        ihere.setScaleY(scale);
    }
}
