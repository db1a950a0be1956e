package com.calrabex.dopplet.model;

import com.calrabex.dopplet.responseModel.CommonResponse;
import com.google.gson.annotations.SerializedName;

/**
 * Reply of unanswered_count: how many questions asked to the user are still unanswered.
 */
public class UnanswerCount extends CommonResponse {

    @SerializedName("data")
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        @SerializedName("unanswered_questions_count")
        private int unanswered_questions_count;

        public int getUnanswered_questions_count() {
            return unanswered_questions_count;
        }
    }
}
