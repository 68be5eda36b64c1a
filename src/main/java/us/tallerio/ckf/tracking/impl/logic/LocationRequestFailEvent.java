/*
 * Parameterless logic event recording that a location fetch failed.
 */
package us.tallerio.ckf.tracking.impl.logic;

public class LocationRequestFailEvent extends LogicEvent {

    public LocationRequestFailEvent() {
        super("location_fail", "location", "fail");
    }

}
