package com.google.android.exoplayer2.upstream;

import android.content.Context;

/**
 * Stand-in for ExoPlayer's DefaultDataSourceFactory, handed to the media sources; the stand-in
 * player reads no bytes through it.
 */
public final class DefaultDataSourceFactory implements DataSource.Factory {

    public DefaultDataSourceFactory(Context context, String userAgent) {
    }

    public DefaultDataSourceFactory(Context context, BandwidthMeter bandwidthMeter, DataSource.Factory baseFactory) {
    }
}
