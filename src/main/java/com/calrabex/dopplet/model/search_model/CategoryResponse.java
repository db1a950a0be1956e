/*
 * Category-list reply that adds a "data" object, parsed into CategoryListData, to the common reply
 * fields.
 */
package com.calrabex.dopplet.model.search_model;

import com.calrabex.dopplet.responseModel.CommonResponse;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CategoryResponse extends CommonResponse {

    /**
     * The Java name differs from the JSON key; the annotation binds this field to "data".
     */
    @SerializedName("data")
    @Expose
    private CategoryListData categoryListData;

    public CategoryListData getCategoryListData() {
        return categoryListData;
    }

    public void setCategoryListData(CategoryListData categoryListData) {
        this.categoryListData = categoryListData;
    }
}
