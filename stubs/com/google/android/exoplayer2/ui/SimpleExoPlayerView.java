package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.google.android.exoplayer2.SimpleExoPlayer;

/**
 * Stand-in for ExoPlayer 2.7's SimpleExoPlayerView (gone from the served versions): the place of
 * the video in the layout. The stand-in player renders no frames and this view draws no
 * controller; it holds the player and the controller settings the app makes.
 */
public class SimpleExoPlayerView extends FrameLayout {

    private SimpleExoPlayer player;
    private boolean controllerHideOnTouch;
    private boolean controllerAutoShow;
    private int controllerShowTimeoutMs;

    public SimpleExoPlayerView(Context context) {
        this(context, null);
    }

    public SimpleExoPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPlayer(SimpleExoPlayer player) {
        this.player = player;
    }

    public void setControllerHideOnTouch(boolean controllerHideOnTouch) {
        this.controllerHideOnTouch = controllerHideOnTouch;
    }

    public void setControllerAutoShow(boolean controllerAutoShow) {
        this.controllerAutoShow = controllerAutoShow;
    }

    /** A timeout of 0 or less keeps the controller shown. */
    public void setControllerShowTimeoutMs(int controllerShowTimeoutMs) {
        this.controllerShowTimeoutMs = controllerShowTimeoutMs;
    }
}
