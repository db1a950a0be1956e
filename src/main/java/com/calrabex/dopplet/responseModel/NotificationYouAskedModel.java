package com.calrabex.dopplet.responseModel;

import com.calrabex.dopplet.model.PostModel;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * One page of the questions the user asked (get_notifications with is_follower_questions=false),
 * each notification being a post with its question.
 */
public class NotificationYouAskedModel extends CommonResponse {

    @SerializedName("data")
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        @SerializedName("notifications")
        private ArrayList<PostModel> notifications;

        @SerializedName("total_pages")
        private String total_pages;

        public ArrayList<PostModel> getNotifications() {
            return notifications;
        }

        public String getTotal_pages() {
            return total_pages;
        }
    }
}
