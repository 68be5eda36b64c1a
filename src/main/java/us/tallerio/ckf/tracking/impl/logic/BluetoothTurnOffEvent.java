/*
 * Parameterless logic event recording that Bluetooth was switched off.
 */
package us.tallerio.ckf.tracking.impl.logic;

public class BluetoothTurnOffEvent extends LogicEvent {

    public BluetoothTurnOffEvent() {
        super("bluetooth_turn_off", "bluetooth", "turn_off");
    }

}
