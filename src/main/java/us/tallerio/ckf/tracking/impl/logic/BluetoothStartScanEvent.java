/*
 * Parameterless logic event marking the start of a Bluetooth scan.
 */
package us.tallerio.ckf.tracking.impl.logic;

public class BluetoothStartScanEvent extends LogicEvent {

    public BluetoothStartScanEvent() {
        super("bluetooth_start_scan", "bluetooth", "start_scan");
    }

}
