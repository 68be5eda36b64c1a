/*
 * Parameterless logic event recording that Bluetooth was switched on.
 */
package us.tallerio.ckf.tracking.impl.logic;

public class BluetoothTurnOnEvent extends LogicEvent {

    public BluetoothTurnOnEvent() {
        super("bluetooth_turn_on", "bluetooth", "turn_on");
    }

}
