/*
 * UI action "edit_save" on the "edit" page, recorded as a single click.
 */
package us.tallerio.ckf.tracking.impl.uiaction;

public class EditSaveEvent extends UiActionEvent {
    public EditSaveEvent(String widgetId) {
        super("edit_save", "edit", widgetId);
    }
}
