/*
 * Shows one device row: its avatar from a URI or a default drawable, and its name. The avatar is
 * grayed out unless this device's address is the one held by SelectedDevice. Tapping the avatar
 * makes this device the selected one, tracks the tap and notifies the item listener.
 */
package us.tallerio.ckf.ui.main;

import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import de.hdodenhof.circleimageview.CircleImageView;

import us.tallerio.ckf.R;
import us.tallerio.ckf.device.BleDeviceSettingItem;
import us.tallerio.ckf.device.SelectedDevice;
import us.tallerio.ckf.tracking.impl.AmplitudeTracker;
import us.tallerio.ckf.tracking.impl.uiaction.SelectIHereEvent;

public class DeviceViewHolder extends RecyclerView.ViewHolder {
    @BindView(R.id.list_item_device_img)
    CircleImageView imageView;
    @BindView(R.id.list_item_device_name)
    TextView nameView;
    private ListItemClickListener listItemClickListener;
    private DeviceModel deviceModel;

    public DeviceViewHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    @OnClick(R.id.list_item_device_img)
    public void onItemClicked() {
        // Selection and tracking need a bound model, but the listener is told of the click even
        // when none is bound.
        if (deviceModel != null) {
            SelectedDevice.getInstance().set(deviceModel.address);
            AmplitudeTracker.getInstance().event(new SelectIHereEvent("menu",
                    "R.id.list_item_device_img"));
        }
        if (listItemClickListener != null) {
            listItemClickListener.onClick(this);
        }
    }

    public void bind(DeviceModel deviceModel) {
        this.deviceModel = deviceModel;
        if (deviceModel.imageUri != null) {
            // Clearing the image first makes ImageView load again even when the new URI equals the
            // old one.
            imageView.setImageURI(null);
            imageView.setImageURI(deviceModel.imageUri);
        } else {
            imageView.setImageResource(R.drawable.avatar_ihere_100);
        }
        BleDeviceSettingItem settingItem = SelectedDevice.getInstance().get();
        // The avatar is gray when no device is selected or when a different address is selected.
        boolean notSelected = settingItem == null || !(settingItem.getAddress().equals(deviceModel.address));
        grayScaleImage(notSelected);
        nameView.setText(deviceModel.name);
    }

    private void grayScaleImage(boolean notSelected) {
        if (notSelected) {
            ColorMatrix matrix = new ColorMatrix();
            // A saturation of 0 turns the color matrix into grayscale.
            matrix.setSaturation(0);
            ColorMatrixColorFilter matrixColorFilter = new ColorMatrixColorFilter(matrix);
            imageView.setColorFilter(matrixColorFilter);
            imageView.setBorderColorResource(R.color.text_gary);
        } else {
            imageView.clearColorFilter();
            imageView.setBorderColorResource(R.color.action_highlight);
        }
    }


    public void setListItemClickListener(ListItemClickListener listItemClickListener) {
        this.listItemClickListener = listItemClickListener;
    }

}
