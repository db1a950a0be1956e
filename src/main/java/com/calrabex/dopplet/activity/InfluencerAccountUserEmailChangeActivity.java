/*
 * Lets a signed-in user edit one account value (username, phone or email), chosen by the "header"
 * intent extra, by showing only that value's row prefilled from Pref. Tapping the right toolbar
 * text first checks the input locally. A username then goes through validate_username and, if
 * accepted, update_username, which saves it to Pref and closes the screen. A phone or email change
 * instead calls send_email_mobile_token and, after the user dismisses the server's message, opens
 * InfluencerAccountVerificationActivity with type "0" for phone or "1" for email. When that screen
 * returns RESULT_OK for request 1000, this one finishes as well.
 */
package com.calrabex.dopplet.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calrabex.dopplet.API.ApiClient;
import com.calrabex.dopplet.R;
import com.calrabex.dopplet.responseModel.CommonResponse;
import com.calrabex.dopplet.utils.AlertUtils;
import com.calrabex.dopplet.utils.LogM;
import com.calrabex.dopplet.utils.MaskWatcher;
import com.calrabex.dopplet.utils.Pref;
import com.calrabex.dopplet.utils.StringUtils;
import com.calrabex.dopplet.utils.ValidationManager;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class InfluencerAccountUserEmailChangeActivity extends BaseActivity implements View.OnClickListener {

    LinearLayout emailLayout, phoneLayout, usernameLayout;
    LinearLayout closePhoneLayout, closeEmailLayout, closeUsernameLayout;
    TextView rightText;
    EditText emailField, phoneField, usernameField;
    ImageView closeUsernameImage, closePhoneImage, closeEmailImage;
    /**
     * Chooses both the visible row and the branch taken in onClick; any value other than
     * "Username" or "Phone" is handled as email.
     */
    String header;
    /**
     * Written by callValidationAPI just before the request and read again in its success callback
     * to fill the verification intent, so both hold the last values sent.
     */
    String email, mobile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_email_user_change);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));

        // The title is set only for a non-empty extra, but the branches below call equals on
        // header, so the caller must always supply this extra.
        header = getIntent().getStringExtra("header");
        if (!TextUtils.isEmpty(header)) {
            setHeaderTitle(header);
        }
        // Binds the views and listeners; it must run before the branch below, because the layout
        // and field references are null until then.
        findViewById();
        if (header.equals("Username")) {
            emailLayout.setVisibility(View.GONE);
            phoneLayout.setVisibility(View.GONE);
            usernameLayout.setVisibility(View.VISIBLE);

            usernameField.setText(Pref.getValue(hostActivity, "username", ""));
        } else if (header.equals("Phone")) {
            emailLayout.setVisibility(View.GONE);
            phoneLayout.setVisibility(View.VISIBLE);
            usernameLayout.setVisibility(View.GONE);

            // The watcher is attached before the stored number is written, so that text passes
            // through it as it is set.
            phoneField.addTextChangedListener(MaskWatcher.buildPhone());
            phoneField.setText("");
            phoneField.setText(Pref.getValue(hostActivity, "mobile_number", ""));
        } else {
            emailLayout.setVisibility(View.VISIBLE);
            phoneLayout.setVisibility(View.GONE);
            usernameLayout.setVisibility(View.GONE);

            emailField.setText(Pref.getValue(hostActivity, "email", ""));
            // When the stored email equals the stored help_email value, the field is locked; the
            // llCloseEmail case in onClick applies the same test before clearing it.
            if (Pref.getValue(hostActivity, "email", "").equals(Pref.getValue(hostActivity, "help_email", ""))) {
                emailField.setEnabled(false);
            } else {
                emailField.setEnabled(true);
            }
        }
    }

    /**
     * A no-argument overload that binds every view into the fields and registers this activity as
     * the click listener. Only the three close layouts and txt_right have cases in onClick, so
     * taps on the three row layouts do nothing.
     */
    private void findViewById() {
        emailLayout = (LinearLayout) findViewById(R.id.llEmail);
        phoneLayout = (LinearLayout) findViewById(R.id.llPhone);
        usernameLayout = (LinearLayout) findViewById(R.id.llUserName);
        closePhoneLayout = (LinearLayout) findViewById(R.id.llClosePhone);
        closeEmailLayout = (LinearLayout) findViewById(R.id.llCloseEmail);
        closeUsernameLayout = (LinearLayout) findViewById(R.id.llCloseUsername);
        rightText = (TextView) findViewById(R.id.txt_right);
        emailField = (EditText) findViewById(R.id.editTextEmail);
        phoneField = (EditText) findViewById(R.id.editTextMobile);
        usernameField = (EditText) findViewById(R.id.editTextUsername);
        closeUsernameImage = (ImageView) findViewById(R.id.imgCloseUsername);
        closePhoneImage = (ImageView) findViewById(R.id.imgClosePhone);
        closeEmailImage = (ImageView) findViewById(R.id.imgCloseEmail);

        emailLayout.setOnClickListener(this);
        phoneLayout.setOnClickListener(this);
        usernameLayout.setOnClickListener(this);
        closePhoneLayout.setOnClickListener(this);
        closeUsernameLayout.setOnClickListener(this);
        closeEmailLayout.setOnClickListener(this);
        rightText.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.txt_right:
                // This comparison runs before the header branch. If the username field still
                // matches the stored username, a success alert is shown and the screen closes on
                // tap, with no network call.
                if (usernameField.getText().toString().equals(Pref.getValue(hostActivity, "username", ""))) {
                    AlertUtils.showAlertWithAction(hostActivity, "Your Username Successfully updated", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            hostActivity.finish();

                        }
                    });
                } else {
                    if (header.equals("Username")) {
                        // Local checks go from an empty value, to the ValidationManager format
                        // check, and only then to the server.
                        if (StringUtils.isEmpty(usernameField.getText().toString())) {
                            AlertUtils.showSimpleAlertHelp(hostActivity, getResources().getString(R.string.err_msg_username));
                        } else if (!ValidationManager.isValidUserName(usernameField.getText().toString())) {
                            AlertUtils.showSimpleAlertHelp(hostActivity, getResources().getString(R.string.username_dialog_error));
                        } else {
                            callvalidateUsername();
                        }
                    } else if (header.equals("Phone")) {
                        if (StringUtils.isEmpty(phoneField.getText().toString())) {
                            AlertUtils.showSimpleAlertHelp(hostActivity, getResources().getString(R.string.err_msg_mobile));
                        } else {
                            // "0" marks a phone change and "1" an email change; the string is
                            // forwarded unchanged as the verification screen's type extra, where
                            // it picks the labels.
                            callValidationAPI("0");
                        }
                    } else {
                        if (StringUtils.isEmpty(emailField.getText().toString())) {
                            AlertUtils.showSimpleAlertHelp(hostActivity, getResources().getString(R.string.err_msg_email));
                        } else if (StringUtils.isEmailInValid(emailField.getText().toString())) {
                            AlertUtils.showSimpleAlertHelp(hostActivity, getResources().getString(R.string.err_msg_valid_email));
                        } else {
                            callValidationAPI("1");
                        }
                    }
                }
                break;
            case R.id.llCloseEmail:
                // The field is cleared only when the email is not locked, matching the enable rule
                // in onCreate.
                if (!Pref.getValue(hostActivity, "email", "").equals(Pref.getValue(hostActivity, "help_email", ""))) {
                    emailField.setText("");
                }
                break;
            case R.id.llClosePhone:
                phoneField.setText("");
                break;
            case R.id.llCloseUsername:
                usernameField.setText("");
                break;
        }
    }

    /**
     * Sends both the trimmed email and the digits-only mobile, whatever the type. On success it
     * shows the server's message, and the OK button opens the verification screen with these
     * values and the type.
     */
    public void callValidationAPI(String type) {
        progressUtils.showProgressDialog("Please wait...");
        String userToken = Pref.getValue(hostActivity, "auth_token", "");
        HashMap<String, String> registerMap = new HashMap<>();
        email = emailField.getText().toString().trim();
        mobile = phoneField.getText().toString().trim();
        // strip the phone mask characters
        mobile = mobile.replace("(", "");
        mobile = mobile.replace(")", "");
        mobile = mobile.replace("-", "");
        mobile = mobile.replace(" ", "");
        registerMap.put("email", email);
        // An empty field is sent as an empty mobile_number rather than as a bare "+1".
        if (mobile.equals("")) {
            registerMap.put("mobile_number", "");
        } else {
            registerMap.put("mobile_number", "+1" + mobile);
        }
        Call<CommonResponse> call = ApiClient.getClient().send_email_mobile_token(userToken, registerMap);
        call.enqueue(new Callback<CommonResponse>() {
            @Override
            public void onResponse(Call<CommonResponse> call, Response<CommonResponse> response) {
                progressUtils.dismissProgressDialog();
                if (isValidResp(response, true)) {
                    final Dialog dialog = AlertUtils.showSimpleAlert(hostActivity, "", response.body().getMessage());
                    Button btn = (Button) dialog.findViewById(R.id.btnOk);
                    // Verification opens only after the user taps OK. Request code 1000 is the one
                    // onActivityResult checks before closing this screen.
                    btn.setOnClickListener(v -> {
                        dialog.dismiss();
                        Intent intent = new Intent(hostActivity, InfluencerAccountVerificationActivity.class);
                        intent.putExtra("type", type);
                        // This extra holds the stripped digits without the "+1" prefix that was
                        // added to the request map.
                        intent.putExtra("mobile", mobile);
                        intent.putExtra("email", email);
                        startActivityForResult(intent, 1000);

                    });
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

    /**
     * Asks the server whether the entered username is acceptable. An rstatus of 1 sets the
     * right-hand check icon and chains straight into callUpdateUsernameAPI, and anything else sets
     * the wrong icon and shows an alert.
     */
    public void callvalidateUsername() {
        progressUtils.showProgressDialog("Please wait...");
        String userToken = Pref.getValue(hostActivity, "auth_token", "");
        HashMap<String, String> registerMap = new HashMap<String, String>();
        registerMap.put("username", usernameField.getText().toString());
        Call<CommonResponse> call = ApiClient.getClient().validate_username(userToken, registerMap);
        call.enqueue(new Callback<CommonResponse>() {
            @Override
            public void onResponse(Call<CommonResponse> call, Response<CommonResponse> response) {
                progressUtils.dismissProgressDialog();
                Log.i("Response", "" + response);
                if (response.body() != null && response.body().getRstatus() == 1) {
                    usernameField.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_editext_right, 0);
                    callUpdateUsernameAPI(usernameField.getText().toString().trim());
                } else {
                    usernameField.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_edittext_wrong, 0);
                    // A null body gets the generic response error; a body with any other rstatus
                    // gets the username-specific error.
                    AlertUtils.showSimpleAlert(hostActivity, false, "", getString(response.body() == null ? R.string.response_error : R.string.edit_profile_username_error));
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

    /**
     * The value saved to Pref is read again from the field and trimmed, not taken from the
     * username parameter; the screen finishes only when isValidResp accepts the response.
     */
    public void callUpdateUsernameAPI(String username) {
        progressUtils.showProgressDialog("Please wait...");
        String userToken = Pref.getValue(hostActivity, "auth_token", "");
        HashMap<String, String> registerMap = new HashMap<String, String>();

        registerMap.put("username", username);
        Call<CommonResponse> call = ApiClient.getClient().update_username(userToken, registerMap);
        call.enqueue(new Callback<CommonResponse>() {
            @Override
            public void onResponse(Call<CommonResponse> call, Response<CommonResponse> response) {
                progressUtils.dismissProgressDialog();
                if (isValidResp(response, true)) {
                    Pref.setValue(hostActivity, "username", usernameField.getText().toString().trim());
                    finish();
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
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


        // Only an OK result from request 1000 (the verification screen) closes this screen; any
        // other result leaves it open for another attempt.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 1000) {
                finish();
            }
        }
    }
}
