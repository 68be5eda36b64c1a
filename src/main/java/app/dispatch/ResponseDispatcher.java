/*
 * Routes BLE events from the response handler to the registered device with the event's address.
 * Connection and discovery events go to the device, which clears its stuck tasks, while read,
 * write, descriptor and RSSI results first advance the connection manager's request queue and then
 * reach the device. A null event is dropped, MTU changes are ignored, an unlisted type throws, and
 * an unknown address is logged and dropped. setDeviceManager must be called before the first
 * event.
 */
package app.dispatch;

import app.ble.event.BleEvent;
import app.device.BleDevice;
import app.device.DeviceRegistry;
import app.log.Logger;

import java.util.UUID;

public class ResponseDispatcher {

    /**
     * Package-private registry used for every lookup; it stays null until setDeviceManager runs.
     */
    DeviceRegistry deviceManager;

    public void setDeviceManager(DeviceRegistry deviceManager) {
        this.deviceManager = deviceManager;
    }

    public void dispatch(BleEvent event) {
        if (event == null) {
            return;
        }
        // Reads the event's public fields and passes on only those each case needs.
        switch (event.type) {
            case CONNECTION_STATE:
                handleConnectionChange(event.address, event.status, event.newState);
                break;
            case SERVICE_DISCOVERED:
                handleServiceDiscovered(event.address, event.status);
                break;
            case VALUE_READ:
                handleValueRead(event.address, event.uuid, event.value, event.status);
                break;
            case VALUE_WRITE:
                handleValueWrite(event.address, event.uuid, event.value, event.status);
                break;
            case VALUE_NOTIFIED:
                handleValueNotified(event.address, event.uuid, event.value);
                break;
            case DESCRIPTOR_READ:
                handleDescriptorRead(event.address, event.uuid, event.descriptorUuid, event.status);
                break;
            case DESCRIPTOR_WRITE:
                handleDescriptorWrite(event.address, event.uuid, event.descriptorUuid, event.status);
                break;
            case RSSI:
                handleRssi(event.address, event.rssi, event.status);
                break;
            case MTU_CHANGED:
                // MTU changes are consumed here, with no device callback and no queue advance.
                break;
            default:
                // Throws for any enum constant not listed above, so adding a type without a case
                // fails when the first such event arrives.
                throw new TypeNotPresentException("response type not recognised: " + event.type.name(), null);
        }
    }

    private void handleConnectionChange(String address, int status, int newState) {
        BleDevice device = deviceManager.get(address);
        if (device == null) {
            Logger.w("onConnectionChange %s device is null", address);
            return;
        }
        // Connection changes do not call runTasks here; the device's clearTask resets the queue
        // instead.
        device.onConnectionChange(status, newState);
    }

    private void handleServiceDiscovered(String address, int status) {
        BleDevice device = deviceManager.get(address);
        if (device == null) {
            Logger.w("onServiceDiscovered %s device is null", address);
            return;
        }
        // Discovery results likewise reach the queue only through the device's clearTask.
        device.onServiceDiscovered(status);
    }

    private void handleValueNotified(String address, UUID uuid, byte[] value) {
        BleDevice device = deviceManager.get(address);
        if (device == null) {
            Logger.w("onValueNotify %s device is null", address);
            return;
        }
        // Notifications are the one value event that does not call runTasks.
        device.onValueNotified(uuid, value);
    }

    private void handleValueRead(String address, UUID uuid, byte[] value, int status) {
        BleDevice device = deviceManager.get(address);
        if (device == null) {
            Logger.w("onNewValue %s device is null", address);
            return;
        }
        // Advancing first lets the next queued request start before the device handles this
        // result; the handlers below keep the same order.
        device.getConnectionManager().runTasks();
        device.onValueRead(uuid, value, status);
    }

    private void handleValueWrite(String address, UUID uuid, byte[] value, int status) {
        BleDevice device = deviceManager.get(address);
        if (device == null) {
            Logger.w("onValueWrite %s device is null", address);
            return;
        }
        device.getConnectionManager().runTasks();
        device.onValueWrite(uuid, value, status);
    }

    private void handleDescriptorRead(String address, UUID uuid, UUID descriptorUuid, int status) {
        BleDevice device = deviceManager.get(address);
        if (device == null) {
            Logger.w("onDescriptorRead %s device is null", address);
            return;
        }
        device.getConnectionManager().runTasks();
        device.onDescriptorRead(uuid, descriptorUuid, status);
    }

    private void handleDescriptorWrite(String address, UUID uuid, UUID descriptorUuid, int status) {
        BleDevice device = deviceManager.get(address);
        if (device == null) {
            Logger.w("onDescriptorWrite %s device is null", address);
            return;
        }
        device.getConnectionManager().runTasks();
        device.onDescriptorWrite(uuid, descriptorUuid, status);
    }

    private void handleRssi(String address, int rssi, int status) {
        BleDevice device = deviceManager.get(address);
        if (device == null) {
            Logger.w("onRssi %s device is null", address);
            return;
        }
        device.getConnectionManager().runTasks();
        device.onRssi(rssi, status);
    }
}
