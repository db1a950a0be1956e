package com.google.android.exoplayer2.trackselection;

/**
 * Stand-in for ExoPlayer's DefaultTrackSelector: the default {@link TrackSelector}.
 */
public class DefaultTrackSelector extends TrackSelector {

    public DefaultTrackSelector(TrackSelection.Factory adaptiveTrackSelectionFactory) {
    }
}
