// Stand-in for com.parse.Parse (a sign-in service; this stand-in keeps its accounts in the app's files, no network).
package com.parse;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

public class Parse {

    private static final String STORE_NAME = "com.parse.accounts";

    private static Context context;
    private static Handler mainHandler;

    public static synchronized void initialize(Context context) {
        Parse.context = context.getApplicationContext();
        mainHandler = new Handler(Looper.getMainLooper());
    }

    static synchronized SharedPreferences store() {
        if (context == null) {
            throw new IllegalStateException("You must call Parse.initialize(Context) before using the Parse library.");
        }
        return context.getSharedPreferences(STORE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Callbacks run on the main thread, after the call that started them has returned.
     */
    static void post(Runnable callback) {
        mainHandler.post(callback);
    }
}
