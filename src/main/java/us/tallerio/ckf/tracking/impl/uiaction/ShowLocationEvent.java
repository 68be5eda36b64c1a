/*
 * UI action "show_location" on a page that the caller names, recorded as a single click.
 */
package us.tallerio.ckf.tracking.impl.uiaction;

@SuppressWarnings("AndroidApiChecker")
public class ShowLocationEvent extends UiActionEvent {
    public ShowLocationEvent(String pageName, String widgetId) {
        super("show_location", pageName, widgetId);
    }
}
