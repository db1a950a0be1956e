package com.google.android.exoplayer2.upstream;

/**
 * Stand-in for ExoPlayer's DataSpec, a type in the media source listeners' signatures. The
 * stand-in loads nothing, so none is made.
 */
public final class DataSpec {

    private DataSpec() {
    }
}
