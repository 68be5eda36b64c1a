/*
 * Receives GATT outcomes for a device, keyed by its address: connection state, service discovery,
 * MTU, RSSI, and characteristic and descriptor reads, writes and change notifications.
 * BleEventHandler implements it by forwarding each call to a Handler.
 */
package app.ble.event;

import java.util.UUID;

public interface BleEventListener {

  void postConnectionState(String address, int state);

  void postServicesDiscovered(String address, int status);


  void postMtuChanged(String address, int mtu, int status);

  void postCharacteristicRead(String address, UUID serviceUuid, UUID uuid, byte[] value, int status);

  void postCharacteristicChanged(String address, UUID characteristicUuid, byte[] values);


  void postDescriptorRead(String address, UUID uuid, UUID descriptorUuid, byte[] bytes, int status);

  void postRssiChanged(String address, int rssi, int status);


  void postCharacteristicWrite(String address, UUID serviceUuid, UUID uuid, int status);

  void postDescriptorWrite(String address, UUID uuid, UUID descriptorUuid, byte[] bytes, int status);

}
