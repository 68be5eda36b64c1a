package us.tallerio.ckf.ui;

import ble.core.service.BleService;

/**
 * Gives access to a BleService without depending on the concrete host class.
 */
public interface BleServiceProvider {
    BleService getService();
}
