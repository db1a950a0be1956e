/*
 * Collects the code sent for an email or phone change and submits it, together with both values
 * from the caller, to update_email_or_mobile. The caller supplies the "email", "mobile" and "type"
 * extras; type "0" selects the phone labels and any other value the email labels. On a valid
 * response, non-empty values are saved to Pref. After the user dismisses the server's message,
 * RESULT_OK is returned, which lets the edit screen close too.
 */
package com.calrabex.dopplet.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.calrabex.dopplet.API.ApiClient;
import com.calrabex.dopplet.R;
import com.calrabex.dopplet.responseModel.CommonResponse;
import com.calrabex.dopplet.utils.AlertUtils;
import com.calrabex.dopplet.utils.LogM;
import com.calrabex.dopplet.utils.Pref;
import com.calrabex.dopplet.utils.StringUtils;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class InfluencerAccountVerificationActivity extends BaseActivity implements View.OnClickListener {

    EditText codeField;
    Button nextButton;
    TextView resendText,label1Text,label2Text;
    String mobile, email;
    ImageView backImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_verification);
        initViews();

    }

    void initViews() {
        // Reads the extras without null checks, so the caller must supply "email", "mobile" and
        // "type"; callValidationAPI in the edit screen puts all three.
        email = getIntent().getExtras().getString("email");
        mobile = getIntent().getExtras().getString("mobile");

        codeField = (EditText) findViewById(R.id.edt_verification_code);
        nextButton = (Button) findViewById(R.id.btn_next);
        resendText = (TextView) findViewById(R.id.text_resend);
        label1Text = (TextView) findViewById(R.id.textViewLabel1);
        label2Text = (TextView) findViewById(R.id.textViewLabel2);

        nextButton.setOnClickListener(this);
        resendText.setOnClickListener(this);

        // Compares against the same "0" that callValidationAPI uses for a phone change.
        if (getIntent().getExtras().getString("type").equals("0")) {
            label1Text.setText(getResources().getString(R.string.comfirm_phone));
            label2Text.setText(getResources().getString(R.string.comfirm_phone_label));
            resendText.setText(getResources().getString(R.string.comfirm_resend_phone));
        } else {
            label1Text.setText(getResources().getString(R.string.comfirm_email));
            label2Text.setText(getResources().getString(R.string.comfirm_email_label));
            resendText.setText(getResources().getString(R.string.comfirm_resend_email));
        }

        backImage = (ImageView) findViewById(R.id.img_back);
        backImage.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.btn_next:
                // The code is trimmed before the empty check and again when it is sent, so input
                // made only of whitespace is rejected here.
                if (StringUtils.isEmpty(codeField.getText().toString().trim())) {
                    AlertUtils.showSimpleAlert(hostActivity, false, "", "Please enter Verification code!");
                } else {
                    callUpdateEmailPhoneAPI();
                }
                break;
            // Resend only finishes without setting a result, so the caller receives
            // RESULT_CANCELED, stays open, and the user can request a code again.
            case R.id.text_resend:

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
     * Sends the stored email and mobile together with the trimmed code. The value stored in Pref
     * is whatever the caller passed; for a phone change that is the digits without the "+1"
     * prefix.
     */
    public void callUpdateEmailPhoneAPI() {
        progressUtils.showProgressDialog("Please wait...");
        String userToken = Pref.getValue(hostActivity, "auth_token", "");
        HashMap<String, String> registerMap = new HashMap<String, String>();

        registerMap.put("email", email);
        registerMap.put("mobile_number", mobile);
        registerMap.put("validation_code", codeField.getText().toString().trim());

        Call<CommonResponse> call = ApiClient.getClient().update_email_or_mobile(userToken, registerMap);
        call.enqueue(new Callback<CommonResponse>() {
            @Override
            public void onResponse(Call<CommonResponse> call, Response<CommonResponse> response) {
                progressUtils.dismissProgressDialog();
                if (isValidResp(response, true)) {
                    // The new value is stored as soon as the response is valid, before the user
                    // taps OK on the dialog. The one not being changed arrives empty.
                    if (!email.isEmpty())
                        Pref.setValue(hostActivity, "email", email);
                    if (!mobile.isEmpty())
                        Pref.setValue(hostActivity, "mobile_number", mobile);
                    final Dialog dialog = AlertUtils.showSimpleAlert(hostActivity, "", response.body().getMessage());
                    Button btn = (Button) dialog.findViewById(R.id.btnOk);
                    btn.setOnClickListener(v -> {
                        dialog.dismiss();
                        Intent returnIntent = new Intent();
                        // The empty intent carries no data; the edit screen checks only the OK
                        // result code for request 1000 and then finishes.
                        setResult(Activity.RESULT_OK, returnIntent);
                        finish();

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
}
