package com.google.android.exoplayer2.trackselection;

/**
 * Stand-in for ExoPlayer's TrackSelectionArray, a type in the player listener's signature.
 * Nothing is decoded here, so none is made.
 */
public final class TrackSelectionArray {

    private TrackSelectionArray() {
    }
}
