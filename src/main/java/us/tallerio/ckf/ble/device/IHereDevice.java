/*
 * Models one connected tag on top of the generic BleDevice, putting seven protocol objects into
 * the inherited protocols list. On connect it saves the device to DeviceSettings. After service
 * discovery it enables notifications on each protocol that can notify and writes the saved
 * separation-alarm level. Only when that write succeeds does the device become operable and
 * announce itself as connected. Read values are stored in settings and posted, notifications go to
 * the function selector, and both are tracked for analytics. On disconnect it becomes inoperable
 * and, if still saved, starts reconnecting.
 */
package us.tallerio.ckf.ble.device;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;

import app.ble.characteristic.CharacteristicCallback;
import app.connect.ConnectionManager;
import app.device.BleDevice;
import app.ble.request.GattOperationRequest;
import app.ble.request.GattTaskRequest;
import app.ble.request.callback.RequestCallback;

import de.greenrobot.event.EventBus;

import java.util.UUID;

import us.tallerio.context.ByteUtil;
import us.tallerio.ckf.ble.event.BleStateEvent;
import us.tallerio.ckf.ble.event.BleValueReadEvent;
import us.tallerio.ckf.ble.ss.FunctionSelectorStore;
import us.tallerio.ckf.device.BleDeviceSettingItem;
import us.tallerio.ckf.device.DeviceSettings;
import us.tallerio.ckf.findihere.FindIhere;
import us.tallerio.ckf.protocol.BatteryProtocol;
import us.tallerio.ckf.protocol.BleNotifyProtocol;
import us.tallerio.ckf.protocol.BleReadProtocol;
import us.tallerio.ckf.protocol.ClickProtocol;
import us.tallerio.ckf.protocol.FirmwareProtocol;
import us.tallerio.ckf.protocol.ImmediateAlertProtocol;
import us.tallerio.ckf.protocol.LinkLossProtocol;
import us.tallerio.ckf.protocol.OldAlarmProtocol;
import us.tallerio.ckf.protocol.OldClickProtocol;
import us.tallerio.ckf.tracking.impl.AmplitudeTracker;
import us.tallerio.ckf.tracking.impl.logic.BluetoothConnectedEvent;
import us.tallerio.ckf.tracking.impl.logic.BluetoothDisconnectedEvent;
import us.tallerio.ckf.tracking.impl.logic.BluetoothValueReceivedEvent;
import us.tallerio.ckf.tracking.impl.logic.BluetoothValueSentEvent;

public class IHereDevice extends BleDevice {

    /**
     * Each protocol is added to the protocols list in the constructor, where getProtocol and
     * registerNotificationProtocols look them up.
     */
    private final ImmediateAlertProtocol immediateAlertProtocol = new ImmediateAlertProtocol();
    private final OldAlarmProtocol oldAlarmProtocol = new OldAlarmProtocol();
    private final ClickProtocol clickProtocol = new ClickProtocol();
    private final OldClickProtocol oldClickProtocol = new OldClickProtocol();
    private final BatteryProtocol batteryProtocol = new BatteryProtocol();
    private final LinkLossProtocol linkLossProtocol = new LinkLossProtocol();
    private final FirmwareProtocol firmwareProtocol = new FirmwareProtocol();
    /**
     * Stays false from connect until the separation-alarm write in defaultOffSeparationAlarm
     * succeeds, and is reset on every disconnect and service discovery.
     */
    private boolean operable;
    /**
     * Latest value reported through onRssi.
     */
    private int rssi;

    public IHereDevice(ConnectionManager connectionManager, BluetoothDevice bluetoothDevice) {
        super(connectionManager, bluetoothDevice);
        protocols.add(immediateAlertProtocol);
        protocols.add(oldAlarmProtocol);
        protocols.add(clickProtocol);
        protocols.add(oldClickProtocol);
        protocols.add(batteryProtocol);
        protocols.add(linkLossProtocol);
        protocols.add(firmwareProtocol);
    }

    public boolean isOperable() {
        return operable;
    }

    public void setOperable(boolean operable) {
        this.operable = operable;
    }

    @Override
    public void onConnect() {
        super.onConnect();
        // Saving on connect adds the address to the settings that onDisconnect checks before
        // reconnecting.
        persistDevice();
        // Connected does not yet mean operable; services must still be discovered and the alarm
        // level written.
        setOperable(false);
        AmplitudeTracker.getInstance().event(new BluetoothConnectedEvent(getAddress()));
    }

    @Override
    public void onDisconnect(boolean unexpected) {
        super.onDisconnect(unexpected);
        setOperable(false);
        FindIhere.getInstance().onConnectionStateChanged(this, false);
        AmplitudeTracker.getInstance().event(new BluetoothDisconnectedEvent(getAddress()));
        EventBus.getDefault().post(new BleStateEvent(getAddress(), false));

        // Only saved devices reconnect: an unexpected drop uses reconnectSafely and an expected
        // one uses connectAutoSafely.
        if (DeviceSettings.getInstance().hasItem(getAddress())) {
            if (unexpected) {
                reconnectSafely();
            } else {
                connectAutoSafely();
            }
        }
    }

    @Override
    public void onServiceDiscovered(int status) {
        super.onServiceDiscovered(status);
        setOperable(false);
        // The find button is disabled until setup finishes in defaultOffSeparationAlarm.
        EventBus.getDefault().post(new IHereFindButtonStateEvent(false));

        // Notification requests are queued before the alarm write.
        registerNotificationProtocols();

        defaultOffSeparationAlarm();
    }

    private void registerNotificationProtocols() {
        // Client characteristic configuration descriptor
        UUID descriptorUuid = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
        // Each notifying protocol gets ENABLE_NOTIFICATION_VALUE written to its descriptor;
        // onDescriptorWrite then turns on local notification delivery.
        for (CharacteristicCallback protocol : protocols) {
            if (!protocol.canNotify()) continue;

            GattOperationRequest notifyRequest = new GattOperationRequest(gatt, protocol, descriptorUuid, BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            connectionManager.submitTask(notifyRequest);
        }
    }

    private void persistDevice() {
        BleDeviceSettingItem item = new BleDeviceSettingItem(getAddress(), getItemName(getName()), System.currentTimeMillis());
        DeviceSettings.getInstance().addItemIfNew(item);
    }

    /**
     * Numbers the name by the saved-item count plus one, so with two saved items a null name gives
     * "iHere 3". "iHere".contains(name) is true when name is a substring of "iHere", such as
     * "iHere" or "Here"; other names give "Car Key 3".
     */
    private String getItemName(String name) {
        if (name == null) {
            return "iHere " + (DeviceSettings.getInstance().getAll().size() + 1);
        } else if ("iHere".contains(name)) {
            return "iHere " + (DeviceSettings.getInstance().getAll().size() + 1);
        } else {
            return "Car Key " + (DeviceSettings.getInstance().getAll().size() + 1);
        }
    }

    private void defaultOffSeparationAlarm() {
        BleDeviceSettingItem currDeviceInfo = DeviceSettings.getInstance().getItem(getAddress());
        // With no saved item, the alarm is written as off.
        boolean separationAlarmOn = currDeviceInfo != null ? currDeviceInfo.isSeparationAlarmOn() : false;

        GattTaskRequest request = new GattOperationRequest(gatt, linkLossProtocol, separationAlarmOn ? LinkLossProtocol.HIGH_LEVEL_ALERT : LinkLossProtocol.NO_ALERT);
        request.setCallback(new RequestCallback() {
            @Override
            public void onSuccess() {
                FindIhere.getInstance().onConnectionStateChanged(IHereDevice.this, true);
                EventBus.getDefault().post(new BleStateEvent(getAddress(), true));
                setOperable(true);
                EventBus.getDefault().post(new IHereFindButtonStateEvent(true));
            }

            @Override
            public void onFailure() {
            }
        });
        connectionManager.submitTask(request);
    }

    @Override
    public void onRssi(int rssi, int status) {
        super.onRssi(rssi, status);
        this.rssi = rssi;
    }

    @Override
    public void onValueRead(UUID characteristicUuid, byte[] value, int status) {
        // A value for an unknown characteristic, or one arriving without a GATT connection, is
        // dropped before any protocol sees it.
        CharacteristicCallback protocol = getProtocol(characteristicUuid);
        if (protocol == null) return;
        if (gatt == null) return;

        protocol.onUpdateValue(value, status);

        // The value that is stored, posted and tracked comes from the characteristic object on the
        // GATT, not from the value parameter.
        BluetoothGattService service = gatt.getService(protocol.getServiceUuid());
        if (service == null) return;

        BluetoothGattCharacteristic characteristic = service.getCharacteristic(protocol.getCharacteristicUuid());
        if (characteristic == null) return;
        DeviceSettings.getInstance().onNewDeviceInfo(getAddress(), characteristic.getUuid(), characteristic.getValue());
        EventBus.getDefault().post(new BleValueReadEvent(getAddress(), characteristic.getUuid(), characteristic.getValue()));

        trackValueReceived(gatt, characteristic);
    }

    @Override
    public void onValueNotified(UUID characteristicUuid, byte[] value) {

        CharacteristicCallback protocol = getProtocol(characteristicUuid);
        if (protocol == null) return;

        // Notifications have no status, so GATT_SUCCESS is passed.
        protocol.onUpdateValue(value, BluetoothGatt.GATT_SUCCESS);

        // Notifications trigger this device's app action through the function selector, keyed by
        // characteristic UUID.
        FunctionSelectorStore.getInstance().getSelector().selectFunction(this, characteristicUuid);

        trackValueReceived(gatt, characteristicUuid, value);
    }

    @Override
    public void onDescriptorWrite(UUID characteristicUuid, UUID descriptorUuid, int status) {
        super.onDescriptorWrite(characteristicUuid, descriptorUuid, status);
        // Only writes to the notification descriptor enable local delivery; other descriptor
        // writes go only to the superclass.
        if (descriptorUuid.toString().equalsIgnoreCase("00002902-0000-1000-8000-00805f9b34fb")) {

            CharacteristicCallback protocol = getProtocol(characteristicUuid);
            if (protocol == null) return;
            if (gatt == null) return;

            BluetoothGattService service = gatt.getService(protocol.getServiceUuid());
            if (service == null) return;

            BluetoothGattCharacteristic characteristic = service.getCharacteristic(characteristicUuid);
            if (characteristic == null) return;

            // Enables local delivery on the Android side; without it the platform does not pass
            // notifications for this characteristic to the callback.
            gatt.setCharacteristicNotification(characteristic, true);
        }
    }

    private void trackValueReceived(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        AmplitudeTracker.getInstance().event(new BluetoothValueReceivedEvent(getAddress(), characteristic.getUuid().toString(), ByteUtil.toHexString(characteristic.getValue())));
    }

    private void trackValueReceived(BluetoothGatt gatt, UUID characteristicUuid, byte[] value) {
        AmplitudeTracker.getInstance().event(new BluetoothValueReceivedEvent(getAddress(), characteristicUuid.toString(), ByteUtil.toHexString(value)));
    }

    private void trackValueSent(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        AmplitudeTracker.getInstance().event(new BluetoothValueSentEvent(getAddress(), characteristic.getUuid().toString(), ByteUtil.toHexString(characteristic.getValue())));
    }

    public void middleAlert() {
        GattOperationRequest request = new GattOperationRequest(gatt, immediateAlertProtocol, ImmediateAlertProtocol.HIGH_LEVEL_ALERT);
        connectionManager.submitTask(request);
    }

    public void battery(BleReadProtocol.OnBleReadCompleteListener listener) {
        GattOperationRequest request = new GattOperationRequest(gatt, batteryProtocol);
        connectionManager.submitTask(request);
        // The listener is stored on the battery protocol, which calls it when a battery value
        // arrives.
        batteryProtocol.setOnBleReadCompleteListener(listener);
    }

    /**
     * Queues a read without replacing any listener set earlier by battery().
     */
    public void readBattery() {
        GattOperationRequest request = new GattOperationRequest(gatt, batteryProtocol);
        connectionManager.submitTask(request);
    }

    public void setOnBleClickListener(BleNotifyProtocol.OnBleNotifyListener listener) {
        clickProtocol.setOnBleNotifyListener(listener);
    }

    public void readFirmware(BleReadProtocol.OnBleReadCompleteListener listener) {
        GattOperationRequest request = new GattOperationRequest(gatt, firmwareProtocol);
        connectionManager.submitTask(request);
        firmwareProtocol.setOnBleReadCompleteListener(listener);
    }

    public void readFirmware() {
        GattOperationRequest request = new GattOperationRequest(gatt, firmwareProtocol);
        connectionManager.submitTask(request);
    }

    public void toggleImmediateAlert(boolean on) {
        // Writes the same on/off state through both the immediate-alert and the old alarm
        // protocol, as two separately queued tasks.
        GattOperationRequest request = new GattOperationRequest(gatt, immediateAlertProtocol, on ? ImmediateAlertProtocol.HIGH_LEVEL_ALERT : ImmediateAlertProtocol.NO_ALERT);
        connectionManager.submitTask(request);

        GattOperationRequest oldAlarmRequest = new GattOperationRequest(gatt, oldAlarmProtocol, on ? OldAlarmProtocol.ALARM_ON : OldAlarmProtocol.ALARM_OFF);
        connectionManager.submitTask(oldAlarmRequest);
    }

    public void toggleLinkLossAlarm(boolean on) {
        // Uses the same levels as defaultOffSeparationAlarm, but has no completion callback.
        GattOperationRequest request = new GattOperationRequest(gatt, linkLossProtocol, on ? LinkLossProtocol.HIGH_LEVEL_ALERT : LinkLossProtocol.NO_ALERT);
        connectionManager.submitTask(request);
    }
}
