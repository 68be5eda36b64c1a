/*
 * Contract for a characteristic callback that takes notified bytes and hands a resulting object to
 * one listener.
 */
package us.tallerio.ckf.protocol;

import app.ble.characteristic.CharacteristicCallback;

public interface BleNotifyProtocol extends CharacteristicCallback {
    void onValueNotify(byte[] value);
    void setOnBleNotifyListener(OnBleNotifyListener l);

    interface OnBleNotifyListener {
        void onBleNotify(Object object);
    }

}
