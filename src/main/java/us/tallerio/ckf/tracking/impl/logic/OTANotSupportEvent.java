/*
 * Parameterless logic event recording that a device does not support over-the-air updates.
 */
package us.tallerio.ckf.tracking.impl.logic;

public class OTANotSupportEvent extends LogicEvent {

    public OTANotSupportEvent() {
        super("ihere_device_ota_not_support", "ihere_device", "ota", "not_support");
    }
}
