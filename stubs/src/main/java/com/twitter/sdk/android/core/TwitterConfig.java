// Stand-in for Twitter Kit: its settings.
package com.twitter.sdk.android.core;

import android.content.Context;

/**
 * The builder drops the logger and debug flag, which Twitter Kit applies; it keeps only the
 * application context and the auth config.
 */
public class TwitterConfig {

    final Context context;
    final TwitterAuthConfig authConfig;

    private TwitterConfig(Builder builder) {
        context = builder.context;
        authConfig = builder.authConfig;
    }

    public static class Builder {
        private final Context context;
        private TwitterAuthConfig authConfig;

        public Builder(Context context) {
            this.context = context.getApplicationContext();
        }

        public Builder logger(DefaultLogger logger) {
            return this;
        }

        public Builder twitterAuthConfig(TwitterAuthConfig authConfig) {
            this.authConfig = authConfig;
            return this;
        }

        public Builder debug(boolean debug) {
            return this;
        }

        public TwitterConfig build() {
            return new TwitterConfig(this);
        }
    }
}
