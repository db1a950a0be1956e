package com.calrabex.dopplet.responseModel;

import com.google.gson.annotations.SerializedName;

/**
 * Reply of the signup call. Its "data" holds the new account in the same shape as the login
 * reply, so it reuses GetLoginResponse.ResponseDataBean.
 */
public class GetSignupResponse extends CommonResponse {

    @SerializedName("data")
    private GetLoginResponse.ResponseDataBean data;

    public GetLoginResponse.ResponseDataBean getData() {
        return data;
    }
}
