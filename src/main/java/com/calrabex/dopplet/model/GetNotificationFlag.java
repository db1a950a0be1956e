/*
 * Holds a notification-settings payload. On top of whatever CommonResponse carries, it keeps one
 * DataBean with five on/off flags: answered, asked and unanswered questions, followings' posts and
 * recommendations. Nothing is computed; values are only set and read back.
 */
package com.calrabex.dopplet.model;

import com.calrabex.dopplet.responseModel.CommonResponse;

public class GetNotificationFlag extends CommonResponse {

    /**
     * Stays null until setData is called, so reading a flag through getData() on an unset instance
     * throws NullPointerException.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Declared static, so it can be created on its own without an enclosing GetNotificationFlag.
     */
    public static class DataBean {
        /**
         * The flags are primitive booleans, so any flag that is never set reads as false.
         */
        private boolean notify_answered_questions;
        private boolean notify_asked_questions;
        private boolean notify_unanswered_questions;
        private boolean notify_followings_posts;
        private boolean notify_recommendations;

        public boolean isNotify_answered_questions() {
            return notify_answered_questions;
        }

        public void setNotify_answered_questions(boolean notify_answered_questions) {
            this.notify_answered_questions = notify_answered_questions;
        }

        public boolean isNotify_asked_questions() {
            return notify_asked_questions;
        }

        public void setNotify_asked_questions(boolean notify_asked_questions) {
            this.notify_asked_questions = notify_asked_questions;
        }

        public boolean isNotify_unanswered_questions() {
            return notify_unanswered_questions;
        }

        public void setNotify_unanswered_questions(boolean notify_unanswered_questions) {
            this.notify_unanswered_questions = notify_unanswered_questions;
        }

        public boolean isNotify_followings_posts() {
            return notify_followings_posts;
        }

        public void setNotify_followings_posts(boolean notify_followings_posts) {
            this.notify_followings_posts = notify_followings_posts;
        }

        public boolean isNotify_recommendations() {
            return notify_recommendations;
        }

        public void setNotify_recommendations(boolean notify_recommendations) {
            this.notify_recommendations = notify_recommendations;
        }
    }
}
