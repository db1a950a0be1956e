/*
 * Gson model for the "data" object of a response about a topic the user does not follow. It holds
 * a follow flag, follower and answer counts, a page count and the "questions" array mapped to
 * PostModel items. Every value starts null and stays null when its key is absent.
 */
package com.calrabex.dopplet.model.HomeTopicsUnFollowed;

import com.calrabex.dopplet.model.PostModel;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class HomeTopicsDetailedUnFollowed {

    /**
     * Held as a String rather than a boolean, so callers compare text.
     */
    @SerializedName("is_follow")
    @Expose
    private String isFollow = null;
    /**
     * Counts and total_pages are kept as text, so arithmetic needs parsing first, and a missing
     * key leaves null to guard against.
     */
    @SerializedName("followers_count")
    @Expose
    private String followers_count = null;
    @SerializedName("answers_count")
    @Expose
    private String answers_count = null;
    @SerializedName("total_pages")
    @Expose
    private String total_pages = null;
    /**
     * The JSON key "questions" fills this list, which is null, not empty, when the key is missing.
     */
    @SerializedName("questions")
    @Expose
    private List<PostModel> postModelList= null;

    public String getTotal_pages() {
        return total_pages;
    }

    public void setTotal_pages(String total_pages) {
        this.total_pages = total_pages;
    }

    public String getIsFollow() {
        return isFollow;
    }

    public void setIsFollow(String isFollow) {
        this.isFollow = isFollow;
    }

    public String getFollowers_count() {
        return followers_count;
    }

    public void setFollowers_count(String followers_count) {
        this.followers_count = followers_count;
    }

    public String getAnswers_count() {
        return answers_count;
    }

    public void setAnswers_count(String answers_count) {
        this.answers_count = answers_count;
    }

    public List<PostModel> getPostModelList() {
        return postModelList;
    }

    public void setPostModelList(List<PostModel> postModelList) {
        this.postModelList = postModelList;
    }
}
