// Stand-in for Twitter Kit: keeps the settings it is initialised with.
package com.twitter.sdk.android.core;

public class Twitter {

    static TwitterConfig config;

    public static void initialize(TwitterConfig twitterConfig) {
        config = twitterConfig;
    }
}
