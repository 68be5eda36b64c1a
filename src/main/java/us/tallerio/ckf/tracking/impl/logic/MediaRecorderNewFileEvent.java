/*
 * Parameterless logic event recording that the recorder produced a new recording.
 */
package us.tallerio.ckf.tracking.impl.logic;

public class MediaRecorderNewFileEvent extends LogicEvent {
    public MediaRecorderNewFileEvent() {
        super("media_recorder_new_recorder", "media", "recorder", "new_recorder");
    }
}
