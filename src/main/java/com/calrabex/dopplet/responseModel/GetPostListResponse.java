package com.calrabex.dopplet.responseModel;

import com.calrabex.dopplet.model.PostModel;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * One page of answered questions (answered_questions). SearchQuestionResponce reads the same
 * Data shape.
 */
public class GetPostListResponse extends CommonResponse {

    @SerializedName("data")
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {

        @SerializedName("answered_questions")
        private ArrayList<PostModel> answered_questions;

        /**
         * Text, so callers parse it before comparing pages.
         */
        @SerializedName("total_pages")
        private String total_pages;

        public ArrayList<PostModel> getAnswered_questions() {
            return answered_questions;
        }

        public String getTotal_pages() {
            return total_pages;
        }
    }
}
