/*
 * Two-state click handling. onClick asks the subclass whether to switch, flips 0 to 1 or 1 to 0
 * with XOR 1 if so, and otherwise keeps the state.
 */
package us.tallerio.ckf.widget.statebutton;

import android.view.View;

public abstract class DoubleStateOnClickListener implements StateOnClickListener {
    public static final int stateA = 0;
    public static final int stateB = 1;

    @Override
    public int onClick(View view, int state) {

        boolean onClickReturn = onSateClick(view, state);

        int REVERS_MAGIC = 1;

        return onClickReturn ? (state ^ REVERS_MAGIC) : state;
    }

    public abstract boolean onSateClick(View view, int state);
}
