/*
 * One Bluetooth operation; execute starts it and returns whether it began.
 */
package app.ble.request;

import app.ble.request.callback.RequestCallback;

public interface BleRequest {

  String getAddress();

  RequestCallback getCallback();

  boolean execute();

}
