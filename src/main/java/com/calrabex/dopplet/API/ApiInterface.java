/*
 * Declares the app's REST endpoints as a Retrofit service interface. Retrofit generates the
 * implementation, and each method builds a Call for a path relative to the base URL the Retrofit
 * instance was built with. Almost every request is a POST that carries its arguments, including
 * authentication_token, as URL query parameters rather than a form body; the multipart methods
 * also send file parts as the body. A caller executes or enqueues the returned Call and gets the
 * JSON reply converted into the declared response model. Some server paths are declared more than
 * once, so the same reply can be parsed into different models.
 */
package com.calrabex.dopplet.API;

import com.calrabex.dopplet.model.AddCategory;
import com.calrabex.dopplet.model.ChecksubScriptionExpire;
import com.calrabex.dopplet.model.GetNotificationFlag;
import com.calrabex.dopplet.model.GetPlan;
import com.calrabex.dopplet.model.HomeTopicsUnFollowed.HomeTopicsUnFollowMain;
import com.calrabex.dopplet.model.SearchProfileWithoutSearch;
import com.calrabex.dopplet.model.UnanswerCount;
import com.calrabex.dopplet.model.all_answer.All_Question_Response;
import com.calrabex.dopplet.model.home_people.HomePeopleResponse;
import com.calrabex.dopplet.model.home_topics.HomeTopicsMain;
import com.calrabex.dopplet.model.search_model.CategoryResponse;
import com.calrabex.dopplet.responseModel.CommonResponse;
import com.calrabex.dopplet.responseModel.DiscoveryResponse;
import com.calrabex.dopplet.responseModel.FavoriteProfileResponse;
import com.calrabex.dopplet.responseModel.FavoriteResponse;
import com.calrabex.dopplet.responseModel.FollowUnFollowResponse;
import com.calrabex.dopplet.responseModel.FollowerResponce;
import com.calrabex.dopplet.responseModel.GetAllKeywords;
import com.calrabex.dopplet.responseModel.GetAllQuestionResponse;
import com.calrabex.dopplet.responseModel.GetCategoryWiseResponse;
import com.calrabex.dopplet.responseModel.GetInterestListResponse;
import com.calrabex.dopplet.responseModel.GetLoginResponse;
import com.calrabex.dopplet.responseModel.GetPostListResponse;
import com.calrabex.dopplet.responseModel.GetPostUploadResponse;
import com.calrabex.dopplet.responseModel.GetSignupResponse;
import com.calrabex.dopplet.responseModel.GetUserDetailResponse;
import com.calrabex.dopplet.responseModel.IncrementAPIResponse;
import com.calrabex.dopplet.responseModel.NotificationAskedYouModel;
import com.calrabex.dopplet.responseModel.NotificationYouAskedModel;
import com.calrabex.dopplet.responseModel.QuestionAnswerPushNotificationResponse;
import com.calrabex.dopplet.responseModel.RatingResponse;
import com.calrabex.dopplet.responseModel.SearchMyAnsweredQuestionResponse;
import com.calrabex.dopplet.responseModel.SearchQuestionResponce;
import com.calrabex.dopplet.responseModel.SearchYouAskedNotificationResponse;
import com.calrabex.dopplet.responseModel.UnreadNotificationResponse;
import com.calrabex.dopplet.responseModel.UpdateCoachmarkResponse;
import com.calrabex.dopplet.responseModel.UpdateUnreadQuestionResponse;
import com.google.gson.JsonElement;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

public interface ApiInterface {

    //get signup
    @POST("users")
    @Headers("Accept: application/json")
    Call<GetSignupResponse> signup(@QueryMap HashMap<String, String> map);

    //login
    @POST("login")
    @Headers("Accept: application/json")
    Call<GetLoginResponse> login(@QueryMap HashMap<String, String> map);

    // plan list
    @POST("get_plan")
    @Headers("Accept: application/json")
    Call<GetPlan> get_plan(@Query("authentication_token") String authentication_token);

    // standard categories
    @POST("standard_categories")
    @Headers("Accept: application/json")
    Call<GetInterestListResponse> getStandardCategories(@Query("authentication_token") String authentication_token);

    /**
     * Uses the same response model as getStandardCategories, so one parser can read either the
     * standard list or this one. Only the path differs, and the token is the only argument sent.
     */
    @POST("categories")
    @Headers("Accept: application/json")
    Call<GetInterestListResponse> getcategories(@Query("authentication_token") String authentication_token);


    // check subscription expire or not
    @POST("check_subscription_expired")
    @Headers("Accept: application/json")
    Call<ChecksubScriptionExpire> check_subscription_expired(@Query("authentication_token") String authentication_token);

    // get unanswere user count
    @POST("unanswered_count")
    @Headers("Accept: application/json")
    Call<UnanswerCount> getUnasnwercounter(@Query("authentication_token") String authentication_token);


    //get_profile
    @POST("get_profile")
    @Headers("Accept: application/json")
    Call<GetUserDetailResponse> get_profile(@Query("authentication_token") String authentication_token,
                                            @Query("user_id") String user_id);


    //edit_profile
    @POST("edit_profile")
    @Headers("Accept: application/json")
    Call<GetUserDetailResponse> edit_profile(@Query("authentication_token") String authentication_token,
                                             @QueryMap HashMap<String, String> map);


    //get_get_help_center_profile
    @POST("get_help_center_profile")
    @Headers("Accept: application/json")
    Call<GetUserDetailResponse> get_help_center_profile(@Query("authentication_token") String authentication_token);

    /*update_usernaem*/
    @POST("update_username")
    @Headers("Accept: application/json")
    Call<CommonResponse> update_username(@Query("authentication_token") String authentication_token,
                                         @QueryMap HashMap<String, String> map);


    /*update profile photo*/
    @POST("edit_profile")
    @Headers("Accept: application/json")
    @Multipart
    Call<GetUserDetailResponse> edit_profile(@Query("authentication_token") String authentication_token,
                                             @QueryMap HashMap<String, String> map,
                                             @Part List<MultipartBody.Part> file);


    //username available
    @POST("users/already_exists")
    @Headers("Accept: application/json")
    Call<CommonResponse> validate_username(@Query("authentication_token") String authentication_token,
                                           @QueryMap HashMap<String, String> map);

    //username available
    @POST("users/already_exists")
    @Headers("Accept: application/json")
    Call<CommonResponse> validate_username(@QueryMap HashMap<String, String> map);


    //followerUserList
    @POST("follower_users")
    @Headers("Accept: application/json")
    Call<FollowerResponce> followerUserList(@Query("authentication_token") String authentication_token,
                                            @Query("user_id") String user_id, @Query("page") String page);


    //followingUserList
    @POST("following_users")
    @Headers("Accept: application/json")
    Call<FollowerResponce> followingUserList(@Query("authentication_token") String authentication_token,
                                             @Query("user_id") String user_id, @Query("page") String page);


    //followUnFollowResponse
    @POST("follow_user")
    @Headers("Accept: application/json")
    Call<FollowUnFollowResponse> followUser(@Query("authentication_token") String authentication_token,
                                            @QueryMap HashMap<String, String> map);

    //unfollowCall
    @POST("unfollow_user")
    @Headers("Accept: application/json")
    Call<FollowUnFollowResponse> unfollowUser(@Query("authentication_token") String authentication_token,
                                              @QueryMap HashMap<String, String> map);

    //getAllQuestion
    @POST("all_questions")
    @Headers("Accept: application/json")
    Call<GetAllQuestionResponse> getallquestion(@Query("authentication_token") String authentication_token,
                                                @QueryMap HashMap<String, String> map);

    //getAllQuestion2
    @POST("all_questions")
    @Headers("Accept: application/json")
    Call<All_Question_Response> getallquestion2(@Query("authentication_token") String authentication_token,
                                                @QueryMap HashMap<String, String> map);


    //popular_profile list
    @POST("popular_profiles_without_search")
    @Headers("Accept: application/json")
    Call<SearchProfileWithoutSearch> popular_profiles_without_search(@Query("authentication_token") String authentication_token,
                                                                     @Query("page") String page);


    //get keywords list
    @GET("words")
    @Headers("Accept: application/json")
    Call<List<GetAllKeywords>> get_keywords(@Query("ml") String ml);


    //post status for response
    @Headers("Accept: application/json")
    @POST("posts")
    @Multipart
    Call<GetPostUploadResponse> uploadvideo(
            @Part MultipartBody.Part file,
            @Query("authentication_token") String authentication_token,
            @Query("question_id") String question_id,
            @Query("question") String question,
            @Query("category_id") String category_id,
            @Query("keywords") String keywords,
            @Query("external_link") String external_link,
            @Query("suggested_questions") String suggested_questions,
            @Query("is_locked") String is_locked);


    //add a new question together with its answer
    @Headers("Accept: application/json")
    @POST("add_question_with_answer")
    @Multipart
    Call<GetPostUploadResponse> uploadvideowithnewquestion(
            @Part List<MultipartBody.Part> file,
            @Query("authentication_token") String authentication_token,
            @Query("question") String question,
            @Query("category_id") String category_id,
            @Query("keywords") String keywords,
            @Query("external_link") String external_link,
            @Query("suggested_questions") String suggested_questions,
            @Query("is_locked") String is_locked);


    //getuserfeedList
    @POST("users_feed")
    @Headers("Accept: application/json")
    Call<HomePeopleResponse> userFeed(@Query("authentication_token") String authentication_token,
                                      @QueryMap Map<String, String> map);

    //homeTopics_feed
    @POST("home_topics")
    @Headers("Accept: application/json")
    Call<HomeTopicsMain> homeTopics(@Query("authentication_token") String authentication_token,
                                    @QueryMap HashMap<String, String> map);


    //homeTopicsFollow
    @POST("follow_topic")
    @Headers("Accept: application/json")
    Call<CommonResponse> homeTopicsFollow(@Query("authentication_token") String authentication_token,
                                          @QueryMap Map<String, String> map);


    //favoritePostList
    @POST("favourite_posts_list")
    @Headers("Accept: application/json")
    Call<FavoriteResponse> favoritePostList(@Query("authentication_token") String authentication_token,
                                            @QueryMap HashMap<String, String> map);

    //answeredQuestionList
    @POST("answered_questions")
    @Headers("Accept: application/json")
    Call<GetPostListResponse> answered_questions(@Query("authentication_token") String authentication_token,
                                                 @QueryMap HashMap<String, String> map,
                                                 @Query("user_id") String user_id);

    //answeredQuestionListCategoryWise
    @POST("answered_questions")
    @Headers("Accept: application/json")
    Call<GetPostListResponse> answered_questions_catrgory_wise(@Query("authentication_token") String authentication_token,
                                                               @QueryMap HashMap<String, String> map,
                                                               @Query("user_id") String user_id,
                                                               @Query("page") String page);


    //resetPassword
    @POST("reset_password")
    @Headers("Accept: application/json")
    Call<CommonResponse> reset_password(@QueryMap HashMap<String, String> map);

    //forgotPassword
    @POST("forgot_passwords")
    @Headers("Accept: application/json")
    Call<CommonResponse> forgot_password(@QueryMap HashMap<String, String> map);

    //changePassword
    @POST("change_password")
    @Headers("Accept: application/json")
    Call<CommonResponse> change_password(@QueryMap HashMap<String, String> map);


    //questionSubmitAfterSearch
    @POST("question_submit_after_search")
    @Headers("Accept: application/json")
    Call<CommonResponse> SubmitAfterSearch(@Query("authentication_token") String authentication_token,
                                           @QueryMap HashMap<String, String> map);


    //searchQuestionSubmit
    @POST("search_questions")
    @Headers("Accept: application/json")
    Call<SearchQuestionResponce> Search_Que(@Query("authentication_token") String authentication_token,
                                            @Query("search_text") String search_text,
                                            @Query("influencer_id") String influencer_id,
                                            @Query("page") String page);


    //getCategoroeWiseQuestion
    @POST("category_wise_questions")
    @Headers("Accept: application/json")
    Call<GetCategoryWiseResponse> category_wise_questions(@Query("authentication_token") String authentication_token,
                                                          @Query("user_id") String user_id);


    // call SOCIL LOGIN
    @POST("social_login")
    @Headers("Accept: application/json")
    Call<GetLoginResponse> socialLogin(@QueryMap HashMap<String, String> map);


    //markPostFavorite
    @POST("marked_posts")
    @Headers("Accept: application/json")
    Call<RatingResponse> markPost(@Query("authentication_token") String authentication_token,
                                  @QueryMap HashMap<String, String> map);


    //API_USER_SESSION
    @POST("api_user_session")
    @Headers("Accept: application/json")
    Call<CommonResponse> api_user_session(@Query("authentication_token") String authentication_token,
                                          @QueryMap HashMap<String, String> map);


    //LOGOUT
    @POST("logout")
    @Headers("Accept: application/json")
    Call<CommonResponse> logout(@QueryMap HashMap<String, String> map);


    /**
     * Each entry of the map is added as its own query parameter next to the token. The reply is
     * parsed as the generic CommonResponse, whereas create_single_category returns an AddCategory
     * model.
     */
    @POST("add_categories")
    @Headers("Accept: application/json")
    Call<CommonResponse> addCategory(@Query("authentication_token") String authentication_token,
                                     @QueryMap HashMap<String, String> map);


    //call DescoveryResponse

    @POST("discovery")
    @Headers("Accept: application/json")
    Call<DiscoveryResponse> discovery(@Query("authentication_token") String authentication_token,
                                      @QueryMap Map<String, String> map);


    /* call notification model who  asked you*/

    @POST("get_notifications")
    @Headers("Accept: application/json")
    Call<NotificationAskedYouModel> someOneAskedYou(@QueryMap HashMap<String, String> map);

    /*   call notification who you asked*/

    @POST("get_notifications")
    @Headers("Accept: application/json")
    Call<NotificationYouAskedModel> youAsked(@QueryMap HashMap<String, String> map);

    /*upload bio in multi part*/
    @POST("upload_bio")
    @Headers("Accept: application/json")
    @Multipart
    Call<CommonResponse> uploadBio(
            @Part MultipartBody.Part file,
            @Query("authentication_token") String authentication_token
    );


    //update subscription details
    @POST("update_subscription_details")
    @Headers("Accept: application/json")
    Call<CommonResponse> update_subscription_details(@Query("authentication_token") String authentication_token,
                                                     @QueryMap HashMap<String, String> map);


    /*update flag */
    @POST("update_notification_flag")
    @Headers("Accept: application/json")
    Call<CommonResponse> setUpdatedNotification(@Query("authentication_token") String authentication_token,
                                                @QueryMap HashMap<String, String> map);

    // get notification flag
    @POST("get_notification_flags")
    @Headers("Accept: application/json")
    Call<GetNotificationFlag> getNotificationFlag(@Query("authentication_token") String authentication_token);


    /*update coach mark*/
    @POST("update_user_meta_data")
    @Headers("Accept: application/json")
    Call<UpdateCoachmarkResponse> update_user_meta_data(@Query("authentication_token") String authentication_token, @QueryMap HashMap<String, String> map);


    /*link question */
    @POST("link_question")
    @Headers("Accept: application/json")
    Call<CommonResponse> link_question(@Query("authentication_token") String authentication_token,
                                       @QueryMap HashMap<String, String> map);

    /* search other user in notification asked you fragment*/
    @POST("search_by_type")
    @Headers("Accept: application/json")
    Call<JsonElement> search_by_type(@Query("authentication_token") String authentication_token,
                                     @QueryMap HashMap<String, String> map);


    /* search other topic in notification asked you fragment*/
    @POST("search_by_type")
    @Headers("Accept: application/json")
    Call<CategoryResponse> search_by_type_topic(@Query("authentication_token") String authentication_token,
                                                @QueryMap HashMap<String, String> map);


    //search_ans_quest
    @POST("search_my_answered_questions")
    @Headers("Accept: application/json")
    Call<SearchMyAnsweredQuestionResponse> search_myanswered_question(@Query("authentication_token") String authentication_token,
                                                                       @QueryMap HashMap<String, String> map);

    /**
     * Takes a single name as one query parameter instead of a map. Retrofit URL-encodes it, so
     * spaces or symbols reach the server as typed. A null name is dropped from the URL, which
     * leaves only the token.
     */
    @POST("create_single_category")
    @Headers("Accept: application/json")
    Call<AddCategory> create_single_category(@Query("authentication_token") String authentication_token,
                                             @Query("category_name") String category_name);


    //delete_question
    @POST("delete_post")
    @Headers("Accept: application/json")
    Call<CommonResponse> delete_question(@Query("authentication_token") String authentication_token,
                                         @Query("post_id") String post_id,
                                         @Query("question_id") String question_id,
                                         @Query("delete_question") Boolean delete_question);

    //delete_notification
    @POST("delete_notification")
    @Headers("Accept: application/json")
    Call<CommonResponse> delete_notification(@Query("authentication_token") String authentication_token,
                                             @Query("notification_id") String notification_id);


    //send_verification
    @POST("send_confirmation")
    @Headers("Accept: application/json")
    Call<CommonResponse> send_verification(@QueryMap HashMap<String, String> map);


    //send_verification_code
    @POST("send_token")
    @Headers("Accept: application/json")
    Call<CommonResponse> send_verification_code(@QueryMap HashMap<String, String> map);

    //verify_confirmation
    @POST("verify_confirmation")
    @Headers("Accept: application/json")
    Call<CommonResponse> verify_confirmation(@QueryMap HashMap<String, String> map);


    //send_email_mobile_token
    @POST("send_email_mobile_token")
    @Headers("Accept: application/json")
    Call<CommonResponse> send_email_mobile_token(@Query("authentication_token") String authentication_token,
                                                 @QueryMap HashMap<String, String> map);

    //update_email_or_mobile
    @POST("update_email_or_mobile")
    @Headers("Accept: application/json")
    Call<CommonResponse> update_email_or_mobile(@Query("authentication_token") String authentication_token,
                                                @QueryMap HashMap<String, String> map);


    //update_read_notification
    @POST("update_read_notifications")
    @Headers("Accept: application/json")
    Call<CommonResponse> update_read_notifications(@Query("authentication_token") String authentication_token,
                                                   @QueryMap HashMap<String, String> map);


    //unreadNotification
    @POST("unread_notification_available")
    @Headers("Accept: application/json")
    Call<UnreadNotificationResponse> unReadNotification(@Query("authentication_token") String authentication_token,
                                                        @QueryMap HashMap<String, String> map);


    //edit_question
    @Multipart
    @POST("edit_question")
    @Headers("Accept: application/json")
    Call<GetPostUploadResponse> editanswer(@Part List<MultipartBody.Part>  filelist,
                                           @Query("authentication_token") String authentication_token,
                                           @Query("question_id") String question_id,
                                           @Query("question") String question,
                                           @Query("category_id") String category_id,
                                           @Query("keywords") String keywords,
                                           @Query("external_link") String external_link,
                                           @Query("suggested_questions") String suggested_questions,
                                           @Query("is_locked") String is_locked);


    //edit_question without uploading a file
    @POST("edit_question")
    @Headers("Accept: application/json")
    Call<GetPostUploadResponse> editanswerwithoutvideo(@Query("authentication_token") String authentication_token,
                                                       @Query("question_id") String question_id,
                                                       @Query("question") String question,
                                                       @Query("category_id") String category_id,
                                                       @Query("keywords") String keywords,
                                                       @Query("external_link") String external_link,
                                                       @Query("suggested_questions") String suggested_questions,
                                                       @Query("is_locked") String is_locked);


    //update_favorite_topics_list
    @POST("update_favorite_topics_list")
    @Headers("Accept: application/json")
    Call<CommonResponse> update_favorite_topics_list(@Query("authentication_token") String authentication_token,
                                                     @QueryMap HashMap<String, String> map);

    //update_favorite_users_list
    @POST("update_favorite_users_list")
    @Headers("Accept: application/json")
    Call<FavoriteProfileResponse> update_favorite_users_list(@Query("authentication_token") String authentication_token,
                                                             @QueryMap HashMap<String, String> map);

    //favorite_user
    @POST("favorite_user")
    @Headers("Accept: application/json")
    Call<FavoriteProfileResponse> favorite_user(@Query("authentication_token") String authentication_token,
                                                @QueryMap HashMap<String, String> map);


    //unfavorite_user
    @POST("unfavorite_user")
    @Headers("Accept: application/json")
    Call<FavoriteProfileResponse> unfavorite_user(@Query("authentication_token") String authentication_token,
                                                  @QueryMap HashMap<String, String> map);


    //favorite_users_list
    @POST("favorite_users_list")
    Call<FavoriteProfileResponse> favorite_users_list(@Query("authentication_token") String authentication_token,
                                                      @Query("page") String page);


    // fetch model for questio answer push notificiation
    @POST("question_answered_push_notifications")
    @Headers("Accept: application/json")
    Call<QuestionAnswerPushNotificationResponse> question_answered_push_notifications(
            @Query("authentication_token") String authentication_token,
            @QueryMap HashMap<String, String> map
    );


    /**
     * Accepts any Map, not only a HashMap, as userFeed, homeTopicsFollow and discovery also do, so
     * callers may pass an ordered or immutable map. Its entries are appended as query parameters
     * in the map's iteration order. The reply is parsed into HomeTopicsUnFollowMain, not the
     * HomeTopicsMain that homeTopics uses.
     */
    @POST("topics_feed")
    @Headers("Accept: application/json")
    Call<HomeTopicsUnFollowMain> topics_feed(@Query("authentication_token") String authentication_token,
                                             @QueryMap Map<String, String> map);


    // search_youasked_notification
    @POST("search_you_asked_notifications")
    @Headers("Accept: application/json")
    Call<SearchYouAskedNotificationResponse> search_youasked_notification(@Query("authentication_token") String authentication_token,
                                                                          @QueryMap HashMap<String, String> map);


    /**
     * Returns the same GetPlan model as get_plan, so one model reads both replies. Unlike
     * get_plan, it also sends the map's entries as query parameters.
     */
    @POST("get_subscribed")
    @Headers("Accept: application/json")
    Call<GetPlan> get_subscribed(@Query("authentication_token") String authentication_token,
                                 @QueryMap HashMap<String, String> map);


    // update_primary_category Check
    @POST("update_primary_category")
    @Headers("Accept: application/json")
    Call<CommonResponse> update_primary_category(@Query("authentication_token") String authentication_token,
                                                 @QueryMap HashMap<String, String> map);


    // update_unread_questions_count Check
    @POST("update_unread_questions_count")
    @Headers("Accept: application/json")
    Call<UpdateUnreadQuestionResponse> update_unread_questions_count(@Query("authentication_token") String authentication_token,
                                                                     @QueryMap HashMap<String, String> map);


    // change_public_account_flag
    @POST("change_public_account_flag")
    @Headers("Accept: application/json")
    Call<CommonResponse> flag_account_pub_private(@QueryMap HashMap<String, String> map);


    // change_notification_flag_specific_user
    @POST("change_notification_flag_specific_user")
    @Headers("Accept: application/json")
    Call<CommonResponse> flag_specific_user(@QueryMap HashMap<String, String> map);



    // block/unblock user
    @POST("block_user")
    @Headers("Accept: application/json")
    Call<CommonResponse> setBlockUnBlock(@Query("authentication_token") String authentication_token,
                                         @QueryMap HashMap<String, String> map);


    //report
    @POST("report_functionality")
    @Headers("Accept: application/json")
    Call<CommonResponse> report_functionality(@Query("authentication_token") String authentication_token,
                                              @QueryMap HashMap<String, String> map);


    // increment API CAll
    @POST("increment_view_count")
    @Headers("Accept: application/json")
    Call<IncrementAPIResponse> increment_view_count(@Query("authentication_token") String authentication_token,
                                                    @QueryMap HashMap<String, String> map);

}
