/*
 * Parameterless logic event recording a successful over-the-air device update.
 */
package us.tallerio.ckf.tracking.impl.logic;

public class OTASuccessEvent extends LogicEvent {

    public OTASuccessEvent() {
        super("ihere_device_ota_succeed", "ihere_device", "ota", "succeed");
    }

}
