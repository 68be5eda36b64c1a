/*
 * Reconnects a device over its existing GATT object instead of opening a new one, delegating the
 * work to GattHelper.reconnect with the gatt the device currently holds.
 */
package app.ble.request;

import android.bluetooth.BluetoothGattCallback;
import android.content.Context;
import android.util.Log;

import app.ble.GattHelper;
import app.device.BleDevice;
import app.ble.request.callback.RequestCallback;
import app.log.Logger;

public class ReconnectRequest implements BleRequest {

  private RequestCallback callback;
  private final Context context;
  private final BleDevice connection;
  private final BluetoothGattCallback gattCallback;

  @Override
  public RequestCallback getCallback() {
    return callback;
  }

  public ReconnectRequest(Context context,
                          BleDevice connection,
                          BluetoothGattCallback gattCallback) {
    this.context = context.getApplicationContext();
    this.connection = connection;
    this.gattCallback = gattCallback;
  }

  @Override
  public String getAddress() {
    return connection.getAddress();
  }

  @Override
  public boolean execute() {
    // Any exception thrown while reconnecting is logged with the address and turned into a false
    // return, so a caller sees a failed start instead of an exception.
    try {
      Logger.info("1105 device[%s] reconnect", connection.getAddress());
      return GattHelper.reconnect(connection.getGatt());
    } catch (Exception e) {
      Log.e("BleConnectRequest", "address :" + getAddress(), e);
    }

    return false;
  }

}
