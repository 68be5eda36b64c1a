/*
 * Shows short user notices about firmware updates, a missing compass, voice recording, location
 * saving and camera pictures. Each static method posts a Runnable to a Handler on the main looper,
 * so callers on any thread can use it. The Runnable reads the shared application context, resolves
 * the message, builds a black-styled SuperToast with an icon (or a plain Toast for pictures) and
 * shows it. The Handler is built when the class is first loaded, so AppContextHolder.context must
 * already be set by then.
 */
package us.tallerio.ckf.toast;

import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.widget.Toast;

import com.github.johnpersano.supertoasts.util.Style;
import com.github.johnpersano.supertoasts.SuperToast;

import us.tallerio.context.AppContextHolder;
import us.tallerio.ckf.R;

public class ToastTool {
    /**
     * Built during class initialization from AppContextHolder.context; if that context is still
     * null, initialization throws and every later use of the class fails.
     */
    private static Handler mHandler = new Handler(AppContextHolder.context.getMainLooper());

    /**
     * Private so the class is used only through its static methods.
     */
    private ToastTool() {

    }

    public static void OTANotSupport() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                Context context = AppContextHolder.context;
                String text = context.getString(R.string.otau_not_support);
                // Uses a medium duration with the fly-in animation, and a warning icon placed at
                // the top of the screen.
                SuperToast notice = SuperToast.create(context, text, SuperToast.Duration.MEDIUM,
                        Style.getStyle(Style.BLACK, SuperToast.Animations.FLYIN));
                notice.setIcon(R.drawable.notification_warning, SuperToast.IconPosition.LEFT);
                notice.setGravity(Gravity.TOP, 0, 0);
                notice.show();
            }
        });
    }

    public static void OTAState(final boolean successful) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                Context context = AppContextHolder.context;
                // The flag picks the message, e.g. false shows the failure string and, below, also
                // adds the warning icon; success shows no icon.
                String text = context.getString(successful ? R.string.otau_successful : R.string.otau_failed);
                SuperToast notice = SuperToast.create(context, text, SuperToast.Duration.MEDIUM,
                        Style.getStyle(Style.BLACK, SuperToast.Animations.FLYIN));
                if (!successful) {
                    notice.setIcon(R.drawable.notification_warning, SuperToast.IconPosition.LEFT);
                }
                notice.setGravity(Gravity.TOP, 0, 0);
                notice.show();
            }
        });
    }

    public static void lackCompass() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // The text is a fixed literal rather than a string resource, so it is not
                // localized, and no gravity is set, so the library's default position applies.
                SuperToast notice = SuperToast.create(AppContextHolder.context, "lack of compass", SuperToast.Duration.MEDIUM,
                        Style.getStyle(Style.BLACK, SuperToast.Animations.FLYIN));
                notice.setIcon(R.drawable.toast_recorder, SuperToast.IconPosition.LEFT);
                notice.show();
            }
        });
    }

    public static void voiceRecord(final boolean recording) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                Context context = AppContextHolder.context;
                // True shows the recording message and false shows the new-record message; both
                // use the recorder icon.
                String text = context.getString(recording ? R.string.recording : R.string.new_record);
                SuperToast notice = SuperToast.create(context, text, SuperToast.Duration.MEDIUM,
                        Style.getStyle(Style.BLACK, SuperToast.Animations.FLYIN));
                notice.setIcon(R.drawable.toast_recorder, SuperToast.IconPosition.LEFT);
                notice.show();
            }
        });
    }

    public static void locationRecorded(final boolean marked) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                Context context = AppContextHolder.context;
                int id = marked ? R.string.location_marked : R.string.location_failed;
                String text = context.getString(id);
                // Long duration with the plain black style and no animation argument, unlike the
                // OTA notices.
                SuperToast notice = SuperToast.create(context, text, SuperToast.Duration.LONG,
                        Style.getStyle(Style.BLACK));
                notice.setIcon(R.drawable.toast_carfinder, SuperToast.IconPosition.LEFT);
                notice.show();
            }
        });
    }

    public static void startLocating() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                Context context = AppContextHolder.context;
                String text = context.getString(R.string.locating);
                // Same look as locationRecorded, so locating and saved-location notices appear
                // alike.
                SuperToast notice = SuperToast.create(context, text, SuperToast.Duration.LONG,
                        Style.getStyle(Style.BLACK));
                notice.setIcon(R.drawable.toast_carfinder, SuperToast.IconPosition.LEFT);
                notice.show();
            }
        });
    }

    public static void newCameraShutterPicture(final boolean succeeded) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                Context context = AppContextHolder.context;
                int id = succeeded ? R.string.new_picture : R.string.picture_failed;
                // Uses the platform Toast rather than SuperToast, so this notice has system
                // styling and no icon.
                Toast.makeText(context, context.getString(id), Toast.LENGTH_LONG).show();
            }
        });
    }
}
