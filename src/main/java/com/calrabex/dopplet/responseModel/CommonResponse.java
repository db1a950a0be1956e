package com.calrabex.dopplet.responseModel;

import com.google.gson.annotations.SerializedName;

/**
 * Fields every server reply carries. rstatus 1 means success; otherwise message says why.
 * The type parameter is not bound to a field: subclasses declare their own "data".
 */
public class CommonResponse<T> {

    @SerializedName("rstatus")
    private int rstatus;

    @SerializedName("message")
    private String message;

    public int getRstatus() {
        return rstatus;
    }

    public String getMessage() {
        return message;
    }
}
