/*
 * Carries the operable flag that IHereDevice posts: false on service discovery, true after setup.
 */
package us.tallerio.ckf.ble.device;

public class IHereFindButtonStateEvent {

    public boolean operable;

    public IHereFindButtonStateEvent(boolean operable) {
        this.operable = operable;
    }
}
