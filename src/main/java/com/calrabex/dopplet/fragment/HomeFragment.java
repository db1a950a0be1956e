/*
 * Shows the home screen: a tab strip over a two-page pager (a feed page and a topics page) and a
 * notification badge icon. Badge visibility follows the persisted boolean "notification_flag". A
 * broadcast with action "com.my.app.onMessageReceived" sets the flag while the fragment is
 * resumed. Tapping the notification frame clears it, cancels the app's status-bar notifications
 * and opens NotificationActivity for a result. The receiver is registered in onResume and
 * unregistered in onPause, so the flag is re-read on each resume to catch changes made while
 * paused.
 */
package com.calrabex.dopplet.fragment;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.calrabex.dopplet.R;
import com.calrabex.dopplet.activity.NotificationActivity;
import com.calrabex.dopplet.adapter.HomeViewPagerAdapter;
import com.calrabex.dopplet.utils.LogM;
import com.calrabex.dopplet.utils.Pref;

public class HomeFragment extends BaseFragment {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private ImageView imageViewNotification;
    HomeFeedFragment feedFragment;
    HomeTopicFragment topicFragment;
    FrameLayout frameNotification;
    private RecyclerView rvHome;
    private View rootview;
    private String mParam1;
    private String mParam2;
    private ViewPager viewPagerHome;
    private TabLayout tabLayoutHome;
    private TextView textViewTitle;
    private MyBroadcastReceiver receiver;

    /**
     * A new receiver is created and registered on every resume; onPause must unregister it,
     * because registering again without unregistering leaves the older receiver active.
     */
    @Override
    public void onResume() {

        super.onResume();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.my.app.onMessageReceived");
        receiver = new MyBroadcastReceiver();
        getActivity().registerReceiver(receiver, intentFilter);

        // The badge is re-synced from the stored flag because broadcasts sent while the fragment
        // was paused never reached the receiver.
        if (Pref.getValueboolean(parentActivity, "notification_flag", false)) {
            imageViewNotification.setVisibility(View.VISIBLE);
        } else {
            imageViewNotification.setVisibility(View.GONE);
        }

    }

    /**
     * Pairs with the registration in onResume; unregistering a receiver that is not registered
     * throws IllegalArgumentException, so these two calls must stay balanced.
     */
    @Override
    public void onPause() {
        super.onPause();
        getActivity().unregisterReceiver(receiver);
    }

    /**
     * Any matching broadcast shows the badge and also stores the flag, so the badge survives view
     * recreation and later resumes.
     */
    private class MyBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getExtras().getString("extra");
            imageViewNotification.setVisibility(View.VISIBLE);
            Pref.setValueboolean(parentActivity, "notification_flag", true);

        }
    }


    public HomeFragment() {
        // Required empty public constructor
    }


    /**
     * The two strings travel in the arguments Bundle, which the framework keeps across recreation;
     * onCreate reads them back under the same keys.
     */
    public static HomeFragment newInstance(String param1, String param2) {
        HomeFragment fragment = new HomeFragment();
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

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootview = inflater.inflate(R.layout.fragment_home, container, false);

        feedFragment = new HomeFeedFragment();
        topicFragment = new HomeTopicFragment();
        // initView looks everything up through rootview, so the layout must be inflated first.
        initView();
        return rootview;
    }

    private void initView() {

        frameNotification = (FrameLayout) rootview.findViewById(R.id.frameNotification);
        // The click handler resets both the stored flag and the badge, so the next resume or
        // initView also shows it hidden.
        frameNotification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                imageViewNotification.setVisibility(View.GONE);
                Pref.setValueboolean(parentActivity, "notification_flag", false);
                // cancelAll removes every notification this app has posted, not only message ones.
                NotificationManager notificationManager = (NotificationManager) getContext().getSystemService(Context.NOTIFICATION_SERVICE);
                notificationManager.cancelAll();
                Intent intent = new Intent(parentActivity, NotificationActivity.class);
                startActivityForResult(intent, 1000);

            }
        });

        // The click listener above uses this field; it is assigned here, before any click can
        // fire.
        imageViewNotification = (ImageView) rootview.findViewById(R.id.imageViewNotification);
        if (Pref.getValueboolean(parentActivity, "notification_flag", false)) {
            imageViewNotification.setVisibility(View.VISIBLE);
        } else {
            imageViewNotification.setVisibility(View.GONE);
        }

        viewPagerHome = (ViewPager) rootview.findViewById(R.id.home_viewpager);
        tabLayoutHome = (TabLayout) rootview.findViewById(R.id.tabs_home);
        textViewTitle = (TextView) rootview.findViewById(R.id.textViewTitle);

        rvHome = (RecyclerView) rootview.findViewById(R.id.rv_home_fragment);
        rvHome.setLayoutManager(new LinearLayoutManager(parentActivity));

        LogM.e("email", "=>" + Pref.getValue(parentActivity, "email", ""));

        setupViewPager(viewPagerHome);
        Pref.setCounter(parentActivity);
    }

    /**
     * There is one title per page, in page order. The adapter is set before setupWithViewPager
     * because the tabs are built from the adapter. With two pages, an offscreen limit of 2 keeps
     * both pages alive when switching tabs.
     */
    private void setupViewPager(ViewPager viewPager) {
        HomeViewPagerAdapter adapter = new HomeViewPagerAdapter(getChildFragmentManager());
        adapter.addFragment(new HomeFeedFragment(), getString(R.string.home_people));
        adapter.addFragment(new HomeTopicFragment(), getString(R.string.home_topic));
        viewPager.setAdapter(adapter);
        viewPager.setOffscreenPageLimit(2);
        tabLayoutHome.setupWithViewPager(viewPager);
    }

}
