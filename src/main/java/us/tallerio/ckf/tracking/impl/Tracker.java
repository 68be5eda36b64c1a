/*
 * Tracking entry points: initialize with a Context, then report events, page entries and page
 * exits.
 */
package us.tallerio.ckf.tracking.impl;

import android.content.Context;

import us.tallerio.ckf.tracking.event.Event;
import us.tallerio.ckf.tracking.event.Page;

public interface Tracker {
    void event(Event event);

    void pageIn(Page pageName);

    void pageOut();

    void initialize(Context context);
}
