/*
 * Event naming the address of the device that has just been selected.
 */
package us.tallerio.ckf.device;

public class DeviceSelectedEvent {
    public final String address;

    public DeviceSelectedEvent(String address) {
        this.address = address;
    }
}
