/*
 * Drives the image data loop on the data-transfer characteristic: each successful write callback
 * calls writeOTAData again and marks the device STATE_TRANSFERRING, while a failed write sets the
 * error state.
 */
package us.tallerio.ckf.ota.protocol;

import android.bluetooth.BluetoothGatt;

import app.ble.characteristic.CharacteristicCallback;

import java.util.UUID;

import us.tallerio.ckf.ota.OTADevice;
import us.tallerio.ckf.ota.OTAState;

public class WriteOTAProtocol implements CharacteristicCallback {

    private OTADevice device;

    public WriteOTAProtocol(OTADevice device) {
        this.device = device;
    }

    @Override
    public UUID getServiceUuid() {
        return OTAProfile.SERVICE_MODE_BOOTLOADER;
    }

    @Override
    public UUID getCharacteristicUuid() {
        return OTAProfile.CHARACTERISTIC_DATA_TRANSFER;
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
        // On failure no further writeOTAData call is made from here, so the loop driven by these
        // callbacks stops.
        if (status != BluetoothGatt.GATT_SUCCESS) {
            device.setOtaState(OTAState.STATE_ERROR);
        } else {
            device.getOtaFucker().writeOTAData();
            // The state is set after writeOTAData returns, on every successful write.
            device.setOtaState(OTAState.STATE_TRANSFERRING);
        }
    }

    public long getLastUpdateTime() {
        return 0;
    }
}
