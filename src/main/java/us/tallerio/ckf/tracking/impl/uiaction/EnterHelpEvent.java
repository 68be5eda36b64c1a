/*
 * UI action "enter_help" on a page that the caller names, recorded as a single click.
 */
package us.tallerio.ckf.tracking.impl.uiaction;

@SuppressWarnings("AndroidApiChecker")
public class EnterHelpEvent extends UiActionEvent {
    public EnterHelpEvent(String pageName, String widgetId) {
        super("enter_help", pageName, widgetId);
    }

}
