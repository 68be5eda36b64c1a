/*
 * Marks the Battery Level characteristic as readable and turns a successful read into an Integer
 * percentage for the listener set through setOnBleReadCompleteListener.
 */
package us.tallerio.ckf.protocol;

import android.bluetooth.BluetoothGatt;

import app.ble.characteristic.CharacteristicCallbackAdapter;

import java.util.UUID;

/**
 * Standard Battery service: the level is one byte, a percentage, handed on as an Integer.
 */
public class BatteryProtocol extends CharacteristicCallbackAdapter implements BleReadProtocol {

	private OnBleReadCompleteListener listener;

	@Override
	public UUID getServiceUuid() {
		return UUID.fromString("0000180f-0000-1000-8000-00805f9b34fb");
	}

	@Override
	public UUID getCharacteristicUuid() {
		return UUID.fromString("00002a19-0000-1000-8000-00805f9b34fb");
	}

	@Override
	public boolean canRead() {
		return true;
	}

	@Override
	public void onUpdateValue(byte[] value, int status) {
		// Failed or empty reads stop here, which is what lets onValueRead index value[0] without a
		// check of its own.
		if (status == BluetoothGatt.GATT_SUCCESS && value != null && value.length > 0) {
			onValueRead(value);
		}
	}

	@Override
	public void onValueRead(byte[] value) {
		// With no listener set, the level is discarded.
		if (listener != null) {
			// Masking turns the signed byte into an unsigned value: 0x64 gives 100, and a byte of
			// -1 would give 255 rather than -1.
			listener.onBleReadComplete(value[0] & 0xff);
		}
	}

	@Override
	public void setOnBleReadCompleteListener(OnBleReadCompleteListener l) {
		this.listener = l;
	}

}
