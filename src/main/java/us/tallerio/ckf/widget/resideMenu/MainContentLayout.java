package us.tallerio.ckf.widget.resideMenu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * The main content inside a DragLayout: while the menu is open its children get no touches, and a
 * tap on it closes the menu.
 */
public class MainContentLayout extends FrameLayout {

    private DragLayout dragLayout;

    public MainContentLayout(Context context) {
        super(context);
    }

    public MainContentLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDragLayout(DragLayout dragLayout) {
        this.dragLayout = dragLayout;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (dragLayout != null && dragLayout.isOpened()) return true;
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (dragLayout != null && dragLayout.isOpened()) {
            if (event.getAction() == MotionEvent.ACTION_UP) dragLayout.close();
            return true;
        }
        return super.onTouchEvent(event);
    }
}
