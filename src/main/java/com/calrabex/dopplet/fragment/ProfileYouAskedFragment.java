/*
 * Shows a profile's list of asked-question posts from the youAsked endpoint in a RecyclerView,
 * with a search box, paged loading and an empty-state message. onCreateView inflates the layout,
 * wires the views in initView, loads page 1 through callYouAskedResponse and registers a broadcast
 * receiver that patches a matching row's viewer count, favourite flag and ratings. The adapter's
 * load-more callback drives loadMorecallYouAskedResponse, which appends later pages while
 * currentPage and totalPages track progress. Comparing userId with the stored "user_id" decides
 * both the empty-state text and whether fetched items are filtered by follower id. Several steps
 * read static members of ProfileFragmentnew: its swipe container, app bar, tab layout and user
 * model.
 */
package com.calrabex.dopplet.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calrabex.dopplet.API.ApiClient;
import com.calrabex.dopplet.API.OnLoadMoreListener;
import com.calrabex.dopplet.R;
import com.calrabex.dopplet.adapter.ProfileYouAskedAdapter;
import com.calrabex.dopplet.model.PostModel;
import com.calrabex.dopplet.model.QuestionModel;
import com.calrabex.dopplet.responseModel.CommonResponse;
import com.calrabex.dopplet.responseModel.NotificationYouAskedModel;
import com.calrabex.dopplet.utils.AlertUtils;
import com.calrabex.dopplet.utils.LogM;
import com.calrabex.dopplet.utils.Pref;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The fields parentActivity and progressUtils and the method isValidResp are not declared in this
 * class, so they come from BaseFragment or its ancestors.
 */
public class ProfileYouAskedFragment extends BaseFragment {

    /**
     * Bundle keys shared by newInstance, which writes the arguments, and onCreate, which reads
     * them back.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private String mParam1;
    private String mParam2;
    private RecyclerView rvNotification;
    private View rootview;
    /**
     * Used both as the broadcast action the receiver listens for and as the first argument given
     * to every ProfileYouAskedAdapter this fragment builds.
     */
    private String actionCode = "noti_you_asked";
    /**
     * Backing list for the adapter built on the first page; each first-page response clears it and
     * refills it.
     */
    private ArrayList<PostModel> postModelArrayList = new ArrayList<>();
    ProfileYouAskedAdapter profileAdapter;
    LinearLayout noDataLayout;
    TextView noDataTitleText, noDataMessageText;
    /**
     * Id of the profile being shown, taken from param1; it must be non-null before onCreateView,
     * because initView and the response handlers call equals on it.
     */
    private String userId;
    EditText searchEdit;

    /**
     * param1 becomes userId in onCreate; param2 is kept only in mParam2.
     */
    public static ProfileYouAskedFragment newInstance(String param1, String param2) {
        ProfileYouAskedFragment fragment = new ProfileYouAskedFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments both params and userId stay null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
            userId = mParam1;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // initView must run before callYouAskedResponse, because the request path uses
        // rvNotification, searchEdit and the empty-state views that initView looks up.
        rootview = inflater.inflate(R.layout.fragment_profile_you_asked, container, false);
        initView();
        callYouAskedResponse();
        IntentFilter filter = new IntentFilter();
        filter.addAction(actionCode);
        // The receiver is registered on the host activity, not on the fragment, so it has to be
        // unregistered there in onDestroy.
        parentActivity.registerReceiver(receiver, filter);
        return rootview;

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // unregisterReceiver throws when the receiver is not currently registered, so the
        // exception is caught and only its stack trace is printed.
        if (receiver != null) {
            try {
                parentActivity.unregisterReceiver(receiver);
            } catch(Exception e){
                e.printStackTrace();
            }
        }

    }
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Runs only when the tab becomes visible and the view already exists; before onCreateView
        // the views set up in initView are still null.
        if (isVisibleToUser) {
            if (getView() != null) {
                // Reports the tab as read each time it is shown; a successful reply hides the tab
                // indicator.
                NotificationReadAPI();
                // Repeats initView's empty-state setup every time the tab is shown, so the title
                // picks up ProfileFragmentnew.userModel's current name.
                if (userId.equals(Pref.getValue(parentActivity,
                        "user_id", ""))) {
                    noDataTitleText.setText(getResources().getString(
                            R.string.profile_youasked_no_data));
                    Typeface font = Typeface.createFromAsset(getActivity().getAssets(), "helvetica-neue-bold-59d36ea58c9a9.ttf");
                    noDataTitleText.setTypeface(font);
                    noDataMessageText.setText(getResources().getString(
                            R.string.profile_no_data_2));
                    // On the viewer's own profile only the title is visible; the message is
                    // hidden.
                    noDataMessageText.setVisibility(View.GONE);
                    noDataMessageText.setTextColor(getResources().getColor(R.color.font_setting_gray));
                } else {
                    // When userModel is null the title is left unchanged, keeping whatever text it
                    // had before.
                    if (ProfileFragmentnew.userModel != null) {
                        noDataTitleText
                                .setText(getResources().getString(
                                        R.string.no_data_people_profile_3_a)
                                        + " "
                                        + ProfileFragmentnew.userModel.getFull_name()
                                        + " "
                                        + getResources().getString(
                                        R.string.no_data_people_profile_3_b));
                    }
                    SpannableString ss = new SpannableString(getResources()
                            .getString(R.string.no_data_people_profile_3_c));

                    // The span's draw state turns off underlining, so the range is marked only by
                    // the color span added after it.
                    ClickableSpan clickableSpan = new ClickableSpan() {
                        @Override
                        public void onClick(View textView) {

                        }

                        @Override
                        public void updateDrawState(TextPaint ds) {
                            super.updateDrawState(ds);
                            ds.setUnderlineText(false);
                        }
                    };

                    // Covers characters 9 through 23 of the string resource, because the end index
                    // is exclusive; a string shorter than 24 characters would make setSpan throw.
                    ss.setSpan(clickableSpan, 9, 24, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.app_color)), 9, 24, 33);
                    noDataMessageText.setText(ss);
                    // A ClickableSpan only gets touch events when the TextView uses
                    // LinkMovementMethod.
                    noDataMessageText.setMovementMethod(LinkMovementMethod.getInstance());
                    // A transparent highlight stops the span from being tinted while it is
                    // pressed.
                    noDataMessageText.setHighlightColor(getResources().getColor(android.R.color.transparent));
                }
            }
        }
    }


    /**
     * Looks up every view the rest of the class uses, hooks the search box to the adapter's
     * filter, and sets the empty-state text for the owner or a visitor.
     */
    private void initView() {
        searchEdit = (EditText) rootview.findViewById(R.id.edt_search);
        noDataLayout = (LinearLayout) rootview.findViewById(R.id.llNoData);
        noDataTitleText = (TextView) rootview.findViewById(R.id.txt_profile_list_no_data_1);
        noDataMessageText = (TextView) rootview.findViewById(R.id.txt_profile_list_no_data_2);
        rvNotification = (RecyclerView) rootview.findViewById(R.id.recycler_view_noti_tab2);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(parentActivity);
        rvNotification.setLayoutManager(layoutManager);
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The adapter exists only after the first successful page, so text typed earlier
                // is not applied to any list.
                if (profileAdapter != null)
                    profileAdapter.filter(editable.toString());
            }
        });
        // With no stored "user_id" the default "" is compared, which the viewer's own-profile
        // branch can match only if userId is empty.
        if (userId.equals(Pref.getValue(parentActivity,
                "user_id", ""))) {
            noDataTitleText.setText(getResources().getString(
                    R.string.profile_youasked_no_data));
            Typeface font = Typeface.createFromAsset(getActivity().getAssets(), "helvetica-neue-bold-59d36ea58c9a9.ttf");
            noDataTitleText.setTypeface(font);
            noDataMessageText.setText(getResources().getString(
                    R.string.profile_no_data_2));
            noDataMessageText.setVisibility(View.GONE);
            noDataMessageText.setTextColor(getResources().getColor(R.color.font_setting_gray));
        } else {
            if (ProfileFragmentnew.userModel != null) {
                noDataTitleText
                        .setText(getResources().getString(
                                R.string.no_data_people_profile_3_a)
                                + " "
                                + ProfileFragmentnew.userModel.getFull_name()
                                + " "
                                + getResources().getString(
                                R.string.no_data_people_profile_3_b));
            }
            SpannableString ss = new SpannableString(getResources()
                    .getString(R.string.no_data_people_profile_3_c));

            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void onClick(View textView) {

                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setUnderlineText(false);
                }
            };

            ss.setSpan(clickableSpan, 9, 24, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.app_color)), 9, 24, 33);
            noDataMessageText.setText(ss);
            noDataMessageText.setMovementMethod(LinkMovementMethod.getInstance());
            noDataMessageText.setHighlightColor(getResources().getColor(android.R.color.transparent));
        }
    }

    /*Update rating*/
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intentAction) {
            // The filter registers only actionCode, but the action is checked again before any
            // extras are read.
            if (intentAction.getAction().equals(actionCode)) {
                String questionId = intentAction.getStringExtra("id");
                String isFavorite = intentAction.getStringExtra("favorite_flag");
                // Missing integer extras default to 0, so a broadcast without ratings resets those
                // fields to 0 on the matched row.
                int averageRatings = intentAction.getIntExtra("average_ratings", 0);
                int ratings_count = intentAction.getIntExtra("ratings_count", 0);
                int my_ratings = intentAction.getIntExtra("my_rating", 0);
                List<PostModel> list = profileAdapter.getList();
                // The loop does not stop at the first hit, so every row whose id equals the
                // broadcast id is updated.
                for (int i = 0; i < list.size(); i++) {
                    try {
                        // The outer try makes a failure on one row, for example a null id or a
                        // non-numeric viewer count, skip only that row.
                        PostModel current = list.get(i);
                        if (current.getId().equals(questionId)) {
                            QuestionModel questoinMOdel = current.getQuestion();
                            // The viewer count is kept as a string and goes up by one per
                            // broadcast; for example "12" becomes "13". A non-numeric value throws
                            // here, and the rest of that row's updates are skipped.
                            questoinMOdel.setNumber_of_viewers("" + (Integer.parseInt(questoinMOdel.getNumber_of_viewers()) + 1));
                            profileAdapter.notifyItemChanged(i);
                            // A null flag leaves the favourite state as it was; "0" sets "false",
                            // and any other value sets "true".
                            if (isFavorite != null) {
                                if (isFavorite.equals("0")) {
                                    current.setIs_favourite("false");
                                } else {
                                    current.setIs_favourite("true");
                                }
                                profileAdapter.notifyItemChanged(i);
                            }
                            // The inner try lets the row still be redrawn below even if a rating
                            // setter fails.
                            try {
                                current.setMy_ratings(my_ratings);
                                current.setAverage_ratings(averageRatings);
                                current.setRatings_count(ratings_count);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            profileAdapter.notifyItemChanged(i);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    };

    boolean isLoading = false;
    /**
     * currentPage is set to 1 by each first-page request and raised by each load-more; totalPages
     * comes from the first-page response and stays 0 until a parseable value arrives.
     */
    int currentPage = 0;
    int totalPages = 0;

    /**
     * Fetches page 1, rebuilds the list and its adapter, and sets up load-more; it is called from
     * onCreateView and, being public, may also be called from outside.
     */
    public void callYouAskedResponse() {
        rvNotification.setLayoutManager(new LinearLayoutManager(parentActivity));
        /*If it is not loading while user is pull to refresh*/
        LogM.e("log_youasked", "=>" + !parentActivity.isFinishing() + " " + (ProfileFragmentnew.swipeContainer != null) + " " + (ProfileFragmentnew.swipeContainer != null && !ProfileFragmentnew.swipeContainer.isRefreshing()));
        // The dialog is skipped while the activity is finishing, when there is no swipe container,
        // or while a pull-to-refresh already shows its own spinner.
        if (!parentActivity.isFinishing() && ProfileFragmentnew.swipeContainer != null && !ProfileFragmentnew.swipeContainer.isRefreshing())
            progressUtils.showProgressDialog("Please wait...");
        String authentication_token = Pref.getValue(parentActivity,
                "auth_token", "");
        // Request parameters: the stored token, is_follower_questions "false", page "1" and an
        // empty per_page.
        HashMap<String, String> map = new HashMap<>();
        map.put("authentication_token", authentication_token);
        map.put("is_follower_questions", "false");
        currentPage = 1;
        map.put("page", "1");
        map.put("per_page", "");

        ApiClient.getClient().youAsked(map)
                .enqueue(new Callback<NotificationYouAskedModel>() {
                    @Override
                    public void onResponse(
                            Call<NotificationYouAskedModel> call,
                            Response<NotificationYouAskedModel> response) {
                        // Both the dialog and the refresh spinner are cleared before the response
                        // is checked, so neither stays up after an invalid response.
                        progressUtils.dismissProgressDialog();
                        LogM.e("log_yousked", "check=>" + (ProfileFragmentnew.swipeContainer != null && ProfileFragmentnew.swipeContainer.isRefreshing()));
                        if (ProfileFragmentnew.swipeContainer != null && ProfileFragmentnew.swipeContainer.isRefreshing())
                            ProfileFragmentnew.swipeContainer.setRefreshing(false);
                        // The second argument to isValidResp is false only when the body exists
                        // and its message is exactly "This user has been deleted."
                        if (isValidResp(response, response.body() == null || !"This user has been deleted.".equals(response.body().getMessage()))) {
                            // Clearing first makes a refresh replace the rows rather than add to
                            // them.
                            postModelArrayList.clear();
                            // On the viewer's own profile every item is kept; otherwise only items
                            // whose question's follower_id equals userId are kept. The default
                            // here is "0", unlike initView's "".
                            if (userId
                                    .equals(Pref
                                            .getValue(
                                                    parentActivity,
                                                    "user_id",
                                                    "0"))) {
                                postModelArrayList.addAll(response.body()
                                        .getData().getNotifications());
                            } else {
                                for (int i = 0; i < response.body().getData()
                                        .getNotifications().size(); i++) {
                                    if (response
                                            .body()
                                            .getData()
                                            .getNotifications()
                                            .get(i)
                                            .getQuestion()
                                            .getFollower_id()
                                            .equals(userId)) {
                                        postModelArrayList.add(response.body()
                                                .getData().getNotifications()
                                                .get(i));

                                    }
                                }
                            }
                            // An empty result shows the no-data layout, hides the search box and
                            // list, and expands the shared app bar so the message is in view.
                            if (postModelArrayList.size() > 0) {
                                noDataLayout.setVisibility(View.GONE);
                                searchEdit.setVisibility(View.VISIBLE);
                                rvNotification.setVisibility(View.VISIBLE);
                            } else {
                                noDataLayout.setVisibility(View.VISIBLE);
                                if(ProfileFragmentnew.app_bar_layout != null) {
                                    ProfileFragmentnew.app_bar_layout.setExpanded(true);
                                }
                                searchEdit.setVisibility(View.GONE);
                                rvNotification.setVisibility(View.GONE);
                            }
                            // A new adapter is built on every first-page load; row clicks go
                            // through openProfileFragment with the ids the adapter passes.
                            profileAdapter = new ProfileYouAskedAdapter(actionCode, postModelArrayList, parentActivity, rvNotification, new ProfileYouAskedAdapter.ChangeFragmnent() {
                                @Override
                                public void onChange(String doppleId, String postId) {
                                    openProfileFragment(doppleId, postId);
                                }
                            });
                            // total_pages arrives as a string, for example "3" becomes 3; if
                            // parsing fails, totalPages keeps its previous value, which is 0 on a
                            // first load, and load-more never requests anything.
                            try {
                                LogM.e("totalpage", "=>" + response.body()
                                        .getData().getTotal_pages());
                                totalPages = Integer.parseInt(response.body()
                                        .getData().getTotal_pages());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            profileAdapter.setOnLoadMoreListener(new OnLoadMoreListener() {
                                @Override
                                public void onLoadMore() {
                                    // Loading more happens only when there are at least two pages
                                    // and currentPage is still below totalPages. For example, with
                                    // totalPages = 3, the calls raise currentPage to 2 and then 3,
                                    // and after that nothing more is requested.
                                    if (totalPages == 0 || totalPages <= 1 || totalPages <= currentPage) {

                                    } else {
                                        LogM.e("totalpage", "=>LoadMore" + totalPages + "- " + currentPage);
                                        loadMorecallYouAskedResponse();
                                    }
                                }

                                @Override
                                public void noDataAvailable() {

                                }
                            });
                            // Attaching the adapter last means the list appears only after the
                            // data, page count and listener are all in place.
                            rvNotification.setAdapter(profileAdapter);
                        }
                    }

                    @Override
                    public void onFailure(Call<NotificationYouAskedModel> call,
                                          Throwable t) {
                        // Clears the dialog and the refresh spinner; the alert needs getString, so
                        // it is shown only while the fragment is still attached.
                        LogM.e("errrrrrr" + t.toString());
                        progressUtils.dismissProgressDialog();
                        if (ProfileFragmentnew.swipeContainer != null && ProfileFragmentnew.swipeContainer.isRefreshing())
                            ProfileFragmentnew.swipeContainer.setRefreshing(false);
                        if (isAdded()) {
                            AlertUtils
                                    .showSimpleAlert(
                                            parentActivity,
                                            true,
                                            "Error",
                                            getString(R.string.response_error));
                        }
                    }
                });
    }

    /**
     * Requests page currentPage + 1 and appends the result to the adapter's list; profileAdapter
     * must already exist, which holds when this is reached from the load-more listener.
     */
    public void loadMorecallYouAskedResponse() {
        // The page number is raised before the request; onFailure lowers it again, so the next
        // attempt asks for the same page.
        currentPage++;
        // A null entry is added at the end and announced with notifyItemInserted at the last
        // index; both callbacks remove it before the list is redrawn.
        profileAdapter.getList().add(null);
        profileAdapter.notifyItemInserted(profileAdapter.getList().size() - 1);
        String authentication_token = Pref.getValue(parentActivity,
                "auth_token", "");
        HashMap<String, String> map = new HashMap<>();
        map.put("authentication_token", authentication_token);
        map.put("is_follower_questions", "false");
        map.put("page", "" + currentPage);
        map.put("per_page", "");

        ApiClient.getClient().youAsked(map)
                .enqueue(new Callback<NotificationYouAskedModel>() {
                    @Override
                    public void onResponse(
                            Call<NotificationYouAskedModel> call,
                            Response<NotificationYouAskedModel> response) {
                        // remove(null) drops the first null in the list, which is the placeholder
                        // added before the request.
                        profileAdapter.getList().remove(null);
                        // Unlike the first page, a "deleted user" message does not change the flag
                        // passed to isValidResp.
                        if (isValidResp(response, true)) {
                            // The same owner-or-follower filter as the first page, but rows are
                            // appended to the adapter's list instead of replacing it.
                            if (userId
                                    .equals(Pref
                                            .getValue(
                                                    parentActivity,
                                                    "user_id",
                                                    "0"))) {
                                profileAdapter.getList().addAll(response.body()
                                        .getData().getNotifications());
                            } else {
                                for (int i = 0; i < response.body().getData()
                                        .getNotifications().size(); i++) {
                                    if (response
                                            .body()
                                            .getData()
                                            .getNotifications()
                                            .get(i)
                                            .getQuestion()
                                            .getFollower_id()
                                            .equals(userId)) {
                                        profileAdapter.getList().add(response.body()
                                                .getData().getNotifications()
                                                .get(i));

                                    }
                                }
                            }
                            // This log prints the size of postModelArrayList, not of the adapter's
                            // list.
                            LogM.e("totalpage", "=>LoadMore" + postModelArrayList.size() + "- " + currentPage);
                            profileAdapter.notifyDataSetChanged();
                            // setLoaded is reached after any response. Load-more pages
                            // are appended to the adapter's list instead of replacing it.
                            profileAdapter.setLoaded();
                        } else {
                            // An invalid response still redraws the list and releases the
                            // adapter's loading state; currentPage is not lowered here, unlike in
                            // onFailure.
                            profileAdapter.notifyDataSetChanged();
                            profileAdapter.setLoaded();
                        }
                    }

                    @Override
                    public void onFailure(Call<NotificationYouAskedModel> call,
                                          Throwable t) {
                        LogM.e("errrrrrr" + t.toString());
                        // Unlike the first page, this request never shows the dialog, so
                        // dismissing it here only matters if another call left one open.
                        progressUtils.dismissProgressDialog();
                        currentPage--;
                        profileAdapter.getList().remove(null);
                        profileAdapter.notifyDataSetChanged();
                        profileAdapter.setLoaded();
                        if (isAdded()) {
                            AlertUtils
                                    .showSimpleAlert(
                                            parentActivity,
                                            true,
                                            "Error",
                                            getString(R.string.response_error));
                        }
                    }
                });
    }

    /**
     * Opens ProfileFragmentnew for the given ids in R.id.container; adding the transaction to the
     * back stack lets Back return to this list.
     */
    void openProfileFragment(String userId, String questionId) {
        ProfileFragmentnew newFragment = ProfileFragmentnew.newInstance(userId, questionId);
        FragmentTransaction transaction = parentActivity.getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.container, newFragment);
        transaction.addToBackStack(null);
        transaction.commit();
    }


    /**
     * Sends flag "answered_tab_notify" with notification_id "0" and the stored token; it is
     * triggered each time the tab becomes visible.
     */
    public void NotificationReadAPI() {
        final HashMap<String, String> map = new HashMap<>();
        map.put("flag", "answered_tab_notify");
        map.put("notification_id", "0");
        String authentication_token = Pref.getValue(parentActivity, "auth_token", "");
        ApiClient.getClient().update_read_notifications(authentication_token, map).enqueue(new Callback<CommonResponse>() {
            @Override
            public void onResponse(Call<CommonResponse> call, Response<CommonResponse> response) {
                LogM.v("response " + response);
                // A running pull-to-refresh spinner is cleared on both success and failure.
                if (ProfileFragmentnew.swipeContainer != null && ProfileFragmentnew.swipeContainer.isRefreshing())
                    ProfileFragmentnew.swipeContainer.setRefreshing(false);
                if (response.isSuccessful()) {
                    // Hides the indicator on tab index 3 of the profile tab layout only when the
                    // response is successful.
                    ProfileFragmentnew.tabLayoutProfile.getIndicatorTabAt(3).setIndicatorVisible(false);
                }

            }

            @Override
            public void onFailure(Call<CommonResponse> call, Throwable t) {
                LogM.e("errrrrrr" + t.toString());
                if (ProfileFragmentnew.swipeContainer != null && ProfileFragmentnew.swipeContainer.isRefreshing())
                    ProfileFragmentnew.swipeContainer.setRefreshing(false);
            }
        });
    }
}
