package us.tallerio.ckf.ui.find;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import us.tallerio.ckf.R;

/**
 * Static backdrop for the radar: three dashed concentric arcs and five radial lines. It shares its
 * arc range with SwipeRadarView, so the sweep stays inside the same span.
 */
public class SwipeRadarBackground extends View {

    private static final int ARC_STROKE_WIDTH = 1;
    private static final int COLOR_BACKGROUND_ARC = Color.argb(178, 255, 255, 255);
    private static final int COLOR_BACKGROUND_LINE = Color.argb(25, 151, 151, 151); // 10% gray

    private Paint dashLinePaint;
    private Paint solidLinePaint;
    private RectF rectF;
    private int fromDegree;
    private int toDegree;

    public SwipeRadarBackground(Context context) {
        super(context);
        init(null, 0);
    }

    public SwipeRadarBackground(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public SwipeRadarBackground(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    private void init(AttributeSet attrs, int defStyle) {
        // Load attributes
        final TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.SwipeRadarView, defStyle, 0);

        // Attributes are read from the SwipeRadarView styleable, as SwipeRadarView reads them.
        // With no attributes the span runs from -90 to 90 degrees.
        fromDegree = a.getInt(R.styleable.SwipeRadarView_fromDegree, -90);
        toDegree = a.getInt(R.styleable.SwipeRadarView_toDegree, 90);

        a.recycle();

        rectF = new RectF();

        // Set up a default Dash Line Paint and the properties of the dash rect
        final float strokeWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, ARC_STROKE_WIDTH, getResources().getDisplayMetrics());

        dashLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dashLinePaint.setStyle(Paint.Style.STROKE);
        dashLinePaint.setColor(COLOR_BACKGROUND_ARC);
        dashLinePaint.setStrokeWidth(strokeWidth);
        dashLinePaint.setPathEffect(new DashPathEffect(new float[]{1f, 9f}, 0));

        solidLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        solidLinePaint.setStyle(Paint.Style.STROKE);
        solidLinePaint.setColor(COLOR_BACKGROUND_LINE);
        solidLinePaint.setStrokeWidth(strokeWidth);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float dR = rectF.height() / 6;
        int circleGroup = 3;

        for (int i = 0; i < circleGroup; i++) {
            // The arc starts one degree past fromDegree and sweeps one degree less. drawArc counts
            // from 3 o'clock and the degrees here from 12 o'clock, like the lines below, so 90 is
            // taken off: with the defaults that is start -179 and sweep 179, the upper half.
            canvas.drawArc(rectF, fromDegree - 90 + 1, toDegree - fromDegree - 1, false, dashLinePaint);
            // Each pass pulls every side in by height/6, so the arcs sit at radii r, r - h/6 and r
            // - 2h/6.
            rectF.inset(dR, dR);
        }
        // Undo the three insets so rectF is back to what onSizeChanged set. Without this, every
        // redraw would shrink the arcs further.
        rectF.inset(-circleGroup * dR, -circleGroup * dR);

        int lineCount = 4;
        // The division is done on ints before widening to float: (90 - -90) / 4 = 45. For a span
        // not divisible by 4 the remainder is dropped.
        float dCircleDegree = (toDegree - fromDegree) / lineCount;

        // i runs from -2 to 2, which gives five lines. Each line points straight up from the
        // centre before rotation, so the defaults give lines at -90, -45, 0, 45 and 90 degrees.
        for (int i = -lineCount / 2; i <= lineCount / 2; i++) {
            canvas.save();
            canvas.rotate(i * dCircleDegree, rectF.centerX(), rectF.centerY());
            canvas.drawLine(rectF.centerX(), rectF.centerY(), rectF.centerX(), 0f, solidLinePaint);
            canvas.restore();
        }
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        // The square is twice the view height and centred horizontally, so its centre is the
        // bottom-middle of the view and only the upper half shows. left goes negative when width <
        // 2 * height.
        final int side = height * 2;
        final int left = (width - side) / 2;
        rectF.set(left, 0, width - left, side);

        final float strokeWidth = dashLinePaint.getStrokeWidth();
        // Inset by the stroke width so the outer arc's stroke is not clipped at the top edge.
        rectF.inset(strokeWidth, strokeWidth);
    }
}
