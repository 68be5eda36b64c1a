/*
 * Holds the trailing add-device row of the list; its click, wired through the generated binding,
 * goes to the shared item listener and is tracked.
 */
package us.tallerio.ckf.ui.main;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.OnClick;

import us.tallerio.ckf.R;
import us.tallerio.ckf.tracking.impl.AmplitudeTracker;
import us.tallerio.ckf.tracking.impl.uiaction.AddIHereEvent;

public class AddViewHolder extends RecyclerView.ViewHolder {
    private ListItemClickListener listItemClickListener;

    public AddViewHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    @OnClick(R.id.list_item_add)
    public void onClick() {
        // Both the callback and the tracking event happen only after a listener has been set;
        // before that the click does nothing.
        if (listItemClickListener != null) {
            listItemClickListener.onClick(this);
            AmplitudeTracker.getInstance().event(new AddIHereEvent("R.id.list_item_add"));
        }
    }

    public void setListItemClickListener(ListItemClickListener listItemClickListener) {
        this.listItemClickListener = listItemClickListener;
    }
}
