/*
 * UI action "add_ihere" on the "menu" page, recorded as a single click.
 */
package us.tallerio.ckf.tracking.impl.uiaction;

public class AddIHereEvent extends UiActionEvent {
    public AddIHereEvent(String widgetId) {
        super("add_ihere", "menu", widgetId);
    }
}
