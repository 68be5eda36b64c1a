/*
 * Contract for objects that hand a BleService instance to callers.
 */
package us.tallerio.ckf.ui;

import app.ble.core.BleService;

public interface BleServiceProvider {
    BleService getService();
}
