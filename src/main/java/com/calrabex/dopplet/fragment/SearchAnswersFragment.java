/*
 * Shows the Answers tab of the search screen: a list of posts that the parent SearchFragment fills
 * through setSearchAnswerQuearyList with the first page of results, and that this fragment extends
 * page by page through loadMorecallSearchAPI when the adapter asks for more. pageNumber and the
 * static totalPageCount, which the parent sets from the response's total_pages, decide whether
 * another page is requested. A broadcast receiver is registered in onCreateView and unregistered
 * in onDestroyView. When an Intent with action search_answer arrives, it updates the viewer count,
 * favourite flag and ratings of the matching listed post. The search text is always read from the
 * parent's static edt_search field.
 */
package com.calrabex.dopplet.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calrabex.dopplet.API.ApiClient;
import com.calrabex.dopplet.R;
import com.calrabex.dopplet.adapter.SearchAnswerAdapter;
import com.calrabex.dopplet.model.PostModel;
import com.calrabex.dopplet.model.search_answers.SearchAnswersResponse;
import com.calrabex.dopplet.responseModel.CommonResponse;
import com.calrabex.dopplet.utils.KeyboardUtils;
import com.calrabex.dopplet.utils.LogM;
import com.calrabex.dopplet.utils.Pref;
import com.google.gson.Gson;
import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SearchAnswersFragment extends BaseFragment {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    TextView noDataView;
    private String mParam1;
    private String mParam2;
    SearchFragment parentFragment;
    private RecyclerView recycleSearchQuestions;
    SearchAnswerAdapter adapter;
    List<PostModel> posts;
    /**
     * Last page requested: 1 after a fresh result set, raised by loadMorecallSearchAPI and lowered
     * again by cancelLoadMore when that request does not add a page.
     */
    int pageNumber = 1;
    /**
     * Shared by all instances; SearchFragment writes it from total_pages of the first page, and
     * onLoadMore stops asking once pageNumber reaches it.
     */
    public static int totalPageCount = 1;
    private SearchAnsReceiver receiver;
    /**
     * Used both as the adapter's mode string and as the Intent action the receiver listens for.
     */
    String action = "search_answer";
    NestedScrollView nestedScrollView;
    boolean isLoading = false;

    /**
     * The two strings go into the arguments Bundle so they survive re-creation of the fragment;
     * onCreate reads them back.
     */
    public static SearchAnswersFragment newInstance(String param1, String param2) {
        SearchAnswersFragment fragment = new SearchAnswersFragment();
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
        }
    }

    /**
     * SearchFragment calls this from its onCreateView; setUserVisibleHint relies on the link to
     * re-run the search.
     */
    public void setMfragment(SearchFragment mfragment) {
        this.parentFragment = mfragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_search_questions, container, false);
        // Each view creation starts with an empty list on page 1.
        posts = new ArrayList<>();
        initView(view);
        pageNumber = 1;
        adapter = new SearchAnswerAdapter(action, posts, getContext(), recycleSearchQuestions, new SearchAnswerAdapter.ChangeFragmnent() {
            @Override
            public void onMoreSuggestions(String word) {
            }

            @Override
            public void onProfileClick(String name, String user_name) {
                openProfile(name, user_name);
            }
        });

        recycleSearchQuestions.setAdapter(adapter);
        LogM.e("Frag", "resume=>SearchAnswer");
        receiver = new SearchAnsReceiver();
        // The receiver is registered on the activity, not on this fragment, so onDestroyView must
        // unregister it; every onCreateView registers a new receiver instance.
        parentActivity.registerReceiver(receiver, new IntentFilter(action));
        // Any touch on the list hides the keyboard; returning false leaves the event to the
        // RecyclerView, so scrolling and item taps still work.
        recycleSearchQuestions.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                KeyboardUtils.hideKeyboard(parentActivity);
                return false;
            }
        });

        return view;
    }

    private void initView(View view) {
        recycleSearchQuestions = view.findViewById(R.id.recycler_search_questions);
        noDataView = view.findViewById(R.id.txt_list_no_data);
        recycleSearchQuestions.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The list scrolls by itself, beside nestedscroll_search_question (the no-data text), so
        // that a scroll near its end asks for the next page; nested scrolling is off.
        recycleSearchQuestions.setNestedScrollingEnabled(false);
        recycleSearchQuestions.setHasFixedSize(true);
        nestedScrollView = view.findViewById(R.id.nestedscroll_search_question);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Only when the tab becomes visible after its view exists, and after the parent has linked
        // itself: any progress dialog is dismissed and the parent repeats its search with its
        // current searchType.
        if (parentFragment != null && progressUtils != null) {
            if (isVisibleToUser && getView() != null) {
                progressUtils.dismissProgressDialog();
                parentFragment.callSearchAPI(parentFragment.searchType);
            }
        }
        if (SearchFragment.edt_search != null && !TextUtils.isEmpty(SearchFragment.edt_search.getText().toString())) {
            if (SearchFragment.edt_search.getText().toString().length() == 0) {
                noDataView.setVisibility(View.GONE);
            }
        }

        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onPause() {
        super.onPause();
        LogM.e("Frag", "pause=>SearchAnswer");
    }

    public class SearchAnsReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(action)) {
                // Missing int extras read as 0, so a broadcast without rating extras sets this
                // post's ratings to 0.
                String postId = intent.getStringExtra("id");
                String flag = intent.getStringExtra("favorite_flag");
                int averageRating = intent.getIntExtra("average_ratings", 0);
                int ratingCount = intent.getIntExtra("ratings_count", 0);
                int myRating = intent.getIntExtra("my_rating", 0);
                ArrayList<PostModel> modelArrayList = adapter.getModifyList();
                try {
                    // Only the first post whose id matches is updated, because the return ends the
                    // scan. Example: a match at index 3 whose number_of_viewers is "4" becomes
                    // "5", and row 3 is redrawn.
                    for (int i = 0; i < modelArrayList.size(); i++) {
                        PostModel postModel = modelArrayList.get(i);
                        if (postModel.getId().equals("" + postId)) {
                            // A viewer count that is not a whole number throws here; the outer
                            // catch then ends the scan with that post unchanged.
                            int previousCount = Integer.parseInt(postModel.getQuestion().getNumber_of_viewers());
                            postModel.getQuestion().setNumber_of_viewers("" + (previousCount + 1));

                            // A null flag keeps the current favourite state; "0" means false and
                            // any other value means true.
                            if (flag != null) {
                                if (flag.equals("0")) {
                                    postModel.setIs_favourite("false");
                                } else {
                                    postModel.setIs_favourite("true");
                                }
                            }
                            try {
                                postModel.setMy_ratings(myRating);
                                postModel.setAverage_ratings(averageRating);
                                postModel.setRatings_count(ratingCount);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            adapter.notifyItemChanged(i);
                            return;
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }


            }
        }
    }


    public void setSearchAnswerQuearyList(SearchAnswersResponse response, String searchText) {
        // A new result set restarts paging at page 1 and clears the previous rows before the new
        // ones are added.
        pageNumber = 1;
        if (adapter != null && adapter.getPopularPostModelList() != null) {
            adapter.getPopularPostModelList().clear();
        }
        // response.getData() must not be null; for a zero rstatus, SearchFragment passes an empty
        // list inside a data object, not null data.
        if (response.getData().getQuestionsListdata().size() > 0) {
            adapter.addLoadedData(response.getData().getQuestionsListdata(), searchText);
        } else {
            recycleSearchQuestions.setVisibility(View.GONE);
            // The no-data text shows only while the search box holds text; an empty query hides
            // both the list and the text.
            if (SearchFragment.edt_search != null && SearchFragment.edt_search.getText().toString().length() > 0) {
                noDataView.setVisibility(View.VISIBLE);
            } else {
                noDataView.setVisibility(View.GONE);
            }
        }
        // The listener is set again on every result set. With totalPageCount 3, reaching the end
        // requests page 2, then page 3, and nothing after that; a count of 0 or 1 never requests
        // more.
        adapter.setOnLoadMoreListener(new SearchAnswerAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                LogM.e("loadmore", "=>loadmore");
                if (totalPageCount != 0) {
                    if (totalPageCount > 1) {
                        if (totalPageCount > pageNumber) {
                            loadMorecallSearchAPI();
                            LogM.e("loadmore", "Inside=>+loadmore");
                        }
                    }
                }
            }

            @Override
            public void noDataAvailable() {
                LogM.e("loadmore", "=>+no more data");
            }
        });

        // This counts the rows now held by the adapter, not pages; zero rows shows the no-data
        // state, any rows show the list.
        int totalPages = adapter.getPopularPostModelList().size();
        if (totalPages < 1) {
            recycleSearchQuestions.setVisibility(View.GONE);
            if (SearchFragment.edt_search != null
                    && !TextUtils.isEmpty(SearchFragment.edt_search.getText().toString())
                    && SearchFragment.edt_search.getText().toString().length() != 0) {
                noDataView.setVisibility(View.VISIBLE);
            } else {
                noDataView.setVisibility(View.GONE);
            }
        } else {
            recycleSearchQuestions.setVisibility(View.VISIBLE);
            noDataView.setVisibility(View.GONE);
        }
        LogM.e("totalPages", "=>" + totalPages);
    }

    /**
     * Replaces the activity's container with the profile screen and puts the transaction on the
     * back stack, so Back returns to these results.
     */
    void openProfile(String user_id, String user_name) {
        ProfileFragmentnew profileFragmnt = ProfileFragmentnew.newInstance(user_id, user_name);
        FragmentTransaction fragmentManager = parentActivity.getSupportFragmentManager().beginTransaction();
        fragmentManager.replace(R.id.container, profileFragmnt);
        fragmentManager.addToBackStack(null);
        fragmentManager.commit();
    }

    public void loadMorecallSearchAPI() {
        LogM.v("API Call:call");
        // The page is raised before the request is sent; cancelLoadMore lowers it again when no
        // page is added, so the next load retries the same page.
        pageNumber++;
        // A null item shows the loading row at the end of the list
        recycleSearchQuestions.post(new Runnable() {
            // Posted to the list's message queue, so the loading row is added after the current
            // call on the UI thread has returned.
            public void run() {
                adapter.getPopularPostModelList().add(null);
                adapter.notifyItemInserted(adapter.getPopularPostModelList().size() - 1);
            }
        });
        // Same parameters as the parent's answers search plus page. search_text is left out when
        // the trimmed box is empty. SearchFragment.edt_search must already be set.
        HashMap<String, String> params = new HashMap<>();
        params.put("search_type", "answers");
        if (!TextUtils.isEmpty(SearchFragment.edt_search.getText().toString().trim())) {
            if (SearchFragment.edt_search.getText().toString().trim().length() > 0) {
                params.put("search_text", SearchFragment.edt_search.getText().toString().trim());
            }
        }
        params.put("popular", "true");
        params.put("page", "" + pageNumber);
        String mUserToken = Pref.getValue(parentActivity, "auth_token", "");
        ApiClient.getClient().search_by_type(mUserToken, params).enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, final Response<JsonElement> response) {

                LogM.v("response " + response);
                if (response.isSuccessful()) {
                    CommonResponse commonResponse = new Gson().fromJson(response.body(), CommonResponse.class);
                    if (commonResponse != null) {
                        if (commonResponse.getRstatus() != 0) {
                            SearchAnswersResponse model = new Gson().fromJson(response.body(), SearchAnswersResponse.class);
                            LogM.v("response " + model.getData().getQuestionsListdata().size());
                            LogM.e("SIZE", "" + model.getData().getQuestionsListdata().size());
                            // remove(Object) drops the first null, the loading row, before the new
                            // page is appended.
                            adapter.getPopularPostModelList().remove(null);
                            adapter.addLoadedData(model.getData().getQuestionsListdata(), SearchFragment.edt_search.getText().toString());
                            return;
                        }
                    }

                }
                // An HTTP error, a body without a status, or rstatus 0 all end here and undo the
                // load.
                cancelLoadMore();
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                LogM.e("errrrrrr" + t.toString());
                cancelLoadMore();
            }
        });
    }

    private void cancelLoadMore() {
        // Finds the loading row. If it is absent, the list, the adapter's loading state and
        // pageNumber all stay as they are. Example: 10 posts plus the null at index 10 loses index
        // 10, and pageNumber goes from 3 back to 2.
        int index = adapter.getPopularPostModelList().indexOf(null);
        if (index >= 0) {
            adapter.getPopularPostModelList().remove(index);
            adapter.notifyItemRemoved(index);
            adapter.setLoaded();
            pageNumber--;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LogM.e("Frag", "pause=>onDestroy");
        // unregisterReceiver throws when the receiver is not registered; the catch keeps that from
        // interrupting teardown.
        if (receiver != null) {
            try {
                parentActivity.unregisterReceiver(receiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
