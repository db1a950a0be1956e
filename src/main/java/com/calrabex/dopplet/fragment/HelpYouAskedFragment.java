/*
 * Shows the questions tied to one profile user, loaded from the "you asked" endpoint, filtered by
 * a search box and extended page by page. callYouAskedResponse fetches page 1, keeps only items
 * whose question's follower_id or user_id equals userId, and builds a new ProfileYouAskedAdapter.
 * That adapter's load-more listener calls loadMorecallYouAskedResponse, and the two methods share
 * currentPage and totalPages to decide whether another page exists. Every first-page response is
 * followed by NotificationReadAPI. While the view exists, a broadcast receiver updates one item's
 * viewer count, favourite flag and ratings in place.
 */
package com.calrabex.dopplet.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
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
import com.calrabex.dopplet.adapter.HomeFragmentAdapter;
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

public class HelpYouAskedFragment extends BaseFragment {
    /**
     * Copied from param1 in onCreate; it is the id each question's follower_id and user_id are
     * matched against, and on load-more it is compared with the stored "user_id" to detect the
     * user's own profile.
     */
    private String  userId;
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private        String mParam1;
    private        String mParam2;
    private View rootview;
    EditText edtSearch;
    LinearLayout llNoData;
    TextView txtprofile_list_no_data_1, txtprofile_list_no_data_2;
    private RecyclerView                rvNotification;
    ProfileYouAskedAdapter youAskedAdapter;
    /**
     * Serves both as the only broadcast action the receiver accepts and as the first argument
     * passed to every ProfileYouAskedAdapter built here.
     */
    private String actionCode = "noti_you_asked";
    private String                    userName;
    /**
     * Cleared and refilled on each page-1 load, then handed to the newly built adapter.
     */
    private        ArrayList<PostModel>      postModelArrayList = new ArrayList<>();
    boolean isLoading = false;
    /**
     * Holds the last page number requested; it is reset to 1 by a valid first-page response and
     * rolled back by one when a load-more call fails.
     */
    int currentPage = 0;
    /**
     * Stays 0 until the first response parses total_pages, and load-more never fires while it is 0
     * or 1.
     */
    int totalPages = 0;
    /**
     * param1 becomes userId and param2 becomes userName when onCreate reads the arguments.
     */
    public static HelpYouAskedFragment newInstance(String param1, String param2) {
        HelpYouAskedFragment fragment = new HelpYouAskedFragment();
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
            userId = mParam1;
            userName = mParam2;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootview = inflater.inflate(R.layout.fragment_profile_you_asked, container, false);
        // Must run before callYouAskedResponse, because the response callback uses the views that
        // initView looks up.
        initView();

        callYouAskedResponse();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(actionCode);
        // Registered on the host activity while this fragment's view exists and removed in
        // onDestroyView.
        parentActivity.registerReceiver(receiver, intentFilter);
        return rootview;
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered; onDestroy repeats the call, so that second attempt normally ends in this
        // catch.
        try {
            parentActivity.unregisterReceiver(receiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (receiver != null) {
            try {
                parentActivity.unregisterReceiver(receiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Does nothing until a page-1 response has created youAskedAdapter.
            if (intent.getAction()
                    .equals(
                            actionCode) && youAskedAdapter != null) {
                String id = intent.getStringExtra("id");
                String is_favourite = intent.getStringExtra("favorite_flag");
                // Missing int extras read as 0, so a broadcast without ratings resets them to 0
                // below.
                int average_ratings = intent.getIntExtra("average_ratings", 0);
                int ratings_count = intent.getIntExtra("ratings_count", 0);
                int mRatings = intent.getIntExtra("my_rating", 0);
                List<PostModel> list = youAskedAdapter.getList();
                // The loop does not stop at the first match, so every item with the same id
                // receives the update.
                for (int m = 0; m < list.size(); m++) {
                    try {
                        // A load-more placeholder is a null entry; getId on it throws, and the
                        // per-item catch skips that entry.
                        PostModel tempModel = list.get(m);
                        if (tempModel.getId()
                                .equals(id)) {
                            QuestionModel question = tempModel.getQuestion();
                            // The viewer count is stored as a string and rises by one on every
                            // matching broadcast, so "7" becomes "8". A non-numeric value throws
                            // NumberFormatException, and the outer catch then skips the rest of
                            // this item's update.
                            question.setNumber_of_viewers("" + (Integer.parseInt(question.getNumber_of_viewers()) + 1));
                            youAskedAdapter.notifyItemChanged(m);
                            // The favourite flag changes only when the extra is present: "0" maps
                            // to "false" and any other value maps to "true".
                            if (is_favourite != null) {
                                if (is_favourite.equals("0")) {
                                    tempModel.setIs_favourite("false");
                                } else {
                                    tempModel.setIs_favourite("true");
                                }
                                youAskedAdapter.notifyItemChanged(m);
                            }
                            try {
                                // Ratings are always overwritten, taking the 0 defaults when the
                                // extras are absent.
                                tempModel.setMy_ratings(mRatings);
                                tempModel.setAverage_ratings(average_ratings);
                                tempModel.setRatings_count(ratings_count);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            youAskedAdapter.notifyItemChanged(m);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    };
    private void initView() {
        edtSearch = (EditText) rootview.findViewById(R.id.edt_search);
        llNoData = (LinearLayout) rootview.findViewById(R.id.llNoData);
        txtprofile_list_no_data_1 = (TextView) rootview.findViewById(R.id.txt_profile_list_no_data_1);
        txtprofile_list_no_data_2 = (TextView) rootview.findViewById(R.id.txt_profile_list_no_data_2);
        rvNotification = (RecyclerView) rootview.findViewById(R.id.recycler_view_noti_tab2);
        rvNotification.setLayoutManager(new LinearLayoutManager(parentActivity));
        // Acts as an interim adapter with a null list until the first valid response installs
        // youAskedAdapter.
        rvNotification.setAdapter(new HomeFragmentAdapter(null, parentActivity));

        edtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Text typed before the first response arrives is not applied to the list.
                if (youAskedAdapter != null) {
                    youAskedAdapter.filter(s.toString());
                }

            }
        });

        // Without a userName, the first no-data line keeps its text from the layout.
        if (userName != null) {
            txtprofile_list_no_data_1.setText(getResources().getString(R.string.no_data_people_profile_3_a) + " " +
                    userName + " "
                    + getResources().getString(R.string.no_data_people_profile_3_b));
        }
        SpannableString ss = new SpannableString(getResources().getString(R.string.no_data_people_profile_3_c));
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
            }

            @Override
            public void onClick(View widget) {

            }
        };
        // Characters 9 up to 24 (end exclusive) of the resource string receive the click span and
        // the app colour, so the string must be at least 24 characters long or setSpan throws.
        ss.setSpan(clickableSpan, 9, 24, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.app_color)),
                9, 24, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        txtprofile_list_no_data_2.setText(ss);
        // LinkMovementMethod is what sends touches to the ClickableSpan; without it the span would
        // not react.
        txtprofile_list_no_data_2.setMovementMethod(LinkMovementMethod.getInstance());
        // A transparent highlight stops the tapped span from flashing a background colour.
        txtprofile_list_no_data_2.setHighlightColor(getResources().getColor(android.R.color.transparent));
    }

    /**
     * Always requests page 1 and rebuilds both the list and the adapter from scratch. currentPage
     * is set back to 1 on a valid response.
     */
    public void callYouAskedResponse() {
        // The dialog appears only when the parent's swipe container exists and is not already
        // refreshing, so pull-to-refresh shows its own spinner instead. When swipeContainer is
        // null, no dialog is shown.
        if (!parentActivity.isFinishing() &&
                HelpProfileFragment.swipeContainer != null && !HelpProfileFragment.swipeContainer
                .isRefreshing()) {
            progressUtils.showProgressDialog("Please wait...");
        }
        String authToken = Pref.getValue(parentActivity, "auth_token", "");
        HashMap<String, String> params = new HashMap<>();
        params.put("authentication_token", authToken);
        params.put("is_follower_questions", "false");
        // Always requests page 1, with per_page sent as an empty string.
        params.put("page", "1");
        params.put("per_page", "");
        ApiClient.getClient()
                .youAsked(params)
                .enqueue(new Callback<NotificationYouAskedModel>() {
                    @Override
                    public void onResponse(Call<NotificationYouAskedModel> call, Response<NotificationYouAskedModel>
                            response) {
                        progressUtils.dismissProgressDialog();
                        // Stops the parent's pull-to-refresh spinner so a refresh-triggered reload
                        // ends visibly.
                        if (HelpProfileFragment.swipeContainer != null && HelpProfileFragment.swipeContainer
                                .isRefreshing()) {
                            HelpProfileFragment.swipeContainer.setRefreshing(false);
                        }
                        // An invalid response leaves the list and the adapter as they were, but
                        // NotificationReadAPI below still runs.
                        if (isValidResp(response, true)) {
                            postModelArrayList.clear();
                            currentPage = 1;
                            for (int k = 0; k < response.body()
                                    .getData()
                                    .getNotifications()
                                    .size(); k++) {

                                // follower_id is tested first and user_id only if it differs, so
                                // an item matching both is added once.
                                if (response.body()
                                        .getData()
                                        .getNotifications()
                                        .get(k)
                                        .getQuestion()
                                        .getFollower_id()
                                        .equals(userId)) {
                                    postModelArrayList.add(response.body()
                                            .getData()
                                            .getNotifications()
                                            .get(k));
                                } else if (response.body()
                                        .getData()
                                        .getNotifications()
                                        .get(k)
                                        .getQuestion()
                                        .getUser_id()
                                        .equals(userId)) {
                                    postModelArrayList.add(response.body()
                                            .getData()
                                            .getNotifications()
                                            .get(k));
                                }
                            }

                            // With no matching items, the no-data panel replaces the search box
                            // and the list, and the parent profile's app bar is expanded so the
                            // panel is visible.
                            if (postModelArrayList.size() > 0) {
                                llNoData.setVisibility(View.GONE);
                                edtSearch.setVisibility(View.VISIBLE);
                                rvNotification.setVisibility(View.VISIBLE);
                            } else {
                                llNoData.setVisibility(View.VISIBLE);
                                if (ProfileFragmentnew.app_bar_layout != null) {
                                    ProfileFragmentnew.app_bar_layout.setExpanded(true);
                                }
                                edtSearch.setVisibility(View.GONE);
                                rvNotification.setVisibility(View.GONE);
                            }
                            // A fresh adapter is built on every valid response, and from then on
                            // the receiver and the search box work against it.
                            youAskedAdapter = new ProfileYouAskedAdapter(actionCode, postModelArrayList,
                                    parentActivity, rvNotification,
                                    new ProfileYouAskedAdapter.ChangeFragmnent() {

                                        @Override
                                        public void onChange(String is_follower_id, String userNames) {
                                            openProfile(is_follower_id, userNames);

                                        }
                                    });

                            try {
                                LogM.e("totalpage", "=>" + response.body().getData().getTotal_pages());
                                // If total_pages fails to parse, totalPages keeps its previous
                                // value, which is 0 on the first load.
                                totalPages = Integer.parseInt(response.body().getData().getTotal_pages());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            youAskedAdapter.setOnLoadMoreListener(new OnLoadMoreListener() {
                                @Override
                                public void onLoadMore() {

                                    // For example, with totalPages 3, page 2 loads when
                                    // currentPage is 1 and page 3 loads when it is 2; once
                                    // currentPage reaches 3, nothing further is requested.
                                    if (totalPages != 0 && totalPages > 1 && totalPages >
                                            currentPage) {
                                        LogM.e("totalpage",
                                                "=>LoadMore" + totalPages + "- " + currentPage);

                                        loadMorecallYouAskedResponse();
                                    }
                                }

                                @Override
                                public void noDataAvailable() {

                                }
                            });
                            rvNotification.setAdapter(youAskedAdapter);

                        }
                        // Runs after every response, valid or not, but not after a network
                        // failure.
                        NotificationReadAPI();
                    }

                    @Override
                    public void onFailure(Call<NotificationYouAskedModel> call, Throwable t) {
                        LogM.e("errrrrrr" + t.toString());
                        progressUtils.dismissProgressDialog();
                        if (HelpProfileFragment.swipeContainer != null && HelpProfileFragment.swipeContainer
                                .isRefreshing()) {
                            HelpProfileFragment.swipeContainer.setRefreshing(false);
                        }
                        // The isAdded check protects getString, which needs the fragment to be
                        // attached.
                        if (isAdded()) {
                            AlertUtils.showSimpleAlert(parentActivity, true, "Error", getString(R.string
                                    .response_error));
                        }
                    }
                });
    }


    /**
     * Requires youAskedAdapter to exist; the method is called only from the listener set up in
     * callYouAskedResponse.
     */
    public void loadMorecallYouAskedResponse() {
        // currentPage is the last page requested; a valid page 1 response sets it to 1. It is
        // incremented before the request and used as the page number.
        currentPage++;
        // A null placeholder is appended at the end and announced at its position. Each callback
        // path removes it with remove(null), which drops the first null in the list.
        youAskedAdapter.getList()
                .add(null);
        youAskedAdapter.notifyItemInserted(youAskedAdapter.getList().size() - 1);
        String authToken = Pref.getValue(parentActivity, "auth_token", "");
        HashMap<String, String> params = new HashMap<>();
        params.put("authentication_token", authToken);
        params.put("is_follower_questions", "false");
        params.put("page", "" + currentPage);
        params.put("per_page", "");
        ApiClient.getClient()
                .youAsked(params)
                .enqueue(new Callback<NotificationYouAskedModel>() {
                    @Override
                    public void onResponse(Call<NotificationYouAskedModel> call, Response<NotificationYouAskedModel>
                            response) {
                        youAskedAdapter.getList()
                                .remove(null);
                        if (isValidResp(response, true)) {
                            // On the user's own profile (userId equals the stored "user_id"), the
                            // whole page is appended. Otherwise follower_id and user_id matches are
                            // kept, as in the first load.
                            if (userId.equals(Pref.getValue(parentActivity, "user_id", "0"))) {
                                youAskedAdapter.getList()
                                        .addAll(response.body()
                                                .getData()
                                                .getNotifications());
                            } else {
                                for (int k = 0; k < response.body()
                                        .getData()
                                        .getNotifications()
                                        .size(); k++) {
                                    // An item is appended when either id equals userId, which
                                    // matches the page-1 filter.
                                    if (response.body()
                                            .getData()
                                            .getNotifications()
                                            .get(k)
                                            .getQuestion()
                                            .getFollower_id()
                                            .equals(userId) || response.body()
                                            .getData()
                                            .getNotifications()
                                            .get(k)
                                            .getQuestion()
                                            .getUser_id()
                                            .equals(userId)) {
                                        youAskedAdapter.getList()
                                                .add(response.body()
                                                        .getData()
                                                        .getNotifications()
                                                        .get(k));
                                    }
                                }
                            }
                            LogM.e("totalpage",
                                    "=>LoadMore" + postModelArrayList.size() + "- " + currentPage);

                            // A full refresh is used because both the removed placeholder and any
                            // number of appended rows change positions.
                            youAskedAdapter.notifyDataSetChanged();
                            // Re-arms the adapter so onLoadMore can fire again.
                            youAskedAdapter.setLoaded();

                        } else {
                            // Rolling back makes the next load-more request the same page again;
                            // for example, currentPage goes from 1 to 2 for the request and
                            // returns to 1 here.
                            currentPage--;
                            youAskedAdapter.notifyDataSetChanged();
                            youAskedAdapter.setLoaded();
                        }
                    }

                    @Override
                    public void onFailure(Call<NotificationYouAskedModel> call, Throwable t) {
                        LogM.e("errrrrrr" + t.toString());
                        progressUtils.dismissProgressDialog();
                        youAskedAdapter.getList()
                                .remove(null);
                        // Undoes the increment made before the request, so the failed page is
                        // retried on the next load-more.
                        currentPage--;
                        youAskedAdapter.notifyDataSetChanged();
                        // Re-arms load-more even after a failure, so scrolling can trigger a
                        // retry.
                        youAskedAdapter.setLoaded();
                        if (isAdded()) {
                            AlertUtils.showSimpleAlert(parentActivity, true, "Error", getString(R.string
                                    .response_error));
                        }
                    }
                });
    }

    /**
     * Swaps the container's content for the tapped user's profile and adds the transaction to the
     * back stack, so Back returns to this list.
     */
    void openProfile(String is_follower_id, String userNames) {
        ProfileFragmentnew profileFragmentnew = ProfileFragmentnew.newInstance(is_follower_id,
                userNames);
        FragmentManager fragmentManager = parentActivity.getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.container, profileFragmentnew);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }

    /**
     * Sends a read-marker request with flag "answered_tab_notify" and notification_id "0", using
     * the token in the Authorization position. The response is only logged, and its progress
     * dialog is dismissed on success or failure.
     */
    public void NotificationReadAPI() {
        progressUtils.showProgressDialog("Please wait...");
        HashMap<String, String> params = new HashMap<>();
        params.put("flag", "answered_tab_notify");
        params.put("notification_id", "0");

        String auth_token = Pref.getValue(parentActivity, "auth_token", "");

        ApiClient.getClient()
                .update_read_notifications(auth_token, params)
                .enqueue(new Callback<CommonResponse>() {
                    @Override
                    public void onResponse(Call<CommonResponse> call, Response<CommonResponse> response) {
                        LogM.v("response " + response);
                        progressUtils.dismissProgressDialog();
                    }

                    @Override
                    public void onFailure(Call<CommonResponse> call, Throwable t) {
                        LogM.e("errrrrrr" + t.toString());
                        progressUtils.dismissProgressDialog();
                    }
                });
    }


}
