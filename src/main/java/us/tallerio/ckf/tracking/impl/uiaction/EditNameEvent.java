/*
 * UI action "edit_name" on the "edit" page, recorded as a single click.
 */
package us.tallerio.ckf.tracking.impl.uiaction;

public class EditNameEvent extends UiActionEvent {
    public EditNameEvent(String widgetId) {
        super("edit_name", "edit", widgetId);
    }
}
