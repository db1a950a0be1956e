package com.calrabex.dopplet.responseModel;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply of the favourite people calls (favorite_users_list, favorite_user, unfavorite_user,
 * update_favorite_users_list). Only the list call fills "data".
 */
public class FavoriteProfileResponse extends CommonResponse {

    @SerializedName("data")
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        @SerializedName("users")
        private List<UsersBean> users;

        @SerializedName("total_pages")
        private String total_pages;

        /**
         * The newest app version code, as text; a higher one than installed asks for an update.
         */
        @SerializedName("android_version")
        private String android_version;

        @SerializedName("android_alert_message")
        private String android_alert_message;

        public List<UsersBean> getUsers() {
            return users;
        }

        public String getTotal_pages() {
            return total_pages;
        }

        public String getAndroid_version() {
            return android_version;
        }

        public String getAndroid_alert_message() {
            return android_alert_message;
        }

        /**
         * One favourite person. A reorder sends id back as "id"; an unfavourite sends user_id as
         * "favorite_user_id".
         */
        public static class UsersBean {

            @SerializedName("id")
            private int id;

            @SerializedName("user_id")
            private int user_id;

            @SerializedName("full_name")
            private String full_name;

            @SerializedName("username")
            private String username;

            @SerializedName("profile_pic")
            private String profile_pic;

            @SerializedName("is_public")
            private boolean is_public;

            public int getId() {
                return id;
            }

            public int getUser_id() {
                return user_id;
            }

            public String getFull_name() {
                return full_name;
            }

            public String getUsername() {
                return username;
            }

            public String getProfile_pic() {
                return profile_pic;
            }

            public boolean isIs_public() {
                return is_public;
            }
        }
    }
}
