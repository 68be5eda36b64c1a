/*
 * Event "switch_facing" on the "camera_shutter" page that carries the new camera facing mode.
 */
package us.tallerio.ckf.tracking.impl.uiaction;

import android.support.annotation.StringDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class SwitchFacingEvent extends UiActionEvent {
    public static final String FRONT = "front";
    public static final String BACK = "back";

    /**
     * A source-only annotation that lets lint limit a String to FRONT or BACK; the constructor's
     * mode parameter does not carry it, so any string is accepted.
     */
    @Retention(RetentionPolicy.SOURCE)
    @StringDef({
            FRONT,
            BACK
    })
    public @interface Facing {

    }

    private String mode;

    public SwitchFacingEvent(String widgetId, String mode) {
        super("switch_facing", "camera_shutter", widgetId);
        this.mode = mode;
    }

    public String getMode() {
        return mode;
    }
}
