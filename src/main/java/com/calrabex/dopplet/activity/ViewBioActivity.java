/*
 * Picks a video address from the intent extras, then either shows the not-available text or builds
 * an ExoPlayer that starts playing at once. The player field is shared by createPlayer, onPause
 * and onDestroy: it stays null when there is no address, which is why both lifecycle methods check
 * it. onDestroy releases the player and clears the field before the activity goes. Player events
 * then drive the spinner and the not-available text.
 */
package com.calrabex.dopplet.activity;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.calrabex.dopplet.R;
import com.calrabex.dopplet.utils.LogM;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;

import java.io.File;
import java.io.IOException;

/**
 * Plays a video once, full screen: a bio or an answer preview. The "video_url" extra is a remote
 * address; the "video_path" extra (used when there is no url) is a file on the device.
 */
public class ViewBioActivity extends BaseActivity implements View.OnClickListener {

    SimpleExoPlayerView playerView;
    /**
     * Null until createPlayer runs, and again after onDestroy releases it.
     */
    SimpleExoPlayer player;
    ProgressBar progressBar;
    TextView notAvailableText;
    ImageView closeImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_bio);
        bindViews();
        Uri videoUri = getVideoUri();
        // With no address no player is built, so onPause and onDestroy find player null and do
        // nothing.
        if (videoUri == null) {
            notAvailableText.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
        } else {
            createPlayer(videoUri);
        }
    }

    void bindViews() {
        playerView = (SimpleExoPlayerView) findViewById(R.id.player_view_bio);
        progressBar = (ProgressBar) findViewById(R.id.progress_view_bio);
        notAvailableText = (TextView) findViewById(R.id.txt_view_bio_not_available);
        closeImage = (ImageView) findViewById(R.id.img_view_bio_close);
        closeImage.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_view_bio_close:
                finish();
                break;
        }
    }

    /**
     * The url extra wins over the path extra; a path without a scheme is a local file. Null when
     * neither is given.
     */
    private Uri getVideoUri() {
        String url = getIntent().getStringExtra("video_url");
        if (!TextUtils.isEmpty(url)) {
            return Uri.parse(url);
        }
        String path = getIntent().getStringExtra("video_path");
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        return path.contains("://") ? Uri.parse(path) : Uri.fromFile(new File(path));
    }

    /**
     * Builds the player as UploadActivity does, plays the video once and shows the spinner while
     * it buffers and the "not available" text when it cannot be played.
     */
    private void createPlayer(Uri videoUri) {
        LogM.v("ViewBio:" + videoUri);
        // The adaptive selector gets a bandwidth meter so it can choose among track variants by
        // measured throughput.
        DefaultTrackSelector trackSelector = new DefaultTrackSelector(new AdaptiveTrackSelection.Factory(new DefaultBandwidthMeter()));
        player = ExoPlayerFactory.newSimpleInstance(hostActivity, trackSelector);
        // With repeat off, playback stops at the end instead of looping.
        player.setRepeatMode(Player.REPEAT_MODE_OFF);
        playerView.setPlayer(player);
        player.addListener(new Player.EventListener() {
            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                // Every state other than buffering, including ready, ended and idle, hides the
                // spinner.
                progressBar.setVisibility(playbackState == Player.STATE_BUFFERING ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onPlayerError(ExoPlaybackException error) {
                // A playback error swaps the spinner for the not-available text; the player is
                // kept and is released in onDestroy.
                progressBar.setVisibility(View.GONE);
                notAvailableText.setVisibility(View.VISIBLE);
            }

            @Override
            public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {
            }

            @Override
            public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
            }

            @Override
            public void onLoadingChanged(boolean isLoading) {
            }

            @Override
            public void onRepeatModeChanged(int repeatMode) {
            }

            @Override
            public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {
            }

            @Override
            public void onPositionDiscontinuity(int reason) {
            }

            @Override
            public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
            }

            @Override
            public void onSeekProcessed() {
            }
        });
        // The user agent is built from the app name; this factory serves both the remote and the
        // local URIs that getVideoUri returns.
        DefaultDataSourceFactory dataSourceFactory =
                new DefaultDataSourceFactory(hostActivity, Util.getUserAgent(hostActivity, getString(R.string.app_name)));
        MediaSource mediaSource = new ExtractorMediaSource(videoUri, dataSourceFactory, new DefaultExtractorsFactory(),
                new Handler(), new ExtractorMediaSource.EventListener() {
            @Override
            public void onLoadError(IOException error) {
                // Load errors are only logged here; this listener does not change the screen.
                LogM.e("ViewBio", "=>" + error);
            }
        });
        // prepare starts loading, and setPlayWhenReady(true) lets playback begin as soon as enough
        // is buffered.
        player.prepare(mediaSource);
        player.setPlayWhenReady(true);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (player != null) {
            // Only pauses; the player and its position are kept until onDestroy.
            player.setPlayWhenReady(false);
        }
    }

    @Override
    protected void onDestroy() {
        if (player != null) {
            // Stop, then release, frees the player's resources; clearing the field keeps onPause
            // from touching a released player.
            player.stop();
            player.release();
            player = null;
        }
        super.onDestroy();
    }
}
