/*
 * Event carrying one state name string, posted over the event bus.
 */
package us.tallerio.ckf.ui.otau;

public class OTADebugStateEvent {

    public String stateName;

    public OTADebugStateEvent(String stateName) {
        this.stateName = stateName;
    }
}
