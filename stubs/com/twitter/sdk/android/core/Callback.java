package com.twitter.sdk.android.core;

/**
 * Stand-in for the Twitter Kit callback (Twitter Kit is not served): told of a result or of a
 * failure.
 */
public abstract class Callback<T> {

    public abstract void success(Result<T> result);

    public abstract void failure(TwitterException exception);
}
