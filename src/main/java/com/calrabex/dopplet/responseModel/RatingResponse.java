package com.calrabex.dopplet.responseModel;

import com.google.gson.annotations.SerializedName;

/**
 * Reply of marked_posts (rating or favourite). The new rating totals of the post sit under
 * "data".
 */
public class RatingResponse extends CommonResponse {

    @SerializedName("data")
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        @SerializedName("average_ratings")
        private int average_ratings;

        @SerializedName("ratings_count")
        private int ratings_count;

        public int getAverage_ratings() {
            return average_ratings;
        }

        public int getRatings_count() {
            return ratings_count;
        }
    }
}
