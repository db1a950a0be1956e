/*
 * Gson model for one suggested topic, with its id and name as strings and boxed answer and view
 * counts that are null when missing. It also carries a local follow flag that defaults to false
 * through its initializer, is read with isFollow() and is changed with setFollow().
 */
package com.calrabex.dopplet.model.home_topics;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SuggestedTopic  {

    @SerializedName("category_id")
    @Expose
    private String categoryId;
    @SerializedName("category_name")
    @Expose
    private String categoryName;
    @SerializedName("answers_count")
    @Expose
    private Integer answersCount;
    @SerializedName("views")
    @Expose
    private Integer views;
    private boolean isFollow = false;

    public boolean isFollow() {
        return isFollow;
    }

    public void setFollow(boolean follow) {
        isFollow = follow;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public Integer getAnswersCount() {
        return answersCount;
    }

    public void setAnswersCount(Integer answersCount) {
        this.answersCount = answersCount;
    }

    public Integer getViews() {
        return views;
    }

    public void setViews(Integer views) {
        this.views = views;
    }

}
