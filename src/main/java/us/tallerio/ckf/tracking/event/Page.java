/*
 * A page reported to a Tracker, identified by getName.
 */
package us.tallerio.ckf.tracking.event;

public interface Page {

    String getName();
}
