/*
 * Logic event marking completed Bluetooth service discovery for one device; through the
 * three-argument base constructor its state_trans is service_discover_completed and its submodule
 * is empty.
 */
package us.tallerio.ckf.tracking.impl.logic;

import com.fasterxml.jackson.annotation.JsonProperty;

public class BluetoothServiceDiscoverCompletedEvent extends LogicEvent {

    @JsonProperty("ihere_mac")
    private String ihereMac;

    public BluetoothServiceDiscoverCompletedEvent(String ihereMac) {
        super("bluetooth_service_discover_completed", "bluetooth", "service_discover_completed");
        this.ihereMac = ihereMac;
    }

    public String getIhereMac() {
        return ihereMac;
    }
}
