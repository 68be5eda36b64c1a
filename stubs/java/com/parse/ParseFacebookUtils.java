// Stand-in for com.parse.ParseFacebookUtils (a sign-in service's Facebook link; a Facebook user name asked for in a dialog, kept with the stand-in Parse accounts, no network).
package com.parse;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;

import java.util.Collection;
import java.util.Locale;

public class ParseFacebookUtils {

    private static final String SERVICE = "facebook";

    private interface NameCallback {
        /** name is null when the dialog was closed without one. */
        void done(String name);
    }

    public static boolean isLinked(ParseUser user) {
        return ParseUser.isLinkedWith(user, SERVICE);
    }

    /**
     * Signs in the account linked to the Facebook name given, or makes one (isNew is then true).
     * Closing the dialog without a name gives neither a user nor an error.
     */
    public static void logInWithReadPermissionsInBackground(Activity activity, Collection<String> permissions,
                                                            final LogInCallback callback) {
        askForName(activity, new NameCallback() {
            @Override
            public void done(String name) {
                callback.done(name == null ? null : ParseUser.logInWith(SERVICE, idFor(name)), null);
            }
        });
    }

    /**
     * Links the Facebook name given to user. Closing the dialog without a name leaves user unlinked
     * and gives no error.
     */
    public static void linkWithReadPermissionsInBackground(final ParseUser user, Activity activity,
                                                           Collection<String> permissions, final SaveCallback callback) {
        askForName(activity, new NameCallback() {
            @Override
            public void done(String name) {
                callback.done(name == null ? null : ParseUser.linkWith(user, SERVICE, idFor(name)));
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

    private static String idFor(String name) {
        return name.toLowerCase(Locale.US);
    }

    private static void askForName(Activity activity, final NameCallback callback) {
        final EditText nameEdit = new EditText(activity);
        nameEdit.setHint("Facebook user name");
        final boolean[] answered = new boolean[1];
        new AlertDialog.Builder(activity)
                .setTitle("Continue with Facebook")
                .setView(nameEdit)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String name = nameEdit.getText().toString().trim();
                        if (!name.isEmpty()) {
                            answered[0] = true;
                            callback.done(name);
                        }
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        if (!answered[0]) {
                            callback.done(null);
                        }
                    }
                })
                .show();
    }
}
