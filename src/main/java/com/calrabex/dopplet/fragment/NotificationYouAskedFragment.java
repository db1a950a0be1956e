/*
 * Shows the user's "you asked" notifications in a RecyclerView, with pull-to-refresh, paged
 * loading, a live search box and in-place updates from broadcasts. onCreateView inflates the
 * layout, wires the views in initView, requests page 1 and registers the broadcast receiver that
 * onDestroyView unregisters. The normal list and the search results each keep their own adapter,
 * list and page counters. Typing swaps the search adapter in, and clearing the box puts the normal
 * adapter back. Each load-more adds a null row while a page is in flight and removes it when the
 * response or failure arrives, and each response to a page-1 request for the normal list is
 * followed by a mark-as-read request.
 */
package com.calrabex.dopplet.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.calrabex.dopplet.API.ApiClient;
import com.calrabex.dopplet.API.OnLoadMoreListener;
import com.calrabex.dopplet.R;
import com.calrabex.dopplet.activity.ProfileActivityNew;
import com.calrabex.dopplet.adapter.HomeFragmentAdapter;
import com.calrabex.dopplet.adapter.NotificationYouAskedAdapter;
import com.calrabex.dopplet.model.PostModel;
import com.calrabex.dopplet.responseModel.CommonResponse;
import com.calrabex.dopplet.responseModel.NotificationYouAskedModel;
import com.calrabex.dopplet.responseModel.SearchYouAskedNotificationResponse;
import com.calrabex.dopplet.utils.AlertUtils;
import com.calrabex.dopplet.utils.LogM;
import com.calrabex.dopplet.utils.Pref;
import com.calrabex.dopplet.utils.SwipeHelper;
import com.google.android.gms.internal.zzagz;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NotificationYouAskedFragment extends BaseFragment {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    EditText searchEditText;
    ProgressBar progressBar;
    NotificationYouAskedAdapter notiAdapter, notiSearchAdapter;
    private ArrayList<PostModel> notiList, notiSearchList;
    private RecyclerView rvNotification;
    private SwipeRefreshLayout swipeContainer;
    private String mParam1;
    private String mParam2;
    private View rootview;
    private SwipeHelper swipeHelper;
    /**
     * Serves as the broadcast action the receiver listens for and is also handed to every adapter
     * this fragment builds.
     */
    private String actionCode = "noti_you_asked";
    /**
     * Page counters are 0 until a load starts and 1-based after. The total-page fields keep their
     * previous value whenever the server's total_pages fails to parse.
     */
    int currentPage = 0, totalPages = 0, currentSearchPage = 0, totalSearchPages = 0;

    public NotificationYouAskedFragment() {
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment NotificationYouAskedFragment.
     */
    public static NotificationYouAskedFragment newInstance(String param1, String param2) {
        // Both strings go into the argument bundle, which onCreate reads back into mParam1 and
        // mParam2.
        NotificationYouAskedFragment fragment = new NotificationYouAskedFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are null when the fragment is built with the no-argument constructor instead
        // of newInstance, and the two params then stay null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootview = inflater.inflate(R.layout.fragment_notification_you_asked, container,
                false);
        // initView must run first, because callYouAskedResponse reads
        // swipeContainer.isRefreshing() at once and its callbacks use rvNotification.
        initView();
        callYouAskedResponse();
        IntentFilter filter = new IntentFilter();
        filter.addAction(actionCode);
        // One registration per created view, matched by the unregister in onDestroyView, so
        // recreating the view does not stack receivers.
        parentActivity.registerReceiver(receiver, filter);
        return rootview;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (receiver != null) {
            // The try keeps onDestroyView from throwing if the receiver is not registered with the
            // activity at this point.
            try {
                parentActivity.unregisterReceiver(receiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void initView() {
        searchEditText = (EditText) rootview.findViewById(R.id.edt_search);
        rvNotification = (RecyclerView) rootview.findViewById(R.id.recycler_view_noti_tab2);
        rvNotification.setLayoutManager(new LinearLayoutManager(parentActivity));
        // Gives the RecyclerView an adapter with a null list before the first page arrives and
        // callYouAskedResponse installs the real one.
        rvNotification.setAdapter(new HomeFragmentAdapter(null, parentActivity));
        progressBar = (ProgressBar) rootview.findViewById(R.id.progress_api);
        final ImageView clear_edt = (ImageView) rootview.findViewById(R.id.clear_edt);
        clear_edt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchEditText.setText("");
            }
        });
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0) {
                    clear_edt.setVisibility(View.VISIBLE);
                } else {
                    clear_edt.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every edit, so each keystroke with non-empty text starts a fresh
                // page-1 search. Pull-to-refresh is disabled meanwhile because it would reload the
                // normal list, not the search.
                if (s.toString().length() > 0) {
                    callSearchYouAskedResponse(s.toString());
                    swipeContainer.setEnabled(false);
                } else {
                    swipeContainer.setEnabled(true);
                    // If page 1 of the normal list has not arrived yet, notiAdapter is null and
                    // whatever adapter is showing stays in place.
                    if (notiAdapter != null) {
                        rvNotification.setLayoutManager(new LinearLayoutManager(getActivity()));
                        rvNotification.setAdapter(notiAdapter);
                    }
                }
            }
        });

        swipeContainer = (SwipeRefreshLayout) rootview.findViewById(R.id.swipeContainer);
        swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                callYouAskedResponse();
            }
        });

        swipeContainer.setColorSchemeResources(R.color.app_color, R.color.app_color, R.color.app_color, R.color.app_color);

    }

    //callYouAskedResponse
    public void callYouAskedResponse() {
        // Refresh resets to page 1 and the response builds a new adapter, so pages appended by
        // load-more are dropped.
        currentPage = 1;
        // During a pull-to-refresh the SwipeRefreshLayout spinner is already showing, so the
        // dialog is shown only for the initial load.
        if (!parentActivity.isFinishing() && !swipeContainer.isRefreshing())
            progressUtils.showProgressDialog("Please wait...");
        String authToken = Pref.getValue(parentActivity, "auth_token", "");
        HashMap<String, String> youAskedReq = new HashMap<>();
        youAskedReq.put("authentication_token", authToken);
        youAskedReq.put("is_follower_questions", "false");
        youAskedReq.put("page", "1");
        youAskedReq.put("per_page", "");
        ApiClient.getClient().youAsked(youAskedReq).enqueue(new Callback<NotificationYouAskedModel>() {
            @Override
            public void onResponse(Call<NotificationYouAskedModel> call, Response<NotificationYouAskedModel> response) {
                progressUtils.dismissProgressDialog();
                if (swipeContainer.isRefreshing()) {
                    swipeContainer.setRefreshing(false);
                }
                // Only a valid response replaces the list. On an invalid one the existing adapter
                // and pages stay, but the spinner and dialog are still cleared.
                if (isValidResp(response, true)) {
                    try {
                        LogM.e("totalpage", "=>" + response.body().getData().getTotal_pages());
                        // total_pages comes back as a string. If parsing throws, the catch keeps
                        // the old totalPages, which is 0 on the first load and so blocks
                        // load-more.
                        totalPages = Integer.parseInt(response.body().getData().getTotal_pages());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    notiList = response.body().getData().getNotifications();
                    // A new adapter is built for each page-1 response. The receiver and the
                    // load-more methods always work through the current notiAdapter field, so they
                    // follow this latest list.
                    notiAdapter = new NotificationYouAskedAdapter(actionCode, notiList, parentActivity, rvNotification, new NotificationYouAskedAdapter.ChangeFragmnent() {
                        @Override
                        public void onChange(String user_id, String username) {
                            openProfile(user_id, username);
                        }
                    });
                    notiAdapter.setOnLoadMoreListener(new OnLoadMoreListener() {
                        @Override
                        public void onLoadMore() {
                            // Example: with totalPages 3, scrolling loads page 2, then page 3. At
                            // currentPage 3 the check fails and no more requests go out. With
                            // totalPages 0 or 1 nothing loads.
                            if (totalPages != 0 && totalPages > 1 && totalPages > currentPage) {
                                loadMorecallYouAskedResponse();
                            }
                        }

                        @Override
                        public void noDataAvailable() {

                        }
                    });
                    rvNotification.setAdapter(notiAdapter);
                }
                // Sent after every response, valid or not, but not when the request fails.
                NotificationReadAPI();
            }

            @Override
            public void onFailure(Call<NotificationYouAskedModel> call, Throwable t) {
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

    //Load More callYouAskedResponse
    public void loadMorecallYouAskedResponse() {
        // The page is advanced before the request. onFailure steps it back, so the next scroll
        // asks for the same page again.
        currentPage = currentPage + 1;
        // The null entry is the loading row at the end of the list. List.remove(null) later
        // removes the first null it finds.
        notiAdapter.getList().add(null);
        notiAdapter.notifyItemInserted(notiAdapter.getList().size() - 1);
        String authToken = Pref.getValue(parentActivity, "auth_token", "");
        HashMap<String, String> youAskedReq = new HashMap<>();
        youAskedReq.put("authentication_token", authToken);
        youAskedReq.put("is_follower_questions", "false");
        youAskedReq.put("page", "" + currentPage);
        youAskedReq.put("per_page", "");
        ApiClient.getClient().youAsked(youAskedReq).enqueue(new Callback<NotificationYouAskedModel>() {
            @Override
            public void onResponse(Call<NotificationYouAskedModel> call, Response<NotificationYouAskedModel> response) {
                // The loading row is removed before new items are appended, so the new page
                // follows the last real item.
                notiAdapter.getList().remove(null);
                if (isValidResp(response, true)) {
                    // New items are appended to the adapter's own list; setLoaded follows every
                    // response.
                    notiAdapter.getList().addAll(response.body().getData().getNotifications());
                    LogM.e("totalpage", "=>LoadMore" + notiAdapter.getList().size() + "- " + currentPage);
                }
                notiAdapter.notifyDataSetChanged();
                notiAdapter.setLoaded();
            }

            @Override
            public void onFailure(Call<NotificationYouAskedModel> call, Throwable t) {
                LogM.e("errrrrrr" + t.toString());
                // Dismisses the shared progress dialog in case it is still up from another
                // request.
                progressUtils.dismissProgressDialog();
                notiAdapter.getList().remove(null);
                notiAdapter.notifyDataSetChanged();
                notiAdapter.setLoaded();
                currentPage = currentPage - 1;
                if (isAdded())
                    AlertUtils.showSimpleAlert(parentActivity, true, "Error", getString(R.string.response_error));
            }
        });
    }

    //Progress
    public void loadProgress() {
        // Unlike the dialog used for the normal list, searches show only the inline progress bar.
        // loadProgress and dismissProgress set its visibility through zzagz.runOnUiThread.
        zzagz.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progressBar.setVisibility(View.VISIBLE);
            }
        });
    }

    public void dismissProgress() {
        zzagz.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progressBar.setVisibility(View.GONE);
            }
        });
    }

    //callSearchYouAskedResponse
    public void callSearchYouAskedResponse(final String searchTxt) {
        // Each search starts its own paging at 1, separate from currentPage, so the normal list
        // keeps its position for when the box is cleared.
        currentSearchPage = 1;
        loadProgress();
        String authToken = Pref.getValue(parentActivity, "auth_token", "");
        HashMap<String, String> youAskedReq = new HashMap<>();
        youAskedReq.put("search_text", searchTxt);
        youAskedReq.put("page", "1");
        youAskedReq.put("per_page", "");
        ApiClient.getClient().search_youasked_notification(authToken, youAskedReq).enqueue(new Callback<SearchYouAskedNotificationResponse>() {
            @Override
            public void onResponse(Call<SearchYouAskedNotificationResponse> call, Response<SearchYouAskedNotificationResponse> response) {
                // Drops responses whose text no longer matches the box. Example: typing "ab" sends
                // requests for "a" and "ab". If "a" answers after the box reads "ab", it is
                // ignored and the bar stays up for the "ab" request.
                if (!searchTxt.equals(searchEditText.getText().toString())) {
                    // If the box was emptied meanwhile, no current search will hide the bar, so it
                    // is hidden here.
                    if (searchEditText.length() == 0)
                        dismissProgress();
                    return;
                }
                dismissProgress();
                if (isValidResp(response, true)) {
                    try {
                        // The progress bar is hidden for every response to the current text and
                        // on failure.
                        dismissProgress();
                        LogM.e("totalpage", "=>" + response.body().getData().getTotal_pages());
                        totalSearchPages = Integer.parseInt("" + response.body().getData().getTotal_pages());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    notiSearchList = response.body().getData().getNotifications();
                    // Replaces any earlier search adapter. The load-more listener captures
                    // searchTxt, so later pages are fetched for the same text the first page used.
                    notiSearchAdapter = new NotificationYouAskedAdapter(actionCode, notiSearchList, parentActivity, rvNotification, new NotificationYouAskedAdapter.ChangeFragmnent() {
                        @Override
                        public void onChange(String user_id, String username) {
                            openProfile(user_id, username);
                        }
                    });
                    notiSearchAdapter.setOnLoadMoreListener(new OnLoadMoreListener() {
                        @Override
                        public void onLoadMore() {
                            // Example: totalSearchPages 2 allows one extra request, for page 2.
                            // Because the total must exceed 1, a value of 0 left by a failed parse
                            // also blocks loading.
                            if (totalSearchPages > 1 && totalSearchPages > currentSearchPage) {
                                loadMoreSearchYouAskedResponse(searchTxt);
                            }
                        }

                        @Override
                        public void noDataAvailable() {

                        }
                    });
                    rvNotification.setAdapter(notiSearchAdapter);
                }
            }

            @Override
            public void onFailure(Call<SearchYouAskedNotificationResponse> call, Throwable t) {
                LogM.e("errrrrrr" + t.toString());
                dismissProgress();
                if (isAdded())
                    AlertUtils.showSimpleAlert(parentActivity, true, "Error", getString(R.string.response_error));
            }
        });
    }

    //Load More callSearchYouAskedResponse
    public void loadMoreSearchYouAskedResponse(final String searchTxt) {
        // Same loading-row pattern as the normal list: advance the page, append a null row and
        // announce its insertion at the last index.
        currentSearchPage = currentSearchPage + 1;
        notiSearchAdapter.getList().add(null);
        notiSearchAdapter.notifyItemInserted(notiSearchAdapter.getList().size() - 1);
        String authToken = Pref.getValue(parentActivity, "auth_token", "");
        HashMap<String, String> youAskedReq = new HashMap<>();
        youAskedReq.put("search_text", searchTxt);
        youAskedReq.put("page", "" + currentSearchPage);
        youAskedReq.put("per_page", "");
        ApiClient.getClient().search_youasked_notification(authToken, youAskedReq).enqueue(new Callback<SearchYouAskedNotificationResponse>() {
            @Override
            public void onResponse(Call<SearchYouAskedNotificationResponse> call, Response<SearchYouAskedNotificationResponse> response) {
                notiSearchAdapter.getList().remove(null);
                if (isValidResp(response, true)) {
                    try {
                        LogM.e("totalpage", "=>" + response.body().getData().getTotal_pages());
                        // Unlike the normal list's load-more, each later search page also
                        // refreshes the total page count.
                        totalSearchPages = Integer.parseInt("" + response.body().getData().getTotal_pages());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // New items are appended only when the page has items; the loading row is
                    // removed and setLoaded is called either way.
                    if (response.body().getData().getNotifications().size() > 0) {
                        notiSearchAdapter.getList().addAll(response.body().getData().getNotifications());
                    }
                }
                notiSearchAdapter.notifyDataSetChanged();
                notiSearchAdapter.setLoaded();
            }

            @Override
            public void onFailure(Call<SearchYouAskedNotificationResponse> call, Throwable t) {
                LogM.e("errrrrrr" + t.toString());
                notiSearchAdapter.getList().remove(null);
                notiSearchAdapter.notifyDataSetChanged();
                notiSearchAdapter.setLoaded();
                // Stepping the page back lets the next scroll retry the page that failed.
                currentSearchPage = currentSearchPage - 1;
                if (isAdded())
                    AlertUtils.showSimpleAlert(parentActivity, true, "Error", getString(R.string.response_error));
            }
        });
    }

    /**
     * Used by both the normal and the search adapters' ChangeFragmnent callbacks, and passes the
     * id and name as the extras "userId" and "userName".
     */
    void openProfile(final String user_id, String UserName) {
        Intent i = new Intent(parentActivity, ProfileActivityNew.class);
        i.putExtra("userId", user_id);
        i.putExtra("userName", UserName);
        startActivity(i);
    }

    /**
     * Applies favourite and rating changes carried by actionCode broadcasts to the matching post
     * in the normal list only. Search results are not updated.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(actionCode)) {
                String id = intent.getStringExtra("id");
                String favorite_flag = intent.getStringExtra("favorite_flag");
                // Missing int extras read as 0, so a broadcast without rating extras resets the
                // matched post's ratings to 0.
                int average_ratings = intent.getIntExtra("average_ratings", 0);
                int ratings_count = intent.getIntExtra("ratings_count", 0);
                int my_ratings = intent.getIntExtra("my_rating", 0);
                // Nothing is updated before the first page has built notiAdapter.
                if (notiAdapter == null)
                    return;
                List<PostModel> tempPostList = notiAdapter.getList();
                for (int i = 0; i < tempPostList.size(); i++) {
                    // Each item is handled in its own try, so one item that throws, such as the
                    // null loading row or a post with a null id, does not stop the loop.
                    try {
                        PostModel postModel = tempPostList.get(i);
                        if (postModel.getId().equals(id)) {
                            // A missing favourite_flag leaves the flag as it was. "0" sets it to
                            // "false", and any other value sets it to "true".
                            if (favorite_flag != null) {
                                if (favorite_flag.equals("0")) {
                                    postModel.setIs_favourite("false");
                                } else {
                                    postModel.setIs_favourite("true");
                                }
                                notiAdapter.notifyItemChanged(i);
                            }
                            try {
                                postModel.setMy_ratings(my_ratings);
                                postModel.setAverage_ratings(average_ratings);
                                postModel.setRatings_count(ratings_count);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            notiAdapter.notifyItemChanged(i);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    };

    /**
     * Marks notifications as read by sending flag "answered_tab_notify" and notification_id "0"
     * with the auth token. The progress dialog is shown here and dismissed on either outcome, and
     * the response body is not used.
     */
    public void NotificationReadAPI() {

        progressUtils.showProgressDialog("Please wait...");
        HashMap<String, String> notificationReq = new HashMap<>();
        notificationReq.put("flag", "answered_tab_notify");
        notificationReq.put("notification_id", String.valueOf(0));
        String authToken = Pref.getValue(parentActivity, "auth_token", "");

        ApiClient.getClient().update_read_notifications(authToken, notificationReq).enqueue(new Callback<CommonResponse>() {
            @Override
            public void onResponse(Call<CommonResponse> call, Response<CommonResponse> response) {
                LogM.v("response " + response);
                progressUtils.dismissProgressDialog();
                response.isSuccessful();
            }

            @Override
            public void onFailure(Call<CommonResponse> call, Throwable t) {
                LogM.e("errrrrrr" + t.toString());
                progressUtils.dismissProgressDialog();
            }
        });
    }

}
