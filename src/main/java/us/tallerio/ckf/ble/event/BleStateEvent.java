package us.tallerio.ckf.ble.event;

/**
 * Whether the device at the given address is connected and operable (true) or has dropped (false).
 */
public class BleStateEvent {
    public final String address;
    public final boolean connected;

    public BleStateEvent(String address, boolean connected) {
        this.address = address;
        this.connected = connected;
    }
}
