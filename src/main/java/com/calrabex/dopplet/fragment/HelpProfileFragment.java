/*
 * Shows a fixed help-center account as a profile screen: a header with name, counts, website, bio
 * and pictures, and a four-tab pager of question lists below it. On creation it reads the account
 * id from preferences, builds the pager, then loads the profile over the network. When the profile
 * loads it fills the header and rebuilds three bottom-sheet menus (notifications; block, report,
 * search and share; report reasons). Follow, favourite, notification, block and report actions
 * each make one request, then update helpuserModel and reload or close the screen. A broadcast
 * receiver registered in onResume and an app-bar listener tie reloads and pull-to-refresh to the
 * screen's lifecycle.
 */
package com.calrabex.dopplet.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.BottomSheetDialog;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.calrabex.dopplet.API.ApiClient;
import com.calrabex.dopplet.R;
import com.calrabex.dopplet.activity.AskProfileActivity;
import com.calrabex.dopplet.activity.CamaraActivity;
import com.calrabex.dopplet.activity.HomeActivity;
import com.calrabex.dopplet.activity.InfluencerAccountSettingActivity;
import com.calrabex.dopplet.activity.ProfileActivityNew;
import com.calrabex.dopplet.activity.ProfileSearchActivity;
import com.calrabex.dopplet.activity.ShowInterestActivity;
import com.calrabex.dopplet.activity.ViewBioActivity;
import com.calrabex.dopplet.activity.WebActivity;
import com.calrabex.dopplet.fcm.FirebaseAnalyticsConst;
import com.calrabex.dopplet.model.InterestModel;
import com.calrabex.dopplet.model.UserModel;
import com.calrabex.dopplet.model.VideoModel;
import com.calrabex.dopplet.responseModel.CommonResponse;
import com.calrabex.dopplet.responseModel.FavoriteProfileResponse;
import com.calrabex.dopplet.responseModel.FollowUnFollowResponse;
import com.calrabex.dopplet.responseModel.GetUserDetailResponse;
import com.calrabex.dopplet.utils.AlertUtils;
import com.calrabex.dopplet.utils.IndicatorTabLayout;
import com.calrabex.dopplet.utils.InternetUtils;
import com.calrabex.dopplet.utils.LogM;
import com.calrabex.dopplet.utils.Pref;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import uk.co.chrisjenx.calligraphy.CalligraphyUtils;

/**
 * Implements the app-bar offset listener so pull-to-refresh works only while the header is fully
 * expanded, and serves as the single click handler for most header views.
 */
public class HelpProfileFragment extends BaseFragment implements AppBarLayout.OnOffsetChangedListener, View.OnClickListener {

    /**
     * These static view and model references are shared by every instance and are reassigned in
     * each onCreateView, so they point at the most recently created screen.
     */
    public static AppBarLayout app_bar_layout;
    public static CollapsingToolbarLayout profileCollapsetoolbar;
    public static SwipeRefreshLayout swipeContainer;
    /**
     * Static so the offline alert is shown at most once until onResume clears it, even across
     * several fetch attempts.
     */
    public static Boolean isErrorDialogShowed = false;
    /**
     * Holds the profile currently shown; the header, the menus and the follow, favourite and
     * notification handlers all read it and write to it.
     */
    public static UserModel helpuserModel = new UserModel();
    public static IndicatorTabLayout tabLayoutProfile;
    /**
     * Request code for the ask screen; onActivityResult reacts only to results carrying this code.
     */
    public static int REQUEST_ASK = 1000;
    CoordinatorLayout coordinatorLayout;
    HelpListFragment recentFragment, popularFragment;
    HelpYouAskedFragment youAskedFragment;
    View rootView;
    View followingView, followersView;
    BottomSheetDialog notificationDialog, blockDialog, reportDialog;
    private TextView tvUserFullNameProfile, tvUserNameProfile, tvNoOfAnswersProfile, tvNoOfFollowersProfile, tvNoOfFollowingsProfile, tvProfileAsk, tvBioDetails, tvWebsite;
    private CheckBox checkBoxProfileFollow;
    private LinearLayout llPlayButton, llProfileFollow, llSearch, llMore;
    private ImageView img_back, img_menu, img_covor, img_search, imageViewNotification, imageViewFavorite;
    private ViewPager viewPagerProfile;
    private ProfileReceiver receiver;
    private CircleImageView imgUserProfile;
    private String mParam1;
    private String mParam2;

    private Context context;
    /**
     * True only while setFollowChecked changes the checkbox, so the change listener can skip the
     * follow request.
     */
    private boolean isSettingFollow;


    public String userId;
    public ArrayList<InterestModel> interestList = new ArrayList<InterestModel>();
    /**
     * Display name used before the profile loads; the first successful load replaces it with the
     * account's username.
     */
    public String userName = "Dopple Help Center";

    /**
     * Read by the play button and by populateProfile to choose between the remote and the local
     * video address.
     */
    VideoModel video = new VideoModel();

    HelpCategoriesFragment categoriesFragment = new HelpCategoriesFragment();
    HelpQuestionsFragment questionsFragment = new HelpQuestionsFragment();
    String supportEmail = "support@app.example";
    String emailSubject = "Report an Issue";
    /**
     * When true, back, block and report leave by finishing the host activity instead of popping
     * the fragment back stack.
     */
    public boolean isFirstTimeflag = false;

    /**
     * Stores the two values in the arguments bundle under the keys userId and userName.
     */
    public static HelpProfileFragment newInstance(String param1, String param2) {
        HelpProfileFragment fragment = new HelpProfileFragment();
        Bundle args = new Bundle();

        args.putString("userId", param1);
        args.putString("userName", param2);
        fragment.setArguments(args);
        return fragment;
    }

    public static HelpProfileFragment newInstance() {
        HelpProfileFragment fragment = new HelpProfileFragment();
        Bundle args = new Bundle();

        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Takes the account id from the "help_user_id" preference; callGetProfileAPI reads the same
     * key, so both work on the same account.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();

        userId = Pref.getValue(parentActivity, "help_user_id", "");
        context = getActivity();
    }


    public void setFirstTimeflag(boolean isFirstTimeflag) {
        this.isFirstTimeflag = isFirstTimeflag;
    }

    /**
     * Sets the checkbox from code: the flag makes the checked-change listener update only the
     * label, so syncing with server state does not send a new follow or unfollow request.
     */
    private void setFollowChecked(boolean checked) {
        isSettingFollow = true;
        checkBoxProfileFollow.setChecked(checked);
        isSettingFollow = false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_profile_help, container, false);
        // Starts from a fresh model with the known id and default name, so click handlers that run
        // before the profile loads have values to read.
        helpuserModel = new UserModel();

        if (!TextUtils.isEmpty(userName)) {
            helpuserModel.setId(userId);
            helpuserModel.setUsername(userName);
        }

        // initView must run first: it builds the pager, which creates popularFragment and
        // recentFragment, and the next lines set fields on those fragments.
        initView(rootView);
        llPlayButton.setOnClickListener(this);
        tvProfileAsk.setOnClickListener(this);

        questionsFragment.userId = userId;
        categoriesFragment.userId = userId;
        popularFragment.userId = userId;
        recentFragment.userId = userId;

        // Updates the label for every change, but sends a request only for user taps; b true sends
        // 1 (follow), b false sends 0 (unfollow).
        checkBoxProfileFollow.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                checkBoxProfileFollow.setText(b ? getString(R.string.discovery_following) : getString(R.string.discovery_follow));
                if (!isSettingFollow)
                    Follow_UnFollowAPI(b ? 1 : 0);
            }
        });

        // Makes the selected tab title bold and the others light by loading typefaces from assets
        // each time the selection changes.
        tabLayoutProfile.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Apply font to tab Title
                Typeface typeface = Typeface.createFromAsset(parentActivity.getAssets(), getString(R.string.typeface_bold));
                // Assumes the tab layout's first child holds one LinearLayout per tab, whose
                // second child is the title TextView; a different tab view layout would make these
                // casts fail.
                LinearLayout linearLayout = (LinearLayout) ((ViewGroup) tabLayoutProfile.getChildAt(0)).getChildAt(tab.getPosition());
                CalligraphyUtils.applyFontToTextView((TextView) linearLayout.getChildAt(1), typeface);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

                Typeface typeface = Typeface.createFromAsset(parentActivity.getAssets(), getString(R.string.typeface_light));
                LinearLayout linearLayout = (LinearLayout) ((ViewGroup) tabLayoutProfile.getChildAt(0)).getChildAt(tab.getPosition());
                CalligraphyUtils.applyFontToTextView((TextView) linearLayout.getChildAt(1), typeface);

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // First profile load; when offline it shows the connection alert unless one has already
        // been shown since the last resume.
        if (InternetUtils.isNetworkConnected(parentActivity)) {
            callGetProfileAPI();
        } else {
            if (!isErrorDialogShowed) {
                isErrorDialogShowed = true;
                InternetUtils.showInternetAlert(parentActivity, false);
            }
        }
        swipeContainer = (SwipeRefreshLayout) rootView.findViewById(R.id.swipeContainer);
        swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh rebuilds the pager with new list fragments, which reload their own
                // data; the header profile is not fetched again here. Offline, the spinner is
                // stopped at once.
                if (InternetUtils.isNetworkConnected(parentActivity)) {
                    setupViewPager(viewPagerProfile);

                } else {
                    swipeContainer.setRefreshing(false);
                }
            }
        });
        // The same color is given four times, so the refresh spinner never changes color.
        swipeContainer.setColorSchemeResources(
                R.color.app_color,
                R.color.app_color,
                R.color.app_color,
                R.color.app_color);
        return rootView;
    }


    /**
     * Binds the header views, attaches click handlers and builds the tabbed pager; called once
     * from onCreateView.
     */
    private void initView(View view) {

        imgUserProfile = (CircleImageView) view.findViewById(R.id.img_profile_profile_img);
        img_menu = (ImageView) view.findViewById(R.id.img_menu);
        img_menu.setOnClickListener(this);
        img_back = (ImageView) view.findViewById(R.id.img_back);
        img_back.setOnClickListener(this);
        // Both branches make the back arrow visible, so it shows whatever the host activity is.
        if (parentActivity instanceof ProfileActivityNew) {
            img_back.setVisibility(View.VISIBLE);
        } else {
            img_back.setVisibility(View.VISIBLE);
        }

        img_search = (ImageView) view.findViewById(R.id.img_search);
        img_search.setOnClickListener(this);
        llPlayButton = (LinearLayout) view.findViewById(R.id.ll_profile_play);
        llProfileFollow = (LinearLayout) view.findViewById(R.id.ll_profile_follow);
        tvUserFullNameProfile = (TextView) view.findViewById(R.id.txt_profile_user_full_name);
        tvUserNameProfile = (TextView) view.findViewById(R.id.txt_profile_user_name);
        tvProfileAsk = (TextView) view.findViewById(R.id.txt_profile_ask);
        coordinatorLayout = (CoordinatorLayout) view.findViewById(R.id.coordinatorLayout);
        profileCollapsetoolbar = (CollapsingToolbarLayout) view.findViewById(R.id.profileCollapsetoolbar);
        app_bar_layout = (AppBarLayout) view.findViewById(R.id.app_bar_layout);
        checkBoxProfileFollow = (CheckBox) view.findViewById(R.id.checkBox_profile_follow);
        viewPagerProfile = (ViewPager) view.findViewById(R.id.profile_viewpager);
        tabLayoutProfile = (IndicatorTabLayout) view.findViewById(R.id.tabs_profile);

        tvNoOfAnswersProfile = (TextView) view.findViewById(R.id.txt_profile_no_answers);
        tvNoOfFollowersProfile = (TextView) view.findViewById(R.id.txt_profile_no_followers);
        tvNoOfFollowingsProfile = (TextView) view.findViewById(R.id.txt_profile_no_following);
        // The adapter must be set before setupWithViewPager so the tabs are built from its page
        // titles; tab 0 (recent) is then selected.
        setupViewPager(viewPagerProfile);
        tabLayoutProfile.setupWithViewPager(viewPagerProfile);
        tabLayoutProfile.getTabAt(0).select();
        tvWebsite = (TextView) view.findViewById(R.id.txt_profile_website);
        tvWebsite.setText(getResources().getText(R.string.website));
        tvWebsite.setVisibility(View.VISIBLE);


        // A long press copies the website text to the clipboard as plain text and returns true so
        // the normal click does not also fire.
        tvWebsite.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                ClipboardManager clipboard = (ClipboardManager) parentActivity.getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("Copied weblink!", tvWebsite.getText().toString());
                clipboard.setPrimaryClip(clip);
                Toast.makeText(getContext(), "Copied weblink!", Toast.LENGTH_SHORT).show();
                return true;
            }
        });


        // Opens the website text in the in-app browser and passes the same trimmed text as the
        // page header.
        tvWebsite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(parentActivity, WebActivity.class);
                intent.putExtra("url", tvWebsite.getText().toString().trim());
                intent.putExtra("header_text", tvWebsite.getText().toString().trim());
                startActivity(intent);
            }
        });


        tvBioDetails = (TextView) view.findViewById(R.id.txt_profile_bio_detail);

        followersView = view.findViewById(R.id.ll_follower);
        followersView.setOnClickListener(this);
        followingView = view.findViewById(R.id.ll_following);
        followingView.setOnClickListener(this);

        llMore = (LinearLayout) view.findViewById(R.id.llMore);
        llMore.setOnClickListener(this);
        // txt_right starts the support email; the interest, industry and account-setting views
        // open their screens through onClick.
        view.findViewById(R.id.txt_right).setOnClickListener(this);
        view.findViewById(R.id.txt_profile_interest).setOnClickListener(this);
        view.findViewById(R.id.txt_edit_profile_other_industry).setOnClickListener(this);
        view.findViewById(R.id.img_profile_account_setting).setOnClickListener(this);

        llSearch = (LinearLayout) view.findViewById(R.id.llSearch);
        llSearch.setOnClickListener(this);

        img_covor = (ImageView) view.findViewById(R.id.img_covor);

        imageViewFavorite = (ImageView) view.findViewById(R.id.imageViewFavorite);
        imageViewFavorite.setOnClickListener(this);
        imageViewNotification = (ImageView) view.findViewById(R.id.imageViewNotification);
        imageViewNotification.setOnClickListener(this);
        // Repeats the earlier lookup of the same id, so app_bar_layout ends up with the same view.
        app_bar_layout = (AppBarLayout) view.findViewById(R.id.app_bar_layout);
    }


    /**
     * Builds a new adapter with tab order recent (0), popular (1), topic (2) and you asked (3);
     * onActivityResult depends on index 3. Popular sorts by "view_count" and recent passes an
     * empty sort key.
     */
    private void setupViewPager(ViewPager viewPagerProfile) {
        popularFragment = HelpListFragment.newInstance("view_count", userId, userName);
        recentFragment = HelpListFragment.newInstance("", userId, userName);
        youAskedFragment = HelpYouAskedFragment.newInstance(userId, userName);


        // Uses the child fragment manager so the pages belong to this fragment rather than to the
        // host activity.
        ViewPagerAdapter adapter = new ViewPagerAdapter(getChildFragmentManager());
        adapter.addFragment(recentFragment, getString(R.string.profile_tab_recent));
        adapter.addFragment(popularFragment, getString(R.string.profile_tab_popular));
        // The categories fragment is created once with this fragment and reused on every rebuild,
        // while the list and you-asked fragments are made new each time.
        adapter.addFragment(categoriesFragment, getString(R.string.profile_tab_topic));

        SpannableString ss = new SpannableString(parentActivity.getString(R.string.profile_tab_you_asked));


        // Put the notification dot drawable over the last character of the tab title
        Drawable resDrawable = parentActivity.getResources().getDrawable(R.drawable.circle_notification);
        // An ImageSpan needs bounds before it can be drawn; the drawable's own size is used.
        resDrawable.setBounds(0, 0, resDrawable.getIntrinsicWidth(), resDrawable.getIntrinsicHeight());
        // Spans only the last character (from length minus 1 to length), so the dot takes that
        // character's place.
        ss.setSpan(new ImageSpan(resDrawable, ImageSpan.ALIGN_BASELINE), ss.length() - 1, ss.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        adapter.addFragment(youAskedFragment, "" + ss);
        viewPagerProfile.setAdapter(adapter);

    }


    /**
     * Dispatches clicks by view id; each case opens a screen, shows a menu or starts a request.
     */
    @Override
    public void onClick(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.ll_profile_play:
                // A non-empty remote file_url is played by prefixing "https:", turning a
                // scheme-relative "//host/path" into a full address; otherwise the local file path
                // is appended to the API base address.
                if (video != null) {
                    if (video.getFile_url() != null && !video.getFile_url().equals("")) {
                        intent = new Intent(parentActivity, ViewBioActivity.class);
                        intent.putExtra("ViewVideo", "true");
                        intent.putExtra("video_url", "https:" + video.getFile_url());
                        startActivity(intent);
                    } else {
                        intent = new Intent(parentActivity, ViewBioActivity.class);
                        intent.putExtra("ViewVideo", "true");
                        intent.putExtra("video_url", "http://api.app.example/v1.0" + video.getLocal_file_url());
                        startActivity(intent);
                    }

                } else {
                    // Opens the camera screen when there is no video model.
                    intent = new Intent(parentActivity, CamaraActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.txt_profile_interest:
            case R.id.txt_edit_profile_other_industry:
                intent = new Intent(parentActivity, ShowInterestActivity.class);
                intent.putExtra("interest_list", interestList);
                intent.putExtra("username", helpuserModel.getUsername());
                startActivity(intent);
                break;
            case R.id.img_profile_account_setting:
                startActivity(new Intent(parentActivity, InfluencerAccountSettingActivity.class));
                break;
            case R.id.txt_profile_ask:
                intent = new Intent(parentActivity, AskProfileActivity.class);
                intent.putExtra("userId", userId);
                intent.putExtra("userPhoto", "" + helpuserModel.getProfile_pic());
                // Passes only the first word of the full name, for example "Help Desk" gives
                // "Help"; an empty name is passed through unchanged, because splitting it would
                // give nothing useful.
                if (!helpuserModel.getFull_name().equals(""))
                    intent.putExtra("userName", helpuserModel.getFull_name().trim().split(" ")[0]);
                else
                    intent.putExtra("userName", helpuserModel.getFull_name());
                // Started for a result so onActivityResult can switch to the you-asked tab and
                // confirm the question.
                startActivityForResult(intent, REQUEST_ASK);
                break;
            case R.id.img_back:
                // Back finishes the activity when the first-time flag is set, pops the back stack
                // when hosted outside HomeActivity, and does nothing inside HomeActivity.
                if (isFirstTimeflag) {
                    parentActivity.finish();
                    break;
                }

                if (!(parentActivity instanceof HomeActivity)) {
                    getFragmentManager().popBackStack();
                    break;
                }
                break;

            case R.id.img_search:
                intent = new Intent(parentActivity, ProfileSearchActivity.class);
                intent.putExtra("userId", userId);
                // Falls back to the logged-in user's stored name when userName is empty.
                if (TextUtils.isEmpty(userName)) {
                    intent.putExtra("userName", Pref.getValue(getActivity(), "user_name", ""));
                } else {
                    intent.putExtra("userName", userName);
                }

                LogM.e("username=>" + userId + "userName" + userName);
                parentActivity.startActivity(intent);

                break;

            case R.id.llMore:
                // The menus exist only after the first profile response has arrived, so taps
                // before then do nothing.
                if (blockDialog != null)
                    blockDialog.show();
                break;

            case R.id.txt_right:
                // A mailto SENDTO intent opens only email apps; the body carries the username
                // stored in preferences and the chooser lets the user pick the app.
                Intent Email = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", supportEmail, null));
                Email.putExtra(Intent.EXTRA_SUBJECT, emailSubject);
                Email.putExtra(Intent.EXTRA_TEXT, "Username:" + Pref.getValue(parentActivity, "username", "") + "\n");
                startActivity(Intent.createChooser(Email, "Send email..."));
                break;

            case R.id.imageViewNotification:
                if (notificationDialog != null)
                    notificationDialog.show();
                break;
            case R.id.imageViewFavorite:
                // The argument is the current state: 1 when already a favourite (callFavUnFavAPI
                // then unfavourites) and 0 when not (it favourites).
                if (helpuserModel.isIs_favourite()) {
                    callFavUnFavAPI(1, userId);
                } else {
                    callFavUnFavAPI(0, userId);
                }

                break;

        }
    }

    /**
     * Fetches the account named by the "help_user_id" preference, not by userId, and shows a
     * progress dialog that both callbacks dismiss.
     */
    public void callGetProfileAPI() {
        progressUtils.showProgressDialog("Please wait...");
        String auth_token = Pref.getValue(parentActivity, "auth_token", "");


        new HashMap<>();
        ApiClient.getClient().get_profile(auth_token, Pref.getValue(parentActivity, "help_user_id", "")).enqueue(new Callback<GetUserDetailResponse>() {
            @Override
            public void onResponse(Call<GetUserDetailResponse> call, Response<GetUserDetailResponse> response) {
                progressUtils.dismissProgressDialog();

                // The model is replaced only for a valid response while the fragment is still
                // attached, because populateProfile touches views and resources.
                if (isValidResp(response, true)) {
                    if (isAdded()) {
                        helpuserModel = response.body().getData().getUser_details();

                        // userId and userName are taken from the server's answer, so every later
                        // request uses the id the server returned.
                        userId = response.body().getData().getUser_details().getId();
                        userName = response.body().getData().getUser_details().getUsername();
                        populateProfile();
                    }
                }
                // These run whether or not the response was valid, using whatever userId holds at
                // that moment.
                Pref.setCounter(parentActivity);
                Pref.notifyFlagAPI(parentActivity, userId);

                // The three menus are rebuilt on every load so their labels, such as the
                // notification on/off text, match the newly loaded state.
                openPostNotificationDialog();
                openBlockDialog();
                openReportDialog();

            }

            // A network failure dismisses the progress dialog and, if still attached, shows a
            // generic error alert.
            @Override
            public void onFailure(Call<GetUserDetailResponse> call, Throwable t) {
                LogM.e("errrrrrr" + t.toString());
                progressUtils.dismissProgressDialog();
                if (isAdded()) {
                    AlertUtils.showSimpleAlert(parentActivity, true, "Error", getString(R.string.response_error));
                }

            }
        });
    }

    /**
     * Fills the header from helpuserModel; called after each successful profile load.
     */
    void populateProfile() {
        tvUserFullNameProfile.setText(helpuserModel.getFull_name());
        tvUserNameProfile.setText("dopple");
        // The counts are strings from the server and are shown as given.
        tvNoOfFollowersProfile.setText(helpuserModel.getFollowers_count());
        tvNoOfFollowingsProfile.setText(helpuserModel.getFollowing_count());
        tvNoOfAnswersProfile.setText(helpuserModel.getAnswer_count());
        // Website and bio are shown only when non-empty, so an empty value keeps the text set in
        // initView (website) or the layout default (bio).
        if (!helpuserModel.getWebsite().isEmpty()) {
            tvWebsite.setVisibility(View.VISIBLE);
            tvWebsite.setText(helpuserModel.getWebsite());
        }
        if (!helpuserModel.getBioText().isEmpty()) {
            tvBioDetails.setVisibility(View.VISIBLE);
            tvBioDetails.setText(helpuserModel.getBioText());
        }
        // The placeholder appears while the cover loads and the same image is used on error.
        RequestOptions requestOptions = new RequestOptions();
        requestOptions.placeholder(R.mipmap.ic_cover_placeholder);
        requestOptions.error(R.mipmap.ic_cover_placeholder);
        Glide.with(parentActivity)
                .setDefaultRequestOptions(requestOptions)
                .load("https:" + helpuserModel.getCover_pic())
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        LogM.e("fail", "loaded--" + "https:" + helpuserModel.getCover_pic());
                        rootView.findViewById(R.id.progressbar_imageload_cover).setVisibility(View.GONE);
                        // Returning false lets Glide still put the error image or the loaded image
                        // into the view; the listeners only hide the spinners.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        rootView.findViewById(R.id.progressbar_imageload_cover).setVisibility(View.GONE);
                        LogM.e("loaded", "loaded");
                        return false;
                    }
                })
                .into(img_covor);
        // Shows the avatar spinner before its load starts; both listener paths hide it again.
        rootView.findViewById(R.id.progressbar_imageload).setVisibility(View.VISIBLE);
        // Saves the full avatar address in preferences under "profileImageHelp".
        Pref.setValue(parentActivity, "profileImageHelp", "https:" + helpuserModel.getProfile_pic());

        RequestOptions requestOptions1 = new RequestOptions();
        requestOptions1.placeholder(R.mipmap.ic_user);
        requestOptions1.error(R.mipmap.ic_user);
        Glide.with(parentActivity)
                .setDefaultRequestOptions(requestOptions1)
                .load("https:" + helpuserModel.getProfile_pic())
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        rootView.findViewById(R.id.progressbar_imageload).setVisibility(View.GONE);
                        LogM.e("fail", "loaded");
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        rootView.findViewById(R.id.progressbar_imageload).setVisibility(View.GONE);
                        LogM.e("loaded", "loaded");
                        return false;
                    }
                })
                .into(imgUserProfile);

        // The count is compared as text, so only the exact string "0" disables the following list;
        // the same rule applies to followers below.
        if (helpuserModel.getFollowing_count().equals("0")) {
            followingView.setClickable(false);
        } else {
            followingView.setClickable(true);
        }

        if (helpuserModel.getFollowers_count().equals("0")) {
            followersView.setClickable(false);
        } else {
            followersView.setClickable(true);
        }

        // The star icon shows the favourite state; callFavUnFavAPI switches it again after a
        // successful request.
        if (helpuserModel.isIs_favourite()) {
            imageViewFavorite.setBackgroundResource(R.mipmap.ic_star_profile_green);
        } else {
            imageViewFavorite.setBackgroundResource(R.mipmap.ic_star_profile);
        }

        // Any value other than the exact string "true" leaves the box unchecked; going through
        // setFollowChecked avoids sending a request.
        setFollowChecked("true".equals(helpuserModel.getIs_follow()));

        // Besides the bell icon, the current notification setting is recorded as an analytics user
        // property.
        if (helpuserModel.isAllow_notification_from()) {
            imageViewNotification.setBackgroundResource(R.mipmap.ic_notification_plus_profile_green);

            FirebaseAnalyticsConst.setFirebaseUserProperty(getContext(), FirebaseAnalyticsConst.FA_PROFILE_NOTIFICATION, FirebaseAnalyticsConst.FA_PROFILE_NOTIFICATION_ON);

        } else {
            imageViewNotification.setBackgroundResource(R.mipmap.ic_notification_plus_profile);
            FirebaseAnalyticsConst.setFirebaseUserProperty(getContext(), FirebaseAnalyticsConst.FA_PROFILE_NOTIFICATION, FirebaseAnalyticsConst.FA_PROFILE_NOTIFICATION_OFF);

        }

        // The play button shows when either the remote or the local file name is non-empty.
        if (video.getFile_name() != null && !video.getFile_name().equals("")) {

            llPlayButton.setVisibility(View.VISIBLE);

        } else if (video.getLocal_file_name() != null && !video.getLocal_file_name().equals("")) {
            llPlayButton.setVisibility(View.VISIBLE);

        } else {

            llPlayButton.setVisibility(View.GONE);
        }


        // Matching the logged-in user's id shows search and hides the more menu; for any other
        // account it is the reverse.
        if (userId.equals(Pref.getValue(parentActivity, "user_id", ""))) {
            llSearch.setVisibility(View.VISIBLE);
            llMore.setVisibility(View.GONE);
        } else {
            llSearch.setVisibility(View.GONE);
            llMore.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Undoes onResume: unregisters the refresh receiver and detaches the offset listener.
     */
    @Override
    public void onPause() {
        super.onPause();
        // Unregistering a receiver that is not registered throws, so the exception is caught and
        // only logged.
        if (receiver != null)
            try {
                parentActivity.unregisterReceiver(receiver);
            } catch (Exception e) {
                e.printStackTrace();
            }

        // Clears the no-limits layout flag from the host window on API 19 and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            parentActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
        app_bar_layout.removeOnOffsetChangedListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Registers a new receiver for "RefreshBio" on every resume, matching the unregister in
     * onPause.
     */
    @Override
    public void onResume() {
        super.onResume();

        // Clears the static flag so the offline alert may be shown again after resuming.
        isErrorDialogShowed = false;
        receiver = new ProfileReceiver();
        parentActivity.registerReceiver(receiver, new IntentFilter("RefreshBio"));
        // The offset listener is attached only while resumed; onOffsetChanged uses it to gate
        // pull-to-refresh.
        app_bar_layout.addOnOffsetChangedListener(this);

    }

    /**
     * Handles the ask screen's result: switches to the you-asked tab and shows the question in a
     * long snackbar.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Needs RESULT_OK and REQUEST_ASK; data is then expected to carry "submitedQue".
        if ((resultCode == Activity.RESULT_OK)) {
            if (requestCode == REQUEST_ASK) {

                // Index 3 is the you-asked tab in setupViewPager's order.
                viewPagerProfile.setCurrentItem(3);

                String submitedQue = data.getStringExtra("submitedQue");
                // Semicolons in the question are shown as commas, for example "a;b" becomes "a,b";
                // the duration is 9000 ms.
                Snackbar snackbar = Snackbar.make(coordinatorLayout, "You asked: " + submitedQue.replace(";", ",") + "\nWe will let you know when " + helpuserModel.getFull_name() + " posts an answer.", 9000);
                View snackBarView = snackbar.getView();
                snackBarView.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.app_color));

                // Uses the design library's snackbar text id to make the text white and allow up
                // to 10 lines instead of the default short cut-off.
                TextView textView = (TextView) snackBarView.findViewById(R.id.snackbar_text);
                textView.setTextColor(Color.WHITE);
                textView.setMaxLines(10);
                snackbar.show();
            }
        }
    }

    /**
     * i is the app bar's vertical offset: 0 when fully expanded and negative while collapsing.
     */
    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int i) {
        try {
            // Any negative offset, for example -1, disables pull-to-refresh, so a refresh starts
            // only with the header fully open and does not fight list scrolling.
            if (i < 0) {
                swipeContainer.setEnabled(false);
            } else {
                swipeContainer.setEnabled(true);

            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * check 1 follows and 0 unfollows the account in userId; the server result then sets is_follow
     * and the checkbox.
     */
    public void Follow_UnFollowAPI(final int check) {
        progressUtils.showProgressDialog("Please wait...");
        HashMap<String, String> params = new HashMap<>();
        params.put("followable_id", userId);
        String auth_token = Pref.getValue(parentActivity, "auth_token", "");
        // The same params map goes to either endpoint; only the call chosen by check differs.
        Call<FollowUnFollowResponse> req = check == 1 ? ApiClient.getClient().followUser(auth_token, params) : ApiClient.getClient().unfollowUser(auth_token, params);
        req.enqueue(new Callback<FollowUnFollowResponse>() {
            @Override
            public void onResponse(Call<FollowUnFollowResponse> call, Response<FollowUnFollowResponse> response) {
                LogM.v("response " + response);
                progressUtils.dismissProgressDialog();
                // Stops a pull-to-refresh spinner if one is running, since this request may run
                // during a refresh.
                if (swipeContainer.isRefreshing())
                    swipeContainer.setRefreshing(false);
                // Nothing is updated for an unsuccessful HTTP status, so the checkbox keeps the
                // value the user tapped.
                if (response.isSuccessful()) {
                    // rstatus 1 means the server accepted the change; any other value rolls
                    // is_follow back to the state before the tap.
                    if (response.body().getRstatus() == 1) {
                        if (check == 1) {
                            helpuserModel.setIs_follow("true");

                            try {
                                FirebaseAnalyticsConst.setFirebaseUserProperty(getContext(), FirebaseAnalyticsConst.FA_PROFILE_FOLLOW, FirebaseAnalyticsConst.FA_FOLLOW);

                                Bundle bundle = new Bundle();
                                bundle.putString(FirebaseAnalyticsConst.FA_PROFILE_FOLLOW, Pref.getValue(getContext(), "email", ""));

                                FirebaseAnalyticsConst.setFirebaseLogEvent(getContext(), bundle);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        } else {
                            helpuserModel.setIs_follow("false");

                            try {
                                FirebaseAnalyticsConst.setFirebaseUserProperty(getContext(), FirebaseAnalyticsConst.FA_PROFILE_FOLLOW, FirebaseAnalyticsConst.FA_FOLLOW);

                                Bundle bundle = new Bundle();
                                bundle.putString(FirebaseAnalyticsConst.FA_PROFILE_FOLLOW, Pref.getValue(getContext(), "email", ""));

                                FirebaseAnalyticsConst.setFirebaseLogEvent(getContext(), bundle);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }

                        // The response also reports the notification setting, which is copied into
                        // the model.
                        if ((response.body().getData()).isAllow_notification_from())
                            helpuserModel.setAllow_notification_from(true);
                        else
                            helpuserModel.setAllow_notification_from(false);
                        // Reloads the whole profile so the counts reflect the new follow state.
                        callGetProfileAPI();
                    } else {
                        if (check == 1)
                            helpuserModel.setIs_follow("false");
                        else
                            helpuserModel.setIs_follow("true");
                    }
                    // Logged both on success and on rollback, with the requested action type.
                    setFirebaseAnalytics(check, helpuserModel);
                    // Brings the checkbox in line with the model without calling the follow API
                    // again.
                    setFollowChecked(helpuserModel.getIs_follow().equals("true"));
                }
            }

            // On failure the checkbox keeps the user's tap and an error alert shows if still
            // attached.
            @Override
            public void onFailure(Call<FollowUnFollowResponse> call, Throwable t) {
                LogM.e("errrrrrr" + t.toString());
                progressUtils.dismissProgressDialog();
                if (isAdded())
                    AlertUtils.showSimpleAlert(parentActivity, true, "Error", getString(R.string.response_error));
            }
        });
    }


    /**
     * Logs an event with the profile's email and the action type as text ("1" or "0"), then sets a
     * user property to the logged-in user's email; errors are caught and only printed.
     */
    public void setFirebaseAnalytics(int type, UserModel selectedPost) {
        try {
            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalyticsConst.FA_PROFILE_FOLLOW, selectedPost.getEmail());
            bundle.putString(FirebaseAnalyticsConst.FA_FOLLOW, "" + type);

            FirebaseAnalyticsConst.setFirebaseLogEvent(context, bundle);
            FirebaseAnalyticsConst.setFirebaseUserProperty(context, FirebaseAnalyticsConst.FA_FOLLOW, Pref.getValue(context, "email", ""));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Keeps pages and titles in two parallel lists so the same index gives a fragment and its tab
     * title.
     */
    class ViewPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        /**
         * Returns the prebuilt fragment; the pager creates nothing here.
         */
        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }



        /**
         * Must be called before setAdapter: the adapter reports its count from this list.
         */
        public void addFragment(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }
    }


    /**
     * Builds the bell menu; its label offers to turn notifications off when they are on, and on
     * when they are off.
     */
    private void openPostNotificationDialog() {
        View view = parentActivity.getLayoutInflater().inflate(R.layout.dialog_people_notification_more, null);

        notificationDialog = new BottomSheetDialog(parentActivity);
        notificationDialog.setContentView(view);
        TextView cancel = (TextView) notificationDialog.findViewById(R.id.txt_answerplay_cancel);
        TextView txt_turn_on_post_notification = (TextView) notificationDialog.findViewById(R.id.txt_turn_on_post_notification);

        // The label is set in a try block, so a failure here is only logged and the menu is still
        // built.
        try {
            if (helpuserModel != null && helpuserModel.isAllow_notification_from())
                txt_turn_on_post_notification.setText(parentActivity.getResources().getString(R.string.txt_turn_off_post_notification));
            else
                txt_turn_on_post_notification.setText(parentActivity.getResources().getString(R.string.txt_turn_on_post_notification));
        } catch (Exception e) {
            e.printStackTrace();
        }

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                notificationDialog.dismiss();
            }
        });

        // Sends the opposite of the current setting as a string, for example on sends "false".
        txt_turn_on_post_notification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                notificationDialog.dismiss();
                if (helpuserModel.isAllow_notification_from())
                    callFlagSpecificUserAPI("false");
                else
                    callFlagSpecificUserAPI("true");
            }
        });
    }

    /**
     * s is "true" or "false" and sent as is_allowed; auth goes in the params map rather than as a
     * separate argument.
     */
    private void callFlagSpecificUserAPI(final String s) {
        // Skips the progress dialog during pull-to-refresh, because the refresh spinner already
        // shows progress.
        if (!swipeContainer.isRefreshing()) {
            progressUtils.showProgressDialog("Please wait...");
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("authentication_token", Pref.getValue(parentActivity, "auth_token", ""));
        params.put("notification_from_user_id", userId);
        params.put("is_allowed", s);

        Call<CommonResponse> req = ApiClient.getClient().flag_specific_user(params);
        req.enqueue(new Callback<CommonResponse>() {
            @Override
            public void onResponse(Call<CommonResponse> call, Response<CommonResponse> response) {
                progressUtils.dismissProgressDialog();
                if (swipeContainer.isRefreshing()) {
                    swipeContainer.setRefreshing(false);
                }
                // Any successful HTTP status updates the local flag and reloads the profile;
                // rstatus is not checked here.
                if (response.isSuccessful()) {

                    if (s.equals("true"))
                        helpuserModel.setAllow_notification_from(true);
                    else
                        helpuserModel.setAllow_notification_from(false);

                    // The reload rebuilds the menus, so the bell label follows the new setting.
                    callGetProfileAPI();
                } else {
                    AlertUtils.showSimpleAlert(parentActivity, true, "Error", getString(R.string.response_error));

                }
            }

            @Override
            public void onFailure(Call<CommonResponse> call, Throwable t) {
                LogM.e("errrrrrr" + t.toString());
                progressUtils.dismissProgressDialog();
                if (swipeContainer.isRefreshing()) {
                    swipeContainer.setRefreshing(false);
                }
                if (isAdded())
                    AlertUtils.showSimpleAlert(parentActivity, true, "Error", getString(R.string.response_error));
            }
        });
    }


    /**
     * check 0 favourites and 1 unfavourites userIdd; the model and the star icon change only after
     * a valid response.
     */
    public void callFavUnFavAPI(final int check, String userIdd) {
        if (!swipeContainer.isRefreshing()) {
            // Api start show progress dialog
            progressUtils.showProgressDialog("Please wait...");
        }
        String authentication_token = Pref.getValue(parentActivity, "auth_token", "");
        HashMap<String, String> params = new HashMap<>();
        params.put("favorite_user_id", userIdd);

        // The request is chosen by check, with the same params map for both calls.
        final Call<FavoriteProfileResponse> req = check == 0 ? ApiClient.getClient().favorite_user(authentication_token, params) : ApiClient.getClient().unfavorite_user(authentication_token, params);
        req.enqueue(new Callback<FavoriteProfileResponse>() {
            @Override
            public void onResponse(Call<FavoriteProfileResponse> call, Response<FavoriteProfileResponse> response) {
                LogM.v("response ::" + response);
                progressUtils.dismissProgressDialog();
                if (swipeContainer.isRefreshing()) {
                    swipeContainer.setRefreshing(false);
                }
                // An invalid response or a failure leaves the star and the model as they were.
                if (isValidResp(response, true)) {

                    if (check == 0) {
                        helpuserModel.setIs_favourite(true);
                        imageViewFavorite.setBackgroundResource(R.mipmap.ic_star_profile_green);

                        FirebaseAnalyticsConst.setFirebaseUserProperty(getContext(), FirebaseAnalyticsConst.FA_PROFILE_FAVRITED, FirebaseAnalyticsConst.FA_PROFILE_BY_FAVRITED);

                    } else {
                        helpuserModel.setIs_favourite(false);
                        imageViewFavorite.setBackgroundResource(R.mipmap.ic_star_profile);


                        FirebaseAnalyticsConst.setFirebaseUserProperty(getContext(), FirebaseAnalyticsConst.FA_PROFILE_FAVRITED, FirebaseAnalyticsConst.FA_PROFILE_BY_UNFAVRITED);

                    }

                }
            }

            @Override
            public void onFailure(Call<FavoriteProfileResponse> call, Throwable t) {
                LogM.e("errrrrrr" + t.toString());
                progressUtils.dismissProgressDialog();
                if (swipeContainer.isRefreshing()) {
                    swipeContainer.setRefreshing(false);
                }
            }
        });
    }

    /**
     * Builds the more menu with cancel, block, report, search and share; the report option needs
     * reportDialog, which callGetProfileAPI builds at the same time.
     */
    private void openBlockDialog() {
        View view = parentActivity.getLayoutInflater().inflate(R.layout.dialog_block_more, null);

        blockDialog = new BottomSheetDialog(parentActivity);
        blockDialog.setContentView(view);
        TextView cancel = (TextView) blockDialog.findViewById(R.id.txt_answerplay_cancel);
        TextView txt_block = (TextView) blockDialog.findViewById(R.id.txt_block);
        TextView txt_report = (TextView) blockDialog.findViewById(R.id.txt_report);
        TextView txt_search = (TextView) blockDialog.findViewById(R.id.txt_search);
        TextView txt_share = (TextView) blockDialog.findViewById(R.id.txt_share);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                blockDialog.dismiss();
            }
        });

        // Closes the menu and asks for confirmation in a custom alert before blocking; the try
        // block keeps a layout problem from crashing the tap.
        txt_block.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                blockDialog.dismiss();
                final Dialog dailog = new Dialog(parentActivity);
                try {
                    dailog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dailog.setContentView(R.layout.dialog_alert);
                    final TextView txt_report_new = (TextView) dailog.findViewById(R.id.tvTitle);
                    final TextView txt_report = (TextView) dailog.findViewById(R.id.tvMessage);
                    Button yes_ok = (Button) dailog.findViewById(R.id.btnOk);
                    final Button no_cancel = (Button) dailog.findViewById(R.id.btnCancel);

                    // The "@" is removed from the name, for example "@help" shows "Block help?".
                    txt_report_new.setText("Block " + userName.replace("@", "") + "?");
                    txt_report.setText(R.string.block_message);

                    txt_report_new.setVisibility(View.VISIBLE);
                    dailog.findViewById(R.id.ll_cancel).setVisibility(View.VISIBLE);
                    yes_ok.setText(getResources().getString(R.string.block));
                    no_cancel.setText(getResources().getString(R.string.block_no));

                    yes_ok.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dailog.dismiss();
                            // Blocking sends is_blocked true; callBlockUnblockApi leaves the
                            // screen when the server accepts it.
                            callBlockUnblockApi(userId, true);
                        }
                    });

                    no_cancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dailog.dismiss();
                        }
                    });

                    dailog.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Opens the report-reason menu.
        txt_report.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                blockDialog.dismiss();
                reportDialog.show();

            }
        });

        // Same search launch as img_search, with the same fallback to the stored user name.
        txt_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                blockDialog.dismiss();
                Intent intent = new Intent(parentActivity, ProfileSearchActivity.class);
                intent.putExtra("userId", userId);
                if (TextUtils.isEmpty(userName)) {
                    intent.putExtra("userName", Pref.getValue(getActivity(), "user_name", ""));
                } else {
                    intent.putExtra("userName", userName);
                }

                parentActivity.startActivity(intent);
            }
        });

        // Shares the full name, username and deep link from the loaded model.
        txt_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                blockDialog.dismiss();
                shareProfileWithData(helpuserModel.getFull_name(), helpuserModel.getUsername(), helpuserModel.getDeep_link());

            }
        });
    }

    /**
     * Sends the block state as "true" or "false"; on rstatus 1 it finishes the activity or pops
     * the back stack, depending on isFirstTimeflag.
     */
    public void callBlockUnblockApi(String user_id, boolean isBlock) {
        final String auth_token = Pref.getValue(parentActivity, "auth_token", "0");

        HashMap<String, String> params = new HashMap<>();
        params.put("blocked_user_id", user_id);
        params.put("is_blocked", isBlock + "");
        Call<CommonResponse> req = ApiClient.getClient().setBlockUnBlock(auth_token, params);
        req.enqueue(new Callback<CommonResponse>() {
            @Override
            public void onResponse(Call<CommonResponse> call, Response<CommonResponse> response) {
                LogM.v("response:" + response.body());
                // A null body or any other status leaves the screen open without telling the user;
                // failures are only printed.
                if (response.body() != null && response.body().getRstatus() == 1) {
                    if (isFirstTimeflag)
                        parentActivity.finish();
                    else
                        getFragmentManager().popBackStack();
                }
            }

            @Override
            public void onFailure(Call<CommonResponse> call, Throwable t) {
                t.printStackTrace();
            }
        });
    }

    /**
     * The parameter userName (the full name here) hides the field; the message uses the parameter
     * in the title and this.userName on its own line.
     */
    public void shareProfileWithData(String userName, String userid, String deepLink) {
        String shareTitle = userName + " is on dopple!";

        // Message order: title, deep link, username, app description, website, and the two store
        // links.
        String shareMessage = shareTitle + "\n\n"
                + deepLink + "\n\n"
                + this.userName + "\n\n"
                + "Dopple is a Q&A app where experts, influencers & brands answer questions via video. You can browse, search and view all video answers, or ask new questions. Let’s Dopple!\n\n"
                + "www.app.example\n\n"
                + "\nAvailable On Play Store :\n"
                + " https://play.google.com/store/apps/details?id=YOUR_PLAY_STORE_APP_ID"
                + " and \n"
                + "App Store : https://itunes.apple.com/us/app/idYOUR_APP_STORE_ID?ls=1&mt=8";

        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        // Marks the launched activity to be cleared when the task is reset, so the share target is
        // not resumed later.
        shareIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
        // Add data to the intent, the receiving app will decide
        // what to do with it.
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, userName + " is on Dopple, a video Q&A app");
        shareIntent.putExtra(Intent.EXTRA_TEXT, shareMessage);
        startActivity(Intent.createChooser(shareIntent, "Dopple Profile Sharing"));
    }

    /**
     * Builds the report menu; each of the three options sends report_type "0" with reason "0", "1"
     * or "2" in on-screen order.
     */
    private void openReportDialog() {
        View view = parentActivity.getLayoutInflater().inflate(R.layout.dialog_report_more, null);

        reportDialog = new BottomSheetDialog(parentActivity);
        reportDialog.setContentView(view);
        TextView txt_answerplay_cancel = (TextView) reportDialog.findViewById(R.id.txt_answerplay_cancel);
        TextView txt_report_it_doesnt_belong_here = (TextView) reportDialog.findViewById(R.id.txt_report_1);
        TextView txt_report_somehing_factually_wrong = (TextView) reportDialog.findViewById(R.id.txt_report_2);
        TextView txt_report_i_think_it_should_be_removed = (TextView) reportDialog.findViewById(R.id.txt_report_3);


        txt_report_it_doesnt_belong_here.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reportDialog.dismiss();
                callReportAPI("0", "0");
            }
        });
        txt_report_somehing_factually_wrong.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reportDialog.dismiss();
                callReportAPI("0", "1");
            }
        });

        txt_report_i_think_it_should_be_removed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reportDialog.dismiss();
                callReportAPI("0", "2");
            }
        });

        txt_answerplay_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reportDialog.dismiss();
            }
        });
    }

    /**
     * Reports the user in userId; question_id and post_id are sent empty because the report is
     * about a user, not a question or post.
     */
    public void callReportAPI(String report_type, String reason) {
        final String auth_token = Pref.getValue(parentActivity, "auth_token", "");
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("report_type", report_type);
        params.put("user_id", userId);
        params.put("question_id", "");
        params.put("post_id", "");
        params.put("reason", reason);

        Call<CommonResponse> call = ApiClient.getClient().report_functionality(auth_token, params);
        call.enqueue(new Callback<CommonResponse>() {
            @Override
            public void onResponse(Call<CommonResponse> call, Response<CommonResponse> response) {
                // After a valid response a thank-you alert is shown; its OK button closes it and
                // leaves the screen.
                if (isValidResp(response, false)) {

                    final Dialog alertDialog = AlertUtils.showSimpleAlert(parentActivity, parentActivity.getString(R.string.app_name), parentActivity.getResources().getString(R.string.thank_you_message));
                    Button yes_ok = (Button) alertDialog.findViewById(R.id.btnOk);
                    yes_ok.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            alertDialog.dismiss();
                            // Leaves through finish or through the activity's back handling,
                            // depending on isFirstTimeflag.
                            if (isFirstTimeflag)
                                parentActivity.finish();
                            else
                                parentActivity.onBackPressed();
                        }
                    });
                }
            }

            // Failures log the cancel state and show an error alert only while attached.
            @Override
            public void onFailure(Call<CommonResponse> call, Throwable t) {
                LogM.e("errrrrrr" + t.toString());
                LogM.e("adsa    " + call.isCanceled());
                if (isAdded())
                    AlertUtils.showSimpleAlert(parentActivity, true, "Error", getString(R.string.response_error));
            }
        });
    }


    /**
     * Receives the "RefreshBio" broadcast while the fragment is resumed and reloads the profile.
     */
    public class ProfileReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent notificationIntent) {
            if (InternetUtils.isNetworkConnected(parentActivity)) {
                callGetProfileAPI();
            } else {
                // Offline, the alert shows once until the next onResume clears the static flag.
                if (!isErrorDialogShowed) {
                    isErrorDialogShowed = true;
                    InternetUtils.showInternetAlert(parentActivity, false);
                }
            }

        }
    }
}
