/*
 * Builds a title bar in code: a square cancel button at the start, centered vertically, and a
 * white monospace title centered in the bar. The bar starts fully transparent. CTLShow slides it
 * down from one bar height above its place while fading it in. The setters ignore a null listener
 * or an empty title and keep whatever was set before.
 */
package us.tallerio.ckf.widget;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.percent.PercentFrameLayout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import us.tallerio.context.ViewUtil;
import us.tallerio.ckf.R;

public class ClickTitleLayout extends PercentFrameLayout {
    /**
     * Used both as the cancel button's side and as the slide distance in CTLShow.
     */
    private static final int DEFAULT_HEIGHT_DP = 56;
    private TextView mTextTitle;
    private ImageButton mCancelBtn;

    public ClickTitleLayout(Context context) {
        super(context);
        init();
    }

    public ClickTitleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ClickTitleLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Hidden until CTLShow fades it in.
        setAlpha(0);
        loadCancelBtn();
        loadTitle();
    }

    private void loadCancelBtn() {
        mCancelBtn = new ImageButton(getContext());
        mCancelBtn.setImageResource(R.drawable.appbar_btn_cancel);
        mCancelBtn.setBackgroundColor(Color.TRANSPARENT);

        // A square touch target as tall as the bar.
        int side = ViewUtil.dpToPx(getContext(), DEFAULT_HEIGHT_DP);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(side, side);
        params.gravity = Gravity.CENTER_VERTICAL;
        addView(mCancelBtn, params);
    }

    private void loadTitle() {
        mTextTitle = new TextView(getContext());
        mTextTitle.setTextColor(Color.WHITE);
        mTextTitle.setTypeface(Typeface.MONOSPACE);

        float normalTextSize = getResources().getDimension(R.dimen.text_normal);
        // The dimension is already in pixels, so COMPLEX_UNIT_PX keeps it from being scaled a
        // second time.
        mTextTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, normalTextSize);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        addView(mTextTitle, params);
    }

    public void CTLSetOnCancelListener(View.OnClickListener listener) {
        // A null listener is ignored, so this method cannot clear the click listener.
        if (listener == null) {
            return;
        }

        mCancelBtn.setOnClickListener(listener);
    }

    public void CTLSetTitle(CharSequence title) {
        // An empty or null title leaves the current one in place.
        if (TextUtils.isEmpty(title)) {
            return;
        }

        mTextTitle.setText(title);
    }

    public void CTLShow() {
        AnimatorSet set = new AnimatorSet();
        // Both animations use explicit start values, so each call jumps back to hidden and one bar
        // height up, then moves to 0 while alpha goes from 0 to 1. At density 3, for example, the
        // slide goes from -168 px to 0.
        set.playTogether(
                ObjectAnimator.ofFloat(this, "translationY", (-ViewUtil.dpToPx(getContext(), DEFAULT_HEIGHT_DP)), 0),
                ObjectAnimator.ofFloat(this, "alpha", 0, 1));
        set.start();
    }
}
