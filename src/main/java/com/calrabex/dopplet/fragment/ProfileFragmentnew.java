/*
 * Shows one user's profile screen: the header details, the follow, favourite and notification
 * controls, and a four-page pager of that user's content. callGetProfileAPI fetches the user with
 * the stored auth token and keeps the result in the static userModel, bioVideo and interestList.
 * populateProfile then draws the header, and the three bottom-sheet dialogs are rebuilt from the
 * same model. Follow, favourite, block, report and notification actions each send their own
 * request, then either redraw the affected views directly or reload the whole profile. Receivers
 * registered in onResume and removed in onPause update the answer count, bio video URL and tab
 * indicator, or trigger a reload.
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
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.BottomSheetDialog;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.Log;
import android.util.TypedValue;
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
import com.bumptech.glide.signature.ObjectKey;
import com.calrabex.dopplet.API.ApiClient;
import com.calrabex.dopplet.R;
import com.calrabex.dopplet.activity.AskProfileActivity;
import com.calrabex.dopplet.activity.CamaraActivity;
import com.calrabex.dopplet.activity.EditProfileActivity;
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
import com.calrabex.dopplet.utils.StringUtils;
import com.facebook.FacebookSdk;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.toptas.fancyshowcase.FancyShowCaseQueue;
import me.toptas.fancyshowcase.FancyShowCaseView;
import me.toptas.fancyshowcase.FocusShape;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import uk.co.chrisjenx.calligraphy.CalligraphyUtils;

/**
 * Use the {@link ProfileFragmentnew#newInstance} factory method to
 * create an instance of this fragment.
 */
public class ProfileFragmentnew extends BaseFragment implements AppBarLayout.OnOffsetChangedListener, View.OnClickListener {
    /**
     * Request code for AskProfileActivity. onActivityResult matches it to switch to the
     * asked-questions page, reload that list and show a confirmation snackbar.
     */
    public static int REQUEST_ASK = 1000;
    /**
     * Request code for EditProfileActivity. A RESULT_OK carrying this code makes onActivityResult
     * load the profile again, or show the no-internet alert.
     */
    public static int REQUEST_EDITPROFILE = 2000;
    /**
     * Static, so every instance shares these: whichever instance last ran initView or became
     * visible owns these views. setUserVisibleHint looks them up again from its own rootView for
     * this reason.
     */
    public static CollapsingToolbarLayout profileCollapsetoolbar;
    public static AppBarLayout app_bar_layout;
    public static SwipeRefreshLayout swipeContainer;
    public static IndicatorTabLayout tabLayoutProfile;
    /**
     * Shared by every instance, so the no-internet alert appears at most once until any instance
     * reaches onResume, which resets it to false. initView, onActivityResult and ProfileReceiver
     * each set it to true just before showing the alert.
     */
    public static Boolean isErrorDialogShowed = false;
    /**
     * Static and replaced wholesale. onCreateView resets it and each valid profile response swaps
     * in the server's object. The follow, favourite and notification handlers change it in place
     * between reloads, and the dialogs and intents read whatever instance is current.
     */
    public static UserModel userModel = new UserModel();
    CoordinatorLayout coordinatorLayout;
    /**
     * All three are recreated every time setupViewPager runs, on the first layout and on each
     * pull-to-refresh. After a refresh these fields point at the new pager pages only.
     */
    ProfileListFragment popularFragment;
    ProfileListFragment recentFragment;
    ProfileYouAskedFragment youAskedFragment;
    View rootView;
    View followerLayout;
    View followingLayout;
    /**
     * These three sheets are built only in the profile response callback, so they exist only after
     * the first response. Each rebuild reads the userModel of that response.
     */
    BottomSheetDialog notificationDialog;
    BottomSheetDialog blockDialog;
    BottomSheetDialog reportDialog;
    private CheckBox checkBoxProfileFollow;
    private TextView tvFollowText;
    private ImageView img_search;
    private LinearLayout llNumberCount;
    private ProfileReceiver receiver;
    private MyBroadcastReceiver myBroadcastReceiver;
    private MyBroadcastReceiverView myBroadcastReceiverView;
    private MyBroadcastReceiverNotify myBroadcastReceiverNotify;
    /**
     * Guard for the follow checkbox listener. While it is true, a checked change made by code only
     * updates the label and sends no follow or unfollow request. It is set just before, and
     * cleared just after, each programmatic setChecked.
     */
    private boolean isSettingFollowState = false;


    private String mParam1;
    private String mParam2;
    private CircleImageView imgUserProfile;
    private ImageView img_profile_account_setting;
    private ImageView img_back;
    private TextView tvUserFullNameProfile;
    private TextView tvUserNameProfile;
    private TextView tvNoOfFollowersProfile;
    private TextView tvNoOfFollowingsProfile;
    private TextView tvProfileAsk;
    private TextView tvButtonFollow;
    private TextView tvProfileEditProfile;
    private ViewPager viewPagerProfile;
    /**
     * Category list from the last profile response. It is sent whole as the "interest_list" extra
     * to ShowInterestActivity.
     */
    public ArrayList<InterestModel> interestList = new ArrayList<>();
    /**
     * Identify the profile being shown. Both are filled from the fragment arguments in onCreate,
     * and userId is compared with the stored "user_id" throughout to tell the viewer's own profile
     * from another user's. userName can stay empty; the search intents then send the stored
     * "user_name" instead.
     */
    public String userId = "",userName="";
    /**
     * Bio video of the shown profile. The play button picks a local path or the remote URL from
     * it. MyBroadcastReceiver may overwrite its file URL after an upload finishes.
     */
    VideoModel bioVideo = new VideoModel();
    /**
     * These two instances live as long as the fragment and survive pager rebuilds. setupViewPager
     * only refreshes their userId, while the list fragments beside them are created anew.
     */
    ProfileCategoriesFragment categoriesFragment = new ProfileCategoriesFragment();
    ProfileQuestionsFragment questionsFragment = new ProfileQuestionsFragment();
    String supportEmail = "developers@qaapp.example";
    String reportSubject = "Report an Issue";
    /**
     * When true, every way of leaving this screen finishes the whole host activity: the back
     * arrow, the deleted-user alert, a successful block, and, through its thank-you alert, a
     * successful report. Otherwise the first three pop the fragment back stack and the report goes
     * through the activity's back handling.
     */
    public boolean isFirstTimeflag = false;
    private TextView tvNoOfAnswersProfile;
    private TextView tvWebsite;
    private TextView tvBioDetails;
    private TextView tvAnsText;
    private ImageView img_covor;
    private LinearLayout llProfileFollow;
    private LinearLayout llPlayButton;
    private LinearLayout llProfileEditProfile;
    private LinearLayout llAskQue;
    private ImageView imageViewFavorite;

    private ImageView imageViewNotification;
    private FancyShowCaseQueue fancyShowCaseQueue;
    private Context context;
    private int[] profileTabIcons = {
            R.drawable.tab_selector_ask,
            R.drawable.tab_selector_folder,
            R.drawable.tab_selector_list,
    };
    private LinearLayout llSearch, llMore;
    /**
     * Counts consecutive failed profile requests. A failure below 3 retries and increments it, and
     * any response, valid or not, sets it back to 0.
     */
    public int checkGetProfileNetwork = 0;


    /**
     * Puts userId and userName into the arguments Bundle instead of fields, so onCreate can read
     * them back even when the system recreates the fragment from saved state.
     */
    public static ProfileFragmentnew newInstance(String userId, String username) {
        ProfileFragmentnew fragment = new ProfileFragmentnew();
        Bundle args = new Bundle();
        args.putString("userId", userId);
        args.putString("userName", username);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments both fields keep their initial values from the declaration.
        if (getArguments()!=null){
            userId = getArguments().getString("userId");
            userName = getArguments().getString("userName");

        }
        // Drops the static reference that another instance may have left; initView later assigns
        // this instance's own swipe layout.
        swipeContainer = null;
    }
    private boolean isVisibleFragment = false;

    /**
     * Records visibility for the pager page. Once the view exists, the static swipe and tab
     * references are pointed back at this instance's views, because another profile instance may
     * have replaced them. The help coach mark and the back-arrow rule below depend on the view
     * being present.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleFragment) {
        super.setUserVisibleHint(isVisibleFragment);
        this.isVisibleFragment = isVisibleFragment;
        swipeContainer = null;
        if (getView() != null) {
            swipeContainer = rootView.findViewById(R.id.swipeContainer);
            tabLayoutProfile = rootView.findViewById(R.id.tabs_profile);

        }
        if (isVisibleFragment && getView() != null) {
            Pref.notifyFlagAPI(parentActivity, userId);
            LogM.e("Call:", "UserVisible--Profile" + img_profile_account_setting.getVisibility());
            // Runs 500 ms later on the main thread. The activity is checked again at that moment,
            // since it may have started finishing after the post.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (parentActivity != null && !parentActivity.isFinishing()) {
                        // The help coach mark focuses on the settings icon. It appears only on the
                        // viewer's own profile and only while the "help_center" preference is
                        // true.
                        if (Pref.getValueboolean(parentActivity, "help_center", false) && userId.equals(Pref.getValue(parentActivity, "user_id", ""))) {
                            new FancyShowCaseView.Builder(parentActivity)
                                    .title(parentActivity.getResources().getString(R.string.coachmark_help_profile))
                                    .focusOn(img_profile_account_setting)
                                    .focusShape(FocusShape.RECTANGLE)
                                    .disableFocusAnimation()
                                    .titleSize(15, TypedValue.COMPLEX_UNIT_DIP)
                                    .titleGravity(17)
                                    .closeOnTouch(true)
                                    .build()
                                    .show();

                            Pref.updateUserMetaDataAPI(parentActivity, "6");


                        }
                    }


                }
            }, 500);


        }
        LogM.e("profile", "=>" + userModel.getProfile_pic());
        LogM.e("activity", "It's uservisi Instance");
        // Back arrow rule. In HomeActivity it is hidden only when this is the viewer's own profile
        // and bottom tab 4 is selected; any other tab, or another user's profile, shows it. In
        // ProfileActivityNew it is always shown. onResume applies the same rule.
        if (parentActivity instanceof HomeActivity && HomeActivity.tabBotomNavigationBar != null) {
            LogM.e("activity", "It's HomeActivity Instance");
            int position = HomeActivity.tabBotomNavigationBar.getSelectedTabPosition();
            LogM.e("selected", "" + position);
            if (userId.equals(Pref.getValue(parentActivity, "user_id", "")) && position == 4) {
                img_back.setVisibility(View.GONE);
            } else {
                img_back.setVisibility(View.VISIBLE);

            }

        } else if (parentActivity instanceof ProfileActivityNew) {
            img_back.setVisibility(View.VISIBLE);
            LogM.e("activity", "It's Profile Instance");
        }
    }

    /**
     * Set by the host; see isFirstTimeflag for how it changes every way of leaving the screen.
     */
    public void setFirstTimeflag(boolean firstTimeflag) {
        isFirstTimeflag = firstTimeflag;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_profile_new, container, false);
        // A fresh model keeps data from a previous instance out of this view. When a userName was
        // passed, id and username are seeded so intents built before the first response already
        // carry them.
        userModel = new UserModel();
        swipeContainer = null;
        if (!TextUtils.isEmpty(userName)) {
            userModel.setId(userId);
            userModel.setUsername(userName);
        }
        // initView starts the first profile request. Retrofit delivers callbacks on the main
        // thread, so no response is handled before onCreateView returns and the listeners below
        // are attached.
        initView(rootView);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = parentActivity.getWindow();
            }
        }
        img_profile_account_setting.setOnClickListener(this);
        llPlayButton.setOnClickListener(this);
        llSearch.setOnClickListener(this);
        tvProfileAsk.setOnClickListener(this);

        questionsFragment.userId = userId;
        categoriesFragment.userId = userId;
        popularFragment.profileUserId = userId;
        recentFragment.profileUserId = userId;
        // A user tap updates the label at once and sends a follow (1) or unfollow (0) request.
        // Follow_UnFollowAPI later sets the final checked state from the server's answer, under
        // the isSettingFollowState guard.
        checkBoxProfileFollow.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                checkBoxProfileFollow.setText(b ? getString(R.string.discovery_following) : getString(R.string.discovery_follow));
                if (!isSettingFollowState) {
                    Follow_UnFollowAPI(b ? 1 : 0);
                }
            }
        });

        // Layout before any data arrives: the own profile shows the edit row, other profiles show
        // the follow row. populateProfile repeats this split and also toggles the ask row.
        if (userId.equals(Pref.getValue(parentActivity, "user_id", ""))) {
            llProfileEditProfile.setVisibility(View.VISIBLE);
            llProfileFollow.setVisibility(View.GONE);
        } else {
            llProfileEditProfile.setVisibility(View.GONE);
            llProfileFollow.setVisibility(View.VISIBLE);
        }
        // Bold font for the selected tab title, light font for the others
        tabLayoutProfile.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                Typeface typefaceM = null;
                typefaceM = Typeface.createFromAsset(parentActivity.getAssets(), getString(R.string.typeface_bold));

                // Reaches the tab's title as child 1 of the tab's LinearLayout, which is child
                // tab.getPosition() of the tab strip, itself child 0 of the tab layout. A
                // different tab layout structure would break both casts.
                LinearLayout viewGroup = (LinearLayout) ((ViewGroup) tabLayoutProfile.getChildAt(0)).getChildAt(tab.getPosition());
                CalligraphyUtils.applyFontToTextView((TextView) viewGroup.getChildAt(1), typefaceM);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                Typeface typefaceU = null;
                typefaceU = Typeface.createFromAsset(parentActivity.getAssets(), getString(R.string.typeface_light));
                LinearLayout viewGroupU = (LinearLayout) ((ViewGroup) tabLayoutProfile.getChildAt(0)).getChildAt(tab.getPosition());
                CalligraphyUtils.applyFontToTextView((TextView) viewGroupU.getChildAt(1), typefaceU);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        return rootView;
    }

    /**
     * Binds all views, attaches click handlers, builds the pager and starts the first profile
     * load. Order matters: setupViewPager must run before setupWithViewPager, so that tabs exist
     * for getTabAt(0), and swipeContainer must be assigned before callGetProfileAPI reads its
     * refreshing state.
     */
    private void initView(View rootView) {
        imgUserProfile = rootView.findViewById(R.id.img_profile_profile_img);
        img_profile_account_setting = rootView.findViewById(R.id.img_profile_account_setting);
        img_back = (ImageView) rootView.findViewById(R.id.img_back);
        img_back.setOnClickListener(this);

        img_search = (ImageView) rootView.findViewById(R.id.img_search);
        llPlayButton = (LinearLayout) rootView.findViewById(R.id.ll_profile_play);
        llProfileFollow = (LinearLayout) rootView.findViewById(R.id.ll_profile_follow);
        llNumberCount = (LinearLayout) rootView.findViewById(R.id.llNumberCount);
        tvUserFullNameProfile = (TextView) rootView.findViewById(R.id.txt_profile_user_full_name);
        tvUserNameProfile = (TextView) rootView.findViewById(R.id.txt_profile_user_name);
        tvNoOfAnswersProfile = (TextView) rootView.findViewById(R.id.txt_profile_no_answers);
        tvAnsText = (TextView) rootView.findViewById(R.id.txt_profile_ans_text);
        tvFollowText = (TextView) rootView.findViewById(R.id.txt_profile_follower_text);
        tvNoOfFollowersProfile = (TextView) rootView.findViewById(R.id.txt_profile_no_followers);
        tvNoOfFollowingsProfile = (TextView) rootView.findViewById(R.id.txt_profile_no_following);
        tvProfileAsk = (TextView) rootView.findViewById(R.id.txt_profile_ask);
        checkBoxProfileFollow = (CheckBox) rootView.findViewById(R.id.checkBox_profile_follow);
        llProfileEditProfile = (LinearLayout) rootView.findViewById(R.id.ll_profile_edit_profile);
        llAskQue = (LinearLayout) rootView.findViewById(R.id.llAskQue);
        llSearch = (LinearLayout) rootView.findViewById(R.id.llSearch);

        coordinatorLayout = (CoordinatorLayout) rootView.findViewById(R.id.coordinatorLayout);
        profileCollapsetoolbar = (CollapsingToolbarLayout) rootView.findViewById(R.id.profileCollapsetoolbar);
        app_bar_layout = (AppBarLayout) rootView.findViewById(R.id.app_bar_layout);

        tvButtonFollow = (TextView) rootView.findViewById(R.id.txt_profile_follow);
        tvProfileEditProfile = (TextView) rootView.findViewById(R.id.txt_profile_editProfile);
        viewPagerProfile = (ViewPager) rootView.findViewById(R.id.profile_viewpager);
        tabLayoutProfile = (IndicatorTabLayout) rootView.findViewById(R.id.tabs_profile);
        // A limit of 3 pages on each side keeps all four pages alive: from page 0, pages 1 to 3
        // are all within the limit, so switching tabs does not recreate the lists.
        viewPagerProfile.setOffscreenPageLimit(3);
        setupViewPager(viewPagerProfile);
        tabLayoutProfile.setupWithViewPager(viewPagerProfile);
        tabLayoutProfile.getTabAt(0).select();
        img_profile_account_setting.setOnClickListener(this);
        tvProfileEditProfile.setOnClickListener(this);
        followerLayout = rootView.findViewById(R.id.ll_follower);
        followerLayout.setOnClickListener(this);

        llMore = (LinearLayout) rootView.findViewById(R.id.llMore);
        llMore.setOnClickListener(this);
        rootView.findViewById(R.id.txt_right).setOnClickListener(this);
        rootView.findViewById(R.id.txt_profile_interest).setOnClickListener(this);
        rootView.findViewById(R.id.txt_edit_profile_other_industry).setOnClickListener(this);

        followingLayout = rootView.findViewById(R.id.ll_following);
        followingLayout.setOnClickListener(this);
        tvWebsite = (TextView) rootView.findViewById(R.id.txt_profile_website);
        // A long press copies the displayed website text to the clipboard and confirms with a
        // toast. Returning true consumes the event, so the normal tap handler below does not also
        // fire.
        tvWebsite.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                ClipboardManager clipboard = (ClipboardManager) parentActivity.getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("Copied weblink!", tvWebsite.getText().toString());
                clipboard.setPrimaryClip(clip);
                Toast.makeText(getContext(), "Copied successfully!", Toast.LENGTH_SHORT).show();

                return true;
            }
        });
        // A tap opens the trimmed website text in WebActivity, as both the URL and the header
        // title.
        tvWebsite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(parentActivity, WebActivity.class);
                intent.putExtra("url", tvWebsite.getText().toString().trim());
                intent.putExtra("header_text", tvWebsite.getText().toString().trim());
                startActivity(intent);
            }
        });
        tvBioDetails = (TextView) rootView.findViewById(R.id.txt_profile_bio_detail);

        img_covor = (ImageView) rootView.findViewById(R.id.img_covor);
        imageViewFavorite = (ImageView) rootView.findViewById(R.id.imageViewFavorite);
        imageViewFavorite.setOnClickListener(this);

        imageViewNotification = (ImageView) rootView.findViewById(R.id.imageViewNotification);
        imageViewNotification.setOnClickListener(this);

        app_bar_layout = (AppBarLayout) rootView.findViewById(R.id.app_bar_layout);


        swipeContainer = (SwipeRefreshLayout) rootView.findViewById(R.id.swipeContainer);
        // Pull-to-refresh reloads the profile and rebuilds the pager with new list fragments.
        // Without a connection neither call is made.
        swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (InternetUtils.isNetworkConnected(parentActivity)) {
                    callGetProfileAPI();
                    setupViewPager(viewPagerProfile);
                }
            }
        });
        // Configure the refreshing colors
        swipeContainer.setColorSchemeResources(R.color.app_color,
                R.color.app_color,
                R.color.app_color,
                R.color.app_color);

        // Without a connection the alert is shown only if no instance has shown it since the last
        // onResume.
        if (InternetUtils.isNetworkConnected(parentActivity)) {
            callGetProfileAPI();
        } else if (!ProfileFragmentnew.isErrorDialogShowed) {
            ProfileFragmentnew.isErrorDialogShowed = true;
            InternetUtils.showInternetAlert(parentActivity, false);

        }
    }

    /**
     * Fills the pages in the order Recent, Popular, Topic, You asked. onActivityResult, the coach
     * marks and the notify receiver all address the last page as index 3, so this order must stay.
     * Popular and Recent differ only in the argument passed to ProfileListFragment.newInstance
     * ("view_count" or empty).
     */
    private void setupViewPager(ViewPager viewPager) {
        popularFragment = ProfileListFragment.newInstance("view_count");
        recentFragment = ProfileListFragment.newInstance("");
        youAskedFragment = ProfileYouAskedFragment.newInstance(userId, userName);
        questionsFragment.userId = userId;
        categoriesFragment.userId = userId;
        popularFragment.profileUserId = userId;
        recentFragment.profileUserId = userId;
        // A new adapter over the child fragment manager replaces the old one on every call.
        ProfileFragmentnew.ViewPagerAdapter adapter = new ProfileFragmentnew.ViewPagerAdapter(getChildFragmentManager());
        adapter.addFragment(recentFragment, getString(R.string.profile_tab_recent));
        adapter.addFragment(popularFragment, getString(R.string.profile_tab_popular));
        adapter.addFragment(categoriesFragment, getString(R.string.profile_tab_topic));
        String html = parentActivity.getString(R.string.profile_tab_you_asked);
        SpannableString str = new SpannableString(html);

        // The last character of the tab title is replaced by a notification dot
        Drawable draw = parentActivity.getResources().getDrawable(R.drawable.circle_notification);
        // An ImageSpan needs drawable bounds to size itself, so the drawable gets its intrinsic
        // width and height first.
        draw.setBounds(0, 0, draw.getIntrinsicWidth(), draw.getIntrinsicHeight());
        ImageSpan span = new ImageSpan(draw, ImageSpan.ALIGN_BASELINE);
        str.setSpan(span, str.length() - 1, str.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        adapter.addFragment(youAskedFragment, str + "");
        // Gives both list fragments a reference back to this fragment, so they can call its public
        // methods such as collapseToolbar.
        recentFragment.setmProfileFragmentnew(ProfileFragmentnew.this);
        popularFragment.setmProfileFragmentnew(ProfileFragmentnew.this);

        viewPager.setAdapter(adapter);
    }

    /**
     * Collapses the app bar fully. It is public so the list fragments holding a reference to this
     * fragment can call it.
     */
    public void collapseToolbar() {
        app_bar_layout.setExpanded(false);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Opens an email chooser addressed to supportEmail, with the report subject and the
            // stored "username" in the body.
            case R.id.txt_right:
                Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                        "mailto", supportEmail, null));
                intent.putExtra(Intent.EXTRA_SUBJECT, reportSubject);
                intent.putExtra(Intent.EXTRA_TEXT, "Username:" + Pref.getValue(parentActivity, "username", "") + "\n");
                startActivity(Intent.createChooser(intent, "Send email..."));
                break;
            // Leaves the profile the same way the deleted-user alert and a successful block do.
            case R.id.img_back:
                if (isFirstTimeflag) {
                    parentActivity.finish();
                } else {
                    getFragmentManager().popBackStack();
                }

                break;

            case R.id.txt_profile_editProfile:
                Intent intentEditPropfile = new Intent(parentActivity, EditProfileActivity.class);
                startActivityForResult(intentEditPropfile, REQUEST_EDITPROFILE);
                break;

            case R.id.img_profile_account_setting:
                Intent intentFromProfile = new Intent(parentActivity, InfluencerAccountSettingActivity.class);
                startActivity(intentFromProfile);
                break;

            // With "bio_upload" equal to "0", the locally stored bio path is played. Otherwise a
            // non-empty server URL is played with "https:" put in front, the same prefix used for
            // every image URL here, and an empty URL falls back to the local path. CamaraActivity
            // opens only when bioVideo is null.
            case R.id.ll_profile_play:
                if (bioVideo != null) {
                    if (Pref.getValue(parentActivity, "bio_upload", "1").equals("0")) {
                        Intent intentViewBio = new Intent(parentActivity, ViewBioActivity.class);
                        intentViewBio.putExtra("ViewVideo", "true");
                        intentViewBio.putExtra("video_path", Pref.getValue(parentActivity, "bio_path", ""));
                        startActivity(intentViewBio);
                    } else {
                        LogM.e("videoModel:", "--" + bioVideo.getFile_url());
                        if (bioVideo.getFile_url() != null && !(bioVideo.getFile_url().equals(""))) {
                            Intent intentViewBio = new Intent(parentActivity, ViewBioActivity.class);
                            intentViewBio.putExtra("ViewVideo", "true");
                            intentViewBio.putExtra("video_url", "https:" + bioVideo.getFile_url());
                            startActivity(intentViewBio);
                        } else {
                            Intent intentViewBio = new Intent(parentActivity, ViewBioActivity.class);
                            intentViewBio.putExtra("ViewVideo", "true");
                            intentViewBio.putExtra("video_path", Pref.getValue(parentActivity, "bio_path", ""));
                            startActivity(intentViewBio);
                        }
                    }
                } else {
                    Intent intentBio = new Intent(parentActivity, CamaraActivity.class);
                    startActivity(intentBio);
                }
                break;

            // The interests link and the other-industry link open the same list screen, with the
            // current interests and username.
            case R.id.txt_profile_interest:
            case R.id.txt_edit_profile_other_industry:
                Intent intentShowInterest = new Intent(parentActivity, ShowInterestActivity.class);
                intentShowInterest.putExtra("interest_list", interestList);
                intentShowInterest.putExtra("username",userModel.getUsername());
                startActivity(intentShowInterest);

                break;
            case R.id.txt_profile_ask:
                Intent intentProfileAsk = new Intent(parentActivity, AskProfileActivity.class);
                intentProfileAsk.putExtra("userId", userId);
                intentProfileAsk.putExtra("userPhoto", "" + userModel.getProfile_pic());
                // Only the first word of the full name is sent. For example, "  Al Bo " is trimmed
                // to "Al Bo" and split on spaces, giving "Al". An empty full name is sent
                // unchanged.
                if (!userModel.getFull_name().equals("")) {
                    intentProfileAsk.putExtra("userName", userModel.getFull_name().trim().split(" ")[0]);
                } else {
                    intentProfileAsk.putExtra("userName", userModel.getFull_name());
                }

                startActivityForResult(intentProfileAsk, REQUEST_ASK);
                break;
            case R.id.imageViewFavorite:
                // The current favourite state picks the call: a favourited profile sends 1 to
                // remove it, otherwise 0 adds it.
                if (userModel.isIs_favourite()) {
                    callFavUnFavAPI(1, userId);
                } else {
                    callFavUnFavAPI(0, userId);
                }
                break;
            case R.id.imageViewNotification:
                notificationDialog.show();
                break;
            // The follower and following lists replace the host activity's R.id.container and are
            // added to the back stack, so back returns here. populateProfile makes each row
            // unclickable when its count is "0".
            case R.id.ll_follower:
                FollowerFragment fragment = FollowerFragment.newInstance(userId);
                FragmentTransaction transaction = parentActivity.getSupportFragmentManager().beginTransaction();
                transaction.replace(R.id.container, fragment);
                transaction.addToBackStack(null);
                transaction.commit();
                break;

            case R.id.ll_following:
                FollowingFragment fragment1 = FollowingFragment.newInstance(userId);
                FragmentTransaction transaction1 = parentActivity.getSupportFragmentManager().beginTransaction();
                transaction1.replace(R.id.container, fragment1);
                transaction1.addToBackStack(null);
                transaction1.commit();
                break;
            // When no userName was passed, the stored "user_name" is sent instead. The search item
            // in the block sheet builds the same intent.
            case R.id.llSearch:
                Intent intent1 = new Intent(parentActivity, ProfileSearchActivity.class);
                intent1.putExtra("userId", userId);
                if (TextUtils.isEmpty(userName)) {
                    intent1.putExtra("userName", Pref.getValue(getActivity(), "user_name", ""));
                } else {
                    intent1.putExtra("userName", userName);
                }

                LogM.e("username=>" + userId + "userName" + userName);
                parentActivity.startActivity(intent1);

                break;
            // blockDialog and notificationDialog are built in the profile response callback, so
            // these sheets exist only after the first response.
            case R.id.llMore:
                blockDialog.show();
                break;
        }
    }

    /**
     * Loads the profile for userId. While the swipe spinner is showing, the blocking progress
     * dialog is skipped, so only one indicator appears. Each response resets the retry counter and
     * rebuilds the bottom sheets. Each failure calls this method again until
     * checkGetProfileNetwork reaches 3.
     */
    public void callGetProfileAPI() {
        if (!swipeContainer.isRefreshing()) {
            progressUtils.showProgressDialog("Please wait...");

        }
        String token = Pref.getValue(parentActivity, "auth_token", "");
        Call<GetUserDetailResponse> getUserDetailResponseCall = ApiClient.getClient().get_profile(token,
                userId);

        getUserDetailResponseCall.enqueue(new Callback<GetUserDetailResponse>() {
            @Override
            public void onResponse(Call<GetUserDetailResponse> call, Response<GetUserDetailResponse> response) {
                progressUtils.dismissProgressDialog();
                if (swipeContainer.isRefreshing()) {
                    swipeContainer.setRefreshing(false);
                }
                // A deleted user is recognised only by rstatus 0 together with this exact message
                // text. Its alert's OK button leaves the screen the same way the back arrow does.
                boolean isDeletedMessage = response.body() != null && "This user has been deleted.".equals(response.body().getMessage());
                if (response.body() != null && response.body().getRstatus() == 0 && isDeletedMessage) {
                    final Dialog dialogAlert = AlertUtils.showSimpleAlert(parentActivity, "", response.body().getMessage());
                    Button ok = (Button) dialogAlert.findViewById(R.id.btnOk);
                    ok.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialogAlert.dismiss();
                            if (isFirstTimeflag) {
                                parentActivity.finish();
                            } else {
                                getFragmentManager().popBackStack();
                            }

                        }
                    });
                }
                LogM.e("error:", "--" + !isDeletedMessage);
                // The second argument of isValidResp is false exactly when the deleted-user alert
                // above has already been shown. The isAdded check keeps populateProfile from
                // reaching views and resources of a detached fragment.
                if (isValidResp(response, !isDeletedMessage))
                    if (ProfileFragmentnew.this.isAdded()) {
                        userModel = response.body().getData().getUser_details();


                        bioVideo = response.body().getData().getUser_bio();
                        interestList = response.body().getData().getCategories();
                        populateProfile();
                    }
                // These lines run for every response, whether or not it was valid.
                Pref.setCounter(parentActivity);
                Pref.notifyFlagAPI(parentActivity, userId);

                // Any response ends a retry chain, so a later failure starts again with a full set
                // of retries.
                checkGetProfileNetwork = 0;
                LogM.e("checknetwork", "" + checkGetProfileNetwork);

                // Rebuilding the sheets after each response keeps their texts matched to the new
                // userModel: the notification on/off label and whether the search item appears.
                openPostNotificationDialog();
                openBlockDialog();
                openReportDialog();
            }

            @Override
            public void onFailure(Call<GetUserDetailResponse> call, Throwable t) {
                LogM.e("errrrrrr" + t.toString());
                if (swipeContainer.isRefreshing()) {
                    swipeContainer.setRefreshing(false);
                }
                LogM.e("checknetwork", "fail" + checkGetProfileNetwork);
                // Retries until the fourth failure, then shows an error
                if (checkGetProfileNetwork == 3) {
                    progressUtils.dismissProgressDialog();
                    if (ProfileFragmentnew.this.isAdded()) {
                        AlertUtils.showSimpleAlert(parentActivity, true, "Error", getString(R.string.response_error));
                    }
                } else {
                    // The counter goes 0→1, 1→2 and 2→3 over the first three failures, each
                    // followed by a new request. The fourth failure finds 3 and shows the error
                    // instead. Each retry shows the progress dialog again unless the swipe spinner
                    // is active.
                    callGetProfileAPI();
                    checkGetProfileNetwork++;
                }

            }
        });
    }


    /**
     * Draws userModel into the header and sets the visibility that depends on whose profile it is.
     * Counts arrive as strings and are shown as-is. The labels compare them with "1", so "1" picks
     * the singular string while "0" or "12" pick the plural one.
     */
    void populateProfile() {
        tvUserFullNameProfile.setText(userModel.getFull_name());
        tvUserNameProfile.setText(userModel.getUsername());
        tvNoOfFollowersProfile.setText(userModel.getFollowers_count());
        tvNoOfFollowingsProfile.setText(userModel.getFollowing_count());
        tvNoOfAnswersProfile.setText(userModel.getAnswer_count());
        // For the viewer's own profile, the username, cover URL and picture URL are saved to
        // preferences. onResume reads them back to draw the header before the next response.
        if (userId.equals(Pref.getValue(parentActivity, "user_id", ""))) {
            Pref.setValue(parentActivity, "username", userModel.getUsername());
        }
        // The website and bio rows are made visible and filled only when their text is non-empty.
        if (!userModel.getWebsite().isEmpty()) {
            tvWebsite.setVisibility(View.VISIBLE);
            tvWebsite.setText(userModel.getWebsite());
        }
        if (!userModel.getBioText().isEmpty()) {
            tvBioDetails.setVisibility(View.VISIBLE);
            tvBioDetails.setText(userModel.getBioText());
        }

        if (userModel.getAnswer_count().equals("1")) {
            tvAnsText.setText(getString(R.string.profile_ans));
        } else {
            tvAnsText.setText(getString(R.string.profile_ans_s));

        }
        if (userModel.getFollowers_count().equals("1")) {
            tvFollowText.setText(getString(R.string.profile_followers));
        } else {
            tvFollowText.setText(getString(R.string.profile_followers_s));

        }

        if (userModel.getFollowers_count().equals("0")) {
            followerLayout.setClickable(false);

        } else {
            followerLayout.setClickable(true);

        }
        if (userModel.getFollowing_count().equals("0")) {
            followingLayout.setClickable(false);

        } else {
            followingLayout.setClickable(true);

        }
        // The star and bell icons use the green resources when the flag is set. The bell state is
        // also written to an analytics user property.
        if (userModel.isIs_favourite()) {
            imageViewFavorite.setBackgroundResource(R.mipmap.ic_star_profile_green);
        } else {
            imageViewFavorite.setBackgroundResource(R.mipmap.ic_star_profile);

        }

        if (userModel.isAllow_notification_from()) {
            imageViewNotification.setBackgroundResource(R.mipmap.ic_notification_plus_profile_green);
            FirebaseAnalyticsConst.setFirebaseUserProperty(getContext(),
                    FirebaseAnalyticsConst.FA_PROFILE_NOTIFICATION, FirebaseAnalyticsConst.FA_PROFILE_NOTIFICATION_ON);
        } else {
            imageViewNotification.setBackgroundResource(R.mipmap.ic_notification_plus_profile);
            FirebaseAnalyticsConst.setFirebaseUserProperty(getContext(),
                    FirebaseAnalyticsConst.FA_PROFILE_NOTIFICATION, FirebaseAnalyticsConst.FA_PROFILE_NOTIFICATION_OFF);

        }
        Log.v("value_profile", userId + "=>" + Pref.getValue(parentActivity, "user_id", ""));

        if (userId.equals(Pref.getValue(parentActivity, "user_id", ""))) {
            llProfileEditProfile.setVisibility(View.VISIBLE);
            llProfileFollow.setVisibility(View.GONE);
            llAskQue.setVisibility(View.GONE);
        } else {
            llProfileEditProfile.setVisibility(View.GONE);
            llProfileFollow.setVisibility(View.VISIBLE);
            llAskQue.setVisibility(View.VISIBLE);

            // The guard stops the programmatic setChecked below from firing a follow request.
            // is_follow is a string and is compared with "true" ignoring case.
            isSettingFollowState = true;
            if (userModel.getIs_follow().equalsIgnoreCase("true")) {
                checkBoxProfileFollow.setChecked(true);
                checkBoxProfileFollow.setText(getString(R.string.discovery_following));
            } else {
                checkBoxProfileFollow.setChecked(false);
                checkBoxProfileFollow.setText(getString(R.string.discovery_follow));
            }
            isSettingFollowState = false;

        }

        if (swipeContainer.isRefreshing()) {
            swipeContainer.setRefreshing(false);
        }
        // Both image spinners are shown before loading starts. Each load path below hides its own
        // spinner on success or failure.
        rootView.findViewById(R.id.progressbar_imageload).setVisibility(View.VISIBLE);
        rootView.findViewById(R.id.progressbar_imageload_cover).setVisibility(View.VISIBLE);
        if (userId.equals(Pref.getValue(parentActivity, "user_id", ""))) {
            Pref.setValue(parentActivity, "coverImage", "https:" + userModel.getCover_pic());

        }

        if (!parentActivity.isFinishing()) {
            // The cache entry is invalidated and NO_CACHE is used, so a picture changed at the
            // same URL is fetched again instead of being shown from memory.
            Picasso.with(getActivity()).invalidate("https:" + userModel.getProfile_pic());

            // Falls back to Glide when Picasso fails to load the image
            Picasso.with(parentActivity).
                    load("https:" + userModel.getCover_pic()).
                    error(R.mipmap.ic_cover_placeholder)
                    .placeholder(R.mipmap.ic_cover_placeholder)
                    .memoryPolicy(MemoryPolicy.NO_CACHE)
                    .into(img_covor, new com.squareup.picasso.Callback() {
                        @Override
                        public void onSuccess() {

                            rootView.findViewById(R.id.progressbar_imageload_cover).setVisibility(View.GONE);

                        }

                        @Override
                        public void onError() {
                            // Fallback when Picasso fails: Glide loads the same URL with a
                            // signature made from the current time. Each attempt therefore gets a
                            // new cache key and never reuses an earlier cached result. Returning
                            // false from both listener methods lets Glide still place the image or
                            // the error drawable into the view.
                            LogM.e("fail::", "loaded--https:" + userModel.getCover_pic());
                            if (!parentActivity.isFinishing()) {
                                RequestOptions myOptions = new RequestOptions();
                                myOptions.placeholder(R.mipmap.ic_cover_placeholder);
                                myOptions.error(R.mipmap.ic_cover_placeholder);
                                Glide.with(parentActivity).setDefaultRequestOptions(myOptions).load("https:" + userModel.getCover_pic()
                                )
                                        .apply(new RequestOptions().signature(new ObjectKey(System.currentTimeMillis())))
                                        .listener(new RequestListener<Drawable>() {
                                            @Override
                                            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                                LogM.e("fail", "loaded--https:" + userModel.getCover_pic());
                                                rootView.findViewById(R.id.progressbar_imageload_cover).setVisibility(View.GONE);
                                                return false;
                                            }

                                            @Override
                                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                                rootView.findViewById(R.id.progressbar_imageload_cover).setVisibility(View.GONE);
                                                LogM.e("loaded", "loaded");
                                                return false;
                                            }
                                        }).into(img_covor);


                            }
                        }
                    });
        }
        if (userId.equals(Pref.getValue(parentActivity, "user_id", ""))) {
            Pref.setValue(parentActivity, "profileImage", "https:" + userModel.getProfile_pic());

        }
        if (!parentActivity.isFinishing()) {
            Picasso.with(getActivity()).invalidate("https:" + userModel.getProfile_pic());

            Picasso.with(parentActivity).
                    load("https:" + userModel.getProfile_pic()).
                    error(R.mipmap.ic_user)
                    .placeholder(R.mipmap.ic_user)
                    .memoryPolicy(MemoryPolicy.NO_CACHE)
                    .into(imgUserProfile, new com.squareup.picasso.Callback() {
                        @Override
                        public void onSuccess() {
                            rootView.findViewById(R.id.progressbar_imageload).setVisibility(View.GONE);

                        }

                        @Override
                        public void onError() {
                            LogM.e("fail::", "loaded--https:" + userModel.getProfile_pic());
                            // Same fallback as for the cover, using the user placeholder for both
                            // the placeholder and the error image.
                            if (!parentActivity.isFinishing()) {

                                RequestOptions myOptions = new RequestOptions();
                                myOptions.placeholder(R.mipmap.ic_user);
                                myOptions.error(R.mipmap.ic_user);
                                Glide.with(parentActivity).setDefaultRequestOptions(myOptions).load("https:" + userModel.getProfile_pic()

                                )
                                        .apply(new RequestOptions().signature(new ObjectKey(System.currentTimeMillis())))
                                        .listener(new RequestListener<Drawable>() {
                                            @Override
                                            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {

                                                LogM.e("fail", "loaded--https:" + userModel.getProfile_pic());
                                                rootView.findViewById(R.id.progressbar_imageload).setVisibility(View.GONE);
                                                return false;
                                            }

                                            @Override
                                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                                rootView.findViewById(R.id.progressbar_imageload).setVisibility(View.GONE);
                                                LogM.e("loaded", "loaded");
                                                return false;
                                            }
                                        }).into(imgUserProfile);

                            }
                        }
                    });

        }

        // The play button is shown if either a server file name or a local file name is non-empty.
        if (bioVideo.getFile_name() != null && !(bioVideo.getFile_name().equals(""))) {
            llPlayButton.setVisibility(View.VISIBLE);
        } else if (bioVideo.getLocal_file_name() != null && !bioVideo.getLocal_file_name().equals("")) {
            llPlayButton.setVisibility(View.VISIBLE);

        } else {
            llPlayButton.setVisibility(View.GONE);
        }

        // On the viewer's own profile, search appears only when there is at least one answer, and
        // the more menu is hidden. Other profiles show the more menu and hide search.
        if (userId.equals(Pref.getValue(parentActivity, "user_id", "")))
        {
            if (Integer.parseInt(userModel.getAnswer_count()) > 0) {
                llSearch.setVisibility(View.VISIBLE);
            } else {
                llSearch.setVisibility(View.GONE);
            }
            llMore.setVisibility(View.GONE);
        }
        else {
            llSearch.setVisibility(View.GONE);
            llMore.setVisibility(View.VISIBLE);
        }
        LogM.e("data:profile:", "--" + isVisibleFragment + "," + Pref.getValueboolean(parentActivity, "personal_profile", false) + "," + !userId.equals(Pref.getValue(parentActivity, "user_id", "")));
        // Coach marks appear on another user's profile while the "personal_profile" preference is
        // true. The queue shows search, ask, favourite and the asked-questions tab in that order;
        // each closes on touch before the next appears.
        if (parentActivity != null && Pref.getValueboolean(parentActivity, "personal_profile", false) && !userId.equals(Pref.getValue(parentActivity, "user_id", ""))) {
           FancyShowCaseView fancyShowCaseViewProfileSearch = new FancyShowCaseView.Builder(parentActivity)
                    .focusOn(llSearch)
                    .focusShape(FocusShape.RECTANGLE)
                    .disableFocusAnimation()
                    .title(getResources().getString(R.string.coachmark_profile_search_text))
                    .titleSize(15, TypedValue.COMPLEX_UNIT_DIP)
                    .delay(500)
                    .titleGravity(8388661)
                    .closeOnTouch(true)
                    .build();

            FancyShowCaseView fancyShowCaseViewProfileEdit = new FancyShowCaseView.Builder(parentActivity)
                    .focusOn(tvProfileAsk)
                    .focusShape(FocusShape.RECTANGLE)
                    .disableFocusAnimation()
                    .title(getResources().getString(R.string.coachmark_ask_que_text))
                    .titleSize(15, TypedValue.COMPLEX_UNIT_DIP)
                    .titleGravity(49)
                    .closeOnTouch(true)
                    .build();
            FancyShowCaseView fancyShowCaseViewProfileAdd = new FancyShowCaseView.Builder(parentActivity)
                    .title(getResources().getString(R.string.coachmark_profile_fav_text))
                    .focusOn(imageViewFavorite)
                    .disableFocusAnimation()
                    .titleSize(15, TypedValue.COMPLEX_UNIT_DIP)
                    .focusShape(FocusShape.RECTANGLE)
                    .titleGravity(17)
                    .closeOnTouch(true)
                    .build();
            // Tab index 3 is the asked-questions page, the last one added in setupViewPager.
            FancyShowCaseView fancyShowCaseViewProfileTab = new FancyShowCaseView.Builder(parentActivity)
                    .title(getResources().getString(R.string.coachmark_profile_you_ask_text))
                    .focusOn(tabLayoutProfile.getTabAt(3).getCustomView())
                    .disableFocusAnimation()
                    .titleSize(15, TypedValue.COMPLEX_UNIT_DIP)
                    .focusShape(FocusShape.RECTANGLE)
                    .titleGravity(85)
                    .closeOnTouch(true)
                    .build();

            fancyShowCaseQueue = new FancyShowCaseQueue()
                    .add(fancyShowCaseViewProfileSearch)
                    .add(fancyShowCaseViewProfileEdit)
                    .add(fancyShowCaseViewProfileAdd)
                    .add(fancyShowCaseViewProfileTab);
            fancyShowCaseQueue.show();
            Pref.updateUserMetaDataAPI(parentActivity, "3");

        }
    }


    @Override
    public void onPause() {
        super.onPause();
        // Each receiver registered in onResume is kept in a field. Unregistering can throw if a
        // receiver is not registered, which is why the calls are wrapped.
        if (receiver != null) {

            try {
                parentActivity.unregisterReceiver(receiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // myBroadcastReceiver was registered on parentActivity and the other two on getActivity();
        // each is unregistered through the same context it was registered on.
        unregisterAppReceiver(parentActivity, myBroadcastReceiver);
        unregisterAppReceiver(getActivity(), myBroadcastReceiverView);
        unregisterAppReceiver(getActivity(), myBroadcastReceiverNotify);
        // Clears FLAG_LAYOUT_NO_LIMITS from the host activity's window when this fragment pauses.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = parentActivity.getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
    }

    /**
     * Blocks or unblocks the given user; the flag is sent as the text "true" or "false". On
     * rstatus 1 the screen is left the same way as with the back arrow.
     */
    public void callBlockUnblockApi(String userId, boolean flag) {

        String auth_tken = Pref.getValue(parentActivity, "auth_token", "0");
        HashMap<String, String> params = new HashMap<>();
        params.put("blocked_user_id", userId);
        params.put("is_blocked", flag + "");
        retrofit2.Call<CommonResponse> call = ApiClient.getClient().setBlockUnBlock(auth_tken, params);
        call.enqueue(new retrofit2.Callback<CommonResponse>() {
            @Override
            public void onResponse(retrofit2.Call<CommonResponse> call, Response<CommonResponse> response) {

                LogM.v("response:" + response.body());
                if (response.body().getRstatus() == 1) {
                    if (isFirstTimeflag) {
                        parentActivity.finish();
                    } else {
                        getFragmentManager().popBackStack();
                    }
                }

            }

            @Override
            public void onFailure(retrofit2.Call<CommonResponse> call, Throwable t) {
                t.printStackTrace();
            }
        });
    }


    /**
     * Pauses Glide requests of the manager tied to the application context returned by
     * FacebookSdk; any exception from that call is printed and ignored.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        try {
            Glide.with(FacebookSdk.getApplicationContext()).pauseRequests();
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Runs on every resume. It resets the alert guard, registers four receivers and keeps each in
     * a field for onPause, attaches the app bar offset listener and reapplies the back-arrow rule.
     * On the viewer's own profile it also redraws the header from preferences.
     */
    @Override
    public void onResume() {
        super.onResume();
        // Lets the no-internet alert appear again after any profile instance resumes.
        isErrorDialogShowed = false;
        receiver = new ProfileReceiver();
        IntentFilter filter = new IntentFilter("RefreshBio");

        registerAppReceiver(parentActivity, receiver, filter);
        LogM.e("Call:", "Resume--Profile");
        // Connects onOffsetChanged, so pull-to-refresh follows the position of the app bar.
        app_bar_layout.addOnOffsetChangedListener(this);
        LogM.e("profile", "=>" + userModel.getProfile_pic());
        LogM.e("onResume:", "--Resume");

        try {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("bioUploadMessageReceived");
            myBroadcastReceiver = new MyBroadcastReceiver();
            registerAppReceiver(parentActivity, myBroadcastReceiver, intentFilter);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("ProfileList_ProcessDone");

            myBroadcastReceiverView = new MyBroadcastReceiverView();
            registerAppReceiver(getActivity(), myBroadcastReceiverView, intentFilter);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("com.my.app.onMessageReceived");

            myBroadcastReceiverNotify = new MyBroadcastReceiverNotify();
            registerAppReceiver(getActivity(), myBroadcastReceiverNotify, intentFilter);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (isVisibleFragment) {
            LogM.e("ProfileFrag:", "--true");
        } else {
            LogM.e("ProfileFrag:", "--false");

        }

        // Same back-arrow rule as in setUserVisibleHint, with explicit null checks on the
        // activity.
        if (parentActivity!=null&&parentActivity instanceof HomeActivity && HomeActivity.tabBotomNavigationBar != null) {
            LogM.e("activity", "It's HomeActivity Instance");
            int position = HomeActivity.tabBotomNavigationBar.getSelectedTabPosition();
            LogM.e("selected", "" + position);
            if (userId.equals(Pref.getValue(parentActivity, "user_id", "")) && position == 4) {
                img_back.setVisibility(View.GONE);
            } else {
                img_back.setVisibility(View.VISIBLE);

            }

        } else if (parentActivity!= null &&parentActivity instanceof ProfileActivityNew) {
            img_back.setVisibility(View.VISIBLE);
            LogM.e("activity", "It's Profile Instance");
        }
        // Own profile only: the cover, picture and username that populateProfile saved are drawn
        // at once, using the same Picasso-then-Glide steps. Values stored in preferences therefore
        // appear without waiting for a response.
        if (userId.equals(Pref.getValue(parentActivity, "user_id", ""))) {

            // A cover is loaded only when a saved URL exists. The saved value already carries the
            // "https:" prefix, so it is used as stored.
            if (!parentActivity.isFinishing() && !StringUtils.isEmpty(Pref.getValue(parentActivity,"coverImage","")) ) {

                Picasso.with(parentActivity).invalidate(Pref.getValue(parentActivity,"coverImage",""));
                Picasso.with(parentActivity).
                        load(Pref.getValue(parentActivity,"coverImage","")).
                        error(R.mipmap.ic_cover_placeholder)
                        .placeholder(R.mipmap.ic_cover_placeholder)
                        .memoryPolicy(MemoryPolicy.NO_CACHE)
                        .into(img_covor, new com.squareup.picasso.Callback() {
                            @Override
                            public void onSuccess() {

                                rootView.findViewById(R.id.progressbar_imageload_cover).setVisibility(View.GONE);

                            }

                            @Override
                            public void onError() {
                                LogM.e("fail::", "loaded--https:" + userModel.getCover_pic());
                                if (!parentActivity.isFinishing()) {
                                    RequestOptions myOptions = new RequestOptions();
                                    myOptions.placeholder(R.mipmap.ic_cover_placeholder);
                                    myOptions.error(R.mipmap.ic_cover_placeholder);
                                    Glide.with(parentActivity).setDefaultRequestOptions(myOptions).load(Pref.getValue(parentActivity,"coverImage","")
                                    )
                                            .apply(new RequestOptions().signature(new ObjectKey(System.currentTimeMillis())))
                                            .listener(new RequestListener<Drawable>() {
                                                @Override
                                                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                                    LogM.e("fail", "loaded--https:" + userModel.getCover_pic());
                                                    rootView.findViewById(R.id.progressbar_imageload_cover).setVisibility(View.GONE);
                                                    return false;
                                                }

                                                @Override
                                                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                                    rootView.findViewById(R.id.progressbar_imageload_cover).setVisibility(View.GONE);
                                                    LogM.e("loaded", "loaded");
                                                    return false;
                                                }
                                            }).into(img_covor);


                                }
                            }
                        });
            }
            if (!parentActivity.isFinishing() && !StringUtils.isEmpty(Pref.getValue(parentActivity,"profileImage","") )) {

                Picasso.with(parentActivity).invalidate(Pref.getValue(parentActivity,"profileImage",""));

                LogM.e("key", "=>" + Pref.getValue(parentActivity,"profileImage",""));
                Picasso.with(parentActivity).
                        load(Pref.getValue(parentActivity,"profileImage","")).

                        error(R.mipmap.ic_user)
                        .skipMemoryCache()

                        .memoryPolicy(MemoryPolicy.NO_CACHE)
                        .placeholder(R.mipmap.ic_user)
                        .into(imgUserProfile, new com.squareup.picasso.Callback() {
                            @Override
                            public void onSuccess() {
                                rootView.findViewById(R.id.progressbar_imageload).setVisibility(View.GONE);

                            }

                            @Override
                            public void onError() {
                                LogM.e("fail::", "loaded--https:" + userModel.getProfile_pic());
                                if (!parentActivity.isFinishing()) {


                                    RequestOptions myOptions = new RequestOptions();
                                    myOptions.placeholder(R.mipmap.ic_user);
                                    myOptions.error(R.mipmap.ic_user);
                                    Glide.with(parentActivity).setDefaultRequestOptions(myOptions).load(Pref.getValue(parentActivity,"profileImage","")

                                    )
                                            .apply(new RequestOptions().signature(new ObjectKey(System.currentTimeMillis())))
                                            .listener(new RequestListener<Drawable>() {
                                                @Override
                                                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {

                                                    LogM.e("fail", "loaded--https:" + userModel.getProfile_pic());
                                                    rootView.findViewById(R.id.progressbar_imageload).setVisibility(View.GONE);
                                                    return false;
                                                }

                                                @Override
                                                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                                    rootView.findViewById(R.id.progressbar_imageload).setVisibility(View.GONE);
                                                    LogM.e("loaded", "loaded");
                                                    return false;
                                                }
                                            }).into(imgUserProfile);

                                }
                            }
                        });

            }

            // Shows the saved username right away; the next profile response overwrites it with
            // the server's value.
            if (!parentActivity.isFinishing() && !StringUtils.isEmpty(Pref.getValue(parentActivity, "username", ""))) {
                tvUserNameProfile.setText(Pref.getValue(parentActivity, "username", ""));
            }
        }

    }


    /**
     * Unregisters only when both the context and the receiver are present. Android throws for a
     * receiver that is not registered; any such exception is printed and ignored, so repeated
     * pauses are harmless.
     */
    private void unregisterAppReceiver(Context target, BroadcastReceiver broadcastReceiver) {
        if (target != null && broadcastReceiver != null) {
            try {
                target.unregisterReceiver(broadcastReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * On API 33 and later the receiver is registered as not exported, so broadcasts sent by other
     * apps are not delivered to it. Earlier versions use the plain two-argument call.
     */
    private void registerAppReceiver(Context target, BroadcastReceiver broadcastReceiver, IntentFilter intentFilter) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            target.registerReceiver(broadcastReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            target.registerReceiver(broadcastReceiver, intentFilter);
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are handled; cancelled screens change nothing.
        if (resultCode == Activity.RESULT_OK) {

            if (requestCode == REQUEST_ASK) {
                // Index 3 is the asked-questions page. Its list is reloaded so the new question
                // appears there.
                viewPagerProfile.setCurrentItem(3);
                youAskedFragment.callYouAskedResponse();
                String queList = data.getStringExtra("submitedQue");
                // The submitted list arrives joined by semicolons, which become commas, so "a;b"
                // reads "a,b". The first word of the profile's full name is used in the text. The
                // duration is 9 * 1000 = 9000 ms, and the text view allows up to 10 lines so long
                // lists are not cut at the default line limit.
                Snackbar snackbar = Snackbar
                        .make(coordinatorLayout, "You asked: " + queList.replace(";", ",") + "\nWe will let you know when " + userModel.getFull_name().split(" ")[0] + " posts an answer.", 9 * 1000);
                View sbView = snackbar.getView();
                sbView.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.app_color));
                TextView textView = (TextView) sbView.findViewById(android.support.design.R.id.snackbar_text);
                textView.setTextColor(Color.WHITE);
                textView.setMaxLines(10);
                snackbar.show();
            } else if (requestCode == REQUEST_EDITPROFILE) {
                if (InternetUtils.isNetworkConnected(parentActivity)) {
                    callGetProfileAPI();
                } else if (!ProfileFragmentnew.isErrorDialogShowed) {
                    ProfileFragmentnew.isErrorDialogShowed = true;
                    InternetUtils.showInternetAlert(parentActivity, false);

                }
            }
        }
    }


    /**
     * A status of 1 follows userId and any other value unfollows. On rstatus 1, userModel takes
     * the new follow and notification flags and the profile is reloaded. On any other rstatus,
     * userModel is set back to the state before the tap. In both cases the checkbox is then set
     * from userModel under the isSettingFollowState guard, so no second request starts.
     */
    public void Follow_UnFollowAPI(int follow_status) {
        progressUtils.showProgressDialog("Please wait...");
        HashMap<String, String> params = new HashMap<>();

        params.put("followable_id", userId);

        String auth_token = Pref.getValue(parentActivity, "auth_token", "");
        Call<FollowUnFollowResponse> call;
        if (follow_status == 1) {
            call = ApiClient.getClient().followUser(auth_token, params);
        } else {
            call = ApiClient.getClient().unfollowUser(auth_token, params);
        }
        call.enqueue(new Callback<FollowUnFollowResponse>() {
            @Override
            public void onResponse(Call<FollowUnFollowResponse> call, Response<FollowUnFollowResponse> response) {
                LogM.v("response " + response);
                progressUtils.dismissProgressDialog();
                if (swipeContainer.isRefreshing()) {
                    swipeContainer.setRefreshing(false);
                }
                if (response.isSuccessful()) {
                    {
                        if (response.body().getRstatus() == 1) {
                            if (follow_status == 1) {
                                userModel.setIs_follow("true");

                                try {
                                    FirebaseAnalyticsConst.setFirebaseUserProperty(getContext(),
                                            FirebaseAnalyticsConst.FA_PROFILE_FOLLOW, FirebaseAnalyticsConst.FA_FOLLOW);
                                    Bundle bundle = new Bundle();
                                    bundle.putString(FirebaseAnalyticsConst.FA_PROFILE_FOLLOW, Pref.getValue(getContext(), "email", ""));
                                    FirebaseAnalyticsConst.setFirebaseLogEvent(getContext(), bundle);

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                userModel.setIs_follow("false");

                                try {
                                    FirebaseAnalyticsConst.setFirebaseUserProperty(getContext(),
                                            FirebaseAnalyticsConst.FA_PROFILE_FOLLOW, FirebaseAnalyticsConst.FA_FOLLOW);
                                    Bundle bundle = new Bundle();
                                    bundle.putString(FirebaseAnalyticsConst.FA_PROFILE_FOLLOW, Pref.getValue(getContext(), "email", ""));
                                    FirebaseAnalyticsConst.setFirebaseLogEvent(getContext(), bundle);

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            // The server's allow-notification value from the follow response
                            // replaces the local flag until the reload arrives.
                            if (response.body().getData().isAllow_notification_from()) {
                                userModel.setAllow_notification_from(true);
                            } else {
                                userModel.setAllow_notification_from(false);
                            }

                            callGetProfileAPI();
                        } else {
                            // Request rejected: restore the previous follow state
                            if (follow_status == 1) {
                                userModel.setIs_follow("false");
                            } else {
                                userModel.setIs_follow("true");
                            }
                        }
                        // Analytics runs for accepted and rejected requests alike, with the status
                        // that was requested.
                        setFirebaseAnalytics(follow_status,userModel);
                        isSettingFollowState = true;
                        checkBoxProfileFollow.setChecked(userModel.getIs_follow().equals("true"));
                        isSettingFollowState = false;
                    }

                }
            }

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
     * Logs a follow event carrying the shown user's email and the status as text ("1" or "0"). It
     * then sets a user property to the viewer's stored email. Failures are printed and ignored.
     */
    public void setFirebaseAnalytics(int follow_status, UserModel userModel) {

        try {
            Bundle  bundle = new Bundle();
            bundle.putString(FirebaseAnalyticsConst.FA_PROFILE_FOLLOW, userModel.getEmail());
            bundle.putString(FirebaseAnalyticsConst.FA_FOLLOW, follow_status + "");
            FirebaseAnalyticsConst.setFirebaseLogEvent(getContext(), bundle);

            FirebaseAnalyticsConst.setFirebaseUserProperty(getContext(),
                    FirebaseAnalyticsConst.FA_FOLLOW, Pref.getValue(getContext(), "email", ""));
        } catch (Exception e) {
            e.printStackTrace();
        }


    }


    /**
     * Turns post notifications from this user on or off. Unlike the other calls, the auth token
     * travels inside the parameter map. A successful response reloads the profile, which replaces
     * userModel and redraws the bell icon; any other response, or a failure, shows the error
     * alert.
     */
    private void  callFlagSpecificUserAPI(String is_allow) {
        if (!swipeContainer.isRefreshing()) {
            progressUtils.showProgressDialog("Please wait...");

        }
        HashMap<String, String> params = new HashMap<>();
        params.put("authentication_token", Pref.getValue(parentActivity, "auth_token", ""));
        params.put("notification_from_user_id", userId);
        params.put("is_allowed", is_allow);


        Call<CommonResponse> call = ApiClient.getClient().
                flag_specific_user(params);

        call.
                enqueue(new Callback<CommonResponse>() {
                    @Override
                    public void onResponse(Call<CommonResponse> call, Response<CommonResponse> response) {
                        progressUtils.dismissProgressDialog();
                        if (swipeContainer.isRefreshing()) {
                            swipeContainer.setRefreshing(false);
                        }
                        if (response.isSuccessful()) {
                            if (is_allow.equals("true")) {
                                userModel.setAllow_notification_from(false);
                            } else {
                                userModel.setAllow_notification_from(true);
                            }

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
     * verticalOffset is 0 while the app bar is fully expanded and negative while it collapses. For
     * example, -120 disables the swipe layout and 0 enables it again, so pull-to-refresh starts
     * only from the expanded state.
     */
    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        try {
            if (verticalOffset < 0) {
                swipeContainer.setEnabled(false);
            } else {
                swipeContainer.setEnabled(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Registered for the "RefreshBio" action in onResume. Each broadcast reloads the profile, or
     * shows the no-internet alert if no instance has shown it yet.
     */
    public class ProfileReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            if (InternetUtils.isNetworkConnected(parentActivity)) {
                callGetProfileAPI();
            } else if (!ProfileFragmentnew.isErrorDialogShowed) {
                ProfileFragmentnew.isErrorDialogShowed = true;
                InternetUtils.showInternetAlert(parentActivity, false);

            }

        }
    }

    /**
     * Builds the notification sheet from the current userModel. The option reads "turn off" when
     * notifications from this user are allowed and "turn on" otherwise. A tap sends the opposite
     * value through callFlagSpecificUserAPI.
     */
    private void openPostNotificationDialog() {
        View view = parentActivity.getLayoutInflater().inflate(R.layout.dialog_people_notification_more,
                null);
        notificationDialog = new BottomSheetDialog(parentActivity);
        notificationDialog.setContentView(view);
        TextView txt_answerplay_cancel, txt_turn_on_post_notification;
        txt_answerplay_cancel = (TextView) notificationDialog.findViewById(R.id.txt_answerplay_cancel);
        txt_turn_on_post_notification = (TextView) notificationDialog.findViewById(R.id.txt_turn_on_post_notification);
        try {
            if (userModel != null && userModel.isAllow_notification_from()) {
                txt_turn_on_post_notification.setText(parentActivity.getResources().getString(R.string.txt_turn_off_post_notification));
            } else {
                txt_turn_on_post_notification.setText(parentActivity.getResources().getString(R.string.txt_turn_on_post_notification));

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        txt_answerplay_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                notificationDialog.dismiss();
            }
        });
        txt_turn_on_post_notification.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                notificationDialog.dismiss();
                if (userModel.isAllow_notification_from()) {
                    callFlagSpecificUserAPI("false");
                } else {
                    callFlagSpecificUserAPI("true");
                }


            }
        });
    }

    /**
     * Block sheet with cancel, block (after a confirmation dialog), report (opens reportDialog),
     * search and share. The search item appears only when answer_count is non-empty and above 0;
     * the emptiness test runs first, so parseInt never receives an empty string.
     */
    private void openBlockDialog() {
        View view = parentActivity.getLayoutInflater().inflate(R.layout.dialog_block_more,
                null);
        blockDialog = new BottomSheetDialog(parentActivity);
        blockDialog.setContentView(view);
        TextView txt_answerplay_cancel, txt_block, txt_report, txt_search, txt_share;
        txt_answerplay_cancel = (TextView) blockDialog.findViewById(R.id.txt_answerplay_cancel);
        txt_block = (TextView) blockDialog.findViewById(R.id.txt_block);
        txt_report = (TextView) blockDialog.findViewById(R.id.txt_report);
        txt_search = (TextView) blockDialog.findViewById(R.id.txt_search);
        txt_share = (TextView) blockDialog.findViewById(R.id.txt_share);
        if (userModel != null && !TextUtils.isEmpty(userModel.getAnswer_count()) && Integer.parseInt(userModel.getAnswer_count()) > 0) {
            txt_search.setVisibility(View.VISIBLE);
        } else {
            txt_search.setVisibility(View.GONE);
        }
        txt_answerplay_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                blockDialog.dismiss();
            }
        });
        txt_block.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                blockDialog.dismiss();

                final Dialog dialog = new Dialog(parentActivity);
                try {
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

                    dialog.setContentView(R.layout.dialog_alert);

                    TextView tvTitle = (TextView) dialog.findViewById(R.id.tvTitle);
                    TextView tvMessage = (TextView) dialog.findViewById(R.id.tvMessage);


                    Button btnOk = (Button) dialog.findViewById(R.id.btnOk);
                    Button btnCancel = (Button) dialog.findViewById(R.id.btnCancel);
                    // The title drops any "@" from userName, so "@abc" reads "Block abc?".
                    tvTitle.setText("Block " + userName.replace("@", "") + "?");
                    tvMessage.setText(R.string.block_message);
                    tvTitle.setVisibility(View.VISIBLE);
                    dialog.findViewById(R.id.ll_cancel).setVisibility(View.VISIBLE);
                    btnOk.setText(getResources().getString(R.string.block));
                    btnCancel.setText(getResources().getString(R.string.block_no));

                    btnOk.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            // Blocks the profile's own userId field, not the method parameter of
                            // the same name in callBlockUnblockApi.
                            callBlockUnblockApi(ProfileFragmentnew.this.userId, true);
                        }
                    });

                    btnCancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        txt_report.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                blockDialog.dismiss();
                reportDialog.show();
            }
        });

        txt_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                blockDialog.dismiss();
                Intent intent1 = new Intent(parentActivity, ProfileSearchActivity.class);
                intent1.putExtra("userId", userId);
                if (TextUtils.isEmpty(userName)) {
                    intent1.putExtra("userName", Pref.getValue(getActivity(), "user_name", ""));
                } else {
                    intent1.putExtra("userName", userName);
                }
                parentActivity.startActivity(intent1);

            }
        });

        txt_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                blockDialog.dismiss();
                // Shares the current full name, username and deep link from userModel.
                shareProfileWithData(userModel.getFull_name(), userModel.getUsername(), userModel.getDeep_link());
            }
        });
    }

    /**
     * Builds plain-text share content from the full name, the deep link and the userName field,
     * followed by fixed promotional text, and opens a chooser. The subject line is built from the
     * full name.
     */
    public void shareProfileWithData(String fullName, String username, String sharedUrl) {
        String oldMsg = fullName + " is on dopple!";
        String newMsg= oldMsg
                +"\n\n"+ sharedUrl
                +"\n\n"+ userName
                +"\n\nDopple is a Q&A app where experts, influencers & brands answer questions via video. You can browse, search and view all video answers, or ask new questions. Let’s Dopple!"
                +"\n\nwww.qaapp.example"
                +"\n\n\nAvailable On Play Store :\n https://play.google.com/store/apps/details?id=com.example.qaapp and \nApp Store : https://itunes.apple.com/us/app/qaapp/id0000000000?ls=1&mt=8";
        Intent sharingIntent = new Intent();
        sharingIntent.setAction(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        sharingIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, fullName + " is on Dopple, a video Q&A app");
        sharingIntent.putExtra(Intent.EXTRA_TEXT, newMsg);
        startActivity(Intent.createChooser(sharingIntent, "Dopple Profile Sharing"));
    }

    /**
     * Report sheet with three reasons. Each sends report type "0", with reason "0", "1" or "2" for
     * the first, second and third item.
     */
    private void openReportDialog() {
        View view = parentActivity.getLayoutInflater().inflate(R.layout.dialog_report_more,
                null);
        reportDialog = new BottomSheetDialog(parentActivity);
        reportDialog.setContentView(view);
        TextView txt_answerplay_cancel, txt_report_1, txt_report_2, txt_report_3;
        txt_answerplay_cancel = (TextView) reportDialog.findViewById(R.id.txt_answerplay_cancel);
        txt_report_1 = (TextView) reportDialog.findViewById(R.id.txt_report_1);
        txt_report_2 = (TextView) reportDialog.findViewById(R.id.txt_report_2);
        txt_report_3 = (TextView) reportDialog.findViewById(R.id.txt_report_3);


        txt_report_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reportDialog.dismiss();

                callReportAPI(0 + "", 0 + "");
            }
        });

        txt_report_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reportDialog.dismiss();
                callReportAPI(0 + "", 1 + "");
            }
        });

        txt_report_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reportDialog.dismiss();
                callReportAPI(0 + "", 2 + "");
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
     * Reports this profile's user, so question_id and post_id are sent empty. After a valid
     * response a thank-you alert appears. Its OK finishes the activity when isFirstTimeflag is
     * set, and otherwise goes through the activity's back handling.
     */
    public void callReportAPI(String report_type, String reason) {


        String auth_tken = Pref.getValue(parentActivity, "auth_token", "");


        HashMap<String, String> params = new HashMap<>();
        params.put("report_type", report_type);

        params.put("user_id", userId);
        params.put("question_id", "");
        params.put("post_id", "");
        params.put("reason", reason);

        retrofit2.Call<CommonResponse> call = ApiClient.getClient().report_functionality(auth_tken, params);
        call.enqueue(new retrofit2.Callback<CommonResponse>() {
            @Override
            public void onResponse(retrofit2.Call<CommonResponse> call, Response<CommonResponse> response) {

                if (isValidResp(response, false)) {
                    final Dialog dialogAlert = AlertUtils.showSimpleAlert(parentActivity, parentActivity.getString(R.string.app_name), parentActivity.getResources().getString(R.string.thank_you_message));
                    Button ok = (Button) dialogAlert.findViewById(R.id.btnOk);
                    ok.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialogAlert.dismiss();
                            if (isFirstTimeflag) {
                                parentActivity.finish();
                            } else {
                                parentActivity.onBackPressed();
                            }
                        }
                    });

                }

            }

            @Override
            public void onFailure(retrofit2.Call<CommonResponse> call, Throwable t) {

                LogM.e("errrrrrr" + t.toString());
                LogM.e("adsa    " + call.isCanceled());
                if (isAdded())
                    AlertUtils.showSimpleAlert(parentActivity, true, "Error", getString(R.string.response_error));

            }
        });
    }

    /**
     * pos 0 favourites userId and any other value unfavourites it. A valid response updates
     * userModel and the star icon directly, without reloading the profile. A failure only stops
     * the refresh spinner.
     */
    public void callFavUnFavAPI(int pos, String userId) {
        String auth_tken = Pref.getValue(parentActivity, "auth_token", "");


        HashMap<String, String> params = new HashMap<>();

        params.put("favorite_user_id", userId);

        Call<FavoriteProfileResponse> call;
        if (pos == 0) {
            call = ApiClient.getClient().favorite_user(auth_tken, params);
        } else {
            call = ApiClient.getClient().unfavorite_user(auth_tken, params);
        }
        call.enqueue(new Callback<FavoriteProfileResponse>() {
            @Override
            public void onResponse(Call<FavoriteProfileResponse> call, Response<FavoriteProfileResponse> response) {
                LogM.v("response ::" + response);
                if (swipeContainer.isRefreshing()) {
                    swipeContainer.setRefreshing(false);
                }
                if (isValidResp(response, true)) {
                    if (pos == 0) {
                        //0-Favourite
                        //1-Un-favourite

                        userModel.setIs_favourite(true);
                        imageViewFavorite.setBackgroundResource(R.mipmap.ic_star_profile_green);
                        FirebaseAnalyticsConst.setFirebaseUserProperty(getContext(),
                                FirebaseAnalyticsConst.FA_PROFILE_FAVRITED, FirebaseAnalyticsConst.FA_PROFILE_BY_FAVRITED);
                    } else {
                        userModel.setIs_favourite(false);
                        imageViewFavorite.setBackgroundResource(R.mipmap.ic_star_profile);
                        FirebaseAnalyticsConst.setFirebaseUserProperty(getContext(),
                                FirebaseAnalyticsConst.FA_PROFILE_FAVRITED, FirebaseAnalyticsConst.FA_PROFILE_BY_UNFAVRITED);
                    }
                }
            }

            @Override
            public void onFailure(Call<FavoriteProfileResponse> call, Throwable t) {
                LogM.e("errrrrrr" + t.toString());
                if (swipeContainer.isRefreshing()) {
                    swipeContainer.setRefreshing(false);
                }
            }
        });
    }

    /**
     * Pager adapter holding pages and titles in two parallel lists. addFragment appends to both,
     * so index i in one always matches index i in the other, and getCount comes from the page
     * list.
     */
    class ViewPagerAdapter extends FragmentStatePagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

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
     * Receives "com.my.app.onMessageReceived". When the "notify" extra equals "1", it clears the
     * indicator text on tab 3, the asked-questions page. Other values are ignored, and exceptions
     * while changing the tab are printed.
     */
    private class MyBroadcastReceiverNotify extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            Bundle bundle = intent.getExtras();

            String state_List = bundle.getString("extra");
            String type = bundle.getString("notify");
            LogM.e("state_List:", "--" + state_List);


            try {

                if (!TextUtils.isEmpty(type) && type.equals("1")) {

                    LogM.e("state_List:", "--" + type);
                    tabLayoutProfile.getIndicatorTabAt(3).setIndicatorText("");


                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Receives "ProfileList_ProcessDone" with a JSON string in the "extra" field. Its
     * "answer_count" updates the answer number and the search icon: for example,
     * {"answer_count":"2"} shows 2 and the icon, and "0" hides the icon. A JSON error leaves both
     * unchanged.
     */
    private class MyBroadcastReceiverView extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            Bundle bundle = intent.getExtras();

            String state_List = bundle.getString("extra");
            LogM.e("state_List:", "--" + state_List);


            try {
                JSONObject jsonObject = new JSONObject(state_List);
                tvNoOfAnswersProfile.setText("" + jsonObject.getString("answer_count"));

                if (Integer.parseInt(jsonObject.getString("answer_count")) > 0) {
                    llSearch.setVisibility(View.VISIBLE);
                } else {
                    llSearch.setVisibility(View.GONE);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Receives "bioUploadMessageReceived". For the viewer's own profile while "bio_upload" is "1",
     * it stores the JSON field "s3_url" as bioVideo's file URL, so the play button uses the
     * uploaded file. The outer try also catches errors from the intent extras.
     */
    private class MyBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            try {
                Bundle bundle = intent.getExtras();

                String state_List = bundle.getString("extra");
                LogM.v("state_List:" + state_List);
                try {
                    JSONObject jsonObject = new JSONObject(state_List);
                    if (userId.equals(Pref.getValue(parentActivity, "user_id", "")) &&
                            Pref.getValue(parentActivity, "bio_upload", "1").equals("1")) {
                        bioVideo.setFile_url(jsonObject.getString("s3_url"));
                        LogM.e("s3_url:", "--" + jsonObject.getString("s3_url"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


}
