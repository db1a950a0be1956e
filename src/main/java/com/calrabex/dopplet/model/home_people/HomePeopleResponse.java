package com.calrabex.dopplet.model.home_people;

import com.calrabex.dopplet.responseModel.CommonResponse;
import com.google.gson.annotations.SerializedName;

/**
 * Reply of users_feed: the home feed page under "data".
 */
public class HomePeopleResponse extends CommonResponse {

    @SerializedName("data")
    private Data data;

    public Data getData() {
        return data;
    }
}
