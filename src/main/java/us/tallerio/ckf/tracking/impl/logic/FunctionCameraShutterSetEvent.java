/*
 * Logic event for assigning the camera-shutter function; it has module function, submodule
 * camera_shutter and an empty state_trans.
 */
package us.tallerio.ckf.tracking.impl.logic;

public class FunctionCameraShutterSetEvent extends LogicEvent {
    public FunctionCameraShutterSetEvent() {
        super("function_camera_shutter_set", "function", "camera_shutter", "");
    }
}
