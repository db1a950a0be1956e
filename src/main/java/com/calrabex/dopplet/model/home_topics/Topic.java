package com.calrabex.dopplet.model.home_topics;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A topic the user follows. userCategoryId is the id of the follow itself, which the favourites
 * reorder sends back.
 */
public class Topic {

    @SerializedName("category_id")
    @Expose
    private int categoryId;

    @SerializedName("category_name")
    @Expose
    private String categoryName;

    @SerializedName("user_category_id")
    @Expose
    private int userCategoryId;

    public Topic() {
    }

    public Topic(int categoryId, String categoryName) {
        this.categoryId = categoryId;
        this.categoryName = categoryName;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public int getUser_category_id() {
        return userCategoryId;
    }
}
