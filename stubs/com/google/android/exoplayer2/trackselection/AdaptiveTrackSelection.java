package com.google.android.exoplayer2.trackselection;

import com.google.android.exoplayer2.upstream.BandwidthMeter;

/**
 * Stand-in for ExoPlayer's AdaptiveTrackSelection; only its factory is used by the app.
 */
public final class AdaptiveTrackSelection {

    private AdaptiveTrackSelection() {
    }

    /** Would choose tracks by measured bandwidth; there are no tracks in the stand-in player. */
    public static final class Factory implements TrackSelection.Factory {

        public Factory(BandwidthMeter bandwidthMeter) {
        }
    }
}
