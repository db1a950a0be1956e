package com.calrabex.dopplet.responseModel;

import com.google.gson.annotations.SerializedName;

/**
 * Reply of follow_user and unfollow_user. The profile screens also read from "data" whether the
 * followed user's notifications are on.
 */
public class FollowUnFollowResponse extends CommonResponse {

    @SerializedName("data")
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        @SerializedName("allow_notification_from")
        private boolean allow_notification_from;

        public boolean isAllow_notification_from() {
            return allow_notification_from;
        }
    }
}
