/*
 * Logic-type tracking event recording a Bluetooth disconnection; the device MAC given to the
 * constructor is stored unchanged and serialized as ihere_mac.
 */
package us.tallerio.ckf.tracking.impl.logic;

import com.fasterxml.jackson.annotation.JsonProperty;

public class BluetoothDisconnectedEvent extends LogicEvent {

    @JsonProperty("ihere_mac")
    private String ihereMac;

    public BluetoothDisconnectedEvent(String ihereMac) {
        super("bluetooth_disconnected", "bluetooth", "disconnected");
        this.ihereMac = ihereMac;
    }

    public String getIhereMac() {
        return ihereMac;
    }

}
