package com.google.android.exoplayer2.source;

import android.net.Uri;

/**
 * Stand-in for ExoPlayer's MediaSource: the media a player is prepared with. The stand-in player
 * only needs to know where the media is.
 */
public interface MediaSource {

    /** Where the media is: a URL or a local file path. */
    Uri getUri();
}
