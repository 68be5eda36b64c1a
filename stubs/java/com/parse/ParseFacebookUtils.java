// Stand-in for com.parse.ParseFacebookUtils (a sign-in service's Facebook link; there is no Facebook sign-in here, so logging in and linking fail).
package com.parse;

import android.app.Activity;

import java.util.Collection;

public class ParseFacebookUtils {

    private static final String SERVICE = "facebook";

    public static boolean isLinked(ParseUser user) {
        return ParseUser.isLinkedWith(user, SERVICE);
    }

    public static void logInWithReadPermissionsInBackground(Activity activity, Collection<String> permissions,
                                                            final LogInCallback callback) {
        Parse.post(new Runnable() {
            @Override
            public void run() {
                callback.done(null, unavailable());
            }
        });
    }

    public static void linkWithReadPermissionsInBackground(ParseUser user, Activity activity,
                                                           Collection<String> permissions, final SaveCallback callback) {
        Parse.post(new Runnable() {
            @Override
            public void run() {
                callback.done(unavailable());
            }
        });
    }

    public static void unlinkInBackground(ParseUser user, final SaveCallback callback) {
        ParseUser.unlinkFrom(user, SERVICE);
        Parse.post(new Runnable() {
            @Override
            public void run() {
                callback.done(null);
            }
        });
    }

    private static ParseException unavailable() {
        return new ParseException(ParseException.OTHER_CAUSE, "Facebook sign-in is not available on this device");
    }
}
