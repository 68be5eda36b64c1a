package us.tallerio.context;

import android.content.Context;

/**
 * A static field "context" must be init with application context.
 */
public class AppContextHolder {

    /**
     * Assigned in IHereApplication.onCreate before the rest of its startup steps.
     */
    public static Context context;

}
