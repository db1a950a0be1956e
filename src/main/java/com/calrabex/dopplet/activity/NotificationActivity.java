/*
 * Shows notifications as two swipeable tabs, a ViewPager paired with a TabLayout. onCreate reuses
 * the "asked you" fragment if the fragment manager restored one, and passes it the questionId
 * intent extra. It then builds the pager adapter and links the tab strip to it. On every tab
 * selection or reselection, changeTabsFont restyles all tab labels: the chosen tab gets the
 * regular typeface and every other tab gets the light one.
 */
package com.calrabex.dopplet.activity;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calrabex.dopplet.R;
import com.calrabex.dopplet.fragment.NotificationAskedYouFragment;
import com.calrabex.dopplet.fragment.NotificationYouAskedFragment;

import java.util.ArrayList;
import java.util.List;

import uk.co.chrisjenx.calligraphy.CalligraphyUtils;

public class NotificationActivity extends BaseActivity {

    private TabLayout tabLayoutNotification;
    private ViewPager viewPagerNotification;

    /**
     * These instances are created with the activity. After recreation, askedYouFragment is swapped
     * for the restored instance found in the fragment manager.
     */
    NotificationAskedYouFragment askedYouFragment = new NotificationAskedYouFragment();
    NotificationYouAskedFragment youAskedFragment = new NotificationYouAskedFragment();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification);
        setHeaderTitle(getString(R.string.notification_header));
        viewPagerNotification = (ViewPager) findViewById(R.id.notification_viewpager);
        tabLayoutNotification = (TabLayout) findViewById(R.id.tabs_notification);

        String questionID = getIntent().getStringExtra("questionId");
        // FragmentPagerAdapter reuses fragments it finds by tag instead of calling getItem. After
        // a restore, the restored instance is therefore the one on screen, and the question id
        // must go to it, not to the freshly built field value.
        if (savedInstanceState != null) {
            for (Fragment fragment : getSupportFragmentManager().getFragments()) {
                if (fragment instanceof NotificationAskedYouFragment) {
                    askedYouFragment = (NotificationAskedYouFragment) fragment;
                }
            }
        }
        askedYouFragment.setQuestionId(questionID);

        setupViewPager(viewPagerNotification);
        tabLayoutNotification.setupWithViewPager(viewPagerNotification);
        // Tab 0 is styled by hand because the listener is attached after setupWithViewPager and
        // does not fire for the tab that is already selected.
        changeTabsFont(0);
        tabLayoutNotification.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                changeTabsFont(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                changeTabsFont(tab.getPosition());
            }
        });

    }

    /**
     * Walks each tab view and sets the font of its TextView children by index. For example,
     * position 1 gives the second tab the regular font and the first tab the light one. Both
     * typefaces are loaded from assets on every call.
     */
    private void changeTabsFont(int position) {
        Typeface fontRegular = Typeface.createFromAsset(hostActivity.getAssets(), getString(R.string.typeface_regular));
        Typeface fontLight = Typeface.createFromAsset(hostActivity.getAssets(), getString(R.string.typeface_light));

        // Relies on TabLayout's child 0 being a ViewGroup that holds one ViewGroup per tab. Any
        // other layout would make these casts throw ClassCastException.
        ViewGroup vg = (ViewGroup) tabLayoutNotification.getChildAt(0);
        int tabsCount = vg.getChildCount();
        for (int j = 0; j < tabsCount; j++) {
            ViewGroup vgTab = (ViewGroup) vg.getChildAt(j);
            int tabChildsCount = vgTab.getChildCount();
            for (int i = 0; i < tabChildsCount; i++) {
                View tabChildAt = vgTab.getChildAt(i);
                if (tabChildAt instanceof TextView) {
                    if (j == position) {
                        CalligraphyUtils.applyFontToTextView(((TextView) tabChildAt), fontRegular);
                    } else {
                        CalligraphyUtils.applyFontToTextView(((TextView) tabChildAt), fontLight);
                    }
                }
            }
        }
    }

    private void setupViewPager(ViewPager viewPager) {
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        // The order of the addFragment calls sets the tab order: index 0 is "asked you" and index
        // 1 is "you asked".
        adapter.addFragment(askedYouFragment, getString(R.string.notification_tab1));
        adapter.addFragment(youAskedFragment, getString(R.string.notification_tab2));
        viewPager.setAdapter(adapter);
    }

    /**
     * Keeps fragments and titles in two parallel lists. addFragment appends to both, so
     * getPageTitle(i) always matches getItem(i).
     */
    class ViewPagerAdapter extends FragmentPagerAdapter {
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
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }
    }


}
