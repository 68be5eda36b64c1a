/*
 * Turns navigation requests into Intents and starts them on the given Context. One instance is
 * created by the holder class and returned by getInstance. Most methods return silently on a null
 * context; toMain, startSystemActivity and toBluetoothDisabled do not check, so they need a
 * non-null one. Feature screens take a showCrouton flag that is passed into the target activity's
 * start intent, and toFunction maps a function type constant to the matching screen.
 */
package us.tallerio.ckf.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.zendesk.sdk.support.SupportActivity;

import us.tallerio.ckf.R;
import us.tallerio.ckf.function.IHereFunctionSelector;
import us.tallerio.ckf.ui.callphone.CallPhoneActivity;
import us.tallerio.ckf.ui.camerashutter.CameraShutterActivity;
import us.tallerio.ckf.ui.carfinder.CarFinderActivity;
import us.tallerio.ckf.ui.devicedetail.EditDeviceActivity;
import us.tallerio.ckf.ui.disconnected.BluetoothDisabledActivity;
import us.tallerio.ckf.ui.main.MainActivity;
import us.tallerio.ckf.ui.main.SendARequestActivity;
import us.tallerio.ckf.ui.scanning.BleScanningActivity;
import us.tallerio.ckf.ui.user.LoginActivity;
import us.tallerio.ckf.ui.voicerecorder.VoiceRecorderActivity;

public class Navigator {

    private Navigator() {
    }

    public static Navigator getInstance() {
        // The JVM initialises the holder class when this method first touches it, so the instance
        // is built once without explicit locking.
        return InstanceHolder.NAVIGATOR;
    }

    public void toMain(Context context, boolean showCrouton) {
        Intent intent = MainActivity.getStartIntent(context, showCrouton);
        // CLEAR_TOP finishes every activity above an existing MainActivity in the task instead of
        // adding a new one on top.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    public void toScanning(Context context) {
        if (context == null) {
            return;
        }
        context.startActivity(BleScanningActivity.getStartingIntent(context));
    }

    public void toDeviceSettings(Context context, String bleAddress) {
        if (context == null) {
            return;
        }
        context.startActivity(EditDeviceActivity.getStartIntent(context, bleAddress));
    }

    public void browse(Context context, String url) {
        if (context == null) {
            return;
        }
        // The URL is parsed as is, and the system's ACTION_VIEW resolution decides which app opens
        // it.
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    public void dial(Context context, String phoneNumber) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_DIAL);
        // ACTION_DIAL only opens the dialer with the number filled in. The number is placed into
        // the dial_format string resource to form the URI.
        intent.setData(Uri.parse(context.getString(R.string.dial_format, phoneNumber)));
        context.startActivity(intent);
    }

    public void toConversation(Context context) {
        if (context == null) {
            return;
        }
        context.startActivity(new Intent(context, SendARequestActivity.class));
    }

    public void toFaq(Context context) {
        if (context == null) {
            return;
        }
        context.startActivity(new Intent(context, SupportActivity.class));
    }

    public void toFunction(Context context, int function, boolean showCrouton) {
        if (context == null) {
            return;
        }
        // A function value that matches none of the four constants starts nothing.
        switch (function) {
            case IHereFunctionSelector.TYPE_CAR_FINDER:
                toCarFinder(context, showCrouton);
                break;
            case IHereFunctionSelector.TYPE_CAMERA_SHUTTER:
                toCameraShutter(context, showCrouton);
                break;
            case IHereFunctionSelector.TYPE_PHONE_CALL:
                toPhoneCall(context, showCrouton);
                break;
            case IHereFunctionSelector.TYPE_VOICE_RECORDER:
                toVoiceRecorder(context, showCrouton);
                break;
        }
    }

    public void toCameraShutter(Context context, boolean showCrouton) {
        if (context == null) {
            return;
        }
        context.startActivity(CameraShutterActivity.getStartIntent(context, showCrouton));
    }

    public void toPhoneCall(Context context, boolean showCrouton) {
        if (context == null) {
            return;
        }
        context.startActivity(CallPhoneActivity.getStartIntent(context, showCrouton));
    }

    public void toCarFinder(Context context, boolean showCrouton) {
        if (context == null) {
            return;
        }
        context.startActivity(CarFinderActivity.getStartIntent(context, showCrouton));
    }

    public void toVoiceRecorder(Context context, boolean showCrouton) {
        if (context == null) {
            return;
        }
        context.startActivity(VoiceRecorderActivity.getStartIntent(context, showCrouton));
    }

    public void toLogin(Context context) {
        if (context == null) {
            return;
        }
        context.startActivity(new Intent(context, LoginActivity.class));
    }

    public void startSystemActivity(Context context, String action) {
        // Only the action is set, so the system resolves which component handles it. A null
        // context throws here.
        context.startActivity(new Intent(action));
    }

    public void toBluetoothDisabled(Context context) {
        Intent intent = new Intent(context, BluetoothDisabledActivity.class);
        // NEW_TASK is needed to start an activity from a non-activity context such as a service or
        // the application.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static final class InstanceHolder {
        private static final Navigator NAVIGATOR = new Navigator();
    }
}
