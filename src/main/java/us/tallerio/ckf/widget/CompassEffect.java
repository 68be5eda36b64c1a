/*
 * Draws a pulsing ring: a circle stroke whose inner edge stays at fromRadius while its outer edge
 * grows toward toRadius and its alpha moves from fromAlpha to toAlpha. One ValueAnimator runs from
 * 0 to 1 and restarts forever; each update writes the shared stroke-width and alpha fields and
 * invalidates, and onDraw reads them. start begins the loop, while stop and detaching cancel it.
 * When the parent gives no exact size, the view sizes itself to the ring's final diameter.
 */
package us.tallerio.ckf.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import us.tallerio.ckf.R;

public class CompassEffect extends View {

    /**
     * Written by the animator on each frame and read in onDraw.
     */
    private int mStrokeWidth;

    private int mAlpha;
    private int mFromAlpha;
    private int mToAlpha;

    private int mFromRadius;
    private int mToRadius;

    private Paint mPaint;
    private ValueAnimator mAnimator;

    private int mDuration;

    public CompassEffect(Context context) {
        super(context);

        init(null, 0);
    }

    public CompassEffect(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(attrs, 0);
    }

    public CompassEffect(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        init(attrs, defStyle);
    }

    private void init(AttributeSet attrs, int defStyle) {
        final TypedArray a = getContext().obtainStyledAttributes(
                attrs, R.styleable.CompassEffect, defStyle, 0);

        // To-radius defaults to from-radius, which gives a ring that never grows.
        mFromRadius = a.getDimensionPixelOffset(R.styleable.CompassEffect_fromRadius, 0);
        mToRadius = a.getDimensionPixelOffset(R.styleable.CompassEffect_toRadius, mFromRadius);

        // Alpha values run from 0 to 255; by default the ring fades from opaque to transparent.
        mFromAlpha = a.getInt(R.styleable.CompassEffect_fromAlpha, 0x00FF);
        mToAlpha = a.getInt(R.styleable.CompassEffect_toAlpha, 0x0000);

        int accentColor = a.getColor(R.styleable.CompassEffect_effectColor, getResources().getColor(R.color.action_highlight));
        // Length of one pulse in milliseconds.
        mDuration = a.getInt(R.styleable.CompassEffect_duration, 1000);

        // cleanup.
        a.recycle();

        // drawing.
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(accentColor);

        initAnimators();
    }

    private void initAnimators() {
        mAnimator = ValueAnimator.ofFloat(0, 1);
        mAnimator.setDuration(mDuration);
        mAnimator.setRepeatMode(ValueAnimator.RESTART);
        mAnimator.setRepeatCount(ValueAnimator.INFINITE);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float percent = (float) animation.getAnimatedValue();

                // For example, with from 20, to 60 and percent 0.5, the stroke is 20 and alpha is
                // 255 + round(-127.5) = 128.
                mStrokeWidth = Math.round(percent * (mToRadius - mFromRadius));
                mAlpha = mFromAlpha + Math.round(percent * (mToAlpha - mFromAlpha));

                invalidate();
            }
        });
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);

        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        switch (widthMode) {
            case MeasureSpec.AT_MOST:
                // AT_MOST is capped at the final diameter, UNSPECIFIED takes it, and EXACTLY keeps
                // the parent's size.
                widthSize = Math.min(widthSize, 2 * mToRadius);
                break;
            case MeasureSpec.UNSPECIFIED:
                widthSize = 2 * mToRadius;
                break;
            case MeasureSpec.EXACTLY:
            default:
                break;
        }

        switch (heightMode) {
            case MeasureSpec.AT_MOST:
                heightSize = Math.min(heightSize, 2 * mToRadius);
                break;
            case MeasureSpec.UNSPECIFIED:
                heightSize = 2 * mToRadius;
                break;
            case MeasureSpec.EXACTLY:
            default:
                break;
        }

        setMeasuredDimension(widthSize, heightSize);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        mPaint.setAlpha(mAlpha);
        mPaint.setStrokeWidth(mStrokeWidth);

        // The stroke is centered on the radius, so adding half its width keeps the inner edge at
        // fromRadius. For example, with a stroke of 20 at from 20, the radius is 30 and the band
        // covers 20 to 40.
        int radius = mFromRadius + mStrokeWidth / 2;
        canvas.drawCircle(getWidth() / 2, getHeight() / 2, radius, mPaint);
    }

    public void start() {
        mAnimator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        // A running infinite animator would otherwise keep this view and its context.
        mAnimator.cancel();
        super.onDetachedFromWindow();
    }

    public void stop() {
        // Cancelling keeps the last stroke and alpha, so the ring stays drawn as it was in its
        // last frame.
        mAnimator.cancel();
    }
}
