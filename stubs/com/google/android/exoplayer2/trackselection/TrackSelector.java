package com.google.android.exoplayer2.trackselection;

/**
 * Stand-in for ExoPlayer's TrackSelector, given to the player factory. The stand-in player has no
 * tracks to select, so it has no members.
 */
public abstract class TrackSelector {
}
