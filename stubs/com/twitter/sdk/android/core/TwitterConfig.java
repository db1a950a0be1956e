package com.twitter.sdk.android.core;

import android.content.Context;

/**
 * Stand-in for Twitter Kit's TwitterConfig (Twitter Kit is not served): the settings handed to
 * {@link Twitter#initialize(TwitterConfig)}.
 */
public class TwitterConfig {

    private final Context context;
    private final TwitterAuthConfig authConfig;

    private TwitterConfig(Context context, TwitterAuthConfig authConfig) {
        this.context = context;
        this.authConfig = authConfig;
    }

    /**
     * Collects the context and the auth config.
     */
    public static class Builder {
        private final Context context;
        private TwitterAuthConfig authConfig;

        public Builder(Context context) {
            this.context = context.getApplicationContext();
        }

        public Builder twitterAuthConfig(TwitterAuthConfig authConfig) {
            this.authConfig = authConfig;
            return this;
        }

        public TwitterConfig build() {
            return new TwitterConfig(context, authConfig);
        }
    }
}
