/*
 * Gson model for the "data" object of a people feed. It holds a page count, following and
 * unanswered-question counts, and the "after_suggested" list of PostModel, plus three unannotated
 * fields for an Android version string, an alert message and a create flag. When keys are missing,
 * the annotated ints default to 0 and the object fields to null.
 */
package com.calrabex.dopplet.model.home_people;

import com.calrabex.dopplet.model.PostModel;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Data {
    /**
     * These three fields carry no annotations. Gson binds them by their exact names
     * (android_version, can_create, android_alert_message), and an Expose-only Gson leaves them at
     * null and false.
     */
    private String android_version;
    private boolean can_create;
    private String android_alert_message;
    /**
     * The page count arrives as text while the other counts are ints, so parse it before comparing
     * it with a page index.
     */
    @SerializedName("total_pages")
    @Expose
    private String total_pages;
    @SerializedName("following_count")
    @Expose
    private int following_count;
    @SerializedName("unanswered_questions_count")
    @Expose
    private int unanswered_questions_count;
    /**
     * The key "after_suggested" maps here; the list is null, not empty, when the key is absent.
     */
    @SerializedName("after_suggested")
    @Expose
    private List<PostModel> afterSuggested = null;

    public String getTotal_pages() {
        return total_pages;
    }

    public void setTotal_pages(String total_pages) {
        this.total_pages = total_pages;
    }

    public int getFollowing_count() {
        return following_count;
    }

    public void setFollowing_count(int following_count) {
        this.following_count = following_count;
    }

    public int getUnanswered_questions_count() {
        return unanswered_questions_count;
    }

    public void setUnanswered_questions_count(int unanswered_questions_count) {
        this.unanswered_questions_count = unanswered_questions_count;
    }

    public List<PostModel> getAfterSuggested() {
        return afterSuggested;
    }

    public void setAfterSuggested(List<PostModel> afterSuggested) {
        this.afterSuggested = afterSuggested;
    }

    public String getAndroid_version() {
        return android_version;
    }

    public void setAndroid_version(String android_version) {
        this.android_version = android_version;
    }

    public String getAndroid_alert_message() {
        return android_alert_message;
    }

    public void setAndroid_alert_message(String android_alert_message) {
        this.android_alert_message = android_alert_message;
    }

    public boolean isCan_create() {
        return can_create;
    }

    public void setCan_create(boolean can_create) {
        this.can_create = can_create;
    }
}
