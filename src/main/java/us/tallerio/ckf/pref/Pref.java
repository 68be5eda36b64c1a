/*
 * Stores the app's chosen function type in private shared preferences through one process-wide
 * instance; init must run first, or the getter and setter dereference a null field.
 */
package us.tallerio.ckf.pref;

import android.content.Context;
import android.content.SharedPreferences;

import us.tallerio.ckf.function.IHereFunctionSelector;

public class Pref {
    private static final String PREF_NAME = "iHerePreferences";
    private static final String ENTRY_APP_FUNCTION = "perAppFunction";

    private SharedPreferences mPreferences;

    private Pref() {
    }

    /**
     * The instance is built when getInstance first loads this holder class, and the JVM's class
     * initialisation makes that thread-safe.
     */
    private static class InstanceHolder {
        public static final Pref instance = new Pref();
    }

    public static Pref getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Later calls keep the first preferences, and the application context is used so the singleton
     * holds no shorter-lived context.
     */
    public void init(Context context) {
        if (mPreferences != null) {
            return;
        }
        mPreferences = context.getApplicationContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public int getAppFunctionType() {
        // Returns TYPE_PHONE_CALL when nothing has been stored yet.
        return mPreferences.getInt(ENTRY_APP_FUNCTION, IHereFunctionSelector.TYPE_PHONE_CALL);
    }

    public void setAppFunctionType(int type) {
        // apply() updates memory at once and writes to disk in the background.
        mPreferences.edit().putInt(ENTRY_APP_FUNCTION, type).apply();
    }

}
