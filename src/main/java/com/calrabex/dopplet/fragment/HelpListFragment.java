/*
 * Shows a user's answered questions in a RecyclerView, loaded page by page from the
 * answered_questions API, with a local text search and a bottom-sheet sort picker.
 * callGetAnsweredQueAPI replaces postList with page one, mergeLocalPosts puts posts stored in
 * Realm at the top when the list is the signed-in user's own, and setProfileListAdapterData builds
 * a new adapter; reaching the end of the list calls loadMoreGetAnsweredQueAPI, which appends
 * further pages. A broadcast receiver, registered in onCreateView and unregistered in
 * onDestroyView, patches postList in place as UploadService reports added, progressing, failed and
 * completed uploads. The same receiver applies rating, favourite and view-count changes sent under
 * this fragment's actionCode. State is shared with HelpProfileFragment and ProfileFragmentnew
 * through their static fields.
 */
package com.calrabex.dopplet.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.BottomSheetDialog;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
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
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Answered-questions list for one user; parentActivity, progressUtils and isValidResp are
 * inherited from BaseFragment.
 */
public class HelpListFragment extends BaseFragment implements View.OnClickListener {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    LinearLayout filterLayout;
    ProfileFragmentnew profileFragment;
    public EditText profilePeopleSearch;
    LinearLayout noDataLayout;
    TextView noDataTitle, noDataLink, noDataAvailableText;
    /**
     * Sent as the "order" parameter on every page request; onCreate seeds it from the "filter"
     * argument and the sort sheet overwrites it.
     */
    String sortOrder = "";
    private OnFragmentInteractionListener mListener;
    private RecyclerView recyclerViewQuestions;
    /**
     * Master list shown whenever the search box is empty; while a next page is being fetched a
     * null entry sits at its end as the loading row.
     */
    private ArrayList<PostModel> postList = new ArrayList<PostModel>();
    private ProfileListAdapter profileListAdapter;
    String userId = "", userName = "";
    /**
     * Broadcast action that carries rating, favourite and viewer updates for this list, also
     * handed to every adapter; it is chosen once in onCreate and does not follow later sort
     * changes.
     */
    private String actionCode = "";
    /**
     * currentPage is the last page requested (1 right after a full reload) and totalPages the
     * count parsed from the response; together they decide whether onLoadMore fetches anything.
     */
    int currentPage = 0, totalPages = 0;

    public void setmProfileFragmentnew(ProfileFragmentnew profileFragmentnew) {
        this.profileFragment = profileFragmentnew;
    }

    public HelpListFragment() {
    }

    /**
     * The "filter" argument becomes the initial sort order, and only "view_count" selects the
     * popular action code.
     */
    public static HelpListFragment newInstance(String filter, String userId, String userName) {
        HelpListFragment fragment = new HelpListFragment();
        Bundle args = new Bundle();
        args.putString("filter", filter);
        args.putString("userId", userId);
        args.putString("userName", userName);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Without a "filter" argument, getString returns null, so sortOrder is null and the recent
     * action code is used.
     */
    public static HelpListFragment newInstance(String userId, String userName) {
        HelpListFragment fragment = new HelpListFragment();
        Bundle args = new Bundle();
        args.putString("userId", userId);
        args.putString("userName", userName);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Handles an added-post event: loads the post from Realm by post id, drops any row for the
     * same question, and inserts a detached copy at the top. Clearing the search text first makes
     * the text watcher rebuild the adapter over the full postList, so the insert lands in the
     * visible list. A PostModel with this id, with a question, must already exist in Realm.
     */
    private void addNewRecordToExistingList(String id) {
        LogM.e("new added", "" + id);

        Realm realm = Realm.getDefaultInstance();
        PostModel postModel1 = realm.where(PostModel.class).equalTo("id", id).findFirst();

        if (profilePeopleSearch.getText().length() > 0) {
            profilePeopleSearch.setText("");
        }
        // Rows are matched by question id, not post id, and only the first match is removed.
        // Example: rows for questions [9, 4, 7] and a new post for question 4 give [new, 9, 7].
        final String currPostID = postModel1.getQuestion().getId();
        for (int i = 0; i < postList.size(); i++) {
            String mID = postList.get(i).getQuestion().getId();
            if (mID != null && mID.equals(currPostID)) {
                postList.remove(i);
                profileListAdapter.notifyItemRemoved(i);
                break;
            }
        }
        // copyFromRealm returns an unmanaged object, so the row stays usable after realm.close()
        // below.
        PostModel modelPost = realm.copyFromRealm(postModel1);
        postList.add(0, modelPost);
        profileListAdapter.notifyItemInserted(0);
        recyclerViewQuestions.smoothScrollToPosition(0);
        realm.close();
    }

    /**
     * Copies the progress of the Realm post with this id onto every row with the same post id; an
     * exception in the loop, such as a row with a null id, is printed and the remaining rows are
     * skipped.
     */
    private void updateProgressofRecordinExistingList(String id) {
        Log.i("update progress at. . .", "" + id);
        Realm realm = Realm.getDefaultInstance();
        PostModel changedPost = realm.where(PostModel.class).equalTo("id", id).findFirst();
        try {
            for (int i = 0; i < postList.size(); i++) {
                if (postList.get(i).getId().equals(id)) {
                    postList.get(i).setProgress(changedPost.getProgress());
                    profileListAdapter.notifyDataSetChanged();
                }
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        realm.close();
    }

    /**
     * Receives UploadService events, the "RefreshList" action and this fragment's actionCode;
     * onReceive runs on the main thread, so postList and the adapter are changed directly.
     */
    private BroadcastReceiver uploadbroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The four upload branches are gated by the static isBoardcastCalled flag shared by
            // every instance; each branch clears it before handling, and this class never sets it
            // back to true, so after one upload event is handled the later ones are skipped unless
            // other code resets the flag.
            if (intent.getAction().equals(UploadService.NOTIFY_ADDPOST)) {

                if (HelpListFragment.isBoardcastCalled) {
                    isBoardcastCalled = false;
                    String currPostID = intent.getStringExtra("id");
                    addNewRecordToExistingList("" + currPostID);
                }

            } else if (intent.getAction().equals(UploadService.NOTIFY_UPDATE_PROCESS)) {

                if (HelpListFragment.isBoardcastCalled) {
                    isBoardcastCalled = false;
                    String currPostID = intent.getStringExtra("postId");
                    updateProgressofRecordinExistingList(currPostID);
                }


            } else if (intent.getAction().equals(UploadService.NOTIFY_FAILED)) {
                if (HelpListFragment.isBoardcastCalled) {
                    isBoardcastCalled = false;
                    String currPostID = intent.getStringExtra("postId");
                    for (int i = 0; i < postList.size(); i++) {
                        // Every row whose post id matches gets the failed flag, and the whole list
                        // is redrawn for each match.
                        if (postList.get(i).getId().equals(currPostID)) {
                            postList.get(i).setFailed(true);
                            profileListAdapter.notifyDataSetChanged();
                        }
                    }
                }

            } else if (intent.getAction().equals(UploadService.NOTIFY_COMPLETED)) {
                if (HelpListFragment.isBoardcastCalled) {
                    isBoardcastCalled = false;
                    String currPostID = intent.getStringExtra("postId");
                    // The finished post arrives as a parcelable extra and replaces the local row
                    // outright.
                    final PostModel currpostmodel = intent.getParcelableExtra("UpdatedModel");
                    LogM.d("dopple--------------", "onComplte broadcast:" + currPostID);
                    Pref.setCounter(parentActivity);

                    for (int i = 0; i < postList.size(); i++) {
                        try {
                            // Only the first row with a matching post id is replaced, and return
                            // leaves onReceive at once; if the check itself throws, the catch
                            // still overwrites row i with the new model.
                            if (postList.get(i) != null && postList.get(i).getId() != null && postList.get(i).getId().equals(currPostID)) {
                                postList.set(i, currpostmodel);
                                profileListAdapter.notifyItemChanged(i);
                                return;
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            postList.set(i, currpostmodel);
                            profileListAdapter.notifyItemChanged(i);
                            return;
                        }
                    }
                }
            } else if (intent.getAction().equals("RefreshList")) {
                // Reloads page one, or shows the no-internet alert only while
                // ProfileFragmentnew.isErrorDialogShowed is still false.
                if (InternetUtils.isNetworkConnected(parentActivity)) {
                    callGetAnsweredQueAPI();
                } else {
                    if (!ProfileFragmentnew.isErrorDialogShowed) {
                        ProfileFragmentnew.isErrorDialogShowed = true;
                        InternetUtils.showInternetAlert(parentActivity, false);
                    }
                }

            } else if (intent.getAction().equals(actionCode)) {
                // The three rating extras default to 0 when absent, and a missing favorite_flag
                // leaves the favourite state as it is.
                String currQueID = intent.getStringExtra("id");
                String favorite_flag = intent.getStringExtra("favorite_flag");
                int average_ratings = intent.getIntExtra("average_ratings", 0);
                int ratings_count = intent.getIntExtra("ratings_count", 0);
                int my_rating = intent.getIntExtra("my_rating", 0);

                // The post is looked up in the list returned by the adapter's getModifyList rather
                // than in postList.
                ArrayList<PostModel> questionList = profileListAdapter.getModifyList();

                for (int i = 0; i < questionList.size(); i++) {
                    PostModel postModel = questionList.get(i);

                    if (postModel.getId().equals(currQueID)) {
                        QuestionModel questionModel = postModel.getQuestion();
                        String number_of_viewers = questionModel.getNumber_of_viewers();
                        // Each such broadcast counts one more view: the string count is parsed and
                        // incremented, so "41" becomes "42"; a null or non-numeric count throws
                        // NumberFormatException out of onReceive.
                        number_of_viewers = (Integer.parseInt(number_of_viewers) + 1) + "";
                        questionModel.setNumber_of_viewers(number_of_viewers);

                        if (favorite_flag != null) {

                            // "0" means not a favourite and any other value means favourite; the
                            // model stores the result as the strings "false" and "true".
                            if (favorite_flag.equals("0")) {
                                postModel.setIs_favourite("false");
                            } else {
                                postModel.setIs_favourite("true");
                            }
                            profileListAdapter.notifyItemChanged(i);
                        }

                        try {
                            postModel.setMy_ratings(my_rating);
                            postModel.setAverage_ratings(average_ratings);
                            postModel.setRatings_count(ratings_count);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        profileListAdapter.notifyItemChanged(i);
                    }
                }

            }
        }
    };
    /**
     * Starts true and is shared by all instances; the receiver above reads and clears it.
     */
    public static Boolean isBoardcastCalled = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without arguments, userId, userName, sortOrder and actionCode all stay empty strings.
        if (getArguments() != null) {
            userId = getArguments().getString("userId");
            userName = getArguments().getString("userName");
            sortOrder = getArguments().getString("filter");
            // Only the exact value "view_count" picks "profile_list_popular"; any other or missing
            // filter, for example "likes_count", picks "profile_list_recent".
            if (sortOrder != null && !TextUtils.isEmpty(sortOrder) && sortOrder.equals("view_count")) {
                actionCode = "profile_list_popular";
            } else {
                actionCode = "profile_list_recent";
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_profile_list, container, false);
        findViewById(view);
        recyclerViewQuestions = (RecyclerView) view.findViewById(R.id.recycler_view_profile_one);

        // With change animations off, notifyItemChanged redraws a row in place instead of
        // cross-fading it when rating or upload updates arrive.
        RecyclerView.ItemAnimator animator = recyclerViewQuestions.getItemAnimator();
        if (animator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) animator).setSupportsChangeAnimations(false);
        }

        IntentFilter filter = new IntentFilter();
        filter.addAction(UploadService.NOTIFY_ADDPOST);
        filter.addAction(UploadService.NOTIFY_FAILED);
        filter.addAction(UploadService.NOTIFY_UPDATE_PROCESS);
        filter.addAction(UploadService.NOTIFY_COMPLETED);
        filter.addAction("RefreshList");
        // Registered on the activity, so the unregister in onDestroyView must go to the same
        // parentActivity; actionCode is empty when the fragment was created without arguments.
        filter.addAction(actionCode);

        parentActivity.registerReceiver(uploadbroadcastReceiver, filter);
        // Page one is requested on every view creation; offline, the shared isErrorDialogShowed
        // flag keeps the alert from showing more than once.
        if (InternetUtils.isNetworkConnected(parentActivity)) {
            callGetAnsweredQueAPI();
        } else {
            if (!ProfileFragmentnew.isErrorDialogShowed) {
                ProfileFragmentnew.isErrorDialogShowed = true;
                InternetUtils.showInternetAlert(parentActivity, false);
            }
        }

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        LogM.d("dopple--------------", "onresume post");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LogM.d("dopple--------------", "ondestroy post");

        // Pairs with the register in onCreateView; the try absorbs the IllegalArgumentException
        // thrown when the receiver is not registered.
        if (uploadbroadcastReceiver != null) {
            try {
                parentActivity.unregisterReceiver(uploadbroadcastReceiver);
            } catch (Exception ex) {
                ex.printStackTrace();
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

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            getView();
        }
    }


    /**
     * Binds the views and wires the filter button, the no-data message and the search box.
     */
    private void findViewById(View view) {
        filterLayout = (LinearLayout) view.findViewById(R.id.ll_profile_list_filter);
        view.findViewById(R.id.txt_profile_list_filter_by).setOnClickListener(this);
        noDataLayout = (LinearLayout) view.findViewById(R.id.llNoData);
        noDataTitle = (TextView) view.findViewById(R.id.txt_profile_list_no_data_1);
        noDataLink = (TextView) view.findViewById(R.id.txt_profile_list_no_data_2);
        noDataAvailableText = (TextView) view.findViewById(R.id.txt_no_data_available);
        profilePeopleSearch = (EditText) view.findViewById(R.id.profilePeopleSearch);

        // The title gets the user's name only once ProfileFragmentnew.userModel is set; otherwise
        // the layout's own text stays.
        if (ProfileFragmentnew.userModel != null) {
            noDataTitle.setText(userName + " " + getResources().getString(R.string.no_data_people_profile_1));
        }

        SpannableString ss2 = new SpannableString(getResources().getString(R.string.no_data_people_profile_2));
        ClickableSpan clickableSpan2 = new ClickableSpan() {

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
            }

            @Override
            public void onClick(View widget) {

            }
        };


        // 38 and 52 are character offsets into the no_data_people_profile_2 string; if that text
        // is shorter than 52 characters setSpan throws IndexOutOfBoundsException. The span's click
        // does nothing, and it is drawn without underline in app_color.
        ss2.setSpan(clickableSpan2, 38, 52, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss2.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.app_color)), 38, 52, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        noDataLink.setText(ss2);
        // LinkMovementMethod lets the ClickableSpan receive taps; the transparent highlight hides
        // the pressed background.
        noDataLink.setMovementMethod(LinkMovementMethod.getInstance());
        noDataLink.setHighlightColor(getResources().getColor(android.R.color.transparent));

        profilePeopleSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the search box collapses the app bar held statically by
                // HelpProfileFragment.
                HelpProfileFragment.app_bar_layout.setExpanded(false);
            }
        });

        profilePeopleSearch.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Filters on every edit: non-empty text builds a new adapter over the matches and
                // shows the no-data text when none match, while an empty box restores the full
                // postList. Example: typing "rain" over "Rainy day?" and "Sun?" keeps only the
                // first row.
                if (s.toString().length() > 0) {
                    ArrayList<PostModel> tempList = getFilterlist("" + s.toString());
                    setProfileListAdapterData(tempList);

                    if (tempList.size() > 0) {
                        noDataAvailableText.setVisibility(View.GONE);
                    } else {
                        noDataAvailableText.setVisibility(View.VISIBLE);
                    }
                } else {
                    setProfileListAdapterData(postList);
                    noDataAvailableText.setVisibility(View.GONE);
                }
            }
        });
    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    /**
     * Case-insensitive substring match on each post's question text, keeping postList order; every
     * post needs a non-null question text. With an empty postList or empty chars it returns an
     * empty list and, as a side effect, resets the adapter to the full postList.
     */
    public ArrayList<PostModel> getFilterlist(String chars) {

        ArrayList<PostModel> filteredList = new ArrayList<PostModel>();
        if (postList.size() > 0 && chars.length() > 0) {
            for (PostModel model : postList) {
                String currQue = model.getQuestion().getQuestion();

                if (currQue.toLowerCase().contains(chars.toLowerCase())) {
                    filteredList.add(model);
                }
            }
        } else {
            setProfileListAdapterData(postList);
        }
        return filteredList;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // mListener is set only when the host implements the interface; otherwise onButtonPressed
        // does nothing.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txt_profile_list_filter_by:
                showFilterDialog();
                break;
        }
    }

    //GET Answered Questions API
    public void callGetAnsweredQueAPI() {
        // Always restarts at page 1: a currentPage of 3 after scrolling becomes 1 here, so
        // load-more continues from page 2.
        currentPage = 0;
        currentPage = currentPage + 1;
        // The progress dialog is skipped while a pull-to-refresh spinner is already running and
        // when the activity is finishing.
        if (!parentActivity.isFinishing() && HelpProfileFragment.swipeContainer != null && !HelpProfileFragment.swipeContainer.isRefreshing()) {
            progressUtils.showProgressDialog("Please wait...");
        }
        String authtoken = Pref.getValue(parentActivity, "auth_token", "");

        HashMap<String, String> data = new HashMap<>();
        data.put("order", sortOrder);
        data.put("page", currentPage + "");

        Call<GetPostListResponse> call = null;
        // For the signed-in user's own profile an empty user id is sent; for anyone else, their
        // id.
        if (userId.equals(Pref.getValue(parentActivity, "user_id", ""))) {
            call = ApiClient.getClient().answered_questions(authtoken, data, "");
        } else {
            call = ApiClient.getClient().answered_questions(authtoken, data, userId);
        }


        call.enqueue(new Callback<GetPostListResponse>() {
            @Override
            public void onResponse(Call<GetPostListResponse> call, Response<GetPostListResponse> response) {
                progressUtils.dismissProgressDialog();

                if (HelpProfileFragment.swipeContainer != null && HelpProfileFragment.swipeContainer.isRefreshing()) {
                    HelpProfileFragment.swipeContainer.setRefreshing(false);
                }

                if (isValidResp(response, true)) {
                    LogM.e("response help:", "--" + response);
                    // A valid response replaces postList instead of appending, so refreshing or
                    // re-sorting shows page one only.
                    postList.clear();
                    postList.addAll(response.body().getData().getAnswered_questions());

                    Realm localrealm = Realm.getDefaultInstance();
                    RealmResults results = localrealm.where(PostModel.class).findAll();
                    try {
                        LogM.e("totalpage", "ProfileList=>" + response.body().getData().getTotal_pages());
                        // A missing or non-numeric total_pages keeps the previous totalPages;
                        // load-more stays off while it is 0 or 1.
                        totalPages = Integer.parseInt(response.body().getData().getTotal_pages());
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                    if (postList.size() > 0) {
                        noDataLayout.setVisibility(View.GONE);
                        profilePeopleSearch.setVisibility(View.VISIBLE);
                        recyclerViewQuestions.setVisibility(View.VISIBLE);
                        noDataAvailableText.setVisibility(View.GONE);
                    } else {
                        noDataLayout.setVisibility(View.VISIBLE);
                        profilePeopleSearch.setVisibility(View.GONE);
                        recyclerViewQuestions.setVisibility(View.GONE);
                        noDataAvailableText.setVisibility(View.GONE);
                    }
                    // Any post stored in Realm keeps the empty-profile panel hidden even when the
                    // server returns no rows.
                    if (results.size() > 0 || postList.size() > 0) {
                        noDataLayout.setVisibility(View.GONE);
                    }
                    localrealm.close();
                    //Merge server posts with locally stored posts.
                    mergeLocalPosts();
                    setProfileListAdapterData(postList);

                    Pref.setCounter(parentActivity);

                }

            }

            @Override
            public void onFailure(Call<GetPostListResponse> call, Throwable t) {
                LogM.e("errrrrrr" + t.toString());
                progressUtils.dismissProgressDialog();
                if (HelpProfileFragment.swipeContainer != null && HelpProfileFragment.swipeContainer.isRefreshing()) {
                    HelpProfileFragment.swipeContainer.setRefreshing(false);
                }

                // The error alert is shown only while the fragment is attached, since getString
                // needs its context.
                if (isAdded()) {
                    AlertUtils.showSimpleAlert(parentActivity, true, "Error", getString(R.string.response_error));
                }

            }
        });
    }

    /**
     * Builds a new layout manager, item animator and adapter on each call, so the scroll position
     * resets; the boolean tells the adapter whether the list is the signed-in user's own. The
     * fresh DefaultItemAnimator replaces the one set up in onCreateView, so change animations are
     * on again after this runs.
     */
    public void setProfileListAdapterData(ArrayList<PostModel> listData) {

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(parentActivity);
        recyclerViewQuestions.setLayoutManager(linearLayoutManager);
        recyclerViewQuestions.setItemAnimator(new DefaultItemAnimator());
        if (userId.equals(Pref.getValue(parentActivity, "user_id", ""))) {
            profileListAdapter = new ProfileListAdapter(listData, true, actionCode, parentActivity, recyclerViewQuestions);
        } else {
            profileListAdapter = new ProfileListAdapter(listData, false, actionCode, parentActivity, recyclerViewQuestions);
        }

        profileListAdapter.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Example: with totalPages 3, currentPage 1 or 2 loads the next page and 3 loads
                // nothing; totalPages 0 or 1 never loads more.
                if (totalPages != 0 && totalPages > 1) {
                    if (totalPages > currentPage) {
                        loadMoreGetAnsweredQueAPI();
                    }
                }


            }

            @Override
            public void noDataAvailable() {

            }
        });
        recyclerViewQuestions.setAdapter(profileListAdapter);
        if (listData.size() > 0) {
            recyclerViewQuestions.setVisibility(View.VISIBLE);
        } else {
            recyclerViewQuestions.setVisibility(View.GONE);
        }
    }

    //GET Answered_Questions API (next page)
    public void loadMoreGetAnsweredQueAPI() {

        // The null loading row is added through post() so the adapter is not changed while
        // RecyclerView is still inside the scroll callback that triggered onLoadMore.
        recyclerViewQuestions.post(new Runnable() {
            @Override
            public void run() {

                postList.add(null);
                profileListAdapter.notifyItemInserted(postList.size() - 1);

            }
        });


        String authtoken = Pref.getValue(parentActivity, "auth_token", "");

        HashMap<String, String> data = new HashMap<>();
        data.put("order", sortOrder);
        // currentPage advances before the request is sent, for example from 1 to 2.
        currentPage = currentPage + 1;
        data.put("page", currentPage + "");

        Call<GetPostListResponse> call;

        if (userId.equals(Pref.getValue(parentActivity, "user_id", ""))) {
            call = ApiClient.getClient().answered_questions(authtoken, data, "");
        } else {
            call = ApiClient.getClient().answered_questions(authtoken, data, userId);
        }

        call.enqueue(new Callback<GetPostListResponse>() {
            @Override
            public void onResponse(Call<GetPostListResponse> call, Response<GetPostListResponse> response) {
                progressUtils.dismissProgressDialog();
                // remove(null) drops the first null, the loading row, on both success and failure
                // so the placeholder does not stay.
                postList.remove(null);
                profileListAdapter.notifyDataSetChanged();
                profileListAdapter.setLoaded();

                if (isValidResp(response, true)) {
                    LogM.v("response profile:" + response.body().toString());

                    // A null or empty page leaves postList as it is; otherwise the rows are
                    // appended, so order across pages follows the responses.
                    if (response.body().getData().getAnswered_questions() != null) {
                        if (response.body().getData().getAnswered_questions().size() > 0) {
                            postList.remove(null);
                            postList.addAll(response.body().getData().getAnswered_questions());
                            profileListAdapter.notifyDataSetChanged();
                            profileListAdapter.setLoaded();
                        }

                    }


                }

            }

            @Override
            public void onFailure(Call<GetPostListResponse> call, Throwable t) {
                LogM.e("errrrrrr" + t.toString());
                progressUtils.dismissProgressDialog();
                postList.remove(null);
                profileListAdapter.notifyDataSetChanged();
                profileListAdapter.setLoaded();

                if (isAdded()) {
                    AlertUtils.showSimpleAlert(parentActivity, true, "Error", getString(R.string.response_error));
                }

            }
        });
    }


    void showFilterDialog() {


        // Each sort choice sets sortOrder and reloads page one, replacing the list; the sheet
        // closes either way.
        final View view = parentActivity.getLayoutInflater().inflate(R.layout.dialog_profile_filter, null);
        final BottomSheetDialog mBottomSheetDialog = new BottomSheetDialog(parentActivity);
        mBottomSheetDialog.setContentView(view);


        // Listeners are keyed by view id: txt_profile_most_viewed sends "view_count",
        // txt_profile_most_liked "likes_count", txt_profile_oldest "updated_at",
        // txt_profile_most_recent an empty order, and txt_profile_cancel only closes the sheet.
        final TextView questionsText = (TextView) mBottomSheetDialog.findViewById(R.id.txt_profile_most_viewed);
        final TextView viewerText = (TextView) mBottomSheetDialog.findViewById(R.id.txt_profile_most_liked);
        final TextView likesText = (TextView) mBottomSheetDialog.findViewById(R.id.txt_profile_oldest);
        final TextView oldestText = (TextView) mBottomSheetDialog.findViewById(R.id.txt_profile_most_recent);
        final TextView recentText = (TextView) mBottomSheetDialog.findViewById(R.id.txt_profile_cancel);


        questionsText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                sortOrder = "view_count";

                if (InternetUtils.isNetworkConnected(parentActivity)) {
                    callGetAnsweredQueAPI();
                } else {
                    if (!ProfileFragmentnew.isErrorDialogShowed) {
                        ProfileFragmentnew.isErrorDialogShowed = true;
                        InternetUtils.showInternetAlert(parentActivity, false);
                    }
                }
                mBottomSheetDialog.dismiss();
            }
        });

        viewerText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                sortOrder = "likes_count";
                if (InternetUtils.isNetworkConnected(parentActivity)) {
                    callGetAnsweredQueAPI();
                } else {
                    if (!ProfileFragmentnew.isErrorDialogShowed) {
                        ProfileFragmentnew.isErrorDialogShowed = true;
                        InternetUtils.showInternetAlert(parentActivity, false);
                    }
                }
                mBottomSheetDialog.dismiss();
            }
        });

        likesText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                sortOrder = "updated_at";
                if (InternetUtils.isNetworkConnected(parentActivity)) {
                    callGetAnsweredQueAPI();
                } else {
                    if (!ProfileFragmentnew.isErrorDialogShowed) {
                        ProfileFragmentnew.isErrorDialogShowed = true;
                        InternetUtils.showInternetAlert(parentActivity, false);
                    }
                }
                mBottomSheetDialog.dismiss();
            }
        });
        oldestText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty order, the same as a fragment created without a filter.
                sortOrder = "";
                if (InternetUtils.isNetworkConnected(parentActivity)) {
                    callGetAnsweredQueAPI();
                } else {
                    if (!ProfileFragmentnew.isErrorDialogShowed) {
                        ProfileFragmentnew.isErrorDialogShowed = true;
                        InternetUtils.showInternetAlert(parentActivity, false);
                    }
                }
                mBottomSheetDialog.dismiss();
            }
        });
        recentText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mBottomSheetDialog.dismiss();
            }
        });

        mBottomSheetDialog.show();
    }

    /**
     * Only for the signed-in user's own profile: reads every PostModel in Realm sorted by id
     * ascending as detached copies, removes server rows answering the same question, then puts all
     * local posts at the top. Local posts whose question id is null or "0" are still added but
     * never displace a server row. Example: local question ids [5, "0"] and server [7, 5] give
     * [local 5, local "0", server 7].
     */
    void mergeLocalPosts() {

        if (!userId.equals(Pref.getValue(parentActivity, "user_id", ""))) return;

        Realm localrealm = Realm.getDefaultInstance();
        RealmResults<PostModel> localPostModels = localrealm.where(PostModel.class).findAll();
        List<PostModel> localRealmPostList = localrealm.copyFromRealm(localPostModels.sort("id", Sort.ASCENDING));
        localrealm.close();

        for (int i = 0; i < localRealmPostList.size(); i++) {
            String currQueID = localRealmPostList.get(i).getQuestion().getId();

            if (currQueID != null && !currQueID.equals("0")) {

                for (int j = 0; j < postList.size(); j++) {
                    String mID = postList.get(j).getQuestion().getId();


                    if (mID != null && mID.equals(currQueID)) {
                        postList.remove(j);
                        break;
                    }
                }
            }
        }

        postList.addAll(0, localRealmPostList);

        if (profileListAdapter != null) {
            // The refresh is posted to the UI thread, and only when an adapter already exists.
            parentActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    profileListAdapter.notifyDataSetChanged();
                }
            });

        }
    }

    /**
     * Host activities implement this to receive the URI passed to onButtonPressed.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
