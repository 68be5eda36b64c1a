/*
 * Watches writes to the CS key settings characteristic in the bootloader service and reacts only
 * to failure, putting the device into the error state; a successful write changes no state here.
 */
package us.tallerio.ckf.ota.protocol;

import android.bluetooth.BluetoothGatt;

import app.ble.characteristic.CharacteristicCallback;

import java.util.UUID;

import us.tallerio.ckf.ota.OTADevice;
import us.tallerio.ckf.ota.OTAState;

public class SetCSKeyProtocol implements CharacteristicCallback {

    private OTADevice device;

    public SetCSKeyProtocol(OTADevice device) {
        this.device = device;
    }

    @Override
    public UUID getServiceUuid() {
        return OTAProfile.SERVICE_MODE_BOOTLOADER;
    }

    @Override
    public UUID getCharacteristicUuid() {
        return OTAProfile.CHARACTERISTIC_CS_KEY_SETTINGS;
    }

    public boolean canRead() {
        return false;
    }

    public boolean canWrite() {
        return false;
    }

    public boolean canReliableWrite() {
        return false;
    }

    @Override
    public boolean canNotify() {
        return false;
    }

    @Override
    public void onUpdateValue(byte[] value, int status) {

    }

    @Override
    public void onWriteValue(int status) {
        // Unlike the choose-OS handlers, GATT_REQUEST_NOT_SUPPORTED is treated as a failure here.
        if (status != BluetoothGatt.GATT_SUCCESS) {
            device.setOtaState(OTAState.STATE_ERROR);
        }
    }

    public long getLastUpdateTime() {
        return 0;
    }
}
