/*
 * Hosts the search screen: a search box above a ViewPager with People, Topics and Answers tabs.
 * Each tab is a child fragment that this class creates, links back to itself and keeps across
 * re-creation. Typing after an 800 ms pause, the keyboard action, selecting or reselecting a tab,
 * and onResume all call callSearchAPI with the current searchType. That call sends the query to
 * the search_by_type endpoint and hands the parsed result to the child for that type. The search
 * box and tab layout sit in static fields that children read, so they refer to the views of the
 * most recently created SearchFragment view.
 */
package com.calrabex.dopplet.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.calrabex.dopplet.API.ApiClient;
import com.calrabex.dopplet.R;
import com.calrabex.dopplet.adapter.SearchViewPagerAdapter;
import com.calrabex.dopplet.fcm.FirebaseAnalyticsConst;
import com.calrabex.dopplet.model.search_answers.SearchAnswerData;
import com.calrabex.dopplet.model.search_answers.SearchAnswersResponse;
import com.calrabex.dopplet.model.search_model.CategoryResponse;
import com.calrabex.dopplet.responseModel.CommonResponse;
import com.calrabex.dopplet.responseModel.SearchResponseModel;
import com.calrabex.dopplet.utils.KeyboardUtils;
import com.calrabex.dopplet.utils.LogM;
import com.calrabex.dopplet.utils.Pref;
import com.google.android.gms.internal.zzagz;
import com.google.gson.Gson;
import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * A simple {@link android.support.v4.app.Fragment} subclass.
 * Use the {@link SearchFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class SearchFragment extends BaseFragment {
    // the fragment initialization parameters, e.g. ARG_ITEM_NUMBER
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private ViewPager viewPagerNotification;
    /**
     * Static and reassigned on each onCreateView, so it refers to the last created view.
     */
    public static TabLayout tabLayoutNotification;

    private String mParam1;
    private String mParam2;
    private View rootView;
    SearchViewPagerAdapter pagerAdapter;
    SearchPeopleFragment peopleFragment;
    SearchAnswersFragment answersFragment;
    SearchTopicFragment topicFragment;
    ProgressBar progressBar;
    /**
     * SearchAnswersFragment reads the query from here; null until the first onCreateView.
     */
    public static EditText edt_search;
    /**
     * Search type of the current tab: people, topics or answers. It starts as people, which
     * matches tab 0.
     */
    String searchType = "people";
    /**
     * Debounce timer: afterTextChanged replaces it on each edit, and onDestroyView cancels it.
     */
    private Timer timer = new Timer();

    public SearchFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment SearchFragment.
     */
    public static SearchFragment newInstance(String param1, String param2) {
        SearchFragment fragment = new SearchFragment();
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
        // The instance, and with it the three child fragments in its fields, is kept across
        // configuration changes; onCreateView then reuses those children.
        setRetainInstance(true);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (isVisibleToUser) {
            LogM.e("Call:", "UserVisible--Search");

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_search, container, false);
        viewPagerNotification = rootView.findViewById(R.id.search_viewpager);

        tabLayoutNotification = rootView.findViewById(R.id.tabs_search);
        edt_search = rootView.findViewById(R.id.edt_search);

        // Children are created once per instance and reused whenever the view is re-created.
        if (answersFragment == null)
            answersFragment = SearchAnswersFragment.newInstance("", "");
        answersFragment.setMfragment(this);
        if (peopleFragment == null)
            peopleFragment = SearchPeopleFragment.newInstance("", "");
        peopleFragment.setMfragment(this);
        if (topicFragment == null) {
            topicFragment = SearchTopicFragment.newInstance("", "");
            topicFragment.setMfragment(this);
        }
        progressBar = rootView.findViewById(R.id.progress_api);

        setupViewPager(viewPagerNotification);
        tabLayoutNotification.setupWithViewPager(viewPagerNotification);
        viewPagerNotification.setOffscreenPageLimit(3);
        final ImageView clearEd = rootView.findViewById(R.id.clear_edt);
        // Clearing the box also fires the text watcher, which then runs a search with no
        // search_text.
        clearEd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                edt_search.setText("");
            }
        });
        edt_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                LogM.v("after:" + s.toString());
                if (s.length() > 0) {
                    clearEd.setVisibility(View.VISIBLE);
                } else {
                    clearEd.setVisibility(View.GONE);
                }
            }

            private final long DELAY = 800;

            // Searches once typing has paused for DELAY milliseconds
            @Override
            public void afterTextChanged(final Editable s) {
                final String term = s.toString();
                // A cancelled Timer cannot schedule again, so each edit cancels the pending search
                // and creates a new Timer. Example: typing a and then b 300 ms later cancels the
                // search for a and runs one search for ab 800 ms after the b.
                timer.cancel();
                timer = new Timer();
                timer.schedule(
                        new TimerTask() {
                            @Override
                            public void run() {
                                // Logs the term as a search analytics event under two keys; an
                                // analytics failure is caught so the search still runs.
                                try {
                                    Bundle params = new Bundle();
                                    params.putString(FirebaseAnalyticsConst.FA_SEARCHITEM, term);
                                    params.putString("search_term", term);
                                    mFirebaseAnalytics.logEvent("search", params);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                callSearchAPI(searchType);
                            }
                        },
                        DELAY
                );
            }
        });
        edt_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Searches at once without waiting for the debounce; returning false does not
                // consume the action, so the default handling still applies.
                callSearchAPI(searchType);
                return false;
            }
        });
        viewPagerNotification.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                try {
                    // Switching pages hides the keyboard; a failure there is only logged.
                    KeyboardUtils.hideKeyboard(parentActivity);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        tabLayoutNotification.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The tab position sets the type, and the search is re-run so the newly selected
                // tab gets results for the current text.
                searchType = getSelectedTab(tab.getPosition());
                LogM.v("selectedTab:--" + searchType);
                if (tabLayoutNotification != null)
                    callSearchAPI(searchType);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                // Reselecting a tab repeats the same search.
                searchType = getSelectedTab(tab.getPosition());
                if (tabLayoutNotification != null)
                    callSearchAPI(searchType);
                LogM.v("selectedTab:" + searchType);
            }
        });
        return rootView;
    }

    /**
     * Maps a tab position to its type and also stores it in searchType; a position outside 0 to 2
     * returns the type already set. Example: position 2 gives answers. The mapping must follow the
     * addFragment order in setupViewPager.
     */
    public String getSelectedTab(int position) {
        switch (position) {
            case 0:
                searchType = "people";
                break;
            case 1:
                searchType = "topics";
                break;
            case 2:
                searchType = "answers";
                break;
            default:
        }
        return searchType;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume re-runs the search for the current tab with the box's text.
        callSearchAPI(searchType);
        LogM.e("Call:", "Resume--Search");
    }

    private void setupViewPager(ViewPager viewPager) {
        pagerAdapter = new SearchViewPagerAdapter(
                getChildFragmentManager());
        // Added in the order people, topics, answers to match positions 0, 1 and 2 in
        // getSelectedTab.
        pagerAdapter.addFragment(peopleFragment, getString(R.string.search_head_people));
        pagerAdapter.addFragment(topicFragment, getString(R.string.search_topics));
        pagerAdapter.addFragment(answersFragment, getString(R.string.search_head_answers));
        // A limit of 3 keeps all three pages attached, so a result can be handed to a tab that is
        // not on screen.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setAdapter(pagerAdapter);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (edt_search != null) {
            // Hides the soft keyboard when the screen pauses.
            InputMethodManager imm = (InputMethodManager) parentActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(edt_search.getWindowToken(), 0);
        }
        LogM.e("searchFrg", "=>paush");
    }

    @Override
    public void onDestroyView() {
        // Stops a pending debounced search from running after the view is gone. The next edit
        // creates a new Timer, so the cancelled one is never scheduled again.
        timer.cancel();
        super.onDestroyView();
    }

    public void loadProgress() {
        // callSearchAPI can run on the Timer thread, so the visibility change is wrapped in a
        // Runnable passed to zzagz.runOnUiThread and not made directly.
        zzagz.runOnUiThread(new Runnable() {
            public void run() {
                progressBar.setVisibility(View.VISIBLE);
            }
        });
    }

    public void dismissProgress() {
        zzagz.runOnUiThread(new Runnable() {
            public void run() {
                progressBar.setVisibility(View.GONE);
            }
        });

    }

    /**
     * Shows the progress bar and sends search_type and popular=true, plus the trimmed text as
     * search_text when it is non-empty. The stored auth_token is sent, or an empty string when
     * none is stored. type is captured by the callback, so a late reply still goes to the tab it
     * was requested for after the user switches tabs.
     */
    public void callSearchAPI(final String type) {
        LogM.v("API Call:call");
        loadProgress();
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("search_type", type);
        if (!TextUtils.isEmpty(edt_search.getText().toString().trim())) {
            if (edt_search.getText().toString().trim().length() > 0) {
                params.put("search_text", edt_search.getText().toString().trim());
            }
        }
        params.put("popular", "true");
        String mUserToken = Pref.getValue(parentActivity, "auth_token", "");
        ApiClient.getClient().search_by_type(mUserToken, params).enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, final Response<JsonElement> response) {

                LogM.v("response " + response);
                if (response.isSuccessful()) {
                    CommonResponse commonResponse = new Gson().fromJson(response.body(), CommonResponse.class);
                    // The progress bar is hidden on every response and on failure.
                    dismissProgress();
                    if (type.equals("people")) {

                        LogM.v("response:" + response.body());
                        // Exceptions while parsing or applying the people result are caught and
                        // logged.
                        try {
                            CommonResponse resp = new Gson().fromJson(response.body(), CommonResponse.class);
                            LogM.v("Success:=>" + resp.getRstatus());
                            // A non-zero rstatus passes only users and bios to the People tab;
                            // otherwise the tab receives null.
                            if (resp != null && resp.getRstatus() != 0) {
                                SearchResponseModel model = new Gson().fromJson(response.body(), SearchResponseModel.class);
                                SearchResponseModel.DataBean searchListData = new SearchResponseModel.DataBean();
                                searchListData.setUsers(model.getData().getUsers());
                                searchListData.setBios(model.getData().getBios());
                                peopleFragment.setData(searchListData, edt_search.getText().toString().trim());
                                LogM.v("Success:true");
                            } else {
                                peopleFragment.setData(null, edt_search.getText().toString().trim());
                                LogM.v("Success:false");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (type.equals("topics")) {
                        CommonResponse commonResponseTopic = new Gson().fromJson(response.body(), CommonResponse.class);
                        // A non-zero rstatus shows the returned categories; a zero rstatus, or a
                        // body without a status, calls setNodata.
                        if (commonResponseTopic != null && commonResponseTopic.getRstatus() != 0) {
                            CategoryResponse categoryResponse;
                            categoryResponse = new Gson().fromJson(response.body(), CategoryResponse.class);
                            LogM.e("SIZE", "" + categoryResponse.getCategoryListData().getCategories().size());
                            topicFragment.setSearchData(categoryResponse.getCategoryListData().getCategories());

                        } else {
                            // rstatus 0 brings back the topics list; no match is rstatus 1 with none.
                            topicFragment.setNodata();
                        }
                    } else if (type.equals("answers")) {
                        // When no status can be parsed from the body, the Answers tab is left
                        // unchanged.
                        CommonResponse commonResponse2 = new Gson().fromJson(response.body(), CommonResponse.class);
                        if (commonResponse2 != null) {
                            if (commonResponse2.getRstatus() != 0) {
                                SearchAnswersResponse model = new Gson().fromJson(response.body(), SearchAnswersResponse.class);
                                LogM.v("response " + model.getData().getQuestionsListdata().size());
                                LogM.e("SIZE", "" + model.getData().getQuestionsListdata().size());
                                try {
                                    // A missing or non-numeric total_pages is caught and leaves
                                    // the previous page count in place; "4" lets the Answers tab
                                    // load up to page 4.
                                    SearchAnswersFragment.totalPageCount = Integer.parseInt(model.getData().getTotal_pages());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                answersFragment.setSearchAnswerQuearyList(model, edt_search.getText().toString().trim());
                            } else {
                                // rstatus 0 clears the Answers tab, as it clears the People tab.
                                SearchAnswersResponse none = new SearchAnswersResponse();
                                none.setData(new SearchAnswerData());
                                none.getData().setQuestionsListdata(new ArrayList<>());
                                answersFragment.setSearchAnswerQuearyList(none, edt_search.getText().toString().trim());
                            }
                        }
                    }
                } else {
                    // For a non-2xx reply only the topics tab can change, and only when the body
                    // parses with a non-zero rstatus; the other tabs keep their results.
                    dismissProgress();
                    if (type.equals("topics")) {
                        CommonResponse commonResponse3 = new Gson().fromJson(response.body(), CommonResponse.class);
                        if (commonResponse3 != null) {
                            if (commonResponse3.getRstatus() != 0) {
                                CategoryResponse categoryResponse;
                                categoryResponse = new Gson().fromJson(response.body(), CategoryResponse.class);
                                LogM.e("SIZE", "" + categoryResponse.getCategoryListData().getCategories().size());
                                topicFragment.setSearchData(categoryResponse.getCategoryListData().getCategories());

                            }
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                LogM.e("errrrrrr" + t.toString());
                // On a network failure only the progress bar changes; every tab keeps its previous
                // results.
                dismissProgress();
            }
        });
    }

    /**
     * Opens the profile screen in the activity's container and adds it to the back stack, so Back
     * returns to the search screen.
     */
    void openProfile(String user_id, String user_name) {
        ProfileFragmentnew profileFragmnt = ProfileFragmentnew.newInstance(user_id, user_name);
        FragmentTransaction fragmentManager = parentActivity.getSupportFragmentManager().beginTransaction();
        fragmentManager.replace(R.id.container, profileFragmnt);
        fragmentManager.addToBackStack(null);
        fragmentManager.commit();
    }

}
