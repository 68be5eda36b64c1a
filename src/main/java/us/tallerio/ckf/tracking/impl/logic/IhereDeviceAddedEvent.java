/*
 * Logic event recording that a device with the given MAC was newly added; the MAC is serialized as
 * ihere_mac.
 */
package us.tallerio.ckf.tracking.impl.logic;

import com.fasterxml.jackson.annotation.JsonProperty;

public class IhereDeviceAddedEvent extends LogicEvent {

    @JsonProperty("ihere_mac")
    private final String ihereMac;

    public IhereDeviceAddedEvent(String ihereMac) {
        super("ihere_device_new_add", "ihere_device", "new_add");
        this.ihereMac = ihereMac;
    }

    public String getIhereMac() {
        return ihereMac;
    }

}
