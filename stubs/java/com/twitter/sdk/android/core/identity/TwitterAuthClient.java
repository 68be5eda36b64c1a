// Stand-in for Twitter Kit's com.twitter.sdk.android.core.identity.TwitterAuthClient (not served by any reachable registry): signs a local user name in, no network.
package com.twitter.sdk.android.core.identity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterAuthToken;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Locale;

public class TwitterAuthClient {

    private final TwitterCore twitterCore;
    private final SecureRandom random = new SecureRandom();

    public TwitterAuthClient() {
        twitterCore = TwitterCore.getInstance();
    }

    /**
     * Asks for a user name in a dialog. OK signs that name in as the active session; closing the
     * dialog any other way fails the callback.
     */
    public void authorize(Activity activity, final Callback<TwitterSession> callback) {
        final EditText nameEdit = new EditText(activity);
        nameEdit.setHint("Twitter user name");
        final boolean[] answered = new boolean[1];
        new AlertDialog.Builder(activity)
                .setTitle("Sign in with Twitter")
                .setView(nameEdit)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        answered[0] = true;
                        signIn(nameEdit.getText().toString().trim(), callback);
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        if (!answered[0]) {
                            callback.failure(new TwitterException("Authorization failed, request was canceled."));
                        }
                    }
                })
                .show();
    }

    /**
     * Sign-in completes in authorize's dialog, so no activity result belongs to this client.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    private void signIn(String userName, Callback<TwitterSession> callback) {
        if (userName.isEmpty()) {
            callback.failure(new TwitterException("Authorization failed, no user name was given."));
            return;
        }
        // The token and secret are each 40 hex characters made from local random bytes, whereas
        // Twitter Kit receives them from Twitter's OAuth servers.
        TwitterAuthToken token = new TwitterAuthToken(randomHex(), randomHex());
        TwitterSession session = new TwitterSession(token, userIdFor(userName), userName);
        twitterCore.getSessionManager().setActiveSession(session);
        callback.success(new Result<>(session));
    }

    /**
     * The same name always gets the same id, so accounts linked to it are found again.
     */
    private static long userIdFor(String userName) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256")
                    .digest(userName.toLowerCase(Locale.US).getBytes(StandardCharsets.UTF_8));
            // The id is derived from the name rather than being a Twitter account id. It takes the
            // first eight digest bytes big-endian, and the final mask clears the top bit, so the
            // id is never negative.
            long id = 0;
            for (int i = 0; i < 8; i++) {
                id = (id << 8) | (digest[i] & 0xFF);
            }
            return id & Long.MAX_VALUE;
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private String randomHex() {
        byte[] bytes = new byte[20];
        random.nextBytes(bytes);
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }
}
