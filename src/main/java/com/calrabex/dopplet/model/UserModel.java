/*
 * A plain holder for a user profile, kept in memory only, with getters and setters over its fields
 * and no other logic. Its counts and the is_follow flag are strings, while is_favourite and
 * allow_notification_from are booleans. profile_pic and mobile_number are typed Object, so callers
 * must check or cast the value before using it.
 */
package com.calrabex.dopplet.model;

public class UserModel {
    private String id,answer_count,following_count,full_name,username,email;
    /**
     * Declared as Object rather than String, so the stored value can be of any type, and a cast to
     * String fails if it holds something else.
     */
    private Object profile_pic,mobile_number;
    /**
     * Count-like and flag-like values kept as text, so callers must compare or parse them rather
     * than use them as numbers or booleans.
     */
    private String followers_count,is_follow;
    private String bio_text,cover_pic,website, deep_link;
    /**
     * Default to false until set.
     */
    private boolean allow_notification_from,is_favourite;

    public boolean isIs_favourite() {
        return is_favourite;
    }

    public void setIs_favourite(boolean is_favourite) {
        this.is_favourite = is_favourite;
    }

    public String getBio_text() {
        return bio_text;
    }

    public void setBio_text(String bio_text) {
        this.bio_text = bio_text;
    }

    public String getIs_follow() {
        return is_follow;
    }

    public void setIs_follow(String is_follow) {
        this.is_follow = is_follow;
    }

    public String getFollowers_count() {
        return followers_count;
    }

    public void setFollowers_count(String followers_count) {
        this.followers_count = followers_count;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAnswer_count() {
        return answer_count;
    }

    public void setAnswer_count(String answer_count) {
        this.answer_count = answer_count;
    }

    public String getFollowing_count() {
        return following_count;
    }

    public void setFollowing_count(String following_count) {
        this.following_count = following_count;
    }

    public Object getProfile_pic() {
        return profile_pic;
    }

    public void setProfile_pic(Object profile_pic) {
        this.profile_pic = profile_pic;
    }

    public String getFull_name() {
        return full_name;
    }

    public void setFull_name(String full_name) {
        this.full_name = full_name;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public Object getMobile_number() {
        return mobile_number;
    }

    public void setMobile_number(Object mobile_number) {
        this.mobile_number = mobile_number;
    }

    /**
     * Reads the same field as getBio_text, so both spellings always return the same value.
     */
    public String getBioText() {
        return bio_text;
    }

    /**
     * Writes the same field as setBio_text, so a later call to either setter replaces the value
     * from the other.
     */
    public void setBioText(String bioText) {
        this.bio_text = bioText;
    }

    public String getCover_pic() {
        return cover_pic;
    }

    public void setCover_pic(String cover_pic) {
        this.cover_pic = cover_pic;
    }

    public String getWebsite() {
        return website;
    }

    public void setWebsite(String website) {
        this.website = website;
    }

    public boolean isAllow_notification_from() {
        return allow_notification_from;
    }

    public void setAllow_notification_from(boolean allow_notification_from) {
        this.allow_notification_from = allow_notification_from;
    }

    /**
     * Returns whatever was last set, or null if nothing was set. No link is built here.
     */
    public String getDeep_link() {
        return deep_link;
    }

    public void setDeep_link(String deep_link) {
        this.deep_link = deep_link;
    }
}
