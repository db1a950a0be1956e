/*
 * Runs the account sign-up screen. It checks the form fields in a fixed order, asks the server
 * whether the username is free when the username field loses focus or Enter is pressed, and after
 * a full pass requests email and phone verification, then hands the entered values to the
 * verification screen. The social sign-in buttons start the inherited provider flows. Their result
 * comes back through onSocialMediaCallBack, which posts the user details to the social login
 * endpoint, copies the returned profile and flags into Pref, logs analytics events and opens the
 * home or terms screen. The flags usernameEdited and usernameValid are shared by the text watcher,
 * the focus and key listeners, validateUsername and the asynchronous username check.
 */
package com.calrabex.dopplet.activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.calrabex.dopplet.R;
import com.calrabex.dopplet.API.ApiClient;
import com.calrabex.dopplet.fcm.FirebaseAnalyticsConst;
import com.calrabex.dopplet.responseModel.CommonResponse;
import com.calrabex.dopplet.responseModel.GetLoginResponse;
import com.calrabex.dopplet.utils.AlertUtils;
import com.calrabex.dopplet.utils.InternetUtils;
import com.calrabex.dopplet.utils.LogM;
import com.calrabex.dopplet.utils.PhoneNumberFormatter;
import com.calrabex.dopplet.utils.Pref;
import com.calrabex.dopplet.utils.PrefKey;
import com.calrabex.dopplet.utils.ValidationManager;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.iid.FirebaseInstanceId;
import com.testfairy.TestFairy;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Members used here but not declared, such as hostActivity, progressUtils, mFirebaseAnalytics,
 * requestFocus, isValidResp and the three sign-in methods, come from SocialMediaLoginActivity. The
 * class registers itself both as the click listener for every tappable view and as the receiver of
 * social login results.
 */
public class SignupActivity extends SocialMediaLoginActivity implements View.OnClickListener, SocialMediaLoginActivity.OnSocialMediaListener {

    /**
     * Each TextInputLayout shows the error for the EditText it wraps. The validate methods set the
     * message on failure and call setErrorEnabled(false) on success, so an earlier error
     * disappears once the field passes.
     */
    TextInputLayout emailLayout;
    TextInputLayout fullNameLayout;
    TextInputLayout usernameLayout;
    TextInputLayout passwordLayout;
    TextInputLayout phoneLayout;
    TextInputLayout confirmPasswordLayout;
    EditText emailInput;
    EditText passwordInput;
    EditText confirmPasswordInput;
    private ImageView ivFacebookSignIn;
    private  ImageView ivGoogleSignIn;
    private ImageView ivTwitterSignIn;
    EditText fullNameInput;
    EditText usernameInput;
    TextView loginText;
    TextView termsText;
    CheckBox termsCheckBox;
    Button signupButton;
    EditText phoneInput;

    EditText dialogUsernameInput;
    EditText dialogFullNameInput;
    TextInputLayout dialogFullNameLayout;
    TextInputLayout dialogUsernameLayout;
    Dialog usernameDialog;
    Button dialogNextButton;

    // Set when the username text changed since the last server check
    Boolean usernameEdited = false;
    // Result of the last username check
    Boolean usernameValid = true;

    /**
     * Every social callback replaces this value, even with null. callSocialLoginAPI reads the
     * provider email, username, name, provider and uid from it, so it must hold the latest
     * callback's user before that request is built.
     */
    SocialMediaLoginActivity.UserDetails socialUser = new SocialMediaLoginActivity.UserDetails();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be inflated before initViews, because every findViewById there looks up
        // views in it.
        setContentView(R.layout.activity_signup);

        initViews();

        // Registers this activity so that facebookSignIn, googleSignIn and twitterSignIn report
        // their result to onSocialMediaCallBack.
        setOnSocialMediaListner(this);

        /*Attach a PhoneNumberFormatter to the phone input*/
        PhoneNumberFormatter pnfHome = new PhoneNumberFormatter(phoneInput);
        // The formatter rewrites the typed number with formatting characters. sendEmailValidation
        // strips "(", ")", "-" and spaces again before sending, so the server gets digits only.
        phoneInput.addTextChangedListener(pnfHome);

        usernameInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The server check runs only when focus leaves the field, and only if the text
                // changed since the last check. Moving in and out without typing sends nothing.
                if (!hasFocus) {
                    if (usernameEdited) {
                        // Reset before calling validateUsername, which rejects when usernameValid
                        // is false. Without this reset, a name the server rejected once would keep
                        // failing locally and could never be sent for a new check.
                        usernameValid = true;
                        String username = usernameInput.getText().toString();
                        // An empty field skips both the local check and the request. Because of
                        // the short-circuit, no username error is shown on blur in that case.
                        if (!username.equals("") && validateUsername()) {
                            // The request goes out only when checkAndShowAlert returns true.
                            if (InternetUtils.checkAndShowAlert(hostActivity))
                                callvalidateUsername(username);
                        }
                    }
                    // Cleared even when no request was sent, so the next blur without new typing
                    // does not check again.
                    usernameEdited = false;
                }
            }
        });


        usernameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String usernameStr = usernameInput.getText().toString();
                // Spaces are removed as they are typed, and the cursor moves to the end. For
                // example "ab c" becomes "abc" with the cursor at 3. The setText call fires this
                // watcher again, but the new text has no space, so it stops after one nested pass.
                if (usernameStr.contains(" ")) {
                    usernameInput.setText(usernameStr.replace(" ", ""));
                    usernameInput.setSelection(usernameInput.getText().length());
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any change, including the space-stripping setText, marks the name as edited. It
                // also clears the tick or cross icon left by the last server check, so a stale
                // result is never shown next to new text.
                usernameEdited = true;
                usernameInput.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }
        });


        usernameInput.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key-down event is handled, so one Enter press runs the check once and
                // not again on key-up.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_ENTER:
                            // Same sequence as the focus listener: reset usernameValid, check the
                            // format locally, then ask the server if the field is non-empty and
                            // online.
                            if (usernameEdited) {
                                usernameValid = true;
                                String username = usernameInput.getText().toString();
                                if (!username.equals("") && validateUsername()) {
                                    if (InternetUtils.checkAndShowAlert(hostActivity))
                                        callvalidateUsername(username);
                                }
                            }
                            usernameEdited= false;
                            // Enter's key-down is consumed, so the EditText does not also act on
                            // it.
                            return true;
                        default:
                            break;
                    }
                }
                // Other keys and actions fall through to the field's default handling.
                return false;
            }
        });


    }

    /**
     * Binds every field, registers this activity as the click listener for the button, links,
     * checkbox and social icons, and sets the sign-up button's starting state from the checkbox.
     */
    void initViews() {
        emailLayout = (TextInputLayout) findViewById(R.id.til_signup_email);
        fullNameLayout = (TextInputLayout) findViewById(R.id.til_signup_fullname);
        usernameLayout = (TextInputLayout) findViewById(R.id.til_signup_username);
        passwordLayout = (TextInputLayout) findViewById(R.id.til_signup_password);
        phoneLayout = (TextInputLayout) findViewById(R.id.til_signup_phone);
        confirmPasswordLayout = (TextInputLayout) findViewById(R.id.til_signup_confirm_password);
        passwordInput = (EditText) findViewById(R.id.edt_signup_password);
        emailInput = (EditText) findViewById(R.id.edt_signup_email);
        fullNameInput = (EditText) findViewById(R.id.edt_signup_fullname);
        usernameInput = (EditText) findViewById(R.id.edt_signup_username);
        phoneInput = (EditText) findViewById(R.id.edt_signup_phone);
        confirmPasswordInput = (EditText) findViewById(R.id.edt_signup_confirm_password);
        loginText = (TextView) findViewById(R.id.txt_signup_login);
        termsText = (TextView) findViewById(R.id.txt_signup_terms);
        termsCheckBox = (CheckBox) findViewById(R.id.chkAndroid);
        signupButton = (Button) findViewById(R.id.btn_signup_signup);
        ivFacebookSignIn = (ImageView) findViewById(R.id.img_login_fb);
        ivGoogleSignIn = (ImageView) findViewById(R.id.img_login_google);
        ivTwitterSignIn = (ImageView) findViewById(R.id.img_login_twitter);


        signupButton.setOnClickListener(this);
        termsText.setOnClickListener(this);

        loginText.setOnClickListener(this);
        termsCheckBox.setOnClickListener(this);
        ivFacebookSignIn.setOnClickListener(this);
        ivGoogleSignIn.setOnClickListener(this);
        ivTwitterSignIn.setOnClickListener(this);


        // The sign-up button is enabled only while the terms box is checked. When disabled it is
        // drawn at half opacity. onClick reapplies the same rule on each toggle.
        if (termsCheckBox.isChecked()) {
            signupButton.setEnabled(true);
            signupButton.setAlpha(1);
        } else {
            signupButton.setEnabled(false);
            signupButton.setAlpha((float) 0.5);
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's id. A view registered here but without a case does
        // nothing.
        switch (v.getId()) {
            case R.id.btn_signup_signup:
                // The form is submitted only from here, after the full validation chain in
                // signupForm.
                signupForm();
                break;
            case R.id.chkAndroid:
                if (termsCheckBox.isChecked()) {
                    signupButton.setEnabled(true);
                    signupButton.setAlpha(1);
                } else {
                    signupButton.setEnabled(false);
                    signupButton.setAlpha((float) 0.5);
                }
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
            // Opens the terms page in WebActivity, passing the screen title as "header_text" and
            // the page address as "url".
            case R.id.txt_signup_terms:
                Intent intent = new Intent(SignupActivity.this, WebActivity.class);
                intent.putExtra("header_text", getString(R.string.terms_of_use));
                intent.putExtra("url", "http://api.example/v1.0/term");
                startActivity(intent);
                break;
            case R.id.txt_signup_login:
                startActivity(new Intent(hostActivity, LoginActivity.class));
                // finish removes the sign-up screen, so going back from login does not return
                // here.
                finish();
                break;
        }
    }


    @Override
    public void onBackPressed() {
        startActivity(new Intent(hostActivity, LoginActivity.class));
        finish();
        super.onBackPressed();
    }

    /**
     * Validators run in screen order: email, phone, full name, username, password, confirmation,
     * match. The chain stops at the first failure, so only that field shows a new error. Fields
     * checked earlier have their errors cleared, and later fields keep whatever they showed
     * before.
     */
    private void signupForm() {
        if (!validateEmail()) {
            return;
        }
        if (!validatePhonenumber()) {
            return;
        }
        if (!validateFullname()) {
            return;
        }
        if (!validateUsername()) {
            return;
        }
        if (!validatePassword()) {
            return;
        }
        if (!validateRePassword()) {
            return;
        }
        if (!validateMatchPassword()) {
            return;
        }

        // The verification request is sent only when checkAndShowAlert returns true after every
        // field has passed.
        if (InternetUtils.checkAndShowAlert(hostActivity)) {
            sendEmailValidation();
        }

    }

    /**
     * Two stages: an empty or otherwise invalid field gets the "required" message, and a filled
     * field with a bad address gets the format message. Either way focus moves to the field. The
     * full name, phone and password validators follow the same two-stage pattern with their own
     * messages.
     */
    private boolean validateEmail() {
        if (!ValidationManager.isEditTextValid(emailInput)) {
            emailLayout.setError(getString(R.string.err_msg_email));
            requestFocus(emailInput);
            return false;
        } else if (!ValidationManager.isValidEmail(emailInput)) {
            emailLayout.setError(getString(R.string.err_msg_valid_email));
            requestFocus(emailInput);
            return false;
        } else {
            emailLayout.setErrorEnabled(false);
        }
        return true;
    }

    private boolean validateFullname() {
        if (!ValidationManager.isEditTextValid(fullNameInput)) {
            fullNameLayout.setError(getString(R.string.err_msg_fullname));
            requestFocus(fullNameInput);
            return false;
        } else if (!ValidationManager.isValidFullName(fullNameInput)) {
            fullNameLayout.setError(getString(R.string.err_msg_valid_fullname));
            requestFocus(fullNameInput);
            return false;
        } else {
            fullNameLayout.setErrorEnabled(false);
        }
        return true;
    }

    /**
     * Unlike the other validators, this one does not move focus, and it writes usernameValid as a
     * side effect. The third branch makes a server rejection block the form even when the format
     * is fine. For example, after the server returns a non-1 status for "bob", usernameValid is
     * false, and signupForm stops here with the dialog error until an edit and blur reset the flag
     * and trigger a new check.
     */
    private boolean validateUsername() {

        if (!ValidationManager.isEditTextValid(usernameInput)) {
            usernameLayout.setError(getString(R.string.err_msg_username));
            usernameValid = false;
            return false;
        } else if (!ValidationManager.isValidUserName(usernameInput)) {
            usernameLayout.setError(getString(R.string.username_dialog_error));
            usernameValid = false;
            return false;
        } else if (!usernameValid) {
            usernameLayout.setError(getString(R.string.username_dialog_error));
            usernameValid = false;
            return false;
        } else {
            usernameLayout.setErrorEnabled(false);
            usernameValid = true;
        }
        return true;
    }

    private boolean validatePhonenumber() {
        if (!ValidationManager.isEditTextValid(phoneInput)) {
            phoneLayout.setError(getString(R.string.err_msg_mobile));
            requestFocus(phoneInput);
            return false;
        } else if (!ValidationManager.isValidMobile(phoneInput)) {
            phoneLayout.setError(getString(R.string.err_msg_valid_mobile));
            requestFocus(phoneInput);
            return false;
        } else {
            phoneLayout.setErrorEnabled(false);
        }
        return true;
    }

    private boolean validatePassword() {
        if (!ValidationManager.isEditTextValid(passwordInput)) {
            passwordLayout.setError(getString(R.string.err_msg_password));
            requestFocus(passwordInput);
            return false;
        } else if (!ValidationManager.isValidPassWord(passwordInput)) {
            passwordLayout.setError(getString(R.string.err_msg_valid_password));
            requestFocus(passwordInput);
            return false;
        } else {
            passwordLayout.setErrorEnabled(false);
        }
        return true;
    }

    /**
     * Only checks that the confirmation field is filled. Equality with the password is checked
     * separately in validateMatchPassword, which signupForm calls right after this.
     */
    private boolean validateRePassword() {
        if (!ValidationManager.isEditTextValid(confirmPasswordInput)) {
            confirmPasswordLayout.setError("");
            confirmPasswordLayout.setError(getString(R.string.err_msg_confirm_password));
            requestFocus(confirmPasswordInput);
            return false;
        } else {
            confirmPasswordLayout.setErrorEnabled(false);
        }
        return true;
    }

    /**
     * The mismatch error is shown on, and focus moved to, the confirmation field rather than the
     * password field.
     */
    private boolean validateMatchPassword() {
        if (!ValidationManager.isMatchPassword(passwordInput, confirmPasswordInput)) {
            confirmPasswordLayout.setError("");
            confirmPasswordLayout.setError(getString(R.string.err_msg_do_not_match_password));
            requestFocus(confirmPasswordInput);
            return false;
        } else {
            confirmPasswordLayout.setErrorEnabled(false);
        }
        return true;
    }

    /**
     * Sends a verification request for the email and the mobile number. On success it opens the
     * verification screen with the entered signup values. A failure logs, hides the progress
     * dialog and shows an error alert.
     */
    public void sendEmailValidation() {

        // The progress dialog is dismissed in both onResponse and onFailure, so it closes whatever
        // the outcome.
        progressUtils.showProgressDialog("Please wait...");
        final String email = emailInput.getText().toString().trim();
        // For example "(555) 123-4567" becomes "5551234567", which is sent as "+15551234567".
        String mobileNumber = phoneInput.getText().toString().trim().replace("(", "").replace(")", "").replace("-", "").replace(" ", "");

        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("email", email);

        // An empty number is sent as an empty string with no "+1" prefix. Through signupForm the
        // phone has already passed validation, so this branch matters only for other callers.
        if (mobileNumber.equals(""))
            hashMap.put("mobile_number", "");
        else
            hashMap.put("mobile_number", "+1" + mobileNumber);


        ApiClient.getClient().send_verification(hashMap).enqueue(new retrofit2.Callback<CommonResponse>() {
            @Override
            public void onResponse(Call<CommonResponse> call, Response<CommonResponse> response) {
                progressUtils.dismissProgressDialog();
                // The verification screen opens only when isValidResp accepts the response.
                if (isValidResp(response, true)) {
                    Intent intent = new Intent(SignupActivity.this, SignupVerificationActivity.class);
                    // The extras are read from the fields when the response arrives, not when the
                    // request was sent. "Phone" carries the formatted, trimmed text rather than
                    // the "+1" digits sent to the server.
                    intent.putExtra("Phone", phoneInput.getText().toString().trim());
                    intent.putExtra("email", emailInput.getText().toString());
                    intent.putExtra("password", passwordInput.getText().toString());
                    intent.putExtra("full_name", fullNameInput.getText().toString());
                    intent.putExtra("username", usernameInput.getText().toString());
                    startActivity(intent);
                }
            }

            @Override
            public void onFailure(Call<CommonResponse> call, Throwable t) {
                LogM.e("errrrrrr" + t.toString());
                progressUtils.dismissProgressDialog();
                AlertUtils.showSimpleAlert(hostActivity, true, "Error", getString(R.string.response_error));
            }
        });
    }

    @Override
    public void onSocialMediaCallBack(UserDetails user) {
        socialUser = user;
        if (user != null) {
            // TextUtils.isEmpty already rejects an empty or null email, and the length test also
            // rejects a one-character email. Either case shows the alert asking the user to sign
            // in to Facebook with an email address.
            if (!TextUtils.isEmpty(user.email) && user.email.length() > 1) {
                if (InternetUtils.checkAndShowAlert(hostActivity))
                    callSocialLoginAPI();
            } else {
                AlertUtils.showSimpleAlert(hostActivity, "", "Please log into your Facebook app with your email address (not your phone number) in order to use Facebook to log into Glimmer.");
            }
        }
    }

    public void callSocialLoginAPI() {

        // Builds the social login request from socialUser. The progress dialog is dismissed in
        // both callbacks.
        progressUtils.showProgressDialog("Please wait...");
        final HashMap<String, String> hashmap = new HashMap<String, String>();
        hashmap.put("email", socialUser.getEmail());
        hashmap.put("username", socialUser.getUsername());
        hashmap.put("full_name", socialUser.getFull_name());
        hashmap.put("provider", socialUser.getProvider());
        hashmap.put("uid", socialUser.getUid());
        // If getting the messaging token throws, the exception is printed and the request goes out
        // without a "device_token" entry.
        try {
            hashmap.put("device_token", FirebaseInstanceId.getInstance().getToken());
        } catch (Exception e) {
            e.printStackTrace();
        }
        hashmap.put("device_type", "Android");
        hashmap.put("is_tester", "false");

        // The installed versionName is sent as "current_app_version". If the package lookup fails,
        // that key is left out.
        try {
            PackageInfo pInfo = hostActivity.getPackageManager().getPackageInfo(hostActivity.getPackageName(), 0);
            String version = pInfo.versionName;
            hashmap.put("current_app_version", version);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        ApiClient.getClient().socialLogin(hashmap).enqueue(new retrofit2.Callback<GetLoginResponse>() {
            @Override
            public void onResponse(Call<GetLoginResponse> call, Response<GetLoginResponse> response) {
                progressUtils.dismissProgressDialog();
                // Only an accepted response writes the session. The auth token, ids and profile
                // fields are copied into Pref before any of them is read below.
                if (isValidResp(response, true)) {
                    Pref.setValue(hostActivity, "auth_token", response.body().getData().getAuth_token());
                    Pref.setValue(hostActivity, "user_id", response.body().getData().getUser_id());
                    Pref.setValue(hostActivity, "full_name", response.body().getData().getFull_name());
                    // When the server reports user_exist as "1", the username stored is the one
                    // from the social provider. Otherwise the server's username is used.
                    if (response.body().getData().getUser_exist() != null && response.body().getData().getUser_exist().equals("1")) {
                        Pref.setValue(hostActivity, "username", socialUser.getUsername());
                        LogM.e("username", "::" + socialUser.getUsername());
                    } else {
                        Pref.setValue(hostActivity, "username", response.body().getData().getUsername());
                    }
                    Pref.setValue(hostActivity, "email", response.body().getData().getEmail());
                    Pref.setValue(hostActivity, "device_type", response.body().getData().getDevice_type());
                    Pref.setValue(hostActivity, "device_token", response.body().getData().getDevice_token());
                    Pref.setValueboolean(hostActivity, "is_public", !(response.body().getData().isIs_public()));
                    Pref.setValue(hostActivity, "mobile_number", response.body().getData().getMobile_number());
                    // The server's already-sign-up value is stored as "isProfileUpdated". The
                    // branch below reads it back to pick the next screen.
                    Pref.setValue(hostActivity, "isProfileUpdated", response.body().getData().getAlready_sign_up());
                    Pref.setValue(hostActivity, "help_user_id", response.body().getData().getHelp_user_id());
                    Pref.setValueboolean(hostActivity, "is_first", response.body().getData().isIs_first());
                    Pref.setValue(hostActivity, "provider", response.body().getData().getProvider());
                    TestFairy.setUserId(Pref.getValue(hostActivity, "email", ""));
                    Pref.setValue(hostActivity, "deep_link", response.body().getData().getDeepLink());

                    Pref.setValue(hostActivity, "following_count", response.body().getData().getFollowing_count());
                    Pref.setValue(hostActivity, "user_exist", response.body().getData().getUser_exist());

                    Pref.setValueboolean(hostActivity, "first_notification", response.body().getData().isFirst_notification());

                    Pref.setValueboolean(hostActivity, "help_center", response.body().getData().isHelp_center());
                    Pref.setValueboolean(hostActivity, "edit_button", response.body().getData().isEdit_button());
                    Pref.setValueboolean(hostActivity, "delete_merge", response.body().getData().isDelete_merge());
                    Pref.setValueboolean(hostActivity, "fav_profile", response.body().getData().isFav_profile());
                    Pref.setValueboolean(hostActivity, "fav_topic", response.body().getData().isFav_topic());
                    Pref.setValueboolean(hostActivity, "feed", response.body().getData().isFeed());
                    Pref.setValueboolean(hostActivity, "personal_profile", response.body().getData().isPersonal_profile());
                    Pref.setValueboolean(hostActivity, "multiple_fav", response.body().getData().isMultiple_fav());
                    // These two flags are set to true on every successful social login, whatever
                    // the response holds.
                    Pref.setValueboolean(hostActivity, "can_view", true);
                    Pref.setValueboolean(hostActivity, "considered_daily", true);

                    Pref.setValueboolean(hostActivity, "isSocialLogin", true);
                    // Must run after the Pref writes above, because setFirebase reads "username"
                    // and "user_id" from Pref.
                    setFirebase();
                    // If the stored value contains "1", the user is marked logged in and goes to
                    // HomeActivity. Any other value, including empty, sends them to
                    // WebViewTermsActivity. Both paths pass "from"="1" and finish this screen.
                    if (Pref.getValue(SignupActivity.this, "isProfileUpdated", "").contains("1")) {
                        Pref.setValueboolean(hostActivity, PrefKey.ISLOGIN, true);
                        Pref.setValue(hostActivity, "isProfileUpdated", "1");
                        Intent intent = new Intent(hostActivity, HomeActivity.class);
                        intent.putExtra("from", "1");
                        startActivity(intent);
                        finish();
                    } else {
                        Intent intent = new Intent(hostActivity, WebViewTermsActivity.class);
                        intent.putExtra("from", "1");
                        startActivity(intent);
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

    /**
     * Reads the username and user id saved by callSocialLoginAPI. It sets them as the analytics
     * user, logs a content-select event and a new-signup event with both ids, then logs three
     * events carrying the sign-up method bundle.
     */
    public void setFirebase() {

        mFirebaseAnalytics.setUserId(Pref.getValue(hostActivity, "username", ""));

        Bundle params = new Bundle();
        params.putString(FirebaseAnalyticsConst.FA_USER_ID, Pref.getValue(hostActivity, "user_id", ""));
        params.putString(FirebaseAnalyticsConst.FA_USER_NAME, Pref.getValue(hostActivity, "username", ""));
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params);
        mFirebaseAnalytics.setUserProperty(FirebaseAnalytics.Event.SELECT_CONTENT, Pref.getValue(hostActivity, "username", ""));
        mFirebaseAnalytics.logEvent(FirebaseAnalyticsConst.FA_SIGNUP_NEW, params);
        mFirebaseAnalytics.setCurrentScreen(this, "Sign up", "Login With Social");

        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalyticsConst.FA_SIGNUP_NEW, FirebaseAnalyticsConst.FA_SIGNUP_NEW_BY_NORMAL);
        mFirebaseAnalytics.logEvent("sign_up_method", bundle);
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
        mFirebaseAnalytics.logEvent(FirebaseAnalyticsConst.FA_LOGIN, bundle);
    }

    private void emailDialog() {
        final Dialog dialog = new Dialog(hostActivity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_set_email);
        dialog.setCanceledOnTouchOutside(false);
        final EditText dialogEmailInput = (EditText) dialog.findViewById(R.id.edt_dialog_signup_email);
        final TextInputLayout dialogEmailLayout = (TextInputLayout) dialog.findViewById(R.id.til_email);
        Button next = (Button) dialog.findViewById(R.id.btnNext);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getValidateEmail(dialogEmailLayout, dialogEmailInput)) {
                    socialUser.email = dialogEmailInput.getText().toString();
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
     * The same two-stage check as validateEmail, but on the layout and field passed in. This lets
     * it check an email field that is not part of the main form.
     */
    public boolean getValidateEmail(TextInputLayout emailLayout, EditText emailInput) {
        if (!ValidationManager.isEditTextValid(emailInput)) {
            emailLayout.setError(getString(R.string.err_msg_email));
            requestFocus(emailInput);
            return false;
        } else if (!ValidationManager.isValidEmail(emailInput)) {
            emailLayout.setError(getString(R.string.err_msg_valid_email));
            requestFocus(emailInput);
            return false;
        } else {
            emailLayout.setErrorEnabled(false);
        }
        return true;
    }

    private void userNameDialog() {
        usernameDialog = new Dialog(hostActivity);
        usernameDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        usernameDialog.setContentView(R.layout.dialog_set_username);
        usernameDialog.setCanceledOnTouchOutside(false);
        TextView tvMessage = (TextView) usernameDialog.findViewById(R.id.tvMessage);
        if (Pref.getValue(hostActivity, "username", "").equals("")) {
            tvMessage.setText("Choose your Glimmer username");
        } else if (Pref.getValue(hostActivity, "full_name", "").equals("")) {
            tvMessage.setText("Enter your full name");
        }
        dialogUsernameInput = (EditText) usernameDialog.findViewById(R.id.edt_username);
        dialogUsernameInput.setText(Pref.getValue(hostActivity, "username", ""));

        dialogUsernameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String usernameStr = dialogUsernameInput.getText().toString();
                if (usernameStr.contains(" ")) {
                    dialogUsernameInput.setText(usernameStr.replace(" ", ""));
                    dialogUsernameInput.setSelection(dialogUsernameInput.getText().length());
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                dialogUsernameInput.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

            }
        });

        dialogFullNameInput = (EditText) usernameDialog.findViewById(R.id.edt_fullname);
        dialogFullNameInput.setText(Pref.getValue(hostActivity, "full_name", ""));
        dialogNextButton = (Button) usernameDialog.findViewById(R.id.btnNext);
        dialogNextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Pref.getValue(hostActivity, "full_name", "").equals("")) {
                    if (!validateFullname()) {
                        return;
                    }
                }
                if (Pref.getValue(hostActivity, "username", "").equals("")) {
                    if (!validateUsername()) {
                        return;
                    }
                }
                if (InternetUtils.checkAndShowAlert(hostActivity)) {
                    if (Pref.getValue(hostActivity, "full_name", "").equals("") && Pref.getValue(hostActivity, "username", "").equals("")) {
                        callvalidateUsername(dialogUsernameInput.getText().toString());
                    } else if (!Pref.getValue(hostActivity, "full_name", "").equals("") && Pref.getValue(hostActivity, "username", "").equals("")) {
                        callvalidateUsername(dialogUsernameInput.getText().toString());
                    }
                }
            }
        });

        dialogFullNameLayout = (TextInputLayout) usernameDialog.findViewById(R.id.til_fullname);
        dialogUsernameLayout = (TextInputLayout) usernameDialog.findViewById(R.id.til_username);

        if (Pref.getValue(hostActivity, "username", "").equals("")) {
            dialogUsernameLayout.setVisibility(View.VISIBLE);
        } else {
            dialogUsernameLayout.setVisibility(View.GONE);
        }

        if (Pref.getValue(hostActivity, "full_name", "").equals("")) {
            dialogFullNameLayout.setVisibility(View.VISIBLE);
        } else {
            dialogFullNameLayout.setVisibility(View.GONE);
            dialogFullNameInput.setText(Pref.getValue(hostActivity, "full_name", ""));
        }

        usernameDialog.show();
    }

    /**
     * rstatus 1 means the name is accepted: usernameValid becomes true and a tick icon is shown.
     * Any other status sets usernameValid to false, shows a cross icon and an alert, and
     * signupForm then blocks until the name is edited and rechecked. After an HTTP error,
     * usernameValid keeps the true value set just before the request.
     */
    public void callvalidateUsername(final String usernameStr) {
        // The progress dialog is dismissed in both callbacks.
        progressUtils.showProgressDialog("Please wait...");
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("username", usernameStr);

        ApiClient.getClient().validate_username(hashMap).enqueue(new retrofit2.Callback<CommonResponse>() {
            @Override
            public void onResponse(Call<CommonResponse> call, Response<CommonResponse> response) {
                progressUtils.dismissProgressDialog();
                // A response with a non-success HTTP code leaves usernameValid, the icon and the
                // screen unchanged, with no alert.
                if (response.isSuccessful()) {
                    Log.i("Response", "" + response);
                    if (response.body().getRstatus() == 1) {
                        usernameValid = true;
                        // The tick stays until the next text change, which clears it in
                        // afterTextChanged.
                        usernameInput.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_signup_right, 0);
                    } else {
                        usernameValid = false;
                        usernameInput.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_edittext_wrong, 0);
                        AlertUtils.showSimpleAlert(hostActivity, false, "", getString(R.string.edit_profile_username_error));
                    }
                }
            }

            @Override
            public void onFailure(Call<CommonResponse> call, Throwable t) {
                // A network failure shows the generic error alert. usernameValid is not changed
                // here, so the result of the last local check stands.
                LogM.e("errrrrrr" + t.toString());
                progressUtils.dismissProgressDialog();
                AlertUtils.showSimpleAlert(hostActivity, true, "Error", getString(R.string.response_error));
            }
        });
    }
}
