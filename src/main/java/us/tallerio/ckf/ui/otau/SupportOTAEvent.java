/*
 * Event reporting whether the device at an address supports OTA.
 */
package us.tallerio.ckf.ui.otau;

public class SupportOTAEvent {
    public String address;
    public boolean support;

    public SupportOTAEvent(String address, boolean support) {
        this.address = address;
        this.support = support;
    }
}
