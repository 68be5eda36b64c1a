/*
 * Logic event for assigning the voice-recorder function, created by LogicFuncFactory for
 * TYPE_VOICE_RECORDER.
 */
package us.tallerio.ckf.tracking.impl.logic;

public class FunctionVoiceRecorderSetEvent extends LogicEvent {
    public FunctionVoiceRecorderSetEvent() {
        super("function_voice_recorder_set", "function", "voice_recorder", "");
    }
}
