/*
 * Shows the users that the user given in the arguments follows, loaded from the API one page at a
 * time. followerListAPI runs on the first view creation and on each swipe-to-refresh; it asks for
 * page 1, builds a new adapter and wires its load-more callback. loadMorefollowerListAPI then adds
 * a null loading row to the adapter's own list, advances currentPage and passes the next page to
 * the adapter. Unlike the follower screen, later pages never go through users: all paging after
 * page 1 goes through getFollowingListdata and setFollowingListdata, and the header text is fixed.
 */
package com.calrabex.dopplet.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calrabex.dopplet.API.ApiClient;
import com.calrabex.dopplet.API.OnLoadMoreListener;
import com.calrabex.dopplet.R;
import com.calrabex.dopplet.adapter.followingAdapter;
import com.calrabex.dopplet.responseModel.FollowerResponce;
import com.calrabex.dopplet.utils.AlertUtils;
import com.calrabex.dopplet.utils.InternetUtils;
import com.calrabex.dopplet.utils.LogM;
import com.calrabex.dopplet.utils.Pref;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FollowingFragment extends BaseFragment {
    /**
     * Filled with a copy of page 1 on each load. The adapter is given the response's list instead,
     * so later changes to this list do not reach the adapter.
     */
    List<FollowerResponce.DataBean.UsersBean> users;
    followingAdapter adapter;
    private RecyclerView rvFollowing;
    String userId = "";
    /**
     * The last page loaded. A load-more request increments it first and asks for that page.
     */
    int currentPage = 1;
    /**
     * Taken from total_pages on each page-1 load. A failed parse keeps the previous value, and 1
     * or 0 blocks load-more.
     */
    public int totalPageCount = 1;

    private SwipeRefreshLayout swipeContainer;

    public FollowingFragment() {
        // Required empty public constructor
    }

    /**
     * Stores the id in the argument Bundle so it survives recreation; onCreate restores it into
     * userId.
     */
    public static FollowingFragment newInstance(String userId) {
        FollowingFragment fragment = new FollowingFragment();
        Bundle args = new Bundle();
        args.putString("userId", userId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, userId stays at its empty default.
        if (getArguments() != null) {
            userId = getArguments().getString("userId");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootview = inflater.inflate(R.layout.fragment_following, container, false);
        ((TextView) rootview.findViewById(R.id.txt_header)).setText(parentActivity.getString(R.string.Following));
        rootview.findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pops the top back-stack entry, the kind that openProfile pushes, to return to
                // the previous screen.
                getActivity().getSupportFragmentManager().popBackStack();
            }
        });
        rvFollowing = (RecyclerView) rootview.findViewById(R.id.rv_following);
        rvFollowing.setLayoutManager(new LinearLayoutManager(parentActivity));

        swipeContainer = (SwipeRefreshLayout) rootview.findViewById(R.id.swipeContainer);
        swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // An offline refresh only stops the spinner and shows no alert.
                if (InternetUtils.isNetworkConnected(parentActivity)) {
                    followerListAPI();
                } else {
                    swipeContainer.setRefreshing(false);
                }
            }
        });
        swipeContainer.setColorSchemeResources(R.color.app_color,
                R.color.app_color,
                R.color.app_color,
                R.color.app_color
        );
        // The first load runs only when checkAndShowAlert reports a connection.
        if (InternetUtils.checkAndShowAlert(parentActivity)) {
            followerListAPI();
        }
        return rootview;
    }

    /**
     * Always asks for page "1". The progress dialog is skipped while the swipe spinner is already
     * showing.
     */
    public void followerListAPI() {
        if (!parentActivity.isFinishing() && !swipeContainer.isRefreshing()) {
            progressUtils.showProgressDialog("Please wait...");
        }
        String token = Pref.getValue(parentActivity, "auth_token", "");
        // The same request as the follower screen but on the following endpoint, with the stored
        // token or an empty string.
        Call<FollowerResponce> responseCall = ApiClient.getClient().followingUserList(token, userId, "1");
        responseCall.enqueue(new Callback<FollowerResponce>() {
            @Override
            public void onResponse(Call<FollowerResponce> call, final Response<FollowerResponce> response) {
                LogM.v("response " + response);
                progressUtils.dismissProgressDialog();
                if (swipeContainer.isRefreshing())
                    swipeContainer.setRefreshing(false);
                if (isValidResp(response, true)) {
                    // Resetting to 1 makes the first load-more after a refresh request page 2.
                    currentPage = 1;
                    users = new ArrayList<>();
                    users.addAll(response.body().getData().getUsers());
                    try {
                        LogM.e("totalpage", "=>" + response.body().getData().getTotal_pages());
                        // A numeric string such as "3" becomes 3. Anything else is caught and
                        // printed, leaving the old count.
                        totalPageCount = Integer.parseInt(response.body().getData().getTotal_pages());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The adapter receives the response's user list directly, not the users copy,
                    // so the adapter's list is the one that load-more edits.
                    adapter = new followingAdapter(response.body().getData().getUsers(), parentActivity, rvFollowing, new followingAdapter.ChangeFragmnent() {
                        @Override
                        public void onChange(String followId, String followName) {
                            openProfile(followId, followName);
                        }
                    });

                    rvFollowing.setAdapter(adapter);
                    adapter.setOnLoadMoreListener(new OnLoadMoreListener() {
                        @Override
                        public void onLoadMore() {
                            // Fetches more only while pages remain. With 3 pages, currentPage 1
                            // and 2 trigger a request, and 3 does not.
                            if (totalPageCount != 0) {
                                if (totalPageCount > 1) {
                                    if (totalPageCount > currentPage) {
                                        loadMorefollowerListAPI();
                                    }
                                }
                            }
                        }

                        @Override
                        public void noDataAvailable() {
                        }
                    });
                }
            }

            @Override
            public void onFailure(Call<FollowerResponce> call, Throwable t) {
                LogM.e("errrrrrr" + t.toString());
                progressUtils.dismissProgressDialog();
                if (swipeContainer.isRefreshing())
                    swipeContainer.setRefreshing(false);
                if (isAdded())
                    AlertUtils.showSimpleAlert(parentActivity, true, "Error", getString(R.string.response_error));
            }
        });
    }


    /**
     * Appends the next page through the adapter's list. The loading row is posted so it is
     * inserted on a later pass of the UI message queue, not inside the caller's current pass.
     */
    public void loadMorefollowerListAPI() {

        rvFollowing.post(new Runnable() {
            @Override
            public void run() {
                // a null item is shown as the loading row
                adapter.getFollowingListdata().add(null);
                adapter.notifyItemInserted(adapter.getFollowingListdata().size() - 1);
            }
        });
        Log.v("response ", "page" + currentPage);
        String token = Pref.getValue(parentActivity, "auth_token", "");
        // Incremented before the request, so after page 1 this asks for "2".
        currentPage++;
        Call<FollowerResponce> responseCall = ApiClient.getClient().followingUserList(token, userId, "" + currentPage);
        responseCall.enqueue(new Callback<FollowerResponce>() {
            @Override
            public void onResponse(Call<FollowerResponce> call, Response<FollowerResponce> response) {
                LogM.v("response " + response);
                try {
                    // The loading row is removed before the validity check, so it goes even when
                    // the response is rejected. The try makes any exception here, such as a null
                    // body, only print a trace.
                    adapter.getFollowingListdata().remove(null);
                    adapter.notifyDataSetChanged();
                    if (isValidResp(response, true)) {
                        // The page is handed to the adapter only when the page is non-empty.
                        if (response.body().getData().getUsers().size() > 0) {
                            // users is never changed after page 1, so this logs the page-1 count.
                            Log.v("response ", "size" + users.size());
                            adapter.setFollowingListdata(response.body().getData().getUsers());
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<FollowerResponce> call, Throwable t) {
                LogM.e("errrrrrr" + t.toString());
                progressUtils.dismissProgressDialog();
                if (swipeContainer.isRefreshing())
                    swipeContainer.setRefreshing(false);
                // On failure the loading row is removed and setLoaded is called, leaving the
                // adapter ready to ask again.
                adapter.getFollowingListdata().remove(null);
                adapter.notifyDataSetChanged();
                adapter.setLoaded();
                // Reverts the increment. A failed page 2 returns currentPage to 1, so the next
                // load-more requests page 2 again.
                currentPage--;
                if (isAdded())
                    AlertUtils.showSimpleAlert(parentActivity, true, "Error", getString(R.string.response_error));
            }
        });

    }

    /**
     * Replaces the shared container with the tapped user's profile and adds the change to the back
     * stack, so back returns here.
     */
    void openProfile(String followId, String followName) {
        ProfileFragmentnew profileFragment = ProfileFragmentnew.newInstance(followId, followName);
        FragmentTransaction transaction = parentActivity.getSupportFragmentManager().
                beginTransaction();
        transaction.replace(R.id.container, profileFragment);
        transaction.addToBackStack(null);
        transaction.commit();
    }
}
