/*
 * Marks the firmware revision characteristic as readable. On a successful read it converts the
 * bytes with IHereUtil.fwVersion and passes the result to the listener.
 */
package us.tallerio.ckf.protocol;

import android.bluetooth.BluetoothGatt;

import app.ble.characteristic.CharacteristicCallbackAdapter;

import java.util.UUID;

import us.tallerio.ckf.IHereUtil;

/**
 * Device Information service, firmware revision string, handed on as a String.
 */
public class FirmwareProtocol extends CharacteristicCallbackAdapter implements BleReadProtocol {

	private OnBleReadCompleteListener listener;

	@Override
	public UUID getServiceUuid() {
		return UUID.fromString("0000180a-0000-1000-8000-00805f9b34fb");
	}

	@Override
	public UUID getCharacteristicUuid() {
		return UUID.fromString("00002a28-0000-1000-8000-00805f9b34fb");
	}

	@Override
	public boolean canRead() {
		return true;
	}

	@Override
	public void onUpdateValue(byte[] value, int status) {
		// Only the status is checked; a successful read hands its bytes to fwVersion whatever
		// their length.
		if (status == BluetoothGatt.GATT_SUCCESS) {
			onValueRead(value);
		}
	}

	@Override
	public void onValueRead(byte[] value) {
		// With no listener set, the read result is discarded.
		if (listener != null) {
			listener.onBleReadComplete(IHereUtil.fwVersion(value));
		}
	}

	@Override
	public void setOnBleReadCompleteListener(OnBleReadCompleteListener l) {
		this.listener = l;
	}

}
