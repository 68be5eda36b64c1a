package us.tallerio.context;

import android.app.Activity;

/**
 * Gives a created activity what the static helpers of this package need: the application context
 * in AppContextHolder, when nothing set it yet.
 */
public class ActivityInjector {

    public static void inject(Activity activity) {
        if (AppContextHolder.context == null) {
            AppContextHolder.context = activity.getApplicationContext();
        }
    }
}
