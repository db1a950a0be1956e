package com.calrabex.dopplet.responseModel;

import com.google.gson.annotations.SerializedName;

/**
 * One page of search_you_asked_notifications. Its "data" has the shape of the unsearched list,
 * NotificationYouAskedModel.DataBean.
 */
public class SearchYouAskedNotificationResponse extends CommonResponse {

    @SerializedName("data")
    private NotificationYouAskedModel.DataBean data;

    public NotificationYouAskedModel.DataBean getData() {
        return data;
    }
}
