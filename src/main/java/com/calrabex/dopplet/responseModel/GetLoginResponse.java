/*
 * Models a reply made of CommonResponse fields plus one nested ResponseDataBean read from the JSON
 * key data. The bean is a flat set of String and boolean fields, each with a plain getter and
 * setter and no checks or derived values. Fields with @SerializedName take their JSON key from the
 * annotation. The rest, under Gson's default naming, use the field name itself as the key. Keys
 * missing from the reply leave reference fields null and primitive boolean fields false.
 */
package com.calrabex.dopplet.responseModel;

import com.google.gson.annotations.SerializedName;

public class GetLoginResponse extends CommonResponse {

    /**
     * Stays null when the reply has no data key, so check it before reading any bean field.
     */
    @SerializedName("data")
    private ResponseDataBean data;

    public ResponseDataBean getData() {
        return data;
    }

    public void setData(ResponseDataBean data) {
        this.data = data;
    }

    /**
     * Static nested, so an instance needs no enclosing GetLoginResponse and can be built directly
     * from the object under data.
     */
    public static class ResponseDataBean {

        @SerializedName("username_exist")
        private String username_exist;

        /**
         * The JSON key is username_exist, but the accessors are named getUser_exist and
         * setUser_exist. The value is a String, not a boolean, so callers compare its text.
         */
        public String getUser_exist() {
            return username_exist;
        }

        public void setUser_exist(String username_exist) {
            this.username_exist = username_exist;
        }
        /**
         * Boxed Boolean, unlike the other flags, so it is null when the key is absent. Unboxing
         * getHave_primary_category() into a boolean would then throw a NullPointerException.
         */
        @SerializedName("have_primary_category")
        private Boolean have_primary_category;

        /**
         * No annotation, so with Gson's default naming the JSON key is considered_daily; a missing
         * key reads as false.
         */
        private boolean considered_daily;

        @SerializedName("username")
        private String username;

        /**
         * can_view, can_create and can_ask are bound by field name, and each reads as false when
         * its key is missing.
         */
        private boolean can_view;
        private boolean can_create;
        private boolean can_ask;

        @SerializedName("help_email")
        private String help_email;

        /**
         * The accessors for edit_button and delete_merge sit ahead of those fields, which Java
         * allows; the fields themselves are declared further down with the other flags.
         */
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

        /**
         * Kept as a String exactly as sent, so any arithmetic needs parsing first, and
         * Integer.parseInt throws on non-numeric text.
         */
        @SerializedName("following_count")
        private String following_count;

        @SerializedName("mobile_number")
        private String mobile_number;

        public String getMobile_number() {
            return mobile_number;
        }

        public void setMobile_number(String mobile_number) {
            this.mobile_number = mobile_number;
        }

        public void setFollowing_count(String following_count) {
            this.following_count = following_count;
        }

        public void setHave_primary_category(Boolean have_primary_category) {
            this.have_primary_category = have_primary_category;
        }

        /**
         * A String rather than a boolean, so callers compare its text.
         */
        @SerializedName("already_sign_up")
        private String already_sign_up;

        @SerializedName("full_name")
        private String full_name;

        @SerializedName("email")
        private String email;

        @SerializedName("auth_token")
        private String auth_token;

        @SerializedName("device_type")
        private String device_type;

        @SerializedName("device_token")
        private String device_token;

        /**
         * Read from the JSON key id, not user_id, so getUser_id() and setUser_id() carry the plain
         * id from the reply.
         */
        @SerializedName("id")
        private String user_id;

        /**
         * The annotation binds the snake_case key deep_link to this camel-case field; without it
         * the key would be deepLink.
         */
        @SerializedName("deep_link")
        private String deepLink;

        /**
         * Bound to the key is_first by field name; its getter is isIs_first because the field name
         * already starts with is.
         */
        private boolean is_first;

        /**
         * This flag and the eight after it, through delete_merge, have the same names as the nine
         * fields of UpdateCoachmarkResponse.DataBean.
         */
        private boolean first_notification;

        private boolean fav_profile;

        private boolean fav_topic;

        private boolean feed;

        private boolean personal_profile;

        private boolean multiple_fav;

        private boolean help_center;

        private boolean edit_button;

        private boolean delete_merge;

        /**
         * The plan id, plan name and provider have no annotation, so they bind by field name and
         * stay null when absent.
         */
        private String subscribed_plan_id;

        private String subscribed_plan_name;

        private String provider;

        public String getFollowing_count() {
            return following_count;
        }

        public Boolean getHave_primary_category() {
            return have_primary_category;
        }

        public boolean isConsidered_daily() {
            return considered_daily;
        }

        public void setConsidered_daily(boolean considered_daily) {
            this.considered_daily = considered_daily;
        }

        public String getSubscribed_plan_id() {
            return subscribed_plan_id;
        }

        public void setSubscribed_plan_id(String subscribed_plan_id) {
            this.subscribed_plan_id = subscribed_plan_id;
        }

        public String getSubscribed_plan_name() {
            return subscribed_plan_name;
        }

        public void setSubscribed_plan_name(String subscribed_plan_name) {
            this.subscribed_plan_name = subscribed_plan_name;
        }

        /**
         * Bound by field name to is_public; its getter isIs_public follows the same pattern as
         * isIs_first.
         */
        private boolean is_public;

        /**
         * help_user_id and help_username, unlike help_email, have no annotation, so their JSON
         * keys are the field names themselves.
         */
        private String help_user_id;

        private String help_username;

        public boolean isCan_ask() {
            return can_ask;
        }

        public void setCan_ask(boolean can_ask) {
            this.can_ask = can_ask;
        }

        public boolean isCan_view() {
            return can_view;
        }

        public void setCan_view(boolean can_view) {
            this.can_view = can_view;
        }

        public boolean isCan_create() {
            return can_create;
        }

        public void setCan_create(boolean can_create) {
            this.can_create = can_create;
        }

        public String getFull_name() {
            return full_name;
        }

        public void setFull_name(String full_name) {
            this.full_name = full_name;
        }

        public String getUsername() {
            return username;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        public String getEmail() {
            return email;
        }

        public void setEmail(String email) {
            this.email = email;
        }

        public String getAuth_token() {
            return auth_token;
        }

        public void setAuth_token(String auth_token) {
            this.auth_token = auth_token;
        }

        public String getDevice_type() {
            return device_type;
        }

        public void setDevice_type(String device_type) {
            this.device_type = device_type;
        }

        public String getDevice_token() {
            return device_token;
        }

        public void setDevice_token(String device_token) {
            this.device_token = device_token;
        }

        public String getUser_id() {
            return user_id;
        }

        public void setUser_id(String user_id) {
            this.user_id = user_id;
        }

        public String getDeepLink() {
            return deepLink;
        }

        public void setDeepLink(String deepLink) {
            this.deepLink = deepLink;
        }

        public boolean isIs_public() {
            return is_public;
        }

        public void setIs_public(boolean is_public) {
            this.is_public = is_public;
        }

        public String getHelp_user_id() {
            return help_user_id;
        }

        public void setHelp_user_id(String help_user_id) {
            this.help_user_id = help_user_id;
        }

        public String getHelp_username() {
            return help_username;
        }

        public void setHelp_username(String help_username) {
            this.help_username = help_username;
        }

        public boolean isIs_first() {
            return is_first;
        }

        public void setIs_first(boolean is_first) {
            this.is_first = is_first;
        }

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

        public String getAlready_sign_up() {
            return already_sign_up;
        }

        public void setAlready_sign_up(String already_sign_up) {
            this.already_sign_up = already_sign_up;
        }

        public String getProvider() {
            return provider;
        }

        public void setProvider(String provider) {
            this.provider = provider;
        }

        public String getHelp_email() {
            return help_email;
        }

        public void setHelp_email(String help_email) {
            this.help_email = help_email;
        }
    }
}
