/*
 * Drives BLE connection work for devices looked up by address in a DeviceRegistry, logging and
 * returning when an address is unknown. Connect, reconnect and service discovery build a request
 * and execute it at once, while submitted requests go through one shared TaskQueue that runTasks
 * and clearTask advance. setDeviceManager must be called before close or any address-based method,
 * since each of them dereferences the registry.
 */
package app.connect;

import android.bluetooth.BluetoothGattCallback;
import android.content.Context;

import app.ble.request.BleRequest;
import app.ble.request.ConnectRequest;
import app.ble.request.DiscoverServicesRequest;
import app.ble.request.ReconnectRequest;
import app.ble.request.filter.AddressRequestFilter;
import app.device.BleDevice;
import app.device.DeviceRegistry;
import app.log.Logger;
import task.dispatch.TaskDispatcher;
import task.dispatch.TaskQueue;

public class BleConnectionManager implements ConnectionManager {

    /**
     * Handed to every connect and reconnect request, so GATT events for all devices reach this one
     * callback.
     */
    private final BluetoothGattCallback gattCallback;
    private TaskQueue taskQueue;
    private Context context;
    private DeviceRegistry deviceManager;

    public BleConnectionManager(BluetoothGattCallback gattCallback, Context context) {
        this.gattCallback = gattCallback;
        // Keeps only the application context, so the manager does not hold on to the caller's
        // shorter-lived context.
        this.context = context.getApplicationContext();
        // One queue serves all devices, so a request for one device waits behind another device's
        // running request.
        this.taskQueue = new TaskDispatcher.TaskQueueBuilder().build();
    }

    @Override
    public void connect(String address, boolean autoConnect) {
        BleDevice device = deviceManager.get(address);
        if (device == null) {
            Logger.w("connect %s , device is null", address);
            return;
        }
        new ConnectRequest(
                context,
                device,
                autoConnect,
                gattCallback
        ).execute();
    }

    @Override
    public void reconnect(String address) {
        BleDevice device = deviceManager.get(address);
        if (device == null) {
            Logger.w("reconnect %s , device is null", address);
            return;
        }
        ReconnectRequest request = new ReconnectRequest(context, device, gattCallback);
        request.execute();
    }

    @Override
    public void clearTask(String address) {
        BleDevice device = deviceManager.get(address);
        if (device == null) {
            Logger.w("clearTask %s , device is null", address);
            return;
        }
        // Cancels this device's running and pending requests on the shared queue, then ends the
        // running slot and starts the next queued request.
        taskQueue.cancelTasks(new AddressRequestFilter(device));
        taskQueue.reset();
    }

    @Override
    public synchronized void close() {
        // A null filter cancels the running request and every pending one.
        taskQueue.cancelTasks(null);
        // Each device's teardown calls disconnect on its connection manager while it is still
        // registered, closing its gatt, and only then is the registry emptied.
        deviceManager.closeAll();
    }

    @Override
    public void discoverServices(String address) {
        BleDevice device = deviceManager.get(address);
        if (device == null || device.getGatt() == null) {
            Logger.w("discoverServices %s , device or gatt is null", address);
            return;
        }
        new DiscoverServicesRequest(device.getGatt()).execute();
    }

    @Override
    public void disconnect(String address) {
        BleDevice device = deviceManager.get(address);
        if (device == null || device.getGatt() == null) {
            Logger.w("device gatt is null may be has closed [%s]", address);
            return;
        }
        // Nulling the gatt afterwards makes later disconnect and discoverServices calls for this
        // address log and return instead of using a closed gatt.
        device.getGatt().close();
        device.setGatt(null);
    }

    @Override
    public void submitTask(BleRequest request) {
        // Queues the request; it starts at once when no other request is running.
        this.taskQueue.addTask(request);
    }

    @Override
    public void runTasks() {
        // ResponseDispatcher calls this after each read, write, descriptor or RSSI result to end
        // the running request and start the next queued one.
        this.taskQueue.reset();
    }

    @Override
    public void setDeviceManager(DeviceRegistry deviceManager) {
        this.deviceManager = deviceManager;
    }

}
