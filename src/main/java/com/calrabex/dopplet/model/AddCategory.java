/*
 * Gson target for the create_single_category reply: rstatus and message come from CommonResponse,
 * and the created category is read through getData().getCategory().
 */
package com.calrabex.dopplet.model;

import com.calrabex.dopplet.responseModel.CommonResponse;
import com.google.gson.annotations.SerializedName;

/**
 * Reply of create_single_category: the category that was created, under data.category.
 */
public class AddCategory extends CommonResponse {

    /**
     * Left null when the reply has no "data" key.
     */
    @SerializedName("data")
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        @SerializedName("category")
        private InterestModel category;

        public InterestModel getCategory() {
            return category;
        }
    }
}
