/*
 * Event "enter_car_finder" recorded with the page name "click" and a single-click action.
 */
package us.tallerio.ckf.tracking.impl.uiaction;

public class EnterCarFinderUiEvent extends UiActionEvent {
    public EnterCarFinderUiEvent(String widgetId) {
        super("enter_car_finder", "click", widgetId);
    }
}
