/*
 * Shows one answered question as a streamed HLS video with ExoPlayer and lets the viewer rate it,
 * favourite it, share its deep link, open its external link, visit a profile or report it.
 * onCreate reads the "postList" parcel and the "actionCode" and "wannaBack" extras. For launches
 * from a notification or link it first fetches the full post from the server; otherwise it uses
 * the parcel as is. setData then fills the views, builds mediaUrl and calls checkVideoPlay, which
 * builds a new player (createExoPlayer, then setupMp4Player) and records a view. The post,
 * mediaUrl, the player and the rating and favourite fields are shared by every handler. On back,
 * the latest favourite and rating values go out in a broadcast whose action is actionCode, unless
 * wannaBack sends the user to the home screen instead.
 */
package com.calrabex.dopplet.activity;

import android.annotation.TargetApi;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.renderscript.Allocation;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomSheetDialog;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calrabex.dopplet.API.ApiClient;
import com.calrabex.dopplet.R;
import com.calrabex.dopplet.fcm.FirebaseAnalyticsConst;
import com.calrabex.dopplet.model.PostModel;
import com.calrabex.dopplet.model.QuestionModel;
import com.calrabex.dopplet.responseModel.CommonResponse;
import com.calrabex.dopplet.responseModel.IncrementAPIResponse;
import com.calrabex.dopplet.responseModel.QuestionAnswerPushNotificationResponse;
import com.calrabex.dopplet.responseModel.RatingResponse;
import com.calrabex.dopplet.utils.AlertUtils;
import com.calrabex.dopplet.utils.LogM;
import com.calrabex.dopplet.utils.Pref;
import com.calrabex.dopplet.utils.ShareUtil;
import com.calrabex.dopplet.utils.StringUtils;
import com.calrabex.dopplet.utils.ValidationManager;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.LoadControl;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.extractor.ExtractorsFactory;
import com.google.android.exoplayer2.source.MediaSourceEventListener;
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
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.util.Util;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.squareup.picasso.Picasso;
import com.whinc.widget.ratingbar.RatingBar;

import java.io.IOException;
import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AnswerVideoActivity extends BaseActivity implements View.OnClickListener {

    /**
     * These views are bound in findViewById(). They are non-null only after onCreate has called
     * it, and every click handler below relies on that.
     */
    ImageView backButton, thumbImage, optionsButton, repeatButton;
    TextView questionText, videoUnavailableText, replayText, returnProfileText, favoriteText;
    LinearLayout rateLayout, middleRatingLayout, favoriteLayout, shareLayout, viewLinksLayout, viewProfileLayout,headerShadowLayout;
    RelativeLayout videoViewLayout;
    FrameLayout rateFrame, playButtonFrame;
    SimpleExoPlayerView playerView;
    ProgressBar progressBar;
    /**
     * The HLS address built in setData from the post's file URL. setupMp4Player parses it on every
     * call, so it must be set before any player is prepared.
     */
    String mediaUrl;
    /**
     * Replaced in onCreate by the "postList" parcel and filled in by callGetDataAPI. Nearly every
     * handler dereferences post.getQuestion(), so the post and its question must both be present.
     */
    PostModel post = new PostModel();
    int statusCode = 0;
    int lastPosition = 0;
    private RatingBar ratingBar;
    private RatingBar ratingBarBottom;
    Uri videoUri;
    DefaultDataSourceFactory dataSourceFactory;
    SimpleExoPlayer exoPlayer;
    BottomSheetDialog optionsDialog;
    Handler handler;
    private Player.EventListener listner;
    /**
     * Either "1" or "0", set by setData and by a successful callFavoriteAPI. onBackPressed sends
     * it back as the "favorite_flag" extra.
     */
    String favoriteFlag = "1";
    String unfavoriteFlag = "0";
    int positionIndex = 0;
    private RelativeLayout rl_center;
    BandwidthMeter bandwidthMeter;
    /**
     * Taken from the intent and compared with equals() without a null check in onCreate, onClick
     * and setData, so every launcher must supply it. onBackPressed also uses it as the broadcast
     * action.
     */
    private String actionCode;
    String sourceTag = "";
    /**
     * When true, back opens the home screen and closes the task instead of broadcasting the
     * results.
     */
    private boolean wannaBack;
    private boolean isLiked;
    /**
     * The current favourite state. The favourite controls send its negation, and it changes only
     * when the server reply is successful.
     */
    private boolean isFavorite;
    /**
     * These start from the post in setData, are updated after a successful rating call, and are
     * reported back in the broadcast from onBackPressed.
     */
    private int average_ratings = 0;
    private int ratings_count = 0;
    private int my_rating = 0;


    /**
     * Running totals for the throughput log. mLastBytesLoadedTime stays 0 until the first
     * onLoadStarted sets it.
     */
    private long mBytesLoaded = 0;
    private long mBytesLoadedSeconds = 0;
    private long mLastBytesLoadedTime = 0;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Full screen and keep-screen-on are set on the window before setContentView, so the video
        // layout is laid out without a status bar and the screen does not dim during playback.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_answer_video);
        // Binds the view fields. It must run before the listener wiring below, which dereferences
        // them.
        findViewById();
        // Builds optionsDialog now, so the options button can show it at any time without a null
        // check.
        openBlockDialog();

        backButton.setOnClickListener(this);
        optionsButton.setOnClickListener(this);

        replayText.setOnClickListener(this);
        returnProfileText.setOnClickListener(this);

        videoUnavailableText.setVisibility(View.GONE);

        // The repeat button reruns checkVideoPlay, which resets the end-of-video overlay and
        // builds a new player that starts from the beginning.
        repeatButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkVideoPlay();
            }
        });
        favoriteLayout.setOnClickListener(this);
        shareLayout.setOnClickListener(this);
        viewLinksLayout.setOnClickListener(this);
        viewProfileLayout.setOnClickListener(this);


        post = getIntent().getParcelableExtra("postList");
        actionCode = getIntent().getStringExtra("actionCode");
        wannaBack = getIntent().getBooleanExtra("wannaBack", false);

        // The same bundle is logged under two event names, once as an item name and once as a
        // content selection.
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalyticsConst.FA_ANSWER_SHOW, "FA_ANSWER_SHOW");
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Param.ITEM_NAME, bundle);
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);


        // Notification, link and "noti_you_asked" launches fetch the full post first; setData runs
        // later from that request's callback. Those launches still need a post with a question id
        // and post id, because callGetDataAPI reads them. For other launches, a null parcel leaves
        // the screen with only its static views and no player.
        if (actionCode.equals("notification") || actionCode.equals("branch") || actionCode.equals("noti_you_asked")) {
            callGetDataAPI();
        } else {
            thumbImage.setVisibility(View.VISIBLE);
            if (post != null) {
                setData(post);
            }
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // This only pauses, so the player keeps its position. It is released in onBackPressed
        // or, when the screen closes another way, in onDestroy.
        pausePlayer();
    }

    /**
     * Releases the player if one exists. This covers exits that do not pass through onBackPressed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (exoPlayer != null) {
            exoPlayer.release();
        }
    }

    /**
     * setPlayWhenReady(false) pauses playback but keeps the prepared media and position, so
     * playback can resume from the same spot.
     */
    private void pausePlayer() {
        if (exoPlayer != null) {
            exoPlayer.setPlayWhenReady(false);
            exoPlayer.getPlaybackState();
        }
    }


    /**
     * Serves both the first play (called from setData) and the repeat button. It undoes the
     * end-of-video overlay, builds a new player, and posts a view-count increment, so each replay
     * also counts as a view.
     */
    private void checkVideoPlay() {
        try {
            rateFrame.setVisibility(View.INVISIBLE);
            // The rate row is hidden when the stored user_id equals the question's ask_to_id, that
            // is, for the person who recorded the answer. A null question or id throws here; the
            // catch prints it, and the player is still created below.
            if (post != null && post.getQuestion().getAsk_to_id().equals(Pref.getValue(hostActivity, "user_id", ""))) {
                rateLayout.setVisibility(View.GONE);
            } else {
                rateLayout.setVisibility(View.VISIBLE);
            }
            repeatButton.setVisibility(View.GONE);
            playButtonFrame.setVisibility(View.VISIBLE);


        } catch (Exception e) {
            e.printStackTrace();
        }
        // Restores the header's shadow drawable, replacing the half-transparent black set when
        // playback ended.
        headerShadowLayout.setBackgroundResource(R.drawable.ic_shadow_video);


        createExoPlayer();
        callincrementCountAPI();
    }


    /**
     * Re-applies immersive full screen each time the window regains focus, for example after the
     * options sheet or another activity has covered it. IMMERSIVE_STICKY lets a swipe show the
     * bars briefly without leaving this mode.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus)
    {
        super.onWindowFocusChanged(hasFocus);

        // When the window gains focus, hide the system UI.
        if (hasFocus) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }

    /**
     * This no-argument overload binds every view field and also wires the favourite text and
     * web-link text, which onCreate does not. The web-link view is not kept in a field; only its
     * click is handled.
     */
    private void findViewById() {
        backButton = findViewById(R.id.img_answer_back);
        thumbImage = findViewById(R.id.img_answer_thumb);
        optionsButton = findViewById(R.id.img_answer_options);
        questionText = findViewById(R.id.txt_answer_que);
        videoUnavailableText = findViewById(R.id.txt_video_not_available);
        replayText = findViewById(R.id.txt_answer_replay);
        favoriteText = findViewById(R.id.txt_answerplay_favorite);

        favoriteText.setOnClickListener(this);
        findViewById(R.id.txt_answerplay_web).setOnClickListener(this);


        returnProfileText = findViewById(R.id.txt_answer_return_profile);
        playerView = findViewById(R.id.player_view_post);
        progressBar = findViewById(R.id.progressBar_view_post);
        videoViewLayout = findViewById(R.id.rl_answer_videoview);
        rateFrame = findViewById(R.id.frameRate);
        playButtonFrame = findViewById(R.id.framePlayButton);

        rateLayout = findViewById(R.id.linearRate);
        middleRatingLayout = findViewById(R.id.llMiddleRating);
        rl_center = findViewById(R.id.rl_center);

        favoriteLayout = findViewById(R.id.llFavorite);
        shareLayout = findViewById(R.id.llShare);
        viewLinksLayout = findViewById(R.id.llViewLinks);
        viewProfileLayout = findViewById(R.id.llViewProfile);

        headerShadowLayout = findViewById(R.id.llHeaderShadow);

        repeatButton = findViewById(R.id.exo_repeat);
        ratingBarBottom = findViewById(R.id.ratingBarBottom);
        ratingBar = findViewById(R.id.ratingBar);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_answer_back:
                onBackPressed();
                break;
            case R.id.img_answer_options:
                // optionsDialog is created in openBlockDialog during onCreate, so it always exists
                // here.
                optionsDialog.show();
                break;
            case R.id.llFavorite:
                // Sends the opposite of the current state. isFavorite flips only in the success
                // callback, so a second tap before the reply sends the same value again.
                callFavoriteAPI(!isFavorite);
                break;
            case R.id.llShare:
                // Sharing is blocked with an alert when the stored "is_public" flag is true and
                // the stored user_id (default "0") matches the question's user_id, ask_to_id or
                // follower_id. The three ids are checked in that order, and any one match blocks.
                if (!TextUtils.isEmpty(post.getQuestion().getUser_id())
                        && Pref.getValue(hostActivity, "user_id", "0").equals(post.getQuestion().getUser_id())
                        && Pref.getValueboolean(hostActivity, "is_public", false)) {
                    AlertUtils.showSimpleAlert(hostActivity, "", hostActivity.getString(R.string.personal_answer_share));
                } else if (!TextUtils.isEmpty(post.getQuestion().getAsk_to_id())
                        && Pref.getValue(hostActivity, "user_id", "0").equals(post.getQuestion().getAsk_to_id())
                        && Pref.getValueboolean(hostActivity, "is_public", false)) {
                    AlertUtils.showSimpleAlert(hostActivity, "", hostActivity.getString(R.string.personal_answer_share));
                } else if (!TextUtils.isEmpty(post.getQuestion().getFollower_id())
                        && Pref.getValue(hostActivity, "user_id", "0").equals(post.getQuestion().getFollower_id())
                        && Pref.getValueboolean(hostActivity, "is_public", false)) {
                    AlertUtils.showSimpleAlert(hostActivity, "", hostActivity.getString(R.string.personal_answer_share));
                } else {
                    // Shares the deep link using the first word of full_name, or of full_name_1
                    // when full_name is empty. For example, "Ann Lee" gives "Ann".
                    if (!TextUtils.isEmpty(post.getQuestion().getFull_name())) {
                        String[] nameArray = post.getQuestion().getFull_name().split(" ");
                        ShareUtil.shareTextUrl(hostActivity, nameArray[0], post.getDeep_link(), "Clipster Video Sharing", post.getQuestion().getQuestion());
                    } else {
                        String[] nameArray = post.getQuestion().getFull_name_1().split(" ");
                        ShareUtil.shareTextUrl(hostActivity, nameArray[0], post.getDeep_link(), "Clipster Video Sharing", post.getQuestion().getQuestion());
                    }
                }


                break;
            case R.id.llViewLinks:


                // YouTube links open in YoutubePlayerActivity, and any other link opens in
                // WebViewActivity; both receive the "youtube_url" extra. For YouTube, everything
                // from the first '&' onward is cut off, so "…watch?v=abc&t=10" becomes
                // "…watch?v=abc".
                if (ValidationManager.isValidYoutubeUrl(post.getQuestion().getExternal_link())) {

                    if (post.getQuestion().getExternal_link().contains("&")) {
                        int ind = post.getQuestion().getExternal_link().indexOf('&');
                        String result = post.getQuestion().getExternal_link().substring(0, ind);
                        LogM.e("link", "=>" + result);

                        LogM.v(result + "link=>" + post.getQuestion().getExternal_link());
                        Intent intent = new Intent(hostActivity, YoutubePlayerActivity.class);
                        intent.putExtra("youtube_url", result);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(hostActivity, YoutubePlayerActivity.class);
                        intent.putExtra("youtube_url", post.getQuestion().getExternal_link());
                        startActivity(intent);
                    }

                } else {
                    Intent intent = new Intent(hostActivity, WebViewActivity.class);
                    intent.putExtra("youtube_url", post.getQuestion().getExternal_link());
                    startActivity(intent);
                }


                break;
            case R.id.llViewProfile:
                // Chooses whose profile to open. For "noti_you_asked" it tries follower_id, then
                // user_id, then ask_to_id; for other actions it tries user_id, then ask_to_id. If
                // the chosen id equals the stored "help_user_id" (which has a built-in default), a
                // fixed help name is sent with isHelpFrag true. Otherwise userName is always the
                // question's user_name, whichever id was chosen.
                if (actionCode.equals("noti_you_asked")) {
                    if (post.getQuestion().getFollower_id() != null) {
                        Intent intent = new Intent(hostActivity, ProfileActivityNew.class);
                        intent.putExtra("userId", post.getQuestion().getFollower_id());
                        if (post.getQuestion().getFollower_id().equals(Pref.getValue(hostActivity, "help_user_id", "924"))) {
                            intent.putExtra("userName", "Clipster Help Center");
                            intent.putExtra("isHelpFrag", true);
                        } else {
                            intent.putExtra("userName", post.getQuestion().getUser_name());
                            intent.putExtra("isHelpFrag", false);
                        }

                        startActivity(intent);
                    } else if (post.getQuestion().getUser_id() != null) {
                        Intent intent = new Intent(hostActivity, ProfileActivityNew.class);
                        intent.putExtra("userId", post.getQuestion().getUser_id());

                        if (post.getQuestion().getUser_id().equals(Pref.getValue(hostActivity, "help_user_id", "924"))) {
                            intent.putExtra("userName", "Clipster Help Center");
                            intent.putExtra("isHelpFrag", true);
                        } else {
                            intent.putExtra("userName", post.getQuestion().getUser_name());
                            intent.putExtra("isHelpFrag", false);
                        }


                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(hostActivity, ProfileActivityNew.class);
                        intent.putExtra("userId", post.getQuestion().getAsk_to_id());

                        if (post.getQuestion().getAsk_to_id().equals(Pref.getValue(hostActivity, "help_user_id", "924"))) {
                            intent.putExtra("userName", "Clipster Help Center");
                            intent.putExtra("isHelpFrag", true);
                        } else {
                            intent.putExtra("userName", post.getQuestion().getUser_name());
                            intent.putExtra("isHelpFrag", false);
                        }


                        startActivity(intent);
                    }
                } else {
                    if (post.getQuestion().getUser_id() != null) {
                        Intent intent = new Intent(hostActivity, ProfileActivityNew.class);
                        intent.putExtra("userId", post.getQuestion().getUser_id());

                        if (post.getQuestion().getUser_id().equals(Pref.getValue(hostActivity, "help_user_id", "924"))) {
                            intent.putExtra("userName", "Clipster Help Center");
                            intent.putExtra("isHelpFrag", true);
                        } else {
                            intent.putExtra("userName", post.getQuestion().getUser_name());
                            intent.putExtra("isHelpFrag", false);
                        }


                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(hostActivity, ProfileActivityNew.class);
                        intent.putExtra("userId", post.getQuestion().getAsk_to_id());

                        if (post.getQuestion().getAsk_to_id().equals(Pref.getValue(hostActivity, "help_user_id", "924"))) {
                            intent.putExtra("userName", "Clipster Help Center");
                            intent.putExtra("isHelpFrag", true);
                        } else {
                            intent.putExtra("userName", post.getQuestion().getUser_name());
                            intent.putExtra("isHelpFrag", false);
                        }


                        startActivity(intent);
                    }

                }


                break;
            // Replay loads the same mediaUrl into the existing player through a new
            // DefaultDataSourceFactory that has no bandwidth meter. It needs a player and handler
            // from an earlier createExoPlayer call.
            case R.id.txt_answer_replay:
                progressBar.setVisibility(View.INVISIBLE);
                dataSourceFactory = new DefaultDataSourceFactory(hostActivity, Util.getUserAgent(hostActivity, getResources().getString(R.string.app_name)));
                exoPlayer.setPlayWhenReady(true);
                setupMp4Player(dataSourceFactory, handler);
                break;
            case R.id.txt_answer_return_profile:

                // Uses the same id order and help-profile check as the profile row above.
                if (actionCode.equals("noti_you_asked")) {
                    LogM.e("data:", "--" + post.toString());
                    if (post.getQuestion().getFollower_id() != null) {
                        Intent intent = new Intent(hostActivity, ProfileActivityNew.class);
                        intent.putExtra("userId", post.getQuestion().getFollower_id());

                        if (post.getQuestion().getFollower_id().equals(Pref.getValue(hostActivity, "help_user_id", "924"))) {
                            intent.putExtra("userName", "Clipster Help Center");
                            intent.putExtra("isHelpFrag", true);
                        } else {
                            intent.putExtra("userName", post.getQuestion().getUser_name());
                            intent.putExtra("isHelpFrag", false);
                        }
                        startActivity(intent);
                    } else if (post.getQuestion().getUser_id() != null) {
                        Intent intent = new Intent(hostActivity, ProfileActivityNew.class);
                        intent.putExtra("userId", post.getQuestion().getUser_id());

                        if (post.getQuestion().getUser_id().equals(Pref.getValue(hostActivity, "help_user_id", "924"))) {
                            intent.putExtra("userName", "Clipster Help Center");
                            intent.putExtra("isHelpFrag", true);
                        } else {
                            intent.putExtra("userName", post.getQuestion().getUser_name());
                            intent.putExtra("isHelpFrag", false);
                        }


                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(hostActivity, ProfileActivityNew.class);
                        intent.putExtra("userId", post.getQuestion().getAsk_to_id());

                        if (post.getQuestion().getAsk_to_id().equals(Pref.getValue(hostActivity, "help_user_id", "924"))) {
                            intent.putExtra("userName", "Clipster Help Center");
                            intent.putExtra("isHelpFrag", true);
                        } else {
                            intent.putExtra("userName", post.getQuestion().getUser_name());
                            intent.putExtra("isHelpFrag", false);
                        }


                        startActivity(intent);
                    }
                } else {
                    if (post.getQuestion().getUser_id() != null) {
                        Intent intent = new Intent(hostActivity, ProfileActivityNew.class);
                        intent.putExtra("userId", post.getQuestion().getUser_id());

                        if (post.getQuestion().getUser_id().equals(Pref.getValue(hostActivity, "help_user_id", "924"))) {
                            intent.putExtra("userName", "Clipster Help Center");
                            intent.putExtra("isHelpFrag", true);
                        } else {
                            intent.putExtra("userName", post.getQuestion().getUser_name());
                            intent.putExtra("isHelpFrag", false);
                        }


                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(hostActivity, ProfileActivityNew.class);
                        intent.putExtra("userId", post.getQuestion().getAsk_to_id());

                        if (post.getQuestion().getAsk_to_id().equals(Pref.getValue(hostActivity, "help_user_id", "924"))) {
                            intent.putExtra("userName", "Clipster Help Center");
                            intent.putExtra("isHelpFrag", true);
                        } else {
                            intent.putExtra("userName", post.getQuestion().getUser_name());
                            intent.putExtra("isHelpFrag", false);
                        }


                        startActivity(intent);
                    }

                }


                break;

            // Same toggle as the favourite row.
            case R.id.txt_answerplay_favorite:

                callFavoriteAPI(!isFavorite);
                break;
            // Same link handling as the links row.
            case R.id.txt_answerplay_web:

                if (ValidationManager.isValidYoutubeUrl(post.getQuestion().getExternal_link())) {

                    if (post.getQuestion().getExternal_link().contains("&")) {
                        int ind = post.getQuestion().getExternal_link().indexOf('&');
                        String result = post.getQuestion().getExternal_link().substring(0, ind);
                        LogM.e("link", "=>" + result);

                        LogM.v(result + "link=>" + post.getQuestion().getExternal_link());
                        Intent intent = new Intent(hostActivity, YoutubePlayerActivity.class);
                        intent.putExtra("youtube_url", result);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(hostActivity, YoutubePlayerActivity.class);
                        intent.putExtra("youtube_url", post.getQuestion().getExternal_link());
                        startActivity(intent);
                    }

                } else {
                    Intent intent = new Intent(hostActivity, WebViewActivity.class);
                    intent.putExtra("youtube_url", post.getQuestion().getExternal_link());
                    startActivity(intent);
                }


                break;
        }
    }

    /**
     * Creates a new DefaultBandwidthMeter for each player. The adaptive track selector and the
     * HTTP data source share it, so the bitrate estimate starts fresh each time. The Handler is
     * created on the main thread, which is where media source events are delivered.
     */
    private void createExoPlayer() {
        handler = new Handler();
        bandwidthMeter = new DefaultBandwidthMeter();
        TrackSelection.Factory videoTrackSelectionFactory = new AdaptiveTrackSelection.Factory(bandwidthMeter);
        TrackSelector trackSelector = new DefaultTrackSelector(videoTrackSelectionFactory);
        LoadControl loadControl = new DefaultLoadControl();

        // The repeat button comes here again, so the player it replaces is released first.
        if (exoPlayer != null) {
            exoPlayer.release();
        }
        exoPlayer = ExoPlayerFactory.newSimpleInstance(hostActivity, trackSelector, loadControl);
        // The start position and play-when-ready are set before prepare, so playback starts from
        // the beginning as soon as enough is buffered. The rate and pitch are normal, and playback
        // does not loop.
        exoPlayer.seekTo(0);
        exoPlayer.setPlayWhenReady(true);
        exoPlayer.setPlaybackParameters(new PlaybackParameters(1f, 1f));
        exoPlayer.setRepeatMode(Player.REPEAT_MODE_OFF);
        playerView.setPlayer(exoPlayer);
        // The playback controls do not hide on touch and appear on their own when playback changes
        // state.
        playerView.setControllerHideOnTouch( false);
        playerView.setControllerAutoShow(true);

        listner = new Player.EventListener() {
            @Override
            public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {

            }

            @Override
            public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {

            }

            @Override
            public void onLoadingChanged(boolean isLoading) {

            }

            // Buffering shows the spinner. Any state other than idle, buffering or ended (that is,
            // ready) hides both the spinner and the thumbnail. Idle changes nothing.
            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {

                if (playbackState == Player.STATE_BUFFERING) {
                    progressBar.setVisibility(View.VISIBLE);
                } else if (playbackState == Player.STATE_ENDED) {
                    exoPlayer.setPlayWhenReady(false);
                    exoPlayer.stop();

                    // playWhenReady here is the value passed in with the event, not the false set
                    // just above. When it was true, the same URL is prepared again on this player;
                    // when it was false, the end-of-video overlay is shown.
                    if (playWhenReady) {
                        progressBar.setVisibility(View.GONE);
                        dataSourceFactory = new DefaultDataSourceFactory(hostActivity, Util.getUserAgent(hostActivity, getResources().getString(R.string.app_name)));
                        setupMp4Player(dataSourceFactory, handler);
                    } else {
                        // The end-of-video overlay shows the rating frame and repeat button, hides
                        // the rate row and play frame, and darkens the header to half-opaque
                        // black. checkVideoPlay reverses each of these.
                        rateFrame.setVisibility(View.VISIBLE);
                        rateLayout.setVisibility(View.INVISIBLE);
                        headerShadowLayout.setBackgroundColor(getResources().getColor(R.color.font_black));
                        headerShadowLayout.setAlpha(0.5f);
                        repeatButton.setVisibility(View.VISIBLE);
                        playButtonFrame.setVisibility(View.GONE);
                    }
                } else if (playbackState != Player.STATE_IDLE) {
                    progressBar.setVisibility(View.GONE);
                    thumbImage.setVisibility(View.GONE);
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
                // The listener is removed first so that the stop below and any later events cannot
                // change the views again. A controller timeout of 0 keeps the controls visible
                // until the user hides them.
                exoPlayer.removeListener(listner);
                progressBar.setVisibility(View.INVISIBLE);
                backButton.setVisibility(View.VISIBLE);
                thumbImage.setVisibility(View.GONE);
                videoUnavailableText.setVisibility(View.VISIBLE);
                playerView.setControllerShowTimeoutMs(0);
                exoPlayer.stop();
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
        };

        // The listener is attached before prepare, so the first buffering state is already seen.
        exoPlayer.addListener(listner);
        dataSourceFactory = new DefaultDataSourceFactory(hostActivity, Util.getUserAgent(hostActivity, getResources().getString(R.string.app_name)));

        // Passing true routes HTTP loads through bandwidthMeter, which gives
        // AdaptiveTrackSelection its transfer measurements.
        setupMp4Player(buildDataSourceFactory(true), handler);
    }

    /**
     * Builds an HLS media source for mediaUrl with the given factory and handler and prepares the
     * current exoPlayer with it. mediaUrl and exoPlayer must both be set beforehand.
     */
    private void setupMp4Player(DataSource.Factory dataSourceFactory, Handler handler) {
        ExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();
        videoUri = Uri.parse(mediaUrl);

        HlsMediaSource mediaSource = new HlsMediaSource(Uri.parse(mediaUrl), dataSourceFactory, handler, new MediaSourceEventListener() {
            @Override
            public void onLoadStarted(DataSpec dataSpec, int dataType, int trackType, Format trackFormat, int trackSelectionReason, Object trackSelectionData, long mediaStartTimeMs, long mediaEndTimeMs, long elapsedRealtimeMs) {
                // Only the first load start sets the clock. After that, each completion measures
                // the time since the previous completion.
                if (mLastBytesLoadedTime == 0)
                    mLastBytesLoadedTime = System.currentTimeMillis();
            }

            @Override
            public void onLoadCompleted(DataSpec dataSpec, int dataType, int trackType, Format trackFormat, int trackSelectionReason, Object trackSelectionData, long mediaStartTimeMs, long mediaEndTimeMs, long elapsedRealtimeMs, long loadDurationMs, long bytesLoaded) {
                LogM.e(" bytesLoaded " + bytesLoaded);

                // The subtraction and the division by 1000 are long arithmetic done before the
                // conversion to float. So 1999 ms gives 1.0 and 800 ms gives 0.0.
                long current = System.currentTimeMillis();
                float time = ((current - mLastBytesLoadedTime) / 1000);
                logBytesLoadedInSeconds(bytesLoaded, time);

                mLastBytesLoadedTime = current;
            }

            @Override
            public void onLoadCanceled(DataSpec dataSpec, int dataType, int trackType, Format trackFormat, int trackSelectionReason, Object trackSelectionData, long mediaStartTimeMs, long mediaEndTimeMs, long elapsedRealtimeMs, long loadDurationMs, long bytesLoaded) {

            }

            @Override
            public void onLoadError(DataSpec dataSpec, int dataType, int trackType, Format trackFormat, int trackSelectionReason, Object trackSelectionData, long mediaStartTimeMs, long mediaEndTimeMs, long elapsedRealtimeMs, long loadDurationMs, long bytesLoaded, IOException error, boolean wasCanceled) {

            }

            @Override
            public void onUpstreamDiscarded(int trackType, long mediaStartTimeMs, long mediaEndTimeMs) {

            }

            @Override
            public void onDownstreamFormatChanged(int trackType, Format trackFormat, int trackSelectionReason, Object trackSelectionData, long mediaTimeMs) {

            }
        });

        exoPlayer.prepare(mediaSource);
    }
    /**
     * Wraps the HTTP factory below in a DefaultDataSourceFactory, which handles non-HTTP URIs
     * itself and passes HTTP ones to the wrapped factory. Both report transfers to the given
     * meter, which may be null.
     */
    private DataSource.Factory buildDataSourceFactory(DefaultBandwidthMeter bandwidthMeter) {
        return new DefaultDataSourceFactory(this, bandwidthMeter,
                buildHttpDataSourceFactory(bandwidthMeter));
    }

    /**
     * The app name from resources is sent as the user agent on every HTTP request.
     */
    private HttpDataSource.Factory buildHttpDataSourceFactory(DefaultBandwidthMeter bandwidthMeter) {
        return new DefaultHttpDataSourceFactory(getResources().getString(R.string.app_name), bandwidthMeter);
    }
    /**
     * true passes the bandwidthMeter field, cast to its concrete type; createExoPlayer always
     * stores a DefaultBandwidthMeter there before this runs. false passes null, which means no
     * transfer listener.
     */
    private DataSource.Factory buildDataSourceFactory(boolean useBandwidthMeter) {
        return buildDataSourceFactory(useBandwidthMeter ? (DefaultBandwidthMeter) bandwidthMeter : null);
    }


    /**
     * Adds to running totals. mBytesLoadedSeconds is a long, so the compound assignment truncates
     * the float. The logged rate is total bytes divided by total whole seconds (long division),
     * times 8. For example, 3,000,000 bytes over 2 s logs 12,000,000.0. The > 0 check avoids
     * dividing by zero, since long division by zero throws.
     */
    private void logBytesLoadedInSeconds(long bytesLoaded, float maxSeconds) {
        mBytesLoaded += bytesLoaded;
        mBytesLoadedSeconds += maxSeconds;

        if (mBytesLoadedSeconds > 0) {
            LogM.e("bitsPerSecond:" + (((mBytesLoaded / mBytesLoadedSeconds) * 8.0)));
        }
    }
    /**
     * Posts post_id to the view-count endpoint. onResponse runs for any HTTP reply and does not
     * look at the status. It sets the "can_view" and "considered_daily" preferences, calls
     * notifyFlagAPI with the question's user_id (or ask_to_id when that is null), and marks the
     * notification read when the post carries a non-zero notification id. A network failure shows
     * an error alert.
     */
    public void callincrementCountAPI() {
        String auth_token = Pref.getValue(hostActivity, "auth_token", "");

        HashMap<String, String> params = new HashMap<>();
        params.put("post_id", post.getId());


        ApiClient.getClient().increment_view_count(auth_token, params).enqueue(new Callback<IncrementAPIResponse>() {
            @Override
            public void onResponse(@NonNull Call<IncrementAPIResponse> call, @NonNull Response<IncrementAPIResponse> response) {

                try {
                    Pref.setValueboolean(hostActivity, "can_view", true);
                    Pref.setValueboolean(hostActivity, "considered_daily", true);

                    if (post.getQuestion().getUser_id() != null) {
                        Pref.notifyFlagAPI(hostActivity, post.getQuestion().getUser_id());
                    } else {
                        Pref.notifyFlagAPI(hostActivity, post.getQuestion().getAsk_to_id());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (post.getNotification_id() != 0) {
                    NotificationReadAPI(String.valueOf(post.getNotification_id()));
                }

            }

            @Override
            public void onFailure(@NonNull Call<IncrementAPIResponse> call, @NonNull Throwable t) {

                LogM.e("errrrrrr" + t.toString());
                AlertUtils.showSimpleAlert(hostActivity, true, "Error", getString(R.string.response_error));
            }
        });
    }


    /**
     * Fetches the full post for launches that carry only ids. The progress dialog is skipped if
     * the activity is already finishing. It is dismissed on any HTTP reply and on failure.
     */
    public void callGetDataAPI() {

        if (!isFinishing())
            progressUtils.showProgressDialog("Please wait...");
        String auth_token = Pref.getValue(hostActivity, "auth_token", "");
        HashMap<String, String> params = new HashMap<>();
        params.put("question_id", post.getQuestion().getId());
        params.put("post_id", post.getId());

        ApiClient.getClient().question_answered_push_notifications(auth_token, params).enqueue(new Callback<QuestionAnswerPushNotificationResponse>() {
            @Override
            public void onResponse(@NonNull Call<QuestionAnswerPushNotificationResponse> call, @NonNull Response<QuestionAnswerPushNotificationResponse> response) {

                if (response.isSuccessful()) {
                    // A valid reply copies the media, thumbnail, favourite, deep-link and rating
                    // fields into post. It then replaces the question with a new QuestionModel
                    // that holds only the text, link, full_name, ask_to_id and id; other question
                    // fields such as user_id, follower_id and user_name are not taken from the
                    // reply. setData then starts playback.
                    if (isValidResp(response, false)) {

                        QuestionAnswerPushNotificationResponse obj = response.body();
                        post.setId("" + obj.getData().getId());
                        post.setFile_url(obj.getData().getFile_url());
                        post.setLocal_file_url(obj.getData().getLocal_file_url());
                        post.setThumbnail(obj.getData().getThumbnail());
                        post.setLocal_thumbnail(obj.getData().getLocal_thumbnail());
                        post.setIs_favourite(obj.getData().getIs_favourite());
                        post.setDeep_link(obj.getData().getDeep_link());
                        post.setMy_ratings(obj.getData().getMy_ratings());
                        QuestionModel question = new QuestionModel();
                        question.setQuestion(obj.getData().getQuestion().getQuestion());
                        question.setExternal_link(obj.getData().getQuestion().getExternal_link());
                        question.setFull_name(obj.getData().getQuestion().getFull_name());
                        question.setAsk_to_id(obj.getData().getQuestion().getAsk_to_id());
                        question.setId(obj.getData().getQuestion().getId());
                        post.setQuestion(question);

                        setData(post);
                    } else {
                        // An invalid reply shows its message. Confirming returns to HomeActivity
                        // on tab 1, with CLEAR_TOP removing the screens above it, and finishes
                        // this one.
                        AlertUtils.showConfirmAlert(hostActivity, "", response.body().getMessage(), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(AnswerVideoActivity.this, HomeActivity.class).putExtra("selectedtab", 1);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                                finish();
                            }
                        });
                    }
                }
                progressUtils.dismissProgressDialog();
            }

            @Override
            public void onFailure(@NonNull Call<QuestionAnswerPushNotificationResponse> call, @NonNull Throwable t) {
                LogM.e("errrrrrr" + t.toString());
                progressUtils.dismissProgressDialog();
                AlertUtils.showSimpleAlert(hostActivity, true, "Error", getString(R.string.response_error));
            }
        });
    }

    /**
     * Fills every view from the post, decides which controls the viewer sees, wires the rating
     * bars, and finally starts playback through checkVideoPlay.
     */
    private void setData(PostModel obj) {

        // The links row is shown only when external_link is non-empty.
        if (StringUtils.isEmpty(obj.getQuestion().getExternal_link())) {
            viewLinksLayout.setVisibility(View.GONE);
        } else {
            viewLinksLayout.setVisibility(View.VISIBLE);
        }

        try {

            // Cancels the system notification whose id is the post id parsed as an int. A
            // non-numeric or null id throws; the catch prints it and nothing is cancelled.
            NotificationManager mNotificationManager = (NotificationManager) hostActivity.getSystemService(Context.NOTIFICATION_SERVICE);
            mNotificationManager.cancel(Integer.parseInt(obj.getId()));

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // A non-empty file_url gets "https:" put in front of it, so it is expected to start with
        // "//". Otherwise local_file_url is appended to a fixed API base URL. The thumbnail below
        // follows the same rule.
        if (obj.getFile_url() != null && !obj.getFile_url().equals("")) {
            mediaUrl = "https:" + obj.getFile_url();
        } else {
            mediaUrl = "http://api.clipster.example/v1.0" + obj.getLocal_file_url();
        }
        questionText.setText(obj.getQuestion().getQuestion());
        if (obj.getThumbnail() != null && !obj.getThumbnail().equals("")) {
            Picasso.with(hostActivity).load("https:" + obj.getThumbnail()).into(thumbImage);
        } else {
            Picasso.with(hostActivity).load("http://api.clipster.example/v1.0" + obj.getLocal_thumbnail()).into(thumbImage);
        }

        // The post counts as a favourite only when is_favourite is exactly "true". null, empty or
        // any other text means not a favourite.
        if (obj.getIs_favourite() != null
                && !obj.getIs_favourite().equals("")
                && obj.getIs_favourite().equals("true")) {
            isFavorite = true;
            favoriteFlag = "1";
            favoriteText.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_ans_star_fill, 0, 0, 0);
        } else {
            isFavorite = false;
            favoriteFlag = "0";
            favoriteText.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_ans_star, 0, 0, 0);
        }

        // Uses the same id order as the profile buttons. For "noti_you_asked" it checks
        // follower_id, then user_id, then ask_to_id; otherwise it checks user_id, then ask_to_id.
        // The first non-null id decides: if it equals the stored user_id, both rating bars, the
        // rate and middle rating rows, the centre layout and the options button are hidden;
        // otherwise they are shown.
        if (actionCode.equals("noti_you_asked")) {
            if (obj.getQuestion().getFollower_id() != null) {
                if (obj.getQuestion().getFollower_id().equals(Pref.getValue(hostActivity, "user_id", ""))) {
                    ratingBar.setVisibility(View.GONE);
                    ratingBarBottom.setVisibility(View.GONE);
                    rateLayout.setVisibility(View.GONE);
                    middleRatingLayout.setVisibility(View.GONE);
                    rl_center.setVisibility(View.GONE);
                    optionsButton.setVisibility(View.GONE);
                } else {

                    ratingBar.setVisibility(View.VISIBLE);
                    ratingBarBottom.setVisibility(View.VISIBLE);
                    rateLayout.setVisibility(View.VISIBLE);
                    middleRatingLayout.setVisibility(View.VISIBLE);
                    rl_center.setVisibility(View.VISIBLE);
                    optionsButton.setVisibility(View.VISIBLE);
                }
            } else if (obj.getQuestion().getUser_id() != null) {
                if (obj.getQuestion().getUser_id().equals(Pref.getValue(hostActivity, "user_id", ""))) {
                    ratingBar.setVisibility(View.GONE);
                    ratingBarBottom.setVisibility(View.GONE);
                    rateLayout.setVisibility(View.GONE);
                    middleRatingLayout.setVisibility(View.GONE);
                    rl_center.setVisibility(View.GONE);
                    optionsButton.setVisibility(View.GONE);
                } else {
                    ratingBar.setVisibility(View.VISIBLE);
                    ratingBarBottom.setVisibility(View.VISIBLE);
                    rateLayout.setVisibility(View.VISIBLE);
                    middleRatingLayout.setVisibility(View.VISIBLE);
                    rl_center.setVisibility(View.VISIBLE);
                    optionsButton.setVisibility(View.VISIBLE);
                }
            } else if (obj.getQuestion().getAsk_to_id() != null
                    && obj.getQuestion().getAsk_to_id().equals(Pref.getValue(hostActivity, "user_id", ""))) {
                ratingBar.setVisibility(View.GONE);
                ratingBarBottom.setVisibility(View.GONE);
                rateLayout.setVisibility(View.GONE);
                middleRatingLayout.setVisibility(View.GONE);
                rl_center.setVisibility(View.GONE);
                optionsButton.setVisibility(View.GONE);
            } else {
                ratingBar.setVisibility(View.VISIBLE);
                ratingBarBottom.setVisibility(View.VISIBLE);
                rateLayout.setVisibility(View.VISIBLE);
                middleRatingLayout.setVisibility(View.VISIBLE);
                rl_center.setVisibility(View.VISIBLE);
                optionsButton.setVisibility(View.VISIBLE);
            }

        } else {
            if (obj.getQuestion().getUser_id() != null) {
                if (obj.getQuestion().getUser_id().equals(Pref.getValue(hostActivity, "user_id", ""))) {
                    ratingBar.setVisibility(View.GONE);
                    ratingBarBottom.setVisibility(View.GONE);
                    rateLayout.setVisibility(View.GONE);
                    middleRatingLayout.setVisibility(View.GONE);
                    rl_center.setVisibility(View.GONE);
                    optionsButton.setVisibility(View.GONE);
                } else {
                    ratingBar.setVisibility(View.VISIBLE);
                    ratingBarBottom.setVisibility(View.VISIBLE);
                    rateLayout.setVisibility(View.VISIBLE);
                    middleRatingLayout.setVisibility(View.VISIBLE);
                    rl_center.setVisibility(View.VISIBLE);
                    optionsButton.setVisibility(View.VISIBLE);
                }
            } else {
                if (obj.getQuestion().getAsk_to_id() != null
                        && obj.getQuestion().getAsk_to_id().equals(Pref.getValue(hostActivity, "user_id", ""))) {
                    ratingBar.setVisibility(View.GONE);
                    ratingBarBottom.setVisibility(View.GONE);
                    rateLayout.setVisibility(View.GONE);
                    middleRatingLayout.setVisibility(View.GONE);
                    rl_center.setVisibility(View.GONE);
                    optionsButton.setVisibility(View.GONE);
                } else {
                    ratingBar.setVisibility(View.VISIBLE);
                    ratingBarBottom.setVisibility(View.VISIBLE);
                    rateLayout.setVisibility(View.VISIBLE);
                    middleRatingLayout.setVisibility(View.VISIBLE);
                    rl_center.setVisibility(View.VISIBLE);
                    optionsButton.setVisibility(View.VISIBLE);
                }
            }
        }

        // Starts the rating bars and counters from the post. An exception is printed and leaves
        // the earlier values in place.
        try {
            LogM.v("MyRating:" + obj.getMy_ratings());
            ratingBar.setCount(obj.getMy_ratings());
            ratingBarBottom.setCount(obj.getMy_ratings());
            average_ratings = obj.getAverage_ratings();
            my_rating = obj.getMy_ratings();
            ratings_count = obj.getRatings_count();

            LogM.e("Rating:::==-", "--" + average_ratings + "," + ratings_count);

        } catch (Exception ex) {
            ex.printStackTrace();
        }


        // The profile link shows the first word of full_name with '@' removed, so "@ann lee" shows
        // "Go to ann's profile". When full_name is empty, full_name_1 is used, and any exception
        // leaves the text unchanged.
        if (!TextUtils.isEmpty(obj.getQuestion().getFull_name())) {
            String[] nameArray = obj.getQuestion().getFull_name().split(" ");
            returnProfileText.setText("Go to " + nameArray[0].replace("@", "") + "'s profile");
        } else {
            try {
                String[] nameArray = obj.getQuestion().getFull_name_1().split(" ");
                returnProfileText.setText("Go to " + nameArray[0].replace("@", "") + "'s profile");
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        rateFrame.setVisibility(View.INVISIBLE);

        // Clearing each bar's listener before adding a new one leaves exactly one listener per
        // bar, even when setData runs more than once. A change on either bar sends the new count
        // to callRatingAPI.
        ratingBar.setOnRatingChangeListener(null);
        ratingBar.setOnRatingChangeListener(new RatingBar.OnRatingChangeListener() {
            @Override
            public void onChange(RatingBar ratingBar, int oldCount, int newCount) {
                LogM.v("rate::" + oldCount + "," + newCount);
                callRatingAPI(newCount);
            }
        });

        ratingBarBottom.setOnRatingChangeListener(null);
        ratingBarBottom.setOnRatingChangeListener(new RatingBar.OnRatingChangeListener() {
            @Override
            public void onChange(RatingBar ratingBar, int oldCount, int newCount) {
                callRatingAPI(newCount);
            }
        });

        // The thumbnail stays visible until the player reports a state other than idle or
        // buffering; then it is hidden.
        thumbImage.setVisibility(View.VISIBLE);
        checkVideoPlay();
    }

    /**
     * Draws bkg onto a bitmap the size of view, shifted by view's left and top so that the part
     * under view lands at the origin. It blurs that bitmap in place with a radius of 20 using
     * RenderScript's intrinsic blur, which needs API 17, and sets the result as layout's
     * background. The RenderScript context is destroyed at the end.
     */
    @TargetApi(17)
    private void blur(Bitmap bkg, View view, View layout) {
        long startMs = System.currentTimeMillis();

        float radius = 20;

        Bitmap overlay = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(overlay);
        canvas.translate(-view.getLeft(), -view.getTop());
        canvas.drawBitmap(bkg, 0, 0, null);

        final RenderScript renderScript = RenderScript.create(hostActivity);
        final Allocation input = Allocation.createFromBitmap(renderScript, overlay);
        final ScriptIntrinsicBlur script = ScriptIntrinsicBlur.create(renderScript, input.getElement());
        script.setInput(input);
        script.setRadius(radius);
        script.forEach(input);
        input.copyTo(overlay);
        layout.setBackground(new BitmapDrawable(getResources(), overlay));
        renderScript.destroy();
    }

    /**
     * Sends the rating to the same endpoint that callFavoriteAPI uses, with is_favourite empty. A
     * failed or unsuccessful reply leaves the bars at the value the user picked.
     */
    public void callRatingAPI(final int val) {

        String auth_token = Pref.getValue(hostActivity, "auth_token", "");
        HashMap<String, String> params = new HashMap<>();
        params.put("post_id", post.getId());
        params.put("question_id", post.getQuestion().getId());
        params.put("ratings", "" + val);
        params.put("is_favourite", "");


        Call<RatingResponse> call = ApiClient.getClient().markPost(auth_token, params);

        call.enqueue(new Callback<RatingResponse>() {
            @Override
            public void onResponse(@NonNull Call<RatingResponse> call, @NonNull Response<RatingResponse> response) {
                progressUtils.dismissProgressDialog();

                if (response.isSuccessful()) {
                    // The rating is stored on the question object, not on the post.
                    post.getQuestion().setMy_ratings(val);

                    // Both listeners are removed while the counts are set, so setting a bar cannot
                    // send another rating request. They are then attached again.
                    ratingBar.setOnRatingChangeListener(null);
                    ratingBarBottom.setOnRatingChangeListener(null);

                    ratingBar.setCount(val);
                    ratingBarBottom.setCount(val);

                    ratingBar.setOnRatingChangeListener(new RatingBar.OnRatingChangeListener() {
                        @Override
                        public void onChange(RatingBar ratingBar, int oldCount, int newCount) {
                            callRatingAPI(newCount);
                        }
                    });

                    ratingBarBottom.setOnRatingChangeListener(new RatingBar.OnRatingChangeListener() {
                        @Override
                        public void onChange(RatingBar ratingBar, int oldCount, int newCount) {
                            callRatingAPI(newCount);
                        }
                    });
                    // These counters are what onBackPressed broadcasts back to the caller.
                    average_ratings = response.body().getData().getAverage_ratings();
                    ratings_count = response.body().getData().getRatings_count();
                    my_rating = val;
                }
            }

            @Override
            public void onFailure(@NonNull Call<RatingResponse> call, @NonNull Throwable t) {
                LogM.e("errrrrrr" + t.toString());
                progressUtils.dismissProgressDialog();
                AlertUtils.showSimpleAlert(hostActivity, true, "Error", getString(R.string.response_error));
            }
        });


        // The dialog is shown after enqueue. Retrofit delivers callbacks on the main thread only
        // after this method returns, so the dismiss in either callback still comes after this
        // show.
        progressUtils.showProgressDialog(hostActivity.getString(R.string.please_wait));
    }

    /**
     * Sends is_favourite as "true" or "false" (Boolean string concatenation) with ratings empty.
     * Only a successful reply changes isFavorite, the star icon, favoriteFlag and the post's
     * is_favourite. An unsuccessful HTTP reply changes nothing and shows no alert.
     */
    public void callFavoriteAPI(final Boolean favorite) {
        String auth_token = Pref.getValue(hostActivity, "auth_token", "");
        HashMap<String, String> params = new HashMap<>();
        params.put("post_id", post.getId());
        params.put("question_id", post.getQuestion().getId());
        params.put("is_favourite", "" + favorite);
        params.put("ratings", "");

        Call<RatingResponse> call = ApiClient.getClient().markPost(auth_token, params);

        call.enqueue(new Callback<RatingResponse>() {
            @Override
            public void onResponse(@NonNull Call<RatingResponse> call, @NonNull Response<RatingResponse> response) {
                progressUtils.dismissProgressDialog();

                if (response.isSuccessful()) {
                    isFavorite = favorite;
                    post.setIs_favourite(isFavorite ? "true" : "false");
                    if (isFavorite) {
                        favoriteText.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_ans_star_fill, 0, 0, 0);
                        favoriteFlag = "1";
                        // Analytics calls are inside a try block, so a failure there does not undo
                        // the favourite change already shown. The event bundle carries the stored
                        // email.
                        try {
                            FirebaseAnalyticsConst.setFirebaseUserProperty(AnswerVideoActivity.this, FirebaseAnalyticsConst.FA_ANSWER_FAVRITED, FirebaseAnalyticsConst.FA_NUMBER_OF_ANS_FAV);

                            Bundle bundle = new Bundle();
                            bundle.putString(FirebaseAnalyticsConst.FA_ANSWER_FAVRITED, Pref.getValue(AnswerVideoActivity.this, "email", ""));
                            FirebaseAnalyticsConst.setFirebaseLogEvent(AnswerVideoActivity.this, bundle);

                            FirebaseAnalyticsConst.setFirebaseUserProperty(AnswerVideoActivity.this, FirebaseAnalyticsConst.FA_ANSWER_FAVRITED, FirebaseAnalyticsConst.FA_NUMBER_OF_ANS_FAV);
                        } catch (Exception s) {
                            s.printStackTrace();
                        }

                    } else {
                        favoriteText.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_ans_star, 0, 0, 0);
                        favoriteFlag = "0";
                        try {
                            FirebaseAnalyticsConst.setFirebaseUserProperty(AnswerVideoActivity.this, FirebaseAnalyticsConst.FA_ANSWER_FAVRITED, FirebaseAnalyticsConst.FA_NUMBER_OF_ANS_UNFAV);

                            Bundle bundle = new Bundle();
                            bundle.putString(FirebaseAnalyticsConst.FA_ANSWER_FAVRITED, Pref.getValue(AnswerVideoActivity.this, "email", ""));
                            FirebaseAnalyticsConst.setFirebaseLogEvent(AnswerVideoActivity.this, bundle);

                            FirebaseAnalyticsConst.setFirebaseUserProperty(AnswerVideoActivity.this, FirebaseAnalyticsConst.FA_ANSWER_FAVRITED, FirebaseAnalyticsConst.FA_NUMBER_OF_ANS_UNFAV);
                        } catch (Exception s) {
                            s.printStackTrace();
                        }

                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<RatingResponse> call, @NonNull Throwable t) {

                LogM.e("errrrrrr" + t.toString());
                progressUtils.dismissProgressDialog();
                AlertUtils.showSimpleAlert(hostActivity, true, "Error", getString(R.string.response_error));
            }
        });

        progressUtils.showProgressDialog(hostActivity.getString(R.string.please_wait));
    }

    /**
     * Marks the given notification read with the "answered_notify" flag. When rstatus is 1,
     * notifyFlagAPI runs for the current user. A failure is only logged, and the dialog is
     * dismissed either way.
     */
    public void NotificationReadAPI(String notification_id) {
        progressUtils.showProgressDialog("Please wait...");
        HashMap<String, String> params = new HashMap<>();
        params.put("flag", "answered_notify");
        params.put("notification_id", notification_id);
        String auth_token = Pref.getValue(hostActivity, "auth_token", "");

        Call<CommonResponse> call = ApiClient.getClient().update_read_notifications(auth_token, params);

        call.enqueue(new Callback<CommonResponse>() {
            @Override
            public void onResponse(@NonNull Call<CommonResponse> call, @NonNull Response<CommonResponse> response) {

                LogM.v("response " + response);
                progressUtils.dismissProgressDialog();
                if (response.isSuccessful()) {
                    if (response.body().getRstatus() == 1) {
                        try {
                            Pref.notifyFlagAPI(hostActivity, Pref.getValue(hostActivity, "user_id", "0"));
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<CommonResponse> call, @NonNull Throwable t) {

                LogM.e("errrrrrr" + t.toString());
                progressUtils.dismissProgressDialog();
            }
        });
    }

    @Override
    public void onBackPressed() {

        // The player is released here, and the activity finishes right after, so the player is
        // never used again. Removing the listener after the first stop keeps the
        // seek and the second stop from reaching it.
        if (exoPlayer != null) {
            exoPlayer.stop();
            exoPlayer.removeListener(listner);
            exoPlayer.setPlayWhenReady(false);
            exoPlayer.seekTo(0);
            playerView.setControllerShowTimeoutMs(0);
            exoPlayer.stop();
            exoPlayer.release();

        }


        LogM.e("wannaBack","=>"+wannaBack);
        // With wannaBack, HomeActivity is started and finishAffinity closes this activity and the
        // ones below it in the task.
        if (wannaBack) {
            startActivity(new Intent(this, HomeActivity.class));
            LogM.e("wannaBack","=>"+wannaBack);
            finishAffinity();
        } else {

            // Otherwise a broadcast is sent whose action is actionCode, carrying the post id, the
            // favourite flag and the three rating numbers, so a receiver registered for that
            // action can update its copy of the post. super.onBackPressed is not called; finish
            // ends the screen.
            Intent intent = new Intent(actionCode);
            intent.putExtra("id", post.getId());
            intent.putExtra("favorite_flag", favoriteFlag);
            intent.putExtra("average_ratings", average_ratings);
            intent.putExtra("ratings_count", ratings_count);
            intent.putExtra("my_rating", my_rating);

            hostActivity.sendBroadcast(intent);
            finish();
        }
    }

    /**
     * Inflates the shared options sheet and hides its block, search and share items and the share
     * divider, leaving only cancel and report.
     */
    private void openBlockDialog() {
        View view = hostActivity.getLayoutInflater().inflate(R.layout.dialog_block_more, null);
        optionsDialog = new BottomSheetDialog(hostActivity);
        optionsDialog.setContentView(view);
        TextView cancelText = optionsDialog.findViewById(R.id.txt_answerplay_cancel);
        TextView blockText = optionsDialog.findViewById(R.id.txt_block);
        TextView reportText = optionsDialog.findViewById(R.id.txt_report);


        TextView search = optionsDialog.findViewById(R.id.txt_search);
        TextView share = optionsDialog.findViewById(R.id.txt_share);

        View shareViewDivider = optionsDialog.findViewById(R.id.viewShare);
        blockText.setVisibility(View.GONE);
        search.setVisibility(View.GONE);
        share.setVisibility(View.GONE);
        shareViewDivider.setVisibility(View.GONE);

        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                optionsDialog.dismiss();
            }
        });

        reportText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                optionsDialog.dismiss();

                // Reports against the question's user_id, or ask_to_id when that is null. Report
                // type "2" is sent with both the question id and the post id.
                if (post.getQuestion().getUser_id() != null) {
                    Intent intent = new Intent(hostActivity, ReportVideoActivity.class);
                    intent.putExtra("userId", post.getQuestion().getUser_id());
                    intent.putExtra("userName", post.getQuestion().getUser_name());
                    intent.putExtra("report_type", "2");
                    intent.putExtra("question_id", post.getQuestion().getId());
                    intent.putExtra("post_id", post.getId());
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(hostActivity, ReportVideoActivity.class);
                    intent.putExtra("userId", post.getQuestion().getAsk_to_id());
                    intent.putExtra("userName", post.getQuestion().getUser_name());
                    intent.putExtra("report_type", "2");
                    intent.putExtra("question_id", post.getQuestion().getId());
                    intent.putExtra("post_id", post.getId());
                    startActivity(intent);
                }

            }
        });
    }

}
