/*
 * Configures and initializes the Twitter SDK through a public entry point that forwards to a
 * private builder.
 */
package com.sysadex.share.common;

import android.content.Context;
import android.util.Log;

import com.twitter.sdk.android.core.DefaultLogger;
import com.twitter.sdk.android.core.Twitter;
import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.twitter.sdk.android.core.TwitterConfig;

public class ShareAPI {

    private static String tag = ShareAPI.class.getSimpleName();


    public static void initTwitter(Context context, String key, String value) {
        configureTwitter(context, key, value);
    }

    private static void configureTwitter(Context context, String key, String value) {
        // Passes key and value as the TwitterAuthConfig pair, logs at DEBUG level through
        // DefaultLogger and turns on debug mode before building.
        TwitterConfig twitterConfig = new TwitterConfig.Builder(context)
                .logger(new DefaultLogger(Log.DEBUG))
                .twitterAuthConfig(new TwitterAuthConfig(key, value))
                .debug(true)
                .build();
        Twitter.initialize(twitterConfig);
    }

}
