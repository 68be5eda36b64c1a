/*
 * Logic event raised for a device's separation alarm; it carries that device's MAC, serialized as
 * ihere_mac, and its state_trans is separation_alarm.
 */
package us.tallerio.ckf.tracking.impl.logic;

import com.fasterxml.jackson.annotation.JsonProperty;

public class IhereDeviceSeparationEvent extends LogicEvent {

    @JsonProperty("ihere_mac")
    private final String ihereMac;

    public IhereDeviceSeparationEvent(String ihereMac) {
        super("ihere_device_separation_alarm", "ihere_device", "separation_alarm");
        this.ihereMac = ihereMac;
    }

    public String getIhereMac() {
        return ihereMac;
    }

}
