/*
 * Performs one characteristic or descriptor operation chosen at construction: each constructor
 * fixes the operation type and the data it needs, and performOperation resolves the service and
 * characteristic from the callback's UUIDs on the live connection before issuing the matching GATT
 * call. A false return means a lookup failed or Android refused to start the operation; actual
 * results come later through the GATT callback.
 */
package app.ble.request;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;

import java.util.UUID;

import app.ble.characteristic.CharacteristicCallback;

/**
 * Reads or writes a characteristic or one of its descriptors through the
 * GATT connection.
 */
public class GattOperationRequest extends GattTaskRequest {

  /**
   * Distinct tags for operationType; only their being different matters to the switch in
   * performOperation.
   */
  private final static int TYPE_READ_CHAR = 0x1234;
  private final static int TYPE_READ_DESCR = 0x1235;
  private final static int TYPE_WRITE_CHAR = 0x1236;
  private final static int TYPE_WRITE_DESCR = 0x1237;

  private int operationType;

  private CharacteristicCallback characteristicCallback;
  /**
   * characteristicValue is used only for characteristic writes, while descriptorUuid and
   * descriptorValue serve descriptor operations.
   */
  private byte[] characteristicValue;
  private UUID descriptorUuid;
  private byte[] descriptorValue;

  /**
   * Read Characteristic
   */
  public GattOperationRequest(BluetoothGatt gatt, CharacteristicCallback characteristicCallback) {
    super(gatt);

    this.characteristicCallback = characteristicCallback;

    this.operationType = TYPE_READ_CHAR;
  }

  /**
   * Write Characteristic
   */
  public GattOperationRequest(BluetoothGatt gatt, CharacteristicCallback characteristicCallback, byte[] bytes) {
    super(gatt);

    this.characteristicCallback = characteristicCallback;
    this.characteristicValue = bytes;

    this.operationType = TYPE_WRITE_CHAR;
  }

  /**
   * Write Descriptor
   */
  public GattOperationRequest(BluetoothGatt gatt,
                              CharacteristicCallback characteristicCallback,
                              UUID uuid,
                              byte[] bytes) {
    super(gatt);

    this.characteristicCallback = characteristicCallback;
    this.descriptorUuid = uuid;
    this.descriptorValue = bytes;

    this.operationType = TYPE_WRITE_DESCR;
  }

  @Override
  protected boolean performOperation(BluetoothGatt gatt) {
    if (gatt == null) {
      return false;
    }

    // Each lookup returns null when the device does not expose that service, characteristic or
    // descriptor, so every miss stops with false instead of throwing.
    BluetoothGattService service = gatt.getService(characteristicCallback.getServiceUuid());
    if (service == null) {
      return false;
    }

    BluetoothGattCharacteristic characteristic = service.getCharacteristic(characteristicCallback.getCharacteristicUuid());
    if (characteristic == null) {
      return false;
    }

    boolean success = false;
    switch (operationType) {
      case TYPE_WRITE_CHAR:
        // setValue only stores the bytes on the local characteristic object; writeCharacteristic
        // then sends that stored value, so the two calls must stay in this order.
        characteristic.setValue(characteristicValue);
        success = gatt.writeCharacteristic(characteristic);
        break;
      case TYPE_READ_CHAR:
        success = gatt.readCharacteristic(characteristic);
        break;
      case TYPE_READ_DESCR:
        BluetoothGattDescriptor descriptor = characteristic.getDescriptor(descriptorUuid);
        if (descriptor == null) {
          return false;
        }
        success = gatt.readDescriptor(descriptor);
        break;
      case TYPE_WRITE_DESCR:
        descriptor = characteristic.getDescriptor(descriptorUuid);
        if (descriptor == null) {
          return false;
        }
        descriptor.setValue(descriptorValue);
        success = gatt.writeDescriptor(descriptor);
        break;
    }

    return success;
  }

}
