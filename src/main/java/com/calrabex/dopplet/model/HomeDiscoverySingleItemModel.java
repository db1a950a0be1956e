package com.calrabex.dopplet.model;

/**
 * One person of a HomeDiscoveryCategoryModel section: picture URL, user name and full name.
 */
public class HomeDiscoverySingleItemModel {

    private String profile_pic;
    private String username;
    private String full_name;

    public HomeDiscoverySingleItemModel(String profile_pic, String username, String full_name) {
        this.profile_pic = profile_pic;
        this.username = username;
        this.full_name = full_name;
    }
}
