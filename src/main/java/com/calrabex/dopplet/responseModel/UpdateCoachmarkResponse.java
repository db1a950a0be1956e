/*
 * Models a reply with a message, an integer rstatus and a DataBean of nine boolean flags, each
 * with a plain getter and setter. Unlike its siblings it does not extend CommonResponse and
 * declares message and rstatus itself. No field has @SerializedName, so under Gson's default
 * naming the JSON keys are the field names. The nine flag names are the same as those in
 * GetLoginResponse.ResponseDataBean.
 */
package com.calrabex.dopplet.responseModel;

public class UpdateCoachmarkResponse {

    private String message;
    /**
     * Primitive int, so a missing rstatus reads as 0 and cannot be told apart from an explicit 0.
     */
    private int rstatus;

    /**
     * Null when the reply has no data object; check it before calling any flag getter.
     */
    private DataBean data;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getRstatus() {
        return rstatus;
    }

    public void setRstatus(int rstatus) {
        this.rstatus = rstatus;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Static nested, and every flag is a primitive boolean, so any key left out of the reply reads
     * as false.
     */
    public static class DataBean {
        private boolean fav_profile;
        private boolean fav_topic;
        private boolean feed;
        private boolean personal_profile;
        private boolean multiple_fav;
        private boolean first_notification;
        private boolean help_center;
        private boolean edit_button;
        private boolean delete_merge;

        public boolean isFav_profile() {
            return fav_profile;
        }

        public void setFav_profile(boolean fav_profile) {
            this.fav_profile = fav_profile;
        }

        public boolean isFav_topic() {
            return fav_topic;
        }

        public void setFav_topic(boolean fav_topic) {
            this.fav_topic = fav_topic;
        }

        public boolean isFeed() {
            return feed;
        }

        public void setFeed(boolean feed) {
            this.feed = feed;
        }

        public boolean isPersonal_profile() {
            return personal_profile;
        }

        public void setPersonal_profile(boolean personal_profile) {
            this.personal_profile = personal_profile;
        }

        public boolean isMultiple_fav() {
            return multiple_fav;
        }

        public void setMultiple_fav(boolean multiple_fav) {
            this.multiple_fav = multiple_fav;
        }

        public boolean isFirst_notification() {
            return first_notification;
        }

        public void setFirst_notification(boolean first_notification) {
            this.first_notification = first_notification;
        }

        public boolean isHelp_center() {
            return help_center;
        }

        public void setHelp_center(boolean help_center) {
            this.help_center = help_center;
        }

        public boolean isEdit_button() {
            return edit_button;
        }

        public void setEdit_button(boolean edit_button) {
            this.edit_button = edit_button;
        }

        public boolean isDelete_merge() {
            return delete_merge;
        }

        public void setDelete_merge(boolean delete_merge) {
            this.delete_merge = delete_merge;
        }
    }
}
