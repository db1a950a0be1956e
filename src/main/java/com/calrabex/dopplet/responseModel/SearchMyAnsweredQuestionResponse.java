package com.calrabex.dopplet.responseModel;

import com.calrabex.dopplet.model.QuestionModel;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One page of search_my_answered_questions: the user's answered questions matching a text, to
 * merge a new question into.
 */
public class SearchMyAnsweredQuestionResponse extends CommonResponse {

    @SerializedName("data")
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        @SerializedName("answered_questions")
        private List<AnsweredQuestionsBean> answered_questions;

        @SerializedName("total_pages")
        private String total_pages;

        /**
         * Gson fills this with an ArrayList, which the callers cast to.
         */
        public List<AnsweredQuestionsBean> getAnswered_questions() {
            return answered_questions;
        }

        public String getTotal_pages() {
            return total_pages;
        }

        public static class AnsweredQuestionsBean {

            @SerializedName("question")
            private QuestionModel question;

            public QuestionModel getQuestion() {
                return question;
            }
        }
    }
}
