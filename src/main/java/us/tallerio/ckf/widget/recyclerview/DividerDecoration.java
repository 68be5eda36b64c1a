/*
 * Draws the dividers in onDraw, under the rows, across the list's inner width, using one shared
 * Paint.
 */
package us.tallerio.ckf.widget.recyclerview;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import us.tallerio.context.ViewUtil;

/**
 * A thin line under each row but the last, indented by the given dp from the left.
 */
public class DividerDecoration extends RecyclerView.ItemDecoration {

    private static final int LINE_COLOR = 0x33FFFFFF;

    private final int leftInsetDp;
    private final Paint paint = new Paint();

    public DividerDecoration(int leftInsetDp) {
        this.leftInsetDp = leftInsetDp;
        paint.setColor(LINE_COLOR);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft() + ViewUtil.dpToPx(parent.getContext(), leftInsetDp);
        int right = parent.getWidth() - parent.getPaddingRight();
        // The line is half a dp thick in pixels, but never thinner than one pixel.
        int thickness = Math.max(1, ViewUtil.dpToPx(parent.getContext(), 1) / 2);
        // The loop stops one short of the child count, so the last visible child gets no line.
        for (int i = 0; i < parent.getChildCount() - 1; i++) {
            View child = parent.getChildAt(i);
            // Adding translationY keeps the line attached to a row while it is moving in an item
            // animation.
            int bottom = child.getBottom() + Math.round(child.getTranslationY());
            c.drawRect(left, bottom - thickness, right, bottom, paint);
        }
    }
}
