package com.google.android.exoplayer2.upstream;

/**
 * Stand-in for ExoPlayer's DefaultBandwidthMeter: the default {@link BandwidthMeter}.
 */
public class DefaultBandwidthMeter implements BandwidthMeter {
}
