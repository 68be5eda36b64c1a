package us.tallerio.ckf.tracking.impl.logic;

public class LogicFuncFactory {
    /**
     * Maps a function code to its "set" event: 1 is car finder, 2 is camera shutter and 4 is voice
     * recorder.
     */
    public static LogicEvent create(int fun) {
        LogicEvent event;
        switch (fun) {
            case 1:
                event = new FunctionCarFinderSetEvent();
                break;
            case 2:
                event = new FunctionCameraShutterSetEvent();
                break;
            case 4:
                event = new FunctionVoiceRecorderSetEvent();
                break;
            // Codes 0 and 3, and any other value, fall back to the call-phone event, so this never
            // returns null.
            case 0:
            default:
                event = new FunctionCallPhoneSetEvent();
                break;
        }
        return event;
    }
}
