package com.calrabex.dopplet.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.calrabex.dopplet.API.ApiClient;
import com.calrabex.dopplet.R;
import com.calrabex.dopplet.responseModel.CommonResponse;
import com.calrabex.dopplet.utils.AlertUtils;
import com.calrabex.dopplet.utils.InternetUtils;
import com.calrabex.dopplet.utils.LogM;
import com.calrabex.dopplet.utils.ValidationManager;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Asks for the account email and requests a password reset code for it. On success it opens
 * ResetPasswordActivity with the email (and an empty "Phone"), where the code is entered.
 */
public class ForgotPasswordActivity extends BaseActivity implements View.OnClickListener {

    TextInputLayout tilEmail;
    EditText edtEmail;
    Button btnSend;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password);
        bindViews();
        setHeaderTitle(getString(R.string.forgot_password_title));
    }

    void bindViews() {
        tilEmail = (TextInputLayout) findViewById(R.id.til_forgot_password_email);
        edtEmail = (EditText) findViewById(R.id.edt_forgot_password_email);
        btnSend = (Button) findViewById(R.id.btn_forgot_password_send);
        btnSend.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_forgot_password_send:
                if (validateEmail() && InternetUtils.checkAndShowAlert(hostActivity)) {
                    callForgotPasswordAPI();
                }
                break;
        }
    }

    /**
     * Same checks and messages as LoginActivity: empty first, then the format.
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
     * Sends the email with an empty mobile number, as ResetPasswordActivity's resend does for an
     * account without a phone. The server sends the code and answers with a message.
     */
    private void callForgotPasswordAPI() {
        progressUtils.showProgressDialog("Please wait...");
        final String email = edtEmail.getText().toString().trim();
        HashMap<String, String> map = new HashMap<>();
        map.put("email", email);
        map.put("mobile_number", "");

        ApiClient.getClient().forgot_password(map).enqueue(new Callback<CommonResponse>() {
            @Override
            public void onResponse(Call<CommonResponse> call, Response<CommonResponse> response) {
                progressUtils.dismissProgressDialog();
                if (isValidResp(response, true)) {
                    Toast.makeText(hostActivity, response.body().getMessage(), Toast.LENGTH_LONG).show();
                    Intent intent = new Intent(hostActivity, ResetPasswordActivity.class);
                    intent.putExtra("email", email);
                    // ResetPasswordActivity strips and prefixes this on resend, so it must not be
                    // null.
                    intent.putExtra("Phone", "");
                    startActivity(intent);
                    // ResetPasswordActivity's back reopens this screen, so it is not kept below.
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
}
