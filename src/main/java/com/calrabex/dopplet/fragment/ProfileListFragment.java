/*
 * Shows one profile's answered questions as a paged list. It loads them from the server with
 * Retrofit and merges them with posts stored locally in Realm. Page one is fetched by
 * callGetAnsweredQueAPI when the view is created, on pull-to-refresh or on a filter choice, and
 * each fetch rebuilds the adapter through setProfileListAdapterData. Later pages come from the
 * adapter's load-more callback through loadMoreGetAnsweredQueAPI. Broadcasts from UploadService
 * and other senders patch single entries of the shared postList in place. Static members of
 * ProfileFragmentnew are read and written here: the swipe container, app bar layout, user model
 * and error-dialog flag.
 */
package com.calrabex.dopplet.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.BottomSheetDialog;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calrabex.dopplet.API.ApiClient;
import com.calrabex.dopplet.API.OnLoadMoreListener;
import com.calrabex.dopplet.R;
import com.calrabex.dopplet.adapter.ProfileListAdapter;
import com.calrabex.dopplet.model.PostModel;
import com.calrabex.dopplet.model.QuestionModel;
import com.calrabex.dopplet.responseModel.GetPostListResponse;
import com.calrabex.dopplet.service.UploadService;
import com.calrabex.dopplet.utils.AlertUtils;
import com.calrabex.dopplet.utils.InternetUtils;
import com.calrabex.dopplet.utils.LogM;
import com.calrabex.dopplet.utils.Pref;

import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ProfileListFragment extends BaseFragment implements View.OnClickListener {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * Static, so every instance shares it. The receiver handles an add, progress or completed
     * broadcast only while this is true, and it clears the flag when it does.
     */
    public static Boolean isBoardcastCalled = true;
    private OnFragmentInteractionListener mListener;
    LinearLayout filterLayout, noDataLayout;
    TextView noDataTitleText, noDataSubtitleText, noDataAvailableText;
    private RecyclerView recyclerViewQuestions;
    private ProfileListAdapter profileListAdapter;
    /**
     * sortOrder is sent as the "order" request parameter: "view_count", "likes_count",
     * "updated_at", or empty for most recent. actionCode is the broadcast action this instance
     * listens to for rating updates; onCreate picks it from the first filter, and later filter
     * changes leave it as it is.
     */
    String sortOrder = "", actionCode;
    /**
     * The list passed to the adapter, so index i here is row i on screen. During a load-more
     * request it holds a trailing null that stands for the loading row.
     */
    public ArrayList<PostModel> postList = new ArrayList<>();
    ProfileFragmentnew profileFragment;
    /**
     * Compared with the stored "user_id" to tell the viewer's own profile from someone else's.
     * That choice affects the request, the adapter mode, the empty-state texts and the merging of
     * local posts.
     */
    String profileUserId = "";
    /**
     * pageNumber is the last page requested; it is 1 after each first-page load and grows by one
     * per load-more. totalPages stays 0 until a response's total_pages parses as an integer.
     */
    int pageNumber = 0, totalPages = 0;
    /**
     * Registered in onResume and unregistered in onPause, so it gets broadcasts only while the
     * fragment is resumed.
     */
    private MyBroadcastReceiver myReceiver;

    public void setmProfileFragmentnew(ProfileFragmentnew mProfileFragmentnew) {
        this.profileFragment = mProfileFragmentnew;
    }

    /**
     * Registered in onCreateView and unregistered in onDestroyView. It chooses a branch by the
     * intent action and updates postList and the adapter in place.
     */
    private BroadcastReceiver uploadbroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent.getAction().equals(UploadService.NOTIFY_ADDPOST)) {
                LogM.e("Call:", "--" + "NOTIFY_ADDPOST");
                if (isBoardcastCalled) {
                    isBoardcastCalled = false;
                    // The id names a Realm record; addNewRecordToExistingList copies that record
                    // to the top of the list.
                    String uploadId = intent.getStringExtra("id");
                    addNewRecordToExistingList("" + uploadId);
                }
            } else if (intent.getAction().equals(UploadService.NOTIFY_UPDATE_PROCESS)) {
                if (isBoardcastCalled) {
                    isBoardcastCalled = false;
                    String postId = intent.getStringExtra("postId");
                    updateProgressofRecordinExistingList(postId);
                }
            } else if (intent.getAction().equals(UploadService.NOTIFY_FAILED)) {
                LogM.e("ProfileId_fail:", "-" + intent.getStringExtra("postId"));
                String postId = intent.getStringExtra("postId");
                LogM.e("ProfileId:", "-" + postId);
                // The failed branch does not check the static flag. Only the first entry with a
                // matching id is marked, and any exception ends the scan.
                for (int i = 0; i < postList.size(); i++) {
                    try {
                        if (postList.get(i) != null) {
                            if (!TextUtils.isEmpty(postList.get(i).getId())) {
                                if (postList.get(i).getId().equals(postId)) {
                                    postList.get(i).setFailed(true);
                                    profileListAdapter.notifyItemChanged(i);
                                    break;
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        break;
                    }
                }

            } else if (intent.getAction().equals(UploadService.NOTIFY_COMPLETED)) {
                if (isBoardcastCalled) {
                    isBoardcastCalled = false;
                    String postId = intent.getStringExtra("postId");
                    // The model sent with the broadcast replaces the first local entry with the
                    // same id, so the row switches to the server's version of the post.
                    PostModel postList_temp = intent.getParcelableExtra("UpdatedModel");
                    LogM.d("dopple--------------", "onComplte broadcast:" + postId);
                    Pref.setCounter(parentActivity);
                    for (int i = 0; i < postList.size(); i++) {
                        try {
                            if (postList.get(i) != null && postList.get(i).getId() != null && postList.get(i).getId().equals(postId)) {
                                postList.set(i, postList_temp);
                                profileListAdapter.notifyItemChanged(i);
                                break;
                            }
                        } catch (Exception e) {
                            // If the comparison throws, the entry at the current index is still
                            // replaced and the scan stops.
                            e.printStackTrace();
                            postList.set(i, postList_temp);
                            profileListAdapter.notifyItemChanged(i);
                            break;
                        }
                    }
                }
            } else if (intent.getAction().equals("RefreshList")) {

                // Reloads page one with the swipe spinner instead of the progress dialog.
                if (InternetUtils.isNetworkConnected(parentActivity))
                    callGetAnsweredQueAPI(1);
                else {
                    // While the static flag in ProfileFragmentnew is set, the offline alert is not
                    // shown again, so fragments that share the flag show at most one alert.
                    if (!ProfileFragmentnew.isErrorDialogShowed) {
                        ProfileFragmentnew.isErrorDialogShowed = true;
                        InternetUtils.showInternetAlert(parentActivity, false);
                    }
                }
            } else if (intent.getAction().equals(actionCode)) {
                // A rating update for one post. Missing int extras default to 0.
                String postId = intent.getStringExtra("id");
                int average_ratings = intent.getIntExtra("average_ratings", 0);
                int ratings_count = intent.getIntExtra("ratings_count", 0);
                int my_ratings = intent.getIntExtra("my_rating", 0);
                String favorite_flag = intent.getStringExtra("favorite_flag");
                LogM.e("Rating:::-", "--" + average_ratings + "," + ratings_count);
                if (profileListAdapter != null) {

                    // This branch works on the adapter's own list and, unlike the other branches,
                    // updates every entry with a matching id, not just the first.
                    ArrayList<PostModel> postlist = profileListAdapter.getModifyList();
                    PostModel postModel;
                    for (int i = 0; i < postlist.size(); i++) {
                        postModel = postlist.get(i);
                        if (postModel.getId() != null) {
                            if (postModel.getId().equals(postId)) {
                                QuestionModel questionModel = postModel.getQuestion();
                                // Each broadcast counts as one more view: "12" becomes "13". The
                                // stored count must therefore hold a decimal integer.
                                questionModel.setNumber_of_viewers("" + (Integer.parseInt(questionModel.getNumber_of_viewers()) + 1));
                                // A null favorite_flag leaves the favourite state alone. "0"
                                // clears it, and any other value sets it.
                                if (favorite_flag != null) {
                                    if (favorite_flag.equals("0")) {
                                        postModel.setIs_favourite("false");
                                    } else {
                                        postModel.setIs_favourite("true");
                                    }
                                }
                                try {
                                    postModel.setMy_ratings(my_ratings);
                                    postModel.setAverage_ratings(average_ratings);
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
        }
    };


    /**
     * Stores the filter under "filter", the key that onCreate reads to set sortOrder and
     * actionCode.
     */
    public static ProfileListFragment newInstance(String param1) {
        ProfileListFragment fragment = new ProfileListFragment();
        Bundle args = new Bundle();
        args.putString("filter", param1);
        fragment.setArguments(args);
        return fragment;
    }


    /**
     * Prepends the Realm post with this id and scrolls to the top so the new upload is visible.
     * The record is copied out of Realm first, so the list entry stays usable after realm.close()
     * below.
     */
    private void addNewRecordToExistingList(String postId) {
        LogM.e("new added", "" + postId);
        Realm realm = Realm.getDefaultInstance();
        RealmQuery<PostModel> query_post_list = realm.where(PostModel.class).equalTo("id", postId);
        PostModel results_post_list = query_post_list.findFirst();
        PostModel postModel = realm.copyFromRealm(results_post_list);
        postList.add(0, postModel);
        profileListAdapter.notifyDataSetChanged();
        try {
            recyclerViewQuestions.smoothScrollToPosition(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        realm.close();
    }

    /**
     * Copies the upload progress from the Realm record into every list entry with this id. Any
     * exception, for example from an entry with a null id, ends the loop for the remaining rows.
     */
    private void updateProgressofRecordinExistingList(String postId) {
        LogM.i("update progress at. . .", "" + postId);
        Realm realm = Realm.getDefaultInstance();
        RealmQuery<PostModel> query_post_list = realm.where(PostModel.class).equalTo("id", postId);
        PostModel results_post_list = query_post_list.findFirst();

        try {
            for (int i = 0; i < postList.size(); i++) {
                if (postList.get(i).getId().equals(postId)) {
                    postList.get(i).setProgress(results_post_list.getProgress());
                    profileListAdapter.notifyItemChanged(i);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        realm.close();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only "view_count" selects the popular action code; any other filter, including the empty
        // one, selects the recent one. Without arguments, sortOrder stays "" and actionCode stays
        // null.
        if (getArguments() != null) {
            sortOrder = getArguments().getString("filter");
            if (sortOrder.equals("view_count")) {
                actionCode = "profile_list_popular";
            } else {
                actionCode = "profile_list_recent";
            }
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_profile_list, container, false);

        findViewById(rootView);
        recyclerViewQuestions = (RecyclerView) rootView.findViewById(R.id.recycler_view_profile_one);
        // Turning off change animations keeps rows from cross-fading on every notifyItemChanged,
        // which progress updates send often.
        RecyclerView.ItemAnimator animator = recyclerViewQuestions.getItemAnimator();
        if (animator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) animator).setSupportsChangeAnimations(false);
        }

        // One registration per created view, matched by the unregister call in onDestroyView.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(UploadService.NOTIFY_ADDPOST);
        intentFilter.addAction(UploadService.NOTIFY_FAILED);
        intentFilter.addAction(UploadService.NOTIFY_UPDATE_PROCESS);
        intentFilter.addAction(UploadService.NOTIFY_COMPLETED);
        intentFilter.addAction("RefreshList");
        intentFilter.addAction(actionCode);


        parentActivity.registerReceiver(uploadbroadcastReceiver, intentFilter);

        // First load uses mode 0, which shows the progress dialog instead of the swipe spinner.
        if (InternetUtils.isNetworkConnected(parentActivity))
            callGetAnsweredQueAPI(0);
        else {
            if (!ProfileFragmentnew.isErrorDialogShowed) {
                ProfileFragmentnew.isErrorDialogShowed = true;
                InternetUtils.showInternetAlert(parentActivity, false);
            }
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        LogM.d("dopple--------------", "onresume post");
        // A new receiver is made each time so that onPause can unregister exactly the one
        // registered here.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("ProfileList_ProcessDone");
        myReceiver = new MyBroadcastReceiver();
        getActivity().registerReceiver(myReceiver, intentFilter);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (myReceiver != null) {
            getActivity().unregisterReceiver(myReceiver);
            myReceiver = null;
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Once the view exists, each time the fragment becomes visible it calls Pref.notifyFlagAPI
        // with the profile user id.
        if (isVisibleToUser && getView() != null) {
            Pref.notifyFlagAPI(parentActivity, profileUserId);
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LogM.d("dopple--------------", "ondestroy post");
        // Unregistering a receiver that is not registered throws IllegalArgumentException, so the
        // call is wrapped.
        if (uploadbroadcastReceiver != null) {
            try {
                parentActivity.unregisterReceiver(uploadbroadcastReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onStart() {
        super.onStart();
        LogM.d("dopple--------------", "onstart post");
    }

    /**
     * Binds the filter and empty-state views. The empty-state text depends on whether the viewer
     * is looking at their own profile.
     */
    private void findViewById(View rootView) {
        filterLayout = (LinearLayout) rootView.findViewById(R.id.ll_profile_list_filter);
        rootView.findViewById(R.id.txt_profile_list_filter_by).setOnClickListener(this);
        noDataLayout = (LinearLayout) rootView.findViewById(R.id.llNoData);
        noDataTitleText = (TextView) rootView.findViewById(R.id.txt_profile_list_no_data_1);
        noDataSubtitleText = (TextView) rootView.findViewById(R.id.txt_profile_list_no_data_2);
        noDataAvailableText = (TextView) rootView.findViewById(R.id.txt_no_data_available);


        // Own profile: plain title in the bundled bold font, with a gray subtitle.
        if (profileUserId.equals(Pref.getValue(parentActivity, "user_id", ""))) {
            noDataTitleText.setText(getResources().getString(R.string.profile_no_data));
            Typeface typeface = Typeface.createFromAsset(getActivity().getAssets(), "helvetica-neue-bold-59d36ea58c9a9.ttf");
            noDataTitleText.setTypeface(typeface);

            noDataSubtitleText.setText(getResources().getString(R.string.profile_no_data_2));
            noDataSubtitleText.setTextColor(getResources().getColor(R.color.font_setting_gray));
        } else {
            // Someone else's profile: their username goes before the title text, but only when the
            // shared user model is already loaded.
            if(ProfileFragmentnew.userModel != null) {
                noDataTitleText.setText(ProfileFragmentnew.userModel.getUsername() + " " + getResources().getString(R.string.no_data_people_profile_1));
            }
            SpannableString ss = new SpannableString(getResources().getString(R.string.no_data_people_profile_2));
            // The clickable span has an empty onClick. It is used to color a range of the text
            // without an underline.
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
            // Offsets 38 to 52 index into the localized string. Every translation must be at least
            // 52 characters long, or setSpan throws IndexOutOfBoundsException.
            ss.setSpan(clickableSpan, 38, 52, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.app_color)), 38, 52, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            noDataSubtitleText.setText(ss);
            // LinkMovementMethod is what lets the TextView send touches to the span, and the
            // transparent highlight hides the press highlight.
            noDataSubtitleText.setMovementMethod(LinkMovementMethod.getInstance());
            noDataSubtitleText.setHighlightColor(getResources().getColor(android.R.color.transparent));
        }
    }

    /**
     * Does nothing while mListener is null.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }


    /**
     * Returns the posts whose question text contains the query, ignoring case: "Cat" matches "Why
     * do cats purr?". With an empty query or an empty list, it rebinds the adapter to the full
     * list and returns an empty list.
     */
    public ArrayList<PostModel> getFilterlist(String query) {
        ArrayList<PostModel> tempList = new ArrayList<>();
        if (postList.size() > 0 && query.length() > 0) {

            for (PostModel postModel : postList) {
                if (postModel.getQuestion().getQuestion().toLowerCase().contains(query.toLowerCase())) {
                    tempList.add(postModel);
                }
            }

        } else {
            setProfileListAdapterData(postList);
        }
        return tempList;
    }

    @Override
    public void onClick(View view) {
        // The filter label is the only view wired to this listener.
        switch (view.getId()) {
            case R.id.txt_profile_list_filter_by:
                showFilterDialog();
                break;
        }
    }

    /**
     * Always reloads from page one and replaces postList. Mode 0 shows the progress dialog unless
     * the swipe spinner is already running; mode 1 shows the swipe spinner.
     */
    public void callGetAnsweredQueAPI(int isPulltoRefresh) {
        // Reset then increment, so page 1 is requested whatever page was shown before.
        pageNumber = 0;
        this.pageNumber++;
        LogM.e("log_profilelist", "=>" + !parentActivity.isFinishing() + " " + (ProfileFragmentnew.swipeContainer != null) + " " + (!ProfileFragmentnew.swipeContainer.isRefreshing()));
        if ((!parentActivity.isFinishing()) && ProfileFragmentnew.swipeContainer != null && (!ProfileFragmentnew.swipeContainer.isRefreshing()) && isPulltoRefresh == 0) {
            progressUtils.showProgressDialog("Please wait...");
            LogM.e("", "");
        }
        if (isPulltoRefresh == 1) {
            ProfileFragmentnew.swipeContainer.setRefreshing(true);
        }
        String API_KEY = Pref.getValue(parentActivity, "auth_token", "");
        HashMap<String, String> postParams = new HashMap<>();
        postParams.put("order", sortOrder);
        postParams.put("page", "" + pageNumber);
        Call<GetPostListResponse> call;
        // The own profile is requested with an empty user id; any other profile is requested with
        // profileUserId.
        if (profileUserId.equals(Pref.getValue(parentActivity, "user_id", "")))
            call = ApiClient.getClient().answered_questions(API_KEY, postParams, "");
        else
            call = ApiClient.getClient().answered_questions(API_KEY, postParams, profileUserId);
        call.enqueue(new Callback<GetPostListResponse>() {
            @Override
            public void onResponse(Call<GetPostListResponse> call, Response<GetPostListResponse> response) {
                progressUtils.dismissProgressDialog();

                if (ProfileFragmentnew.swipeContainer != null) {
                    if (ProfileFragmentnew.swipeContainer.isRefreshing())
                        ProfileFragmentnew.swipeContainer.setRefreshing(false);
                }
                // The second argument is false only when the body's message says the user has been
                // deleted.
                boolean validResp = isValidResp(response, (response.body() == null || !"This user has been deleted.".equals(response.body().getMessage())));
                if (validResp) {
                    LogM.v("response profile:" + response.body().toString());
                    // Clearing the list discards any pages loaded earlier, so load-more starts
                    // again from page 2.
                    postList.clear();
                    postList.addAll(response.body().getData().getAnswered_questions());
                    try {
                        LogM.e("totalsize", "=>" + postList.size());
                        LogM.e("totalpage", "ProfileList=>" + response.body().getData().getTotal_pages());
                        // If total_pages fails to parse, totalPages keeps its value from the
                        // previous response.
                        totalPages = Integer.parseInt(response.body().getData().getTotal_pages());

                    } catch (Exception e) {
                        e.printStackTrace();

                    }
                    Realm realm = Realm.getDefaultInstance();
                    // All local posts are read here only to keep the empty layout hidden when
                    // local posts exist, even if the server returned none.
                    RealmResults<PostModel> results_post_list = realm.where(PostModel.class).findAll();

                    if (postList.size() > 0) {
                        noDataLayout.setVisibility(View.GONE);
                        recyclerViewQuestions.setVisibility(View.VISIBLE);
                        noDataAvailableText.setVisibility(View.GONE);
                    } else {
                        // Expands the app bar so the empty-state layout is not hidden under a
                        // collapsed header.
                        ProfileFragmentnew.app_bar_layout.setExpanded(true);
                        noDataLayout.setVisibility(View.VISIBLE);
                        recyclerViewQuestions.setVisibility(View.GONE);
                        noDataAvailableText.setVisibility(View.GONE);
                    }
                    if (results_post_list.size() > 0 || postList.size() > 0)
                        noDataLayout.setVisibility(View.GONE);

                    // Local posts are merged before the adapter is built, so the first render
                    // already includes them.
                    addLocalPostsToList();

                    // A new adapter is created on every first-page load, which also resets its
                    // load-more state.
                    setProfileListAdapterData(postList);
                    Pref.setCounter(parentActivity);
                    realm.close();

                }
            }


            @Override
            public void onFailure(Call<GetPostListResponse> call, Throwable t) {
                LogM.e("errrrrrr" + t.toString());
                progressUtils.dismissProgressDialog();
                if (ProfileFragmentnew.swipeContainer != null) {
                    if (ProfileFragmentnew.swipeContainer.isRefreshing())
                        ProfileFragmentnew.swipeContainer.setRefreshing(false);
                }
                if (isAdded())
                    AlertUtils.showSimpleAlert(parentActivity, true, "Error", getString(R.string.response_error));
            }
        });
    }

    /**
     * Rebuilds the layout manager and adapter around the given list. Every call here passes the
     * postList field, so later edits to that field reach the adapter. The boolean argument is true
     * for the viewer's own profile.
     */
    public void setProfileListAdapterData(final ArrayList<PostModel> postList) {
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(parentActivity);
        recyclerViewQuestions.setLayoutManager(mLayoutManager);
        recyclerViewQuestions.setItemAnimator(new DefaultItemAnimator());
        if (profileUserId.equals(Pref.getValue(parentActivity, "user_id", "")))
            profileListAdapter = new ProfileListAdapter(postList, true, actionCode, parentActivity, recyclerViewQuestions);
        else
            profileListAdapter = new ProfileListAdapter(postList, false, actionCode, parentActivity, recyclerViewQuestions);
        // Loads the next page only while pages remain. With totalPages 3 it requests page 2 and
        // then page 3; at pageNumber 3 it stops.
        profileListAdapter.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                LogM.e("total", "=>fsad" + pageNumber + " ," + totalPages);
                if (totalPages != 0 && totalPages > 1 && totalPages > pageNumber) {
                    loadMoreGetAnsweredQueAPI();
                }
            }

            @Override
            public void noDataAvailable() {
                LogM.e("total", "=>nodata");
                profileListAdapter.setLastpage();
            }
        });
        recyclerViewQuestions.setAdapter(profileListAdapter);
        if (postList.size() > 0)
            recyclerViewQuestions.setVisibility(View.VISIBLE);
        else
            recyclerViewQuestions.setVisibility(View.GONE);
    }

    public void loadMoreGetAnsweredQueAPI() {
        // a null item shows the loading row at the end of the list
        recyclerViewQuestions.post(new Runnable() {
            @Override
            public void run() {
                postList.add(null);
                profileListAdapter.notifyItemInserted(postList.size() - 1);
            }
        });
        String API_KEY = Pref.getValue(parentActivity, "auth_token", "");
        HashMap<String, String> postParams = new HashMap<>();
        postParams.put("order", sortOrder);
        // The counter advances before the request is sent.
        pageNumber++;
        postParams.put("page", "" + pageNumber);

        Call<GetPostListResponse> call;
        if (profileUserId.equals(Pref.getValue(parentActivity, "user_id", "")))
            call = ApiClient.getClient().answered_questions(API_KEY, postParams, "");
        else
            call = ApiClient.getClient().answered_questions(API_KEY, postParams, profileUserId);
        call.enqueue(new Callback<GetPostListResponse>() {
            @Override
            public void onResponse(Call<GetPostListResponse> call, Response<GetPostListResponse> response) {
                progressUtils.dismissProgressDialog();
                // Load-more always passes true, so the deleted-user message is not treated
                // specially here.
                boolean validResp = isValidResp(response, true);
                if (validResp) {
                    LogM.v("response profile:" + response.body().toString());
                    // Only a non-empty page is appended. remove(null) takes out the loading row
                    // first, so it does not end up in the middle of the list.
                    if (response.body().getData().getAnswered_questions() != null && response.body().getData().getAnswered_questions().size() > 0) {
                        postList.remove(null);
                        postList.addAll(response.body().getData().getAnswered_questions());
                        profileListAdapter.notifyDataSetChanged();
                        profileListAdapter.setLoaded();
                    }


                }
                // After a successful append the placeholder is already gone and this removes
                // nothing. After an invalid or empty response it removes the loading row here.
                if (postList.remove(null)) {
                    profileListAdapter.notifyDataSetChanged();
                }
                profileListAdapter.setLoaded();
            }

            @Override
            public void onFailure(Call<GetPostListResponse> call, Throwable t) {
                LogM.e("errrrrrr" + t.toString());
                progressUtils.dismissProgressDialog();
                // Takes out the loading row and unlocks load-more, so scrolling can trigger
                // another request.
                if (postList.remove(null)) {
                    profileListAdapter.notifyDataSetChanged();
                }
                profileListAdapter.setLoaded();
                if (isAdded())
                    AlertUtils.showSimpleAlert(parentActivity, true, "Error", getString(R.string.response_error));
            }
        });
    }

    /**
     * Receives a JSON string in the "extra" extra with question_id, s3_url, deep_link and
     * s3_url_thumb. It sets the media links on the first entry whose question id matches. A
     * missing key or malformed JSON is caught, and the list is left unchanged.
     */
    private class MyBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String state = intent.getExtras().getString("extra");
            LogM.e("state_List:", "--" + state);
            try {
                JSONObject jsonObj = new JSONObject(state);
                for (int i = 0; i < postList.size(); i++) {
                    if (jsonObj.getString("question_id").equals(postList.get(i).getQuestion().getId())) {
                        postList.get(i).setFile_url(jsonObj.getString("s3_url"));
                        postList.get(i).setDeep_link(jsonObj.getString("deep_link"));
                        postList.get(i).setThumbnail(jsonObj.getString("s3_url_thumb"));
                        profileListAdapter.notifyItemChanged(i);
                        break;
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A bottom sheet with four sort options. Each sets sortOrder and reloads page one. The dialog
     * closes whether or not the device is online.
     */
    void showFilterDialog() {

        View view = parentActivity.getLayoutInflater().inflate(R.layout.dialog_profile_filter, null);
        final BottomSheetDialog dialog = new BottomSheetDialog(parentActivity);
        dialog.setContentView(view);
        TextView txtmostviewed = (TextView) dialog.findViewById(R.id.txt_profile_most_viewed);
        TextView txtmostliked = (TextView) dialog.findViewById(R.id.txt_profile_most_liked);
        TextView txtoldest = (TextView) dialog.findViewById(R.id.txt_profile_oldest);
        TextView txtmostrecent = (TextView) dialog.findViewById(R.id.txt_profile_most_recent);
        TextView txtcancel = (TextView) dialog.findViewById(R.id.txt_profile_cancel);

        txtmostviewed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only sortOrder changes here. actionCode keeps the value chosen in onCreate, so
                // rating broadcasts still arrive under the original action.
                sortOrder = "view_count";
                if (InternetUtils.isNetworkConnected(parentActivity))
                    callGetAnsweredQueAPI(0);
                else {
                    if (!ProfileFragmentnew.isErrorDialogShowed) {
                        ProfileFragmentnew.isErrorDialogShowed = true;
                        InternetUtils.showInternetAlert(parentActivity, false);
                    }
                }
                dialog.dismiss();

            }
        });
        txtmostliked.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sortOrder = "likes_count";
                if (InternetUtils.isNetworkConnected(parentActivity))
                    callGetAnsweredQueAPI(0);
                else {
                    if (!ProfileFragmentnew.isErrorDialogShowed) {
                        ProfileFragmentnew.isErrorDialogShowed = true;
                        InternetUtils.showInternetAlert(parentActivity, false);
                    }
                }
                dialog.dismiss();

            }
        });
        txtoldest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the field name is sent as the order for this option.
                sortOrder = "updated_at";
                if (InternetUtils.isNetworkConnected(parentActivity))
                    callGetAnsweredQueAPI(0);
                else {
                    if (!ProfileFragmentnew.isErrorDialogShowed) {
                        ProfileFragmentnew.isErrorDialogShowed = true;
                        InternetUtils.showInternetAlert(parentActivity, false);
                    }
                }
                dialog.dismiss();

            }
        });

        txtmostrecent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The empty order is the same value a fragment created without a filter starts
                // with.
                sortOrder = "";
                if (InternetUtils.isNetworkConnected(parentActivity))
                    callGetAnsweredQueAPI(0);
                else {
                    if (!ProfileFragmentnew.isErrorDialogShowed) {
                        ProfileFragmentnew.isErrorDialogShowed = true;
                        InternetUtils.showInternetAlert(parentActivity, false);
                    }
                }
                dialog.dismiss();

            }
        });

        txtcancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    // puts the locally stored posts on top of the own recent list, replacing server entries for the same question
    void addLocalPostsToList() {
        // Runs only for the recent action code on the viewer's own profile. A local post whose
        // question id is null or "0" removes nothing. Example: local posts A (question "7") and B
        // (question "0"), sorted by post id, with server list q5, q7, q9, give A, B, q5, q9.
        if (!actionCode.equals("profile_list_popular")) {
            if (profileUserId.equals(Pref.getValue(parentActivity, "user_id", ""))) {
                Realm realm = Realm.getDefaultInstance();
                // Copies the records out of Realm before closing it, so the list entries stay
                // usable afterwards.
                List<PostModel> realm_postList = realm.copyFromRealm(realm.where(PostModel.class).findAll().sort("id", Sort.ASCENDING));
                realm.close();

                String questionId;
                for (int i = 0; i < realm_postList.size(); i++) {
                    questionId = realm_postList.get(i).getQuestion().getId();
                    if (questionId != null && !questionId.equals("0")) {
                        for (int j = 0; j < postList.size(); j++) {
                            if (postList.get(j).getQuestion().getId() != null && postList.get(j).getQuestion().getId().equals(questionId)) {
                                postList.remove(j);
                                break;
                            }
                        }
                    }
                }

                postList.addAll(0, realm_postList);

                if (profileListAdapter != null) {
                    // The adapter is notified on the UI thread. When this runs from the first-page
                    // response, setProfileListAdapterData rebuilds the adapter right after.
                    parentActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            profileListAdapter.notifyDataSetChanged();
                        }
                    });
                }
            }
        }
    }
}
