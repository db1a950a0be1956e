package com.google.android.exoplayer2;

/**
 * Stand-in for ExoPlayer's PlaybackParameters: playback speed and pitch (1 is normal).
 */
public final class PlaybackParameters {

    public final float speed;
    public final float pitch;

    public PlaybackParameters(float speed, float pitch) {
        if (speed <= 0 || pitch <= 0) {
            throw new IllegalArgumentException("speed and pitch must be positive");
        }
        this.speed = speed;
        this.pitch = pitch;
    }
}
