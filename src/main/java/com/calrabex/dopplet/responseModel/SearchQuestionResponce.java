/*
 * Extends CommonResponse with a data field read from the JSON key data. It also declares its own
 * inner Data class holding a list of PostModel.
 */
package com.calrabex.dopplet.responseModel;

import com.calrabex.dopplet.model.PostModel;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class SearchQuestionResponce extends CommonResponse {

    /**
     * Typed as GetPostListResponse.Data, not the Data class declared below. The object under data
     * therefore takes GetPostListResponse.Data's shape.
     */
    @SerializedName("data")
    private GetPostListResponse.Data data;

    public GetPostListResponse.Data getData() {
        return data;
    }

    public void setData(GetPostListResponse.Data data) {
        this.data = data;
    }

    /**
     * Non-static inner class, so every instance holds a reference to an enclosing
     * SearchQuestionResponce.
     */
    public class Data {
        @SerializedName("answered_questions")
        private ArrayList<PostModel> answered_questions;

        public ArrayList<PostModel> getAnswered_questions() {
            return answered_questions;
        }

        public void setAnswered_questions(ArrayList<PostModel> answered_questions) {
            this.answered_questions = answered_questions;
        }
    }


}
