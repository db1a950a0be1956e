/*
 * Top-level Gson response that adds a "data" object, parsed into HomeTopics, to what
 * CommonResponse maps; data is null when the key is absent.
 */
package com.calrabex.dopplet.model.home_topics;

import com.calrabex.dopplet.responseModel.CommonResponse;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class HomeTopicsMain extends CommonResponse {

    @SerializedName("data")
    @Expose
    private HomeTopics data;

    public HomeTopics getData() {
        return data;
    }

    public void setData(HomeTopics data) {
        this.data = data;
    }
}
