package com.google.android.exoplayer2.upstream;

/**
 * Stand-in for ExoPlayer's DataSource (reads media bytes). The stand-in player reads no bytes
 * through it, so only the factory type is kept.
 */
public interface DataSource {

    /** Makes data sources; no members here. */
    interface Factory {
    }
}
