/*
 * Handles the bootloader transfer-state characteristic. Reads are only logged as hex. Each
 * successful write either marks the transfer finished or starts sending image data, depending on
 * whether getOtaFucker() reports data already transferred. A failing status on either a read or a
 * write sets the error state.
 */
package us.tallerio.ckf.ota.protocol;

import android.bluetooth.BluetoothGatt;

import us.tallerio.context.ByteUtil;
import app.ble.characteristic.CharacteristicCallback;
import app.log.Logger;

import java.util.UUID;

import us.tallerio.ckf.ota.OTADevice;
import us.tallerio.ckf.ota.OTAFucker;
import us.tallerio.ckf.ota.OTAState;

public class TransferStateProtocol implements CharacteristicCallback {

    private OTADevice device;

    public TransferStateProtocol(OTADevice device) {
        this.device = device;
    }

    @Override
    public UUID getServiceUuid() {
        return OTAProfile.SERVICE_MODE_BOOTLOADER;
    }

    @Override
    public UUID getCharacteristicUuid() {
        return OTAProfile.CHARACTERISTIC_TRANSFER_STATE;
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
        if (status != BluetoothGatt.GATT_SUCCESS) {
            device.setOtaState(OTAState.STATE_ERROR);
            return;
        }

        // A successful read changes no state.
        Logger.log("aaaa" + ByteUtil.toHexString(value));
    }

    @Override
    public void onWriteValue(int status) {
        if (status != BluetoothGatt.GATT_SUCCESS) {
            device.setOtaState(OTAState.STATE_ERROR);
            return;
        }

        // The helper is fetched from the device on each callback rather than stored.
        OTAFucker otaFucker = device.getOtaFucker();
        // If data has already been transferred, the device goes to STATE_TRANS_FINISH. Otherwise
        // writeOTAData starts the data writes, and the state becomes STATE_TRANS_READY only after
        // that call returns.
        if (otaFucker.hasTransferOTAData()) {
            device.setOtaState(OTAState.STATE_TRANS_FINISH);
        } else {
            otaFucker.writeOTAData();
            device.setOtaState(OTAState.STATE_TRANS_READY);
        }
    }

    public long getLastUpdateTime() {
        return 0;
    }
}
