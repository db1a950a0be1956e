/*
 * Lets a user finish a password reset by entering a verification code and a new password twice,
 * then posting them to the reset_password endpoint. The reset button runs four validators in a
 * fixed order. The request goes out only if all of them pass and the connectivity check allows it.
 * A status of 1 opens ResetCompletedActivity, while the exact invalid-code message opens a dialog
 * whose linked tail calls callForgetPasswordAPI with the email and phone read from the intent. The
 * progress dialog, hostActivity and alerts come from BaseActivity.
 */
package com.calrabex.dopplet.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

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

public class ResetPasswordActivity extends BaseActivity implements View.OnClickListener{

    TextInputLayout codeLayout,newPasswordLayout,confirmPasswordLayout;
    EditText codeEditText,newPasswordEditText,confirmPasswordEditText;
    Button resetButton;
    /**
     * Filled from the launching intent's "email" and "Phone" extras and read again only when the
     * dialog link re-requests a code; both stay null if the intent carried no extras.
     */
    String email,phone;
    /**
     * Kept as a field so the re-request callback can dismiss the invalid-code dialog after a
     * successful resend.
     */
    Dialog dialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_password);

        // Must run before the click listener is attached, because initViews is what assigns
        // resetButton.
        initViews();
        ((ImageView)findViewById(R.id.img_back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        resetButton.setOnClickListener(this);

    }

    void initViews(){

        try{
            // The two keys differ in case. getExtras() returns null for an intent without extras,
            // and the exception that follows is caught here.
            email = getIntent().getExtras().getString("email");
            phone = getIntent().getExtras().getString("Phone");
        }catch (Exception e){
            e.printStackTrace();
        }

        codeLayout = (TextInputLayout) findViewById(R.id.til_reset_password_code);
        newPasswordLayout = (TextInputLayout) findViewById(R.id.til_reset_password_new_password);
        confirmPasswordLayout = (TextInputLayout) findViewById(R.id.til_reset_password_confirm_password);
        codeEditText = (EditText) findViewById(R.id.edt_reset_password_code);
        newPasswordEditText = (EditText) findViewById(R.id.edt_reset_password_new_password);
        confirmPasswordEditText = (EditText) findViewById(R.id.edt_reset_password_confirm_password);
        resetButton = (Button) findViewById(R.id.btn_reset_password_reset);
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.btn_reset_password_reset:
                resetPass();
                break;
        }
    }

    /**
     * Each validator flags and focuses its own field, and the chain stops at the first failure, so
     * one tap adds at most one error; for example, an empty code with mismatched passwords flags
     * only the code.
     */
    private void resetPass() {
        if (!validateCode()) {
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
        // Nothing is sent when checkAndShowAlert returns false.
        if (InternetUtils.checkAndShowAlert(hostActivity)) {
            callResetPassAPI();
        }
    }

    private boolean validateCode() {
        if (!ValidationManager.isEditTextValid(codeEditText)) {
            codeLayout.setError(getString(R.string.err_msg_varification_code));
            requestFocus(codeEditText);
            return false;
        } else {
            // Clears any earlier error so a corrected field stops showing the old message.
            codeLayout.setErrorEnabled(false);
        }
        return true;
    }

    private boolean validatePassword() {
        if (!ValidationManager.isEditTextValid(newPasswordEditText)) {
            newPasswordLayout.setError(getString(R.string.err_msg_password));
            requestFocus(newPasswordEditText);
            return false;
        }
        else if (!ValidationManager.isValidPassWord(newPasswordEditText)){
            newPasswordLayout.setError(getString(R.string.err_msg_valid_password));
            requestFocus(newPasswordEditText);
            return false;
        }
        else {
            newPasswordLayout.setErrorEnabled(false);
        }
        return true;
    }

    private boolean validateRePassword() {
        if (!ValidationManager.isEditTextValid(confirmPasswordEditText)) {
            confirmPasswordLayout.setError("");
            confirmPasswordLayout.setError(getString(R.string.err_msg_confirm_password));
            requestFocus(confirmPasswordEditText);
            return false;
        } else {
            confirmPasswordLayout.setErrorEnabled(false);
        }
        return true;
    }

    /**
     * Shares confirmPasswordLayout with validateRePassword and runs only after it passes, so this
     * result decides what the confirm field finally shows.
     */
    private boolean validateMatchPassword() {
        if (!ValidationManager.isMatchPassword(newPasswordEditText, confirmPasswordEditText)) {
            confirmPasswordLayout.setError("");
            confirmPasswordLayout.setError(getString(R.string.err_msg_do_not_match_password));
            requestFocus(confirmPasswordEditText);
            return false;
        } else {
            confirmPasswordLayout.setErrorEnabled(false);
        }
        return true;
    }

    private void callResetPassAPI() {
        progressUtils.showProgressDialog("Please wait...");
        // Only the code and the new password are posted; the confirm field is checked locally.
        HashMap<String, String> map = new HashMap<>();
        map.put("validation_code",codeEditText.getText().toString());
        map.put("new_password",newPasswordEditText.getText().toString());

        Call<CommonResponse> resetPasswordResponseCall = ApiClient.getClient().reset_password(map);
        resetPasswordResponseCall.enqueue(new Callback<CommonResponse>() {
            @Override
            public void onResponse(Call<CommonResponse> call, Response<CommonResponse> response) {
                progressUtils.dismissProgressDialog();
                if (response.isSuccessful()) {
                    // An rstatus of 1 is the only value treated as success, and finish() removes
                    // this screen from the back stack.
                    if (response.body().getRstatus() == 1) {
                        Intent intent = new Intent(ResetPasswordActivity.this, ResetCompletedActivity.class);
                        startActivity(intent);
                        finish();
                    } else {
                        LogM.e("log" + response.body());
                        // The dialog appears only for this exact server text; any other message
                        // with a non-1 status is only logged.
                        if (response.body().getMessage().equals("Please enter valid verification code to reset password.")){
                            dialog = new Dialog(hostActivity);

                            // Dialog building runs inside try, so any exception while setting it
                            // up is logged instead of escaping the callback.
                            try{
                                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                dialog.setContentView(R.layout.dialog_alert);
                                TextView tvTitle = (TextView) dialog
                                        .findViewById(R.id.tvTitle);
                                tvTitle.setVisibility(View.GONE);
                                Button btnOK = (Button) dialog.findViewById(R.id.btnOk);
                                SpannableString ss = new SpannableString(getResources().getString(R.string.verification_code_error));
                                ClickableSpan clickableSpan = new ClickableSpan() {
                                    @Override
                                    public void onClick(View widget) {
                                        // Re-sends a code using the intent's email and phone; the
                                        // dialog stays open until that request succeeds.
                                        callForgetPasswordAPI(email,phone);
                                    }

                                    @Override
                                    public void updateDrawState(TextPaint ds) {
                                        super.updateDrawState(ds);
                                        // Keeps the colour set by the ForegroundColorSpan but
                                        // drops the default link underline.
                                        ds.setUnderlineText(false);
                                    }
                                };
                                // Both spans run from character 68 to the end of
                                // verification_code_error, so only that tail is tappable and
                                // coloured; rewording the string means revisiting this offset.
                                ss.setSpan(clickableSpan, 68, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.app_color)), 68, ss.length(),
                                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                TextView textView = (TextView) dialog.findViewById(R.id.tvMessage);
                                textView.setText(ss);
                                // LinkMovementMethod routes touches on the TextView to the
                                // ClickableSpan; without it the span does not react.
                                textView.setMovementMethod(LinkMovementMethod.getInstance());
                                textView.setHighlightColor(getResources().getColor(android.R.color.transparent));

                                btnOK.setText(getResources().getString(R.string.ok));
                                btnOK.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialog.dismiss();
                                    }
                                });
                                dialog.show();
                            }
                            catch(Exception e){
                                e.printStackTrace();
                            }
                        }
                    }

                } else {
                    // Shown for non-2xx HTTP responses, separately from the rstatus check above.
                    AlertUtils.showSimpleAlert(hostActivity, true, "Error", getString(R.string.response_error));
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
    public void onBackPressed() {
        // Back opens ForgotPasswordActivity and then closes this screen.
        startActivity(new Intent(ResetPasswordActivity.this,ForgotPasswordActivity.class));
        finish();
        super.onBackPressed();
    }

    public void callForgetPasswordAPI(String email,String phone){
        progressUtils.showProgressDialog("Please wait...");
        // Strips parentheses, dashes and spaces: "(123) 456-7890" becomes "1234567890" and is sent
        // as "+11234567890". An empty result is sent as an empty mobile_number.
        String filterPhone = phone.replace("(", "").replace(")","").replace("-","").replace(" ","");
        HashMap map = new HashMap();
        map.put("email", email);
        if(filterPhone.equals("")){
            map.put("mobile_number", "");
        }
        else{
            map.put("mobile_number", "+1" + filterPhone);
        }
        Call<CommonResponse> forgetPasswordResponseCall = ApiClient.getClient().forgot_password(map);
        forgetPasswordResponseCall.enqueue(new Callback<CommonResponse>() {
            @Override
            public void onResponse(Call<CommonResponse> call, Response<CommonResponse> response) {
                progressUtils.dismissProgressDialog();
                if (isValidResp(response, true)) {

                    // When this is reached through the dialog link, dialog is the invalid-code
                    // dialog; it is closed before the server message is shown.
                    dialog.dismiss();
                    AlertUtils.showSimpleAlert(hostActivity, false, "", response.body().getMessage());
                }

            }

            @Override
            public void onFailure(Call<CommonResponse> call, Throwable t) {
                LogM.e("errrrrrr" + t.toString());
                progressUtils.dismissProgressDialog();
                AlertUtils.showSimpleAlert(ResetPasswordActivity.this, true, "Error", getString(R.string.response_error));
            }
        });
    }
}
