/*
 * Holds string constants used as analytics bundle keys and property names, plus two helpers that
 * pass calls on to the FirebaseAnalytics instance stored on MyApplication. Both helpers cast the
 * context's application context to MyApplication and catch any exception, so a wrong application
 * type or a missing instance only prints a stack trace and never reaches the caller. Every event
 * is logged under the SELECT_CONTENT event name, so only the bundle keys tell one event from
 * another.
 */
package com.calrabex.dopplet.fcm;

import android.content.Context;
import android.os.Bundle;

import com.calrabex.dopplet.MyApplication;
import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * The fields are public static but not final, so any code can reassign them at runtime.
 */
public class FirebaseAnalyticsConst {

    public static String FA_SIGNUP_NEW = "SignUpBy";

    public static String FA_SIGNUP_NEW_BY_NORMAL = "SignUpNormalUser";
    public static String FA_SIGNUP_NEW_BY_ASKER = "Asker";
    public static String FA_SIGNUP_NEW_BY_CREATOR = "Creator";
    public static String FA_SIGNUP_NEW_BY_FREE = "Free";
    public static String FA_SIGNUP_NEW_BY_GOOGLE = "google";
    public static String FA_SIGNUP_NEW_BY_TWITTER = "twitter";
    public static String FA_SIGNUP_NEW_BY_FACEBOOK = "facebook";

    public static String FA_LOGIN ="FA_LOGIN";

    public static String FA_USER_ID ="FA_USER_ID";
    public static String FA_USER_NAME ="FA_USER_NAME";

    public static String FA_UPGRADE_AC_BY = "UpgradeAccountBy";
    public static String FA_UPGRADE_AC_BY_CREATOR = "CreatorUser";
    public static String FA_UPGRADE_AC_BY_ASKER = "AskerUser";
    public static String FA_UPGRADE_AC_BY_FREE = "FreeUser";

    public static String FA_NETWORK_TYPE ="NetworkType";
    public static String FA_NETWORK_BY_WIFI ="ConnectUsingWifi";
    public static String FA_NETWORK_BY_INTERNET ="ConnectUsingInterner";

    public static String FA_UPLOAD_ANS_VIDEO ="UploadAnswerVideo";

    public static String FA_UPLOAD_NEW_VIDEO ="UploadNewVideo";

    public static String FA_UPLOAD_EDIT_VIDEO ="UploadEditVideo";
    public static String FA_UPLOAD_DELETE ="DeleteVideo";


    public static String FA_ANSWER_SHOW ="FA_ANSWER_SHOW";
    /**
     * followingAdapter uses this as the bundle key for the current user's stored email.
     */
    public static String FA_PROFILE_FOLLOW ="Profilesfollow";
    public static String FA_PROFILE_FAVRITED ="ProfilesFavorite";

    /**
     * followingAdapter uses this both as the bundle key for the 1 or 0 follow flag and as the user
     * property name.
     */
    public static String FA_FOLLOW ="FA_FOLLOW";
    public static String FA_FOLLOWING ="FA_FOLLOWING";
    public static String FA_NUMBER_OF_PROFILE_FOLLOW ="NumberofProfilfollow";
    public static String FA_NUMBER_OF_PROFILE_UNFOLLOW ="NumberofProfilUnfollow";

    public static String FA_PROFILE_BY_FAVRITED ="NumberofProfilesFavorited";
    public static String FA_PROFILE_BY_UNFAVRITED ="NumberofProfilesUnfavorited";

    public static String FA_ANSWER_VIDEO ="AnswerVideos";

    public static String FA_ANSWER_FAVRITED ="AnswersFavorite";

    public static String FA_NUMBER_OF_ANS_FAV ="NumberofAnswersfavorite";
    public static String FA_NUMBER_OF_ANS_UNFAV ="NumberofAnswersunfavorite";

    public static String FA_PROFILE_NOTIFICATION ="ProfilesFav_Notify";
    public static String FA_PROFILE_NOTIFICATION_ON ="Profile_Notify_ON";
    public static String FA_PROFILE_NOTIFICATION_OFF ="Profile_Notify_OFF";

    public static String FA_WEBVIEW="FA_WEBVIEW";

    public static String FA_SEARCHITEM="FA_SEARCHITEM";

   /**
    * Logs the caller's bundle under FirebaseAnalytics.Event.SELECT_CONTENT.
    */
   public static void setFirebaseLogEvent(Context context, Bundle bundle) {
       try {
       FirebaseAnalytics mFirebaseAnalytics;
       // The cast throws ClassCastException when the application is not MyApplication, and a null
       // field gives a NullPointerException; the catch below handles both.
       mFirebaseAnalytics = ((MyApplication)context.getApplicationContext()).mFirebaseAnalytics;
       mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
   } catch (Exception e){
       e.printStackTrace();
   }
    }

    /**
     * Sets one user property on the shared instance; failures are handled in the same way as in
     * setFirebaseLogEvent.
     */
    public static void setFirebaseUserProperty(Context context, String name,String value) {
        try {
            FirebaseAnalytics mFirebaseAnalytics;
            mFirebaseAnalytics = ((MyApplication)context.getApplicationContext()).mFirebaseAnalytics;
            mFirebaseAnalytics.setUserProperty(name, value);
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    public static String base64String="YOUR_BASE64_ENCODED_PUBLIC_KEY";

}
