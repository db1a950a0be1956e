/*
 * Gson target of one favourite_posts_list page: getData().getFavouriteQuestions() gives the
 * answers as PostModel items, and getTotal_pages() gives the page count as text, to parse before
 * comparing with a page number.
 */
package com.calrabex.dopplet.responseModel;

import com.calrabex.dopplet.model.PostModel;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One page of the user's favourite answers (favourite_posts_list).
 */
public class FavoriteResponse extends CommonResponse {

    @SerializedName("data")
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        /**
         * Null, not empty, when the key is absent.
         */
        @SerializedName("favourite_questions")
        private List<PostModel> favouriteQuestions;

        @SerializedName("total_pages")
        private String total_pages;

        public List<PostModel> getFavouriteQuestions() {
            return favouriteQuestions;
        }

        public String getTotal_pages() {
            return total_pages;
        }
    }
}
