/*
 * Robolectric tests for the forgotten-password flow: login, forgot, reset, completed and back to
 * login. next builds whichever screen another one started last, taking its class from the intent's
 * component. fillReset fills the code and both password fields and presses reset. error reads a
 * TextInputLayout's error, and alertMessage, borrowed from LoginActivityTest, reads the latest
 * alert's text. TestApp provides sign-up, polling, and the code issued for an email.
 */
package com.calrabex.dopplet.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TextInputLayout;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.EditText;
import android.widget.TextView;

import com.calrabex.dopplet.R;
import com.calrabex.dopplet.TestApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.calrabex.dopplet.activity.LoginActivityTest.alertMessage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Forgetting the password: a code is mailed for the account's email, and with it a new password
 * is set, which then logs in.
 */
@RunWith(RobolectricTestRunner.class)
public class ForgotPasswordActivityTest {

    @Test
    public void codeFromMailSetsNewPasswordThatLogsIn() throws Exception {
        TestApp.signUp("tess", "Tess Moor");
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.txt_login_forgetpw).performClick();
        // The forgot screen is built from the intent the login screen started, so any extras it
        // carries are kept.
        Activity forgot = next(login);
        ((EditText) forgot.findViewById(R.id.edt_forgot_password_email)).setText("tess@example.com");
        forgot.findViewById(R.id.btn_forgot_password_send).performClick();
        // idleUntil returns whether its condition was met, and the assert turns a timeout into a
        // failure at this point.
        assertTrue(TestApp.idleUntil(() -> shadowOf(forgot).peekNextStartedActivity() != null));
        assertEquals("A verification code has been sent to tess@example.com.", ShadowToast.getTextOfLatestToast());

        Activity reset = next(forgot);
        fillReset(reset, TestApp.codeFor("tess@example.com"), "newpass1", "newpass1");
        assertTrue(TestApp.idleUntil(() -> shadowOf(reset).peekNextStartedActivity() != null));
        Activity completed = next(reset);
        // The login button on the completed screen is expected to finish it. The login screen
        // built at the start is then reused as the screen the user returns to.
        completed.findViewById(R.id.btn_reset_completed_login).performClick();
        assertTrue(completed.isFinishing());

        // Back on the login screen, the new password logs in.
        ((EditText) login.findViewById(R.id.edt_login_email)).setText("tess@example.com");
        ((EditText) login.findViewById(R.id.edt_login_password)).setText("newpass1");
        login.findViewById(R.id.btn_login_signin).performClick();
        assertTrue(TestApp.idleUntil(() -> shadowOf(login).peekNextStartedActivity() != null));
        assertEquals(HomeActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void wrongCodeOffersResendAndTheNewCodeWorks() throws Exception {
        TestApp.signUp("uma", "Uma Frost");
        // The reset screen is started directly with an email extra and an empty Phone extra,
        // skipping the forgot screen.
        Intent intent = new Intent().putExtra("email", "uma@example.com").putExtra("Phone", "");
        Activity reset = Robolectric.buildActivity(ResetPasswordActivity.class, intent).setup().get();
        fillReset(reset, "000000", "newpass1", "newpass1");
        String wrongCode = reset.getString(R.string.verification_code_error);
        // Waits until the alert reports a wrong code; "000000" is assumed not to be the code
        // issued.
        assertTrue(TestApp.idleUntil(() -> wrongCode.equals(alertMessage())));

        // The dialog's "Resend code" link asks the server for a new code.
        TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.tvMessage);
        Spanned text = (Spanned) message.getText();
        ClickableSpan resend = text.getSpans(0, text.length(), ClickableSpan.class)[0];
        // Checks that the span covers exactly the words "Resend code", so the click targets the
        // resend link and not some other span.
        assertEquals("Resend code", text.subSequence(text.getSpanStart(resend), text.getSpanEnd(resend)).toString());
        resend.onClick(message);
        // The resend is confirmed by the alert naming the address the new code went to.
        assertTrue(TestApp.idleUntil(() -> "A verification code has been sent to uma@example.com.".equals(alertMessage())));

        // Submitting again with the newly issued code is expected to lead to
        // ResetCompletedActivity.
        fillReset(reset, TestApp.codeFor("uma@example.com"), "newpass1", "newpass1");
        assertTrue(TestApp.idleUntil(() -> shadowOf(reset).peekNextStartedActivity() != null));
        assertEquals(ResetCompletedActivity.class.getName(), shadowOf(reset).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void formsStopAtTheirFirstWrongField() {
        TestApp.start();
        Activity forgot = Robolectric.buildActivity(ForgotPasswordActivity.class).setup().get();
        forgot.findViewById(R.id.btn_forgot_password_send).performClick();
        // With the email empty, only the field error is set and nothing is sent.
        assertEquals(forgot.getString(R.string.err_msg_email), error(forgot, R.id.til_forgot_password_email));
        ((EditText) forgot.findViewById(R.id.edt_forgot_password_email)).setText("nobody@example.com");
        forgot.findViewById(R.id.btn_forgot_password_send).performClick();
        assertTrue(TestApp.idleUntil(() -> "No account is registered with this email.".equals(alertMessage())));
        // An unknown email shows an alert and starts no screen.
        assertNull(shadowOf(forgot).getNextStartedActivity());

        Intent intent = new Intent().putExtra("email", "nobody@example.com").putExtra("Phone", "");
        Activity reset = Robolectric.buildActivity(ResetPasswordActivity.class, intent).setup().get();
        // When every field is empty, only the code field's error is checked. Each following call
        // fixes one more field so the next check in order is reached: code, new password, password
        // validity, confirmation, then match.
        fillReset(reset, "", "", "");
        assertEquals(reset.getString(R.string.err_msg_varification_code), error(reset, R.id.til_reset_password_code));
        fillReset(reset, "123456", "", "");
        assertEquals(reset.getString(R.string.err_msg_password), error(reset, R.id.til_reset_password_new_password));
        fillReset(reset, "123456", "abc", "");
        assertEquals(reset.getString(R.string.err_msg_valid_password), error(reset, R.id.til_reset_password_new_password));
        fillReset(reset, "123456", "newpass1", "");
        assertEquals(reset.getString(R.string.err_msg_confirm_password), error(reset, R.id.til_reset_password_confirm_password));
        fillReset(reset, "123456", "newpass1", "newpass2");
        assertEquals(reset.getString(R.string.err_msg_do_not_match_password), error(reset, R.id.til_reset_password_confirm_password));
    }

    /** Launches the screen that the activity started last. */
    @SuppressWarnings("unchecked")
    private static Activity next(Activity from) throws ClassNotFoundException {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // The cast is unchecked; it assumes the component class names an Activity, and
        // Class.forName would throw if the class is not found.
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static void fillReset(Activity reset, String code, String password, String confirm) {
        ((EditText) reset.findViewById(R.id.edt_reset_password_code)).setText(code);
        ((EditText) reset.findViewById(R.id.edt_reset_password_new_password)).setText(password);
        ((EditText) reset.findViewById(R.id.edt_reset_password_confirm_password)).setText(confirm);
        reset.findViewById(R.id.btn_reset_password_reset).performClick();
    }

    private static CharSequence error(Activity screen, int layout) {
        return ((TextInputLayout) screen.findViewById(layout)).getError();
    }
}
