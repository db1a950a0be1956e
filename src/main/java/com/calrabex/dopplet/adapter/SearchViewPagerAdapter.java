package com.calrabex.dopplet.adapter;

import android.support.v4.app.FragmentManager;

/**
 * The People, Topics and Answers result pages of SearchFragment, in the order they are added,
 * which is the order SearchFragment.getSelectedTab maps to search types.
 */
public class SearchViewPagerAdapter extends ViewPagerAdapter {

    public SearchViewPagerAdapter(FragmentManager manager) {
        super(manager);
    }
}
