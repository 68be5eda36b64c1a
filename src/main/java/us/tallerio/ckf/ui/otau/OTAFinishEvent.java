/*
 * Immutable event for a finished OTA run, giving the device address, a success flag and a
 * boot-mode flag that OtauActivity uses to choose how the device is reconnected.
 */
package us.tallerio.ckf.ui.otau;

public class OTAFinishEvent {
    public final String address;
    public final boolean success;
    public final boolean alreadyInBootMode;

    public OTAFinishEvent(String address, boolean success, boolean alreadyInBootMode) {
        this.address = address;
        this.success = success;
        this.alreadyInBootMode = alreadyInBootMode;
    }
}
