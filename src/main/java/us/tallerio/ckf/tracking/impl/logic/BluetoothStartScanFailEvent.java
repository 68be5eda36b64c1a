/*
 * Scan-start failure event; it shares the category bluetooth_start_scan and differs only by
 * state_trans.
 */
package us.tallerio.ckf.tracking.impl.logic;

public class BluetoothStartScanFailEvent extends LogicEvent {

    public BluetoothStartScanFailEvent() {
        super("bluetooth_start_scan", "bluetooth", "start_scan_fail");
    }

}
