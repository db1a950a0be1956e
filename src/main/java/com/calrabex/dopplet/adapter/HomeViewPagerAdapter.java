package com.calrabex.dopplet.adapter;

import android.support.v4.app.FragmentManager;

/**
 * The People and Topics pages of HomeFragment, with their tab titles.
 */
public class HomeViewPagerAdapter extends ViewPagerAdapter {

    public HomeViewPagerAdapter(FragmentManager manager) {
        super(manager);
    }
}
