/*
 * Draws a 4 dp orange dot that blinks by animating its own alpha from 0 to 1 and back to 0 each
 * second, repeating until stopped. Through Animated, start runs the loop, and stop cancels it and
 * hides the dot. Attaching hides the dot, and detaching also stops it.
 */
package us.tallerio.ckf.widget;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import us.tallerio.context.ViewUtil;

public class LightView extends View implements Animated {
    private static final int SIDE_LENGTH = 4;

    private ObjectAnimator objectAnimator;
    private int            length;
    private Paint          mCirclePoint;

    public LightView(Context context) {
        super(context);
        init();
    }

    public LightView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LightView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        length = ViewUtil.dpToPx(getContext(), SIDE_LENGTH);
        // The alpha path 0 to 1 to 0 makes each one-second cycle a full fade in and out.
        objectAnimator = ObjectAnimator.ofFloat(this, "alpha", 0, 1, 0);
        objectAnimator.setDuration(1000);
        objectAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        mCirclePoint = new Paint();
        mCirclePoint.setAntiAlias(true);
        mCirclePoint.setStyle(Paint.Style.FILL);
        mCirclePoint.setColor(Color.parseColor("#ff7700"));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Starts hidden until start is called.
        setAlpha(0);
        setBackground(null);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        this.stop();
        setBackground(null);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Ignores the parent's specs and is always 4 dp square.
        setMeasuredDimension(length, length);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A radius of half the width fills the square.
        canvas.drawCircle(getWidth() / 2, getHeight() / 2, getWidth() / 2, mCirclePoint);
    }

    @Override
    public void start() {
        objectAnimator.start();
        setAlpha(0);
    }

    @Override
    public void stop() {
        objectAnimator.cancel();
        // Cancelling leaves alpha wherever the blink was, so the dot is reset to hidden.
        setAlpha(0);
    }
}
