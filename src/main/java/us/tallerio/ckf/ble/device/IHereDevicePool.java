/*
 * Device pool that keeps one BleDevice per address. It creates an IHereDevice from the adapter's
 * remote device on the first request and returns the stored one afterwards.
 */
package us.tallerio.ckf.ble.device;

import app.connect.ConnectionManager;
import app.device.BleDevice;
import app.device.DeviceRegistry;

import timber.log.Timber;

public class IHereDevicePool extends DeviceRegistry<BleDevice> {

    public IHereDevicePool(ConnectionManager connectionManager) {
        super(connectionManager);
    }

    @Override
    public BleDevice getOrCreateDevice(String address) {
        BleDevice item;
        // Repeat calls with the same address return the same instance, so state held by that
        // device carries over.
        if (contains(address)) {
            item = get(address);
            Timber.i("duplicate not building: " + address);
        } else {
            item = new IHereDevice(connectionManager, bluetoothAdapter.getRemoteDevice(address));
            Timber.i("build ihere device: " + address);
            addDevice(address, item);
        }
        return item;
    }
}
