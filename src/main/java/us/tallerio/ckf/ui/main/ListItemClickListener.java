/*
 * A callback that passes along the holder of the row that was clicked.
 */
package us.tallerio.ckf.ui.main;

import android.support.v7.widget.RecyclerView;

public interface ListItemClickListener {
    void onClick(RecyclerView.ViewHolder viewHolder);
}
