// Stand-in for Twitter Kit's com.twitter.sdk.android.Twitter (not served by any reachable registry): the kit that holds TwitterCore.
package com.twitter.sdk.android;

import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.twitter.sdk.android.core.TwitterCore;

import io.fabric.sdk.android.Kit;

public class Twitter extends Kit {

    public final TwitterCore core;

    public Twitter(TwitterAuthConfig config) {
        core = new TwitterCore(config);
    }
}
