/*
 * View helpers that convert dp to pixels and test whether a view can still scroll toward its top.
 */
package us.tallerio.context;

import android.content.Context;
import android.os.Build;
import android.support.v4.view.ViewCompat;
import android.view.View;
import android.widget.AbsListView;

public class ViewUtil {

    public static int dpToPx(Context context, int dp) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Rounds to the nearest pixel, e.g. 3 dp at density 1.5 gives (int)(4.5+0.5) = 5.
        return (int) (dp * scale + 0.5f);
    }

    public static boolean canScrollUp(View view) {
        // Before API 14, lists are checked by hand: they are off the top when the first visible
        // item is past position 0 or its top edge is above the top padding; other views also count
        // their scroll offset.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            if (view instanceof AbsListView) {
                final AbsListView absListView = (AbsListView) view;
                return absListView.getChildCount() > 0
                        && (absListView.getFirstVisiblePosition() > 0 || absListView.getChildAt(0)
                        .getTop() < absListView.getPaddingTop());
            } else {
                return ViewCompat.canScrollVertically(view, -1) || view.getScrollY() > 0;
            }
        } else {
            return ViewCompat.canScrollVertically(view, -1);
        }
    }

}
