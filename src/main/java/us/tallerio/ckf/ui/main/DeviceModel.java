/*
 * Holds the data for one device row, and sorting orders devices by orderIndex ascending.
 */
package us.tallerio.ckf.ui.main;

import android.net.Uri;

public class DeviceModel implements Comparable<DeviceModel> {
    String name;
    String address;
    boolean connected;
    Uri imageUri;
    long orderIndex;

    public DeviceModel(String name, String address, boolean connected, Uri imageUri, long orderIndex) {
        this.name = name;
        this.address = address;
        this.connected = connected;
        this.imageUri = imageUri;
        this.orderIndex = orderIndex;
    }

    @Override
    public int compareTo(DeviceModel deviceModel) {
        // Compares explicitly instead of subtracting, which would overflow when the long
        // difference is cast to int.
        return orderIndex < deviceModel.orderIndex ? -1 : (orderIndex == deviceModel.orderIndex ? 0 : 1);
    }
}
