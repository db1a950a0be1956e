package com.calrabex.dopplet.model;

import com.google.gson.annotations.SerializedName;

/**
 * A user's bio video. file_url is the path without the scheme; local_file_url the path on the
 * server itself.
 */
public class VideoModel {

    @SerializedName("file_name")
    private String file_name;

    @SerializedName("file_url")
    private String file_url;

    @SerializedName("local_file_name")
    private String local_file_name;

    @SerializedName("local_file_url")
    private String local_file_url;

    public String getFile_name() {
        return file_name;
    }

    public String getFile_url() {
        return file_url;
    }

    public void setFile_url(String file_url) {
        this.file_url = file_url;
    }

    public String getLocal_file_name() {
        return local_file_name;
    }

    public String getLocal_file_url() {
        return local_file_url;
    }
}
