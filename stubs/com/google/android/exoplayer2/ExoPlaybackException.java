package com.google.android.exoplayer2;

import java.io.IOException;

/**
 * Stand-in for ExoPlayer's ExoPlaybackException: the error {@link SimpleExoPlayer} reports when
 * its media source can't be read.
 */
public final class ExoPlaybackException extends Exception {

    private ExoPlaybackException(IOException cause) {
        super(cause);
    }

    public static ExoPlaybackException createForSource(IOException cause) {
        return new ExoPlaybackException(cause);
    }
}
