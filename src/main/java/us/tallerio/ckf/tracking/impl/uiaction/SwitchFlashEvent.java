/*
 * Event "switch_flash" on the "camera_shutter" page that carries a flash mode, which Jackson
 * exposes through the public getter as "mode".
 */
package us.tallerio.ckf.tracking.impl.uiaction;

public class SwitchFlashEvent extends UiActionEvent {
    private String mode;

    public SwitchFlashEvent(String widgetId, String mode) {
        super("switch_flash", "camera_shutter", widgetId);
        this.mode = mode;
    }

    public String getMode() {
        return mode;
    }
}
