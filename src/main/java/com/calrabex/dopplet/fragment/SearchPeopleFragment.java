/*
 * Shows popular profiles when the parent's search box is empty, and search matches when it has
 * text. It sits inside a SearchFragment that owns the search box, the tab layout and the search
 * call. The parent must be set through setMfragment before this fragment becomes visible or
 * resumes, because those callbacks read its edt_search field. callWithoutSearchProfile loads page
 * 1 into a ProfileWithoutSearchAdapter whose load-more listener calls
 * loadMoreWithoutSearchProfile, and the two share pageCounter and totalPages. setData takes search
 * results and switches which list, header and empty-text view are visible, and a page-1 response
 * can also open a blocking update dialog.
 */
package com.calrabex.dopplet.fragment;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.calrabex.dopplet.API.ApiClient;
import com.calrabex.dopplet.API.OnLoadMoreListener;
import com.calrabex.dopplet.R;
import com.calrabex.dopplet.adapter.HomeDiscoveryCategoryAdapter;
import com.calrabex.dopplet.adapter.ProfileWithoutSearchAdapter;
import com.calrabex.dopplet.adapter.SearchPeopleAdapter;
import com.calrabex.dopplet.adapter.SearchPeopleDetailAdapter;
import com.calrabex.dopplet.model.SearchProfileWithoutSearch;
import com.calrabex.dopplet.responseModel.DiscoveryResponse;
import com.calrabex.dopplet.responseModel.SearchResponseModel;
import com.calrabex.dopplet.utils.InternetUtils;
import com.calrabex.dopplet.utils.KeyboardUtils;
import com.calrabex.dopplet.utils.LogM;
import com.calrabex.dopplet.utils.Pref;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SearchPeopleFragment extends BaseFragment {
    public static List<DiscoveryResponse.DataBean.CategoroywiseInfluencersBean> mdiscoveryList = new ArrayList<>();

    /**
     * Keys for the argument bundle written by newInstance and read back in onCreate.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    TextView featuredText;
    ProfileWithoutSearchAdapter profileAdapter;
    TextView noDataText;
    SwipeRefreshLayout swipeRefresh;
    /**
     * Last page number requested for the popular list; each page-1 load sets it to 1 and each
     * load-more request raises it by one.
     */
    int pageCounter = 0;
    /**
     * Page count from the last page-1 response; it keeps its previous value if that number can't
     * be parsed, and while it is 0 or 1 no load-more request is made.
     */
    int totalPages = 0;
    /**
     * Parent search screen; the visibility, resume and setData paths read its search box and
     * search type, so it has to be set first.
     */
    SearchFragment searchFragment;
    /**
     * The first list holds popular profiles, the second holds search results; setData decides
     * which one is shown.
     */
    private RecyclerView recycleSearchInfluencers, recycleSearchInfluencersSearchResult;
    private HomeDiscoveryCategoryAdapter adapterHomeDiscoveryCategory;
    private SearchPeopleAdapter adapterSearchQuestion;
    private LinearLayoutManager linearLayoutManager;
    private String mParam1;
    private String mParam2;

    /**
     * Puts both strings into the argument bundle, which the framework keeps across fragment
     * recreation; onCreate copies them into mParam1 and mParam2.
     */
    public static SearchPeopleFragment newInstance(String param1, String param2) {
        SearchPeopleFragment fragment = new SearchPeopleFragment();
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

    public void setMfragment(SearchFragment mfragment) {
        this.searchFragment = mfragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_search_influencers,
                container, false);
        recycleSearchInfluencers = (RecyclerView) rootView.findViewById(R.id.recycler_search_influencers);
        noDataText = (TextView) rootView.findViewById(R.id.txt_list_no_data);
        recycleSearchInfluencersSearchResult = (RecyclerView) rootView.findViewById(R.id.recycler_search_influencers_search_result);
        // Returning false lets the RecyclerView still handle the touch as a scroll or tap; the
        // listener only hides the keyboard along the way.
        recycleSearchInfluencers.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View arg0, MotionEvent arg1) {
                KeyboardUtils.hideKeyboard(parentActivity);
                return false;
            }
        });
        recycleSearchInfluencersSearchResult.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View arg0, MotionEvent arg1) {
                KeyboardUtils.hideKeyboard(parentActivity);
                return false;
            }
        });
        featuredText = (TextView) rootView.findViewById(R.id.txt_featured);
        linearLayoutManager = new LinearLayoutManager(parentActivity);
        recycleSearchInfluencers.setLayoutManager(linearLayoutManager);

        // A new view starts the popular list again from the first page.
        pageCounter = 0;
        swipeRefresh = (SwipeRefreshLayout) rootView.findViewById(R.id.swipeContainer);
        // Pull-to-refresh reloads page 1 only when a network connection is present.
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (InternetUtils.isNetworkConnected(parentActivity)) {
                    pageCounter=0;
                    callWithoutSearchProfile();
                }
            }
        });
        swipeRefresh.setColorSchemeResources(R.color.app_color,
                R.color.app_color,
                R.color.app_color,
                R.color.app_color);
        return rootView;

    }

    /**
     * Runs only once the tab is visible and its view exists. It fills in the parent's search type
     * from the selected tab if none is set, and loads page 1 of popular profiles if the box is
     * empty. It then runs the parent's search for that type.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        if (isVisibleToUser) {
            LogM.e("Frag", "=>" + searchFragment.edt_search.getText());
            LogM.e("Frag", "UserVisiblePeople");
            // The type is taken from the selected tab only while none is set, so a later call
            // keeps the earlier value.
            if (searchFragment != null && getView() != null && searchFragment.searchType == null) {
                searchFragment.searchType = searchFragment.getSelectedTab(searchFragment.tabLayoutNotification.getSelectedTabPosition());
            }
            if (getView()!=null && searchFragment.edt_search.getText().toString().length() == 0) {
                callWithoutSearchProfile();
            }

            // When a search type is present, the parent's search runs even with an empty box,
            // after the popular list was already requested above. The fallback branch is reached
            // only when getSelectedTab returned null.
            if (isVisibleToUser && searchFragment.edt_search != null && getView() != null) {
                if (searchFragment != null && searchFragment.searchType != null) {
                    searchFragment.callSearchAPI(searchFragment.searchType);
                } else if (getView() != null && searchFragment.edt_search != null && searchFragment.edt_search.length() == 0) {
                    LogM.e("Call API:", "--UserVisibleHint()");
                    callWithoutSearchProfile();
                }
            }
        }
        super.setUserVisibleHint(isVisibleToUser);
    }
    @Override
    public void onResume() {
        super.onResume();
        LogM.e("Frag","resume=>SearchPeople");
        // Each resume with an empty search box requests page 1 again, replacing whatever pages
        // were loaded.
        if  (searchFragment.edt_search != null && searchFragment.edt_search.length() == 0){
            LogM.e("Call API:","--OnCreate()"+searchFragment.edt_search.length());
            callWithoutSearchProfile();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        LogM.e("Frag","pause=>SearchPeople");
    }

    /**
     * Builds the result sections from users and bios, or shows the no-data text only when the box
     * has text. Afterwards, an empty search box overrides all of that and brings the popular list
     * back.
     */
    public void setData(SearchResponseModel.DataBean dataBean, String value) {
        List<List<SearchResponseModel.DataBean.UserBioBean>> dataList = new ArrayList<>();
        if (dataBean != null) {
            // && binds tighter than ||, so this passes for users with a non-null empty bios list,
            // or for any non-empty bios list. For example, 3 users with null bios fall to the else
            // branch, and 3 users with 0 bios are shown.
            if (dataBean.getUsers() != null && dataBean.getBios() != null && (dataBean.getBios().isEmpty()) && dataBean.getUsers().size() > 0 || dataBean.getBios() != null && dataBean.getBios().size() > 0) {
                if (recycleSearchInfluencersSearchResult != null) {
                    recycleSearchInfluencersSearchResult.setVisibility(View.VISIBLE);
                    featuredText.setVisibility(View.GONE);
                }
                swipeRefresh.setVisibility(View.GONE);
                // Each non-empty list becomes one section, users before bios, so dataList holds
                // one or two inner lists; in this branch bios is known to be non-null.
                if (dataBean.getUsers() != null && dataBean.getUsers().size() > 0) {
                    dataList.add(dataBean.getUsers());
                }
                if (dataBean.getBios().size() > 0) {
                    dataList.add(dataBean.getBios());
                }
                // A new adapter is built on every call, and a row tap resolves the parent through
                // getParentFragment rather than the searchFragment field before opening the
                // profile.
                adapterSearchQuestion = new SearchPeopleAdapter(dataList, value, parentActivity.getSupportFragmentManager().beginTransaction(), parentActivity, new SearchPeopleDetailAdapter.changeFragmnent() {
                    @Override
                    public void onChange(String userName, String profileImage) {
                        SearchFragment searchFragment = (SearchFragment) getParentFragment();
                        searchFragment.openProfile(userName, profileImage);
                    }
                });
                recycleSearchInfluencersSearchResult.setLayoutManager(new LinearLayoutManager(parentActivity));
                recycleSearchInfluencersSearchResult.setAdapter(adapterSearchQuestion);
                noDataText.setVisibility(View.GONE);
            } else {
                recycleSearchInfluencersSearchResult.setVisibility(View.GONE);
                swipeRefresh.setVisibility(View.GONE);
                if (searchFragment.edt_search != null && searchFragment.edt_search.getText().toString().length() > 0) {
                    noDataText.setVisibility(View.VISIBLE);
                    featuredText.setVisibility(View.GONE);
                } else {
                    noDataText.setVisibility(View.GONE);
                    LogM.e("log", "=>else condition");
                }
            }
        } else {
            recycleSearchInfluencersSearchResult.setVisibility(View.GONE);
            swipeRefresh.setVisibility(View.GONE);
            if (searchFragment.edt_search != null && searchFragment.edt_search.getText().toString().length() > 0) {
                noDataText.setVisibility(View.VISIBLE);
                featuredText.setVisibility(View.GONE);
                recycleSearchInfluencersSearchResult.setVisibility(View.GONE);
                swipeRefresh.setVisibility(View.GONE);
            }
        }
        // This runs after either branch above, so an empty box always hides search results and
        // shows the popular list; the header appears only if that list already has rows.
        if (searchFragment.edt_search != null && searchFragment.edt_search.getText().toString().length() == 0) {
            recycleSearchInfluencersSearchResult.setVisibility(View.GONE);
            swipeRefresh.setVisibility(View.VISIBLE);
            if (profileAdapter != null && profileAdapter.getItemCount() > 0){
                featuredText.setVisibility(View.VISIBLE);
            }else {
                featuredText.setVisibility(View.GONE);
            }
            noDataText.setVisibility(View.GONE);
            recycleSearchInfluencers.setLayoutManager(new LinearLayoutManager(parentActivity));
            // If page 1 hasn't arrived yet, profileAdapter is null and the list is left without an
            // adapter until callWithoutSearchProfile sets one.
            recycleSearchInfluencers.setAdapter(profileAdapter);
        }

    }

    /**
     * This always requests page 1 and sets pageCounter back to 1, so the next load-more asks for
     * page 2.
     */
    public void callWithoutSearchProfile() {
        pageCounter = 1;
        // The stored auth token is passed as the first argument of each list request.
        String access_token = Pref.getValue(parentActivity, "auth_token", "");
        Call<SearchProfileWithoutSearch> requestProfileModelDetail = ApiClient.getClient().popular_profiles_without_search(access_token, "" + 1);
        requestProfileModelDetail.enqueue(new Callback<SearchProfileWithoutSearch>() {
            @Override
            public void onResponse(Call<SearchProfileWithoutSearch> call, Response<SearchProfileWithoutSearch> response) {
                // Only a response accepted by isValidResp rebuilds the list, but the refresh
                // spinner is stopped below either way.
                if (isValidResp(response, true)) {
                    SearchProfileWithoutSearch profileList = response.body();
                    FragmentTransaction fm = parentActivity.getSupportFragmentManager().beginTransaction();

                    try {
                        LogM.e("totalpage","ProfileList=>" + response.body().getData().getTotal_pages());
                        // The total arrives as a string; a parse failure is logged and totalPages
                        // keeps its previous value.
                        totalPages = Integer.parseInt(response.body().getData().getTotal_pages());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Each page-1 load swaps in a new adapter, dropping every row added by earlier
                    // load-more calls.
                    profileAdapter = new ProfileWithoutSearchAdapter(parentActivity, recycleSearchInfluencers, profileList.getData().getUsers(), fm, new SearchPeopleDetailAdapter.changeFragmnent() {
                        @Override
                        public void onChange(String userName, String profileImage) {
                            SearchFragment searchFragment = (SearchFragment) getParentFragment();
                            searchFragment.openProfile(userName, profileImage);
                        }
                    });

                    profileAdapter.setOnLoadMoreListener(new OnLoadMoreListener() {
                        @Override
                        public void onLoadMore() {
                            // Asks for another page only while the last requested page is below
                            // the total. For example, with totalPages 3 and pageCounter starting
                            // at 1, pages 2 and 3 are fetched, and then 3 > 3 fails.
                            if (totalPages != 0 && totalPages > 1) {
                                if (totalPages > pageCounter) {
                                    loadMoreWithoutSearchProfile();
                                }
                            }
                        }

                        @Override
                        public void noDataAvailable() {

                        }
                    });
                    if(profileList.getData().getUsers().size() > 0){
                        featuredText.setVisibility(View.GONE);
                    }

                    recycleSearchInfluencers.setAdapter(profileAdapter);
                    swipeRefresh.setVisibility(View.VISIBLE);
                    try {
                        PackageInfo pInfo = parentActivity.getPackageManager().getPackageInfo(parentActivity.getPackageName(), 0);
                        String version = pInfo.versionName;
                        int verCode = pInfo.versionCode;
                        LogM.v("version:" + verCode + "," + response.body().getData().getAndroid_version() + "," + response.body().getData().getAndroid_alert_message());
                        // The server's version string is read as an int and compared with the
                        // installed versionCode. For example, server 12 against installed 10 opens
                        // the blocking dialog, and 10 against 10 does not.
                        if (Integer.parseInt(response.body().getData().getAndroid_version()) > verCode) {
                            dialogVersionError(response.body().getData().getAndroid_alert_message());
                        }
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }

                    // The header shows only when page 1 returned at least one user.
                    if(profileList.getData().getUsers().size() > 0){
                        featuredText.setVisibility(View.VISIBLE);
                    }else{
                        featuredText.setVisibility(View.GONE);
                    }
                    try {
                        // The can_create preference is set to true after every page-1 response
                        // that passes isValidResp.
                        Pref.setValueboolean(parentActivity, "can_create", true);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Stops the refresh spinner for rejected responses as well as accepted ones.
                if (swipeRefresh.isRefreshing()) {
                    swipeRefresh.setRefreshing(false);
                }
            }

            @Override
            public void onFailure(Call<SearchProfileWithoutSearch> call, Throwable t) {
                if (swipeRefresh.isRefreshing()) {
                    swipeRefresh.setRefreshing(false);
                }
            }
        });
    }

    public void loadMoreWithoutSearchProfile() {
        // Incremented before the request, so the request asks for the page after the last one
        // fetched.
        pageCounter++;

        // Posting defers the placeholder insert to the view's message queue, so it runs after the
        // current callback returns; the null row is what makes the adapter draw a progress item.
        recycleSearchInfluencers.post(new Runnable() {
            @Override
            public void run() {
                //Add null , so the adapter will check view_type and show progress bar at botton
                profileAdapter.getUserbeanList().add(null);
                profileAdapter.notifyItemInserted(profileAdapter.getUserbeanList().size() - 1);
            }
        });
        String access_token = Pref.getValue(parentActivity, "auth_token", "");
        LogM.e("pagecounter", "=>" + pageCounter);
        Call<SearchProfileWithoutSearch> requestProfileModelDetail = ApiClient.getClient().popular_profiles_without_search(access_token, "" + pageCounter);
        requestProfileModelDetail.enqueue(new Callback<SearchProfileWithoutSearch>() {
            @Override
            public void onResponse(Call<SearchProfileWithoutSearch> call, Response<SearchProfileWithoutSearch> response) {
                // Remove null, so the adapter will check view_type and show simple Items
                profileAdapter.getUserbeanList().remove(null);
                // The placeholder removal is pushed to the list before any new rows are added.
                profileAdapter.notifyDataSetChanged();
                if (isValidResp(response, true)) {
                    SearchProfileWithoutSearch profileList = response.body();

                    // Only a body with at least one user is appended; an empty page leaves the
                    // list unchanged.
                    if (profileList != null && profileList.getData().getUsers().size() > 0) {
                        profileAdapter.getUserbeanList().addAll(profileList.getData().getUsers());
                        profileAdapter.notifyDataSetChanged();
                    }
                }
                // setLoaded is called after accepted and rejected responses alike, so every
                // finished request resets the adapter's loading state.
                profileAdapter.setLoaded();
            }

            @Override
            public void onFailure(Call<SearchProfileWithoutSearch> call, Throwable t) {
                // Same cleanup as a finished response: drop the placeholder, refresh the list and
                // reset the loading state.
                profileAdapter.getUserbeanList().remove(null);
                profileAdapter.notifyDataSetChanged();
                profileAdapter.setLoaded();
            }
        });
    }
    /**
     * Shows the server's message in a dialog that the back key and outside taps cannot close. The
     * only way out is the button, which opens the app's store listing and then dismisses the
     * dialog.
     */
    public void dialogVersionError(String msg) {
        final Dialog dialog = new Dialog(parentActivity);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_version_error);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        TextView tvMessage = (TextView) dialog.findViewById(R.id.tvMessage);
        TextView tvGetNewApp = (TextView) dialog.findViewById(R.id.tvGetNewApp);
        // Set dialog message

        tvMessage.setText(msg);
        tvGetNewApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Open the store page, falling back to the web page if no store app is available
                final String appPackageName = parentActivity.getPackageName();
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                }
                // Dismissed after either intent is started, so the dialog closes once the store
                // page or the web page has been opened.
                dialog.dismiss();

            }
        });

        dialog.show();
    }
}
