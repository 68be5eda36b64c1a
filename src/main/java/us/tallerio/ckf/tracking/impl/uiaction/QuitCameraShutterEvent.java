/*
 * Event "quit_camera_shutter" on the "camera_shutter" page, recorded as a single click.
 */
package us.tallerio.ckf.tracking.impl.uiaction;

public class QuitCameraShutterEvent extends UiActionEvent {
    public QuitCameraShutterEvent(String widgetId) {
        super("quit_camera_shutter", "camera_shutter", widgetId);
    }
}
