package com.google.android.exoplayer2;

/**
 * Stand-in for ExoPlayer's DefaultLoadControl: the default {@link LoadControl}.
 */
public class DefaultLoadControl implements LoadControl {
}
