/*
 * Gson model for one page of notifications: "data" maps to DatalistBean, which holds the
 * notification list, the page count as text and a can_create flag, and each DataBean in that list
 * wraps one QuestionBean. A caller reaches a question through
 * getDatalist().getData().get(i).getQuestion(). Any key absent from the JSON leaves its field at
 * the Java default: null for objects and lists, 0 for ints, false for booleans.
 */
package com.calrabex.dopplet.responseModel;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * One page of the questions asked to the user (get_notifications with
 * is_follower_questions=true). Each notification holds its question.
 */
public class NotificationAskedYouModel extends CommonResponse {

    /**
     * The Java name differs from the JSON key; only the annotation ties this field to "data".
     */
    @SerializedName("data")
    private DatalistBean datalist;

    public DatalistBean getDatalist() {
        return datalist;
    }

    public static class DatalistBean {

        /**
         * The JSON key "notifications" fills a field named data, which is read through getData().
         */
        @SerializedName("notifications")
        private List<DataBean> data;

        /**
         * Kept as text, so a caller comparing it with a page number must parse it first; it is
         * null when the key is absent.
         */
        @SerializedName("total_pages")
        private String total_pages;

        /**
         * False when the key is absent, since Gson keeps the boolean default.
         */
        @SerializedName("can_create")
        private boolean can_create;

        public List<DataBean> getData() {
            return data;
        }

        public String getTotal_pages() {
            return total_pages;
        }

        public boolean isCan_create() {
            return can_create;
        }
    }

    /**
     * Only the "question" object of each notification is read; Gson skips any other keys of the
     * entry.
     */
    public static class DataBean {

        @SerializedName("question")
        private QuestionBean question;

        public QuestionBean getQuestion() {
            return question;
        }

        /**
         * Serializable, because it goes to AddPostActivity2 as the "questionModel" extra.
         * user_id and follower_id are ints, so the screens compare them with ==.
         */
        public static class QuestionBean implements Serializable {

            /**
             * Stays 0 when the key is absent, so 0 cannot tell a missing id from a real one.
             */
            @SerializedName("id")
            private int id;

            @SerializedName("question")
            private String question;

            @SerializedName("category_id")
            private String category_id;

            @SerializedName("category_name")
            private String category_name;

            @SerializedName("external_link")
            private String external_link;

            /**
             * Gson fills this List with an ArrayList, which keeps the whole QuestionBean
             * serializable when it is passed as an extra.
             */
            @SerializedName("keywords")
            private List<String> keywords;

            @SerializedName("notification_id")
            private int notification_id;

            @SerializedName("user_id")
            private int user_id;

            @SerializedName("follower_id")
            private int follower_id;

            @SerializedName("user_name")
            private String user_name;

            @SerializedName("profile_pic")
            private String profile_pic;

            /**
             * Held as the server's text; nothing here parses it into a time.
             */
            @SerializedName("asked_time")
            private String asked_time;

            @SerializedName("is_public")
            private boolean is_public;

            /**
             * The row shows its new-notification marker while this is true.
             */
            @SerializedName("asked_notify")
            private boolean asked_notify;

            public int getId() {
                return id;
            }

            public String getQuestion() {
                return question;
            }

            public String getCategory_id() {
                return category_id;
            }

            public String getCategory_name() {
                return category_name;
            }

            public String getExternal_link() {
                return external_link;
            }

            public List<String> getKeywords() {
                return keywords;
            }

            public int getNotification_id() {
                return notification_id;
            }

            public int getUser_id() {
                return user_id;
            }

            public int getFollower_id() {
                return follower_id;
            }

            public String getUser_name() {
                return user_name;
            }

            public String getProfile_pic() {
                return profile_pic;
            }

            public String getAsked_time() {
                return asked_time;
            }

            public boolean isIs_public() {
                return is_public;
            }

            public boolean isAsked_notify() {
                return asked_notify;
            }
        }
    }
}
