// Stand-in for Twitter Kit's com.twitter.sdk.android.core.TwitterCore (not served by any reachable registry): keeps the session in memory.
package com.twitter.sdk.android.core;

import com.twitter.sdk.android.Twitter;

import io.fabric.sdk.android.Fabric;
import io.fabric.sdk.android.Kit;

public class TwitterCore extends Kit<Boolean> {

    private final TwitterAuthConfig authConfig;
    /**
     * Sessions live only in this field and are lost when the process ends, whereas Twitter Kit
     * keeps them in shared preferences across restarts.
     */
    private final SessionManager<TwitterSession> sessionManager = new SessionManager<TwitterSession>() {
        private TwitterSession activeSession;

        @Override
        public synchronized TwitterSession getActiveSession() {
            return activeSession;
        }

        @Override
        public synchronized void setActiveSession(TwitterSession session) {
            activeSession = session;
        }

        @Override
        public synchronized void clearActiveSession() {
            activeSession = null;
        }
    };

    public TwitterCore(TwitterAuthConfig authConfig) {
        this.authConfig = authConfig;
    }

    /**
     * The TwitterCore of the Twitter kit that was given to Fabric.with.
     */
    public static TwitterCore getInstance() {
        Twitter twitter = Fabric.getKit(Twitter.class);
        if (twitter == null) {
            throw new IllegalStateException("Must start Twitter Kit with Fabric.with() first");
        }
        return twitter.core;
    }

    public SessionManager<TwitterSession> getSessionManager() {
        return sessionManager;
    }

    public void logOut() {
        sessionManager.clearActiveSession();
    }
}
