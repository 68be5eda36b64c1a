/*
 * Runs one request only while the default Bluetooth adapter is on. It reports the outcome to the
 * request's callback when there is one and returns whether the request succeeded.
 */
package task.dispatch.runner;

import android.bluetooth.BluetoothAdapter;

import app.ble.request.BleRequest;
import app.ble.request.callback.RequestCallback;
import app.log.Logger;

public class BluetoothTaskRunner implements TaskRunner {

  @Override
  public boolean execute(BleRequest task) {
    if (task == null) {
      Logger.error("executing task is null %s");
      return false;
    }
    RequestCallback callback = task.getCallback();
    boolean result = false;
    try {
      BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
      // In any other adapter state the request is skipped and result stays false, so the callback
      // gets onFailure.
      if (adapter.getState() == BluetoothAdapter.STATE_ON) {
        Logger.debug("perform request.execute() : %s [%s]", task, task.getAddress());
        result = task.execute();
      }
      if (callback != null) {
        if (result) {
          callback.onSuccess();
        } else {
          callback.onFailure();
        }
      }
    } catch (Exception e) {
      Logger.error(e, "in executeTask");
      if (callback != null) {
        callback.onFailure();
      }
      result = false;
    }
    return result;
  }

}
