/*
 * Top-level Gson response that adds a "data" object, parsed into HomeTopicsDetailedUnFollowed, to
 * whatever CommonResponse maps.
 */
package com.calrabex.dopplet.model.HomeTopicsUnFollowed;

import com.calrabex.dopplet.responseModel.CommonResponse;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class HomeTopicsUnFollowMain extends CommonResponse {

    /**
     * Null when the response has no "data" key.
     */
    @SerializedName("data")
    @Expose
    private HomeTopicsDetailedUnFollowed data;

    public HomeTopicsDetailedUnFollowed getData() {
        return data;
    }

    public void setData(HomeTopicsDetailedUnFollowed data) {
        this.data = data;
    }
}
