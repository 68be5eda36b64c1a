/*
 * Event posted by DeviceSettings. type is one bit flag: ADD is 1, CHANGE is 16, REMOVE is 256.
 * isAdd and isRemove test their own bit, so a CHANGE event returns false from both.
 */
package us.tallerio.ckf.device;

public class DeviceSettingsChangedEvent {
    public final static int ADD = 1;
    public final static int REMOVE = 1 << 8;
    public final static int CHANGE = 1 << 4;

    public final int type;
    public final String address;

    public DeviceSettingsChangedEvent(int type, String address) {
        this.type = type;
        this.address = address;
    }

    public boolean isAdd() {
        return (type & ADD) == ADD;
    }

    public boolean isRemove() {
        return (type & REMOVE) == REMOVE;
    }
}
