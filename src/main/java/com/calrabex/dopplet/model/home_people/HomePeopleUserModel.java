package com.calrabex.dopplet.model.home_people;

import com.google.gson.annotations.SerializedName;

/**
 * A suggested person in the home feed, with whether the signed-in user follows them.
 */
public class HomePeopleUserModel {

    /**
     * Text, because it is sent back as "followable_id".
     */
    @SerializedName("id")
    private String id;

    @SerializedName("username")
    private String username;

    @SerializedName("full_name")
    private String full_name;

    @SerializedName("profile_pic")
    private String profile_pic;

    @SerializedName("is_follow")
    private boolean is_follow;

    public String getId() {
        return id;
    }

    public String getUsername() {
        return username;
    }

    public String getFull_name() {
        return full_name;
    }

    public String getProfile_pic() {
        return profile_pic;
    }

    public boolean getIs_follow() {
        return is_follow;
    }

    public void setIs_follow(boolean is_follow) {
        this.is_follow = is_follow;
    }
}
