/*
 * Shows a paged list of answered questions for one category and user. callGetAnsweredQueAPI
 * fetches page 1 and builds a new ProfileListAdapter. That adapter's load-more listener calls
 * loadMorecallGetAnsweredQueAPI, which appends further pages while pageCounter is below the
 * server's total page count, showing a null placeholder row during each request. Swipe-to-refresh
 * reruns the page-1 load. A broadcast receiver, registered in onResume and unregistered in
 * onDestroy, patches one row's view count, favourite flag and ratings from intent extras, matching
 * the row by id.
 */
package com.calrabex.dopplet.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.calrabex.dopplet.API.ApiClient;
import com.calrabex.dopplet.API.OnLoadMoreListener;
import com.calrabex.dopplet.R;
import com.calrabex.dopplet.adapter.ProfileListAdapter;
import com.calrabex.dopplet.model.PostModel;
import com.calrabex.dopplet.model.QuestionModel;
import com.calrabex.dopplet.responseModel.GetPostListResponse;
import com.calrabex.dopplet.utils.AlertUtils;
import com.calrabex.dopplet.utils.InternetUtils;
import com.calrabex.dopplet.utils.LogM;
import com.calrabex.dopplet.utils.Pref;

import java.util.ArrayList;
import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PostListActivity extends BaseActivity {

    private RecyclerView recyclerViewPost;
    private SwipeRefreshLayout swipeContainer;
    String categoryId = "", userId = "";
    private ProfileListAdapter profileListAdapter;
    private ArrayList<PostModel> postList = new ArrayList<>();
    /**
     * Serves both as the receiver's filter action and as an argument to the adapter, tying
     * broadcasts with this action to this list.
     */
    String broadcastAction = "post_list_activity";
    /**
     * Keeps a repeated onResume from registering the same receiver a second time.
     */
    private boolean receiverRegistered = false;

    /**
     * pageCounter is the last page requested, counting from 1. totalPageCount comes from the
     * server's total_pages. With a total of 3, load-more fetches page 2, then page 3, then stops
     * because 3 > 3 fails. Both stay 0 until the first response, which keeps load-more off.
     */
    private int pageCounter = 0;
    private int totalPageCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_list);
        setHeaderTitle(getIntent().getStringExtra("catgory_name"));
        recyclerViewPost = (RecyclerView) findViewById(R.id.recycler_view_post);
        categoryId = getIntent().getStringExtra("category_id");
        userId = getIntent().getStringExtra("userId");
        swipeContainer = (SwipeRefreshLayout) findViewById(R.id.swipeContainer);
        // A pull reloads page 1 and rebuilds the adapter. The swipe spinner stands in for the
        // progress dialog.
        swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                callGetAnsweredQueAPI();
            }
        });
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(hostActivity);
        recyclerViewPost.setLayoutManager(mLayoutManager);
        recyclerViewPost.setItemAnimator(new DefaultItemAnimator());

        // The first load runs only when InternetUtils.checkAndShowAlert returns true.
        if (InternetUtils.checkAndShowAlert(hostActivity)) {
            callGetAnsweredQueAPI();
        }

        // The listener that drives paging is also installed in the page-1 response handler, on
        // each adapter built there.
        if (profileListAdapter != null) {
            profileListAdapter.setOnLoadMoreListener(new OnLoadMoreListener() {
                @Override
                public void onLoadMore() {
                    if (totalPageCount > 1 && totalPageCount > pageCounter) {
                        loadMorecallGetAnsweredQueAPI();

                    }
                }

                @Override
                public void noDataAvailable() {

                }
            });
        }
        swipeContainer.setColorSchemeResources(R.color.app_color, R.color.app_color, R.color.app_color, R.color.app_color);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!receiverRegistered) {
            IntentFilter filter = new IntentFilter();
            filter.addAction(broadcastAction);
            hostActivity.registerReceiver(receiver, filter);
            receiverRegistered = true;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The try is there because unregisterReceiver throws IllegalArgumentException for a
        // receiver that is not currently registered.
        if (receiver != null) {
            try {
                hostActivity.unregisterReceiver(receiver);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    public void callGetAnsweredQueAPI() {
        // Only one busy indicator shows at a time. Both response handlers check isRefreshing the
        // same way to choose which indicator to dismiss.
        if (!swipeContainer.isRefreshing()) {
            progressUtils.showProgressDialog("Please wait...");
        }
        String authToken = Pref.getValue(hostActivity, "auth_token", "");
        HashMap<String, String> parms = new HashMap<>();
        parms.put("category_id", categoryId);
        // Resets to page 1 so that a refresh starts paging over.
        pageCounter = 1;
        Call<GetPostListResponse> request = ApiClient.getClient().answered_questions_catrgory_wise(authToken, parms, userId, "" + pageCounter);
        request.enqueue(new Callback<GetPostListResponse>() {
            @Override
            public void onResponse(Call<GetPostListResponse> call, Response<GetPostListResponse> response) {
                if (swipeContainer.isRefreshing()) {
                    swipeContainer.setRefreshing(false);
                } else {
                    progressUtils.dismissProgressDialog();
                }
                if (isValidResp(response, true)) {
                    postList = response.body().getData().getAnswered_questions();

                    try {

                        LogM.e("totalpage", "=>" + response.body().getData().getTotal_pages());
                        // If total_pages is missing or not numeric, the parse fails and
                        // totalPageCount keeps its previous value.
                        totalPageCount = Integer.parseInt(response.body().getData().getTotal_pages());
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                    // An empty first page closes the activity instead of showing an empty list.
                    if (postList.size() == 0) {
                        finish();
                    } else {
                        // The third adapter argument is true only when the listed userId matches
                        // the signed-in user_id stored in Pref.
                        if (userId.equals(Pref.getValue(hostActivity, "user_id", ""))) {
                            profileListAdapter = new ProfileListAdapter(postList, true, true, broadcastAction, hostActivity, recyclerViewPost);
                        } else {
                            profileListAdapter = new ProfileListAdapter(postList, true, false, broadcastAction, hostActivity, recyclerViewPost);
                        }

                        profileListAdapter.setLoaded();
                        profileListAdapter.setOnLoadMoreListener(new OnLoadMoreListener() {
                            @Override
                            public void onLoadMore() {

                                if (totalPageCount > 1 && totalPageCount > pageCounter) {
                                    loadMorecallGetAnsweredQueAPI();
                                }
                            }

                            @Override
                            public void noDataAvailable() {

                            }
                        });
                        // A new adapter replaces every earlier row, including pages appended
                        // before a refresh.
                        recyclerViewPost.setAdapter(profileListAdapter);
                    }
                }
            }

            @Override
            public void onFailure(Call<GetPostListResponse> call, Throwable t) {
                LogM.e("errrrrrr" + t.toString());
                if (swipeContainer.isRefreshing()) {
                    swipeContainer.setRefreshing(false);
                } else {
                    progressUtils.dismissProgressDialog();
                }
                AlertUtils.showSimpleAlert(hostActivity, true, "Error", getString(R.string.response_error));
            }
        });
    }

    /**
     * Increments pageCounter before the request so it asks for the next page. It appends a null
     * placeholder row at the end of the adapter's list. The response handler removes it, then
     * appends the fetched rows on success or rolls the counter back on failure.
     */
    public void loadMorecallGetAnsweredQueAPI() {
        pageCounter++;
        profileListAdapter.getModifyList().add(null);
        // Posting to the main looper delays notifyItemInserted until the current call has
        // returned, instead of notifying in the middle of the callback that started load-more.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                profileListAdapter.notifyItemInserted(profileListAdapter.getModifyList().size() - 1);
            }
        });
        LogM.e("loadmore", "=>" + profileListAdapter.getModifyList().size());
        String authToken = Pref.getValue(hostActivity, "auth_token", "");
        HashMap<String, String> parms = new HashMap<>();
        parms.put("category_id", categoryId);
        Call<GetPostListResponse> request = ApiClient.getClient().answered_questions_catrgory_wise(authToken, parms, userId, "" + pageCounter);
        request.enqueue(new Callback<GetPostListResponse>() {
            @Override
            public void onResponse(Call<GetPostListResponse> call, Response<GetPostListResponse> response) {
                // remove(null) drops the first null element, which is the placeholder. It runs
                // before the validity check, so the placeholder disappears on any response.
                profileListAdapter.getModifyList().remove(null);
                if (isValidResp(response, true)) {
                    if (response.body().getData().getAnswered_questions().size() > 0) {
                        profileListAdapter.getModifyList().addAll(response.body().getData().getAnswered_questions());
                        profileListAdapter.notifyDataSetChanged();
                        profileListAdapter.setLoaded();
                    }
                }
            }

            @Override
            public void onFailure(Call<GetPostListResponse> call, Throwable t) {
                LogM.e("errrrrrr" + t.toString());
                profileListAdapter.getModifyList().remove(null);
                // Rolling back means the next load-more asks for the same page again.
                pageCounter--;
                profileListAdapter.notifyDataSetChanged();
                profileListAdapter.setLoaded();
                AlertUtils.showSimpleAlert(hostActivity, true, "Error", getString(R.string.response_error));
            }
        });
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // Acts only on this activity's own action. It finds the row whose id equals the "id"
            // extra, updates it, notifies that single position and stops at the first match.
            if (intent.getAction().equals(broadcastAction)) {
                if (intent.getAction().equals("RefreshList")) {
                    if (InternetUtils.isNetworkConnected(hostActivity)) {
                        callGetAnsweredQueAPI();
                    }
                } else if (intent.getAction().equals(broadcastAction)) {
                    String questionId = intent.getStringExtra("id");
                    String favFlag = intent.getStringExtra("favorite_flag");
                    // Each missing rating extra defaults to 0 and overwrites the stored value.
                    int average = intent.getIntExtra("average_ratings", 0);
                    int total = intent.getIntExtra("ratings_count", 0);
                    int userRating = intent.getIntExtra("my_rating", 0);
                    ArrayList<PostModel> ansQueList = profileListAdapter.getModifyList();
                    // A viewer count that is not numeric throws NumberFormatException here. That
                    // skips the rest of the row's update and its notify.
                    try {
                        for (int i = 0; i < ansQueList.size(); i++) {
                            PostModel tmpitem = ansQueList.get(i);
                            if (tmpitem.getId().equals("" + questionId)) {
                                QuestionModel userQuestionPost = tmpitem.getQuestion();
                                // Update view count
                                userQuestionPost.setNumber_of_viewers("" + (Integer.parseInt(userQuestionPost.getNumber_of_viewers()) + 1));
                                // Update favorite flag
                                if (favFlag != null) {
                                    // A favorite_flag of "0" stores "false" and any other value
                                    // stores "true". A missing flag leaves the stored value
                                    // unchanged.
                                    if (favFlag.equals("0")) {
                                        tmpitem.setIs_favourite("false");
                                    } else {
                                        tmpitem.setIs_favourite("true");
                                    }
                                }

                                // Update rating flag
                                try {
                                    tmpitem.setMy_ratings(userRating);
                                    tmpitem.setAverage_ratings(average);
                                    tmpitem.setRatings_count(total);
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                                // Only the changed row is rebound, not the whole list.
                                profileListAdapter.notifyItemChanged(i);
                                break;
                            }
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                }
            }
        }
    };

}
