package app.ble.request.filter;

import app.ble.request.BleRequest;

/**
 * Decides which requests are accepted.
 */
public interface RequestFilter {

  /**
   * Checks whether or not the request is accepted.
   *
   * @param request
   * @return whether the request is accepted.
   */
  boolean accept(BleRequest request);

}
