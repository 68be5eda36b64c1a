/*
 * Base for UI action events: each is an IHereEvent of the UI-action type named by eventName, with
 * the page name, widget id and action type added as the JSON fields "page_name", "widget_id" and
 * "action".
 */
package us.tallerio.ckf.tracking.impl.uiaction;

import com.fasterxml.jackson.annotation.JsonProperty;

import us.tallerio.ckf.tracking.impl.IHereEvent;

public abstract class UiActionEvent extends IHereEvent {
    /**
     * Action type values; the three-argument constructor, which every subclass here calls, always
     * supplies ACTION_TYPE_SINGLE.
     */
    public static final String ACTION_TYPE_SINGLE = "click";
    public static final String ACTION_TYPE_LONG = "long_click";
    public static final String ACTION_TYPE_DOUBLE = "double_click";
    public static final String ACTION_TYPE_SCROLL = "scroll";

    @JsonProperty("page_name")
    private final String pageName;

    @JsonProperty("widget_id")
    private final String widgetId;

    @JsonProperty("action")
    private final String action;

    public UiActionEvent(String eventName, String pageName, String widgetId) {
        this(eventName, pageName, widgetId, ACTION_TYPE_SINGLE);
    }

    public UiActionEvent(String eventName, String pageName, String widgetId, String action) {
        super(TYPE_UI_ACTION, eventName);
        this.pageName = pageName;
        this.widgetId = widgetId;
        this.action = action;
    }


    public String getPageName() {
        return pageName;
    }

    public String getWidgetId() {
        return widgetId;
    }

    public String getAction() {
        return action;
    }
}
