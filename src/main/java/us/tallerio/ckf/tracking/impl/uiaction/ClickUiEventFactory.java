/*
 * Maps a function type to the matching enter-function click event, using the resource name of
 * resId as the widget id.
 */
package us.tallerio.ckf.tracking.impl.uiaction;

import us.tallerio.ckf.function.IHereFunctionSelector;
import us.tallerio.context.ResourceUtil;

public class ClickUiEventFactory {
    public static UiActionEvent createClickUiEventByFunctionType(int resId,
                                                                 int functionType) {
        UiActionEvent uiActionEvent = null;

        // The name is looked up before the switch, so the lookup runs even for function types that
        // produce no event.
        String resourceName = ResourceUtil.getResourceName(resId);
        switch (functionType) {
            case IHereFunctionSelector.TYPE_CAR_FINDER:
                uiActionEvent = new EnterCarFinderUiEvent(resourceName);
                break;
            case IHereFunctionSelector.TYPE_CAMERA_SHUTTER:
                uiActionEvent = new EnterCameraShutterUiEvent(resourceName);
                break;
            case IHereFunctionSelector.TYPE_PHONE_CALL:
                uiActionEvent = new EnterCallPhoneUiEvent(resourceName);
                break;
            case IHereFunctionSelector.TYPE_VOICE_RECORDER:
                uiActionEvent = new EnterVoiceRecorderUiEvent(resourceName);
                break;
            // Any other function type leaves the event null, so callers must check the result
            // before tracking it.
            default:
        }

        return uiActionEvent;
    }
}
