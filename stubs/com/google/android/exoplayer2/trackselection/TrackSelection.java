package com.google.android.exoplayer2.trackselection;

/**
 * Stand-in for ExoPlayer's TrackSelection. The stand-in player has no tracks to choose among, so
 * only the factory type is kept.
 */
public interface TrackSelection {

    /** Makes track selections; no members here. */
    interface Factory {
    }
}
