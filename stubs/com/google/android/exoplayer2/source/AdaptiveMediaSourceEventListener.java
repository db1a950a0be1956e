package com.google.android.exoplayer2.source;

/**
 * Stand-in for ExoPlayer 2.7's AdaptiveMediaSourceEventListener: the older name of
 * {@link MediaSourceEventListener}, with the same methods.
 */
public interface AdaptiveMediaSourceEventListener extends MediaSourceEventListener {
}
