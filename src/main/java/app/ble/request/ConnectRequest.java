/*
 * Opens a GATT connection to a device, routing later GATT events to the given callback and storing
 * the new connection on the device.
 */
package app.ble.request;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.content.Context;
import android.util.Log;

import app.device.BleDevice;
import app.ble.request.callback.RequestCallback;
import app.log.Logger;

public class ConnectRequest implements BleRequest {

  private RequestCallback callback;
  private final Context context;
  private final BleDevice connection;
  private boolean autoConnect;
  private final BluetoothGattCallback gattCallback;

  @Override
  public RequestCallback getCallback() {
    return callback;
  }

  public ConnectRequest(Context context,
                        BleDevice connection,
                        boolean autoConnect,
                        BluetoothGattCallback gattCallback) {
    // Only the application context is kept, so the request holds no reference to a shorter-lived
    // context such as an activity.
    this.context = context.getApplicationContext();
    this.connection = connection;
    this.gattCallback = gattCallback;

    this.autoConnect = autoConnect;
  }

  @Override
  public String getAddress() {
    return connection.getAddress();
  }

  @Override
  public boolean execute() {
    try {
      Logger.info("1105 device[%s] connectGatt",connection.getAddress());
      // closeSafely runs before connectGatt, and setGatt is reached only with a non-null gatt; a
      // null result is thrown into the catch, which logs it and returns false like any other
      // failure.
      connection.closeSafely();

      BluetoothGatt gatt = connection.getDevice().connectGatt(context, autoConnect, gattCallback);
      if (gatt == null) {
        throw new Exception("gatt == null");
      }

      connection.setGatt(gatt);

      return true;
    } catch (Exception e) {
      Log.e("BleConnectRequest", "address :" + getAddress(), e);
    }

    return false;
  }

}
