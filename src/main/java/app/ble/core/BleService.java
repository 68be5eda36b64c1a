/*
 * Hosts the BLE stack as an Android service. onCreate builds the callback chain and the connection
 * manager, asks the subclass for the device pool, and then hands that pool to both the connection
 * manager and the dispatcher. Each start command reconnects devices, and binding returns a binder
 * that exposes the running service. Destruction closes the connection manager.
 */
package app.ble.core;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.Looper;

import app.ble.event.BleEventHandler;
import app.connect.BleConnectionManager;
import app.connect.ConnectionManager;
import app.device.BleDevice;
import app.device.DeviceRegistry;
import app.dispatch.ResponseDispatcher;
import app.dispatch.ResponseHandler;

/**
 * Base BLE service: GATT callbacks go through BleEventHandler to a ResponseHandler on the main
 * looper, whose ResponseDispatcher routes them to the pooled devices; the connection manager
 * runs the requests.
 */
public abstract class BleService extends Service {

    /**
     * Bound clients in the same process cast this to LocalBinder and call getService to reach the
     * running instance.
     */
    private final IBinder binder = new LocalBinder();
    private ConnectionManager connectionManager;
    private DeviceRegistry<BleDevice> devicePool;

    @Override
    public void onCreate() {
        super.onCreate();
        ResponseDispatcher dispatcher = new ResponseDispatcher();
        BleEventHandler eventHandler = new BleEventHandler(new ResponseHandler(Looper.getMainLooper(), dispatcher));
        connectionManager = new BleConnectionManager(new BleGattCallback(eventHandler), this);
        // The pool needs the finished connection manager, so it is built after it and only then
        // handed back to the manager and the dispatcher; until the two setters below run, neither
        // of them holds a pool.
        devicePool = createDevicePool(connectionManager);
        connectionManager.setDeviceManager(devicePool);
        dispatcher.setDeviceManager(devicePool);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Runs on every start request, not only the first, so each repeated start repeats the
        // reconnect.
        reconnectAll();
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        // Ends the connections held by the manager before the service itself is torn down.
        connectionManager.close();
        super.onDestroy();
    }

    protected abstract DeviceRegistry<BleDevice> createDevicePool(ConnectionManager connectionManager);

    /**
     * Connects the devices that should be connected.
     */
    public abstract void reconnectAll();

    public DeviceRegistry<BleDevice> getDevicePool() {
        return devicePool;
    }

    public ConnectionManager getConnectionManager() {
        return connectionManager;
    }

    public class LocalBinder extends Binder {
        public BleService getService() {
            return BleService.this;
        }
    }
}
