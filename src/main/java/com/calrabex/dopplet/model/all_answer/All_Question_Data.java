/*
 * Gson model for the "data" object of a question listing. It holds three separately keyed lists of
 * GeneralQuestion (bulk, follower and general) plus four integer counts. The lists come from their
 * serialized keys and default to null. The counts are plain fields, filled only through Gson's
 * name matching or the setters. Nothing here ties a count to its list's size, so callers must not
 * assume the two agree.
 */
package com.calrabex.dopplet.model.all_answer;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class All_Question_Data {

    @SerializedName("bulk_questions")
    @Expose
    private List<GeneralQuestion> bulkQuestions = null;
    @SerializedName("follower_questions")
    @Expose
    private List<GeneralQuestion> followerQuestions = null;
    @SerializedName("general_questions")
    @Expose
    private List<GeneralQuestion> generalQuestions = null;
    private int general_q_count;
    private int bulk_q_count;
    private int followers_q_count;
    private int total_count;

    public int getGeneral_q_count() {
        return general_q_count;
    }

    public void setGeneral_q_count(int general_q_count) {
        this.general_q_count = general_q_count;
    }

    public int getBulk_q_count() {
        return bulk_q_count;
    }

    public void setBulk_q_count(int bulk_q_count) {
        this.bulk_q_count = bulk_q_count;
    }

    public int getFollowers_q_count() {
        return followers_q_count;
    }

    public void setFollowers_q_count(int followers_q_count) {
        this.followers_q_count = followers_q_count;
    }

    public int getTotal_count() {
        return total_count;
    }

    public void setTotal_count(int total_count) {
        this.total_count = total_count;
    }

    public List<GeneralQuestion> getBulkQuestions() {
        return bulkQuestions;
    }

    public void setBulkQuestions(List<GeneralQuestion> bulkQuestions) {
        this.bulkQuestions = bulkQuestions;
    }

    public List<GeneralQuestion> getFollowerQuestions() {
        return followerQuestions;
    }

    public void setFollowerQuestions(List<GeneralQuestion> followerQuestions) {
        this.followerQuestions = followerQuestions;
    }

    public List<GeneralQuestion> getGeneralQuestions() {
        return generalQuestions;
    }

    public void setGeneralQuestions(List<GeneralQuestion> generalQuestions) {
        this.generalQuestions = generalQuestions;
    }
}
