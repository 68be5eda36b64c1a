/*
 * Marker type for anything sent to a Tracker; declares no methods.
 */
package us.tallerio.ckf.tracking.event;

public interface Event {
}
