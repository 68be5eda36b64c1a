package us.tallerio.ckf.protocol;

import app.ble.characteristic.CharacteristicCallbackAdapter;

import java.util.UUID;

/**
 * The button of older devices, notified on the older service.
 */
public class OldClickProtocol extends CharacteristicCallbackAdapter {

	@Override
	public UUID getServiceUuid() {
		return UUID.fromString(IHereProfile.SERVICE_OLD);
	}

	@Override
	public UUID getCharacteristicUuid() {
		return UUID.fromString(IHereProfile.CHARACTERISTIC_OLD_NOTIFICATION);
	}

	@Override
	public boolean canNotify() {
		return true;
	}

}
