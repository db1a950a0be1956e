/*
 * Adds to CommonResponse a list of InterestModel items read from the JSON key data.
 */
package com.calrabex.dopplet.responseModel;

import com.calrabex.dopplet.model.InterestModel;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class GetInterestListResponse extends CommonResponse {

    @SerializedName("data")
    private ArrayList<InterestModel> data;


    /**
     * Returns the stored list itself, or null when the key data was absent.
     */
    public ArrayList<InterestModel> getData() {
        return data;
    }

    public void setData(ArrayList<InterestModel> data) {
        this.data = data;
    }


}
