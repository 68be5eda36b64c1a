/*
 * Draws an animated radar sweep: a 30-degree pie wedge, filled with a sweep gradient, that moves
 * from fromDegree to toDegree with angles counted clockwise from 12 o'clock, as in
 * SwipeRadarBackground. startSwiping sets the swiping flag and starts an endlessly repeating
 * ValueAnimator. Each update turns progress into swipeRotation and asks for a redraw, and onDraw
 * turns swipeRotation into a rotated wedge clipped at the span's ends. onSizeChanged must run
 * before the first draw, since it sizes the arc rect and attaches the shader. stopSwiping cancels
 * the animator and redraws without the wedge.
 */
package us.tallerio.ckf.ui.find;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.View;

import us.tallerio.ckf.R;

public class SwipeRadarView extends View {

    /**
     * Angular width of the wedge in degrees; it also lengthens each animation cycle so the wedge
     * can fully leave the span.
     */
    private static final int DEGREE_WIDTH_SWIPE = 30;

    private int duration;
    private int fromDegree;
    private int toDegree;

    private Paint sweepPaint;
    final RectF rectF = new RectF();

    private ValueAnimator swipeProgressAnimator;
    private float swipeRotation;
    private boolean swiping;

    /**
     * The gradient stays transparent up to 0.9166667, which is 330 of 360 degrees, where the
     * wedge's arc begins. It then goes from the swipe color at alpha 0 to alpha 0x7D at 360, so
     * the wedge fades in toward its leading edge; init overwrites entries 1 and 2.
     */
    private final int[] sweepColors = new int[]{0, 0xFFFF0000, 0xFF0000FF};
    private final float[] positions = new float[]{0, 0.9166667f, 1};

    public SwipeRadarView(Context context) {
        super(context);
        init(null, 0);
    }

    public SwipeRadarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public SwipeRadarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    private void init(AttributeSet attrs, int defStyle) {
        // Load attributes
        final TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.SwipeRadarView, defStyle, 0);

        duration = a.getInt(R.styleable.SwipeRadarView_duration, 2500);
        fromDegree = a.getInt(R.styleable.SwipeRadarView_fromDegree, -90);
        toDegree = a.getInt(R.styleable.SwipeRadarView_toDegree, 90);
        int color = a.getColor(R.styleable.SwipeRadarView_swipeColor, 0xFFFF0000);

        a.recycle();

        // Only the RGB of the attribute color is used; the alpha of each stop is fixed here.
        sweepColors[1] = Color.argb(0x00, Color.red(color), Color.green(color), Color.blue(color));
        sweepColors[2] = Color.argb(0x7D, Color.red(color), Color.green(color), Color.blue(color));

        // initAnimator reads duration, so it must run after the attributes are loaded.
        initAnimator();
        initPaint();
    }

    private void initPaint() {
        sweepPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        sweepPaint.setStrokeWidth(1);
        sweepPaint.setStrokeCap(Paint.Cap.SQUARE);
        sweepPaint.setStyle(Paint.Style.FILL);
    }

    private void initAnimator() {
        swipeProgressAnimator = ValueAnimator.ofFloat(0, 1);
        swipeProgressAnimator.setDuration(duration);
        swipeProgressAnimator.setRepeatCount(ValueAnimator.INFINITE);
        swipeProgressAnimator.setRepeatMode(ValueAnimator.RESTART);
        swipeProgressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float progress = (Float) animation.getAnimatedValue();
                // The leading edge runs from fromDegree to toDegree plus the wedge width, so the
                // trailing edge also reaches toDegree; with the defaults, progress 0.5 gives -90 +
                // 0.5 * 210 = 15.
                swipeRotation = fromDegree + progress * (toDegree - fromDegree + DEGREE_WIDTH_SWIPE);
                postInvalidate();
            }
        });
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldw, int oldh) {
        super.onSizeChanged(width, height, oldw, oldh);

        // A square twice the height on each side, centered horizontally and hanging from the top,
        // so only its upper half lies in the view: width 1000 and height 400 give (100, 0, 900,
        // 800), centered at (500, 400).
        final int side = height * 2;
        final int left = (width - side) / 2;
        rectF.set(left, 0, width - left, side);
        // The gradient's center (width / 2, height) is the rect's center, so the rotation in
        // onDraw turns shader and wedge together.
        SweepGradient sweepGradient = new SweepGradient(width / 2, height, sweepColors, positions);
        sweepPaint.setShader(sweepGradient);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (swiping) {
            canvas.save();
            // The wedge is drawn at 3 o'clock and the degrees count from 12 o'clock, as in
            // SwipeRadarBackground, so 90 is taken off.
            canvas.rotate(swipeRotation - 90, rectF.centerX(), rectF.centerY());

            // Clips the wedge at both ends of the span: at swipeRotation -80, leftDegree is 10,
            // giving a 10-degree arc from 350; at 100, rightDegree is 10, giving a 20-degree arc
            // from 330 that keeps only the trailing part still inside.
            float leftDegree = swipeRotation - fromDegree;
            float rightDegree = swipeRotation - toDegree;
            if (leftDegree < DEGREE_WIDTH_SWIPE) {
                final float startAngle = Math.min(DEGREE_WIDTH_SWIPE, leftDegree);
                canvas.drawArc(rectF, 360 - startAngle, startAngle, true, sweepPaint);
            } else if (rightDegree > 0) {
                canvas.drawArc(rectF, 360 - DEGREE_WIDTH_SWIPE, DEGREE_WIDTH_SWIPE - rightDegree, true, sweepPaint);
            } else {
                canvas.drawArc(rectF, 360 - DEGREE_WIDTH_SWIPE, DEGREE_WIDTH_SWIPE, true, sweepPaint);
            }
            canvas.restore();
        } else {
            canvas.drawColor(Color.TRANSPARENT);
        }
    }

    public void startSwiping() {
        swiping = true;
        startAnimators();
    }

    public void stopSwiping() {
        swiping = false;
        stopAnimators();
        invalidate();
    }

    /**
     * The animator repeats without end, so a listener's end callback comes only after stopSwiping
     * cancels it.
     */
    public void setSwipeAnimationListener(Animator.AnimatorListener listener) {
        swipeProgressAnimator.addListener(listener);
    }

    private void startAnimators() {
        swipeProgressAnimator.start();
    }

    private void stopAnimators() {
        swipeProgressAnimator.cancel();
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public boolean isSwiping() {
        return swiping;
    }
}
