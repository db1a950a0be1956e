/*
 * Collects the current password, a new password typed twice and a verification code, and sends
 * them with the stored auth token to the change-password endpoint. changePass runs the validators
 * one after another and stops at the first failure. Each validator sets or clears the error on its
 * own input layout and focuses the bad field. email and phone come from the launching intent and
 * only decide which channels a resend request asks for. A success status finishes the screen. One
 * specific server message instead opens a dialog with a tappable span that calls callResetAPI,
 * which closes that same dialog through the shared alertDialog field.
 */
package com.calrabex.dopplet.activity;

import android.app.Dialog;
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
import android.widget.TextView;

import com.calrabex.dopplet.API.ApiClient;
import com.calrabex.dopplet.R;
import com.calrabex.dopplet.responseModel.CommonResponse;
import com.calrabex.dopplet.utils.AlertUtils;
import com.calrabex.dopplet.utils.InternetUtils;
import com.calrabex.dopplet.utils.LogM;
import com.calrabex.dopplet.utils.Pref;
import com.calrabex.dopplet.utils.ValidationManager;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ChangePasswordActivity extends BaseActivity implements View.OnClickListener{

    TextInputLayout oldPasswordLayout, newPasswordLayout, confirmPasswordLayout;
    EditText verificationCodeEdit, newPasswordEdit, confirmPasswordEdit, oldPasswordEdit;
    Button resetButton;
    /**
     * Filled from the "email" and "Phone" extras; both stay null when the extras cannot be read,
     * and callResetAPI then adds neither channel flag.
     */
    String email, phone;
    /**
     * Assigned only when the verification-code dialog is built; callResetAPI dismisses it after a
     * valid resend response, so a resend is only reached from inside that dialog.
     */
    Dialog alertDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);
        setHeaderTitle(getString(R.string.changepw_change_pw));
        initViews();

        resetButton.setOnClickListener(this);
    }

    /**
     * The extras are read inside a try because getExtras() returns null when the activity is
     * started without extras; the exception is only printed and the screen keeps working.
     */
    void initViews() {

        try {
            email = getIntent().getExtras().getString("email");
            phone = getIntent().getExtras().getString("Phone");
        }catch (Exception e) {
            e.printStackTrace();
        }

        oldPasswordLayout = (TextInputLayout)findViewById(R.id.til_change_password_old_password);
        newPasswordLayout = (TextInputLayout)findViewById(R.id.til_change_password_new_password);
        confirmPasswordLayout = (TextInputLayout)findViewById(R.id.til_change_password_confirm_password);

        oldPasswordEdit = (EditText)findViewById(R.id.edt_change_password_old_password);
        newPasswordEdit = (EditText)findViewById(R.id.edt_change_password_new_password);
        confirmPasswordEdit = (EditText)findViewById(R.id.edt_change_password_confirm_password);
        verificationCodeEdit = (EditText)findViewById(R.id.edt_change_password_verification_code);

        resetButton = (Button)findViewById(R.id.btn_change_password_reset);

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_change_password_reset) {
            changePass();
        }
    }

    /**
     * Checks run in the fixed order old, new, confirm, match, and each returns early, so one tap
     * shows at most one new error. For example, an empty old password and a mismatched
     * confirmation show only the old-password error on that tap. The connectivity check and the
     * request happen only after all four pass.
     */
    private void changePass() {
        if (!validateOldPassword())
            return;
        if (!validateNewPassword())
            return;
        if (!validateRePassword())
            return;
        if (!validateMatchPassword())
            return;

        if(InternetUtils.checkAndShowAlert(hostActivity))
            callResetPassAPI();
    }

    private boolean validateOldPassword() {

        if (!ValidationManager.isEditTextValid(oldPasswordEdit)) {
            oldPasswordLayout.setError(getString(R.string.err_msg_current_password));
            requestFocus(oldPasswordEdit);
            return false;
        } else {
            oldPasswordLayout.setErrorEnabled(false);
        }

        return true;
    }

    /**
     * The general text check runs before the password rule, so the new-password layout never shows
     * both messages at once.
     */
    private boolean validateNewPassword() {

        if (!ValidationManager.isEditTextValid(newPasswordEdit)) {
            newPasswordLayout.setError(getString(R.string.err_msg_new_password));
            requestFocus(newPasswordEdit);
            return false;
        }
        else if(!ValidationManager.isValidPassWord(newPasswordEdit)){
            newPasswordLayout.setError(getString(R.string.err_msg_valid_password));
            requestFocus(newPasswordEdit);
            return false;
        }
        else {
            newPasswordLayout.setErrorEnabled(false);
        }

        return true;
    }

    private boolean validateRePassword () {

        if (!ValidationManager.isEditTextValid(confirmPasswordEdit)) {
            confirmPasswordLayout.setError("");
            confirmPasswordLayout.setError(getString(R.string.err_msg_confirm_password));
            requestFocus(confirmPasswordEdit);
            return false;
        }
        else {
            confirmPasswordLayout.setErrorEnabled(false);
        }
        return true;
    }

    /**
     * Runs only after the confirm field has passed validateRePassword. Both methods write to
     * confirmPasswordLayout, so a pass here also clears any message left there.
     */
    private boolean validateMatchPassword () {

        if (!ValidationManager.isMatchPassword(newPasswordEdit, confirmPasswordEdit)) {
            confirmPasswordLayout.setError("");
            confirmPasswordLayout.setError(getString(R.string.err_msg_do_not_match_password));
            requestFocus(confirmPasswordEdit);
            return false;
        }
        else {
            confirmPasswordLayout.setErrorEnabled(false);
        }

        return true;
    }

    /**
     * The progress dialog shown here is dismissed first in both callbacks. The token falls back to
     * an empty string when no "auth_token" preference is stored.
     */
    private void callResetPassAPI() {
        progressUtils.showProgressDialog("Please wait...");
        HashMap<String, String> params = new HashMap<>();
        params.put("authentication_token", Pref.getValue(hostActivity, "auth_token", ""));
        params.put("old_password", oldPasswordEdit.getText().toString());
        params.put("new_password", newPasswordEdit.getText().toString());
        params.put("validation_code", verificationCodeEdit.getText().toString());

        ApiClient.getClient().change_password(params).enqueue(new Callback<CommonResponse>() {
            @Override
            public void onResponse(Call<CommonResponse> call, Response<CommonResponse> response) {
                progressUtils.dismissProgressDialog();
                // A non-2xx HTTP status skips the body entirely and shows the generic response
                // error.
                if(response.isSuccessful()) {
                    // An rstatus of 1 is treated as success and closes this screen. Any other
                    // value is handled through the server's message text.
                    if (response.body().getRstatus() == 1) {
                        finish();
                    }
                    else {
                        LogM.e("log", "--" + response.body().getMessage());
                        // The custom dialog is chosen by an exact match on the server message. Any
                        // other wording, even a small change, falls through to the plain alert
                        // with that message.
                        if (response.body().getMessage().equals("Please enter valid verification code to change password.")) {
                            alertDialog = new Dialog(hostActivity);
                            // Any exception while building the dialog is only printed, and then no
                            // dialog appears.
                            try {

                                alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                alertDialog.setContentView(R.layout.dialog_alert);
                                TextView tvTitle = (TextView) alertDialog.findViewById(R.id.tvTitle);
                                tvTitle.setVisibility(View.GONE);

                                Button btnOk = (Button) alertDialog.findViewById(R.id.btnOk);

                                SpannableString spannableString = new SpannableString(getResources().getString(R.string.verification_code_error));
                                // The message tail from offset 68 acts as a link that resends the code
                                final ClickableSpan clickSpanResendCode = new ClickableSpan() {
                                    @Override
                                    public void onClick(View widget) {
                                        callResetAPI();
                                    }
                                    @Override
                                    public void updateDrawState(TextPaint ds) {
                                        super.updateDrawState(ds);
                                        // Turning off the underline leaves the colour span as the
                                        // only visual cue for the link.
                                        ds.setUnderlineText(false);
                                    }
                                };
                                // Both spans cover the same range up to the string's end. If the
                                // resource text were shorter than 68 characters, setSpan would
                                // throw and the catch below would drop the dialog.
                                spannableString.setSpan(clickSpanResendCode, 68, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.app_color)), 68, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                                TextView textView = (TextView)alertDialog.findViewById(R.id.tvMessage);
                                textView.setText(spannableString);
                                // Without LinkMovementMethod the ClickableSpan receives no taps.
                                // The transparent highlight hides the press tint on the link.
                                textView.setMovementMethod(LinkMovementMethod.getInstance());
                                textView.setHighlightColor(getResources().getColor(android.R.color.transparent));

                                btnOk.setText(getResources().getString(R.string.ok));
                                btnOk.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        alertDialog.dismiss();
                                    }
                                });
                                alertDialog.show();

                            }catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        else {
                            AlertUtils.showSimpleAlert(hostActivity, false, "", response.body().getMessage());
                        }

                    }
                } else {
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

    /**
     * Asks the server to resend the code. A channel flag is added only when the matching extra is
     * non-empty, so with neither extra only the token is sent.
     */
    private void callResetAPI() {
        progressUtils.showProgressDialog("Please wait...");
        HashMap<String, String> params = new HashMap<>();
        params.put("authentication_token", Pref.getValue(hostActivity, "auth_token", ""));
            if (email != null && email.length() > 0) {
                params.put("is_email", "true");
            }
            if (phone != null && phone.length() > 0) {
                params.put("is_mobile", "true");
            }

        ApiClient.getClient().send_verification_code(params).enqueue(new Callback<CommonResponse>() {
            @Override
            public void onResponse(Call<CommonResponse> call, Response<CommonResponse> response) {
                progressUtils.dismissProgressDialog();
                // Only when isValidResp accepts the response is the verification dialog closed and
                // the server message shown.
                if (isValidResp(response, true)) {
                    alertDialog.dismiss();
                    AlertUtils.showSimpleAlert(hostActivity, false, "", response.body().getMessage());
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
