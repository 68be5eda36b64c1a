/*
 * Adapts Android's GATT callbacks into calls on one BleEventListener. Each override takes the
 * device address from the gatt, and the UUIDs, value and status from the characteristic or
 * descriptor, and hands them on without acting on them. The listener is the only state and is
 * shared by every connection that uses this callback, so events from several devices are told
 * apart only by the address.
 */
package app.ble.core;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;

import app.ble.event.BleEventListener;

/**
 * Reports every GATT callback of every connection to one listener, keyed by the device address.
 */
public class BleGattCallback extends BluetoothGattCallback {

  private final BleEventListener listener;

  public BleGattCallback(BleEventListener listener) {
    this.listener = listener;
  }

  /**
   * Every event is keyed by this address string, which is how the listener tells connections
   * apart.
   */
  private static String address(BluetoothGatt gatt) {
    return gatt.getDevice().getAddress();
  }

  @Override
  public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
    listener.postConnectionState(address(gatt), newState);
  }

  @Override
  public void onServicesDiscovered(BluetoothGatt gatt, int status) {
    listener.postServicesDiscovered(address(gatt), status);
  }

  @Override
  public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
    // Reads carry the owning service UUID as well as the characteristic UUID, so the same
    // characteristic UUID under two services can be told apart.
    listener.postCharacteristicRead(address(gatt), characteristic.getService().getUuid(),
        characteristic.getUuid(), characteristic.getValue(), status);
  }

  @Override
  public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
    listener.postCharacteristicWrite(address(gatt), characteristic.getService().getUuid(),
        characteristic.getUuid(), status);
  }

  @Override
  public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
    // Notifications carry no status, and the value is whatever the characteristic holds when this
    // callback runs.
    listener.postCharacteristicChanged(address(gatt), characteristic.getUuid(), characteristic.getValue());
  }

  @Override
  public void onDescriptorRead(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
    // Descriptor events are keyed by the UUID of the characteristic that owns the descriptor, plus
    // the descriptor's own UUID.
    listener.postDescriptorRead(address(gatt), descriptor.getCharacteristic().getUuid(),
        descriptor.getUuid(), descriptor.getValue(), status);
  }

  @Override
  public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
    listener.postDescriptorWrite(address(gatt), descriptor.getCharacteristic().getUuid(),
        descriptor.getUuid(), descriptor.getValue(), status);
  }

  @Override
  public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
    listener.postRssiChanged(address(gatt), rssi, status);
  }

  @Override
  public void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
    listener.postMtuChanged(address(gatt), mtu, status);
  }

}
