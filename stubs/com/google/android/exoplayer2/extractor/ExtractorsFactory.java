package com.google.android.exoplayer2.extractor;

/**
 * Stand-in for ExoPlayer's ExtractorsFactory (the container parsers). The stand-in player parses
 * nothing, so it has no members.
 */
public interface ExtractorsFactory {
}
