/*
 * Logic event for a one-time use of the voice-recorder function; its state_trans is left empty.
 */
package us.tallerio.ckf.tracking.impl.logic;

public class FunctionVoiceRecorderActivatedEvent extends LogicEvent {
    public FunctionVoiceRecorderActivatedEvent() {
        super("function_voice_recorder_one_time", "function", "voice_recorder", "");
    }
}
