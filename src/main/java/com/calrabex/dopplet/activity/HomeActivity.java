/*
 * Hosts the app's five main screens in a ViewPager driven by a bottom TabLayout; page index and
 * tab index are the same number, so the order of addFragment calls in setupViewPager must match
 * the order of addTab calls in setupTabs. onCreate builds pager and tabs, then picks a starting
 * tab from the intent or the stored following count, and only after that attaches the tab
 * listener. Profile screens and other overlays are pushed into R.id.container on the fragment back
 * stack. Each tab change pops that whole stack first. onBackPressed walks the user back through
 * that stack and then to the feed tab before leaving.
 */
package com.calrabex.dopplet.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.calrabex.dopplet.R;
import com.calrabex.dopplet.fcm.FirebaseAnalyticsConst;
import com.calrabex.dopplet.fragment.AddPostFragment;
import com.calrabex.dopplet.fragment.FavoriteFragmentNew;
import com.calrabex.dopplet.fragment.HomeFeedFragment;
import com.calrabex.dopplet.fragment.ProfileFragmentnew;
import com.calrabex.dopplet.fragment.SearchFragment;
import com.calrabex.dopplet.service.MyService;
import com.calrabex.dopplet.utils.AlertUtils;
import com.calrabex.dopplet.utils.InternetUtils;
import com.calrabex.dopplet.utils.LogM;
import com.calrabex.dopplet.utils.Pref;

import java.util.ArrayList;
import java.util.List;

public class HomeActivity extends BaseActivity {
    /**
     * Static so other classes can reach the tab bar and badge; onDestroy clears them only when
     * they still point at this instance's views.
     */
    public static TabLayout tabBotomNavigationBar;
    public static TextView textViewNotificationCount;
    int selectedTab = 0;
    private ViewPager _viewpager;
    SearchFragment searchFragment;
    AddPostFragment addPostFragment;
    String userId = "", userName = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        // finish() does not return from onCreate, so the rest of the setup below still runs on
        // this instance after the sign-up screen is started.
        if(Pref.getValue(hostActivity, "username","").equals("") || Pref.getValue(hostActivity, "full_name","").equals("")){
            Intent intent = new Intent(hostActivity, SignUpFindPeopleActivity.class);
            intent.putExtra("from","1");
            startActivity(intent);
            finish();
        }
        // The flag stays true until the user taps OK, so the private-account alert is shown again
        // on each creation until then.
        if (Pref.getValueboolean(hostActivity, "isProfileView", false)) {
            final Dialog dialogMessage = AlertUtils.showSimpleAlert(hostActivity, "", hostActivity.getResources().getString(R.string.err_msg_private_account));
            Button btnOk = (Button) dialogMessage.findViewById(R.id.btnOk);
            btnOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialogMessage.dismiss();
                    Pref.setValueboolean(hostActivity, "isProfileView", false);
                }
            });
        }

        // Any exception from starting the service is only printed, so the home screen still opens.
        try {
         startService(new Intent(getBaseContext(), MyService.class));
        } catch (Exception e) {
            e.printStackTrace();
        }
        tabBotomNavigationBar = (TabLayout) findViewById(R.id.tab_bottom_navigation);
        _viewpager = (ViewPager) findViewById(R.id._viewpager);

        setupViewPager(_viewpager);
        Pref.setIntroValue(getApplicationContext(), "help_flag", "1");
        setupTabs();
        // The default tab depends on the stored following count: more than zero opens index 1
        // (feed), otherwise index 3 (search); an explicit "selectedtab" extra overrides either.
        // Example: following_count "0" with no extra gives tab 3.
        if (Integer.parseInt(Pref.getValue(hostActivity,"following_count","0")) > 0) {
            selectedTab = getIntent().getIntExtra("selectedtab", 1);
        } else {
            selectedTab = getIntent().getIntExtra("selectedtab", 3);
        }
        tabBotomNavigationBar.getTabAt(selectedTab).select();
        _viewpager.setCurrentItem(selectedTab);
        // Read before setSelectedTab so that its call to changeFragment already sees these values
        // and can push the requested profile.
        userId = getIntent().getStringExtra("user_id");
        userName = getIntent().getStringExtra("user_name");
        setSelectedTab();
        // Analytics
        Bundle bundle = new Bundle();
        // The network type is sent twice, once in the logged event bundle and once as a user
        // property.
        bundle.putString(FirebaseAnalyticsConst.FA_NETWORK_TYPE, InternetUtils.checkInternetOrWifi(this));
        bundle.putString(FirebaseAnalyticsConst.FA_USER_ID, Pref.getValue(this, "email", ""));
        FirebaseAnalyticsConst.setFirebaseLogEvent(this, bundle);
        FirebaseAnalyticsConst.setFirebaseUserProperty(this, FirebaseAnalyticsConst.FA_NETWORK_TYPE, InternetUtils.checkInternetOrWifi(this));

        // Added after setSelectedTab, so the select() calls made during startup do not run this
        // listener and do not pop the back stack.
        tabBotomNavigationBar.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                LogM.e("fragmentCounter", getSupportFragmentManager().getBackStackEntryCount() + "");
                try {
                        // popBackStackImmediate pops one entry synchronously, so the count drops
                        // on each pass; this removes any profile or other overlay in the container
                        // before the page changes.
                        while (getSupportFragmentManager().getBackStackEntryCount() > 0) {
                            getSupportFragmentManager().popBackStackImmediate();
                        }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                selectedTab = tab.getPosition();
                _viewpager.setCurrentItem(tab.getPosition());
                switch (tab.getPosition()) {
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            // Tapping the tab that is already selected clears the back stack the same way,
            // returning that tab to its root page.
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                _viewpager.setCurrentItem(tab.getPosition());
                selectedTab = tab.getPosition();
                LogM.e("fragmentCounter", getSupportFragmentManager().getBackStackEntryCount() + "");
                try {
                        while (getSupportFragmentManager().getBackStackEntryCount() > 0) {
                            getSupportFragmentManager().popBackStackImmediate();
                        }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                switch (tab.getPosition()) {
                }
            }
        });
        // Assigned last, so during the startup calls above this field still holds whatever an
        // earlier instance left in it, or null.
        textViewNotificationCount = findViewById(R.id.textViewNotificationCount);

    }

    /**
     * Moves the selected look from the tab the TabLayout reports as selected to the custom view of
     * tab selectedTab, then hands off to changeFragment, which also moves the pager.
     */
    public void setSelectedTab() {
        tabBotomNavigationBar.getTabAt(tabBotomNavigationBar.getSelectedTabPosition()).getCustomView().setSelected(false);
        tabBotomNavigationBar.getTabAt(selectedTab).getCustomView().setSelected(true);
        changeFragment(selectedTab, null);
        tabBotomNavigationBar.getTabAt(selectedTab).select();

    }

    ProfileFragmentnew profileFragment;

    FavoriteFragmentNew favoriteFragment;
    HomeFeedFragment homeFeedFragment;
    /**
     * Index i in both arrays belongs to tab i and page i: 0 favorites, 1 feed, 2 add post, 3
     * search, 4 profile.
     */
    private int[] profileTabIcons = {
            R.drawable.menu_star,
            R.drawable.menu_feed,
            R.drawable.menu_add,
            R.drawable.menu_search,
            R.drawable.menu_profile
    };
    private int[] profileTabTexts = {
            R.string.tab_favorites,
            R.string.tab_home,
            R.string.tab_answer,
            R.string.tab_search,
            R.string.tab_you

    };

    /**
     * The profile page is built for the signed-in user from stored preferences; other users'
     * profiles are shown through the back stack instead.
     */
    private void setupViewPager(ViewPager viewPager) {

        searchFragment = SearchFragment.newInstance("", "");
        addPostFragment = AddPostFragment.newInstance("", "");
        homeFeedFragment = HomeFeedFragment.newInstance("", "");
        favoriteFragment = FavoriteFragmentNew.newInstance("", "");
        profileFragment = ProfileFragmentnew.newInstance(Pref.getValue(hostActivity, "user_id", ""), Pref.getValue(hostActivity, "username", ""));
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());

        // Insertion order fixes each fragment's page index; keep it in step with profileTabIcons,
        // profileTabTexts and setupTabs.
        adapter.addFragment(favoriteFragment, ""); // first tab
        adapter.addFragment(homeFeedFragment, "");
        adapter.addFragment(addPostFragment, "");
        adapter.addFragment(searchFragment, "");
        adapter.addFragment(profileFragment, "");


        viewPager.setAdapter(adapter);
    }

    /**
     * Each tab gets its own inflated view; the center one uses a separate layout.
     */
    private void setupTabs() {
        // inflate the custom tab views
        View tabItemView = hostActivity.getLayoutInflater().inflate(R.layout.custom_bottomtabbar, null);
        View tabProfile = hostActivity.getLayoutInflater().inflate(R.layout.custom_bottomtabbar, null);
        View centerTab = hostActivity.getLayoutInflater().inflate(R.layout.custom_bottomtabbar_center, null);
        View tabSearch = hostActivity.getLayoutInflater().inflate(R.layout.custom_bottomtabbar, null);
        View tabFavorite = hostActivity.getLayoutInflater().inflate(R.layout.custom_bottomtabbar, null);

        tabItemView.findViewById(R.id.icon).setBackgroundResource(profileTabIcons[0]);
        TextView tabFeed = (TextView) tabItemView.findViewById(R.id.title);
        tabFeed.setText(profileTabTexts[0]);


        tabProfile.findViewById(R.id.icon).setBackgroundResource(profileTabIcons[1]);
        TextView tabFeedFav = (TextView) tabProfile.findViewById(R.id.title);
        tabFeedFav.setText(profileTabTexts[1]);

        centerTab.findViewById(R.id.icon).setBackgroundResource(profileTabIcons[2]);
        TextView tabAddPost = (TextView) centerTab.findViewById(R.id.title);
        tabAddPost.setText(profileTabTexts[2]);
        // Negative top padding pulls the center tab's title up, to fit the different center
        // layout.
        tabAddPost.setPadding(0, -8, 0, 0);

        tabSearch.findViewById(R.id.icon).setBackgroundResource(profileTabIcons[3]);
        TextView tabSearchUser = (TextView) tabSearch.findViewById(R.id.title);
        tabSearchUser.setText(profileTabTexts[3]);


        tabFavorite.findViewById(R.id.icon).setBackgroundResource(profileTabIcons[4]);
        TextView tabProfileGrid = (TextView) tabFavorite.findViewById(R.id.title);
        tabProfileGrid.setText(profileTabTexts[4]);


        // Tabs are added in index order 0 to 4, so the variable names do not say which screen each
        // tab opens; the array index used above does.
        tabBotomNavigationBar.addTab(tabBotomNavigationBar.newTab().setCustomView(tabItemView));
        tabBotomNavigationBar.addTab(tabBotomNavigationBar.newTab().setCustomView(tabProfile));
        tabBotomNavigationBar.addTab(tabBotomNavigationBar.newTab().setCustomView(centerTab));
        tabBotomNavigationBar.addTab(tabBotomNavigationBar.newTab().setCustomView(tabSearch));
        tabBotomNavigationBar.addTab(tabBotomNavigationBar.newTab().setCustomView(tabFavorite));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result carrying "selectionFragment" switches tabs; a missing value in
        // that case falls back to tab 0.
        if (resultCode == RESULT_OK && data != null && data.hasExtra("selectionFragment"))
            changeFragment(data.getIntExtra("selectionFragment", 0), data);
    }

    /**
     * Sets selectedTab, moves the pager and marks the tab selected, then, if the launch intent
     * supplied both user_id and user_name, pushes a ProfileFragmentnew for that user over the
     * container. The intent argument is not read. Each call with those values set pushes one more
     * profile entry.
     */
    public void changeFragment(int tabcount, Intent intent) {
        selectedTab = tabcount;
        _viewpager.setCurrentItem(selectedTab);
        tabBotomNavigationBar.getTabAt(selectedTab).select();
        if (!TextUtils.isEmpty(userId) && !TextUtils.isEmpty(userName))
            {
                ProfileFragmentnew selectedFragment = ProfileFragmentnew.newInstance(userId, userName);
                FragmentTransaction fragmentTransaction = getSupportFragmentManager()
                        .beginTransaction();
                fragmentTransaction.replace(R.id.container, selectedFragment);
                fragmentTransaction.addToBackStack(null);
                // commitAllowingStateLoss lets the push go ahead even when the activity state has
                // already been saved, where commit would throw.
                fragmentTransaction.commitAllowingStateLoss();
            }
    }

    /**
     * The four checks are separate ifs, evaluated in order with the current stack count. Example:
     * on tab 3 with an empty stack, tab 1 is selected instead of leaving. On tab 1 with an empty
     * stack, the system back handling runs. With any entries on the stack, one is popped on any
     * tab.
     */
    @Override
    public void onBackPressed() {
        try {
            if (selectedTab == 1 && getSupportFragmentManager().getBackStackEntryCount() == 0) {
                super.onBackPressed();
            }
            if (selectedTab != 1 && getSupportFragmentManager().getBackStackEntryCount() == 0) {
                tabBotomNavigationBar.getTabAt(1).select();
            }
            if (selectedTab > 0 && getSupportFragmentManager().getBackStackEntryCount() > 0) {
                getSupportFragmentManager().popBackStack();
            }
            if (selectedTab == 0 && getSupportFragmentManager().getBackStackEntryCount() > 0) {
                getSupportFragmentManager().popBackStack();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
       LogM.e("selectedTab", "=>" + selectedTab);
    }

    /**
     * Popping the first entry with POP_BACK_STACK_INCLUSIVE removes it and everything above it in
     * one step; with an empty stack nothing happens.
     */
    private void clearBackStack() {
        FragmentManager manager = getSupportFragmentManager();
        if (manager.getBackStackEntryCount() > 0) {
            FragmentManager.BackStackEntry first = manager.getBackStackEntryAt(0);
            manager.popBackStack(first.getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // super is not called, so fragment state is not saved.
    }

    @Override
    protected void onDestroy() {
        // Comparing with this activity's own view keeps a newer HomeActivity's references intact
        // when an older one is destroyed.
        if (tabBotomNavigationBar != null && tabBotomNavigationBar == findViewById(R.id.tab_bottom_navigation)) {
            tabBotomNavigationBar = null;
        }
        if (textViewNotificationCount != null && textViewNotificationCount == findViewById(R.id.textViewNotificationCount)) {
            textViewNotificationCount = null;
        }
        super.onDestroy();
    }

    /**
     * Holds a fixed list of already created fragments and returns them by position; titles are
     * stored but getPageTitle ignores them.
     */
    class ViewPagerAdapter extends FragmentStatePagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        public void addFragment(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Only the page at position 0 is handed to the superclass for removal; other pages
            // keep their fragments when scrolled out of range.
            if (position == 0) {
                super.destroyItem(container, 0, object);
            }
        }

        @Override
        public void finishUpdate(ViewGroup container) {
            // A NullPointerException from the superclass is caught and printed, so the pager keeps
            // running after it.
            try {
                super.finishUpdate(container);
            } catch (NullPointerException nullPointerException) {
                System.out.println("Catch the NullPointerException in FragmentPagerAdapter.finishUpdate");
            }
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The tab bar uses custom views, so pages have no titles.
            return "";
        }


    }
}
