/*
 * Contract for a characteristic callback that takes bytes read from the device and reports an
 * object to a listener when reading completes.
 */
package us.tallerio.ckf.protocol;

import app.ble.characteristic.CharacteristicCallback;

public interface BleReadProtocol extends CharacteristicCallback {
    void onValueRead(byte[] value);
    void setOnBleReadCompleteListener(OnBleReadCompleteListener l);

    interface OnBleReadCompleteListener {
        void onBleReadComplete(Object object);
    }

}
