package com.calrabex.dopplet.responseModel;

import com.google.gson.annotations.SerializedName;

/**
 * Reply of update_unread_questions_count: the unread question count left after the update.
 */
public class UpdateUnreadQuestionResponse extends CommonResponse {

    @SerializedName("data")
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        @SerializedName("total_count")
        private int total_count;

        public int getTotal_count() {
            return total_count;
        }
    }
}
