/*
 * Names the address whose location record was just stored and announced.
 */
package us.tallerio.ckf.locationrecord;

public class LocationRecordChangedEvent {
    public final String address;

    public LocationRecordChangedEvent(String address) {
        this.address = address;
    }
}
