/*
 * Lists topic categories and topic search results for the search screen in one RecyclerView,
 * swapping between two adapters. On creation it fetches the standard category list with the stored
 * auth token. A valid reply builds SearchTopicInitAdapter, sorts it by popularity and shows it
 * under the gray header with the Popular and A–Z tabs. The query text lives in the static
 * SearchFragment.edt_search: typing hides the filter bar, and setSearchData receives result lists,
 * showing SearchTopicsAdapter for a non-empty query and the category list for an empty one.
 * setUserVisibleHint calls back into the SearchFragment given to setMfragment.
 */
package com.calrabex.dopplet.fragment;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calrabex.dopplet.API.ApiClient;
import com.calrabex.dopplet.R;
import com.calrabex.dopplet.adapter.SearchTopicInitAdapter;
import com.calrabex.dopplet.adapter.SearchTopicsAdapter;
import com.calrabex.dopplet.model.InterestModel;
import com.calrabex.dopplet.model.search_model.Category;
import com.calrabex.dopplet.responseModel.GetInterestListResponse;
import com.calrabex.dopplet.utils.AlertUtils;
import com.calrabex.dopplet.utils.InternetUtils;
import com.calrabex.dopplet.utils.KeyboardUtils;
import com.calrabex.dopplet.utils.LogM;
import com.calrabex.dopplet.utils.Pref;
import com.calrabex.dopplet.utils.ProgressUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import uk.co.chrisjenx.calligraphy.CalligraphyUtils;

public class SearchTopicFragment extends BaseFragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private String mParam1;
    private String mParam2;
    private RecyclerView recycler_search_topic;
    /**
     * Shows search results; it is built once in onCreateView around topicsList, and setSearchData
     * refills its list for each new result set.
     */
    SearchTopicsAdapter topicsAdapter;
    List<Category> topicsList;
    TextView noDataText, filterLabel, popularTab, atoZTab;
    boolean active = true;
    LinearLayout filterLayout, grayHeader;
    SearchFragment searchFragment;
    /**
     * Null until the category request succeeds, so every click handler and lifecycle method checks
     * it before sorting or attaching it.
     */
    SearchTopicInitAdapter initAdapter;
    int searchPage = 1;
    /**
     * Replaced, not appended to, on each category request.
     */
    ArrayList<InterestModel> interestList = new ArrayList<>();
    /**
     * One layout manager is kept and reattached whenever the RecyclerView switches back to the
     * category adapter.
     */
    private LinearLayoutManager llM;

    public SearchTopicFragment() {
        // Required empty public constructor
    }

    /**
     * Stores both strings in the arguments Bundle so onCreate can read them back, including after
     * the system recreates the fragment.
     */
    public static SearchTopicFragment newInstance(String param1, String param2) {
        SearchTopicFragment fragment = new SearchTopicFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Must be set before setUserVisibleHint runs with text in the search box; if it is null, the
     * call there throws, the catch swallows it and the rest of that method's view updates are
     * skipped.
     */
    public void setMfragment(SearchFragment searchFragment) {
        this.searchFragment = searchFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_search_topics, container, false);
        recycler_search_topic = (RecyclerView) rootView.findViewById(R.id.recycler_search_topic);
        noDataText = (TextView) rootView.findViewById(R.id.txt_list_no_data);
        filterLayout = (LinearLayout) rootView.findViewById(R.id.ll_topics_list_filter);
        filterLabel = (TextView) rootView.findViewById(R.id.txt_search_filter_by);
        grayHeader = (LinearLayout) rootView.findViewById(R.id.llGrayHeader);
        noDataText.setVisibility(View.GONE);
        progressUtils = new ProgressUtils(parentActivity);
        popularTab = (TextView) rootView.findViewById(R.id.txt_interest_popular);
        atoZTab = (TextView) rootView.findViewById(R.id.txt_interest_a_to_z);
        // Popular starts bold to match the popularity sort applied when the category list arrives.
        setSelection(TABSELECTION.POPULAR);
        popularTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Before the category list has loaded, a tab click only changes the tab fonts.
                if (initAdapter != null) {
                    initAdapter.sortByMostPopular();
                }
                setSelection(TABSELECTION.POPULAR);
            }
        });
        atoZTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (initAdapter != null) {
                    initAdapter.sortByAtoZ();
                }
                setSelection(TABSELECTION.ATOZ);
            }
        });
        // Empty list handed to topicsAdapter; results reach it later through setSearchData.
        topicsList = new ArrayList<>();
        llM = new LinearLayoutManager(parentActivity);
        llM.setAutoMeasureEnabled(true);
        recycler_search_topic.setLayoutManager(llM);
        // The request is made only when a connection is present; otherwise initAdapter stays null
        // until setNodata requests the list again.
        if ((InternetUtils.checkAndShowAlert(parentActivity))) {
            callInterestListAPI();
        }
        // The transaction is only handed to the adapter here; nothing in this fragment commits it.
        FragmentTransaction fragmentTransaction = parentActivity.getSupportFragmentManager().beginTransaction();
        topicsAdapter = new SearchTopicsAdapter(topicsList, getContext(), recycler_search_topic, fragmentTransaction);
        // The listener goes on the static SearchFragment field, so each call of onCreateView adds
        // one more watcher to that same box.
        SearchFragment.edt_search.addTextChangedListener(new TextWatcher() {
            private Timer timer = new Timer();
            private final long DELAY = 500; // milliseconds

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {


            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Clearing the box brings back the filter bar and resets the page number; any
                // typed text hides the bar.
                if (s.toString().length() == 0 || s.length() < 1) {
                    searchPage = 1;
                    filterLayout.setVisibility(View.VISIBLE);
                } else {
                    filterLayout.setVisibility(View.GONE);
                }

            }

            @Override
            public void afterTextChanged(final Editable s) {
                // Restarts the debounce timer; the scheduled task does nothing
                timer.cancel();
                // A cancelled java.util.Timer cannot schedule again, so a fresh Timer is needed
                // for each restart.
                timer = new Timer();
                timer.schedule(new TimerTask() {
                                   @Override
                                   public void run() {
                                   }
                               },
                        DELAY);
            }
        });

        recycler_search_topic.setAdapter(topicsAdapter);
        recycler_search_topic.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false lets the RecyclerView still handle the touch, so scrolling works
                // while the keyboard is dismissed.
                KeyboardUtils.hideKeyboard(parentActivity);
                return false;
            }
        });
        return rootView;
    }


    /**
     * With the view created, the tab visible and text in the box, the search is rerun through the
     * owning SearchFragment; in any other case a loaded category list is reattached. For example,
     * leaving the tab with "art" typed fails the first test and shows the category list.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        try {
            if ((getView() != null && isVisibleToUser && SearchFragment.edt_search != null && SearchFragment.edt_search.length() > 0)) {

                searchFragment.callSearchAPI(searchFragment.searchType);
                LogM.e("Frag", "UserVisibleTopic");

            } else if (recycler_search_topic != null && initAdapter != null) {

                recycler_search_topic.setLayoutManager(llM);
                recycler_search_topic.setVisibility(View.VISIBLE);
                recycler_search_topic.setAdapter(initAdapter);
                LogM.e("Frag", "recycler_search_topic");
            }
            if (getView() != null) {
                // An empty box always ends on the category adapter, even after the visible-tab
                // search branch above.
                if (SearchFragment.edt_search.getText().toString().length() == 0 && recycler_search_topic != null && initAdapter != null) {
                    recycler_search_topic.setLayoutManager(llM);
                    recycler_search_topic.setAdapter(initAdapter);
                    LogM.e("Frag", "_____recycler_search_topic");
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Called after the view updates, whether or not an exception was caught.
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * Loads both typefaces from assets on every call and marks the selected tab bold and the other
     * light; a failure, such as a missing font asset, is printed and leaves the fonts as they
     * were.
     */
    public void setSelection(TABSELECTION tabselection) {
        try {
            Typeface mTypefaceBold = Typeface.createFromAsset(parentActivity.getAssets(), getString(R.string.typeface_bold));
            Typeface mTypefaceLight = Typeface.createFromAsset(parentActivity.getAssets(), getString(R.string.typeface_light));
            if (tabselection == TABSELECTION.POPULAR) {
                CalligraphyUtils.applyFontToTextView(popularTab, mTypefaceBold);
                CalligraphyUtils.applyFontToTextView(atoZTab, mTypefaceLight);

            } else {
                CalligraphyUtils.applyFontToTextView(popularTab, mTypefaceLight);
                CalligraphyUtils.applyFontToTextView(atoZTab, mTypefaceBold);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // The gray header is visible only while the category list is shown, so returning to the
        // screen re-sorts that list by popularity.
        if (grayHeader.getVisibility() == View.VISIBLE && initAdapter != null) {
            initAdapter.sortByMostPopular();
        }
        LogM.e("Frag", "resume=>SearchTopic");

    }

    /**
     * interestList is reset before the request; onResponse then builds a fresh adapter, sorts it
     * by popularity and resets the tab fonts, so each reload ends on the Popular view.
     */
    public void callInterestListAPI() {
        interestList = new ArrayList<>();
        String authToken = Pref.getValue(parentActivity, "auth_token", "");

        ApiClient.getClient().getStandardCategories(authToken).enqueue(new Callback<GetInterestListResponse>() {
            @Override
            public void onResponse(Call<GetInterestListResponse> call, Response<GetInterestListResponse> response) {
                // isValidResp comes from BaseFragment; only a reply it accepts changes the views.
                if (isValidResp(response, true)) {
                    interestList = response.body().getData();
                    FragmentTransaction fragmentTransaction = parentActivity.getSupportFragmentManager().beginTransaction();
                    initAdapter = new SearchTopicInitAdapter(interestList, parentActivity, fragmentTransaction);
                    LogM.e("intrestSize", "=>" + interestList.size());
                    noDataText.setVisibility(View.GONE);
                    recycler_search_topic.setLayoutManager(llM);
                    recycler_search_topic.setAdapter(initAdapter);
                    recycler_search_topic.setVisibility(View.VISIBLE);
                    grayHeader.setVisibility(View.VISIBLE);
                    initAdapter.sortByMostPopular();
                    setSelection(TABSELECTION.POPULAR);

                }
            }

            @Override
            public void onFailure(Call<GetInterestListResponse> call, Throwable t) {
                LogM.e("errrrrrr" + t.toString());
                // getString needs the fragment to be attached, so the alert is shown only while it
                // is added.
                if (isAdded())
                    AlertUtils.showSimpleAlert(parentActivity, true, "Error", getString(R.string.response_error));
            }
        });

    }


    @Override
    public void onPause() {
        super.onPause();

        LogM.e("Frag", "pause=>SearchTopic");
    }

    /**
     * Three outcomes: an empty list with text in the box shows the no-data message; any list with
     * an empty box shows the category list; a non-empty list with text replaces the adapter's
     * contents. For example, zero results for "xyz" hide the list and show the message.
     */
    public void setSearchData(List<Category> searchTopics) {
        if ((searchTopics.size() == 0) && (SearchFragment.edt_search != null && SearchFragment.edt_search.getText().toString().length() != 0)) {
            noDataText.setVisibility(View.VISIBLE);
            grayHeader.setVisibility(View.GONE);
            recycler_search_topic.setVisibility(View.GONE);
            LogM.e("Frag", "setSearch" + searchTopics.size() + "length :" + SearchFragment.edt_search.getText().toString().length());
        } else {
            noDataText.setVisibility(View.GONE);
            recycler_search_topic.setVisibility(View.VISIBLE);
            if (SearchFragment.edt_search.getText().toString().length() == 0) {
                noDataText.setVisibility(View.GONE);
                grayHeader.setVisibility(View.VISIBLE);
                recycler_search_topic.setAdapter(initAdapter);
                LogM.e("Frag", "interestsinitAdapter :: setSearch" + searchTopics.size() + "length :" + SearchFragment.edt_search.getText().toString().length());
            } else {
                grayHeader.setVisibility(View.GONE);
                // Clearing first makes each call replace the earlier results instead of appending
                // to them.
                topicsAdapter.getTopicsList().clear();
                topicsAdapter.addLoadedData(searchTopics);
                recycler_search_topic.setAdapter(topicsAdapter);
                searchPage = 1;
                LogM.e("Frag", "topicsAdapter :: setSearch" + searchTopics.size() + "length :" + SearchFragment.edt_search.getText().toString().length());
            }


        }


        if (searchTopics.size() == 0 && (SearchFragment.edt_search != null && SearchFragment.edt_search.getText().toString().length() == 0)) {
            noDataText.setVisibility(View.GONE);
            grayHeader.setVisibility(View.VISIBLE);
            recycler_search_topic.setAdapter(initAdapter);

            return;
        }

    }

    /**
     * Falls back to the category list, and requests it if it has never loaded, such as when there
     * was no connection at creation.
     */
    public void setNodata() {
        noDataText.setVisibility(View.GONE);
        grayHeader.setVisibility(View.VISIBLE);

        if (initAdapter != null) {
            recycler_search_topic.setVisibility(View.VISIBLE);
            recycler_search_topic.setAdapter(initAdapter);
        } else {
            callInterestListAPI();

        }

    }


    /**
     * Selects which tab setSelection renders bold.
     */
    enum TABSELECTION {POPULAR, ATOZ}
}
