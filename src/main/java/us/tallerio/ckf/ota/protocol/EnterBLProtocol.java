/*
 * Handles the write result on the choose-OS characteristic of the normal-mode service; a success
 * moves a device from STATE_SUPPORT_OTA to STATE_ENTER_BL_COMPLETE, and a failure sets the error
 * state.
 */
package us.tallerio.ckf.ota.protocol;

import android.bluetooth.BluetoothGatt;

import app.ble.characteristic.CharacteristicCallback;

import java.util.UUID;

import us.tallerio.ckf.ota.OTADevice;
import us.tallerio.ckf.ota.OTAState;

public class EnterBLProtocol implements CharacteristicCallback {

    private OTADevice device;

    public EnterBLProtocol(OTADevice device) {
        this.device = device;
    }

    @Override
    public UUID getServiceUuid() {
        return OTAProfile.SERVICE_MODE_NORMAL;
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
        // As with the bootloader-side choose-OS handler, GATT_REQUEST_NOT_SUPPORTED is accepted as
        // success; any other failure sets the error state and returns.
        if (status != BluetoothGatt.GATT_SUCCESS && status != BluetoothGatt.GATT_REQUEST_NOT_SUPPORTED) {
            device.setOtaState(OTAState.STATE_ERROR);
            return;
        }

        // Only STATE_SUPPORT_OTA advances; in any other state a successful write leaves the state
        // alone.
        if (device.getOtaState() == OTAState.STATE_SUPPORT_OTA) {
            device.setOtaState(OTAState.STATE_ENTER_BL_COMPLETE);
        }
    }

    public long getLastUpdateTime() {
        return 0;
    }
}
