/*
 * Gson model for the data object of a search-answers reply: the "questions" array as PostModel
 * items and a page count kept as text.
 */
package com.calrabex.dopplet.model.search_answers;

import com.calrabex.dopplet.model.PostModel;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SearchAnswerData {

    @SerializedName("questions")
    @Expose
    private List<PostModel> questionsListdata = null;

    /**
     * Starts at "1", so a reply without "total_pages" still reads as a single page, because Gson
     * keeps field initializer values for absent keys.
     */
    @SerializedName("total_pages")
    @Expose
    public String total_pages="1";

    public String getTotal_pages() {
        return total_pages;
    }

    public void setTotal_pages(String total_pages) {
        this.total_pages = total_pages;
    }

    public List<PostModel> getQuestionsListdata() {
        return questionsListdata;
    }

    public void setQuestionsListdata(List<PostModel> questionsListdata) {
        this.questionsListdata = questionsListdata;
    }
}
