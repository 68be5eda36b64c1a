/*
 * Reads the OTA version characteristic in the normal-mode service and reports to the device, as
 * SupportOTAListener, whether the value decodes to 6. Status 0x89 starts a fresh support query
 * instead of a report, and any other failure sets the error state.
 */
package us.tallerio.ckf.ota.protocol;

import android.bluetooth.BluetoothGatt;

import app.ble.characteristic.CharacteristicCallback;

import java.math.BigInteger;
import java.util.UUID;

import us.tallerio.ckf.ota.OTADevice;
import us.tallerio.ckf.ota.OTAState;

public class SupportOTAProtocol implements CharacteristicCallback {

    public interface SupportOTAListener {

        void onSupportOTA(boolean supportOTA);
    }

    private OTADevice device;
    private SupportOTAListener supportOTAListener;

    public SupportOTAProtocol(OTADevice device) {
        this.device = device;
        this.supportOTAListener = device;
    }

    @Override
    public UUID getServiceUuid() {
        return OTAProfile.SERVICE_MODE_NORMAL;
    }

    @Override
    public UUID getCharacteristicUuid() {
        return OTAProfile.CHARACTERISTIC_OTA_VERSION;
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
        if (status == 0x89 /* status 137: query OTA support again */) {
            device.getOtaFucker().isSupportOTA();
            // The new query reports support when it answers.
            return;
        } else if (status != BluetoothGatt.GATT_SUCCESS) {
            device.setOtaState(OTAState.STATE_ERROR);
            return;
        }

        // new BigInteger(value) reads the bytes as a big-endian signed number. So {0x06} and
        // {0x00, 0x06} give true, while {0x06, 0x00} gives 1536 and false. intValue keeps only the
        // low 32 bits; null gives false, and an empty array makes the constructor throw.
        supportOTAListener.onSupportOTA(value != null && new BigInteger(value).intValue() == 0x0006);
    }

    @Override
    public void onWriteValue(int status) {

    }

    public long getLastUpdateTime() {
        return 0;
    }
}
