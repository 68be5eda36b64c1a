/*
 * UI action "remove_ihere" on the "edit" page, recorded as a single click.
 */
package us.tallerio.ckf.tracking.impl.uiaction;

public class RemoveIHereEvent extends UiActionEvent {
    public RemoveIHereEvent(String widgetId) {
        super("remove_ihere", "edit", widgetId);
    }
}
