/*
 * Gson model whose "data" object holds two flags, one for unread answers and one for unread
 * notifications; each stays false when its key is absent, since Gson keeps boolean defaults.
 */
package com.calrabex.dopplet.responseModel;

import com.google.gson.annotations.SerializedName;

/**
 * Reply of unread_notification_available: whether unread answers and notifications exist.
 */
public class UnreadNotificationResponse extends CommonResponse {

    /**
     * Null when the reply has no "data" object.
     */
    @SerializedName("data")
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        @SerializedName("is_unread_answer")
        private boolean is_unread_answer;

        @SerializedName("is_unread_notifications")
        private boolean is_unread_notifications;

        public boolean isIs_unread_answer() {
            return is_unread_answer;
        }

        public boolean isIs_unread_notifications() {
            return is_unread_notifications;
        }
    }
}
