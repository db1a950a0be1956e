package com.google.android.exoplayer2.extractor;

/**
 * Stand-in for ExoPlayer's DefaultExtractorsFactory: the default {@link ExtractorsFactory}.
 */
public final class DefaultExtractorsFactory implements ExtractorsFactory {
}
