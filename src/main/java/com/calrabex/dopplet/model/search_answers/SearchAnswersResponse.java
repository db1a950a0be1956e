/*
 * Adds the "data" object, parsed into SearchAnswerData with its questions and page count, to the
 * shared reply fields inherited from CommonResponse.
 */
package com.calrabex.dopplet.model.search_answers;

import com.calrabex.dopplet.responseModel.CommonResponse;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SearchAnswersResponse extends CommonResponse {
    @SerializedName("data")
    @Expose
    private SearchAnswerData data;

    public SearchAnswerData getData() {
        return data;
    }

    public void setData(SearchAnswerData data) {
        this.data = data;
    }


}
