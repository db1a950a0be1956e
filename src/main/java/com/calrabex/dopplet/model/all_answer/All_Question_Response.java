/*
 * Top-level Gson response that adds a "data" object, parsed into All_Question_Data, to the fields
 * CommonResponse maps.
 */
package com.calrabex.dopplet.model.all_answer;

import com.calrabex.dopplet.responseModel.CommonResponse;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class All_Question_Response extends CommonResponse {

    /**
     * Null when the response carries no "data" key.
     */
    @SerializedName("data")
    @Expose
    private All_Question_Data data;

    public All_Question_Data getData() {
        return data;
    }

    public void setData(All_Question_Data data) {
        this.data = data;
    }
}
