/*
 * Shows one topic category: a header with the category name, follower and answer counts, a follow
 * checkbox, and two TopicDetailedFragment pages (recent and popular) in a ViewPager kept in step
 * with a TabLayout. onCreateView builds the pages and tabs, then requests page 1 of the topics
 * feed, whose response fills the counts and sets the checkbox from the server. A checkbox change
 * made by the user sends a follow or unfollow request, while the isApplyingServerFollowState flag
 * keeps the server-driven change from sending one. The filter bottom sheet and the setClickDialog
 * methods either move the pager or refetch the header data with the isPopular flag.
 */
package com.calrabex.dopplet.fragment;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.design.widget.BottomSheetDialog;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calrabex.dopplet.API.ApiClient;
import com.calrabex.dopplet.R;
import com.calrabex.dopplet.activity.HomeActivity;
import com.calrabex.dopplet.adapter.ViewPagerAdapter;
import com.calrabex.dopplet.model.HomeTopicsUnFollowed.HomeTopicsUnFollowMain;
import com.calrabex.dopplet.responseModel.CommonResponse;
import com.calrabex.dopplet.utils.AlertUtils;
import com.calrabex.dopplet.utils.InternetUtils;
import com.calrabex.dopplet.utils.LogM;
import com.calrabex.dopplet.utils.Pref;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import uk.co.chrisjenx.calligraphy.CalligraphyUtils;

public class HomeTopicUnfollowDetailedFragment extends BaseFragment {


    private static final String ARG_CATEGORY_NAME = "categoryName";
    private static final String ARG_CATEGORY_ID = "categoryId";
    private String mParam1;
    private String mParam2;
    public static Boolean isBoardcastCalled = true;
    ViewPager viewPager;
    TabLayout tabLayout;
    TextView followersCountText;
    TextView answersCountText;

    TextView answerLabel;
    LinearLayout topLayout;
    private NestedScrollView scrollViewItem;
    boolean isPopular = false;
    LinearLayout filterLayout;
    CheckBox followCheckBox;
    String emptyText = "";
    private String actionCode = "home_topic_unfollow";
    private int pageCounter = 0;
    private int totalPageCount = 0;
    private TextView tvProfileListFilterBy;
    private boolean isApplyingServerFollowState = false;

    /**
     * Note the swapped order: the first argument is stored under the category id key and the
     * second under the category name key, which the rest of the class reads back from the
     * arguments.
     */
    public static HomeTopicUnfollowDetailedFragment newInstance(String categoryId, String param2) {
        HomeTopicUnfollowDetailedFragment fragment = new HomeTopicUnfollowDetailedFragment();
        Bundle args = new Bundle();
        args.putString(ARG_CATEGORY_NAME, param2);
        args.putString(ARG_CATEGORY_ID, categoryId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_CATEGORY_NAME);
            mParam2 = getArguments().getString(ARG_CATEGORY_ID);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View rootView = inflater.inflate(R.layout.fragment_home_topic_unfollow_detail, container, false);

        TextView txtHeader = (TextView) rootView.findViewById(R.id.txt_header);
        // getArguments() is assumed non-null here and in every request method, so the fragment
        // must be created through newInstance.
        txtHeader.setText(getArguments().getString(ARG_CATEGORY_NAME));

        rootView.findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().getSupportFragmentManager().popBackStack();
            }
        });

        followCheckBox = (CheckBox) rootView.findViewById(R.id.checkBox_follow);
        followersCountText = (TextView) rootView.findViewById(R.id.topics_follower_txt_count);
        answersCountText = (TextView) rootView.findViewById(R.id.topics_answers_txt_count);
        followersCountText.setEnabled(false);
        answerLabel = (TextView) rootView.findViewById(R.id.txt_answer);
        answerLabel.setEnabled(false);

        tvProfileListFilterBy = (TextView) rootView.findViewById(R.id.txt_profile_list_filter_by);
        tvProfileListFilterBy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showFilterDialog();
            }
        });
        filterLayout = (LinearLayout) rootView.findViewById(R.id.ll_profile_list_filter);

        topLayout = (LinearLayout) rootView.findViewById(R.id.llTop);
        // Setting a listener makes the layout clickable, so taps on it are consumed here and do
        // nothing.
        topLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        viewPager = (ViewPager) rootView.findViewById(R.id.recent_popular_viewpager);

        // The adapter uses the activity's fragment manager, so parentActivity must be a
        // HomeActivity or this cast throws ClassCastException.
        ViewPagerAdapter adapter =
                new ViewPagerAdapter(((HomeActivity) parentActivity).getSupportFragmentManager());
        // Both pages get the same id and name; only the last string differs, "false" for the
        // Recent page and "true" for the Popular page, matching the tab order below.
        TopicDetailedFragment tabRecentFragment = TopicDetailedFragment.newInstance(getArguments().getString(ARG_CATEGORY_ID), getArguments().getString(ARG_CATEGORY_NAME), "false");
        TopicDetailedFragment tabPopularFragment = TopicDetailedFragment.newInstance(getArguments().getString(ARG_CATEGORY_ID), getArguments().getString(ARG_CATEGORY_NAME), "true");
        adapter.addFragment(tabRecentFragment, getString(R.string.profile_tab_recent));
        adapter.addFragment(tabPopularFragment, getString(R.string.profile_tab_popular));
        viewPager.setAdapter(adapter);
        // With two pages, a limit of 1 keeps both page fragments alive while either is shown.
        viewPager.setOffscreenPageLimit(1);

        setTabLayout(rootView);
        // When offline, no feed is requested and the counts and checkbox keep their layout values;
        // the alert is shown only if the static flag on ProfileFragmentnew is still false, so
        // other screens sharing that flag can suppress it.
        if (InternetUtils.isNetworkConnected(parentActivity)) {
            callGetAnsweredQueAPI();
        } else {
            if (!ProfileFragmentnew.isErrorDialogShowed) {
                ProfileFragmentnew.isErrorDialogShowed = true;
                InternetUtils.showInternetAlert(parentActivity, false);
            }
        }

        // The listener also runs when setChecked changes the state from code; loading the feed
        // restyles the button but does not send callFollowTopics.
        followCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only user toggles reach here with the flag false, so only they send a request.
                if (!isApplyingServerFollowState) {
                    callFollowTopics(isChecked, followCheckBox);
                }

                // Styling reads the box's current state, so it runs for both user and
                // server-driven changes.
                if (followCheckBox.isChecked()) {
                    followCheckBox.setText(getResources().getString(R.string.favorited));
                    followCheckBox.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_star_white, 0, 0, 0);
                    followCheckBox.setTextColor(getResources().getColor(R.color.white));
                } else {
                    followCheckBox.setText(getResources().getString(R.string.favorite));
                    followCheckBox.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_star_green, 0, 0, 0);
                    followCheckBox.setTextColor(getResources().getColor(R.color.app_color));
                }
            }
        });


        return rootView;
    }

    /**
     * Tabs are added by hand with fixed labels rather than linked to the adapter, so the two
     * listeners below keep tab and page in sync. Tapping tab 1 sets page 1, whose page callback
     * selects tab 1 again; since that tab is already selected this only reports a reselect, which
     * sets the same page and fires no further page change, so the chain stops.
     */
    public void setTabLayout(View rootview) {
        //Initializing the tablayout
        tabLayout = (TabLayout) rootview.findViewById(R.id.detailed_profile);
        tabLayout.addTab(tabLayout.newTab().setText("Recent"));
        tabLayout.addTab(tabLayout.newTab().setText("Popular"));
        // Styles the first tab as selected, matching the pager's starting page 0.
        changeTabsFont(0);

        //Adding onTabSelectedListener to swipe views
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
                changeTabsFont(tab.getPosition());

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
                changeTabsFont(tab.getPosition());
            }
        });


        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // A swipe selects the matching tab and updates the fonts here.
                tabLayout.getTabAt(position).select();
                changeTabsFont(position);

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }
        });
    }

    /*******************
     * change font of tabs
     **********************************/
    @SuppressWarnings("ResourceType")
    private void changeTabsFont(int selected) {

        // Both typefaces are loaded from assets on every call. The selected tab gets the
        // typeface_bold font and every other tab gets typeface_light.
        Typeface myTypeface = Typeface.createFromAsset(parentActivity.getAssets(), getString(R.string.typeface_bold));
        Typeface myTypefaceSelected = Typeface.createFromAsset(parentActivity.getAssets(), getString(R.string.typeface_light));

        // This relies on the TabLayout's first child being the strip that holds one view per tab,
        // each containing the tab's TextView.
        ViewGroup vg = (ViewGroup) tabLayout.getChildAt(0);
        int tabsCount = vg.getChildCount();

        for (int j = 0; j < tabsCount; j++) {
            ViewGroup vgTab = (ViewGroup) vg.getChildAt(j);
            int tabChildrenCount = vgTab.getChildCount();
            for (int i = 0; i < tabChildrenCount; i++) {
                View tabViewChild = vgTab.getChildAt(i);
                if (tabViewChild instanceof TextView) {
                    if (j == selected) {
                        CalligraphyUtils.applyFontToTextView(((TextView) tabViewChild), myTypeface);
                    } else {
                        CalligraphyUtils.applyFontToTextView(((TextView) tabViewChild), myTypefaceSelected);
                    }
                }
            }
        }
    }

    /**
     * Always asks for page 1 and resets pageCounter to 1. The popular field is sent as the string
     * "true" or "false" from isPopular; the token falls back to an empty string when none is
     * stored.
     */
    public void callGetAnsweredQueAPI() {
        LogM.e("progress:", "--callGetAnsweredQueAPI");
        pageCounter = 1;
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(parentActivity);
        String auth_token = Pref.getValue(parentActivity, "auth_token", "");
        Map<String, String> jsonMap = new HashMap<>();
        jsonMap.put("category_id", getArguments().getString(ARG_CATEGORY_ID));
        jsonMap.put("popular", "" + isPopular);
        jsonMap.put("page", "1");

        ApiClient.getClient().topics_feed(auth_token, jsonMap).enqueue(new Callback<HomeTopicsUnFollowMain>() {
            @Override
            public void onResponse(Call<HomeTopicsUnFollowMain> call, Response<HomeTopicsUnFollowMain> response) {
                if (isValidResp(response, true)) {

                    // The counts arrive as strings and are shown as given.
                    followersCountText.setText(response.body().getData().getFollowers_count());
                    answersCountText.setText(response.body().getData().getAnswers_count());
                    // Only a change in checked state fires the follow listener. If the server
                    // value matches the current state, nothing is sent and the style stays as it
                    // was. Otherwise the button is restyled without sending a follow request.
                    isApplyingServerFollowState = true;
                    followCheckBox.setChecked(Boolean.parseBoolean(response.body().getData().getIsFollow()));
                    isApplyingServerFollowState = false;


                    try {
                        LogM.e("totalpage", "=>" + response.body().getData().getTotal_pages());
                        // If total_pages is missing or not a number the exception is logged and
                        // totalPageCount keeps its earlier value.
                        totalPageCount = Integer.parseInt(response.body().getData().getTotal_pages());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    LogM.e("modelList", "=" + response.body().getData().getPostModelList().size());
                } else {
                    // When the response is not valid the filter row is hidden, and the counts and
                    // checkbox stay as they were.
                    filterLayout.setVisibility(View.GONE);
                }

                try {
                    // Runs for valid and invalid responses alike. Only an answer count of exactly
                    // "1" gives the singular; "0" or "12" give "answers". A null body or data
                    // throws here, is caught, and leaves the label unchanged.
                    if (response.body().getData().getAnswers_count().equals("1")) {
                        answerLabel.setText("answer");
                    } else {
                        answerLabel.setText("answers");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(Call<HomeTopicsUnFollowMain> call, Throwable t) {
                // isAdded() keeps the alert from using a detached fragment's resources after the
                // user has left.
                if (isAdded()) {
                    AlertUtils.showSimpleAlert(parentActivity, true, "Error", getString(R.string.response_error));
                }
            }
        });
    }

    /**
     * isPopular is sent only in this header request; the two pages keep the fixed flags they were
     * created with. When offline the label still changes but nothing is fetched.
     */
    public void setClickDialogMostpopular() {
        isPopular = true;
        if (InternetUtils.isNetworkConnected(parentActivity)) {
            callGetAnsweredQueAPI();
        } else {
            if (!ProfileFragmentnew.isErrorDialogShowed) {
                ProfileFragmentnew.isErrorDialogShowed = true;
                InternetUtils.showInternetAlert(parentActivity, false);
            }
        }
        tvProfileListFilterBy.setText("Popular");
    }

    public void setClickDialogMostRecent() {
        isPopular = false;
        if (InternetUtils.isNetworkConnected(parentActivity)) {
            callGetAnsweredQueAPI();
        } else {
            if (!ProfileFragmentnew.isErrorDialogShowed) {
                ProfileFragmentnew.isErrorDialogShowed = true;
                InternetUtils.showInternetAlert(parentActivity, false);
            }
        }
        tvProfileListFilterBy.setText("Most Recent");
    }

    void showFilterDialog() {
        View bottomSheetView = parentActivity.getLayoutInflater().inflate(R.layout.dialog_topic_filter, null);
        final BottomSheetDialog dialog = new BottomSheetDialog(parentActivity);
        dialog.setContentView(bottomSheetView);

        // The views are looked up on the dialog, which works only after setContentView above.
        final TextView txtMostPopular = (TextView) dialog.findViewById(R.id.txt_topic_most_popular);
        final TextView txtMostRecent = (TextView) dialog.findViewById(R.id.txt_topic_most_recent);
        TextView txtCancel = (TextView) dialog.findViewById(R.id.txt_topic_cancel);

        txtCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        txtMostPopular.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Moves to the Popular page without changing isPopular, unlike the Recent option,
                // which also clears the flag.
                viewPager.setCurrentItem(1);
            }
        });

        txtMostRecent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPopular = false;
                viewPager.setCurrentItem(0);
            }
        });

        // The two options leave the dialog open; only Cancel dismisses it from code.
        dialog.show();
    }

    private void callFollowTopics(boolean isFollow, final CheckBox pchkFollow) {
        LogM.e("progress:", "--callFollowTopics");

        // The progress dialog is dismissed in both the response and failure callbacks, so every
        // request ends with it closed.
        progressUtils.showProgressDialog("Please wait...");
        Map<String, String> jsonMap = new HashMap<>();
        // is_follow carries the new checked state as "true" or "false".
        jsonMap.put("is_follow", "" + isFollow);
        jsonMap.put("category_id", "" + getArguments().getString(ARG_CATEGORY_ID));

        final String authToken = Pref.getValue(parentActivity, "auth_token", "");
        ApiClient.getClient().homeTopicsFollow(authToken, jsonMap).enqueue(new Callback<CommonResponse>() {
            @Override
            public void onResponse(Call<CommonResponse> call, Response<CommonResponse> response) {
                if (response.isSuccessful()) {
                    CommonResponse respCommon = response.body();
                    // A success needs both an HTTP success and rstatus 1; the matching message
                    // branch performs no action, and success is otherwise silent.
                    if (respCommon.getRstatus() == 1) {
                        if (respCommon.getMessage().contains("Category removed successfully.")) {

                        }
                    }
                } else if (isAdded()) {
                    // An HTTP error only shows an alert, and only while attached.
                    AlertUtils.showSimpleAlert(getContext(), true, "Error", getContext().getString(R.string.response_error));
                }
                progressUtils.dismissProgressDialog();
            }

            @Override
            public void onFailure(Call<CommonResponse> call, Throwable t) {
                progressUtils.dismissProgressDialog();
                if (isAdded()) {
                    AlertUtils.showSimpleAlert(getContext(), true, "Error", getContext().getString(R.string.response_error));
                }
            }
        });
    }

    @Override
    public void onDestroyView() {
        // Only the superclass teardown and a debug log run here; the view fields keep their
        // references.
        super.onDestroyView();
        LogM.d("dopple--------------", "ondestroy post");
    }
}
