package us.tallerio.ckf.widget.statebutton;

import android.view.View;

/**
 * Implementations get the last returned state and return the state to keep.
 */
public interface StateOnClickListener {
    /**
     * @return curState after click
     */
    int onClick(View view, int curState);
}
