/*
 * Describes the standard Bluetooth Immediate Alert service and its Alert Level characteristic as a
 * write-only target; the byte arrays are the level values to write, and write or update results
 * are ignored.
 */
package us.tallerio.ckf.protocol;

import app.ble.characteristic.CharacteristicCallback;

import java.util.UUID;

public class ImmediateAlertProtocol implements CharacteristicCallback {

	//format: uint8, value reference 1byte
	public static final byte[] HIGH_LEVEL_ALERT = new byte[]{0x02};
	public static final byte[] MILD_LEVEL_ALERT = new byte[]{0x01};
	public static final byte[] NO_ALERT = new byte[]{0x00};

	@Override
	public UUID getServiceUuid() {
		return UUID.fromString("00001802-0000-1000-8000-00805f9b34fb");
	}

	@Override
	public UUID getCharacteristicUuid() {
		return UUID.fromString("00002a06-0000-1000-8000-00805f9b34fb");
	}

	/**
	 * Always 0, since nothing here is read or notified.
	 */
	public long getLastUpdateTime() {
		return 0;
	}

	/**
	 * Only plain writes are allowed; reliable writes, reads and notifications all report false.
	 */
	public boolean canWrite() {
		return true;
	}

	public boolean canReliableWrite() {
		return false;
	}

	public boolean canRead() {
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

	}

}
