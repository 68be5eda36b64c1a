/*
 * Logic event recording that a device with the given MAC was removed; the MAC is final and
 * serialized as ihere_mac.
 */
package us.tallerio.ckf.tracking.impl.logic;

import com.fasterxml.jackson.annotation.JsonProperty;

public class IhereDeviceRemovedEvent extends LogicEvent {

    @JsonProperty("ihere_mac")
    private final String ihereMac;

    public IhereDeviceRemovedEvent(String ihereMac) {
        super("ihere_device_removed", "ihere_device", "removed");
        this.ihereMac = ihereMac;
    }

    public String getIhereMac() {
        return ihereMac;
    }

}
