/*
 * Carries a Bluetooth adapter state code as an event payload.
 */
package us.tallerio.ckf.ble.event;

public class BluetoothAdapterEvent {
    public final int state;

    public BluetoothAdapterEvent(int state) {
        this.state = state;
    }
}
