package com.google.android.exoplayer2;

/**
 * Stand-in for ExoPlayer's Timeline, a type in {@link Player.EventListener}'s signature. The
 * stand-in player reads no media structure, so it makes none and never calls onTimelineChanged.
 */
public abstract class Timeline {
}
