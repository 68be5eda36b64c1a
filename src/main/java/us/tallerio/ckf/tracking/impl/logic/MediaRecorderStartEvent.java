/*
 * Parameterless logic event recording that audio recording started.
 */
package us.tallerio.ckf.tracking.impl.logic;

public class MediaRecorderStartEvent extends LogicEvent {

    public MediaRecorderStartEvent() {
        super("media_recorder_start", "media", "recorder", "start");
    }
}
