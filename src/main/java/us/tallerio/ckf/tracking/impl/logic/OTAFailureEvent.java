/*
 * Logic event for a failed over-the-air device update, with a flag serialized as in_boot_mode that
 * records whether the device was in boot mode.
 */
package us.tallerio.ckf.tracking.impl.logic;

import com.fasterxml.jackson.annotation.JsonProperty;

public class OTAFailureEvent extends LogicEvent {

    @JsonProperty("in_boot_mode")
    private boolean inBootMode;

    public OTAFailureEvent(boolean inBootMode) {
        super("ihere_device_ota_failed", "ihere_device", "ota", "failed");
        this.inBootMode = inBootMode;
    }

    public boolean isInBootMode() {
        return inBootMode;
    }

}
