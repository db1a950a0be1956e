/*
 * Shows a paged feed of posts for one category, requested from topics_feed with the category id,
 * the filter sent as "popular", and a page number. callGetAnsweredQueAPI loads page 1 at creation
 * and on pull-to-refresh, rebuilds the adapter around postList and installs a load-more listener.
 * While pages remain, that listener calls loadMorecallGetAnsweredQueAPI, which appends to the same
 * list. A broadcast receiver registered in initview and unregistered in onDestroyView updates a
 * post's view count, favourite flag and ratings when an intent with the action code arrives.
 * Tapping a user in the adapter opens that profile on the back stack.
 */
package com.calrabex.dopplet.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calrabex.dopplet.API.ApiClient;
import com.calrabex.dopplet.API.OnLoadMoreListener;
import com.calrabex.dopplet.R;
import com.calrabex.dopplet.adapter.HomeTopicUnfollowDetailedAdapter;
import com.calrabex.dopplet.model.HomeTopicsUnFollowed.HomeTopicsUnFollowMain;
import com.calrabex.dopplet.model.PostModel;
import com.calrabex.dopplet.model.QuestionModel;
import com.calrabex.dopplet.utils.AlertUtils;
import com.calrabex.dopplet.utils.LogM;
import com.calrabex.dopplet.utils.Pref;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TopicDetailedFragment extends BaseFragment {


    private static final String ARG_CATEGORY_NAME = "categoryName";
    private static final String ARG_CATEGORY_ID = "categoryId";
    private static final String ARG_FILTER = "filter";
    /**
     * Shared with each adapter instance, so the page-1 refill and load-more appends change what
     * the adapter shows.
     */
    private ArrayList<PostModel> postList = new ArrayList<>();
    private String CategoryName, CategoryId, Filter;
    private HomeTopicUnfollowDetailedAdapter profileListAdapter;
    private RecyclerView recyclerViewQuestions;
    private SwipeRefreshLayout swipeContainer;
    /**
     * Used both as the broadcast action the receiver listens for and as a value handed to the
     * adapter.
     */
    private String actionCode = "home_topic_unfollow";
    /**
     * Last page requested; a failed load-more steps it back.
     */
    private int pageCounter = 0;
    /**
     * Stays 0 until a reply parses, and 0 keeps load-more from firing.
     */
    private int totalPageCount = 0;

    public TopicDetailedFragment() {
        // Required empty public constructor
    }

    /**
     * param1 is stored as the category id and param2 as the category name, so callers must pass
     * the id first.
     */
    public static TopicDetailedFragment newInstance(String param1, String param2, String param3) {
        TopicDetailedFragment fragment = new TopicDetailedFragment();
        Bundle args = new Bundle();
        args.putString(ARG_CATEGORY_NAME, param2);
        args.putString(ARG_CATEGORY_ID, param1);
        args.putString(ARG_FILTER, param3);

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            CategoryName = getArguments().getString(ARG_CATEGORY_NAME);
            CategoryId = getArguments().getString(ARG_CATEGORY_ID);
            Filter = getArguments().getString(ARG_FILTER);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_topic_detailed, container, false);
        initview(view);
        // Runs after initview because the request uses the RecyclerView and swipe container found
        // there.
        callGetAnsweredQueAPI();

        return view;
    }

    private void initview(View view) {
        recyclerViewQuestions = (RecyclerView) view.findViewById(R.id.recycler_view_profile_one);

        recyclerViewQuestions.setNestedScrollingEnabled(false);
        RecyclerView.ItemAnimator animator = recyclerViewQuestions.getItemAnimator();
        // Turning off change animations makes notifyItemChanged from the receiver redraw a row
        // without a cross-fade.
        if (animator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) animator).setSupportsChangeAnimations(false);
        }
        swipeContainer = (SwipeRefreshLayout) view.findViewById(R.id.swipeContainer);

        swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                callGetAnsweredQueAPI();
            }
        });
        swipeContainer.setColorSchemeResources(R.color.app_color,
                R.color.app_color,
                R.color.app_color,
                R.color.app_color);

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(actionCode);
        // Registered on the activity on each view creation and paired with the unregister in
        // onDestroyView.
        parentActivity.registerReceiver(receiver, intentFilter);

    }

    public void callGetAnsweredQueAPI() {
        // A refresh restarts paging at page 1, and the new layout manager returns the list to the
        // top.
        pageCounter = 1;
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(parentActivity);
        recyclerViewQuestions.setLayoutManager(linearLayoutManager);
        // Replaces the animator set up in initview, so change animations are on from the first
        // load onward.
        recyclerViewQuestions.setItemAnimator(new DefaultItemAnimator());
        swipeContainer.setRefreshing(true);
        String authToken = Pref.getValue(parentActivity, "auth_token", "");

        HashMap<String, String> map = new HashMap<>();
        map.put("category_id", getArguments().getString(ARG_CATEGORY_ID));
        // String concatenation turns a null filter into the text "null".
        map.put("popular", "" + Filter);
        map.put("page", "1");
        ApiClient.getClient().topics_feed(authToken, map).enqueue(new Callback<HomeTopicsUnFollowMain>() {
            @Override
            public void onResponse(Call<HomeTopicsUnFollowMain> call, Response<HomeTopicsUnFollowMain> response) {
                if (isValidResp(response, true)) {
                    try {
                        LogM.e("totalpage", "=>" + response.body().getData().getTotal_pages());
                        // total_pages arrives as a string; if parsing fails, the earlier count is
                        // kept.
                        totalPageCount = Integer.parseInt(response.body().getData().getTotal_pages());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    LogM.e("modelList", "=" + response.body().getData().getPostModelList().size());
                    // The list is refilled in place because the new adapter below is built on this
                    // same list.
                    postList.clear();
                    postList.addAll(response.body().getData().getPostModelList());
                    profileListAdapter = new HomeTopicUnfollowDetailedAdapter(postList, false, parentActivity, actionCode, recyclerViewQuestions, new HomeTopicUnfollowDetailedAdapter.ChangeFragmnent() {
                        @Override
                        public void onChange(String userid, String fullname) {
                            openProfileFragment(userid, fullname);
                        }
                    });
                    // Resets the new adapter's paging flags so its first scroll to the end can
                    // request more.
                    profileListAdapter.isLastpage = false;
                    profileListAdapter.loading = false;
                    profileListAdapter.setLoaded();
                    profileListAdapter.setOnLoadMoreListener(new OnLoadMoreListener() {
                        @Override
                        public void onLoadMore() {
                            // With 3 total pages, loads fire while pageCounter is 1 or 2, fetching
                            // pages 2 and 3, and stop once it reaches 3.
                            if ((totalPageCount != 0) && (totalPageCount > 1) && (totalPageCount > pageCounter)) {
                                loadMorecallGetAnsweredQueAPI();
                            }


                        }

                        @Override
                        public void noDataAvailable() {

                        }
                    });
                    recyclerViewQuestions.setAdapter(profileListAdapter);

                }
                // The spinner is stopped whether or not the reply was accepted.
                if (swipeContainer.isRefreshing()) {
                    swipeContainer.setRefreshing(false);
                }
            }

            @Override
            public void onFailure(Call<HomeTopicsUnFollowMain> call, Throwable t) {
                LogM.e("errrrrrr" + t.toString());
                if (swipeContainer.isRefreshing()) {
                    swipeContainer.setRefreshing(false);
                }
                if (isAdded())
                    AlertUtils.showSimpleAlert(parentActivity, true, "Error", getString(R.string.response_error));
            }
        });

    }

    /**
     * pageCounter is advanced before the request. The null entry is the loading-row placeholder.
     * It is removed when a non-empty page arrives, or with pageCounter stepped back when the
     * request fails.
     */
    public void loadMorecallGetAnsweredQueAPI() {

        // For example, pageCounter 1 becomes 2, and page 2 is requested.
        pageCounter++;
        postList.add(null);
        // Announces the placeholder row so the adapter can draw the loading row at the end.
        profileListAdapter.notifyItemInserted(postList.size() - 1);
        String authToken = Pref.getValue(parentActivity, "auth_token", "");

        HashMap<String, String> map = new HashMap<>();
        map.put("category_id", getArguments().getString(ARG_CATEGORY_ID));
        map.put("popular", "" + Filter);
        map.put("page", "" + pageCounter);
        ApiClient.getClient().topics_feed(authToken, map).enqueue(new Callback<HomeTopicsUnFollowMain>() {
            @Override
            public void onResponse(Call<HomeTopicsUnFollowMain> call, Response<HomeTopicsUnFollowMain> response) {

                if (isValidResp(response, true)) {
                    if (response.body().getData().getPostModelList().size() > 0) {
                        // remove(null) takes out the first null, which is the placeholder added
                        // above.
                        postList.remove(null);
                        postList.addAll(response.body().getData().getPostModelList());
                        // A full refresh covers both the removed placeholder and the appended
                        // posts.
                        profileListAdapter.notifyDataSetChanged();
                        profileListAdapter.setLoaded();

                    }
                } else {
                    cancelLoadMore();
                }

            }

            @Override
            public void onFailure(Call<HomeTopicsUnFollowMain> call, Throwable t) {
                LogM.e("errrrrrr" + t.toString());
                cancelLoadMore();
                if (isAdded())
                    AlertUtils.showSimpleAlert(parentActivity, true, "Error", getString(R.string.response_error));
            }
        });

    }

    /**
     * Undoes what loadMorecallGetAnsweredQueAPI did before the request, so the same page is asked
     * for again on the next load-more.
     */
    private void cancelLoadMore() {
        pageCounter--;
        postList.remove(null);
        profileListAdapter.notifyDataSetChanged();
        profileListAdapter.setLoaded();
    }

    /**
     * Replaces R.id.container and adds the change to the back stack, so Back returns to this feed.
     */
    void openProfileFragment(String userid, String fullname) {
        ProfileFragmentnew profileFragment = ProfileFragmentnew.newInstance(userid, fullname);
        FragmentTransaction fragmentTransaction = parentActivity.getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.container, profileFragment);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }

    /**
     * Finds posts by the "id" extra, skipping the null placeholder row, then counts one more view
     * and applies the favourite flag and ratings; any missing int extras become 0.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(actionCode)) {
                String Id = intent.getStringExtra("id");
                String flag = intent.getStringExtra("favorite_flag");
                int my_rating = intent.getIntExtra("my_rating", 0);
                int average_rating = intent.getIntExtra("average_ratings",0);
                int ratings_count = intent.getIntExtra("ratings_count",0);
                List<PostModel> list = profileListAdapter.getList();
                boolean sizeisDyno = list != null & list.size() > 0;
                if (sizeisDyno) {
                    for (int i = 0; i < list.size(); i++) {
                        PostModel postModel = list.get(i);
                        if (postModel != null && postModel.getId().equals(Id)) {
                            QuestionModel question = postModel.getQuestion();
                            // The view count is stored as a string, so it is parsed, incremented
                            // and stored back, for example "12" becoming "13".
                            question.setNumber_of_viewers(Integer.parseInt(question.getNumber_of_viewers()) + 1 + "");
                            profileListAdapter.notifyItemChanged(i);

                            if (flag != null) {
                                // "0" marks the post as not a favourite, any other non-null value
                                // as a favourite, and a missing flag leaves it unchanged.
                                if (flag.equals("0")) {
                                    postList.get(i).setIs_favourite("false");
                                } else {
                                    postList.get(i).setIs_favourite("true");
                                }
                                profileListAdapter.notifyItemChanged(i);
                            }
                            try {
                                postModel.setMy_ratings(my_rating);
                                postModel.setAverage_ratings(average_rating);
                                postModel.setRatings_count(ratings_count);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            profileListAdapter.notifyItemChanged(i);
                        }
                    }
                }
            }
        }
    };

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LogM.d("dopple--------------", "ondestroy post");
        if (receiver != null) {
            try {
                // unregisterReceiver throws if the receiver is not registered, so that case is
                // caught and printed.
                parentActivity.unregisterReceiver(receiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
