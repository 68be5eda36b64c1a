package app.ble;

import android.bluetooth.BluetoothGatt;

/**
 * Operations on an existing GATT connection.
 */
public class GattHelper {

  /**
   * Connects the gatt again to its remote device; true when the attempt has started.
   */
  public static boolean reconnect(BluetoothGatt gatt) {
    return gatt.connect();
  }

}
