package com.calrabex.dopplet.model;

import com.google.gson.annotations.SerializedName;

/**
 * A category a user has answered in, with the number of answers (as text) and its image path
 * without the scheme.
 */
public class CategoryModel {

    @SerializedName("category_id")
    private String category_id;

    @SerializedName("category_name")
    private String category_name;

    @SerializedName("total_answered")
    private String total_answered;

    @SerializedName("category_image")
    private String category_image;

    public String getCategory_id() {
        return category_id;
    }

    public String getCategory_name() {
        return category_name;
    }

    public String getTotal_answered() {
        return total_answered;
    }

    public String getCategory_image() {
        return category_image;
    }
}
