/*
 * Event "take_pic" on the "camera_shutter" page, recorded as a single click.
 */
package us.tallerio.ckf.tracking.impl.uiaction;

public class TakePicEvent extends UiActionEvent {
    public TakePicEvent(String widgetId) {
        super("take_pic", "camera_shutter", widgetId);
    }
}
