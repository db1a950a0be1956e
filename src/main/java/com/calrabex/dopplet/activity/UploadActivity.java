/*
 * Previews the video named by the "path" extra in ExoPlayer and lets the user retake it or accept
 * it. With the "PostVideo" extra, accepting returns the path to the caller as RESULT_OK. Without
 * it, accepting checks that the clip is 5 to 120 seconds long and that the network is available,
 * then hands the path to UploadBioService and closes. The single player field is built in
 * onCreate, rebuilt on every resume and after a storage permission grant, and released in onPause.
 * Buffering, end and error states drive the progress bar and the "not available" text.
 */
package com.calrabex.dopplet.activity;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.calrabex.dopplet.R;
import com.calrabex.dopplet.service.UploadBioService;
import com.calrabex.dopplet.utils.AlertUtils;
import com.calrabex.dopplet.utils.InternetUtils;
import com.calrabex.dopplet.utils.Support;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.extractor.ExtractorsFactory;
import com.google.android.exoplayer2.source.AdaptiveMediaSourceEventListener;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelection;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.trackselection.TrackSelector;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;
import com.google.android.exoplayer2.upstream.BandwidthMeter;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;

import java.io.IOException;

/**
 * <p>UploadActivity is used to re-take video or to upload video on server</p>
 *
*/

public class UploadActivity extends BaseActivity {
    private UploadActivity context;
    /**
     * Created in createExoPlayer on the calling (main) thread and passed to the media sources,
     * which post their events through it.
     */
    private Handler mainHandler;
    /**
     * Taken from the "path" extra and used for playback, both duration checks and the upload or
     * result intent. It must be present, since it is parsed as a Uri and searched with contains.
     */
    private String path;
    private DefaultDataSourceFactory dataSourceFactory;
    private SimpleExoPlayerView simpleExoPlayerView;
    private SimpleExoPlayer player;
    ProgressBar progressBar;
    Uri videoUri;
    TextView retakeButton, uploadButton, videoNotAvailableText;
    /**
     * True when the caller supplied a "PostVideo" extra with any value. This selects
     * result-returning mode instead of background upload.
     */
    Boolean isPostVideo=false;
    ProgressDialog progressDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_upload);
        context=this;
        progressDialog = new ProgressDialog(context);
        findViewById();
        isPostVideo=getIntent().hasExtra("PostVideo");
        path = getIntent().getStringExtra("path");
        // Starts hidden. Only onPlayerError makes it visible.
        videoNotAvailableText.setVisibility(View.GONE);
        // onResume always follows onCreate and releases this player to build another, so the first
        // instance here is short-lived.
        createReference();
        createExoPlayer();
        retakeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Both branches release the player first. Outside post-video mode, Retake reopens
                // CamaraActivity to record again. In post-video mode it just closes, leaving the
                // caller with the default RESULT_CANCELED.
                if(!isPostVideo){
                    if (player != null) {
                        player.stop();
                        player.release();
                    }
                    Intent intent = new Intent(UploadActivity.this, CamaraActivity.class);
                    startActivity(intent);
                    finish();
                }else {
                    if (player != null) {
                        player.stop();
                        player.release();
                    }
                    finish();
                }

            }
        });
        uploadButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Playback is stopped and the player freed before leaving in every branch,
                // including the out-of-range case where the screen stays open with no player until
                // the next resume.
                if (player != null) {
                    player.stop();
                    player.release();
                }
                if (isPostVideo) {
                    // The caller receives the unchanged path under "video_path".
                    Intent intent = new Intent();
                    intent.putExtra("video_path", path);
                    UploadActivity.this.setResult(Activity.RESULT_OK, intent);
                    finish();
                }else {

                    // The duration is divided by 1000 with integer division and treated as whole
                    // seconds, so fractions are dropped. For example, 4999 gives 4 and is
                    // rejected, 120999 gives 120 and is accepted, and 121000 gives 121 and is
                    // rejected.
                    long getDuration = Support.durationOfVideo(hostActivity,Uri.parse(path))/1000L;
                    if(getDuration <= 120 && getDuration >= 5) {
                        // The upload starts only when InternetUtils.checkAndShowAlert returns
                        // true. Otherwise the screen stays open for another try.
                        if (InternetUtils.checkAndShowAlert(hostActivity)) {
                            // start upload service bg process
                            {
                                Intent intent = new Intent(hostActivity, UploadBioService.class);
                                intent.putExtra("path", path);
                                // Each upload gets its own notification id from
                                // Support.getNotificationID, passed to the service along with the
                                // path.
                                intent.putExtra("notiId", Support.getNotificationID());
                                // From API 26 a service started from the background must go
                                // through startForegroundService, and that service must then call
                                // startForeground promptly or the system stops it.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                    hostActivity.startForegroundService(intent);
                                } else {
                                    hostActivity.startService(intent);
                                }

                                // The upload continues in the service after this screen closes.
                                finish();
                            }
                        }
                    }else {
                        AlertUtils.showSimpleAlert(hostActivity, false, "", getString(R.string.err_msg_video_duration));
                    }
                }
            }
        });
                // Runtime permissions apply from API 23. Each missing storage permission is
                // requested separately under its own code, 1000 for read and 2000 for write, which
                // onRequestPermissionsResult matches.
                if (Build.VERSION.SDK_INT >= 23 && ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 1000);
                }
                if (Build.VERSION.SDK_INT >= 23 && ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2000);
                }


        // Warns on open when the clip exceeds 120 whole seconds, using the same truncated value as
        // the upload check. It only warns; the Upload button still enforces the range.
        if(Support.durationOfVideo(hostActivity,Uri.parse(path))/1000L > 120){
            AlertUtils.showSimpleAlert(hostActivity, getString(R.string.err_msg_video_rocording_header),getString(R.string.err_msg_video_rocording_text));
        }

    }
    /**
     * Binds the views. It must run before the buttons get their listeners and before the player
     * listener touches progressBar or videoNotAvailableText.
     */
    private void findViewById() {
        retakeButton = (TextView) findViewById(R.id.txtRetake);
        uploadButton = (TextView) findViewById(R.id.txtUpload);
        videoNotAvailableText=(TextView) findViewById(R.id.txt_video_not_available);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Releasing first keeps one live player. onPause has normally released it already, and the
        // fresh player restarts the video from the beginning.
        if (player != null) {
            player.stop();
            player.release();
        }
        createReference();
        createExoPlayer();
    }

    /**
     * Called before every createExoPlayer, which attaches the new player to this view.
     */
    private void createReference() {
        simpleExoPlayerView = (SimpleExoPlayerView) findViewById(R.id.player_upload);
    }

    private void createExoPlayer() {
        mainHandler = new Handler();

        // Bandwidth estimates feed adaptive track selection, which the HLS branch can use to pick
        // among variants.
        BandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
        TrackSelection.Factory factory = new AdaptiveTrackSelection.Factory(bandwidthMeter);
        TrackSelector trackSelection = new DefaultTrackSelector(factory);
        player = ExoPlayerFactory.newSimpleInstance(hostActivity, trackSelection);
        // Playback starts as soon as the source is prepared, with no repeat, so a clip plays once.
        player.setPlayWhenReady(true);
        player.setPlaybackParameters(new PlaybackParameters(1f, 1f));//speed
        player.setRepeatMode(Player.REPEAT_MODE_OFF);
        simpleExoPlayerView.setPlayer(player);
        // The controller neither appears on its own nor hides when the video is touched.
        simpleExoPlayerView.setControllerHideOnTouch(false);
        simpleExoPlayerView.setControllerAutoShow(false);
        player.addListener(new Player.EventListener() {


            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                // Buffering shows the spinner, and the ready state (the final else) hides it.
                // Ended and idle are handled separately below.
                if (playbackState == Player.STATE_BUFFERING) {
                    progressBar.setVisibility(View.VISIBLE);
                } else if (playbackState == Player.STATE_ENDED) {

                    progressBar.setVisibility(View.INVISIBLE);
                    // playWhenReady is cleared before stop, so the IDLE state that stop produces
                    // does not trigger the re-prepare branch below.
                    player.setPlayWhenReady(false);
                    player.stop();
                } else if (playbackState == Player.STATE_IDLE) {
                    // IDLE with playWhenReady still true, as a playback error leaves the player,
                    // rebuilds the data source and prepares the same path again.
                    if (playWhenReady) {
                        progressBar.setVisibility(View.INVISIBLE);
                        dataSourceFactory =
                                new DefaultDataSourceFactory(hostActivity, Util.getUserAgent(hostActivity, getResources().getString(R.string.app_name)));
                        setupMp4Player(dataSourceFactory, mainHandler);
                    }
                } else {
                    progressBar.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onRepeatModeChanged(int repeatMode) {

            }

            @Override
            public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {

            }

            @Override
            public void onPlayerError(ExoPlaybackException error) {
                // Only reveals the "not available" text. Recovery is left to the IDLE handling in
                // onPlayerStateChanged.
                videoNotAvailableText.setVisibility(View.VISIBLE);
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

            @Override
            public void onLoadingChanged(boolean isLoading) {

            }

            @Override
            public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {

            }

            @Override
            public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {

            }
        });
        // First prepare of the path. The user agent is built from the app name string.
        dataSourceFactory =
                new DefaultDataSourceFactory(hostActivity, Util.getUserAgent(hostActivity, getResources().getString(R.string.app_name)));
        setupMp4Player(dataSourceFactory, mainHandler);
    }

    private void setupMp4Player(DataSource.Factory dataSourceFactory, Handler mainHandler) {
        MediaSource mediaSource;
        ExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();
        videoUri = Uri.parse(path);
        // A path containing ".m3u8" anywhere, such as ".../index.m3u8?x=1", plays as HLS. Any
        // other path uses ExtractorMediaSource, whose default extractors detect the container from
        // the data.
        if (path.contains(".m3u8")) {
            // The third argument is the minimum retry count for loading the playlist and segments.
            // The listener methods are empty, so HLS load events are ignored.
            mediaSource = new HlsMediaSource(videoUri, dataSourceFactory, 3, mainHandler, new AdaptiveMediaSourceEventListener() {
                @Override
                public void onDownstreamFormatChanged(int trackType, Format trackFormat, int trackSelectionReason, Object trackSelectionData, long mediaTimeMs) {

                }

                @Override
                public void onLoadCanceled(DataSpec dataSpec, int dataType, int trackType, Format trackFormat, int trackSelectionReason, Object trackSelectionData, long mediaStartTimeMs, long mediaEndTimeMs, long elapsedRealtimeMs, long loadDurationMs, long bytesLoaded) {

                }

                @Override
                public void onLoadCompleted(DataSpec dataSpec, int dataType, int trackType, Format trackFormat, int trackSelectionReason, Object trackSelectionData, long mediaStartTimeMs, long mediaEndTimeMs, long elapsedRealtimeMs, long loadDurationMs, long bytesLoaded) {

                }

                @Override
                public void onLoadStarted(DataSpec dataSpec, int dataType, int trackType, Format trackFormat, int trackSelectionReason, Object trackSelectionData, long mediaStartTimeMs, long mediaEndTimeMs, long elapsedRealtimeMs) {

                }

                @Override
                public void onLoadError(DataSpec dataSpec, int dataType, int trackType, Format trackFormat, int trackSelectionReason, Object trackSelectionData, long mediaStartTimeMs, long mediaEndTimeMs, long elapsedRealtimeMs, long loadDurationMs, long bytesLoaded, IOException error, boolean wasCancelled) {

                }

                @Override
                public void onUpstreamDiscarded(int trackType, long mediaStartTimeMs, long mediaEndTimeMs) {

                }
            });
        } else {
            mediaSource = new ExtractorMediaSource(videoUri, dataSourceFactory, extractorsFactory, mainHandler, new ExtractorMediaSource.EventListener() {
                @Override
                public void onLoadError(IOException error) {

                }
            });
        }
        // Because playWhenReady was set, preparing also starts playback once enough data is
        // buffered.
        player.prepare(mediaSource);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A grant of either storage permission rebuilds the view binding and the player so the
        // file is loaded again now that it may be readable. A denial leaves the current player,
        // which may show the "not available" text.
        if(requestCode==1000){
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                createReference();
                createExoPlayer();
            }
        }
        else if(requestCode==2000){
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                createReference();
                createExoPlayer();
            }
        }
    }

    @Override
    protected void onStop() {
        try {
            // onPause runs before onStop and has already released this player. Any exception from
            // these calls is printed and ignored so that super.onStop still runs.
            if (player != null && player.isLoading()) {
                player.stop();
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }
        super.onStop();
    }

    @Override
    protected void onPause() {
        // Released on every pause. onResume builds a fresh player, so leaving and returning
        // replays the clip from the start.
        if (player != null) {
            player.stop();
            player.release();
        }
        super.onPause();
    }
}
