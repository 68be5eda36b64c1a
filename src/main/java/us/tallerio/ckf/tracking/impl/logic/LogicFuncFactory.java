package us.tallerio.ckf.tracking.impl.logic;

import us.tallerio.ckf.function.IHereFunctionSelector;

public class LogicFuncFactory {
    /**
     * Maps an IHereFunctionSelector function type to its "set" event.
     */
    public static LogicEvent create(int functionType) {
        LogicEvent event;
        switch (functionType) {
            case IHereFunctionSelector.TYPE_CAR_FINDER:
                event = new FunctionCarFinderSetEvent();
                break;
            case IHereFunctionSelector.TYPE_CAMERA_SHUTTER:
                event = new FunctionCameraShutterSetEvent();
                break;
            case IHereFunctionSelector.TYPE_VOICE_RECORDER:
                event = new FunctionVoiceRecorderSetEvent();
                break;
            // Code 0, TYPE_PHONE_CALL and any other value fall back to the call-phone event, so this never
            // returns null.
            case 0:
            default:
                event = new FunctionCallPhoneSetEvent();
                break;
        }
        return event;
    }
}
