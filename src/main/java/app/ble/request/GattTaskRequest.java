/*
 * Base for requests that run on an existing GATT connection: execute rejects a null gatt with a
 * warning and false, and otherwise hands it to the subclass's performOperation. getAddress is null
 * in that same case, which AddressRequestFilter treats as not accepted.
 */
package app.ble.request;

import android.bluetooth.BluetoothGatt;
import android.util.Log;

import app.ble.request.callback.RequestCallback;

public abstract class GattTaskRequest implements BleRequest {

  private final BluetoothGatt gatt;
  private RequestCallback callback;

  @Override
  public RequestCallback getCallback() {
    return callback;
  }

  public void setCallback(RequestCallback callback) {
    this.callback = callback;
  }

  public GattTaskRequest(BluetoothGatt gatt) {
    this.gatt = gatt;
  }

  @Override
  public String getAddress() {
    return gatt == null ? null : gatt.getDevice().getAddress();
  }

  @Override
  public boolean execute() {
    if (isGattNull()) {
      return false;
    }

    return performOperation(gatt);
  }

  protected boolean isGattNull() {
    if (gatt == null) {
      Log.w("BleTaskRequest", "gatt == null");
      return true;
    } else {
      return false;
    }
  }

  protected abstract boolean performOperation(BluetoothGatt gatt);

}
