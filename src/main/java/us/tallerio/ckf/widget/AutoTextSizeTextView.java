/*
 * Shrinks single-line text so its width fits the view's width minus start and end padding, using
 * at most maxTextSize. A refit runs on measure, on every text change and on each width change.
 * Each refit measures with a private copy of the view's paint and binary-searches a size. Specific
 * mode, entered through requestSpecificTextSize, pins a caller-chosen size and suspends refitting.
 * cancelSpecificMode then restores the size saved by the latest request.
 */
package us.tallerio.ckf.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.widget.TextView;

import us.tallerio.ckf.R;

public class AutoTextSizeTextView extends TextView {
    /**
     * Marks mLastTextSize as holding no saved size; -1 is not a usable text size.
     */
    private static final float NOT_SET_TEXT_SIZE = -1;

    /**
     * Trial sizes are set on this copy, so probing never changes the paint that draws the text.
     */
    private Paint mTextMeasuringPaint;
    private boolean specificMode;
    private float mLastTextSize = NOT_SET_TEXT_SIZE;
    private float maxTextSize = 0;

    public AutoTextSizeTextView(Context context) {
        super(context);
        init(null, 0);
    }

    public AutoTextSizeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public AutoTextSizeTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    private void init(AttributeSet attrs, int defStyle) {
        TypedArray a = getContext().obtainStyledAttributes(attrs,
                R.styleable.AutoTextSizeTextView, defStyle, 0);
        // Stays 0 when the attribute is absent.
        maxTextSize = a.getDimension(R.styleable.AutoTextSizeTextView_maxTextSize, maxTextSize);

        a.recycle();

        mTextMeasuringPaint = new Paint();
        mTextMeasuringPaint.set(getPaint());
    }

    /**
     * Returns without changing anything for empty text, a zero or negative width, or specific
     * mode.
     */
    private void refitText(final String text, final int viewWidth) {
        if (TextUtils.isEmpty(text)) {
            return;
        }

        if (viewWidth <= 0) {
            return;
        }

        if (isSpecificMode()) {
            // if specific mode ingnore auto size
            return;
        }

        // Max width is viewWidth
        final int availableWidth = viewWidth - getPaddingStart() - getPaddingEnd();

        // Resyncs with the drawing paint first, so typeface and other settings changed since the
        // last fit are measured too.
        mTextMeasuringPaint.set(getPaint());
        mTextMeasuringPaint.setTextSize(maxTextSize);
        float textWidth = mTextMeasuringPaint.measureText(text);

        // When the text fits at the maximum, no search is needed.
        if (textWidth <= availableWidth) {
            setTextSize(TypedValue.COMPLEX_UNIT_PX, maxTextSize);
            return;
        }

        // Binary search between 2 px and maxTextSize until the gap is at most 0.5 px. For example,
        // with max 40 the first probe is 21; if 21 is too wide, upper becomes 21 and the next
        // probe is 11.5.
        float upper = maxTextSize;
        float lower = 2;
        float eachTextSize;

        while (upper - lower > 0.5f) {
            eachTextSize = (upper + lower) / 2;
            mTextMeasuringPaint.setTextSize(eachTextSize);

            textWidth = mTextMeasuringPaint.measureText(text);
            if (textWidth >= availableWidth) {
                upper = eachTextSize;
            } else {
                lower = eachTextSize;
            }
        }

        // lower only ever moves to a size that measured narrower than the space, so it is the
        // largest tested size that fits, or 2 if none did.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, lower);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height is the one super measured before the refit, and width is the full spec size
        // whatever the spec mode.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = getMeasuredHeight();

        refitText(getText().toString(), width);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onTextChanged(final CharSequence text, final int start,
                                 final int before, final int after) {
        // Text of the same length can still be wider, so every change refits.
        refitText(text.toString(), getWidth());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Only a width change can alter the fit, so height-only changes skip the refit.
        if (w != oldw) {
            refitText(getText().toString(), w);
        }
    }

    public void requestSpecificTextSizeInSp(float textSizeSp) {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textSizeSp, metrics);

        requestSpecificTextSize(px);
    }

    public void requestSpecificTextSize(float textSizePx) {
        // Saves the current size so cancelSpecificMode can return to it; a second request before
        // cancelling saves the pinned size instead.
        mLastTextSize = getTextSize();

        // The flag is set before setTextSize so that any refit that setTextSize triggers returns
        // early instead of overriding the pinned size.
        specificMode = true;
        setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizePx);
    }

    public void cancelSpecificMode() {
        // Restores only when a size was saved, then clears the slot so a repeated cancel does not
        // restore again.
        if (NOT_SET_TEXT_SIZE != mLastTextSize) {
            setTextSize(TypedValue.COMPLEX_UNIT_PX, mLastTextSize);
            mLastTextSize = NOT_SET_TEXT_SIZE;
        }

        // With the flag cleared, the next measure, text change or width change refits again.
        specificMode = false;
    }

    public boolean isSpecificMode() {
        return specificMode;
    }
}
