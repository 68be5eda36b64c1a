/*
 * Points the adapter at the alarm characteristic of the older vendor service; ALARM_ON and
 * ALARM_OFF are the single-byte values written there to switch the alarm.
 */
package us.tallerio.ckf.protocol;

import app.ble.characteristic.CharacteristicCallbackAdapter;

import java.util.UUID;

public class OldAlarmProtocol extends CharacteristicCallbackAdapter {

	public static final byte [] ALARM_ON = new byte[]{0x04};

	public static final byte [] ALARM_OFF = new byte[]{0x03};

	@Override
    public UUID getServiceUuid() {
		return UUID.fromString(IHereProfile.SERVICE_OLD);
	}

	@Override
	public UUID getCharacteristicUuid() {
		return UUID.fromString(IHereProfile.CHARACTERISTIC_OLD_ALARM);
	}

}
