package com.calrabex.dopplet.responseModel;

import com.google.gson.annotations.SerializedName;

/**
 * One entry of the word service's reply, a JSON array of {"word": ..., "score": ...}. Only the
 * word is read.
 */
public class GetAllKeywords {

    @SerializedName("word")
    private String word;

    public String getWord() {
        return word;
    }
}
