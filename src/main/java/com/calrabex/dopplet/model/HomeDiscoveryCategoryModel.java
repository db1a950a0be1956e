package com.calrabex.dopplet.model;

import java.util.ArrayList;

/**
 * A titled section of people, built by hand for the discovery screen's placeholder data.
 */
public class HomeDiscoveryCategoryModel {

    private String headerTitle;
    private ArrayList<HomeDiscoverySingleItemModel> allItemsInSection;

    public void setHeaderTitle(String headerTitle) {
        this.headerTitle = headerTitle;
    }

    public void setAllItemsInSection(ArrayList<HomeDiscoverySingleItemModel> allItemsInSection) {
        this.allItemsInSection = allItemsInSection;
    }
}
