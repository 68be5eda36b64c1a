/*
 * Operations that devices and the response dispatcher use to connect, disconnect, discover
 * services, and queue or advance BLE requests by device address.
 */
package app.connect;

import app.ble.request.BleRequest;
import app.device.DeviceRegistry;

public interface ConnectionManager {
    void setDeviceManager(DeviceRegistry deviceManager);

    void submitTask(BleRequest request);

    void runTasks();

    void connect(String address, boolean autoConnect);

    void reconnect(String address);

    void disconnect(String address);

    void discoverServices(String address);

    void clearTask(String address);

    void close();
}
