/*
 * Signs a user in either with email and password or through a social provider, then saves the
 * returned account in preferences and opens the next screen. Taps on the form go to loginForm,
 * which validates both fields, checks connectivity and calls callLoginAPI. Social buttons call the
 * parent's sign-in methods, whose result comes back through onSocialMediaCallBack and on to
 * callSocialLoginAPI. Both request methods build a string map with device token, device type,
 * tester flag and app version, and post it with Retrofit. On a valid response they copy the
 * account fields into Pref and start HomeActivity, or WebViewTermsActivity for a social login
 * whose profile is not finished.
 */
package com.calrabex.dopplet.activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.calrabex.dopplet.API.ApiClient;
import com.calrabex.dopplet.R;
import com.calrabex.dopplet.fcm.FirebaseAnalyticsConst;
import com.calrabex.dopplet.responseModel.GetLoginResponse;
import com.calrabex.dopplet.utils.AlertUtils;
import com.calrabex.dopplet.utils.InternetUtils;
import com.calrabex.dopplet.utils.LogM;
import com.calrabex.dopplet.utils.Pref;
import com.calrabex.dopplet.utils.PrefKey;
import com.calrabex.dopplet.utils.ValidationManager;
import com.google.firebase.iid.FirebaseInstanceId;
import com.testfairy.TestFairy;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Registers itself both as the click listener for every control and as the parent's social-login
 * listener. It relies on hostActivity, progressUtils, mFirebaseAnalytics, isValidResp and
 * requestFocus, which it takes from its parent.
 */
public class LoginActivity extends SocialMediaLoginActivity implements View.OnClickListener, SocialMediaLoginActivity.OnSocialMediaListener {

    TextInputLayout tilEmail, tilPassword;
    EditText edtPassword, edtEmail;
    TextView txtForgotPassword, txtSignUp;
    Button btnSignIn;
    private ImageView ivFacebookSignIn, ivGoogleSignIn, ivTwitterSignIn;
    private static final String TAG = "TAG";

    /**
     * Starts as an empty object so emailDialog can write an email into it before any social
     * callback. onSocialMediaCallBack replaces it with the provider's details, and
     * callSocialLoginAPI reads every request field from it.
     */
    SocialMediaLoginActivity.UserDetails userDetails = new SocialMediaLoginActivity.UserDetails();
    /**
     * Sent as the text "true" or "false" under is_tester in both requests; the only value this
     * class ever assigns is "false".
     */
    private String is_tester = "false";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        initViews();

        // Reset on every creation, so a recreated activity always reports "false".
        is_tester = "false";

        // Registering before any click handler ensures a social sign-in started from the icons
        // reports back to onSocialMediaCallBack.
        setOnSocialMediaListner(this);
        btnSignIn.setOnClickListener(this);
        txtSignUp.setOnClickListener(this);
        txtForgotPassword.setOnClickListener(this);
        ivFacebookSignIn.setOnClickListener(this);
        ivGoogleSignIn.setOnClickListener(this);
        ivTwitterSignIn.setOnClickListener(this);
    }

    /**
     * Must run after setContentView, because findViewById only finds views in the inflated layout;
     * called earlier, every field here would be null and the listener setup in onCreate would
     * fail.
     */
    void initViews() {

        tilEmail = (TextInputLayout) findViewById(R.id.til_login_email);
        tilPassword = (TextInputLayout) findViewById(R.id.til_login_password);
        edtPassword = (EditText) findViewById(R.id.edt_login_password);
        edtEmail = (EditText) findViewById(R.id.edt_login_email);
        txtForgotPassword = (TextView) findViewById(R.id.txt_login_forgetpw);
        txtSignUp = (TextView) findViewById(R.id.txt_login_signup);
        btnSignIn = (Button) findViewById(R.id.btn_login_signin);
        ivFacebookSignIn = (ImageView) findViewById(R.id.img_login_fb);
        ivGoogleSignIn = (ImageView) findViewById(R.id.img_login_google);
        ivTwitterSignIn = (ImageView) findViewById(R.id.img_login_twitter);
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's id; an id not listed here does nothing.
        switch (v.getId()) {
            case R.id.btn_login_signin:
                loginForm();
                break;

            case R.id.txt_login_signup:
                startActivity(new Intent(hostActivity, SignupActivity.class));
                // Finishing removes the login screen, so pressing back on sign-up does not return
                // here. Forgot password does not finish, so back from that screen lands on this
                // form again.
                finish();
                break;

            case R.id.img_login_fb:
                facebookSignIn();
                break;
            case R.id.img_login_google:
                googleSignIn();
                break;
            case R.id.img_login_twitter:
                twitterSignIn();
                break;

            case R.id.txt_login_forgetpw:
                startActivity(new Intent(hostActivity, ForgotPasswordActivity.class));
                break;
        }
    }

    /**
     * Stops at the first failing check, so when the email is invalid the password is not checked
     * and only the email error shows. The connectivity helper shows its own alert when offline,
     * and no request is sent.
     */
    private void loginForm() {

        if (!validateEmail()) {
            return;
        }

        if (!validatePassword()) {
            return;
        }

        if (InternetUtils.checkAndShowAlert(hostActivity)) {
            callLoginAPI();
        }
    }

    /**
     * Uses two stages: an empty field gets err_msg_email, and a filled but malformed one gets
     * err_msg_valid_email. Each failure moves focus to the field. Success calls
     * setErrorEnabled(false), which clears any earlier message.
     */
    private boolean validateEmail() {
        if (!ValidationManager.isEditTextValid(edtEmail)) {
            tilEmail.setError(getString(R.string.err_msg_email));
            requestFocus(edtEmail);
            return false;
        } else if (!ValidationManager.isValidEmail(edtEmail)) {
            tilEmail.setError(getString(R.string.err_msg_valid_email));
            requestFocus(edtEmail);
            return false;
        } else {
            tilEmail.setErrorEnabled(false);
        }

        return true;
    }


    /**
     * Applies only the isEditTextValid check; there is no format rule for the password.
     */
    private boolean validatePassword() {
        if (!ValidationManager.isEditTextValid(edtPassword)) {
            tilPassword.setError(getString(R.string.err_msg_password));
            requestFocus(edtPassword);
            return false;
        } else {
            tilPassword.setErrorEnabled(false);
        }

        return true;
    }

    public void callLoginAPI() {

        // The dialog opened here is dismissed in both onResponse and onFailure, so every finished
        // call closes it.
        progressUtils.showProgressDialog("Please wait...");

        HashMap<String, String> map = new HashMap<>();
        // Both values are sent exactly as typed, without trimming.
        map.put("email", edtEmail.getText().toString());
        map.put("password", edtPassword.getText().toString());

        // If fetching the token throws, device_token is left out of the map entirely. If getToken
        // returns null, the key is sent with a null value.
        try {
            String deviceToken = FirebaseInstanceId.getInstance().getToken();
            LogM.v("deviceToken:" + deviceToken);
            map.put("device_token", deviceToken);
        } catch (Exception e) {
            e.printStackTrace();
        }

        map.put("device_type", "Android");


        map.put("is_tester", is_tester);
        try {
            // Sends this app's own versionName; if the package lookup fails, current_app_version
            // is simply omitted.
            map.put("current_app_version", (hostActivity.getPackageManager().getPackageInfo(hostActivity.getPackageName(), 0).versionName));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }


        // enqueue runs the request asynchronously, and Retrofit on Android delivers these
        // callbacks on the main thread, so the views and dialogs below can be touched directly.
        ApiClient.getClient().login(map).enqueue(new Callback<GetLoginResponse>() {
            @Override
            public void onResponse(Call<GetLoginResponse> call, Response<GetLoginResponse> response) {
                progressUtils.dismissProgressDialog();
                // When isValidResp rejects the response, nothing is stored and the user stays on
                // this screen.
                if (isValidResp(response, true)) {

                    // Every account field from the response data overwrites the value left by any
                    // earlier session under the same key.
                    Pref.setValue(hostActivity, "auth_token", response.body().getData().getAuth_token());
                    Pref.setValue(hostActivity, "user_id", response.body().getData().getUser_id());
                    Pref.setValue(hostActivity, "full_name", response.body().getData().getFull_name());
                    Pref.setValue(hostActivity, "username", response.body().getData().getUsername());
                    Pref.setValue(hostActivity, "email", response.body().getData().getEmail());
                    Pref.setValue(hostActivity, "device_type", response.body().getData().getDevice_type());
                    Pref.setValue(hostActivity, "device_token", response.body().getData().getDevice_token());
                    Pref.setValue(hostActivity, "mobile_number", response.body().getData().getMobile_number());
                    Pref.setValue(hostActivity, "deep_link", response.body().getData().getDeepLink());
                    // A password login always marks the profile as updated, unlike the social
                    // path, which takes this flag from the server.
                    Pref.setValue(hostActivity, PrefKey.ISPROFILE_UPDATED, "1");
                    Pref.setValue(hostActivity, "following_count", response.body().getData().getFollowing_count());
                    Pref.setValue(hostActivity, "help_user_id", response.body().getData().getHelp_user_id());
                    // Stores the negation of the server flag; for example, a server value of true
                    // is saved as false under is_public.
                    Pref.setValueboolean(hostActivity, "is_public", !response.body().getData().isIs_public());
                    Pref.setValueboolean(hostActivity, "is_first", response.body().getData().isIs_first());
                    // Cleared to an empty string, so later reads do not see a provider kept from
                    // an earlier social session.
                    Pref.setValue(hostActivity, "provider", "");
                    Pref.setValueboolean(hostActivity, "fav_profile", response.body().getData().isFav_profile());
                    Pref.setValueboolean(hostActivity, "fav_topic", response.body().getData().isFav_topic());
                    Pref.setValueboolean(hostActivity, "feed", response.body().getData().isFeed());
                    Pref.setValueboolean(hostActivity, "personal_profile", response.body().getData().isPersonal_profile());
                    Pref.setValueboolean(hostActivity, "multiple_fav", response.body().getData().isMultiple_fav());
                    Pref.setValueboolean(hostActivity, "first_notification", response.body().getData().isFirst_notification());
                    Pref.setValueboolean(hostActivity, "help_center", response.body().getData().isHelp_center());
                    Pref.setValueboolean(hostActivity, "edit_button", response.body().getData().isEdit_button());
                    Pref.setValueboolean(hostActivity, "delete_merge", response.body().getData().isDelete_merge());
                    Pref.setValue(hostActivity, "help_email", response.body().getData().getHelp_email());

                    // These three flags are stored as true whatever the response says; the next
                    // log line only prints the server's can_create value.
                    Pref.setValueboolean(hostActivity, "can_view", true);
                    Pref.setValueboolean(hostActivity, "considered_daily", true);
                    Pref.setValueboolean(hostActivity, "can_create", true);


                    Log.v("can_create","--Login"+response.body().getData().isCan_create());


                    Pref.setValue(hostActivity, "subscribed_plan_id", response.body().getData().getSubscribed_plan_id());
                    Pref.setValue(hostActivity, "subscribed_plan_name", response.body().getData().getSubscribed_plan_name());

                    // Reads back the email just stored, so it must stay after the email write
                    // above.
                    TestFairy.setUserId(Pref.getValue(hostActivity, "email", ""));

                    // ISLOGIN is set only after all account fields are written, and isSocialLogin
                    // is set to false to mark this as a password session.
                    Pref.setValueboolean(hostActivity, PrefKey.ISLOGIN, true);
                    Pref.setValueboolean(hostActivity, "isSocialLogin", false);


                    //logEvent tracker
                    Bundle params = new Bundle();
                    // The event bundle carries the email, while setUserId below uses the stored
                    // username.
                    params.putString(FirebaseAnalyticsConst.FA_USER_ID, Pref.getValue(hostActivity, "email", ""));
                    mFirebaseAnalytics.setUserId(Pref.getValue(hostActivity, "username", ""));

                    mFirebaseAnalytics.setUserProperty(FirebaseAnalyticsConst.FA_SIGNUP_NEW, FirebaseAnalyticsConst.FA_SIGNUP_NEW_BY_NORMAL);
                    mFirebaseAnalytics.logEvent(FirebaseAnalyticsConst.FA_SIGNUP_NEW_BY_NORMAL, params);

                    mFirebaseAnalytics.logEvent("select_content", params);

                    // Wrapping the analytics calls means an exception here is only printed, and
                    // the navigation to HomeActivity below still happens.
                    try {
                        FirebaseAnalyticsConst.setFirebaseUserProperty(LoginActivity.this, FirebaseAnalyticsConst.FA_UPGRADE_AC_BY, FirebaseAnalyticsConst.FA_UPGRADE_AC_BY_FREE);

                        Bundle params1 = new Bundle();
                        params1.putString(FirebaseAnalyticsConst.FA_ANSWER_FAVRITED, Pref.getValue(LoginActivity.this, "email", ""));
                        FirebaseAnalyticsConst.setFirebaseLogEvent(LoginActivity.this, params1);


                        // Checks are made in order: can_ask sets the asker property, else
                        // can_create sets the creator property. Otherwise the event carries the
                        // asker keys while the user property is set to free.
                        if (response.body().getData().isCan_ask()) {
                            FirebaseAnalyticsConst.setFirebaseUserProperty(LoginActivity.this, FirebaseAnalyticsConst.FA_UPGRADE_AC_BY, FirebaseAnalyticsConst.FA_UPGRADE_AC_BY_ASKER);

                            Bundle params2 = new Bundle();
                            params2.putString(FirebaseAnalyticsConst.FA_UPGRADE_AC_BY, FirebaseAnalyticsConst.FA_UPGRADE_AC_BY_ASKER);
                            params2.putString(FirebaseAnalyticsConst.FA_UPGRADE_AC_BY_ASKER, response.body().getData().getEmail());
                            FirebaseAnalyticsConst.setFirebaseLogEvent(LoginActivity.this, params2);


                        } else if (response.body().getData().isCan_create()) {
                            Bundle params3 = new Bundle();
                            params3.putString(FirebaseAnalyticsConst.FA_UPGRADE_AC_BY, FirebaseAnalyticsConst.FA_UPGRADE_AC_BY_CREATOR);
                            params3.putString(FirebaseAnalyticsConst.FA_UPGRADE_AC_BY_CREATOR, response.body().getData().getEmail());
                            FirebaseAnalyticsConst.setFirebaseLogEvent(LoginActivity.this, params3);
                            FirebaseAnalyticsConst.setFirebaseUserProperty(LoginActivity.this, FirebaseAnalyticsConst.FA_UPGRADE_AC_BY, FirebaseAnalyticsConst.FA_UPGRADE_AC_BY_CREATOR);

                        } else {
                            Bundle params4 = new Bundle();
                            params4.putString(FirebaseAnalyticsConst.FA_UPGRADE_AC_BY, FirebaseAnalyticsConst.FA_UPGRADE_AC_BY_ASKER);
                            params4.putString(FirebaseAnalyticsConst.FA_UPGRADE_AC_BY_ASKER, response.body().getData().getEmail());
                            FirebaseAnalyticsConst.setFirebaseLogEvent(LoginActivity.this, params4);
                            FirebaseAnalyticsConst.setFirebaseUserProperty(LoginActivity.this, FirebaseAnalyticsConst.FA_UPGRADE_AC_BY, FirebaseAnalyticsConst.FA_UPGRADE_AC_BY_FREE);

                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                    // Writes the same flag as the earlier write, just before the user leaves for
                    // the home screen.
                    Pref.setValue(hostActivity, PrefKey.ISPROFILE_UPDATED, "1");
                    Intent loginIntent = new Intent(hostActivity, HomeActivity.class);
                    startActivity(loginIntent);
                    // Finishing removes login from the back stack, so back from HomeActivity does
                    // not return to the form.
                    finish();
                }
            }

            @Override
            public void onFailure(Call<GetLoginResponse> call, Throwable t) {
                // Covers network or conversion failures, where no response exists; the dialog is
                // closed before the generic error alert is shown.
                LogM.e("errrrrrr" + t.toString());
                progressUtils.dismissProgressDialog();
                AlertUtils.showSimpleAlert(hostActivity, true, "Error", getString(R.string.response_error));
            }
        });


    }

    @Override
    public void onSocialMediaCallBack(SocialMediaLoginActivity.UserDetails details) {
        userDetails = details;
        if (userDetails != null) {
            if (!TextUtils.isEmpty(userDetails.email) && userDetails.email.length() > 1) {
                if (InternetUtils.checkAndShowAlert(hostActivity)) {
                    callSocialLoginAPI();
                }
            } else {
                AlertUtils.showSimpleAlert(hostActivity, "", "Please log into your Facebook app with your email address (not your phone number) in order to use Facebook to log into Brightwell.");
            }
        }
    }

    /**
     * Builds a dialog that asks for an email, which cannot be dismissed by tapping outside it. A
     * valid entry is written into userDetails.email. The dialog closes and the social request runs
     * only when online; offline, the alert appears and the dialog stays open for another try.
     */
    private void emailDialog() {

        final Dialog dialog = new Dialog(hostActivity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_set_email);
        dialog.setCanceledOnTouchOutside(false);
        final EditText dialogEmailEditText = (EditText) dialog.findViewById(R.id.edt_dialog_signup_email);
        final TextInputLayout dialogEmailLayout = (TextInputLayout) dialog.findViewById(R.id.til_email);

        Button dialogButton = (Button) dialog.findViewById(R.id.btnNext);
        dialogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (getValidateEmail(dialogEmailLayout, dialogEmailEditText)) {
                    userDetails.email = dialogEmailEditText.getText().toString();

                    if (InternetUtils.checkAndShowAlert(hostActivity)) {
                        dialog.dismiss();
                        callSocialLoginAPI();
                    }
                }
            }
        });

        dialog.show();
    }


    /**
     * Applies the same two-stage check as validateEmail, but to whatever layout and field are
     * passed in, so the dialog can reuse it.
     */
    public boolean getValidateEmail(TextInputLayout emailLayout, EditText emailEditText) {
        if (!ValidationManager.isEditTextValid(emailEditText)) {
            emailLayout.setError(getString(R.string.err_msg_email));
            requestFocus(emailEditText);
            return false;
        } else if (!ValidationManager.isValidEmail(emailEditText)) {
            emailLayout.setError(getString(R.string.err_msg_valid_email));
            requestFocus(emailEditText);
            return false;
        } else {
            emailLayout.setErrorEnabled(false);
        }

        return true;
    }

    /**
     * All identity fields come from userDetails, so onSocialMediaCallBack or the email dialog must
     * have filled it first.
     */
    public void callSocialLoginAPI() {

        progressUtils.showProgressDialog("Please wait...");

        HashMap<String, String> map = new HashMap<>();
        map.put("email", userDetails.getEmail());
        map.put("username", userDetails.getUsername());
        map.put("full_name", userDetails.getFull_name());
        map.put("provider", userDetails.getProvider());
        map.put("uid", userDetails.getUid());
        try {
            map.put("device_token", FirebaseInstanceId.getInstance().getToken());
        } catch (Exception e) {
            e.printStackTrace();
        }
        map.put("device_type", "Android");
        map.put("is_tester", is_tester);
        try {
            map.put("current_app_version", (hostActivity.getPackageManager().getPackageInfo(hostActivity.getPackageName(), 0).versionName));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        ApiClient.getClient().socialLogin(map).enqueue(new Callback<GetLoginResponse>() {
            @Override
            public void onResponse(Call<GetLoginResponse> call, Response<GetLoginResponse> response) {
                progressUtils.dismissProgressDialog();
                if (isValidResp(response, true)) {

                    Pref.setValue(hostActivity, "auth_token", response.body().getData().getAuth_token());
                    Pref.setValue(hostActivity, "user_id", response.body().getData().getUser_id());
                    Pref.setValue(hostActivity, "full_name", response.body().getData().getFull_name());
                    Pref.setValue(hostActivity, "user_exist", response.body().getData().getUser_exist());
                    // When user_exist is "1", the username comes from the provider details instead
                    // of the server. The null check comes first so equals is never called on null.
                    if(response.body().getData().getUser_exist() != null && response.body().getData().getUser_exist().equals("1")){
                        Pref.setValue(hostActivity, "username", userDetails.getUsername());
                        LogM.e("username", "::" + userDetails.getUsername());
                    } else {
                        Pref.setValue(hostActivity, "username", response.body().getData().getUsername());
                    }
                    Pref.setValue(hostActivity, "email", response.body().getData().getEmail());
                    Pref.setValue(hostActivity, "device_type", response.body().getData().getDevice_type());
                    Pref.setValue(hostActivity, "device_token", response.body().getData().getDevice_token());
                    Pref.setValueboolean(hostActivity, "is_public", !response.body().getData().isIs_public());
                    Pref.setValue(hostActivity, "mobile_number", response.body().getData().getMobile_number());
                    // The profile flag here comes from the server's already-signed-up value, not a
                    // fixed "1"; the navigation check below depends on it.
                    Pref.setValue(hostActivity, "isProfileUpdated", response.body().getData().getAlready_sign_up());
                    Pref.setValue(hostActivity, "help_user_id", response.body().getData().getHelp_user_id());
                    Pref.setValueboolean(hostActivity, "is_first", response.body().getData().isIs_first());
                    Pref.setValue(hostActivity, "provider", response.body().getData().getProvider());

                    TestFairy.setUserId(Pref.getValue(hostActivity, "email", ""));

                    Pref.setValue(hostActivity, "deep_link", response.body().getData().getDeepLink());

                    Pref.setValue(hostActivity, "following_count", response.body().getData().getFollowing_count());
                    Pref.setValue(hostActivity, "following_count", response.body().getData().getFollowing_count());

                    Pref.setValueboolean(hostActivity, "fav_profile", response.body().getData().isFav_profile());
                    Pref.setValueboolean(hostActivity, "fav_topic", response.body().getData().isFav_topic());
                    Pref.setValueboolean(hostActivity, "feed", response.body().getData().isFeed());
                    Pref.setValueboolean(hostActivity, "personal_profile", response.body().getData().isPersonal_profile());
                    Pref.setValueboolean(hostActivity, "multiple_fav", response.body().getData().isMultiple_fav());
                    Pref.setValueboolean(hostActivity, "first_notification", response.body().getData().isFirst_notification());
                    Pref.setValueboolean(hostActivity, "help_center", response.body().getData().isHelp_center());
                    Pref.setValueboolean(hostActivity, "edit_button", response.body().getData().isEdit_button());
                    Pref.setValueboolean(hostActivity, "delete_merge", response.body().getData().isDelete_merge());

                    Pref.setValueboolean(hostActivity, "can_view", true);
                    Pref.setValueboolean(hostActivity, "considered_daily", true);
                    Pref.setValueboolean(hostActivity, "can_create", true);


                    Pref.setValue(hostActivity, "subscribed_plan_id", response.body().getData().getSubscribed_plan_id());
                    Pref.setValue(hostActivity, "subscribed_plan_name", response.body().getData().getSubscribed_plan_name());


                    Pref.setValueboolean(hostActivity, "isSocialLogin", true);
                    // Uses contains, so any stored value containing "1" counts, while an empty
                    // value sends the user to the terms screen. ISLOGIN is set only on the home
                    // branch, and both branches pass from as "1".
                    if (Pref.getValue(hostActivity, "isProfileUpdated", "").contains("1")) {
                        Pref.setValueboolean(hostActivity, PrefKey.ISLOGIN, true);
                        Pref.setValue(hostActivity, "isProfileUpdated", "1");
                        Intent homeIntent = new Intent(hostActivity, HomeActivity.class);
                        homeIntent.putExtra("from", "1");
                        startActivity(homeIntent);
                        finish();
                    } else {
                        Intent homeIntent = new Intent(hostActivity, WebViewTermsActivity.class);
                        homeIntent.putExtra("from", "1");
                        startActivity(homeIntent);
                        finish();
                    }
                }
            }

            @Override
            public void onFailure(Call<GetLoginResponse> call, Throwable t) {
                LogM.e("errrrrrr" + t.toString());
                progressUtils.dismissProgressDialog();
                AlertUtils.showSimpleAlert(hostActivity, true, "Error", getString(R.string.response_error));
            }
        });


    }

}
