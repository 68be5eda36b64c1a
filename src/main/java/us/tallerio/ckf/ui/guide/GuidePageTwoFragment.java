/*
 * Fragment for the guide page shown between the pager's `two` and `three` offsets. It maps
 * currentLeft in that span to a 0–1 progress and runs three phases: the center background grows,
 * then the icon container fades and scales in, then both shrink away together. Two endless
 * animators run alongside from view creation until onDestroyView. One rotates the center
 * background and the other pulses four icons.
 */
package us.tallerio.ckf.ui.guide;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import de.greenrobot.event.EventBus;

import timber.log.Timber;

import us.tallerio.context.AnimatorUtils;
import us.tallerio.ckf.R;
import us.tallerio.ckf.ui.BaseFragment;

public class GuidePageTwoFragment extends BaseFragment implements IPagerProgress {

    @BindView(R.id.guide_two_container)
    View container;
    @BindView(R.id.guide_two_carkey)
    View mCarKey;
    @BindView(R.id.guide_two_key)
    View mKey;
    @BindView(R.id.guide_two_luggage)
    View mLuggage;
    @BindView(R.id.guide_two_bag)
    View mBag;
    @BindView(R.id.guide_two_center)
    View mCenterBg;

    @BindView(R.id.guide_two_ihere)
    View ihere;

    /**
     * The progress point where the first phase, the center background growing, ends.
     */
    private static final float CENTER_PHASE_END = 0.2f;
    private static final float HALF_SCALE = 0.5f;

    /**
     * Held so onDestroyView can cancel both endless animators.
     */
    private ValueAnimator centerAnim;
    private ValueAnimator othersAnim;

    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
        EventBus.getDefault().register(this);
    }

    public void onEventMainThread(PagerProgressEvent event) {
        // Example: two=1000, three=2000, currentLeft=1250 gives ratio 0.25, which falls in the
        // container phase.
        float ratio = PagerPresenter.computePercent(event.two, event.three, event.currentLeft);
        Timber.d("ratio=" + ratio);
        pageProgress(ratio);
        Timber.d("currentLeft=" + event.currentLeft + " two=" + event.two + " three" + event.three);
        // Shown only within the inclusive span [two, three]; outside it the view is GONE.
        fadeContent(event.currentLeft < event.two || event.currentLeft > event.three);
    }

    private void fadeContent(boolean invisible) {
        if (getView() != null) {
            getView().setVisibility(invisible ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_guide_two, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);

        ihere.setScaleX(IHERE_SCALE);
        ihere.setScaleY(IHERE_SCALE);

        // Starting at zero scale and zero alpha keeps the center and container invisible until
        // progress arrives.
        scaleCenterBg(0);
        scaleContainer(0);

        fadeContent(true);

        centerAnim = loadCenterAnim();
        centerAnim.start();

        othersAnim = loadOtherAnim();
        othersAnim.start();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Both animators repeat forever, so they must be cancelled when the view goes.
        AnimatorUtils.cancel(centerAnim);
        AnimatorUtils.cancel(othersAnim);
    }

    private ValueAnimator loadCenterAnim() {
        // Rotation is a separate property from the scale pageProgress sets, so the background
        // spins while it grows or shrinks.
        ValueAnimator animator = ObjectAnimator.ofFloat(mCenterBg, "rotation", 0, 360);
        animator.setInterpolator(new LinearInterpolator());
        animator.setDuration(5000);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        return animator;
    }

    private ValueAnimator loadOtherAnim() {
        // Scale goes 1 → 1.15 → 0.85 → 1 every 1.5 s and is applied equally to all four icons.
        ValueAnimator animator = ValueAnimator.ofFloat(1f, 1.15f, 0.85f, 1f);
        animator.setDuration(1500);
        animator.setInterpolator(new LinearInterpolator());
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float scale = (float) animation.getAnimatedValue();
                mCarKey.setScaleX(scale);
                mCarKey.setScaleY(scale);

                mKey.setScaleX(scale);
                mKey.setScaleY(scale);

                mLuggage.setScaleX(scale);
                mLuggage.setScaleY(scale);

                mBag.setScaleX(scale);
                mBag.setScaleY(scale);
            }
        });
        return animator;
    }

    @Override
    public void pageProgress(float progress) {
        if (progress < 0 || progress > 1) {
            return;
        }

        // Phases: 0–0.2 scales the center background, e.g. 0.1 gives 0.5; 0.2–0.5 scales the
        // container, e.g. 0.35 gives 0.5.
        if (progress <= CENTER_PHASE_END) {
            scaleCenterBg(PagerPresenter.computePercent(0, CENTER_PHASE_END, progress));
        } else if (progress <= 0.5f) {
            scaleContainer(PagerPresenter.computePercent(CENTER_PHASE_END, 0.5f, progress));
        } else if (progress > 0.5) {
            // Above 0.5 both views shrink together, e.g. progress 0.75 gives 1 − 0.5 = 0.5, and
            // progress 1 gives 0.
            float ratio = 1 - PagerPresenter.computePercent(0.5f, 1f, progress);
            scaleContainer(ratio);
            scaleCenterBg(ratio);
        }
    }

    private void scaleCenterBg(float ratio) {
        mCenterBg.setScaleX(ratio);
        mCenterBg.setScaleY(ratio);
    }

    private void scaleContainer(float ratio) {
        // Alpha and scale share one ratio, so the container fades in as it grows.
        container.setAlpha(ratio);
        container.setScaleX(ratio);
        container.setScaleY(ratio);
    }

    @OnClick(R.id.guide_two_content)
    public void flipPage() {

    }
}
