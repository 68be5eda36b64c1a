/*
 * Page-view event for an IherePage that uses the page name both as the event name and as a
 * separate "page_name" JSON field.
 */
package us.tallerio.ckf.tracking.impl.pv;

import com.fasterxml.jackson.annotation.JsonProperty;

import us.tallerio.ckf.tracking.impl.IHereEvent;

public class PageViewEvent extends IHereEvent {
    @JsonProperty("page_name")
    private final String pageName;

    public PageViewEvent(IherePage page) {
        super(TYPE_PAGE_VIEW, page.getName());
        this.pageName = page.getName();
    }

    public String getPageName() {
        return pageName;
    }
}
