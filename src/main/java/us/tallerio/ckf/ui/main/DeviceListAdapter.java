/*
 * Adapts a list of devices to rows and always adds one extra row after them for adding a device.
 * setDeviceModelList replaces the list, and add, change and remove edit it in place. Each edit
 * posts the matching RecyclerView notification, and rows are matched by device address. Every
 * holder created gets the adapter's click listener, so that listener must be set before rows are
 * created.
 */
package us.tallerio.ckf.ui.main;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import us.tallerio.ckf.R;

public class DeviceListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_DEVICE = 0;
    private static final int TYPE_ADD = 1;

    private List<DeviceModel> deviceModelList;
    private ListItemClickListener listItemClickListener;

    public void setListItemClickListener(ListItemClickListener listItemClickListener) {
        this.listItemClickListener = listItemClickListener;
    }

    /**
     * Sorts the caller's own list in place by orderIndex.
     */
    public void setDeviceModelList(List<DeviceModel> deviceModelList) {
        this.deviceModelList = deviceModelList;
        Collections.sort(this.deviceModelList);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        if (viewType == TYPE_DEVICE) {
            View rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_device
                    , parent, false);
            holder = new DeviceViewHolder(rootView);
            ((DeviceViewHolder) holder).setListItemClickListener(listItemClickListener);
        } else if (viewType == TYPE_ADD) {
            View rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_add
                    , parent, false);
            holder = new AddViewHolder(rootView);
            ((AddViewHolder) holder).setListItemClickListener(listItemClickListener);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The last position is the add row, which has nothing to bind; every earlier position maps
        // to the same index in deviceModelList.
        if (position < getItemCount() - 1) {
            ((DeviceViewHolder) holder).bind(deviceModelList.get(position));
        }
    }

    @Override
    public int getItemCount() {
        // A null list still yields the add row alone. Three devices give four rows, with the add
        // row at position 3.
        return deviceModelList == null ? 1 : deviceModelList.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == getItemCount() - 1) {
            return TYPE_ADD;
        } else {
            return TYPE_DEVICE;
        }
    }

    /**
     * The new device is appended after the sorted items, not sorted in. Its index size-1 is also
     * its row position, and the add row moves down one.
     */
    public void add(DeviceModel deviceModel) {
        if (deviceModelList == null) {
            deviceModelList = new ArrayList<>();
        }
        deviceModelList.add(deviceModel);
        notifyItemInserted(deviceModelList.size() - 1);
    }

    public void change(DeviceModel deviceModel) {
        if (deviceModelList == null) {
            return;
        }
        int changeIndex = -1;
        for (int i = 0; i < deviceModelList.size(); i++) {
            // Only the first device with an equal address is replaced; if none matches, nothing
            // changes and no notification is sent. Each stored address must be non-null for equals
            // to be called on it.
            if (deviceModelList.get(i).address.equals(deviceModel.address)) {
                changeIndex = i;
                break;
            }
        }
        if (changeIndex != -1) {
            deviceModelList.set(changeIndex, deviceModel);
            notifyItemChanged(changeIndex);
        }
    }

    public void remove(String address) {
        if (deviceModelList == null) {
            return;
        }
        int removeIndex = -1;
        for (int i = 0; i < deviceModelList.size(); i++) {
            // Removes the first device whose address matches; an unknown address is ignored.
            if (deviceModelList.get(i).address.equals(address)) {
                removeIndex = i;
                break;
            }
        }
        if (removeIndex != -1) {
            deviceModelList.remove(removeIndex);
            notifyItemRemoved(removeIndex);
        }
    }
}
