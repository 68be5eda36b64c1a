/*
 * Receives the outcome of a request, as success or failure.
 */
package app.ble.request.callback;

public interface RequestCallback {

  void onSuccess();

  void onFailure();

}
