/*
 * Runs the BLE communication layer as an Android service and gives the app static entry points to
 * start, bind, stop and reach it. start launches the service, as a foreground service on API 26+,
 * and bind attaches to it through a ServiceConnection. That connection's callback stores the
 * service instance and triggers reconnectAll. The static serviceConnection and bleService fields
 * are shared state: bind sets them, and onDestroy, onTaskRemoved or a service disconnect clears
 * them. reconnectAll walks the saved device addresses and connects each pooled device that has not
 * connected yet.
 */
package us.tallerio.ckf.ble;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.IBinder;

import app.ble.core.BleService;
import app.connect.ConnectionManager;
import app.device.BleDevice;
import app.device.DeviceRegistry;

import timber.log.Timber;

import us.tallerio.context.AppContextHolder;
import us.tallerio.ckf.ble.device.IHereDevicePool;
import us.tallerio.ckf.device.DeviceSettings;
import us.tallerio.ckf.notification.NotificationTool;

public class BleCommunicationService extends BleService {

    /**
     * Holds the connection made by bind so that stop can unbind it; null until bind runs and again
     * after onDestroy or onTaskRemoved.
     */
    private static ServiceConnection serviceConnection;
    /**
     * Set only in onServiceConnected; while it is non-null, bind skips binding and just
     * reconnects.
     */
    private static BleService bleService;

    public static void start() {
        Intent intent = new Intent(AppContextHolder.context, BleCommunicationService.class);
        // startForegroundService obliges the service to call startForeground soon after;
        // onStartCommand does this through showNotification.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            AppContextHolder.context.startForegroundService(intent);
        } else {
            AppContextHolder.context.startService(intent);
        }
    }

    public static void stop(Context context) {
        // Both checks make stop a no-op unless a bind has completed, since otherwise there is
        // nothing to unbind.
        if (getBleService() == null) {
            return;
        }
        if (serviceConnection == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.unbindService(serviceConnection);
            getBleService().stopSelf();
        }
    }

    public static void bind(Context context) {
        // Already bound: the existing instance is reused instead of opening a second connection.
        if (bleService != null) {
            bleService.reconnectAll();
            return;
        }
        serviceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
                Timber.i("bleService: %s", iBinder.getClass());
                // The cast requires the binder to be the service's LocalBinder, which holds when
                // the service runs in the same process.
                bleService = ((BleService.LocalBinder) iBinder).getService();
                bleService.reconnectAll();
            }

            @Override
            public void onServiceDisconnected(ComponentName componentName) {
                bleService = null;
            }
        };
        // BIND_AUTO_CREATE creates the service if it is not running, so bind works even without a
        // prior start.
        context.bindService(new Intent(context, BleCommunicationService.class), serviceConnection, Context.BIND_AUTO_CREATE);
    }

    public static BleService getBleService() {
        return bleService;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        Timber.i("bleService: %s", "onStartCommand");
        // On API 26+ the service goes foreground and asks not to be restarted if killed; below
        // that, START_STICKY asks the system to restart it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            showNotification();
            return Service.START_NOT_STICKY;
        } else {
            return Service.START_STICKY;
        }
    }

    private void showNotification() {
        startForeground(NotificationTool.ID_KEEP_ONGOING, NotificationTool.getInstance().showKeepOngoingNotification());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Timber.i("bleService: %s", "onDestroy");
        stopForeground(true);
        // Clearing the statics makes the next bind open a fresh connection rather than reuse a
        // destroyed instance.
        serviceConnection = null;
        bleService = null;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
        stopForeground(true);
        serviceConnection = null;
        bleService = null;
    }

    @Override
    protected DeviceRegistry<BleDevice> createDevicePool(ConnectionManager connectionManager) {
        // Every address in this service's pool becomes an IHereDevice.
        return new IHereDevicePool(connectionManager);
    }

    @Override
    public void reconnectAll() {
        Timber.i("bleService: %s", "reconnectAll");

        for (String address : DeviceSettings.getInstance().getAllAddresses()) {
            if (address == null) {
                continue;
            }

            BleDevice device = getDevicePool().getOrCreateDevice(address);
            // Devices that report having connected are left alone; only the others get
            // connectSafely.
            if (!device.isHasConnected()) {
                Timber.i("bleService: %s", "reconnect: " + address);
                device.connectSafely();
            }
        }
    }
}
