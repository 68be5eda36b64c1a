/*
 * Carries one GATT callback as a plain value object. Each static factory sets the type and address
 * and fills only the fields that its type uses, leaving the rest at 0 or null. Consumers must read
 * type first and then only the fields its factory sets, since an unset int looks the same as a
 * real 0.
 */
package app.ble.event;

import java.util.UUID;

/**
 * One GATT event of a device, keyed by its address; type tells which fields are set.
 */
public class BleEvent {

  public enum Type {
    CONNECTION_STATE, SERVICE_DISCOVERED, VALUE_READ, VALUE_WRITE, VALUE_NOTIFIED,
    DESCRIPTOR_READ, DESCRIPTOR_WRITE, RSSI, MTU_CHANGED
  }

  /**
   * type and address are fixed at construction; the other fields are public and stay writable
   * after a factory returns.
   */
  public final Type type;
  public final String address;
  public int status;
  public int newState;
  /**
   * The characteristic UUID; for descriptor events it is the UUID of the characteristic that owns
   * the descriptor.
   */
  public UUID uuid;
  public UUID descriptorUuid;
  public byte[] value;
  public int rssi;

  /**
   * Private, so events come only from the factories, each of which pairs a type with its fields.
   */
  private BleEvent(Type type, String address) {
    this.type = type;
    this.address = address;
  }

  public static BleEvent connectionState(String address, int newState) {
    BleEvent event = new BleEvent(Type.CONNECTION_STATE, address);
    event.newState = newState;
    return event;
  }

  public static BleEvent servicesDiscovered(String address, int status) {
    BleEvent event = new BleEvent(Type.SERVICE_DISCOVERED, address);
    event.status = status;
    return event;
  }

  public static BleEvent mtuChanged(String address, int mtu, int status) {
    BleEvent event = new BleEvent(Type.MTU_CHANGED, address);
    event.status = status;
    return event;
  }

  /**
   * VALUE_READ sets uuid, value and status; rssi and descriptorUuid stay unset.
   */
  public static BleEvent characteristicRead(String address, UUID serviceUuid, UUID uuid, byte[] value, int status) {
    BleEvent event = new BleEvent(Type.VALUE_READ, address);
    event.uuid = uuid;
    event.value = value;
    event.status = status;
    return event;
  }

  public static BleEvent characteristicWrite(String address, UUID serviceUuid, UUID uuid, int status) {
    BleEvent event = new BleEvent(Type.VALUE_WRITE, address);
    event.uuid = uuid;
    event.status = status;
    return event;
  }

  /**
   * Notifications set no status, so status reads 0 for VALUE_NOTIFIED events.
   */
  public static BleEvent characteristicChanged(String address, UUID uuid, byte[] value) {
    BleEvent event = new BleEvent(Type.VALUE_NOTIFIED, address);
    event.uuid = uuid;
    event.value = value;
    return event;
  }

  public static BleEvent descriptorRead(String address, UUID uuid, UUID descriptorUuid, byte[] value, int status) {
    BleEvent event = new BleEvent(Type.DESCRIPTOR_READ, address);
    event.uuid = uuid;
    event.descriptorUuid = descriptorUuid;
    event.value = value;
    event.status = status;
    return event;
  }

  public static BleEvent descriptorWrite(String address, UUID uuid, UUID descriptorUuid, byte[] value, int status) {
    BleEvent event = new BleEvent(Type.DESCRIPTOR_WRITE, address);
    event.uuid = uuid;
    event.descriptorUuid = descriptorUuid;
    event.value = value;
    event.status = status;
    return event;
  }

  /**
   * RSSI is the only type that fills rssi, holding the signal strength as the stack reported it,
   * in dBm.
   */
  public static BleEvent rssiChanged(String address, int rssi, int status) {
    BleEvent event = new BleEvent(Type.RSSI, address);
    event.rssi = rssi;
    event.status = status;
    return event;
  }

}
