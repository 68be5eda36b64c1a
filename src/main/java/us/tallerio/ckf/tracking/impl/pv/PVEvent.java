/*
 * Page-view event whose event name is read from the given page's name once, when the event is
 * constructed.
 */
package us.tallerio.ckf.tracking.impl.pv;

import us.tallerio.ckf.tracking.event.Page;
import us.tallerio.ckf.tracking.impl.IHereEvent;

@SuppressWarnings("AndroidApiChecker")
public class PVEvent extends IHereEvent {
    public PVEvent(Page page) {
        super(TYPE_PAGE_VIEW, page.getName());
    }
}
