/*
 * Collects the values read from the CS key data characteristic in the bootloader service, one per
 * entry of VALUES_CS_KEY_SETTINGS. Once the last one arrives, it hands the full set to the device,
 * which is both the state holder and the completion listener.
 */
package us.tallerio.ckf.ota.protocol;

import android.bluetooth.BluetoothGatt;
import android.util.SparseArray;

import app.ble.characteristic.CharacteristicCallback;

import java.util.UUID;

import us.tallerio.ckf.ota.OTADevice;
import us.tallerio.ckf.ota.OTAState;

public class ReadCSDataProtocol implements CharacteristicCallback {

    public interface ReadDataCompleteListener {

        void onReadDataComplete(SparseArray<byte[]> otaImageExtra);
    }

    /**
     * Key for the next stored value; it counts 0 to 3 and returns to 0 after each complete set.
     */
    private int readIndex = 0;
    private SparseArray<byte[]> otaImageExtra;
    private ReadDataCompleteListener completeListener;
    private OTADevice device;

    public ReadCSDataProtocol(OTADevice device) {
        otaImageExtra = new SparseArray<>(4);
        this.device = device;
        completeListener = device;
    }

    @Override
    public UUID getServiceUuid() {
        return OTAProfile.SERVICE_MODE_BOOTLOADER;
    }

    @Override
    public UUID getCharacteristicUuid() {
        return OTAProfile.CHARACTERISTIC_CS_KEY_DATA;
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
        // A failed read keeps readIndex and the values stored so far.
        if (status != BluetoothGatt.GATT_SUCCESS) {
            device.setOtaState(OTAState.STATE_ERROR);
            return;
        }

        otaImageExtra.put(readIndex++, value);
        // After the fourth value readIndex is 4, which equals the array length of 4, so the set is
        // complete.
        if (readIndex == OTAProfile.VALUES_CS_KEY_SETTINGS.length) { //read all data.
            if (completeListener != null) {
                // The listener receives the same SparseArray instance that the next round
                // overwrites in place.
                completeListener.onReadDataComplete(otaImageExtra);
            }
            readIndex = 0; // for the next read.
        }
    }

    @Override
    public void onWriteValue(int status) {

    }

    public long getLastUpdateTime() {
        return 0;
    }
}
