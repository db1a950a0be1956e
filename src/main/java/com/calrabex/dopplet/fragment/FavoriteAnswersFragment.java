/*
 * Shows the user's favorited posts in a swipe-to-refresh list that is loaded from the server one
 * page at a time. favoritePostAPI fetches page 1, replaces the list and builds a fresh adapter;
 * that adapter's load-more listener calls loadMorefavoritePostAPI while pages remain, and each
 * such call appends the next page. A broadcast receiver, registered in onCreateView and
 * unregistered in onDestroyView, updates or removes a row when another screen changes that post's
 * ratings or favorite state. The parent FavoriteFragmentNew is told whether its edit button should
 * be enabled, and update() switches the adapter's edit mode. pageCounter, responsePageCount and
 * checkFavAnswerNetwork are shared by the first-page and load-more request paths.
 */
package com.calrabex.dopplet.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calrabex.dopplet.API.ApiClient;
import com.calrabex.dopplet.API.OnLoadMoreListener;
import com.calrabex.dopplet.R;
import com.calrabex.dopplet.adapter.FavoriteAnswerAdapter;
import com.calrabex.dopplet.model.PostModel;
import com.calrabex.dopplet.model.QuestionModel;
import com.calrabex.dopplet.responseModel.FavoriteResponse;
import com.calrabex.dopplet.utils.AlertUtils;
import com.calrabex.dopplet.utils.InternetUtils;
import com.calrabex.dopplet.utils.LogM;
import com.calrabex.dopplet.utils.Pref;
import com.calrabex.dopplet.utils.Updatable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FavoriteAnswersFragment extends BaseFragment implements Updatable {

    /**
     * Bundle keys written by newInstance and read back in onCreate.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /*Recycle View Items*/
    FavoriteAnswerAdapter adapter;
    private View rootview;
    private LinearLayout llNodata;
    private RecyclerView rvFavorite;
    /**
     * Backing list handed to each new adapter. While a further page is loading, it can end with a
     * null placeholder entry.
     */
    private ArrayList<PostModel> favouriteQuestionsList = new ArrayList<>();
    private TextView txtDataHint;
    private String mParam1;
    private String mParam2;

    /**
     * Broadcast action the receiver listens for; it is also passed to the adapter.
     */
    private String actionCode = "favorite";
    /**
     * Number of pages requested so far. A first-page load sets it to 1, and each load-more call
     * adds one before sending its request.
     */
    private int pageCounter = 0;
    /**
     * total_pages from the last parsed first-page response. It stays 0, which blocks load-more,
     * until a parse succeeds.
     */
    private int responsePageCount = 0;
    private SwipeRefreshLayout swipeContainer;
    /**
     * Count of consecutive failures, reset to 0 by any response. A first-page load retries while
     * it is below 3: 0→1, 1→2, 2→3, then the next failure shows an alert, so four attempts are
     * made in all.
     */
    public int checkFavAnswerNetwork = 0;

    public FavoriteAnswersFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment FavoriteAnswersFragment.
     */
    public static FavoriteAnswersFragment newInstance(String param1, String param2) {
        FavoriteAnswersFragment fragment = new FavoriteAnswersFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are absent when the fragment is built with the bare constructor instead of
        // newInstance.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootview = inflater.inflate(R.layout.fragment_favorite_answers, container, false);
        // Fills the view fields before any request callback can touch them.
        initView();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(actionCode);
        // Registered on the activity, so it receives "favorite" broadcasts for as long as this
        // view exists; onDestroyView undoes it.
        parentActivity.registerReceiver(receiver, intentFilter);
        return rootview;
    }

    @Override
    public void onResume() {
        // Assumes the parent is a FavoriteFragmentNew. The edit button stays off until the reload
        // below returns data.
        super.onResume();
        ((FavoriteFragmentNew) getParentFragment()).updateEditButton(false, 2);
        favoritePostAPI();

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // getView() is null before onCreateView, so no request is sent before the views exist. The
        // edit button reflects the current list, before the new response arrives.
        if (isVisibleToUser && getView() != null) {
            favoritePostAPI();
            if (favouriteQuestionsList.size() == 0) {
                ((FavoriteFragmentNew) getParentFragment()).updateEditButton(false, 2);
            } else {
                ((FavoriteFragmentNew) getParentFragment()).updateEditButton(true, 2);
            }

        }

        LogM.e("uservisible", "=>" + isVisibleToUser);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered; the catch keeps teardown from crashing.
        if (receiver != null) {
            try {
                parentActivity.unregisterReceiver(receiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void initView() {
        rvFavorite = (RecyclerView) rootview.findViewById(R.id.rv_star_fragment);
        rvFavorite.setLayoutManager(new LinearLayoutManager(parentActivity));
        llNodata = (LinearLayout) rootview.findViewById(R.id.llNodata);
        ImageView close = (ImageView) rootview.findViewById(R.id.imageViewClose);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Persisted flag: once the hint is closed, later empty loads keep it hidden, as
                // checked in the first-page response.
                Pref.setValueboolean(parentActivity, "close_answer_flag", true);
                llNodata.setVisibility(View.GONE);
            }
        });

        swipeContainer = (SwipeRefreshLayout) rootview.findViewById(R.id.swipeContainer);
        //Setup refresh listener which triggers new data loading
        swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Offline pulls start no request.
                if (InternetUtils.isNetworkConnected(parentActivity)) {
                    pageCounter = 0;
                    favoritePostAPI();
                }
            }
        });
        swipeContainer.setColorSchemeResources(R.color.app_color, R.color.app_color, R.color.app_color,
                R.color.app_color);

    }

    /**
     * Switches every row into or out of edit mode and redraws the whole list; it does nothing
     * until the first adapter exists.
     */
    private void isEditableRow(boolean b) {
        if (adapter != null) {
            adapter.setEditable(b);
            adapter.notifyDataSetChanged();
        }
    }

    public void favoritePostAPI() {
        // Null when the call comes before initView.
        if (swipeContainer != null) {
            swipeContainer.setRefreshing(true);
        }
        HashMap<String, String> map = new HashMap<>();
        // pageCounter counts pages requested. This call loads the first page again, so it is 1.
        pageCounter = 1;
        map.put("page", "1");
        // Token stored in preferences, or an empty string when none is saved.
        String authID = Pref.getValue(parentActivity, "auth_token", "");

        Call<FavoriteResponse> call = ApiClient.getClient().favoritePostList(authID, map);
        call.enqueue(new Callback<FavoriteResponse>() {
            @Override
            public void onResponse(Call<FavoriteResponse> call, final Response<FavoriteResponse> response) {
                LogM.v("response " + response);
                if (swipeContainer.isRefreshing()) {
                    swipeContainer.setRefreshing(false);
                }
                if (isValidResp(response, true)) {
                    // Clear-then-add replaces the whole list, dropping pages loaded earlier and
                    // any placeholder.
                    favouriteQuestionsList.clear();
                    favouriteQuestionsList.addAll(response.body().getData().getFavouriteQuestions());
                    try {
                        LogM.e("totalpage", "=>" + response.body().getData().getTotal_pages());
                        // total_pages arrives as a string. If parsing fails, the previous count
                        // stays in place.
                        responsePageCount = Integer.parseInt(response.body().getData().getTotal_pages());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Empty result: shows the no-data hint unless it was closed, hides the list
                    // and disables the edit button.
                    if (favouriteQuestionsList.size() == 0) {
                        if (!Pref.getValueboolean(parentActivity, "close_answer_flag", false)) {
                            llNodata.setVisibility(View.VISIBLE);
                        } else {
                            llNodata.setVisibility(View.GONE);
                        }
                        rvFavorite.setVisibility(View.GONE);
                        if (getParentFragment() != null)
                            ((FavoriteFragmentNew) getParentFragment()).updateEditButton(false, 2);

                    } else {
                        if (getParentFragment() != null)
                            ((FavoriteFragmentNew) getParentFragment()).updateEditButton(true, 2);
                        llNodata.setVisibility(View.GONE);
                        rvFavorite.setVisibility(View.VISIBLE);
                        // A new adapter is built on every non-empty first-page load, so its
                        // load-more state starts over. It also gets this fragment and a callback
                        // that opens the tapped user's profile.
                        adapter = new FavoriteAnswerAdapter(favouriteQuestionsList, parentActivity, actionCode, rvFavorite, new FavoriteAnswerAdapter.ChangeFragmnent() {
                            @Override
                            public void onChange(String userID, String userName) {
                                openProfileFragment(userID, userName);
                            }
                        });
                        adapter.setmFragment(FavoriteAnswersFragment.this);
                        adapter.setOnLoadMoreListener(new OnLoadMoreListener() {
                            @Override
                            public void onLoadMore() {

                                // Example: with total_pages 3, the first load leaves pageCounter
                                // at 1, so 3 > 1 requests page 2; after page 2, 3 > 2 requests
                                // page 3; at 3 it stops.
                                if (responsePageCount != 0 && responsePageCount > pageCounter) {
                                    loadMorefavoritePostAPI();
                                }

                            }

                            @Override
                            public void noDataAvailable() {
                                adapter.setLastpage();
                            }
                        });
                        rvFavorite.setAdapter(adapter);
                    }
                }
                checkFavAnswerNetwork = 0;
                LogM.e("size: ", "people+fav" + favouriteQuestionsList.size() + pageCounter);
            }

            @Override
            public void onFailure(Call<FavoriteResponse> call, Throwable t) {

                LogM.e("errrrrrr" + t.toString());
                if (swipeContainer.isRefreshing()) {
                    swipeContainer.setRefreshing(false);
                }
                // Retries by calling itself, so the spinner and the page reset are applied again
                // on each attempt.
                if (checkFavAnswerNetwork == 3) {
                    if (isAdded())
                        AlertUtils.showSimpleAlert(parentActivity, true, "Error", getString(R.string.response_error));
                } else {
                    checkFavAnswerNetwork++;
                    favoritePostAPI();
                }

            }
        });
    }

    public void loadMorefavoritePostAPI() {
        // The null entry shows a loading row at the end of the list. A non-empty page response
        // removes it.
        favouriteQuestionsList.add(null);
        adapter.notifyItemInserted(favouriteQuestionsList.size() - 1);

        // Incremented before the request, so the page sent is the next page. Example: after the
        // first load it sends "2".
        pageCounter++;
        HashMap<String, String> map = new HashMap<>();

        map.put("page", "" + pageCounter);
        String authID = Pref.getValue(parentActivity, "auth_token", "");

        Call<FavoriteResponse> call = ApiClient.getClient().favoritePostList(authID, map);
        call.enqueue(new Callback<FavoriteResponse>() {
            @Override
            public void onResponse(Call<FavoriteResponse> call, final Response<FavoriteResponse> response) {
                LogM.v("response " + response);

                // remove(null) drops only the first null. An empty or invalid page leaves the
                // placeholder row in place.
                if (isValidResp(response, true) && response.body().getData().getFavouriteQuestions().size() > 0) {
                    favouriteQuestionsList.remove(null);
                    favouriteQuestionsList.addAll(response.body().getData().getFavouriteQuestions());
                    adapter.notifyDataSetChanged();

                }
                checkFavAnswerNetwork = 0;
            }

            @Override
            public void onFailure(Call<FavoriteResponse> call, Throwable t) {

                LogM.e("errrrrrr" + t.toString());

                if (checkFavAnswerNetwork == 3) {
                    if (isAdded())
                        AlertUtils.showSimpleAlert(parentActivity, true, "Error", getString(R.string.response_error));
                } else {
                    // Counts the failure but sends no new request here. The next load-more trigger
                    // requests a later page, because pageCounter was already incremented.
                    checkFavAnswerNetwork++;

                }
            }
        });
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, final Intent intent) {
            String actionName = intent.getAction();

            if (actionName.equals(actionCode)) {
                String questo_id = intent.getStringExtra("id");
                String faveFlag = intent.getStringExtra("favorite_flag");

                // Each rating extra falls back to 0 when the intent does not carry it.
                int average_ratings = intent.getIntExtra("average_ratings", 0);
                int ratings_count = intent.getIntExtra("ratings_count", 0);
                int my_rating = intent.getIntExtra("my_rating", 0);


                LogM.v("favorite_flag:" + faveFlag);

                if (adapter == null) {
                    return;
                }
                List<PostModel> lists = adapter.getList();
                for (int i = 0; i < lists.size(); i++) {
                    PostModel post = lists.get(i);
                    // Skips the load-more placeholder and matches the post by id.
                    if (post != null && post.getId().equals(questo_id)) {
                        QuestionModel question = post.getQuestion();
                        // The viewer count is stored as a string, so it is parsed, incremented by
                        // one for each matching broadcast, and written back.
                        int viewNumber = Integer.parseInt(question.getNumber_of_viewers());
                        viewNumber++;
                        question.setNumber_of_viewers("" + viewNumber);
                        // Any favorite_flag value, present at all, means the post was unfavorited
                        // and its row is removed.
                        if (faveFlag != null) {
                            // The row is removed from favouriteQuestionsList at the index found in
                            // the adapter's list. The loop breaks because removal shifts the
                            // indices after it.
                            favouriteQuestionsList.remove(i);
                            adapter.notifyItemRemoved(i);


                            if (favouriteQuestionsList.size() == 0) {
                                llNodata.setVisibility(View.VISIBLE);
                            } else {
                                llNodata.setVisibility(View.GONE);
                            }
                            break;

                        } else {

                            // Otherwise only the rating fields change, and just that one row is
                            // redrawn.
                            try {
                                post.setMy_ratings(my_rating);
                                post.setAverage_ratings(average_ratings);
                                post.setRatings_count(ratings_count);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            adapter.notifyItemChanged(i);
                        }
                    }
                }
            }
        }
    };


    /**
     * Replaces the activity's R.id.container with the profile screen. Adding to the back stack
     * lets Back return to this list.
     */
    void openProfileFragment(String id, String name) {

        ProfileFragmentnew selectedFragment = ProfileFragmentnew.newInstance(id, name);
        FragmentManager fragmentManager = parentActivity.getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.container, selectedFragment);
        transaction.addToBackStack(null);
        transaction.commit();

    }


    @Override
    public void update(String done) {
        // "Done" turns edit mode on; any other value turns it off.
        if (done.equals("Done")) {
            isEditableRow(true);
        } else {
            isEditableRow(false);
        }
    }
}
