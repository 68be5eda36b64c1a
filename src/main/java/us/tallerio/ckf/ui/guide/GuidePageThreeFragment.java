/*
 * Fragment for a guide page whose views animate in step with pager scrolling reported over
 * EventBus. Each PagerProgressEvent is mapped to a 0–1 progress between the `three` and `four`
 * offsets. pageProgress gives each view its own slice of that range through
 * PagerPresenter.computePercent. Positions needed by the animations are measured once in a
 * pre-draw listener after layout, so events arriving before then use zero coordinates. A star
 * pulses forever from view creation until onDestroyView. Once the start button is fully shown, a
 * click turns the guide off in shared preferences and closes the activity.
 */
package us.tallerio.ckf.ui.guide;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import de.greenrobot.event.EventBus;

import us.tallerio.context.AnimatorUtils;
import us.tallerio.context.ViewUtil;
import us.tallerio.ckf.R;
import us.tallerio.ckf.device.DeviceSettings;
import us.tallerio.ckf.ui.BaseFragment;
import us.tallerio.ckf.ui.Navigator;

public class GuidePageThreeFragment extends BaseFragment implements IPagerProgress {

    @BindView(R.id.guide_three_ihere)
    View ihere;
    @BindView(R.id.guide_three_hand2)
    ImageView hand2;
    @BindView(R.id.guide_three_hand1)
    ImageView hand1;
    @BindView(R.id.guide_three_line)
    View line;
    @BindView(R.id.guide_three_phone)
    View phone;
    @BindView(R.id.guide_three_star)
    View star;
    @BindView(R.id.guide_three_start)
    View start;

    /**
     * Measured once in the pre-draw listener: animIHereToHand moves ihere in a straight line from
     * (ihereX, ihereY) to (ihereOnHandX, ihereOnHandY).
     */
    private float ihereX;
    private float ihereY;
    private float handX;
    private float handY;
    private float ihereOnHandX;
    private float ihereOnHandY;

    private ValueAnimator scaleStar;
    /**
     * True only while the latest event had currentLeft exactly equal to `four`; the delayed
     * runnable checks it again, so a flash is skipped if the pager has moved away in the meantime.
     */
    private boolean reachEnd;

    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
        // Registered in onAttach and unregistered in onDetach, so events keep arriving even while
        // the view is destroyed; handlers guard with getView() where it matters.
        EventBus.getDefault().register(this);
    }

    public void onEventMainThread(PagerProgressEvent event) {
        // Example: three=1000, four=2000, currentLeft=1500 gives progress 0.5; offsets outside the
        // range clamp to 0 or 1.
        pageProgress(PagerPresenter.computePercent(event.three, event.four, event.currentLeft));
        // The page is hidden at or before the `three` offset, so it is gone exactly at that
        // boundary.
        fadeContent(event.currentLeft <= event.three);
        reachEnd = event.currentLeft == event.four;
        lightingPhone();
    }

    private void fadeContent(boolean invisible) {
        if (getView() != null) {
            getView().setVisibility(invisible ? View.GONE : View.VISIBLE);
        }
    }

    private void lightingPhone() {
        if (reachEnd) {
            // Posted on a view so the check runs on the main thread one second later.
            ihere.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (reachEnd) {
                        lightingPhoneAnim();
                    }
                }
            }, 1000);
        }
    }

    private void lightingPhoneAnim() {
        // Alpha dips from 1 to 0.1 and back to 1 over 300 ms, leaving the phone fully visible
        // afterwards.
        ObjectAnimator animator = ObjectAnimator.ofFloat(phone, "alpha", 1, 0.1f, 1);
        animator.setInterpolator(new AccelerateInterpolator());
        animator.setDuration(300);
        animator.start();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_guide_three, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);

        // Hidden at first; pageProgress later sets each alpha from progress.
        phone.setAlpha(0);
        star.setAlpha(0);
        line.setAlpha(0);
        start.setAlpha(0);

        ihere.setScaleX(IHERE_SCALE);
        ihere.setScaleY(IHERE_SCALE);

        // Positions and measured sizes are valid only after layout, so they are read just before
        // the first draw; the listener removes itself so this runs once.
        hand1.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                hand1.getViewTreeObserver().removeOnPreDrawListener(this);

                ihereX = ihere.getX();
                ihereY = ihere.getY();
                handX = hand1.getX();
                handY = hand1.getY();
                // The target for ihere is 6 dp left of the hand and a sixth of the hand's height
                // above its top.
                ihereOnHandX = handX - ViewUtil.dpToPx(getActivity(), 6);
                ihereOnHandY = handY - hand1.getMeasuredHeight() / 6;

                // Each hand is pushed right by its own width; slideHand brings it back to its
                // laid-out place.
                hand1.setTranslationX(hand1.getMeasuredWidth());
                hand2.setTranslationX(hand2.getMeasuredWidth());
                // With the pivot at the right edge, scaling X grows the line leftward from its
                // right end.
                line.setPivotX(line.getMeasuredWidth());
                // This translation must come first, because getY() includes translationY and the
                // line and star are placed from the shifted phone position.
                phone.setTranslationY(-phone.getMeasuredHeight() / 2);

                // Integer division happens before the float multiply, e.g. width 503 gives 100 *
                // 3.95 = 395 px, not 397.37.
                line.setX(phone.getX() + phone.getMeasuredWidth() / 5 * 3.95f);
                line.setY(phone.getY() + phone.getMeasuredHeight() / 5 * 2.95f);
                // Raises the star by two thirds of its own height (integer division) above the
                // phone's shifted top.
                float starY = phone.getY() - star.getMeasuredHeight() / 3 * 2;
                star.setY(starY);

                // Kept hidden until a progress event reports the pager past `three`.
                fadeContent(true);

                return true;
            }
        });
        // Starts immediately and does not depend on progress; fadeStar only changes the star's
        // alpha.
        scaleStar();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The animator repeats forever, so it must be cancelled here or it would keep updating the
        // star after the view is gone.
        AnimatorUtils.cancel(scaleStar);
    }

    private void scaleStar() {
        // Scale goes 1 → 1.1 → 0.9 → 1 each second, linear, repeating forever.
        scaleStar = ValueAnimator.ofFloat(1f, 1.1f, 0.9f, 1f);
        scaleStar.setDuration(1000);
        scaleStar.setInterpolator(new LinearInterpolator());
        scaleStar.setRepeatCount(ValueAnimator.INFINITE);
        scaleStar.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                star.setScaleX((Float) animation.getAnimatedValue());
                star.setScaleY((Float) animation.getAnimatedValue());
            }
        });
        scaleStar.start();
    }

    @OnClick(R.id.guide_three_start)
    public void onStartClick() {
        // Clicks count only once the button is fully faded in (progress at or past 0.3); the 0.99
        // threshold allows for float rounding.
        if (start.getAlpha() > 0.99) {
            // Writing false stops the guide from showing again; apply() saves asynchronously.
            PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext()).edit()
                    .putBoolean(GuideActivity.SHOW_GUIDE, false)
                    .apply();

            // With no stored device settings the scanning screen opens before this activity
            // finishes; otherwise the activity just finishes.
            if (DeviceSettings.getInstance().getAll().isEmpty()) {
                Navigator.getInstance().toScanning(getActivity());
            }
            getActivity().finish();
        }
    }

    @OnClick(R.id.guide_three_content)
    public void onContentClick() {
    }

    @Override
    public void pageProgress(float progress) {
        // computePercent already clamps to 0–1, so progress from events never takes this return.
        if (progress < 0 || progress > 1) {
            return;
        }
        // Timeline: ihere moves over 0–0.3, the hands and button over 0.1–0.3, the line over
        // 0.35–0.5, the phone over 0.5–0.8 and the star over 0.7–0.8.
        animIHereToHand(progress);
        slideHand(progress);
        fadeButton(progress);
        lineToPhoto(progress);
        lightingPhone(progress);
        fadeStar(progress);
    }

    private void animIHereToHand(float progress) {
        float ratio = PagerPresenter.computePercent(0, 0.3f, progress);
        // Progress 0.15 gives ratio 0.5, which puts ihere halfway to the hand.
        float tx = ihereX + (ihereOnHandX - ihereX) * ratio;
        float ty = ihereY + (ihereOnHandY - ihereY) * ratio;
        ihere.setX(tx);
        ihere.setY(ty);
    }

    private void slideHand(float progress) {
        float ratio = PagerPresenter.computePercent(0.1f, 0.3f, progress);
        // Progress 0.2 gives ratio 0.5, so each hand sits half its width right of its place; at
        // 0.3 or more it is fully in place.
        hand1.setTranslationX(hand1.getMeasuredWidth() * (1 - ratio));
        hand2.setTranslationX(hand2.getMeasuredWidth() * (1 - ratio));
    }

    private void fadeButton(float progress) {
        float ratio = PagerPresenter.computePercent(0.1f, 0.3f, progress);
        start.setAlpha(ratio);
    }

    private void lineToPhoto(float progress) {
        float ratio = PagerPresenter.computePercent(0.35f, 0.5f, progress);
        // Alpha jumps straight to 1 as soon as growth starts, with no fade; scaleX 0 keeps the
        // line invisible before then.
        line.setAlpha(ratio > 0 ? 1 : 0);
        line.setScaleX(ratio);
    }

    private void lightingPhone(float progress) {
        // Two mappings chain, so the phone stays transparent until progress 0.65; e.g. progress
        // 0.74 gives ratio 0.8 and alpha 0.6.
        float ratio = PagerPresenter.computePercent(0.5f, 0.8f, progress);
        float alpha = PagerPresenter.computePercent(0.5f, 1f, ratio);
        phone.setAlpha(alpha);
    }

    private void fadeStar(float progress) {
        float ratio = PagerPresenter.computePercent(0.7f, 0.8f, progress);
        // Progress 0.75 gives star alpha 0.5.
        star.setAlpha(ratio);
    }
}
