/*
 * Adapts a StateOnClickListener to View.OnClickListener. It stores the current state, passes it
 * along on each click and keeps whatever state the listener returns for the next click.
 */
package us.tallerio.ckf.widget.statebutton;

import android.view.View;

public class StateOnClickBridge implements View.OnClickListener {
    private StateOnClickListener mStateOnClickListener;

    private int mState;


    public StateOnClickBridge(int state, StateOnClickListener stateOnClickListener) {
        mStateOnClickListener = stateOnClickListener;
        this.mState = state;
    }


    @Override
    public void onClick(View view) {

        mState = mStateOnClickListener.onClick(view, mState);

    }

}
