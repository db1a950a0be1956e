/*
 * Shows the signed-in user's home feed in one RecyclerView. The feed is loaded page by page from
 * the userFeed endpoint, and when the first page comes back empty the list falls back to a
 * discovery list of suggested people. onCreateView wires the views, starts the first request and
 * registers a receiver that patches loaded posts when another screen broadcasts view, favourite or
 * rating changes. getUsedfeedAPI hands its result to setData, which builds a fresh adapter and
 * hooks its load-more callback to loadMoreData; the shared page and totalPages fields track how
 * far paging has gone. A notification bell is driven by a stored flag and by a second receiver
 * that is live between onResume and onPause, and coachmark overlays point first-time users at the
 * feed tab and the bell.
 */
package com.calrabex.dopplet.fragment;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.NestedScrollView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calrabex.dopplet.API.ApiClient;
import com.calrabex.dopplet.API.OnLoadMoreListener;
import com.calrabex.dopplet.R;
import com.calrabex.dopplet.activity.HomeActivity;
import com.calrabex.dopplet.activity.NotificationActivity;
import com.calrabex.dopplet.adapter.HomeDiscoveryCategoryAdapter;
import com.calrabex.dopplet.adapter.HomeDiscoveryRecommendAdapter;
import com.calrabex.dopplet.adapter.HomePeopleAdapter;
import com.calrabex.dopplet.adapter.InnerHomePeopleAdapter;
import com.calrabex.dopplet.adapter.SearchPeopleDetailAdapter;
import com.calrabex.dopplet.model.PostModel;
import com.calrabex.dopplet.model.QuestionModel;
import com.calrabex.dopplet.model.home_people.HomePeopleResponse;
import com.calrabex.dopplet.responseModel.DiscoveryResponse;
import com.calrabex.dopplet.utils.AlertUtils;
import com.calrabex.dopplet.utils.InternetUtils;
import com.calrabex.dopplet.utils.LogM;
import com.calrabex.dopplet.utils.Pref;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.toptas.fancyshowcase.DismissListener;
import me.toptas.fancyshowcase.FancyShowCaseQueue;
import me.toptas.fancyshowcase.FancyShowCaseView;
import me.toptas.fancyshowcase.FocusShape;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Relies on BaseFragment for parentActivity, progressUtils and isValidResp. The feed and load-more
 * callbacks check isAdded or getActivity before updating the adapter, because responses can arrive
 * after the fragment is detached.
 */
public class HomeFeedFragment extends BaseFragment {

    /**
     * Bundle keys for the two strings passed to newInstance; onCreate reads them back into mParam1
     * and mParam2.
     */
    private static final String ARG_PARAM1="param1";
    private static final String ARG_PARAM2="param2";
    LinearLayout welcomeLayout;
    private RecyclerView recycleHomePeopleInfluencers;
    TextView noDataTextView,welcomeText,noDataText2,noDataText1;
    private Fragment mContent;
    HomePeopleAdapter peopleAdapter;
    /**
     * Static, so every instance shares it and other classes can reach it. onDestroyView sets it to
     * null, which is why the delayed runnable in displayNotification checks it before use.
     */
    public static ImageView imageViewNotification;
    FrameLayout notificationFrame;
    private SearchPeopleDetailAdapter adapterSearchQuestion;
    private HomeDiscoveryCategoryAdapter adapterHomeDiscoveryCategory;
    private FancyShowCaseQueue fancyShowCaseQueue;
    private SwipeRefreshLayout swipeContainer;
    private NestedScrollView scrollViewItem;
    private LinearLayoutManager linearLayoutManager;
    private MyBroadcastReceiver myBroadcastReceiver;
    private String mParam1;
    private String mParam2;


    boolean isLoading = false;

    /**
     * Page number of the next request. It is reset to 1 on the first load and on pull-to-refresh,
     * and the adapter's load-more callback increments it before loadMoreData runs.
     */
    int page = 1;
    /**
     * Parsed from total_pages of the first-page response in setData. loadMoreData sends a request
     * only while page is at most this value.
     */
    int totalPages = 0;

    /**
     * Used both as the adapter's action string and as the only action the receiver field listens
     * for, so broadcasts with this action update posts in this list.
     */
    String peopleAction="home_people";

    /**
     * Stores both strings in the arguments bundle so they survive the fragment being recreated;
     * onCreate reads them back.
     */
    public static HomeFeedFragment newInstance(String param1, String param2) {
        HomeFeedFragment fragment = new HomeFeedFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Null until setData first runs and replaced by a new list on each full reload.
     * setUserVisibleHint and setData use its size to decide whether the screen is empty.
     */
    List<Object> feedItems;
    /**
     * Mirrors the last value passed to setUserVisibleHint, so delayed or asynchronous code can
     * tell whether this page is still showing before it shows a coachmark.
     */
    private boolean isVisibleFragment=false;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    /**
     * A pager can call this before onCreateView, hence the getView check. On becoming visible it
     * takes one of three coachmark paths. When the bell is lit for a first notification and the
     * feed is empty, both overlays are queued. When only the feed is empty, the feed-tab overlay
     * is shown and the bell overlay follows on dismiss. When only the bell is lit, the bell
     * overlay is shown after 500 ms.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        isVisibleFragment=isVisibleToUser;
        if (isVisibleToUser && getView() != null) {
            LogM.e("Call:","UserVisible--Feed");
            // If feedItems has not been set yet, or tab 1 has no view, the exception is thrown
            // inside this block and caught below, so no overlay is shown.
            try {
                //show notification and feed coachmark screens if feed is empty
                if (Pref.getValueboolean(parentActivity, "first_notification", false) && imageViewNotification.getVisibility() == View.VISIBLE && feedItems.size()<1 && Pref.getValueboolean(parentActivity, "feed", false)) {

                    // Added to the queue first, so the bell overlay appears before the feed-tab
                    // overlay; closeOnTouch lets a tap anywhere dismiss it.
                    FancyShowCaseView fancyShowCaseViewNotif = new FancyShowCaseView.Builder(parentActivity)
                            .title(parentActivity.getResources().getString(R.string.coachmark_notification_text))
                            .focusOn(notificationFrame).disableFocusAnimation()
                            .titleSize(15, 1)
                            .delay(500)
                            .focusShape(FocusShape.RECTANGLE)
                            .titleGravity(Gravity.TOP | Gravity.END)
                            .closeOnTouch(true)
                            .build();

                    //FancyShowCaseView fragment tab

                    View tabView = ((HomeActivity) parentActivity).tabBotomNavigationBar.getTabAt(1).getCustomView();

                    // Highlights tab index 1 of the HomeActivity bottom bar. This cast assumes the
                    // host is HomeActivity, unlike the next branch, which checks it first.
                    FancyShowCaseView s = new FancyShowCaseView.Builder(parentActivity)
                            .focusOn(tabView)
                            .focusShape(FocusShape.ROUNDED_RECTANGLE)
                            .title(parentActivity.getResources().getString(R.string.coachmark_feed_text))
                            .titleSize(15, 1)
                            .disableFocusAnimation()
                            .titleGravity(Gravity.BOTTOM)
                            .build();
                    // FancyShowCaseQueue shows its views one after another in the order they were
                    // added.
                    fancyShowCaseQueue = new FancyShowCaseQueue()
                            .add(fancyShowCaseViewNotif)
                            .add(s);
                    fancyShowCaseQueue.show();


                    // Both codes are reported at once here because both overlays were queued; the
                    // next branch reports code 5 only when the bell overlay actually follows.
                    Pref.updateUserMetaDataAPI(parentActivity, "5");
                    Pref.updateUserMetaDataAPI(parentActivity, "2");
                } //show coachmark dialog only if screen is empty
                else  if (feedItems.size()<1 && Pref.getValueboolean(parentActivity, "feed", false)) {

                // Guarded cast, so the overlay is built only inside HomeActivity and only when its
                // bottom bar exists.
                if (parentActivity instanceof HomeActivity && ((HomeActivity) parentActivity).tabBotomNavigationBar != null) {
                    final View tabView = ((HomeActivity) parentActivity).tabBotomNavigationBar.getTabAt(1).getCustomView();

                    new FancyShowCaseView.Builder(parentActivity)
                            .focusOn(tabView)
                            .focusShape(FocusShape.ROUNDED_RECTANGLE)
                            .title(parentActivity.getResources().getString(R.string.coachmark_feed_text))
                            .titleSize(15, 1)
                            .disableFocusAnimation()
                            .titleGravity(Gravity.BOTTOM)
                            .dismissListener(new DismissListener() {
                                // The bell overlay is chained here rather than queued. It shows
                                // only if, at dismissal time, first_notification is still set and
                                // the bell is still visible.
                                @Override
                                public void onDismiss(String s) {
                                    //display notification coachmark after the feed coachmark is dismissed
                                    if (Pref.getValueboolean(parentActivity, "first_notification", false) && imageViewNotification.getVisibility() == View.VISIBLE) {
                                        FancyShowCaseView fancyShowCaseViewNotif = new FancyShowCaseView.Builder(parentActivity)
                                                .title(getResources().getString(R.string.coachmark_notification_text))
                                                .focusShape(FocusShape.RECTANGLE)
                                                .focusOn(notificationFrame).disableFocusAnimation()
                                                .delay(500).titleSize(15, 1).titleGravity(Gravity.TOP | Gravity.END)
                                                .closeOnTouch(true).build();
                                        fancyShowCaseViewNotif.show();
                                        Pref.updateUserMetaDataAPI(parentActivity, "5");
                                    }
                                }

                                @Override
                                public void onSkipped(String s) {

                                }
                            })
                            .build()
                            .show();
                    // Reported as soon as the feed overlay is shown, without waiting for its
                    // dismissal.
                    Pref.updateUserMetaDataAPI(parentActivity, "2");
                }
            } else if (Pref.getValueboolean(parentActivity, "first_notification", false) && imageViewNotification.getVisibility() == View.VISIBLE) {
                    // Posted through a Handler with a 500 ms delay, so the bell overlay is built
                    // half a second after the page becomes visible.
                    try {
                        //display notification coachmark after a short delay
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                FancyShowCaseView fancyShowCaseViewNotif = new FancyShowCaseView.Builder(parentActivity)
                                        .title(getResources().getString(R.string.coachmark_notification_text))
                                        .focusShape(FocusShape.RECTANGLE)
                                        .focusOn(notificationFrame)
                                        .disableFocusAnimation()
                                        .titleSize(15, 1)
                                        .titleGravity(Gravity.TOP | Gravity.END)
                                        .closeOnTouch(true)
                                        .build();
                                fancyShowCaseViewNotif.show();
                                Pref.updateUserMetaDataAPI(parentActivity, "5");

                            }
                        }, 500);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Runs after whichever branch above. When the feed has items, none of the feed-tab
                // overlays run, yet code 2 is still reported while the feed preference is set.
                if (feedItems.size()>0 && Pref.getValueboolean(parentActivity, "feed", false)) {
                    Pref.updateUserMetaDataAPI(parentActivity, "2");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Binds the views, syncs the bell, starts the first feed request when online, registers the
     * post-update receiver and sets up pull-to-refresh. The receiver is registered on
     * parentActivity each time the view is created and is unregistered only in onDestroy.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.fragment_home_people, container, false);
        recycleHomePeopleInfluencers = (RecyclerView) view.findViewById(R.id.recycler_home_people);
        welcomeLayout =(LinearLayout) view.findViewById(R.id.welcome_textview);
        welcomeText=(TextView)view.findViewById(R.id.txt_home_welcome);
        noDataText1=(TextView)view.findViewById(R.id.txt_home_nodata_text1);
        noDataText2=(TextView)view.findViewById(R.id.txt_home_nodata_text2);
        noDataTextView = (TextView) view.findViewById(R.id.textViewNoData);
        swipeContainer = (SwipeRefreshLayout) view.findViewById(R.id.swipeContainer);
        linearLayoutManager = new LinearLayoutManager(parentActivity);
        linearLayoutManager.setAutoMeasureEnabled(true);
        recycleHomePeopleInfluencers.setLayoutManager(new LinearLayoutManager(parentActivity, LinearLayoutManager.VERTICAL, false));
        notificationFrame=(FrameLayout)view.findViewById(R.id.frameNotification);
        // Tapping the bell clears the badge and its stored flag, removes all of this app's
        // notifications from the status bar, then opens NotificationActivity with request code
        // 1000.
        notificationFrame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                imageViewNotification.setVisibility(View.GONE);
                Pref.setValueboolean(parentActivity, "notification_flag", false);
                NotificationManager notificationManager = (NotificationManager) getContext().getSystemService(Context.NOTIFICATION_SERVICE);
                //cancel all active notifications
                notificationManager.cancelAll();
                startActivityForResult(new Intent(parentActivity, NotificationActivity.class), 1000);

            }
        });
        imageViewNotification = (ImageView) view.findViewById(R.id.imageViewNotification);
        //display notificationImage if notification flag is true
        if ( Pref.getValueboolean(parentActivity, "notification_flag",false))
            imageViewNotification.setVisibility(View.VISIBLE);
        else
        imageViewNotification.setVisibility(View.GONE);

        // When checkAndShowAlert returns false, no request is made and the list stays empty until
        // pull-to-refresh.
        if (InternetUtils.checkAndShowAlert(getContext())) {
            page = 1;
            if(feedItems==null || feedItems.size()>=0)
            getUsedfeedAPI();
        }
        //register receiver for recycler view for checking detail like, save, rating
        IntentFilter intentFilterList = new IntentFilter();
        intentFilterList.addAction(peopleAction);
        // Paired with the unregister call in onDestroy.
        parentActivity.registerReceiver(receiver, intentFilterList);
        Pref.setCounter(parentActivity);
        // Pull-to-refresh reloads from page 1, and setData then replaces the adapter, dropping any
        // later pages already appended.
        swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (InternetUtils.checkAndShowAlert(getContext())) {
                    page = 1;
                    getUsedfeedAPI();
                }
            }
        });
        swipeContainer.setColorSchemeResources(R.color.app_color,R.color.app_color,R.color.app_color,R.color.app_color);
        return view;
    }

    /**
     * The message receiver is registered here and removed in onPause, so new-message broadcasts
     * light the bell only while the fragment is resumed. The bell is then re-synced from the
     * stored flag to cover changes made while paused.
     */
    @Override
    public void onResume() {
        super.onResume();
        LogM.e("Call:", "Resume--Feed");
          //Register broadcast receiver to show the notification icon on new messages
        IntentFilter intentFilter = new IntentFilter();
        // Only broadcasts with this exact action string reach MyBroadcastReceiver.
        intentFilter.addAction("com.my.app.onMessageReceived");
        myBroadcastReceiver = new MyBroadcastReceiver();
        getActivity().registerReceiver(myBroadcastReceiver, intentFilter);
        //display notificationImage if notification flag is true
        if ( Pref.getValueboolean(parentActivity, "notification_flag",false))
            imageViewNotification.setVisibility(View.VISIBLE);
        else
            imageViewNotification.setVisibility(View.GONE);

    }

    @Override
    public void onPause() {
        super.onPause();
        // Nulling the field after unregistering stops a second onPause from unregistering the same
        // receiver again, which would throw IllegalArgumentException.
        if (myBroadcastReceiver != null) {
            getActivity().unregisterReceiver(myBroadcastReceiver);
            myBroadcastReceiver = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Wrapped in try because unregisterReceiver throws when the receiver is not currently
        // registered on parentActivity.
        if (receiver!=null)
        try {
            parentActivity.unregisterReceiver(receiver);
        }catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the static reference so it does not hold the destroyed view; callbacks that run
        // later must null-check it.
        imageViewNotification = null;
    }

    /**
     * Handles new-message broadcasts while resumed. It lights the bell, persists notification_flag
     * so onResume and onCreateView restore the badge, and asks displayNotification for the bell
     * coachmark.
     */
    private class MyBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String message = intent.getExtras().getString("extra");
            imageViewNotification.setVisibility(View.VISIBLE);
            try {
                Pref.setValueboolean(parentActivity, "notification_flag", true);
            } catch (Exception e) {
                e.printStackTrace();
            }

            //show notification coachmark
            displayNotification();

        }
    }
    //Notification coachmark view
    private void displayNotification() {
        LogM.v("Pref:"+ Pref.getValueboolean(parentActivity, "first_notification", false)+","+Pref.getValueboolean(parentActivity, "help_center", false));
        // Waits 500 ms, then re-checks page visibility, the static bell view and the
        // first_notification flag, because the page may have been hidden or its view destroyed
        // during the delay. Code 5 is reported only when the user dismisses this overlay.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isVisibleFragment && imageViewNotification != null && Pref.getValueboolean(parentActivity, "first_notification", false) && imageViewNotification.getVisibility() == View.VISIBLE) {
                    FancyShowCaseView fancyShowCaseViewNotif = new FancyShowCaseView.Builder(parentActivity)
                            .title(parentActivity.getResources().getString(R.string.coachmark_notification_text))
                            .focusShape(FocusShape.RECTANGLE)
                            .focusOn(notificationFrame)
                            .disableFocusAnimation()
                            .titleSize(15, 1)
                            .titleGravity(Gravity.TOP | Gravity.END)
                            .closeOnTouch(true)
                            .dismissListener(new DismissListener() {
                                @Override
                                public void onDismiss(String s) {
                                    Pref.updateUserMetaDataAPI(parentActivity, "5");
                                }

                                @Override
                                public void onSkipped(String s) {
                                }
                            })
                            .build();
                    fancyShowCaseViewNotif.show();
                }
            }
        },500);

    }

    //load latest stories of your following user
    public void getUsedfeedAPI() {

        // Starts the spinner and hides the welcome block that discoveryAPI shows, so reloading a
        // previously empty feed starts from a clean screen.
        swipeContainer.isRefreshing();
        swipeContainer.setRefreshing(true);
        welcomeLayout.setVisibility(View.GONE);
        // Only page is always sent; current_app_version is added when the package lookup succeeds.
        // The token goes as a separate argument and falls back to an empty string.
        Map<String, String> params = new HashMap<>();
        params.put("page",String.valueOf(page));

        try {
            PackageManager packageManager = parentActivity.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(parentActivity.getPackageName(), 0);
            String version = packageInfo.versionName;
            params.put("current_app_version",version);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        String auth_token = Pref.getValue(parentActivity, "auth_token", "");
        // Same userFeed endpoint that loadMoreData uses; only the page value differs.
        Call<HomePeopleResponse> call = ApiClient.getClient().userFeed(auth_token, params);
        call.enqueue(new Callback<HomePeopleResponse>() {
            @Override
            public void onResponse(Call<HomePeopleResponse> call, Response<HomePeopleResponse> response) {
                // The spinner is stopped after this block even when the fragment is no longer
                // added.
                if (isAdded() && getActivity() != null){
                    LogM.v("response " + String.valueOf(response.body()));

                    if (isValidResp(response, true)) {
                        Pref.setCounter(getContext());
                        // Replaces characters 78 to 81 of home_people_txt_2 with the search icon
                        // in the empty-feed hint. The resource text must be at least 82 characters
                        // long, or setSpan throws IndexOutOfBoundsException.
                        SpannableString searchData = new SpannableString(getString(R.string.home_people_txt_2));
                        Drawable addSymbol = getResources().getDrawable(R.drawable.ic_search);
                        // ImageSpan draws the drawable within its bounds, so they are set to its
                        // intrinsic size; unset bounds would draw nothing.
                        addSymbol.setBounds(0, 0, addSymbol.getIntrinsicWidth(), addSymbol.getIntrinsicHeight());
                        searchData.setSpan(new ImageSpan(addSymbol, ImageSpan.ALIGN_BOTTOM), 78, 82, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        noDataText2.setText(searchData);
                        // setData rebuilds the list and starts discoveryAPI when the page is
                        // empty.
                        setData(response.body());

                        try {
                            Pref.setValueboolean(parentActivity, "can_create", true);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        //version check and update app
                        try {
                            PackageManager packageManager = parentActivity.getPackageManager();
                            PackageInfo packageInfo = packageManager.getPackageInfo(parentActivity.getPackageName(), 0);

                            String version = packageInfo.versionName;
                            int versionCode = packageInfo.versionCode;
                            LogM.v("version:"+versionCode+","+response.body().getData().getAndroid_version()+","+response.body().getData().getAndroid_alert_message());
                            // Compares android_version from the response, as an integer, with the
                            // installed versionCode rather than versionName. With 12 installed and
                            // 13 from the server, the blocking update dialog opens; 12 against 12
                            // does not. The check runs on every successful first-page load,
                            // refreshes included.
                            if (Integer.parseInt(response.body().getData().getAndroid_version()) > versionCode) {
                                dialogVersionError(response.body().getData().getAndroid_alert_message());
                            }

                        } catch (PackageManager.NameNotFoundException e) {
                            e.printStackTrace();
                        }

                    }
                }
                if (swipeContainer.isRefreshing())
                    swipeContainer.setRefreshing(false);
            }

            @Override
            public void onFailure(Call<HomePeopleResponse>call, Throwable e) {
                LogM.e("errrrrrr"+ e.toString());
                if (swipeContainer.isRefreshing())
                    swipeContainer.setRefreshing(false);
                if (isAdded()) {
                    AlertUtils.showSimpleAlert(parentActivity, true, "Error", getString(R.string.response_error));
                }
            }

        });
    }
    /**
     * Builds a title-less dialog that neither Back nor an outside tap can close, so its only exit
     * is the button, which opens the store page for this package.
     */
    public void dialogVersionError(String message) {

        final Dialog dialog = new Dialog(parentActivity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_version_error);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        TextView tvMessage = (TextView) dialog.findViewById(R.id.tvMessage);
        TextView tvGetNewApp = (TextView) dialog.findViewById(R.id.tvGetNewApp);
        tvMessage.setText(message);
        tvGetNewApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String appPackageName = parentActivity.getPackageName(); // getPackageName() from Context or Activity object
                try {
                    // Tries the market: scheme first; if no app handles it, the
                    // ActivityNotFoundException branch opens the web store URL instead. The dialog
                    // is dismissed after either launch.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                }
                 dialog.dismiss();

            }
        });
        dialog.show();
    }


    /**
     * Replaces feedItems and the adapter with fresh ones for the first page, so any pages and
     * footer appended earlier are dropped. Profile and more-suggestion taps inside items are
     * routed to openProfile and openMoreSuggestions.
     */
    public void setData(HomePeopleResponse model){
        recycleHomePeopleInfluencers.setVisibility(View.VISIBLE);
        feedItems = new ArrayList();
        feedItems.addAll(model.getData().getAfterSuggested());
        // total_pages arrives as a string and bounds later loadMoreData calls.
        totalPages=Integer.parseInt(model.getData().getTotal_pages());
        LogM.v("objectlist=>"+feedItems.size());
        peopleAdapter = new HomePeopleAdapter(peopleAction,feedItems,getContext(),recycleHomePeopleInfluencers,new InnerHomePeopleAdapter.ChangeFragmnent() {
            @Override
            public void onProfileClick(String otheruserId, String loginuserId) {
                openProfile(otheruserId,loginuserId);
            }

            @Override
            public void onMoreSuggestions(String loginuserId) {
                openMoreSuggestions(loginuserId,"");
            }
        });
        // Gives the adapter a back-reference to this fragment.
        peopleAdapter.setmPeopleFragment(this);
        LogM.v("objectlist-=>"+peopleAdapter.getPopularPostModelList().size());
        recycleHomePeopleInfluencers.setVisibility(View.VISIBLE);
        if (peopleAdapter.loading) {
            peopleAdapter.setLoaded();
            LogM.e("addload", "isLoadmore");
        }

        LogM.e("addload", "="+peopleAdapter.getPopularPostModelList().size());
        if (peopleAdapter!=null)
            recycleHomePeopleInfluencers.setAdapter(peopleAdapter);
        LogM.v("objectlist=>"+peopleAdapter.getPopularPostModelList().size());

        // Each load-more callback from the adapter increments page first, then loadMoreData
        // compares it with totalPages.
        peopleAdapter.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                page++;
                LogM.e("loadMore","=>"+peopleAdapter.getPopularPostModelList().size());
                loadMoreData();
            }

            @Override
            public void noDataAvailable() { }

        });
        // With no items, the no-data text depends on following_count: users who follow someone get
        // feed_no_data_after_follow. discoveryAPI then puts a different adapter into the same
        // RecyclerView and makes it visible again.
        if (feedItems.size() > 0) {
            recycleHomePeopleInfluencers.setVisibility(View.VISIBLE);
            noDataTextView.setVisibility(View.GONE);
        } else {
            recycleHomePeopleInfluencers.setVisibility(View.GONE);
            noDataTextView.setVisibility(View.VISIBLE);
            if(model.getData().getFollowing_count()>0)
                noDataTextView.setText(parentActivity.getResources().getString(R.string.feed_no_data_after_follow));
            else
                noDataTextView.setText(parentActivity.getResources().getString(R.string.feed_no_data));
            discoveryAPI();
        }

        //feed coachmark screen- if empty screen then show its coachmark dialog
        if (feedItems.size()<1  && isVisibleFragment && getView() != null && Pref.getValueboolean(parentActivity, "feed",false) && parentActivity instanceof HomeActivity && ((HomeActivity) parentActivity).tabBotomNavigationBar != null) {
            //Feed-Coachmark dialog screen
            final View tabView = ((HomeActivity) parentActivity).tabBotomNavigationBar.getTabAt(1).getCustomView();

            new FancyShowCaseView.Builder(parentActivity)
                    .focusOn(tabView)
                    .focusShape(FocusShape.ROUNDED_RECTANGLE)
                    .title(parentActivity.getResources().getString(R.string.coachmark_feed_text))
                    .titleSize(15, 1)
                    .disableFocusAnimation().titleGravity(Gravity.BOTTOM)
                    .dismissListener(new DismissListener() {
                        // As in setUserVisibleHint, the bell overlay follows only when
                        // first_notification is set and the bell is visible at dismissal.
                        @Override
                        public void onDismiss(String id) {
                            //display notification coachmark screen after this if it is first notification
                            if (Pref.getValueboolean(parentActivity, "first_notification", false)&& imageViewNotification.getVisibility() == View.VISIBLE) {
                                FancyShowCaseView fancyShowCaseViewNotif = new FancyShowCaseView.Builder(parentActivity)
                                        .title(getResources().getString(R.string.coachmark_notification_text))
                                        .focusShape(FocusShape.RECTANGLE)
                                        .focusOn(notificationFrame).disableFocusAnimation()
                                        .delay(500)
                                        .titleSize(15, 1).titleGravity(Gravity.TOP | Gravity.END).closeOnTouch(true).build();
                                fancyShowCaseViewNotif.show();
                                Pref.updateUserMetaDataAPI(parentActivity, "5");
                            }
                        }

                        @Override
                        public void onSkipped(String id) {

                        }
                    }).build().show();
            Pref.updateUserMetaDataAPI(parentActivity, "2");
        }

    }


    /**
     * Appends the next page to the adapter's list. A null entry at the end acts as the loading
     * footer: if the last item is not null, a footer is added and announced; if it already is
     * null, setLastpage is called instead. The list must not be empty, since get(size - 1) on an
     * empty list throws.
     */
    public void loadMoreData() {
        // With totalPages 3, callbacks request pages 2 and 3. The next callback leaves page at 4,
        // so nothing is sent.
        if(totalPages>=page) {
            if(peopleAdapter.getPopularPostModelList().get(peopleAdapter.getPopularPostModelList().size()-1) != null) {
                peopleAdapter.getPopularPostModelList().add(null);
                LogM.e("loadMore","=>"+peopleAdapter.getPopularPostModelList().size());
                peopleAdapter.notifyItemInserted(peopleAdapter.getPopularPostModelList().size() - 1);

            } else
                peopleAdapter.setLastpage();

            Map<String, String> params = new HashMap<>();
            params.put("page",String.valueOf(page));
            LogM.v("pagecount",page+"==="+peopleAdapter.getPopularPostModelList().size());
            String auth_token = Pref.getValue(parentActivity, "auth_token", "");
            Call<HomePeopleResponse> call = ApiClient.getClient().userFeed(auth_token, params);
            call.enqueue(new Callback<HomePeopleResponse>() {
                @Override
                public void onResponse(Call<HomePeopleResponse> call, Response<HomePeopleResponse> response) {
                    // A response that arrives after detaching is dropped without touching the
                    // adapter; an invalid one only removes the footer.
                    if (!isAdded() || getActivity() == null)
                        return;
                    if (!isValidResp(response, true)) {
                        removeLoadingFooter();
                        return;
                    }

                    // The new page is copied into a fresh list and passed to addLoadedData; then
                    // setLoaded and a full notifyDataSetChanged refresh the rows.
                    // removeLoadingFooter is not called on this path.
                    List<Object> popularPostModelList = new ArrayList();
                    popularPostModelList.addAll(response.body().getData().getAfterSuggested());

                    LogM.e("objectlist---","=>"+popularPostModelList.size());
                    LogM.e("objectlist----","=>total"+peopleAdapter.getPopularPostModelList().size());
                    LogM.e("pageCount","=>"+response.body().getData().getTotal_pages());
                    peopleAdapter.addLoadedData(popularPostModelList);
                    peopleAdapter.setLoaded();
                    peopleAdapter.notifyDataSetChanged();

                }

                @Override
                public void onFailure(Call<HomePeopleResponse> call, Throwable e) {
                    LogM.e("errrrrrr"+ e.toString());
                    progressUtils.dismissProgressDialog();
                    removeLoadingFooter();
                    if (isAdded()) {
                        AlertUtils.showSimpleAlert(parentActivity, true, "Error", getString(R.string.response_error));
                    }
                }

            });
        }
    }


    /**
     * Removes only a trailing null, so it does nothing when no footer is present. Example: eleven
     * entries with null at index 10 become ten, and notifyItemRemoved(10) names the removed
     * position because size() after removal equals that index.
     */
    private void removeLoadingFooter() {
        List<Object> list = peopleAdapter.getPopularPostModelList();
        if (!list.isEmpty() && list.get(list.size() - 1) == null) {
            list.remove(list.size() - 1);
            peopleAdapter.notifyItemRemoved(list.size());
        }
    }

    /**
     * Loads suggested people for the empty-feed state, showing a progress dialog and the welcome
     * block while it waits. The result goes into the static SearchPeopleFragment.mdiscoveryList,
     * which that class shares, and is displayed through a HomeDiscoveryCategoryAdapter.
     */
    public void discoveryAPI(){
        progressUtils.showProgressDialog("Please wait...");
        welcomeLayout.setVisibility(View.VISIBLE);
        Map<String, String> params = new HashMap<String, String>();

        String auth_token = Pref.getValue(parentActivity, "auth_token", "");
        LogM.e("discovery","discovery api call");
        Call<DiscoveryResponse> call = ApiClient.getClient().discovery(auth_token, params);

        call.enqueue(new Callback<DiscoveryResponse>() {
            @Override
            public void onResponse(Call<DiscoveryResponse> call, Response<DiscoveryResponse> response) {
                LogM.v("response " + response);

                LogM.v("response data", "res===" + response);
                progressUtils.dismissProgressDialog();
                if (isValidResp(response, true)) {
                    SearchPeopleFragment.mdiscoveryList = new ArrayList();

                    DiscoveryResponse.DataBean.CategoroywiseInfluencersBean popular=new DiscoveryResponse.DataBean.CategoroywiseInfluencersBean();
                    // Reads only the first element of data and changes its category list in place.
                    // A Popular category with id -1, built from most_popular, goes to index 0,
                    // then a null is inserted ahead of it. Example: three server categories become
                    // five entries: null, Popular, then the three.
                    List<DiscoveryResponse.DataBean.CategoroywiseInfluencersBean> categoroywise_influencers=response.body().getData().get(0).getCategoroywise_influencers();
                    popular.setCategory_id(-1);
                    popular.setCategory_name("Popular");
                    popular.setInfluencers(response.body().getData().get(0).getMost_popular());
                    categoroywise_influencers.add(0,popular);
                    categoroywise_influencers.add(0,null);

                    SearchPeopleFragment.mdiscoveryList.addAll(categoroywise_influencers);

                    // Profile and more-suggestion taps from this adapter use the same navigation
                    // methods as the feed adapter, here passing the other user's id as well.
                    adapterHomeDiscoveryCategory = new HomeDiscoveryCategoryAdapter(parentActivity, SearchPeopleFragment.mdiscoveryList, false, new HomeDiscoveryRecommendAdapter.ChangeFragmnent() {
                        @Override
                        public void onProfileClick(String otheruserId, String loginuserId) {
                            openProfile(otheruserId,loginuserId);
                        }

                        @Override
                        public void onMoreSuggestions(String loginuserId, String otherUserId) {
                            openMoreSuggestions(loginuserId,otherUserId);
                        }
                    });

                    recycleHomePeopleInfluencers.setAdapter(adapterHomeDiscoveryCategory);
                    recycleHomePeopleInfluencers.setVisibility(View.VISIBLE);

                }
            }

            @Override
            public void onFailure(Call<DiscoveryResponse> call, Throwable e) {
                LogM.e("errrrrrr"+ e.toString());
                progressUtils.dismissProgressDialog();
                if (isAdded()) {
                    AlertUtils.showSimpleAlert(parentActivity, true, "Error", getString(R.string.response_error));
                }
            }

        });

    }

    /**
     * Replaces the content of R.id.container in the host with the profile screen and adds the
     * transaction to the back stack, so Back returns to the feed.
     */
    void openProfile(String otheruserId,String loginuserId){
        ProfileFragmentnew fragobj=ProfileFragmentnew.newInstance(otheruserId,loginuserId);
        FragmentTransaction transection = parentActivity.getSupportFragmentManager().beginTransaction();
        transection.replace(R.id.container,fragobj);
        transection.addToBackStack(null);
        transection.commit();

    }
    /**
     * Same navigation pattern as openProfile, passing both ids to the more-suggestions screen.
     */
    void openMoreSuggestions(String loginuserId,String otherUserId){
        HomeDiscoveryMoreSuggestionFragment fragobj=HomeDiscoveryMoreSuggestionFragment.newInstance(loginuserId,otherUserId);
        FragmentTransaction transection = parentActivity.getSupportFragmentManager().beginTransaction();
        transection.replace(R.id.container,fragobj);
        transection.addToBackStack(null);
        transection.commit();
    }
    /**
     * Keeps loaded posts in step with changes made on a detail screen. It finds every PostModel
     * whose id matches the broadcast id, updates it in place and notifies that row.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent.getAction().equals(peopleAction)) {
                String id = intent.getStringExtra("id");
                String isfav = intent.getStringExtra("favorite_flag");
                int averageRatings = intent.getIntExtra("average_ratings", 0);
                int ratingsCount = intent.getIntExtra("ratings_count", 0);
                int myRatings = intent.getIntExtra("my_rating", 0);
                List<Object> popularModelList=peopleAdapter.getPopularPostModelList();
                for (int i=0;i<popularModelList.size();i++)
                {
                    if (popularModelList.get(i) instanceof PostModel)
                    {
                        PostModel postModel=(PostModel) popularModelList.get(i);
                        if (postModel.getId().equals(id))
                        {
                            QuestionModel questionModel=postModel.getQuestion();
                            // Each matching broadcast counts as one more view; the count is stored
                            // as a string, so "7" becomes "8".
                            int viewcount= Integer.parseInt(questionModel.getNumber_of_viewers())+1;
                            questionModel.setNumber_of_viewers(""+viewcount);
                            peopleAdapter.notifyItemChanged(i);
                            // The favourite flag changes only when the extra is present: "0" maps
                            // to "false" and any other value to "true".
                            if (isfav != null) {
                                if (isfav.equals("0"))
                                    postModel.setIs_favourite("false");
                                else
                                    postModel.setIs_favourite("true");
                                peopleAdapter.notifyItemChanged(i);

                            }
                            // The rating extras default to 0 when absent, so a broadcast without
                            // them sets all three rating fields to 0.
                            try {
                                postModel.setMy_ratings(myRatings);
                                postModel.setAverage_ratings(averageRatings);
                                postModel.setRatings_count(ratingsCount);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            peopleAdapter.notifyItemChanged(i);
                        }
                    }
                }

            }


        }
    };
}
