/*
 * Turns each listener call into a BleEvent built by the matching factory and posts it as a message
 * to one Android Handler, so events raised on Bluetooth callback threads are handled on that
 * handler's thread instead. All nine post methods share the private dispatch step. The event rides
 * in the message's obj field while what keeps its default, so the receiver must tell events apart
 * by the BleEvent itself.
 */
package app.ble.event;

import android.os.Handler;
import android.os.Message;

import java.util.UUID;

/**
 * Posts each event as a message to the given handler.
 */
public class BleEventHandler implements BleEventListener {

  private final Handler handler;

  public BleEventHandler(Handler handler) {
    this.handler = handler;
  }

  /**
   * obtainMessage binds the message to this handler as its target, and sendToTarget then enqueues
   * it there; the message may come from Android's shared pool rather than a fresh allocation.
   */
  private void dispatch(BleEvent bleEvent) {
    final Message message = handler.obtainMessage();
    message.obj = bleEvent;
    message.sendToTarget();
  }

  @Override
  public void postMtuChanged(String address, int mtu, int status) {
    dispatch(BleEvent.mtuChanged(address, mtu, status));
  }

  @Override
  public void postConnectionState(String address, int newState) {
    dispatch(BleEvent.connectionState(address, newState));
  }

  @Override
  public void postServicesDiscovered(String address, int status) {
    dispatch(BleEvent.servicesDiscovered(address, status));
  }

  @Override
  public void postDescriptorRead(String address, UUID uuid, UUID descriptorUuid, byte[] bytes, int status) {
    dispatch(BleEvent.descriptorRead(address, uuid, descriptorUuid, bytes, status));
  }

  @Override
  public void postDescriptorWrite(String address, UUID uuid, UUID descriptorUuid, byte[] bytes, int status) {
    dispatch(BleEvent.descriptorWrite(address, uuid, descriptorUuid, bytes, status));
  }

  @Override
  public void postCharacteristicChanged(String address, UUID uuid, byte[] bytes) {
    dispatch(BleEvent.characteristicChanged(address, uuid, bytes));
  }

  @Override
  public void postCharacteristicRead(String address, UUID serviceUuid, UUID uuid, byte[] value, int status) {
    dispatch(BleEvent.characteristicRead(address, serviceUuid, uuid, value, status));
  }

  @Override
  public void postCharacteristicWrite(String address, UUID serviceUuid, UUID uuid, int status) {
    dispatch(BleEvent.characteristicWrite(address, serviceUuid, uuid, status));
  }

  @Override
  public void postRssiChanged(String address, int rssi, int status) {
    dispatch(BleEvent.rssiChanged(address, rssi, status));
  }

}
