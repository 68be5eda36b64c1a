package us.tallerio.ckf.toast;

import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.widget.Toast;

import com.github.a.a.a.c_2;
import com.github.a.a.e_2;

import us.tallerio.context.AppContextHolder;
import us.tallerio.ckf.R;

public class ToastTool {
    /**
     * Static field, so AppContextHolder.context must be set before this class is first touched.
     * Its main looper makes every posted notice run on the UI thread, whatever thread called in.
     */
    private static Handler mHandler = new Handler(AppContextHolder.context.getMainLooper());

    /**
     * Only static helpers here, so no instances.
     */
    private ToastTool() {

    }

    /**
     * Callable from any thread; the notice itself is built and shown later on the main looper.
     */
    public static void OTANotSupport() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                Context context = AppContextHolder.context;
                String text = context.getString(R.string.otau_not_support);
                e_2 notice = e_2.a(context, text, 2750,
                        c_2.a(0, e_2.a_2.FLYIN));
                notice.a(R.drawable.notification_warning, e_2.c_2.LEFT);
                notice.a(Gravity.TOP, 0, 0);
                notice.a();
            }
        });
    }

    /**
     * Both outcomes share one path; only a failure gets the warning icon.
     */
    public static void OTAState(final boolean successful) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                Context context = AppContextHolder.context;
                String text = context.getString(successful ? R.string.otau_successful : R.string.otau_failed);
                e_2 notice = e_2.a(context, text, 2750,
                        c_2.a(0, e_2.a_2.FLYIN));
                // A successful update is shown without an icon.
                if (!successful) {
                    notice.a(R.drawable.notification_warning, e_2.c_2.LEFT);
                }
                notice.a(Gravity.TOP, 0, 0);
                notice.a();
            }
        });
    }

    public static void lackCompass() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                e_2 notice = e_2.a(AppContextHolder.context, "lack of compass", 2750,
                        c_2.a(0, e_2.a_2.FLYIN));
                notice.a(R.drawable.toast_recorder, e_2.c_2.LEFT);
                notice.a();
            }
        });
    }

    public static void voiceRecord(final boolean recording) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                Context context = AppContextHolder.context;
                String text = context.getString(recording ? R.string.recording : R.string.new_record);
                e_2 notice = e_2.a(context, text, 2750,
                        c_2.a(0, e_2.a_2.FLYIN));
                notice.a(R.drawable.toast_recorder, e_2.c_2.LEFT);
                notice.a();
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
                e_2 notice = e_2.a(context, text, 3500,
                        c_2.a(0));
                notice.a(R.drawable.toast_carfinder, e_2.c_2.LEFT);
                notice.a();
            }
        });
    }

    public static void startLocating() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                Context context = AppContextHolder.context;
                String text = context.getString(R.string.locating);
                e_2 notice = e_2.a(context, text, 3500,
                        c_2.a(0));
                notice.a(R.drawable.toast_carfinder, e_2.c_2.LEFT);
                notice.a();
            }
        });
    }

    /**
     * Unlike the other helpers, this one uses the platform Toast with LENGTH_LONG.
     */
    public static void newCameraShutterPicture(final boolean succeeded) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                Context context = AppContextHolder.context;
                int id = succeeded ? R.string.new_picture : R.string.picture_failed;
                Toast.makeText(context, context.getString(id), Toast.LENGTH_LONG).show();
            }
        });
    }
}
