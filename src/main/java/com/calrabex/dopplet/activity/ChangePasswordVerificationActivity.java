/*
 * Prefills the mobile and email fields from stored preferences, then asks the server on button tap
 * to send a verification code. The request flags each channel whose field is non-empty. After a
 * valid response it shows the server message in an alert. That alert's action opens
 * ChangePasswordActivity with the trimmed field values as the "email" and "Phone" extras, which
 * the next screen uses to choose resend channels, and then closes this screen.
 */
package com.calrabex.dopplet.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.calrabex.dopplet.API.ApiClient;
import com.calrabex.dopplet.R;
import com.calrabex.dopplet.responseModel.CommonResponse;
import com.calrabex.dopplet.utils.AlertUtils;
import com.calrabex.dopplet.utils.InternetUtils;
import com.calrabex.dopplet.utils.LogM;
import com.calrabex.dopplet.utils.Pref;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ChangePasswordVerificationActivity extends BaseActivity implements View.OnClickListener{

    EditText mobileEdit, emailEdit;
    TextInputLayout confirmPasswordLayout;
    Button sendCodeButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password_verfication);
        setHeaderTitle(getString(R.string.changepw_change_pw));
        initViews();

    }

    void initViews() {

        mobileEdit = (EditText)findViewById(R.id.edt_change_mobile_verification);
        emailEdit = (EditText)findViewById(R.id.edt_change_password_email_verification);
        confirmPasswordLayout = (TextInputLayout)findViewById(R.id.til_change_password_confirm_password);
        sendCodeButton = (Button)findViewById(R.id.btn_change_send_code);
        sendCodeButton.setOnClickListener(this);

        String phone = Pref.getValue(hostActivity, "mobile_number", "");
        String email = Pref.getValue(hostActivity, "email", "");

        // A missing preference comes back as the empty-string default, which leaves the field with
        // its layout text.
        if (!TextUtils.isEmpty(phone) && !phone.equals("")) {
            mobileEdit.setText(phone);
        }

        if (!TextUtils.isEmpty(email) && !email.equals("")) {
            emailEdit.setText(email);
        }

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_change_send_code) {
            sendVerificationCode();
        }
    }

    private void sendVerificationCode(){

        if(InternetUtils.checkAndShowAlert(hostActivity))
            callResetPassAPI();
    }

    /**
     * The flags follow the fields' current text, so user edits count. Only the "true" flags and
     * the token are sent, never the typed addresses themselves.
     */
    private void callResetPassAPI() {
        progressUtils.showProgressDialog("Please wait...");
        HashMap<String, String> params = new HashMap<>();
        params.put("authentication_token", Pref.getValue(hostActivity, "auth_token", ""));

            if (emailEdit.getText().toString().length() > 0) {
                params.put("is_email", "true");
            }
            if (mobileEdit.getText().toString().length() > 0) {
                params.put("is_mobile", "true");
            }

            ApiClient.getClient().send_verification_code(params).enqueue(new Callback<CommonResponse>() {
                    @Override
                    public void onResponse(Call<CommonResponse> call, Response<CommonResponse> response) {
                        progressUtils.dismissProgressDialog();
                        if (isValidResp(response, true)) {

                            // Skips the alert if the activity is already finishing when the
                            // response arrives.
                            if (!hostActivity.isFinishing()) {
                                AlertUtils.showAlertWithAction(ChangePasswordVerificationActivity.this, response.body().getMessage(), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        // The extras are read from the fields when the alert
                                        // action is tapped, not when the request was made.
                                        Intent intent = new Intent(ChangePasswordVerificationActivity.this, ChangePasswordActivity.class);
                                        intent.putExtra("email", emailEdit.getText().toString().trim());
                                        intent.putExtra("Phone", mobileEdit.getText().toString().trim());
                                        startActivity(intent);
                                        finish();
                                    }
                                });
                            }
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

}
