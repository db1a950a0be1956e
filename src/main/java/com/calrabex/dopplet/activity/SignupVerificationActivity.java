/*
 * Runs the last step of email signup: it takes the entered confirmation code, verifies it with the
 * server, and only then creates the account. The signup fields arrive as Intent extras and are
 * read once in initViews. When the button is pressed, callValidationAPI sends the email, code and
 * formatted phone, and its success callback calls callSignupAPI. On a valid signup response, the
 * returned user data and a set of feature flags are saved to Pref, and the task is replaced by
 * SignUpFindPeopleActivity. Both network calls share the inherited progressUtils dialog; it is
 * shown before each request and dismissed in both callbacks.
 */
package com.calrabex.dopplet.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.calrabex.dopplet.API.ApiClient;
import com.calrabex.dopplet.R;
import com.calrabex.dopplet.responseModel.CommonResponse;
import com.calrabex.dopplet.responseModel.GetSignupResponse;
import com.calrabex.dopplet.utils.AlertUtils;
import com.calrabex.dopplet.utils.InternetUtils;
import com.calrabex.dopplet.utils.LogM;
import com.calrabex.dopplet.utils.Pref;
import com.calrabex.dopplet.utils.PrefKey;
import com.google.firebase.iid.FirebaseInstanceId;
import com.testfairy.TestFairy;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;

/**
 * Handles clicks for both the signup button and the resend text itself, and relies on BaseActivity
 * for hostActivity, progressUtils and isValidResp.
 */
public class SignupVerificationActivity extends BaseActivity implements View.OnClickListener {


    EditText codeInput;
    Button signupButton;
    TextView resendText;
    Boolean isLoading = false;
    Boolean isEnabled = true;
    /**
     * Raw phone text from the "Phone" extra, with a capital P, unlike the other lowercase keys;
     * each API call strips its formatting before sending it.
     */
    String phone;
    String email;
    String password;
    String fullName;
    String username;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signup_verification);
        initViews();
    }

    /**
     * Assumes the launching Intent carries extras; with none, getExtras returns null and the first
     * getString throws.
     */
    void initViews() {

        Bundle bundle = getIntent().getExtras();
        phone = bundle.getString("Phone");
        email = bundle.getString("email");
        password = bundle.getString("password");
        fullName = bundle.getString("full_name");
        username = bundle.getString("username");
        codeInput = findViewById(R.id.edt_signup_velidation_code);
        signupButton = findViewById(R.id.btn_signup_signup);
        resendText = findViewById(R.id.text_resend);

        // Both views share this activity as listener, so onClick must tell them apart by view id.
        signupButton.setOnClickListener(this);
        resendText.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_signup_signup:
                validationForm();
                break;
            case R.id.text_resend:
                // Resend only closes this screen, returning to whichever activity is below it on
                // the back stack; no request is sent from here.
                finish();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back opens LoginActivity before closing this screen, so the user lands on login rather
        // than the previous signup form.
        startActivity(new Intent(hostActivity, LoginActivity.class));
        finish();
        super.onBackPressed();
    }

    private void validationForm() {

        // callValidationAPI runs only when InternetUtils.checkAndShowAlert returns true; otherwise
        // nothing is sent and that helper handles the alert.
        if (InternetUtils.checkAndShowAlert(hostActivity)) {
           callValidationAPI();

        }
    }

    public void callValidationAPI() {
        // Dismissed in both onResponse and onFailure, so every path of the request closes it.
        progressUtils.showProgressDialog("Please wait...");

        // The code typed into codeInput fills confirmation_token. The local phone is the phone field
        // with parentheses, hyphens and spaces stripped, as in callSignupAPI, and fills mobile_number.
        String code = this.codeInput.getText().toString().trim();
        String phone = this.phone.replace("(", "").replace(")", "").replace("-", "").replace(" ", "");
        HashMap<String, String> hashMap = new HashMap<>();

        hashMap.put("email", email);
        hashMap.put("confirmation_token", code);
        // An empty phone is sent as an empty mobile_number rather than a bare "+1".
        if (phone.equals("")) {
            hashMap.put("mobile_number", "");
        } else {
            // For example, "(555) 123-4567" is stripped to "5551234567" and sent as
            // "+15551234567".
            hashMap.put("mobile_number", "+1" + phone);
        }
        Call<CommonResponse> call = ApiClient.getClient().verify_confirmation(hashMap);
        call.enqueue(new Callback<CommonResponse>() {
            @Override
            public void onResponse(Call<CommonResponse> call, retrofit2.Response<CommonResponse> response) {
                progressUtils.dismissProgressDialog();
                // Signup is chained here, so the account is created only after the server accepts
                // the confirmation code; a rejected code stops the flow.
                if (isValidResp(response, true)) {

                    // callSignupAPI shows its own progress dialog, which is why this one was
                    // dismissed first.
                    callSignupAPI();
                }
            }

            @Override
            public void onFailure(Call<CommonResponse> call, Throwable t) {
                LogM.e("errrrrrr" + t.toString());
                progressUtils.dismissProgressDialog();
                // Network-level failures show a generic error alert; the user stays on this screen
                // and can retry.
                AlertUtils.showSimpleAlert(hostActivity, true, "Error", getString(R.string.response_error));
            }
        });
    }


    public void callSignupAPI() {
        progressUtils.showProgressDialog("Please wait...");

        // Same formatting strip as in callValidationAPI, so both requests send an identical
        // mobile_number.
        String phone = this.phone;
        phone = phone.replace("(", "");
        phone = phone.replace(")", "");
        phone = phone.replace("-", "");
        phone = phone.replace(" ", "");

        HashMap<String, String> hashMap = new HashMap<>();

        hashMap.put("email", email);
        hashMap.put("password", password);
        hashMap.put("full_name", fullName);
        hashMap.put("username", username);
        if (phone.equals("")) {
            hashMap.put("mobile_number", "");
        } else {
            hashMap.put("mobile_number", "+1" + phone);
        }
        try {
            // Any exception while fetching the messaging token is caught, and the device_token key
            // is then left out of the request.
            String deviceToken = FirebaseInstanceId.getInstance().getToken();
            LogM.v("deviceToken:" + deviceToken);
            hashMap.put("device_token", deviceToken);
        }
        catch (Exception npe) {
            npe.printStackTrace();
        }
        hashMap.put("device_type", "Android");
        // Accounts created through this screen always report is_tester as false.
        hashMap.put("is_tester", "false");
        try {
            // The installed versionName is sent; if the package lookup fails, the key is omitted.
            hashMap.put("current_app_version", hostActivity.getPackageManager().getPackageInfo(hostActivity.getPackageName(), 0).versionName);
        }
        catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        Call<GetSignupResponse> call = ApiClient.getClient().signup(hashMap);
        call.enqueue(new Callback<GetSignupResponse>() {
            @Override
            public void onResponse(Call<GetSignupResponse> call, retrofit2.Response<GetSignupResponse> response) {
                progressUtils.dismissProgressDialog();
                if (isValidResp(response, true)) {
                    // Each saved value is read from the same response body, so Pref mirrors the
                    // server's view of the new user.
                    Pref.setValue(SignupVerificationActivity.this, "auth_token", response.body().getData().getAuth_token());
                    Pref.setValue(SignupVerificationActivity.this, "user_id", response.body().getData().getUser_id());
                    Pref.setValue(SignupVerificationActivity.this, "full_name", response.body().getData().getFull_name());
                    Pref.setValue(SignupVerificationActivity.this, "username", response.body().getData().getUsername());
                    Pref.setValue(SignupVerificationActivity.this, "email", response.body().getData().getEmail());
                    Pref.setValue(SignupVerificationActivity.this.hostActivity, "mobile_number", response.body().getData().getMobile_number());
                    Pref.setValue(SignupVerificationActivity.this, "device_type", response.body().getData().getDevice_type());
                    Pref.setValue(SignupVerificationActivity.this, "device_token", response.body().getData().getDevice_token());
                    Pref.setValue(SignupVerificationActivity.this.hostActivity, "help_user_id", response.body().getData().getHelp_user_id());
                    Pref.setValueboolean(SignupVerificationActivity.this, "is_public", !response.body().getData().isIs_public());
                    Pref.setValueboolean(SignupVerificationActivity.this.hostActivity, "is_first", response.body().getData().isIs_first());
                    Pref.setValue(SignupVerificationActivity.this.hostActivity, "deep_link", response.body().getData().getDeepLink());
                    Pref.setValue(SignupVerificationActivity.this.hostActivity, "help_email", response.body().getData().getHelp_email());
                    LogM.e("helpemail=>,=>" + response.body().getData().getHelp_email());
                    // An empty provider marks this as an email signup, in contrast to social
                    // logins.
                    Pref.setValue(SignupVerificationActivity.this.hostActivity, "provider", "");
                    Pref.setValue(SignupVerificationActivity.this.hostActivity, "isProfileUpdated", "0");
                    // The TestFairy user id is read back from the email value stored just above.
                    TestFairy.setUserId(Pref.getValue(SignupVerificationActivity.this.hostActivity, "email", ""));
                    // Marks the session as logged in.
                    Pref.setValueboolean(SignupVerificationActivity.this.hostActivity, PrefKey.ISLOGIN, true);
                    Pref.setValueboolean(SignupVerificationActivity.this.hostActivity, "isSocialLogin", false);
                    // These flags are all set to true for a fresh account; other screens read them
                    // by key from Pref.
                    Pref.setValueboolean(SignupVerificationActivity.this.hostActivity, "fav_profile", true);
                    Pref.setValueboolean(SignupVerificationActivity.this.hostActivity, "fav_topic", true);
                    Pref.setValueboolean(SignupVerificationActivity.this.hostActivity, "feed", true);
                    Pref.setValueboolean(SignupVerificationActivity.this.hostActivity, "personal_profile", true);
                    Pref.setValueboolean(SignupVerificationActivity.this.hostActivity, "multiple_fav", true);
                    Pref.setValueboolean(SignupVerificationActivity.this.hostActivity, "first_notification", true);
                    Pref.setValueboolean(SignupVerificationActivity.this.hostActivity, "help_center", true);

                    Pref.setValueboolean(SignupVerificationActivity.this.hostActivity, "edit_button",true);
                    Pref.setValueboolean(SignupVerificationActivity.this.hostActivity, "delete_merge",true);
                    Pref.setValueboolean(SignupVerificationActivity.this.hostActivity, "can_view",true);
                    Pref.setValueboolean(SignupVerificationActivity.this.hostActivity, "considered_daily",true);
                    Pref.setValueboolean(SignupVerificationActivity.this.hostActivity, "can_create",true);

                    Pref.setValue(SignupVerificationActivity.this.hostActivity, "subscribed_plan_id", response.body().getData().getSubscribed_plan_id());

                    Pref.setValue(SignupVerificationActivity.this.hostActivity, "subscribed_plan_name", response.body().getData().getSubscribed_plan_name());

                    Intent intent = new Intent(SignupVerificationActivity.this,
                            SignUpFindPeopleActivity.class);

                    // Clearing the task makes SignUpFindPeopleActivity the new root, so back
                    // cannot return to the signup screens.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

                    startActivity(intent);

                    finish();
                }
            }

            @Override
            public void onFailure(Call<GetSignupResponse> call, Throwable t) {
                // The throwable is logged, and the user sees the same generic alert as for a
                // failed verification.
                LogM.e("errrrrrr" + t.toString());
                progressUtils.dismissProgressDialog();
                AlertUtils.showSimpleAlert(hostActivity, true, "Error", getString(R.string.response_error));
            }
        });
    }

}
