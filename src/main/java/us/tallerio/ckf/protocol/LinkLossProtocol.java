package us.tallerio.ckf.protocol;

import app.ble.characteristic.CharacteristicCallbackAdapter;

import java.util.UUID;

/**
 * Standard Link Loss service: the alert level the device sounds when the link drops.
 */
public class LinkLossProtocol extends CharacteristicCallbackAdapter {

	public static final byte[] HIGH_LEVEL_ALERT = new byte[]{0x02};
	public static final byte[] NO_ALERT = new byte[]{0x00};

	@Override
	public UUID getServiceUuid() {
		return UUID.fromString("00001803-0000-1000-8000-00805f9b34fb");
	}

	@Override
	public UUID getCharacteristicUuid() {
		return UUID.fromString("00002a06-0000-1000-8000-00805f9b34fb");
	}

	@Override
	public boolean canWrite() {
		return true;
	}

}
