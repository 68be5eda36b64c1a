/*
 * Single-click "find_ihere_start" event that also carries a device MAC under "ihere_mac", which a
 * registered MacSerializer writes without colons. The constructor takes widgetId before pageName.
 */
package us.tallerio.ckf.tracking.impl.uiaction;

import com.fasterxml.jackson.annotation.JsonProperty;

@SuppressWarnings("AndroidApiChecker")
public class FindIHereStartEvent extends UiActionEvent{
    @JsonProperty("ihere_mac")
    private String iHereMac;

    public FindIHereStartEvent(String widgetId, String pageName, String iHereMac) {
        super("find_ihere_start", pageName, widgetId);
        this.iHereMac = iHereMac;
    }

    public String getiHereMac() {
        return iHereMac;
    }
}
