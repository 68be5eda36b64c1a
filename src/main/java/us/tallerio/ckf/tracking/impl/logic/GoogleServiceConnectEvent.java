/*
 * Logic event reporting a Google service connection attempt; the outcome is held in the success
 * flag, while state_trans is connected even when the attempt failed.
 */
package us.tallerio.ckf.tracking.impl.logic;

public class GoogleServiceConnectEvent extends LogicEvent {

    private final boolean success;

    public GoogleServiceConnectEvent(boolean success) {
        super("google_service_connection", "google_service", "connected");
        this.success = success;
    }

    public boolean isSuccess() {
        return success;
    }

}
