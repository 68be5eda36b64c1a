/*
 * Page-view event for the "menu" page that also carries an integer count, which Jackson writes
 * under the JSON key "count".
 */
package us.tallerio.ckf.tracking.impl.pv;

import com.fasterxml.jackson.annotation.JsonProperty;

import us.tallerio.ckf.tracking.impl.IHereEvent;

@SuppressWarnings("AndroidApiChecker")
public class FuckingMenuPvEvent extends IHereEvent {
    @JsonProperty("count")
    private final int count;

    public FuckingMenuPvEvent(int count) {
        super(TYPE_PAGE_VIEW, "menu");
        this.count = count;
    }

    public int getCount() {
        return count;
    }
}
