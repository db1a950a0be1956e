package com.google.android.exoplayer2.upstream;

/**
 * Stand-in for ExoPlayer's HttpDataSource: a {@link DataSource} over HTTP.
 */
public interface HttpDataSource extends DataSource {

    /** Makes HTTP data sources. */
    interface Factory extends DataSource.Factory {
    }
}
