/*
 * Holds the string values sent to the server as request names or paths, as public static final
 * String constants with no behaviour. Each one is a compile-time constant, so Java copies its
 * value into every class that uses it, and changing a value means rebuilding those classes too.
 * Several names don't match their values, and some values appear twice under different names. Look
 * a constant up by its value before renaming or editing it.
 */
package com.calrabex.dopplet.API;

/**
 * Holds no instance state; every member is a static constant, read as ReqestMethodName.X.
 */
public class ReqestMethodName {
    public static final String LOGIN = "login";
    /**
     * The value is the bare resource name users, not a verb like most others;
     * Check_Username_Validation below builds a longer path on the same segment.
     */
    public static final String SIGN_UP = "users";
    public static final String FORGOT_PASSWORD = "forgot_passwords";
    public static final String RESET_PASSWORD = "reset_password";
    public static final String UPDATE_USER_META_DATA = "update_user_meta_data";
    public static final String EDIT_PROFILE = "edit_profile";
    public static final String GET_PROFILE = "get_profile";
    public static final String Follow = "follow_user";
    public static final String UnFollow = "unfollow_user";
    public static final String Users_Feed = "users_feed";
    public static final String TOPICS_FEED = "topics_feed";
    public static final String Home_Topics = "home_topics";
    public static final String Discovery = "discovery";
    /**
     * Uploading a video uses the resource name posts rather than an action name, in the same style
     * as SIGN_UP.
     */
    public static final String Upload_Video = "posts";
    public static final String Upload_Video_With_New_Question = "add_question_with_answer";
    public static final String CATEGORIES = "categories";
    /**
     * Markes_Post further down holds the same value, marked_posts, so the two constants are
     * interchangeable and must be kept in step if the request name changes.
     */
    public static final String Marked_posts = "marked_posts";
    public static final String LOGOUT = "logout";
    public static final String CHANGE_PASSWORD = "change_password";
    public static final String SEND_CONFIRMATION = "send_confirmation";
    /**
     * The only value holding a slash: users/already_exists is a two-part path under the users name
     * used by SIGN_UP.
     */
    public static final String Check_Username_Validation = "users/already_exists";
    public static final String Search_Que = "search_questions";
    public static final String Submit_After_Search = "question_submit_after_search";
    public static final String INCREMENT_VIEW_COUNT = "increment_view_count";
    public static final String API_USER_SESSION = "api_user_session";
    public static final String Add_Categories = "add_categories";
    public static final String Follow_Topic = "follow_topic";
    public static final String Link_Question = "link_question";
    public static final String USER_BIO = "upload_bio";
    public static final String Markes_Post = "marked_posts";
    public static final String Delete_Question = "delete_post";
    /**
     * Despite the name, the value sent is edit_question.
     */
    public static final String Edit_Answer = "edit_question";
    public static final String Get_Keywords = "words";
    public static final String ANSWERED_QUE = "answered_questions";
    public static final String NOTIFICATION_READ = "update_read_notifications";
    public static final String Delete_Notification = "delete_notification";
    public static final String ST_CATEGORIES = "standard_categories";
    /**
     * The value sent is send_token, not a word from the constant's name; SEND_EMAIL_MOBILE_TOKEN
     * is a separate value.
     */
    public static final String SEND_VERIFICATION = "send_token";
    public static final String VERIFYCONFI = "verify_confirmation";
    public static final String All_Question = "all_questions";
    public static final String CATEGORY_WISE_QUE = "category_wise_questions";
    public static final String SOCIAL_LOGIN = "social_login";
    public static final String CREATE_SINGLE_CATEGORY = "create_single_category";
    public static final String UNANSWERED_COUNT = "unanswered_count";
    public static final String UPDATE_PRIMARY_CATEGORY = "update_primary_category";
    /**
     * FavoriteList further down has this same value, spelled favourite_posts_list, unlike the
     * favorite spelling of the FAVORITE_ constants.
     */
    public static final String Favorite_post_List = "favourite_posts_list";
    public static final String UNREAD_QUESTIONS_COUNT = "unread_questions_count";
    public static final String UPDATE_UNREAD_QUESTIONS_COUNT = "update_unread_questions_count";
    public static final String GET_NOTIFICATIONS = "get_notifications";
    public static final String GET_NOTIFICATION_FLAG = "get_notification_flags";
    public static final String UPDATE_NOTIFICATION_FLAG = "update_notification_flag";
    public static final String GET_HELP_CENTER_PROFILE = "get_help_center_profile";
    public static final String UPDATE_USERNAME = "update_username";

    public static final String UNREAD_NOTIFICATION = "unread_notification_available";

    public static final String SEARCH_BY_TYPE = "search_by_type";
    public static final String SEARCH_MY_ANSWERED_QUESTIONS = "search_my_answered_questions";

    public static final String POPULAR_PROFILES_WITHOUT_SEARCH = "popular_profiles_without_search";

    public static final String GET_PLAN = "get_plan";

    /**
     * The value asks whether the subscription has expired, check_subscription_expired, which the
     * shorter name does not say.
     */
    public static final String CHECK_SUBSCRIBTION = "check_subscription_expired";
    public static final String UPDATE_SUBSCRIPTION_DETAILS = "update_subscription_details";
    public static final String FAVORITE_USER = "favorite_user";
    public static final String UNFAVORITE_USER = "unfavorite_user";
    public static final String FOLLOWING_USERS = "following_users";
    public static final String FOLLOWER_USERS = "follower_users";

    public static final String FLAG_ACCOUNT_PUB_PRIVATE = "change_public_account_flag";
    public static final String FLAG_SPECIFIC_USER = "change_notification_flag_specific_user";
    public static final String BLOCK_USER = "block_user";
    public static final String REPORT_FUNCTIONALITY = "report_functionality";
    public static final String SEND_EMAIL_MOBILE_TOKEN = "send_email_mobile_token";
    public static final String UPDATE_EMAIL_OR_MOBILE = "update_email_or_mobile";

    public static final String FAVORITE_USERS_LIST = "favorite_users_list";
    public static final String UPDATE_FAVORITE_USERS_LIST = "update_favorite_users_list";
    public static final String FavoriteList = "favourite_posts_list";
    public static final String UPDATE_FAVORITE_TOPIC_LIST = "update_favorite_topics_list";


    public static final String SEARCH_YOU_ASKED_NOTIFICATIONS = "search_you_asked_notifications";
    public static final String QUESTION_ANSWERED_PUSH_NOTIFICATIONS = "question_answered_push_notifications";

    public static final String GET_SUBSCRIBED = "get_subscribed";
}
