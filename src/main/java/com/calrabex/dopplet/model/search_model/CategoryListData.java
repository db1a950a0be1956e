/*
 * Gson model for a paged category list: the "categories" array as Category items plus the total
 * page count as text.
 */
package com.calrabex.dopplet.model.search_model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CategoryListData {


    /**
     * Defaults to "1" when the reply has no "total_pages" key. Callers must parse the text
     * themselves to get a number.
     */
    @SerializedName("total_pages")
    @Expose
    private String total_pages="1";

    /**
     * Stays null when the reply has no "categories" key, so callers must check before iterating.
     */
    @SerializedName("categories")
    @Expose
    private List<Category> categories = null;

    public String getTotal_pages() {
        return total_pages;
    }

    public void setTotal_pages(String total_pages) {
        this.total_pages = total_pages;
    }

    public List<Category> getCategories() {
        return categories;
    }

    public void setCategories(List<Category> categories) {
        this.categories = categories;
    }
}
