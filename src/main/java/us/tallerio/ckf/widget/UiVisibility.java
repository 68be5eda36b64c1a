package us.tallerio.ckf.widget;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Tells whether any screen of the app is visible, counting activities between onStart and onStop.
 */
public class UiVisibility {

    private static int startedCount;

    public static void init(Application application) {
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
                startedCount++;
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
                startedCount--;
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    /**
     * True while at least one activity of the app is started.
     */
    public static boolean get() {
        return startedCount > 0;
    }
}
