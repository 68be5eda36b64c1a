/*
 * UI action "select_ihere" on a page that the caller names, recorded as a single click.
 */
package us.tallerio.ckf.tracking.impl.uiaction;

public class SelectIHereEvent extends UiActionEvent {
    public SelectIHereEvent(String pageName, String widgetId) {
        super("select_ihere", pageName, widgetId);
    }
}
