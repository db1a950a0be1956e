/*
 * Gson target shared by the follower and following calls, so both lists arrive as the same
 * UsersBean pages; each bean pairs the person's profile fields with is_follow as text and
 * is_public as a boolean.
 */
package com.calrabex.dopplet.responseModel;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One page of a user's followers (follower_users) or followed users (following_users).
 */
public class FollowerResponce extends CommonResponse {

    @SerializedName("data")
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        @SerializedName("users")
        private List<UsersBean> users;

        /**
         * Text, so it needs parsing before it can bound a page counter; null if absent.
         */
        @SerializedName("total_pages")
        private String total_pages;

        public List<UsersBean> getUsers() {
            return users;
        }

        public String getTotal_pages() {
            return total_pages;
        }

        public static class UsersBean {

            @SerializedName("id")
            private int id;

            /**
             * camelCase field names here, against the snake_case used in the other user beans;
             * only the SerializedName keys tie them to the JSON.
             */
            @SerializedName("full_name")
            private String fullName;

            @SerializedName("username")
            private String username;

            @SerializedName("profile_pic")
            private String profilePic;

            /**
             * "true" or "false" as text, whether the signed-in user follows this one.
             */
            @SerializedName("is_follow")
            private String isFollow;

            /**
             * False when the key is missing.
             */
            @SerializedName("is_public")
            private boolean is_public;

            public int getId() {
                return id;
            }

            public String getFullName() {
                return fullName;
            }

            public String getUsername() {
                return username;
            }

            public String getProfilePic() {
                return profilePic;
            }

            public String getIsFollow() {
                return isFollow;
            }

            /**
             * Takes the text form too; write "true" or "false" so it matches what the server
             * sends.
             */
            public void setIsFollow(String isFollow) {
                this.isFollow = isFollow;
            }

            public boolean isIs_public() {
                return is_public;
            }
        }
    }
}
