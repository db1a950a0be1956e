package com.google.android.exoplayer2.upstream;

/**
 * Stand-in for ExoPlayer's DefaultHttpDataSourceFactory; the stand-in player reads no bytes
 * through it.
 */
public final class DefaultHttpDataSourceFactory implements HttpDataSource.Factory {

    public DefaultHttpDataSourceFactory(String userAgent, BandwidthMeter bandwidthMeter) {
    }
}
