/*
 * Accepts a request only when it names the same device: a null request or device, or a null or
 * empty address, all yield false.
 */
package app.ble.request.filter;

import android.text.TextUtils;

import app.device.BleDevice;
import app.ble.request.BleRequest;
import app.log.Logger;

/**
 * Accepts requests whose address matches the device's address.
 */
public class AddressRequestFilter implements RequestFilter {

  private BleDevice connection;

  public AddressRequestFilter(BleDevice connection) {
    this.connection = connection;
  }

  @Override
  public boolean accept(BleRequest request) {
    if (request == null || connection == null) {
      Logger.warn("device or request is null");
      return false;
    }

    String address = request.getAddress();
    if (TextUtils.isEmpty(address)) {
      return false;
    }

    // String.equals is case-sensitive, so an address differing only in letter case is rejected.
    return address.equals(connection.getAddress());
  }

}
