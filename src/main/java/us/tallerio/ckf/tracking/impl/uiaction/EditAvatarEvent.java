/*
 * UI action "edit_avatar" on the "edit" page, recorded as a single click.
 */
package us.tallerio.ckf.tracking.impl.uiaction;

public class EditAvatarEvent extends UiActionEvent {
    public EditAvatarEvent(String widgetId) {
        super("edit_avatar", "edit", widgetId);
    }
}
