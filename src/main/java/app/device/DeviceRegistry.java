/*
 * Keeps devices in a thread-safe map keyed by MAC address and runs each device's add and remove
 * hooks as it enters and leaves; subclasses decide how devices are created.
 */
package app.device;

import android.bluetooth.BluetoothAdapter;

import app.connect.ConnectionManager;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public abstract class DeviceRegistry<T extends BleDevice> {

    private final Map<String, T> deviceMap = new ConcurrentHashMap<>();
    protected BluetoothAdapter bluetoothAdapter;
    protected ConnectionManager connectionManager;

    public DeviceRegistry(ConnectionManager connectionManager) {
        this.connectionManager = connectionManager;
        this.bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
    }

    public boolean contains(String macAddress) {
        return deviceMap.containsKey(macAddress);
    }

    /**
     * 实现分开设备创建和设备生命管理两个职责
     */
    public abstract T getOrCreateDevice(String macAddress);

    public T addDevice(String macAddress, T device) {
        if (device != null) {
            device.onDeviceAdded();
        }
        // onDeviceAdded runs before put, so the device's handler thread exists by the time get can
        // return it.
        deviceMap.put(macAddress, device);
        return device;
    }

    synchronized public T removeDevice(String macAddress) {
        T device = deviceMap.get(macAddress);
        if (device != null) {
            // Teardown runs while the device is still mapped, so a disconnect lookup by its
            // address still finds it and closes the gatt.
            device.onDeviceRemoved();
        }
        return deviceMap.remove(macAddress);
    }

    public T get(String macAddress) {
        if(macAddress == null){
            // ConcurrentHashMap rejects null keys, so a null address returns null here instead of
            // throwing.
            return null;
        }
        return deviceMap.get(macAddress);
    }

    /**
     * 释放所有连接
     */
    synchronized public void closeAll() {
        for (Map.Entry<String, T> entry : deviceMap.entrySet()) {
            T device = entry.getValue();
            if (device != null) {
                device.onDeviceRemoved();
            }
        }
        deviceMap.clear();
    }

}
