// Stand-in for com.parse.ParseTwitterUtils (a sign-in service's Twitter link; kept with the stand-in Parse accounts, no network).
package com.parse;

/**
 * Sign-ins and links are recorded only in the local account store, with no Twitter or server call;
 * initialize ignores its consumer key and secret, which the Parse SDK keeps for Twitter sign-in.
 */
public class ParseTwitterUtils {

    private static final String SERVICE = "twitter";

    private static boolean initialized;

    public static synchronized void initialize(String consumerKey, String consumerSecret) {
        initialized = true;
    }

    private static synchronized void checkInitialization() {
        if (!initialized) {
            throw new IllegalStateException("You must call ParseTwitterUtils.initialize() before using ParseTwitterUtils");
        }
    }

    public static boolean isLinked(ParseUser user) {
        return ParseUser.isLinkedWith(user, SERVICE);
    }

    /**
     * Signs in the account linked to twitterId, or makes one (isNew is then true).
     */
    public static void logIn(String twitterId, String screenName, String authToken, String authTokenSecret,
                             final LogInCallback callback) {
        checkInitialization();
        final ParseUser user = ParseUser.logInWith(SERVICE, twitterId);
        Parse.post(new Runnable() {
            @Override
            public void run() {
                callback.done(user, null);
            }
        });
    }

    public static void link(ParseUser user, String twitterId, String screenName, String authToken,
                            String authTokenSecret, final SaveCallback callback) {
        checkInitialization();
        final ParseException error = ParseUser.linkWith(user, SERVICE, twitterId);
        Parse.post(new Runnable() {
            @Override
            public void run() {
                callback.done(error);
            }
        });
    }

    public static void unlinkInBackground(ParseUser user, final SaveCallback callback) {
        checkInitialization();
        ParseUser.unlinkFrom(user, SERVICE);
        Parse.post(new Runnable() {
            @Override
            public void run() {
                callback.done(null);
            }
        });
    }
}
