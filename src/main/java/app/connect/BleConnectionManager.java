package app.connect;

import android.bluetooth.BluetoothGattCallback;
import android.content.Context;

import app.ble.request.BleRequest;
import app.ble.request.ConnectRequest;
import app.ble.request.DiscoverServicesRequest;
import app.ble.request.ReconnectRequest;
import app.ble.request.filter.AddressRequestFilter;
import app.ble.request.filter.RequestFilter;
import app.device.BleDevice;
import app.device.DeviceRegistry;
import app.log.Logger;
import app.task.DefaultTaskQueue;
import app.task.TaskQueue;

/**
 * Every address-based call looks the device up in the registry. setDeviceManager must run first,
 * or these lookups throw NullPointerException.
 */
public class BleConnectionManager implements ConnectionManager {

    private final BluetoothGattCallback gattCallback;
    private TaskQueue taskQueue;
    private Context context;
    private DeviceRegistry deviceManager;

    public BleConnectionManager(BluetoothGattCallback gattCallback, Context context) {
        this.gattCallback = gattCallback;
        // Keeps the application context, which outlives any Activity that created this manager.
        this.context = context.getApplicationContext();
        this.taskQueue = new DefaultTaskQueue.Builder().build();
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
        // The filter is set on the shared queue, not per call, and stays until replaced. close2
        // resets it to null.
        taskQueue.setFilter(new AddressRequestFilter(device));
        taskQueue.run();
    }

    @Override
    public synchronized void close2() {
        // The cast selects the RequestFilter overload of setFilter for a null argument.
        taskQueue.setFilter((RequestFilter) null);
        // After closeAll the registry is empty, so later address calls here only log and return.
        deviceManager.closeAll();
    }

    @Override
    public void discoverServices(String address) {
        BleDevice device = deviceManager.get(address);
        // Discovery needs an open gatt. A device whose gatt was cleared by disconnect is skipped.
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
        // Closes the gatt and drops the reference, so a repeated call takes the null branch above.
        device.getGatt().close();
        device.setGatt(null);
    }

    @Override
    public void submitTask(BleRequest request) {
        // Only queues the request. Nothing starts until runTasks or clearTask runs the queue.
        this.taskQueue.add(request);
    }

    @Override
    public void runTasks() {
        this.taskQueue.run();
    }

    @Override
    public void setDeviceManager(DeviceRegistry deviceManager) {
        this.deviceManager = deviceManager;
    }

}
