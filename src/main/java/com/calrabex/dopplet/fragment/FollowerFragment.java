/*
 * Shows the followers of the user whose id arrives in the fragment arguments, loaded from the API
 * one page at a time. The first view creation and each swipe-to-refresh call followerListAPI,
 * which asks for page 1, rebuilds users and the adapter, and wires the adapter's load-more
 * callback. That callback calls loadmorefollowerListAPI, which adds a null loading row, advances
 * currentPage and appends the next page. users, adapter, currentPage and totalPageCount are shared
 * by these callbacks, so load-more depends on a successful page-1 load having created them first.
 */
package com.calrabex.dopplet.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calrabex.dopplet.API.ApiClient;
import com.calrabex.dopplet.API.OnLoadMoreListener;
import com.calrabex.dopplet.R;
import com.calrabex.dopplet.adapter.followerAdapter;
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

public class FollowerFragment extends BaseFragment {
    View rootView;
    private RecyclerView rvFollower;
    String userId = "";
    /**
     * Rows the adapter draws from. It is replaced by a fresh list on every page-1 load, and it
     * holds one trailing null while a load-more request is pending.
     */
    List<FollowerResponce.DataBean.UsersBean> users;
    followerAdapter adapter;
    private SwipeRefreshLayout swipeContainer;

    /**
     * The last page loaded. A load-more request increments it first and asks for that page.
     */
    int currentPage = 1;
    /**
     * Parsed from total_pages on each page-1 load. If parsing fails it keeps its previous value,
     * and at the default of 1 no load-more is ever started.
     */
    public int totalPageCount = 1;

    public FollowerFragment() {
        // Required empty public constructor
    }

    /**
     * The id goes into the argument Bundle rather than a field, so it survives the fragment being
     * recreated; onCreate reads it back.
     */
    public static FollowerFragment newInstance(String userId) {
        FollowerFragment fragment = new FollowerFragment();
        Bundle args = new Bundle();
        args.putString("userId", userId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no arguments, userId keeps its empty initial value.
        if (getArguments() != null) {
            userId = getArguments().getString("userId");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_follower, container, false);
        rootView.findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pops the top back-stack entry; openProfile adds entries the same way, so this
                // returns to the screen below.
                getActivity().getSupportFragmentManager().popBackStack();
            }
        });
        rvFollower = (RecyclerView) rootView.findViewById(R.id.rv_follower);
        rvFollower.setLayoutManager(new LinearLayoutManager(parentActivity));

        swipeContainer = (SwipeRefreshLayout) rootView.findViewById(R.id.swipeContainer);
        swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // An offline refresh only stops the spinner and shows no alert, unlike the initial
                // load below.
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
        // The first load runs only when checkAndShowAlert reports a connection. Otherwise the list
        // stays empty until a refresh.
        if (InternetUtils.checkAndShowAlert(parentActivity)) {
            followerListAPI();
        }
        return rootView;
    }

    /**
     * Always requests page "1" and rebuilds the list. The progress dialog is skipped during a
     * pull-to-refresh because the swipe spinner already shows activity.
     */
    public void followerListAPI() {
        if (!parentActivity.isFinishing() && !swipeContainer.isRefreshing()) {
            progressUtils.showProgressDialog("Please wait...");
        }
        // The stored auth token, or an empty string if none was saved.
        String token = Pref.getValue(parentActivity, "auth_token", "");
        Call<FollowerResponce> responseCall = ApiClient.getClient().followerUserList(token, userId, "1");
        responseCall.enqueue(new Callback<FollowerResponce>() {
            @Override
            public void onResponse(Call<FollowerResponce> call, final Response<FollowerResponce> response) {
                LogM.v("response " + response);
                progressUtils.dismissProgressDialog();
                if (swipeContainer.isRefreshing())
                    swipeContainer.setRefreshing(false);

                if (isValidResp(response, true)) {
                    // Resetting the page here makes the next load-more after a refresh ask for
                    // page 2 again.
                    currentPage = 1;
                    users = new ArrayList<>();
                    users.addAll(response.body().getData().getUsers());
                    try {
                        LogM.e("totalpage", "=>" + response.body().getData().getTotal_pages());
                        // For example, "4" becomes 4. A value that is not a number throws; the
                        // exception is caught and printed.
                        totalPageCount = Integer.parseInt(response.body().getData().getTotal_pages());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // A new adapter is built on each load, which also reattaches the row-click and
                    // load-more wiring to the fresh users list.
                    adapter = new followerAdapter(users, parentActivity, rvFollower, new followerAdapter.ChangeFragmnent() {
                        @Override
                        public void onChange(String followId, String followName) {
                            openProfile(followId, followName);
                        }
                    });
                    adapter.setOnLoadMoreListener(new OnLoadMoreListener() {
                        @Override
                        public void onLoadMore() {
                            // More is loaded only while pages remain. With totalPageCount 3, pages
                            // 2 and 3 are fetched, and at currentPage 3 nothing happens. A count
                            // of 0 or 1 never loads more.
                            if (totalPageCount != 0) {
                                if (totalPageCount > 1) {
                                    if (totalPageCount > currentPage) {
                                        loadmorefollowerListAPI();
                                        LogM.e("loadmore", "FollowFragment+Inside=>+loadmore");
                                    }
                                }
                            }
                        }

                        @Override
                        public void noDataAvailable() {
                        }
                    });
                    rvFollower.setAdapter(adapter);

                    // The singular header is chosen when page 1 holds exactly one user. Only that
                    // page's count is used, not the total across pages.
                    if (response.body().getData().getUsers().size() == 1) {
                        ((TextView) rootView.findViewById(R.id.txt_header)).setText(parentActivity.getString(R.string.follower));
                    } else {
                        ((TextView) rootView.findViewById(R.id.txt_header)).setText(parentActivity.getString(R.string.followers));
                    }
                }
            }

            @Override
            public void onFailure(Call<FollowerResponce> call, Throwable t) {
                LogM.e("errrrrrr" + t.toString());
                progressUtils.dismissProgressDialog();
                if (swipeContainer.isRefreshing())
                    swipeContainer.setRefreshing(false);
                // getString needs the fragment to be attached to an activity, so the alert is
                // skipped after the fragment has been removed.
                if (isAdded())
                    AlertUtils.showSimpleAlert(parentActivity, true, "Error", getString(R.string.response_error));
            }
        });
    }

    /**
     * Fetches page currentPage + 1 and appends it to users. The loading row is posted to the
     * RecyclerView's message queue, so it is inserted on a later UI pass rather than during the
     * caller's current one.
     */
    public void loadmorefollowerListAPI() {

        rvFollower.post(new Runnable() {
            @Override
            public void run() {
                // a null item is shown as the loading row
                users.add(null);
                adapter.notifyItemInserted(users.size() - 1);
            }
        });

        String token = Pref.getValue(parentActivity, "auth_token", "");
        // Incremented before the request, so from page 1 this asks for "2".
        currentPage++;
        Call<FollowerResponce> responseCall = ApiClient.getClient().followerUserList(token, userId, "" + currentPage);
        responseCall.enqueue(new Callback<FollowerResponce>() {
            @Override
            public void onResponse(Call<FollowerResponce> call, Response<FollowerResponce> response) {
                LogM.v("response " + response);
                if (isValidResp(response, true)) {
                    // Drops the loading row. remove(Object) removes the first null, which is the
                    // one added above.
                    users.remove(null);
                    // A non-empty page is appended and the adapter is told loading finished. An
                    // empty page calls setLastpage instead.
                    if (response.body().getData().getUsers().size() > 0) {
                        users.addAll(response.body().getData().getUsers());
                        adapter.notifyDataSetChanged();
                        adapter.setLoaded();
                    } else {
                        adapter.setLastpage();
                    }

                }
            }

            @Override
            public void onFailure(Call<FollowerResponce> call, Throwable t) {
                LogM.e("errrrrrr" + t.toString());
                progressUtils.dismissProgressDialog();
                if (swipeContainer.isRefreshing())
                    swipeContainer.setRefreshing(false);
                // The loading row goes and the page can be asked again.
                users.remove(null);
                adapter.notifyDataSetChanged();
                adapter.setLoaded();
                // Undoes the increment made before the request. For example, a failed page 3 sets
                // currentPage back to 2, so the next load-more asks for 3 again.
                currentPage--;
                if (isAdded()) {
                    AlertUtils.showSimpleAlert(parentActivity, true, "Error", getString(R.string.response_error));
                    AlertUtils.showSimpleAlert(parentActivity, true, "Error", getString(R.string.response_error));
                }
            }
        });

    }

    /**
     * Replaces the shared container with the tapped user's profile and records the change on the
     * back stack, so back returns to this list.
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
