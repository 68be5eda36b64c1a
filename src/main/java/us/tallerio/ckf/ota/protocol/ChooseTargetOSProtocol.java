/*
 * Reacts to the result of a write to the choose-OS characteristic in the bootloader service. A
 * device whose image is created moves to the target-set state, and the transfer step starts
 * through getOtaFucker().
 */
package us.tallerio.ckf.ota.protocol;

import android.bluetooth.BluetoothGatt;

import app.ble.characteristic.CharacteristicCallback;

import java.util.UUID;

import us.tallerio.ckf.ota.OTADevice;
import us.tallerio.ckf.ota.OTAState;

public class ChooseTargetOSProtocol implements CharacteristicCallback {

    private OTADevice device;

    public ChooseTargetOSProtocol(OTADevice device) {
        this.device = device;
    }

    @Override
    public UUID getServiceUuid() {
        return OTAProfile.SERVICE_MODE_BOOTLOADER;
    }

    @Override
    public UUID getCharacteristicUuid() {
        return OTAProfile.CHARACTERISTIC_CHOOSE_OS;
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
        // GATT_REQUEST_NOT_SUPPORTED counts as success here, so only other non-success statuses
        // put the device into the error state.
        if (status != BluetoothGatt.GATT_SUCCESS && status != BluetoothGatt.GATT_REQUEST_NOT_SUPPORTED) {
            device.setOtaState(OTAState.STATE_ERROR);
        } else {
            // A successful write in any state other than STATE_IMAGE_CREATED changes nothing.
            if (device.getOtaState() == OTAState.STATE_IMAGE_CREATED) {
                device.setOtaState(OTAState.STATE_TARGET_SET);
                // The state is already STATE_TARGET_SET when TransferStateInProgress runs.
                device.getOtaFucker().TransferStateInProgress();
            }
        }
    }

    public long getLastUpdateTime() {
        return 0;
    }
}
