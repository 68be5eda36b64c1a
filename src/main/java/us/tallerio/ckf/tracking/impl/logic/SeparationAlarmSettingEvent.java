/*
 * Logic event recording a change to a device's separation-alarm setting: the MAC is serialized as
 * ihere_mac and whether the alarm is enabled as if_enabled.
 */
package us.tallerio.ckf.tracking.impl.logic;

import com.fasterxml.jackson.annotation.JsonProperty;

public class SeparationAlarmSettingEvent extends LogicEvent{


    @JsonProperty("ihere_mac")
    private final String iHereMac;

    @JsonProperty("if_enabled")
    private final boolean ifEnabled;

    public SeparationAlarmSettingEvent( String iHereMac, boolean ifEnabled) {
        // Because this uses the three-argument base constructor, module is ihere_device, submodule
        // is empty and state_trans is set.
        super("separation_alarm_setting", "ihere_device", "set");
        this.iHereMac = iHereMac;
        this.ifEnabled = ifEnabled;
    }

    public String getiHereMac() {
        return iHereMac;
    }

    public boolean isIfEnabled() {
        return ifEnabled;
    }
}
