package com.twitter.sdk.android.core.identity;

import android.app.Activity;
import android.content.Intent;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;

/**
 * Stand-in for Twitter Kit's TwitterAuthClient (Twitter Kit is not served). Twitter sign-in can't
 * happen here, so every request reports failure to its callback.
 */
public class TwitterAuthClient {

    public TwitterAuthClient() {
    }

    /**
     * Reports at once to the callback's failure that Twitter sign-in is not available.
     */
    public void authorize(Activity activity, Callback<TwitterSession> callback) {
        callback.failure(new TwitterException("Twitter sign-in is not available"));
    }

    /**
     * Reports at once to the callback's failure that the account's email can't be fetched.
     */
    public void requestEmail(TwitterSession session, Callback<String> callback) {
        callback.failure(new TwitterException("Twitter email request is not available"));
    }

    /**
     * Nothing to do: this client never starts an activity for a result.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
