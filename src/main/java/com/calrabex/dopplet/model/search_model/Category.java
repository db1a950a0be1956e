/*
 * Gson model of one topic row from a topics search; every field but isFollow is read-only, and
 * setIsFollow lets the owner of the list change the follow state in place.
 */
package com.calrabex.dopplet.model.search_model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A topic found by search_by_type with search_type=topics, with its answer count and whether
 * the user follows it.
 */
public class Category {

    @SerializedName("category_id")
    @Expose
    private int categoryId;

    @SerializedName("category_name")
    @Expose
    private String categoryName;

    /**
     * Stays 0 when the key is absent, which cannot be told apart from a topic with no answers.
     */
    @SerializedName("answers_count")
    @Expose
    private int answersCount;

    @SerializedName("is_follow")
    @Expose
    private boolean isFollow;

    public int getCategoryId() {
        return categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public int getAnswersCount() {
        return answersCount;
    }

    public boolean getIsFollow() {
        return isFollow;
    }

    public void setIsFollow(boolean isFollow) {
        this.isFollow = isFollow;
    }
}
