/*
 * Event "enter_camera_shutter" recorded with the page name "click" and a single-click action.
 */
package us.tallerio.ckf.tracking.impl.uiaction;

public class EnterCameraShutterUiEvent extends UiActionEvent {
    public EnterCameraShutterUiEvent(String widgetId) {
        super("enter_camera_shutter", "click", widgetId);
    }
}
