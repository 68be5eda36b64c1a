/*
 * Base for one remote BLE device: holds its gatt, a connected flag and characteristic callbacks,
 * and reacts to events forwarded by address. Each device owns a background HandlerThread created
 * in onDeviceAdded, and connect, reconnect and delayed service discovery are posted to it and call
 * back into the ConnectionManager, so onDeviceAdded must run first. onConnectionChange clears
 * stuck tasks, starts discovery after a successful connect and tracks disconnects that follow each
 * other within a second. Read, write and notified values go to every callback whose UUID matches.
 */
package app.device;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Process;

import app.ble.characteristic.CharacteristicCallback;
import app.connect.ConnectionManager;
import app.log.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public abstract class BleDevice {

    /**
     * Characteristic callbacks matched by UUID; this class never adds to the list, so subclasses
     * fill it.
     */
    protected final List<CharacteristicCallback> protocols = new ArrayList<>();
    private final BluetoothDevice device;

    protected final ConnectionManager connectionManager;
    private Handler connectionHandler;
    private HandlerThread thread;
    private boolean hasConnected;
    protected BluetoothGatt gatt;
    private BluetoothAdapter bluetoothAdapter;

    /**
     * Time of the previous disconnect event; zero means none yet, so the first disconnect never
     * counts as rapid.
     */
    private long lastDisconnectTimestamp = 0;


    public BleDevice(ConnectionManager connectionManager, BluetoothDevice device) {
        this.connectionManager = connectionManager;
        this.device = device;
        this.bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
    }

    public ConnectionManager getConnectionManager() {
        return connectionManager;
    }

    public boolean isHasConnected() {
        return hasConnected;
    }

    public void setHasConnected(boolean hasConnected) {
        this.hasConnected = hasConnected;
    }

    public String getAddress() {
        return device.getAddress();
    }

    public String getName() {
        return device.getName();
    }

    public void setGatt(BluetoothGatt gatt) {
        this.gatt = gatt;
    }

    public BluetoothGatt getGatt() {
        return gatt;
    }

    public BluetoothDevice getDevice() {
        return device;
    }

    /**
     * Returns the first callback with a matching UUID, or null when none matches.
     */
    public CharacteristicCallback getProtocol(UUID characteristicUUID) {
        for (CharacteristicCallback protocol : protocols) {
            if (protocol.getCharacteristicUuid().equals(characteristicUUID)) {
                return protocol;
            }
        }
        return null;
    }

    public void connectSafely() {
        connectionHandler.post(new Runnable() {
            @Override
            public void run() {
                connectionManager.connect(BleDevice.this.getAddress(), false);
            }
        });
    }

    public void connectAutoSafely() {
        connectionHandler.post(new Runnable() {
            @Override
            public void run() {
                connectionManager.connect(BleDevice.this.getAddress(), true);
            }
        });
    }

    public void reconnectSafely() {
        connectionHandler.post(new Runnable() {
            @Override
            public void run() {
                connectionManager.reconnect(BleDevice.this.getAddress());
            }
        });
    }

    /**
     * Not posted to the handler: the gatt is closed on the calling thread straight away.
     */
    public void closeSafely() {
        connectionManager.disconnect(this.getAddress());
    }

    /**
     * 由上层调用去释放黏连的任务
     */
    public void clearTask() {
        this.connectionManager.clearTask(this.getAddress());
    }

    /**
     * 由上层调用去获取服务
     */
    public void discoverServices() {
        // The one-second delay runs on the device thread; onConnect and onDisconnect cancel it
        // while it is still pending.
        connectionHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                connectionManager.discoverServices(getAddress());
            }
        }, 1000);
    }

    public void onDeviceAdded() {
        thread = new HandlerThread(toString(), Process.THREAD_PRIORITY_BACKGROUND);
        thread.start();
        connectionHandler = new Handler(thread.getLooper());
    }

    public void onDeviceRemoved() {
        // quitSafely lets messages that are already due run but drops delayed ones, such as a
        // pending service discovery.
        thread.quitSafely();
        closeSafely();
    }

    public void onConnect() {
        // Drops connect or reconnect posts that are still waiting, so only the discovery scheduled
        // next remains.
        connectionHandler.removeCallbacksAndMessages(null);
        discoverServices();
    }

    public void onDisconnect(boolean requestReconnect) {
        connectionHandler.removeCallbacksAndMessages(null);
    }

    //底层连接通信底层连接状态改变时的回调
    public void onConnectionChange(final int status, final int newState) {
        //解除实际请求和发起请求之间黏连的任务
        clearTask();
        // With the adapter off, the gatt is closed and the event is ignored, so no reconnect
        // follows until reconnectAll, which connects the device again as it is no longer connected.
        if (bluetoothAdapter.getState() != BluetoothAdapter.STATE_ON) {
            closeSafely();
            setHasConnected(false);
            return;
        }
        Logger.i("1105 device[%s] status[%s] newState[%s]",
                getAddress(), status, newState);
        // Other combinations, such as connected with a failure status or an intermediate state,
        // only clear tasks.
        if (newState == BluetoothGatt.STATE_CONNECTED
                && status == BluetoothGatt.GATT_SUCCESS) {
            onConnect();
            this.setHasConnected(true);
        } else if (newState == BluetoothGatt.STATE_DISCONNECTED) {
            // Example: disconnects 600 ms apart give 600 / 1000 = 0, below 1, so the gatt is
            // closed and onDisconnect gets false; 1500 ms apart gives 1 and falls through.
            if (checkConnectionCrazy(lastDisconnectTimestamp)) {
                closeSafely();
                onDisconnect(false);
            } else if (isHasConnected()) {
                onDisconnect(true);
            }
            //间隔一秒之内就是疯狂链接断开检测
            lastDisconnectTimestamp = System.currentTimeMillis();
        }
    }

    /**
     * 连接过于疯狂的检查
     * 一秒都没保持下来不是疯狂链接断开是什么
     */
    private static boolean checkConnectionCrazy(long lastDisconnectTimestamp) {
        // Integer division floors to whole seconds, so any gap under 1000 ms counts as rapid.
        long time = (System.currentTimeMillis() - lastDisconnectTimestamp) / 1000L;
        return time < 1;
    }

    public void onServiceDiscovered(int status) {
        //清除黏连的任务
        clearTask();
    }

    /**
     * Empty hook for subclasses to override, as are the descriptor hooks below.
     */
    public void onRssi(int rssi, int status) {
    }

    public void onValueRead(UUID uuid, byte[] value, int status) {
        for (CharacteristicCallback protocol : protocols) {
            if (uuid.equals(protocol.getCharacteristicUuid())) {
                protocol.onUpdateValue(value, status);
            }
        }
    }

    public void onValueWrite(UUID uuid, byte[] value, int status) {
        for (CharacteristicCallback protocol : protocols) {
            if (uuid.equals(protocol.getCharacteristicUuid())) {
                protocol.onWriteValue(status);
            }
        }
    }

    public void onValueNotified(UUID uuid, byte[] value) {
        for (CharacteristicCallback protocol : protocols) {
            if (uuid.equals(protocol.getCharacteristicUuid())) {
                // Notifications carry no status, so callbacks are told the value arrived
                // successfully.
                protocol.onUpdateValue(value, BluetoothGatt.GATT_SUCCESS);
            }
        }
    }

    public void onDescriptorWrite(UUID uuid, UUID descriptorUuid, int status) {

    }

    public void onDescriptorRead(UUID uuid, UUID descriptorUuid, int status) {

    }
}
