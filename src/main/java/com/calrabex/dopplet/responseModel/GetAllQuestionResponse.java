/*
 * Gson model of a reply whose "data" array holds question entries, each with an id, its text, a
 * category id, a link, suggested questions and hashtags. Gson fills the private fields through
 * their @SerializedName keys, and the getters only read them back.
 */
package com.calrabex.dopplet.responseModel;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Reply of all_questions for one type (uploaded, followers or general): the questions the user
 * can answer.
 */
public class GetAllQuestionResponse extends CommonResponse {

    /**
     * Null when the reply carries no "data" key, since Gson leaves absent fields at their
     * defaults; callers must check before iterating.
     */
    @SerializedName("data")
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        @SerializedName("id")
        private int id;

        @SerializedName("question")
        private String question;

        @SerializedName("category_id")
        private String categoryId;

        @SerializedName("external_link")
        private String externalLink;

        @SerializedName("suggested_questions")
        private ArrayList<String> suggestedQuestions;

        @SerializedName("hashtag")
        private List<String> hashtag;

        public int getId() {
            return id;
        }

        public String getQuestion() {
            return question;
        }

        public String getCategoryId() {
            return categoryId;
        }

        public String getExternalLink() {
            return externalLink;
        }

        /**
         * Declared as ArrayList, so Gson builds exactly that class for this field.
         */
        public ArrayList<String> getSuggestedQuestions() {
            return suggestedQuestions;
        }

        public List<String> getHashtag() {
            return hashtag;
        }
    }
}
