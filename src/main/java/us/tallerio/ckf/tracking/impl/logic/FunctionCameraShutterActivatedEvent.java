/*
 * Logic event for a one-time use of the camera-shutter function; its state_trans is left empty.
 */
package us.tallerio.ckf.tracking.impl.logic;

public class FunctionCameraShutterActivatedEvent extends LogicEvent {
    public FunctionCameraShutterActivatedEvent() {
        super("function_camera_shutter_one_time", "function", "camera_shutter", "");
    }
}
