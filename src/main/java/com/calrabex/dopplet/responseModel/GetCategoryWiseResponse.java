package com.calrabex.dopplet.responseModel;

import com.calrabex.dopplet.model.CategoryModel;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply of category_wise_questions: the categories a user has answered in, with their counts.
 */
public class GetCategoryWiseResponse extends CommonResponse {

    @SerializedName("data")
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        @SerializedName("categories")
        private List<CategoryModel> categories;

        public List<CategoryModel> getCategories() {
            return categories;
        }
    }
}
