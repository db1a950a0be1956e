package com.google.android.exoplayer2;

/**
 * Stand-in for ExoPlayer's LoadControl (how much media to buffer). The stand-in player buffers
 * nothing, so it has no members.
 */
public interface LoadControl {
}
