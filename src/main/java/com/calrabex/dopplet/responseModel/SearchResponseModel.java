/*
 * Gson model of a people-search reply: "data" maps to DataBean, whose users and bios lists both
 * hold UserBioBean entries, so a row can be drawn the same way whichever list it came from. The
 * setters let a caller replace either list, or change a person's is_follow text, after parsing.
 */
package com.calrabex.dopplet.responseModel;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * People found by search_by_type with search_type=people: those whose name matches, and those
 * whose bio matches. The screens parse it from the raw JSON with Gson.
 */
public class SearchResponseModel extends CommonResponse {

    @SerializedName("data")
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        @SerializedName("users")
        private List<UserBioBean> users;

        @SerializedName("bios")
        private List<UserBioBean> bios;

        public List<UserBioBean> getUsers() {
            return users;
        }

        /**
         * Gson does not call this setter; it sets the field directly, so the setter only serves
         * code that edits the parsed result.
         */
        public void setUsers(List<UserBioBean> users) {
            this.users = users;
        }

        public List<UserBioBean> getBios() {
            return bios;
        }

        public void setBios(List<UserBioBean> bios) {
            this.bios = bios;
        }

        public static class UserBioBean {

            /**
             * Stays 0 when the key is absent.
             */
            @SerializedName("id")
            private int id;

            @SerializedName("full_name")
            private String full_name;

            @SerializedName("username")
            private String username;

            @SerializedName("bio_text")
            private String bio_text;

            @SerializedName("profile_pic")
            private String profile_pic;

            /**
             * "true" or "false" as text.
             */
            @SerializedName("is_follow")
            private String is_follow;

            public int getId() {
                return id;
            }

            public String getFull_name() {
                return full_name;
            }

            public String getUsername() {
                return username;
            }

            public String getBio_text() {
                return bio_text;
            }

            public String getProfile_pic() {
                return profile_pic;
            }

            public String getIs_follow() {
                return is_follow;
            }

            /**
             * The setter checks nothing, so callers must pass "true" or "false" to keep the text
             * form that readers of getIs_follow compare against.
             */
            public void setIs_follow(String is_follow) {
                this.is_follow = is_follow;
            }
        }
    }
}
