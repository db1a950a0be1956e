package com.google.android.exoplayer2;

/**
 * Stand-in for ExoPlayer's Format, a type in the media source listeners' signatures. Nothing is
 * decoded here, so no format is ever made.
 */
public final class Format {

    private Format() {
    }
}
