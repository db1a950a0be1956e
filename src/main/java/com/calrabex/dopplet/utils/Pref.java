/*
 * Wraps two private SharedPreferences files in static getters and setters: a general one and an
 * intro one. It also runs three Retrofit calls whose results update stored flags and static views
 * of the home and profile screens. Each accessor opens its file into a static field, does one read
 * or one committed write, then sets the field back to null, so the fields hold a value only within
 * a single call. The network methods read the stored auth_token, falling back to "0", and enqueue
 * their request. Their callbacks write results back through setValueboolean or straight onto views
 * held in static fields of HomeActivity, HomeFeedFragment and ProfileFragmentnew, any of which may
 * be null.
 */
package com.calrabex.dopplet.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.View;

import com.calrabex.dopplet.API.ApiClient;
import com.calrabex.dopplet.activity.HomeActivity;
import com.calrabex.dopplet.fragment.HomeFeedFragment;
import com.calrabex.dopplet.fragment.ProfileFragmentnew;
import com.calrabex.dopplet.model.UnanswerCount;
import com.calrabex.dopplet.responseModel.UnreadNotificationResponse;
import com.calrabex.dopplet.responseModel.UpdateCoachmarkResponse;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Pref {
    // Pref
    private static SharedPreferences sharedPreferences;
    /**
     * Kept in a file apart from the general one, so setClear leaves values stored through
     * setIntroValue in place.
     */
    private static SharedPreferences sharedPreferencesIntro;

    /**
     * Loads the general file into the static field; every general accessor calls this first
     * because the previous accessor left the field null.
     */
    public static void openPref(Context context) {
        String PRE_NAME = "ProjectName";
        sharedPreferences = context.getSharedPreferences(PRE_NAME,
                Context.MODE_PRIVATE);
    }

    // Intro page
    public static void openIntroPref(Context context) {
        String PRE_NAME = "Dopple_Intro";
        sharedPreferencesIntro = context.getSharedPreferences(PRE_NAME,
                Context.MODE_PRIVATE);
    }

    // get stored intro value
    public static String getIntroValue(Context context, String key,
                                       String DefaultValue) {
        // Reopened on each call since the field is cleared right after use; a key that was never
        // stored returns DefaultValue.
        openIntroPref(context);
        String Value = sharedPreferencesIntro.getString(key, DefaultValue);
        sharedPreferencesIntro = null;
        return Value;
    }

    // Intro page

    public static void setIntroValue(Context context, String key,
                                     String DefaultValue) {
        openIntroPref(context);
        SharedPreferences.Editor editor = sharedPreferencesIntro.edit();
        editor.putString(key, DefaultValue);
        // commit writes synchronously, so a getIntroValue called right after this returns the new
        // value.
        editor.commit();
        sharedPreferencesIntro = null;
    }

    // get stored string value
    public static String getValue(Context context, String key,
                                  String DefaultValue) {
        openPref(context);
        String Value = sharedPreferences.getString(key, DefaultValue);
        sharedPreferences = null;
        return Value;
    }


    /**
     * Stores counter under "countertab", reads it back, and hides the home notification badge only
     * when the stored value is exactly "0"; any other value, such as "3", leaves the badge's
     * visibility as it was.
     */
    public static void setCounterTab(Context context, String counter) {
        openPref(context);

        setValue(context, "countertab", counter);

        String countertab = getValue(context, "countertab", "0");


        if (!TextUtils.isEmpty(countertab) && countertab.length() > 0) {
            if (countertab.equals("0")) {
                if (HomeActivity.textViewNotificationCount != null) {
                    HomeActivity.textViewNotificationCount.setVisibility(View.GONE);

                }
            }
        }
    }

    public static void setValue(Context context, String key, String Value) {
        openPref(context);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(key, Value);

        // Synchronous write, so the read-back in setCounterTab that follows setValue sees the
        // value just stored.
        editor.commit();
        sharedPreferences = null;

    }


    // get stored boolean value
    public static boolean getValueboolean(Context context, String key,
                                          boolean DefaultValue) {
        openPref(context);
        boolean Value = sharedPreferences.getBoolean(key, DefaultValue);
        sharedPreferences = null;
        return Value;
    }

    public static void setValueboolean(Context context, String key,
                                       boolean Value) {
        openPref(context);
        try {
            // If opening still left the field null, the branch below only reopens the file and the
            // value is not written.
            if (sharedPreferences!=null) {
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putBoolean(key, Value);
                editor.commit();
                sharedPreferences = null;
            }else {
                openPref(context);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }



    public static void setClear(Context context) {
        openPref(context);
        // Removes every key in the general file, including auth_token and user_id, so later reads
        // fall back to their defaults, such as "0" for the token.
        sharedPreferences.edit().clear().commit();
        sharedPreferences = null;
    }


    //hit api getcounter
    public static void  setCounter(final Context context){
        // Sends "0" as the token when none has been stored.
        String authToken = getValue(
                context, "auth_token", "0");
        // The callback runs after the request finishes; both outcomes stop a running profile
        // pull-to-refresh spinner.
        ApiClient.getClient().getUnasnwercounter(authToken).enqueue(new Callback<UnanswerCount>() {
            @Override
            public void onResponse(Call<UnanswerCount> call, Response<UnanswerCount> response) {

                try {
                    LogM.e("getCounter", String.valueOf(response.body() == null ? null : response.body().getMessage()));

                    try {
                        if (ProfileFragmentnew.swipeContainer != null && ProfileFragmentnew.swipeContainer.isRefreshing()) {
                            ProfileFragmentnew.swipeContainer.setRefreshing(false);
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                    // Example: a count of 5 shows the badge with the text "5", while 0 or a
                    // negative count hides it. A null body or a non-numeric count throws inside
                    // the try, is printed, and leaves the badge unchanged.
                    if (!TextUtils.isEmpty(String.valueOf(response.body().getData().getUnanswered_questions_count()))) {
                        String counter = String.valueOf(response.body().getData().getUnanswered_questions_count());

                        // The badge is only touched if HomeActivity has set its static view.
                        if (HomeActivity.textViewNotificationCount != null) {
                            if (Integer.parseInt(counter) > 0) {
                                HomeActivity.textViewNotificationCount.setVisibility(View.VISIBLE);
                                HomeActivity.textViewNotificationCount.setText(counter);
                            } else {
                                HomeActivity.textViewNotificationCount.setVisibility(View.GONE);
                            }
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(Call<UnanswerCount> call, Throwable t) {
                // On a network failure the badge is left as it was; only the refresh spinner is
                // stopped.
                try {
                    if (ProfileFragmentnew.swipeContainer != null && ProfileFragmentnew.swipeContainer.isRefreshing()) {
                        ProfileFragmentnew.swipeContainer.setRefreshing(false);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });



    }

    // notify flag
    public static void notifyFlagAPI(final Context context, final String user_id) {
                String authToken = Pref.getValue(
                        context, "auth_token", "0");

                final HashMap<String, String> params = new HashMap<>();
                // Asking about the stored user's own id sends an empty user_id, otherwise the
                // given id is sent; a null user_id throws NullPointerException here, before any
                // request is made.
                if (user_id.equals(Pref.getValue(context, "user_id", ""))){
                    params.put("user_id","");
                }else {
                    params.put("user_id", user_id);
                }


                LogM.v("user_id Pref:"+ user_id);

                ApiClient.getClient().unReadNotification(authToken, params).enqueue(new Callback<UnreadNotificationResponse>() {
                    @Override
                    public void onResponse(Call<UnreadNotificationResponse> call, Response<UnreadNotificationResponse> response) {

                        LogM.v("response noti:"+String.valueOf(response.body()));

                        try {
                            if (ProfileFragmentnew.swipeContainer != null && ProfileFragmentnew.swipeContainer.isRefreshing()) {
                                ProfileFragmentnew.swipeContainer.setRefreshing(false);
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }

                        try {
                            // A null body throws here and is caught below, so neither the tab
                            // indicator nor the notification flag changes.
                            boolean isUnreadAnswerAvailable = response.body().getData().isIs_unread_answer();
                            if (ProfileFragmentnew.tabLayoutProfile == null) {
                                // No profile has been shown yet, so there is no tab to mark.
                            } else if (isUnreadAnswerAvailable) {
                                // The tab at index 3 of the profile tab layout gets an empty
                                // indicator text when an unread answer exists and has its
                                // indicator hidden otherwise.
                                ProfileFragmentnew.tabLayoutProfile.getIndicatorTabAt(3).setIndicatorText("");
                            } else {
                                ProfileFragmentnew.tabLayoutProfile.getIndicatorTabAt(3).setIndicatorVisible(false);
                            }
                            boolean isUnreadNotifyAvailable = response.body().getData().isIs_unread_notifications();
                            if (isUnreadNotifyAvailable) {
                                // The flag is stored before the view is touched, so it persists
                                // even if HomeFeedFragment.imageViewNotification is null and the
                                // next line throws.
                                setValueboolean(context, "notification_flag", true);
                                HomeFeedFragment.imageViewNotification.setVisibility(View.VISIBLE);
                            } else {
                                setValueboolean(context, "notification_flag", false);
                                HomeFeedFragment.imageViewNotification.setVisibility(View.GONE);
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onFailure(Call<UnreadNotificationResponse> call, Throwable t) {
                        try {
                            if (ProfileFragmentnew.swipeContainer != null && ProfileFragmentnew.swipeContainer.isRefreshing()) {
                                ProfileFragmentnew.swipeContainer.setRefreshing(false);
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                });
    }




    //update coachmark status
    public static void updateUserMetaDataAPI(final Context context, final String type) {
                String authToken = Pref.getValue(
                        context, "auth_token", "0");

                final HashMap<String, String> params = new HashMap<>();
                // type selects which single flag the response will set, per the branches in
                // onResponse.
                params.put("type", type);


                LogM.v("type Pref:"+ type);

                ApiClient.getClient().update_user_meta_data(authToken, params).enqueue(new Callback<UpdateCoachmarkResponse>() {
                    @Override
                    public void onResponse(Call<UpdateCoachmarkResponse> call, Response<UpdateCoachmarkResponse> response) {
                        LogM.v("response noti:"+String.valueOf(response));

                        // Error responses store nothing, and onFailure does nothing, so stored
                        // flags keep their earlier values in both cases.
                        if (response.isSuccessful()){
                            try {
                                // Each type from "0" to "8" maps to one boolean key, e.g. "2"
                                // stores the response's feed value under "feed"; any other type
                                // stores nothing.
                                if (type.equals("0")){
                                    Pref.setValueboolean(context,"fav_profile",response.body().getData().isFav_profile());
                                }else if (type.equals("1")){
                                    Pref.setValueboolean(context,"fav_topic",response.body().getData().isFav_topic());
                                }else if (type.equals("2")){
                                    Pref.setValueboolean(context,"feed",response.body().getData().isFeed());
                                }else if (type.equals("3")){
                                    Pref.setValueboolean(context,"personal_profile",response.body().getData().isPersonal_profile());
                                }else if (type.equals("4")){
                                    Pref.setValueboolean(context,"multiple_fav",response.body().getData().isMultiple_fav());
                                }else if (type.equals("5")){
                                    Pref.setValueboolean(context,"first_notification",response.body().getData().isFirst_notification());
                                }else if (type.equals("6")){
                                    Pref.setValueboolean(context,"help_center",response.body().getData().isHelp_center());
                                }else if (type.equals("7")){
                                    Pref.setValueboolean(context,"edit_button",response.body().getData().isEdit_button());
                                }else if (type.equals("8")){
                                    Pref.setValueboolean(context,"delete_merge",response.body().getData().isDelete_merge());
                                }
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<UpdateCoachmarkResponse> call, Throwable t) {

                    }
                });
    }

}
