package com.google.android.exoplayer2.source;

/**
 * Stand-in for ExoPlayer's TrackGroupArray, a type in the player listener's signature. Nothing is
 * decoded here, so there are no tracks and none is made.
 */
public final class TrackGroupArray {

    private TrackGroupArray() {
    }
}
