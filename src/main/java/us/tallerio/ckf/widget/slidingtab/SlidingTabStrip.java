/*
 * Draws the selection underline and the bottom border on top of this LinearLayout's child tab
 * views. The owner reports paging through setScrollPosition, and each setter calls invalidate so
 * onDraw repaints. onDraw puts the underline under the child at selectedPosition and slides it
 * toward the next child by selectionOffset. It takes the colour from the custom colorizer when one
 * is set, and otherwise from the built-in IndicatorColors list. setIndicatorColors clears the
 * custom colorizer, so whichever of the two setters ran last decides the colour.
 */
package us.tallerio.ckf.widget.slidingtab;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Row of tabs that draws the selection indicator below the selected tab and a border along the bottom edge.
 */
class SlidingTabStrip extends LinearLayout {

    /**
     * Pixel height of the bottom-edge line. The constructor sets it to 0 at any density, so the
     * border rect drawn in onDraw has no height.
     */
    private final int bottomBorderThickness;
    private final Paint bottomBorderPaint;

    private final int selectedIndicatorThickness;
    private final Paint selectedIndicatorPaint;

    private final int defaultDividerColor;

    /**
     * Index of the tab the underline starts from, and the fraction it has moved toward the next
     * tab. Within this class both are assigned only in setScrollPosition.
     */
    private int selectedPosition;
    private float selectionOffset;

    private final IndicatorColors colorizer;
    private SlidingTabLayout.TabColorizer customColorizer;

    private int selectedIndicatorColor;

    public void setSelectedIndicatorColor(int color) {
        selectedIndicatorColor = color;
    }

    SlidingTabStrip(Context context) {
        this(context, null);
    }

    SlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A ViewGroup skips onDraw by default, so without this call neither the underline nor the
        // border would be painted.
        setWillNotDraw(false);

        final float density = getResources().getDisplayMetrics().density;

        TypedValue outValue = new TypedValue();
        context.getTheme().resolveAttribute(android.R.attr.colorForeground,
                outValue, true);
        final int themeForegroundColor = outValue.data;
        // Alpha 0x26 is 38 of 255, so the border is the theme foreground colour at about 15%
        // opacity.
        defaultDividerColor = withAlpha(themeForegroundColor, (byte) 0x26);

        colorizer = new IndicatorColors();
        // With a single colour in the list, every tab position gets the same underline colour.
        colorizer.setColors(0xFF33B5E5);

        // Bottom border
        bottomBorderThickness = (int) (0 * density);
        bottomBorderPaint = new Paint();
        bottomBorderPaint.setColor(defaultDividerColor);

        // Converts 3 dp to pixels and truncates: density 1.5 gives 4 px and density 2.0 gives 6
        // px.
        selectedIndicatorThickness = (int) (3 * density);
        selectedIndicatorPaint = new Paint();

    }

    void setCustomTabColorizer(SlidingTabLayout.TabColorizer customTabColorizer) {
        customColorizer = customTabColorizer;
        invalidate();
    }

    void setIndicatorColors(int... colors) {
        // Make sure that the custom colorizer is removed
        customColorizer = null;
        colorizer.setColors(colors);
        invalidate();
    }

    void setScrollPosition(int position, float positionOffset) {
        selectedPosition = position;
        selectionOffset = positionOffset;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        final int height = getHeight();
        final int childCount = getChildCount();

        // Thick colored underline below the current selection
        if (childCount > 0) {
            // selectedPosition must index an existing child, because its bounds are read here.
            View selectedTitle = getChildAt(selectedPosition);
            int left = selectedTitle.getLeft();
            int right = selectedTitle.getRight();

            SlidingTabLayout.TabColorizer tabColorizer = customColorizer != null ? customColorizer : colorizer;

            // Interpolates both edges toward the next tab. For example, with the selected tab at
            // 0..100, the next tab at 100..250 and an offset of 0.25, left becomes 25 and right
            // becomes 137 (137.5 truncated). On the last tab there is no next child, so the
            // underline stays put.
            if (selectionOffset > 0f && selectedPosition < (getChildCount() - 1)) {
                // Draw the selection partway between the tabs
                View nextTitle = getChildAt(selectedPosition + 1);
                left = (int) (selectionOffset * nextTitle.getLeft() +
                        (1.0f - selectionOffset) * left);
                right = (int) (selectionOffset * nextTitle.getRight() +
                        (1.0f - selectionOffset) * right);
            }

            // The colour comes from selectedPosition alone and is not blended with the next tab's
            // colour while sliding.
            selectedIndicatorPaint.setColor(tabColorizer.getIndicatorColor(selectedPosition));

            canvas.drawRect(left, height - selectedIndicatorThickness, right,
                    height, selectedIndicatorPaint);
        }

        // Thin underline along the entire bottom edge
        canvas.drawRect(0, height - bottomBorderThickness, getWidth(), height, bottomBorderPaint);

    }

    /**
     * Set the alpha value of the {@code color} to be the given {@code alpha} value.
     */
    private static int withAlpha(int color, byte alpha) {
        // Keeps the red, green and blue channels of color and replaces only its alpha.
        return Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color));
    }

    private static class IndicatorColors implements SlidingTabLayout.TabColorizer {
        private int[] colors;

        @Override
        public final int getIndicatorColor(int position) {
            // Cycles through the list, so with two colours position 3 gets the second one. An
            // empty list makes the modulo throw ArithmeticException.
            return colors[position % colors.length];
        }

        void setColors(int... colors) {
            this.colors = colors;
        }
    }
}
