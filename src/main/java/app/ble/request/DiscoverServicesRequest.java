/*
 * Starts service discovery on the held connection; true only means discovery began, since found
 * services arrive later through the GATT callback.
 */
package app.ble.request;

import android.bluetooth.BluetoothGatt;

import app.log.Logger;

/**
 * Starts service discovery on the GATT connection.
 */
public class DiscoverServicesRequest extends GattTaskRequest {

  public DiscoverServicesRequest(BluetoothGatt gatt) {
    super(gatt);
  }

  @Override
  protected boolean performOperation(BluetoothGatt gatt) {
    Logger.info("1105 device[%s] discoverServices", gatt.getDevice().getAddress());
    return gatt.discoverServices();
  }

}
