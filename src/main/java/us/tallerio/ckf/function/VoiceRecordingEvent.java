/*
 * Event carrying one flag, recording, fixed when it is built.
 */
package us.tallerio.ckf.function;

public class VoiceRecordingEvent {
    public final boolean recording;

    public VoiceRecordingEvent(boolean recording) {
        this.recording = recording;
    }
}
