/*
 * Shows the signed-in user's profile: a header, name, counts, interest labels, avatar, a bio-video
 * button and three icon-only tab pages. A "RefreshBio" broadcast makes ProfileReceiver call
 * callGetProfileAPI. The receiver is registered in onResume and removed in onPause. The Retrofit
 * response replaces userDetails, userBio and interestList, and bindProfileData then copies them
 * into the views that initView looked up. Taps on every interactive view go through one onClick,
 * which branches on the view id, so those views must be looked up before data or clicks arrive.
 */
package com.calrabex.dopplet.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.calrabex.dopplet.API.ApiClient;
import com.calrabex.dopplet.R;
import com.calrabex.dopplet.activity.CamaraActivity;
import com.calrabex.dopplet.activity.EditProfileActivity;
import com.calrabex.dopplet.activity.InfluencerAccountSettingActivity;
import com.calrabex.dopplet.activity.ShowInterestActivity;
import com.calrabex.dopplet.activity.ViewBioActivity;
import com.calrabex.dopplet.model.InterestModel;
import com.calrabex.dopplet.model.UserModel;
import com.calrabex.dopplet.model.VideoModel;
import com.calrabex.dopplet.responseModel.GetUserDetailResponse;
import com.calrabex.dopplet.utils.AlertUtils;
import com.calrabex.dopplet.utils.InternetUtils;
import com.calrabex.dopplet.utils.LogM;
import com.calrabex.dopplet.utils.Pref;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ProfileFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Bundle keys that newInstance writes and onCreate reads back into mParam1 and mParam2.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    TextView tvHeaderTitle;
    View rootView;
    View llFollower, llFollowing;
    /**
     * Recipient of the mailto intent that the toolbar's report link builds; reportIssueSubject
     * becomes its subject.
     */
    String supportEmail = "developers@videoapp.example";
    String reportIssueSubject = "Report an Issue";
    private ProfileReceiver receiver;
    private Context context;
    private String mParam1;
    private String mParam2;
    /**
     * Replaced as a whole by the profile response, not merged. It is sent to ShowInterestActivity
     * through the Serializable overload of putExtra.
     */
    public ArrayList<InterestModel> interestList = new ArrayList<>();
    /**
     * Starts as an empty model so the interest click can read a username before any response
     * arrives.
     */
    UserModel userDetails = new UserModel();
    /**
     * Starts non-null, but a response can set it to null; onClick and bindProfileData treat null
     * as "no bio yet".
     */
    VideoModel userBio = new VideoModel();
    /**
     * Static, so all instances share it. It keeps more than one no-internet alert from stacking
     * until onResume clears it.
     */
    public static Boolean isErrorDialogShowed = false;
    /**
     * Held in a field so bindProfileData can pass the loaded user id to the same instance the
     * pager shows.
     */
    ProfileQuestionsFragment questionsFragment = new ProfileQuestionsFragment();
    private LinearLayout llPlayButton;
    /**
     * Find all Views
     */
    private CircleImageView imgUserProfile;
    private TextView tvUserFullNameProfile, tvNoOfFollowersProfile, tvNoOfFollowingsProfile,
            tvNoOfAnswersProfile, tvButtonFollow, txt_profile_interest, txt_edit_profile_other_industry, tvProfileEditProfile, tvAnsText, tvFollowText;
    private ImageView img_profile_account_setting;
    private ViewPager viewPagerProfile;
    private TabLayout tabLayoutProfile;
    /**
     * Custom Tab Icons
     */
    private int[] profileTabIcons = {
            R.drawable.tab_selector_ask,
            R.drawable.tab_selector_folder,
            R.drawable.tab_selector_list
    };

    /**
     * Wraps the two strings in the arguments Bundle so they survive the fragment being recreated.
     */
    public static ProfileFragment newInstance(String param1, String param2) {
        ProfileFragment fragment = new ProfileFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_profile, container, false);
        Toolbar toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
        tvHeaderTitle = (TextView) toolbar.findViewById(R.id.txt_header);
        // The toolbar's generic right-hand text view is reused as the report-issue link; onClick
        // matches it by the id txt_right.
        TextView reportIssue = (TextView) toolbar.findViewById(R.id.txt_right);
        reportIssue.setText(R.string.report_issue);
        reportIssue.setVisibility(View.VISIBLE);
        reportIssue.setOnClickListener(this);

        // Must run before the listener calls below, because it assigns every view field they use;
        // calling them first would throw NullPointerException.
        initView(rootView);
        img_profile_account_setting.setOnClickListener(this);
        txt_edit_profile_other_industry.setOnClickListener(this);
        txt_profile_interest.setOnClickListener(this);
        llPlayButton.setOnClickListener(this);
        return rootView;
    }

    /**
     * Initialize Views
     *
     * @param view Parent View
     */
    private void initView(View view) {
        imgUserProfile = (CircleImageView) view.findViewById(R.id.img_profile_profile_img);
        img_profile_account_setting = (ImageView) view.findViewById(R.id.img_profile_account_setting);
        llPlayButton = (LinearLayout) view.findViewById(R.id.ll_profile_play);
        tvUserFullNameProfile = (TextView) view.findViewById(R.id.txt_profile_user_full_name);
        tvNoOfAnswersProfile = (TextView) view.findViewById(R.id.txt_profile_no_answers);
        tvAnsText = (TextView) view.findViewById(R.id.txt_profile_ans_text);
        tvFollowText = (TextView) view.findViewById(R.id.txt_profile_follower_text);
        tvNoOfFollowersProfile = (TextView) view.findViewById(R.id.txt_profile_no_followers);
        tvNoOfFollowingsProfile = (TextView) view.findViewById(R.id.txt_profile_no_following);
        txt_profile_interest = (TextView) view.findViewById(R.id.txt_profile_interest);
        txt_edit_profile_other_industry = (TextView) view.findViewById(R.id.txt_edit_profile_other_industry);
        tvButtonFollow = (TextView) view.findViewById(R.id.txt_profile_follow);
        tvProfileEditProfile = (TextView) view.findViewById(R.id.txt_profile_editProfile);
        viewPagerProfile = (ViewPager) view.findViewById(R.id.profile_viewpager);
        tabLayoutProfile = (TabLayout) view.findViewById(R.id.tabs_profile);

        /**
         * Setup ViewPager & Tabs & Custom Tabs
         */
        setupViewPager(viewPagerProfile);
        tabLayoutProfile.setupWithViewPager(viewPagerProfile);
        setupTabIcons();
        /**
         * Listeners
         */
        img_profile_account_setting.setOnClickListener(this);
        tvProfileEditProfile.setOnClickListener(this);

        llFollower = view.findViewById(R.id.ll_follower);
        llFollower.setOnClickListener(this);
        // Each count block is made clickable here; bindProfileData later turns this off when its
        // count is "0".
        llFollowing = view.findViewById(R.id.ll_following);
        llFollowing.setOnClickListener(this);
    }

    /**
     * Setup View Pager & Fragments
     */
    private void setupViewPager(final ViewPager viewPager) {
        // Uses the child fragment manager, so the pages live inside this fragment's lifecycle, not
        // the activity's.
        ViewPagerAdapter adapter = new ViewPagerAdapter(getChildFragmentManager());
        adapter.addFragment(questionsFragment, "Questions");
        adapter.addFragment(new ProfileCategoriesFragment(), "Categories");
        adapter.addFragment(new ProfileListFragment(), "List");
        viewPager.setAdapter(adapter);
        // Opens on the third page, the List tab, rather than the first.
        viewPager.setCurrentItem(2);
    }

    /**
     * Setup Tab Layout
     */
    private void setupTabIcons() {
        /**
         * Tab 1 - Ask - Questions
         */
        View firstTabView = parentActivity.getLayoutInflater().inflate(R.layout.custom_tabview, null);
        View iconView = firstTabView.findViewById(R.id.icon);
        iconView.setBackgroundResource(profileTabIcons[0]);
        /**
         * Tab 2 - Folder - Categories
         */
        View secondTabView = parentActivity.getLayoutInflater().inflate(R.layout.custom_tabview, null);
        View iconView2 = secondTabView.findViewById(R.id.icon);
        iconView2.setBackgroundResource(profileTabIcons[1]);
        /**
         * Tab 3 - List
         */
        View thirdTabView = parentActivity.getLayoutInflater().inflate(R.layout.custom_tabview, null);
        View iconView3 = thirdTabView.findViewById(R.id.icon);
        iconView3.setBackgroundResource(profileTabIcons[2]);
        /**
         * Set Custom Layout
         */
        tabLayoutProfile.getTabAt(0).setCustomView(firstTabView);
        tabLayoutProfile.getTabAt(1).setCustomView(secondTabView);
        tabLayoutProfile.getTabAt(2).setCustomView(thirdTabView);
    }

    /**
     * On Click methodes for all views
     */
    @Override
    public void onClick(View v) {
        // Ids with no case are ignored, so a new clickable view needs its own case here.
        switch (v.getId()) {
            case R.id.img_profile_account_setting:
                startActivity(new Intent(parentActivity, InfluencerAccountSettingActivity.class));
                break;
            case R.id.txt_profile_editProfile:
                startActivity(new Intent(parentActivity, EditProfileActivity.class));
                break;
            case R.id.ll_follower:
                // Fragments, so they replace the container, as on the other profile screen.
                parentActivity.getSupportFragmentManager().beginTransaction()
                        .replace(R.id.container, FollowerFragment.newInstance(Pref.getValue(parentActivity, "user_id", "")))
                        .addToBackStack(null).commit();
                break;
            case R.id.ll_following:
                parentActivity.getSupportFragmentManager().beginTransaction()
                        .replace(R.id.container, FollowingFragment.newInstance(Pref.getValue(parentActivity, "user_id", "")))
                        .addToBackStack(null).commit();
                break;
            case R.id.ll_profile_play:
                // Three outcomes: a non-empty remote file_url plays that URL; otherwise the local
                // file path is played against the API base; a null bio opens the camera to record
                // one.
                if(userBio != null) {
                    if(userBio.getFile_url() != null && !userBio.getFile_url().equals("")) {
                        Intent intent1 = new Intent(parentActivity, ViewBioActivity.class);
                        intent1.putExtra("ViewVideo", "true");
                        intent1.putExtra("video_url", "https:" + userBio.getFile_url());
                        startActivity(intent1);
                    }
                    else {
                        Intent intent1 = new Intent(parentActivity, ViewBioActivity.class);
                        intent1.putExtra("ViewVideo", "true");
                        // The local path is appended straight after the versioned API base, so it
                        // must begin with a slash.
                        intent1.putExtra("video_url", "http://api.videoapp.example/v1.0" + userBio.getLocal_file_url());
                        startActivity(intent1);
                    }
                } else {
                    startActivity(new Intent(parentActivity, CamaraActivity.class));
                }
                break;
            case R.id.txt_profile_interest:
            // Both interest labels fall through to the same screen, which receives the full list
            // and the profile's username.
            case R.id.txt_edit_profile_other_industry:
                Intent intent = new Intent(parentActivity, ShowInterestActivity.class);
                intent.putExtra("interest_list", interestList);
                intent.putExtra("username", userDetails.getUsername());
                startActivity(intent);

                break;
            case R.id.txt_right:
                // ACTION_SENDTO with a mailto Uri limits the chooser to apps that handle email.
                // The body carries the username saved in preferences.
                Intent intentEmail = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                        "mailto", supportEmail, null));
                intentEmail.putExtra(Intent.EXTRA_SUBJECT, reportIssueSubject);
                intentEmail.putExtra(Intent.EXTRA_TEXT, "Username:" + Pref.getValue(parentActivity, "username", "") + "\n");
                startActivity(Intent.createChooser(intentEmail, "Send email..."));
                break;
        }
    }

    /**
     * Adapter holding the profile tab fragments
     */
    class ViewPagerAdapter extends FragmentPagerAdapter {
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
            return null;
        }
    }

    /**
     * The first primary category becomes the main label; all other categories are joined with a
     * three-character " • " separator, and the last separator is cut off. Example: [A primary, B,
     * C] gives "A" and "B • C • ", trimmed to "B • C". With no primary, the main label keeps its
     * old text.
     */
    void updateInterestLabels() {
        String primaryInterest = "";
        for (int i = 0; i < interestList.size(); i++) {
            if (interestList.get(i).getPrimary_category()) {
                primaryInterest = interestList.get(i).getCategory_name();
                break;
            }
        }

        String otherIndustry = "";
        for (int i = 0; i < interestList.size(); i++) {
            if (!interestList.get(i).getPrimary_category()) {
                if (i < interestList.size()) {
                    otherIndustry += interestList.get(i).getCategory_name() + " \u2022 ";
                } else {
                    otherIndustry += interestList.get(i).getCategory_name();
                }
            }
        }
        LogM.v("otherIndustry:" + otherIndustry);
        // The drop-down arrow sits on the other-industry label when it has text, and on the
        // primary label otherwise, so exactly one of the two shows it.
        if (!primaryInterest.equals("")) {
            txt_profile_interest.setText(primaryInterest);
        }
        if (!otherIndustry.equals("")) {
            // drop the trailing separator
            otherIndustry = otherIndustry.substring(0, otherIndustry.length() - 3);
            txt_edit_profile_other_industry.setText(otherIndustry);
            txt_edit_profile_other_industry.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_profile_drop_down, 0);
            txt_profile_interest.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        } else {
            txt_edit_profile_other_industry.setText("");
            txt_profile_interest.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_profile_drop_down, 0);
            txt_edit_profile_other_industry.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
    }

    /**
     * Shows a blocking progress dialog and sends the saved auth token. Both callbacks dismiss the
     * dialog, so it never outlives the request.
     */
    public void callGetProfileAPI() {
        progressUtils.showProgressDialog("Please wait...");
        String token = Pref.getValue(parentActivity, "auth_token", "");
        Call<GetUserDetailResponse> call = ApiClient.getClient().get_profile(token, "");
        call.enqueue(new Callback<GetUserDetailResponse>() {
            @Override
            public void onResponse(Call<GetUserDetailResponse> call, Response<GetUserDetailResponse> response) {
                progressUtils.dismissProgressDialog();
                if (isValidResp(response, true)) {
                    // The callback may arrive after the fragment is detached. Binding then would
                    // touch stale views, and getString needs an attached fragment.
                    if (isAdded()) {
                        userDetails = response.body().getData().getUser_details();
                        userBio = response.body().getData().getUser_bio();
                        interestList = response.body().getData().getCategories();
                        bindProfileData();
                    }
                }
            }

            @Override
            public void onFailure(Call<GetUserDetailResponse> call, Throwable t) {
                LogM.e("errrrrrr" + t.toString());
                progressUtils.dismissProgressDialog();
                if (isAdded()) {
                    // Also guarded by isAdded, because getString throws when the fragment is not
                    // attached to an activity.
                    AlertUtils.showSimpleAlert(parentActivity, true, "Error", getString(R.string.response_error));
                }
            }
        });
    }

    /**
     * Counts are strings, compared with "1" for singular or plural labels and with "0" to turn off
     * taps. Example: followers "1" gives the singular label and a clickable block; "0" gives the
     * plural label and no navigation.
     */
    void bindProfileData() {
        /** Bind Data */
        tvHeaderTitle.setText(userDetails.getUsername());
        tvUserFullNameProfile.setText(userDetails.getFull_name());

        tvNoOfFollowersProfile.setText(userDetails.getFollowers_count());
        tvNoOfFollowingsProfile.setText(userDetails.getFollowing_count());
        tvNoOfAnswersProfile.setText(userDetails.getAnswer_count());

        if (userDetails.getAnswer_count().equals("1")) {
            tvAnsText.setText(getString(R.string.profile_ans));
        } else {
            tvAnsText.setText(getString(R.string.profile_ans_s));
        }
        if (userDetails.getFollowers_count().equals("1")) {
            tvFollowText.setText(getString(R.string.profile_followers));
        } else {
            tvFollowText.setText(getString(R.string.profile_followers_s));
        }
        if (userDetails.getFollowers_count().equals("0")) {
            // setClickable(false) overrides the clickability that setOnClickListener turned on in
            // initView, so taps on the block are dropped.
            llFollower.setClickable(false);
        } else {
            llFollower.setClickable(true);
        }
        if (userDetails.getFollowing_count().equals("0")) {
            llFollowing.setClickable(false);
        } else {
            llFollowing.setClickable(true);
        }

        /** Show Interest and Other Interest */
        updateInterestLabels();
        // The spinner is hidden again by whichever Glide listener callback runs. Returning false
        // from them lets Glide still put the loaded image or the error placeholder into the view.
        rootView.findViewById(R.id.progressbar_imageload).setVisibility(View.VISIBLE);
        RequestOptions requestOptions = new RequestOptions();
        requestOptions.placeholder(R.mipmap.ic_user);
        requestOptions.error(R.mipmap.ic_user);

        // The same scheme prefix as the bio URL is applied to the profile picture path.
        // Placeholder and error both fall back to the default user icon.
        Glide.with(parentActivity).setDefaultRequestOptions(requestOptions).load("https:" + userDetails.getProfile_pic())
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model,
                                                Target<Drawable> target, boolean isFirstResource) {
                        rootView.findViewById(R.id.progressbar_imageload).setVisibility(View.GONE);
                        LogM.e("fail", "loaded");
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model,
                                                   Target<Drawable> target, DataSource dataSource,
                                                   boolean isFirstResource) {
                        rootView.findViewById(R.id.progressbar_imageload).setVisibility(View.GONE);
                        LogM.e("loaded", "loaded");
                        return false;
                    }
                })
                .into(imgUserProfile);

        // The play button shows when there is no bio, so onClick can open the camera, or when
        // either the remote or the local bio file name is non-empty, matching the two URL choices
        // in onClick.
        if (userBio == null || (userBio.getFile_name() != null && !userBio.getFile_name().equals(""))) {
            llPlayButton.setVisibility(View.VISIBLE);
        } else {
            if (userBio.getLocal_file_name() != null && !userBio.getLocal_file_name().equals("")) {
                llPlayButton.setVisibility(View.VISIBLE);
            } else {
                llPlayButton.setVisibility(View.GONE);
            }
        }

        // Runs on every bind, so the questions page always gets the id of the most recently loaded
        // profile.
        questionsFragment.setUserID(userDetails.getId());
    }

    @Override
    public void onPause() {
        super.onPause();
        //remove the receiver from notify
        if (receiver != null) {
            try {
                parentActivity.unregisterReceiver(receiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Cleared on every resume so a fresh no-internet alert can show once per visit.
        isErrorDialogShowed = false;
        //receiver to reload the profile on a "RefreshBio" broadcast
        receiver = new ProfileReceiver();
        parentActivity.registerReceiver(
                receiver,
                new IntentFilter("RefreshBio")
        );
        // Only alerts here; no profile request is made on resume itself.
        if (!InternetUtils.isNetworkConnected(parentActivity)) {
            if (!isErrorDialogShowed) {
                isErrorDialogShowed = true;
                InternetUtils.showInternetAlert(parentActivity, false);
            }
        }
    }

    /**
     * Reloads the profile for each "RefreshBio" broadcast while online. Offline, it shows the
     * alert only if one has not already been shown since the last resume.
     */
    public class ProfileReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (InternetUtils.isNetworkConnected(parentActivity)) {
                callGetProfileAPI();
            } else {
                if (!isErrorDialogShowed) {
                    isErrorDialogShowed = true;
                    InternetUtils.showInternetAlert(parentActivity, false);
                }
            }
        }
    }
}
