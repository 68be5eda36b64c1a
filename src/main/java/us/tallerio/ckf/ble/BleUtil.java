/*
 * Asks the system BluetoothManager whether the device at the given address has a GATT connection,
 * returning true only for STATE_CONNECTED.
 */
package us.tallerio.ckf.ble;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothManager;
import android.content.Context;

import us.tallerio.context.AppContextHolder;

public class BleUtil {

    public static boolean isDeviceConnected(String address) {
        BluetoothManager manager = (BluetoothManager) AppContextHolder.context.getSystemService(Context.BLUETOOTH_SERVICE);
        // getRemoteDevice throws IllegalArgumentException for a malformed address.
        BluetoothDevice device = manager.getAdapter().getRemoteDevice(address);
        int connectionState = manager.getConnectionState(device, BluetoothGatt.GATT);
        return connectionState == BluetoothGatt.STATE_CONNECTED;
    }
}
