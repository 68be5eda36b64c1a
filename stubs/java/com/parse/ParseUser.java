// Stand-in for com.parse.ParseUser (a sign-in service; accounts and linked sign-ins are kept in the app's files, no network).
package com.parse;

import android.content.SharedPreferences;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.UUID;

/**
 * Accounts, the current user and linked sign-ins live only in the app's shared preferences on this
 * device, with no server call. Each sign-up, sign-in and sign-out is settled before the method
 * returns, and only the callback is posted for later, where the Parse SDK does that work in the
 * background.
 */
public class ParseUser {

    /** "user.<name>" holds the password's SHA-256 in hex, or "" for an account made by a linked sign-in. */
    private static final String KEY_USER = "user.";
    private static final String KEY_CURRENT = "currentUser";
    /** "auth.<service>.<id>" names the user linked to that outside id; "link.<service>.<name>" holds the id. */
    private static final String KEY_AUTH = "auth.";
    private static final String KEY_LINK = "link.";

    private static ParseUser currentUser;

    private String username;
    private String password;
    private boolean isNew;

    public ParseUser() {
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    /**
     * True for a user whose account was made by this sign-up or linked sign-in.
     */
    public boolean isNew() {
        return isNew;
    }

    public static synchronized ParseUser getCurrentUser() {
        if (currentUser == null) {
            String name = Parse.store().getString(KEY_CURRENT, null);
            if (name != null) {
                currentUser = named(name);
            }
        }
        return currentUser;
    }

    public void signUpInBackground(final SignUpCallback callback) {
        final ParseException error = signUp();
        Parse.post(new Runnable() {
            @Override
            public void run() {
                callback.done(error);
            }
        });
    }

    private ParseException signUp() {
        if (username == null || username.isEmpty()) {
            return new ParseException(ParseException.USERNAME_MISSING, "Username cannot be missing or blank");
        }
        if (password == null || password.isEmpty()) {
            return new ParseException(ParseException.PASSWORD_MISSING, "Password cannot be missing or blank");
        }
        synchronized (ParseUser.class) {
            SharedPreferences store = Parse.store();
            if (store.contains(KEY_USER + username)) {
                return new ParseException(ParseException.USERNAME_TAKEN, "Account already exists for this username.");
            }
            // Only a SHA-256 hex of the password is kept, in local preferences, instead of being
            // sent to a server for checking.
            store.edit().putString(KEY_USER + username, hash(password)).apply();
            password = null;
            isNew = true;
            becomeCurrent(this);
        }
        return null;
    }

    public static void logInInBackground(String username, String password, final LogInCallback callback) {
        ParseUser user = null;
        ParseException error = null;
        synchronized (ParseUser.class) {
            String stored = Parse.store().getString(KEY_USER + username, null);
            if (stored == null || !stored.equals(hash(password))) {
                error = new ParseException(ParseException.OBJECT_NOT_FOUND, "Invalid username/password.");
            } else {
                user = named(username);
                becomeCurrent(user);
            }
        }
        final ParseUser result = user;
        final ParseException resultError = error;
        Parse.post(new Runnable() {
            @Override
            public void run() {
                callback.done(result, resultError);
            }
        });
    }

    public static void logOutInBackground(final LogOutCallback callback) {
        synchronized (ParseUser.class) {
            currentUser = null;
            Parse.store().edit().remove(KEY_CURRENT).apply();
        }
        Parse.post(new Runnable() {
            @Override
            public void run() {
                callback.done(null);
            }
        });
    }

    /**
     * Signs in the user linked to the outside id, making a new account with a random name if
     * there is none.
     */
    static synchronized ParseUser logInWith(String service, String id) {
        SharedPreferences store = Parse.store();
        String name = store.getString(KEY_AUTH + service + "." + id, null);
        ParseUser user;
        if (name != null) {
            user = named(name);
        } else {
            user = named(UUID.randomUUID().toString().replace("-", "").substring(0, 25));
            user.isNew = true;
            store.edit()
                    .putString(KEY_USER + user.username, "")
                    .putString(KEY_AUTH + service + "." + id, user.username)
                    .putString(KEY_LINK + service + "." + user.username, id)
                    .apply();
        }
        becomeCurrent(user);
        return user;
    }

    static synchronized ParseException linkWith(ParseUser user, String service, String id) {
        SharedPreferences store = Parse.store();
        String owner = store.getString(KEY_AUTH + service + "." + id, null);
        if (owner != null && !owner.equals(user.username)) {
            return new ParseException(ParseException.ACCOUNT_ALREADY_LINKED, "this auth is already used");
        }
        store.edit()
                .putString(KEY_AUTH + service + "." + id, user.username)
                .putString(KEY_LINK + service + "." + user.username, id)
                .apply();
        return null;
    }

    static synchronized boolean isLinkedWith(ParseUser user, String service) {
        return Parse.store().contains(KEY_LINK + service + "." + user.username);
    }

    static synchronized void unlinkFrom(ParseUser user, String service) {
        SharedPreferences store = Parse.store();
        String id = store.getString(KEY_LINK + service + "." + user.username, null);
        if (id != null) {
            store.edit()
                    .remove(KEY_AUTH + service + "." + id)
                    .remove(KEY_LINK + service + "." + user.username)
                    .apply();
        }
    }

    private static ParseUser named(String name) {
        ParseUser user = new ParseUser();
        user.username = name;
        return user;
    }

    private static void becomeCurrent(ParseUser user) {
        currentUser = user;
        Parse.store().edit().putString(KEY_CURRENT, user.username).apply();
    }

    private static String hash(String password) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(password.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
