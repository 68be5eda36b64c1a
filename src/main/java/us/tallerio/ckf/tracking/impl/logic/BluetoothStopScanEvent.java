/*
 * Logic event marking a stopped Bluetooth scan, carrying the scan duration exactly as the caller
 * passes it, with no unit conversion.
 */
package us.tallerio.ckf.tracking.impl.logic;

public class BluetoothStopScanEvent extends LogicEvent {

    private long scanDuration;

    public BluetoothStopScanEvent(long scanDuration) {
        super("bluetooth_stop_scan", "bluetooth", "stop_scan");
        this.scanDuration = scanDuration;
    }

    public long getScanDuration() {
        return scanDuration;
    }
}
