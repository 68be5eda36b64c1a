/*
 * Marks the click characteristic as notifiable and passes each notified value, unchanged, to the
 * listener set through setOnBleNotifyListener.
 */
package us.tallerio.ckf.protocol;

import app.ble.characteristic.CharacteristicCallbackAdapter;

import java.util.UUID;

/**
 * The button of the device: each click arrives as a notification of the click characteristic.
 */
public class ClickProtocol extends CharacteristicCallbackAdapter implements BleNotifyProtocol {

	private OnBleNotifyListener listener;

	@Override
	public UUID getServiceUuid() {
		return UUID.fromString(IHereProfile.SERVICE_CLICK);
	}

	@Override
	public UUID getCharacteristicUuid() {
		return UUID.fromString(IHereProfile.CHARACTERISTIC_CLICK);
	}

	@Override
	public boolean canNotify() {
		return true;
	}

	@Override
	public void onUpdateValue(byte[] value, int status) {
		// Every update is passed on as a notification, whatever its status.
		onValueNotify(value);
	}

	@Override
	public void onValueNotify(byte[] value) {
		// Clicks that arrive before a listener is set are discarded, not queued.
		if (listener != null) {
			listener.onBleNotify(value);
		}
	}

	@Override
	public void setOnBleNotifyListener(OnBleNotifyListener l) {
		this.listener = l;
	}

}
