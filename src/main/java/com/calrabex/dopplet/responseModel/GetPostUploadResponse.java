/*
 * Carries a single PostModel under the JSON key data alongside the CommonResponse fields; data
 * stays null when that key is absent.
 */
package com.calrabex.dopplet.responseModel;

import com.calrabex.dopplet.model.PostModel;
import com.google.gson.annotations.SerializedName;

public class GetPostUploadResponse extends CommonResponse {

    @SerializedName("data")
    private PostModel data;

    public PostModel getData() {
        return data;
    }

    public void setData(PostModel data) {
        this.data = data;
    }

}
