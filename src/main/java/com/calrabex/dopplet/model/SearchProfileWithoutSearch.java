/*
 * Gson reads a popular_profiles_without_search page into nested beans. DataBean holds the user
 * list, the page count and the app version notice. Each UsersBean holds one person, with a
 * VideoModel bio and a list of CategoriesBean. Callers walk getData().getUsers() and, for each
 * user, getUser_bio() and getCategories().
 */
package com.calrabex.dopplet.model;

import com.calrabex.dopplet.responseModel.CommonResponse;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One page of popular_profiles_without_search: the featured people shown before any search,
 * with their bio video and categories.
 */
public class SearchProfileWithoutSearch extends CommonResponse {

    /**
     * Null when the reply lacks "data", as with any field here that Gson does not find.
     */
    @SerializedName("data")
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        /**
         * Null, not empty, if the key is missing.
         */
        @SerializedName("users")
        private List<UsersBean> users;

        /**
         * Text rather than a number, so a caller comparing it with a page index has to parse it
         * first.
         */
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

        public static class UsersBean {

            /**
             * An int here, while HomePeopleUserModel keeps the same key as text; a non-numeric id
             * would make Gson fail the whole parse.
             */
            @SerializedName("id")
            private int id;

            @SerializedName("username")
            private String username;

            @SerializedName("full_name")
            private String full_name;

            @SerializedName("profile_pic")
            private String profile_pic;

            /**
             * 0 when the key is absent, since Gson leaves primitives at their default.
             */
            @SerializedName("answer_count")
            private int answer_count;

            /**
             * Read without a null check, so the server always sends the object (its urls may be
             * null).
             */
            @SerializedName("user_bio")
            private VideoModel user_bio;

            /**
             * Null when absent, so guard before iterating.
             */
            @SerializedName("categories")
            private List<CategoriesBean> categories;

            public int getId() {
                return id;
            }

            public String getUsername() {
                return username;
            }

            public String getFull_name() {
                return full_name;
            }

            public String getProfile_pic() {
                return profile_pic;
            }

            public int getAnswer_count() {
                return answer_count;
            }

            public VideoModel getUser_bio() {
                return user_bio;
            }

            public List<CategoriesBean> getCategories() {
                return categories;
            }

            public static class CategoriesBean {

                /**
                 * Numeric here, while CategoryModel keeps category_id as text.
                 */
                @SerializedName("category_id")
                private int category_id;

                @SerializedName("category_name")
                private String category_name;

                public int getCategory_id() {
                    return category_id;
                }

                public String getCategory_name() {
                    return category_name;
                }
            }
        }
    }
}
