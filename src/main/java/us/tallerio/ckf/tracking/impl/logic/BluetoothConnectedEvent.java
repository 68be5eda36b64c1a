/*
 * Logic-type tracking event recording that a Bluetooth device connected, carrying that device's
 * MAC, which Jackson writes under the ihere_mac key.
 */
package us.tallerio.ckf.tracking.impl.logic;

import com.fasterxml.jackson.annotation.JsonProperty;

public class BluetoothConnectedEvent extends LogicEvent {

    @JsonProperty("ihere_mac")
    private String ihereMac;

    public BluetoothConnectedEvent(String ihereMac) {
        super("bluetooth_connected", "bluetooth", "connected");
        this.ihereMac = ihereMac;
    }

    public String getIhereMac() {
        return ihereMac;
    }
}
