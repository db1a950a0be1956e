package com.google.android.exoplayer2.upstream;

/**
 * Stand-in for ExoPlayer's BandwidthMeter. The stand-in player transfers no media, so there is
 * nothing to measure and no members.
 */
public interface BandwidthMeter {
}
