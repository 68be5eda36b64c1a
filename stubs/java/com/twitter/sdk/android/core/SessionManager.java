// Stand-in for Twitter Kit's com.twitter.sdk.android.core.SessionManager (not served by any reachable registry): holds the signed-in session.
package com.twitter.sdk.android.core;

public interface SessionManager<T> {

    T getActiveSession();

    void setActiveSession(T session);

    void clearActiveSession();
}
