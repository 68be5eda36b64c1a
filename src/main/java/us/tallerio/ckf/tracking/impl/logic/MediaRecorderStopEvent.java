/*
 * Parameterless logic event recording that audio recording stopped.
 */
package us.tallerio.ckf.tracking.impl.logic;

public class MediaRecorderStopEvent extends LogicEvent {

    public MediaRecorderStopEvent() {
        super("media_recorder_stop", "media", "recorder", "stop");
    }
}
