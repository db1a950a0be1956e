package com.twitter.sdk.android.core;

/**
 * Stand-in for Twitter Kit's Twitter entry point (Twitter Kit is not served): keeps the config it
 * was initialised with.
 */
public class Twitter {

    private static TwitterConfig config;

    private Twitter() {
    }

    public static void initialize(TwitterConfig twitterConfig) {
        config = twitterConfig;
    }
}
