/*
 * Event "enter_call_phone" recorded with the page name "click" and a single-click action.
 */
package us.tallerio.ckf.tracking.impl.uiaction;

public class EnterCallPhoneUiEvent extends UiActionEvent {
    public EnterCallPhoneUiEvent(String widgetId) {
        super("enter_call_phone", "click", widgetId);
    }
}
