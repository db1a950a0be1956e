package com.calrabex.dopplet.responseModel;

import com.calrabex.dopplet.model.PostModel;
import com.google.gson.annotations.SerializedName;

/**
 * Reply of question_answered_push_notifications: the answered post, with its question, under
 * "data".
 */
public class QuestionAnswerPushNotificationResponse extends CommonResponse {

    @SerializedName("data")
    private PostModel data;

    public PostModel getData() {
        return data;
    }
}
