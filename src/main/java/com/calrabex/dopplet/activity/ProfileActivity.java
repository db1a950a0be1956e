/*
 * Shows the user's profile: username in the header, full name, answer and following counts with
 * singular or plural labels, interest categories, a profile picture and an optional bio video
 * button, above a three-tab pager. onResume calls callGetProfileAPI, whose success callback
 * replaces user, video and interestList and then calls bindProfileData, which in turn calls
 * updateInterestLabels and passes the user id to the questions fragment. A ProfileReceiver is
 * registered in onResume and unregistered in onPause, and it reloads the profile when a
 * "RefreshBio" broadcast arrives. A single onClick, switched on view id, handles the clicks.
 */
package com.calrabex.dopplet.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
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
import com.calrabex.dopplet.fragment.ProfileCategoriesFragment;
import com.calrabex.dopplet.fragment.ProfileListFragment;
import com.calrabex.dopplet.fragment.ProfileQuestionsFragment;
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

public class ProfileActivity extends BaseActivity implements View.OnClickListener {


    private CircleImageView imgUserProfile;
    private ImageView img_profile_account_setting;
    private TextView tvUserNameProfile, tvUserFullNameProfile, tvNoOfAnswersProfile, tvNoOfFollowersProfile, txt_profile_interest, txt_edit_profile_other_industry, tvButtonFollow, tvProfileEditProfile;
    private ViewPager viewPagerProfile;
    private TabLayout tabLayoutProfile;
    FloatingActionButton addButton;
    /**
     * Each successful profile load replaces this list wholesale; updateInterestLabels reads it and
     * the interest click passes it to ShowInterestActivity, so it stays empty until the first
     * load.
     */
    public ArrayList<InterestModel> interestList = new ArrayList<InterestModel>();
    private LinearLayout llPlayButton;
    TextView headerTitle;
    /**
     * user and video keep these defaults until the first successful load; a load can set video to
     * null, which sends the play click to CamaraActivity.
     */
    UserModel user = new UserModel();
    VideoModel video = new VideoModel();
    private TextView tvAnsText;
    private TextView tvFollowText;
    private Context context;
    /**
     * Kept in a field, unlike the other two tabs, so bindProfileData can later pass it the loaded
     * user id.
     */
    ProfileQuestionsFragment questionsFragment = new ProfileQuestionsFragment();
    String developerEmail = "developers@mailhost.example";
    String reportSubject = "Report an Issue";
    private ProfileReceiver receiver;
    private int[] profileTabIcons = {
            R.drawable.tab_selector_ask,
            R.drawable.tab_selector_folder,
            R.drawable.tab_selector_list
    };
    /**
     * Limits the no-internet alert to one per resume: onResume clears the flag, and later offline
     * refreshes from ProfileReceiver find it set and show nothing.
     */
    public Boolean isErrorDialogShowed = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        headerTitle = (TextView) toolbar.findViewById(R.id.txt_header);
        TextView txt_right = (TextView) toolbar.findViewById(R.id.txt_right);
        txt_right.setText(R.string.report_issue);
        txt_right.setVisibility(View.VISIBLE);
        // The toolbar's right-hand text becomes the report-issue action, which onClick handles
        // under R.id.txt_right.
        txt_right.setOnClickListener(this);

        initView();
        img_profile_account_setting.setOnClickListener(this);
        txt_edit_profile_other_industry.setOnClickListener(this);
        txt_profile_interest.setOnClickListener(this);
        llPlayButton.setOnClickListener(this);
        addButton.setOnClickListener(this);

    }

    private void initView() {


        imgUserProfile = (CircleImageView) findViewById(R.id.img_profile_profile_img);
        img_profile_account_setting = (ImageView) findViewById(R.id.img_profile_account_setting);
        llPlayButton = (LinearLayout) findViewById(R.id.ll_profile_play);
        tvUserFullNameProfile = (TextView) findViewById(R.id.txt_profile_user_full_name);
        tvNoOfAnswersProfile = (TextView) findViewById(R.id.txt_profile_no_answers);
        tvAnsText = (TextView) findViewById(R.id.txt_profile_ans_text);
        tvFollowText = (TextView) findViewById(R.id.txt_profile_follower_text);
        tvNoOfFollowersProfile = (TextView) findViewById(R.id.txt_profile_no_followers);
        txt_profile_interest = (TextView) findViewById(R.id.txt_profile_interest);
        txt_edit_profile_other_industry = (TextView) findViewById(R.id.txt_edit_profile_other_industry);
        tvButtonFollow = (TextView) findViewById(R.id.txt_profile_follow);
        tvProfileEditProfile = (TextView) findViewById(R.id.txt_profile_editProfile);


        addButton = (FloatingActionButton) findViewById(R.id.floating_add);

        viewPagerProfile = (ViewPager) findViewById(R.id.profile_viewpager);

        tabLayoutProfile = (TabLayout) findViewById(R.id.tabs_profile);
        // The pager needs its adapter before setupWithViewPager, which creates one tab per page;
        // setupTabIcons then fetches tabs 0 to 2 by index, so those three tabs must already exist.
        setupViewPager(viewPagerProfile);
        tabLayoutProfile.setupWithViewPager(viewPagerProfile);
        setupTabIcons();
        img_profile_account_setting.setOnClickListener(this);
        tvProfileEditProfile.setOnClickListener(this);
    }

    private void setupViewPager(ViewPager viewPagerProfile) {
        ViewPagerAdapter viewPagerAdapter = new ViewPagerAdapter(getSupportFragmentManager());

        // Page order sets the tab order and must match profileTabIcons: index 0 questions, 1
        // categories, 2 list.
        viewPagerAdapter.addFragment(questionsFragment, "Questions");
        viewPagerAdapter.addFragment(new ProfileCategoriesFragment(), "Categories");
        viewPagerAdapter.addFragment(new ProfileListFragment(), "List");
        viewPagerProfile.setAdapter(viewPagerAdapter);
        // The screen opens on the third page, index 2, the list tab.
        viewPagerProfile.setCurrentItem(2);
    }


    private void setupTabIcons() {


        // Each tab gets its own inflated custom view, and its icon background is the selector
        // drawable at the same index.
        View tabItem1 = getLayoutInflater().inflate(R.layout.custom_tabview, null);
        tabItem1.findViewById(R.id.icon).setBackgroundResource(profileTabIcons[0]);

        View tabItem2 = getLayoutInflater().inflate(R.layout.custom_tabview, null);
        tabItem2.findViewById(R.id.icon).setBackgroundResource(profileTabIcons[1]);

        View tabItem3 = getLayoutInflater().inflate(R.layout.custom_tabview, null);
        tabItem3.findViewById(R.id.icon).setBackgroundResource(profileTabIcons[2]);


        tabLayoutProfile.getTabAt(0).setCustomView(tabItem1);
        tabLayoutProfile.getTabAt(1).setCustomView(tabItem2);
        tabLayoutProfile.getTabAt(2).setCustomView(tabItem3);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_profile_account_setting: {
                Intent inte = new Intent(hostActivity, InfluencerAccountSettingActivity.class);
                startActivity(inte);

            }
            break;
            case R.id.txt_profile_editProfile: {
                Intent in = new Intent(hostActivity, EditProfileActivity.class);
                startActivity(in);
            }
            break;
            case R.id.ll_profile_play: {
                // A non-empty remote file URL gets "https:" put in front of it; otherwise the
                // local file path is appended to the API base address. Both branches open
                // ViewBioActivity with ViewVideo set to the string "true". With no video at all,
                // the camera screen opens instead.
                if (video != null) {

                    if (video.getFile_url() != null && !video.getFile_url().equals("")) {

                        Intent viewBio = new Intent(hostActivity, ViewBioActivity.class);
                        viewBio.putExtra("ViewVideo", "true");
                        viewBio.putExtra("video_url", "https:" + video.getFile_url());
                        startActivity(viewBio);

                    } else {

                        Intent viewBio = new Intent(hostActivity, ViewBioActivity.class);
                        viewBio.putExtra("ViewVideo", "true");
                        viewBio.putExtra("video_url", "http://api.videohost.example/v1.0" + video.getLocal_file_url());
                        startActivity(viewBio);

                    }
                } else {

                    Intent bioInt = new Intent(hostActivity, CamaraActivity.class);
                    startActivity(bioInt);

                }

            }
            break;
            // Both interest labels fall through to one handler, which passes the current interest
            // list and username to ShowInterestActivity.
            case R.id.txt_edit_profile_other_industry:
            case R.id.txt_profile_interest: {
                Intent inte = new Intent(hostActivity, ShowInterestActivity.class);
                inte.putExtra("interest_list", interestList);
                inte.putExtra("username", user.getUsername());
                startActivity(inte);
            }
            break;
            case R.id.txt_right: {
                // Builds a mailto intent to the developer address with a fixed subject and a body
                // of "Username:" followed by the stored username, or nothing if none is saved, and
                // shows it through a chooser.
                Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                        "mailto", developerEmail, null));
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, reportSubject);
                StringBuilder emailBody = new StringBuilder();
                emailBody.append("Username:" + Pref.getValue(hostActivity, "username", "") + "\n");
                emailIntent.putExtra(Intent.EXTRA_TEXT, emailBody.toString());
                startActivity(Intent.createChooser(emailIntent, "Send email..."));
            }
            break;
            case R.id.floating_add: {

            }
            break;
            case R.id.profile_viewpager:
                break;
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Unregisters only when onResume has created a receiver; any exception from unregistering
        // is printed and swallowed.
        if (receiver != null) {
            try {
                hostActivity.unregisterReceiver(receiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reset before the connectivity check so each resume can show the offline alert once.
        isErrorDialogShowed = false;
        // A new receiver is created and registered on every resume and unregistered in onPause, so
        // broadcasts are handled only between those two calls.
        receiver = new ProfileReceiver();
        hostActivity.registerReceiver(receiver, new IntentFilter("RefreshBio"));

        // Every resume reloads the profile, so changes made in the screens opened from here show
        // when the user comes back.
        if (InternetUtils.isNetworkConnected(hostActivity)) {
            callGetProfileAPI();
        } else {
            if (!isErrorDialogShowed) {
                isErrorDialogShowed = true;
                InternetUtils.showInternetAlert(hostActivity, false);
            }
        }
    }

    /**
     * Keeps fragments and titles in two parallel lists that addFragment appends to together;
     * getItem indexes the fragment list, so positions follow insertion order.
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
            // With no page title, the TabLayout shows no text, and each tab's look comes only from
            // the custom views set in setupTabIcons.
            return null;
        }
    }

    public void callGetProfileAPI() {

        // Both callbacks dismiss this dialog first, so it is hidden whether the request succeeds,
        // is rejected or fails.
        progressUtils.showProgressDialog("Please wait...");
        // Sends the stored auth token, or an empty string when none is saved, with an empty second
        // argument.
        String auth_token = Pref.getValue(hostActivity, "auth_token", "");
        ApiClient.getClient().get_profile(auth_token, "").enqueue(new Callback<GetUserDetailResponse>() {
            @Override
            public void onResponse(Call<GetUserDetailResponse> call, Response<GetUserDetailResponse> response) {
                progressUtils.dismissProgressDialog();
                // Fields change only when isValidResp accepts the response; otherwise the screen
                // keeps showing the previous profile.
                if (isValidResp(response, true)) {
                    user = response.body().getData().getUser_details();
                    video = response.body().getData().getUser_bio();
                    // interestList is replaced before bindProfileData so that updateInterestLabels
                    // reads the new categories.
                    interestList = response.body().getData().getCategories();
                    bindProfileData();
                }
            }

            @Override
            public void onFailure(Call<GetUserDetailResponse> call, Throwable error) {
                LogM.e("errrrrrr" + error.toString());
                progressUtils.dismissProgressDialog();
                AlertUtils.showSimpleAlert(hostActivity, true, "Error", getString(R.string.response_error));
            }
        });
    }

    void bindProfileData() {

        headerTitle.setText(user.getUsername());
        tvUserFullNameProfile.setText(user.getFull_name());
        // The counts are set as text and compared with the string "1" to choose the label: "1"
        // gives the singular resource, while "0" or "12" give the plural.
        tvNoOfFollowersProfile.setText(user.getFollowing_count());
        tvNoOfAnswersProfile.setText(user.getAnswer_count());

        if (user.getAnswer_count().equals("1")) {


            tvAnsText.setText(getString(R.string.profile_ans));
        } else {
            tvAnsText.setText(getString(R.string.profile_ans_s));
        }
        if (user.getFollowing_count().equals("1")) {

            tvFollowText.setText(getString(R.string.profile_followers));
        } else {

            tvFollowText.setText(getString(R.string.profile_followers_s));
        }

        updateInterestLabels();


        // The spinner over the avatar is shown before loading and hidden in both Glide callbacks;
        // returning false from them lets Glide still put the image or the error drawable into
        // imgUserProfile.
        findViewById(R.id.progressbar_imageload).setVisibility(View.VISIBLE);

        // ic_user serves as the placeholder while loading and as the fallback on error; "https:"
        // is put in front of the stored picture path.
        RequestOptions requestOptions = new RequestOptions();
        requestOptions.placeholder(R.mipmap.ic_user);
        requestOptions.error(R.mipmap.ic_user);

        Glide.with(hostActivity)
                .setDefaultRequestOptions(requestOptions)
                .load("https:" + user.getProfile_pic())

                .listener(new RequestListener<Drawable>() {
                              @Override
                              public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                  findViewById(R.id.progressbar_imageload).setVisibility(View.GONE);
                                  LogM.e("fail", "loaded");
                                  return false;
                              }

                              @Override
                              public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                  findViewById(R.id.progressbar_imageload).setVisibility(View.GONE);
                                  LogM.e("loaded", "loaded");
                                  return false;
                              }
                          }

                )

                .into(imgUserProfile);
        // The play button is visible when the video has a non-empty remote file name or a
        // non-empty local file name, and hidden when video is null or both names are empty.
        if (video != null && (video.getFile_name() != null) && !(video.getFile_name().equals(""))) {

            llPlayButton.setVisibility(View.VISIBLE);


        } else if (video != null && (video.getLocal_file_name() != null) && !(video.getLocal_file_name().equals(""))) {

            llPlayButton.setVisibility(View.VISIBLE);


        } else {

            llPlayButton.setVisibility(View.GONE);


        }
        // This runs on every bind, so a refresh from ProfileReceiver also updates the questions
        // tab's user id.
        questionsFragment.setUserID(user.getId());
    }

    /**
     * Splits interestList into one primary category and the rest. Example: [Music (primary), Art,
     * Sport] gives topIndustry "Music" and otherIndustry "Art • Sport • ", which is trimmed to
     * "Art • Sport".
     */
    void updateInterestLabels() {

        String topIndustry = "";
        for (int i = 0; i < interestList.size(); i++) {

            // Only the first primary category is used; the break skips any later primary ones.
            if (interestList.get(i).getPrimary_category()) {

                topIndustry = interestList.get(i).getCategory_name();
                break;
            }
        }
        String otherIndustry = "";
        for (int i = 0; i < interestList.size(); i++) {

            if (!(interestList.get(i).getPrimary_category())) {

                if (i < interestList.size()) {

                    // Each non-primary name is followed by a three-character separator of space,
                    // bullet and space, which is why exactly three characters are cut below.
                    otherIndustry = otherIndustry + interestList.get(i).getCategory_name() + " \u2022 ";
                } else {
                    otherIndustry = otherIndustry + interestList.get(i).getCategory_name();
                }
            }
        }

        LogM.v("otherIndustry:" + otherIndustry);
        // With no primary category, the label keeps whatever text it already had.
        if (!topIndustry.equals(""))
            txt_profile_interest.setText(topIndustry);

        if (!otherIndustry.equals("")) {
            // drop the trailing " \u2022 " separator
            otherIndustry = otherIndustry.substring(0, otherIndustry.length() - 3);
            txt_edit_profile_other_industry.setText(otherIndustry);


            // The drop-down arrow is drawn on exactly one label: on the other-industry line when
            // it has text, otherwise on the primary interest line.
            txt_edit_profile_other_industry.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_profile_drop_down, 0);
            txt_profile_interest.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

        } else {
            txt_edit_profile_other_industry.setText("");

            txt_profile_interest.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_profile_drop_down, 0);
            txt_edit_profile_other_industry.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
    }

    /**
     * Handles the "RefreshBio" broadcast by reloading the profile. When offline, it shows the
     * internet alert only if none has been shown since the last resume.
     */
    public class ProfileReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (InternetUtils.isNetworkConnected(hostActivity)) {
                callGetProfileAPI();
            } else {
                if (!isErrorDialogShowed) {
                    isErrorDialogShowed = true;
                    InternetUtils.showInternetAlert(hostActivity, false);
                }
            }


        }
    }
}
