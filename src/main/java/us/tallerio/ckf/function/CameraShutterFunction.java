/*
 * Handles a button press as a camera shutter. If anything subscribes to CameraShutterEvent on the
 * default EventBus, the event is posted to it; otherwise the camera shutter screen is opened.
 * Either way an activation event is tracked.
 */
package us.tallerio.ckf.function;

import android.content.Intent;

import de.greenrobot.event.EventBus;

import java.util.UUID;

import us.tallerio.context.AppContextHolder;
import us.tallerio.ckf.ble.ss.IFunction;
import us.tallerio.ckf.tracking.impl.AmplitudeTracker;
import us.tallerio.ckf.tracking.impl.logic.FunctionCameraShutterActivatedEvent;
import us.tallerio.ckf.ui.camerashutter.CameraShutterActivity;
import us.tallerio.ckf.ui.camerashutter.CameraShutterEvent;

public class CameraShutterFunction implements IFunction {

    private CameraShutterFunction() {
    }

    public static CameraShutterFunction getInstance() {
        return CameraShutterHolder.instance;
    }

    @Override
    public boolean serve(UUID uuid) {
        if (EventBus.getDefault().hasSubscriberForEvent(CameraShutterEvent.class)) {
            EventBus.getDefault().post(new CameraShutterEvent());
        } else {
            Intent intent = new Intent(AppContextHolder.context, CameraShutterActivity.class);
            // The application context is not an activity, so starting a screen from it needs
            // FLAG_ACTIVITY_NEW_TASK.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            AppContextHolder.context.startActivity(intent);
        }
        AmplitudeTracker.getInstance().event(new FunctionCameraShutterActivatedEvent());
        // Always false, whichever branch ran.
        return false;
    }

    private static final class CameraShutterHolder {
        private static final CameraShutterFunction instance = new CameraShutterFunction();
    }

}
