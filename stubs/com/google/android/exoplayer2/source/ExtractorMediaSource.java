package com.google.android.exoplayer2.source;

import android.net.Uri;
import android.os.Handler;

import com.google.android.exoplayer2.extractor.ExtractorsFactory;
import com.google.android.exoplayer2.upstream.DataSource;

import java.io.IOException;

/**
 * Stand-in for ExoPlayer 2.7's ExtractorMediaSource: a single media file (local or URL). The
 * stand-in player only reads its URI; a source error reaches the player's listeners, not this
 * listener.
 */
public final class ExtractorMediaSource implements MediaSource {

    private final Uri uri;

    public ExtractorMediaSource(Uri uri, DataSource.Factory dataSourceFactory, ExtractorsFactory extractorsFactory,
                                Handler eventHandler, EventListener eventListener) {
        this.uri = uri;
    }

    @Override
    public Uri getUri() {
        return uri;
    }

    /** Told of load errors, by ExoPlayer; not called here. */
    public interface EventListener {
        void onLoadError(IOException error);
    }
}
