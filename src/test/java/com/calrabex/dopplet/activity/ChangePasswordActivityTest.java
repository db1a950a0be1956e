/*
 * Robolectric tests that drive the change-password flow from the settings screen to a fresh login.
 * sendCode signs a user up and logs in, then walks through the verification screen and builds the
 * change screen from the intent that screen started. fill types the four fields and presses reset;
 * awaitAlert and error read back the result. TestApp supplies sign-up, log-in, polling with
 * idleUntil, and the code currently issued for an email. Each test uses a different username.
 */
package com.calrabex.dopplet.activity;

import android.app.Activity;
import android.app.Dialog;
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

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Changing the password: a code is sent from the first screen, the second takes it with the
 * current and the new password; afterwards the new password logs in.
 */
@RunWith(RobolectricTestRunner.class)
public class ChangePasswordActivityTest {

    /** Logs in, opens settings, taps "Change password", sends the code and opens the next screen. */
    private static Activity sendCode(String username) throws Exception {
        TestApp.signUp(username, "Pass Word");
        // Drops the intent the log-in left queued, so the getNextStartedActivity call on the
        // settings shadow returns the intent from the settings click and not the earlier one.
        shadowOf(TestApp.logIn(username)).clearNextStartedActivities();
        Activity settings = Robolectric.buildActivity(InfluencerAccountSettingActivity.class).setup().get();
        settings.findViewById(R.id.llChangePassword).performClick();
        // The verification screen is built from the intent settings started, so it gets whatever
        // extras that click put there.
        Activity verification = Robolectric.buildActivity(ChangePasswordVerificationActivity.class,
                shadowOf(settings).getNextStartedActivity()).setup().get();
        verification.findViewById(R.id.btn_change_send_code).performClick();
        // Pressing OK on the confirmation alert is expected to close the verification screen and
        // start the change screen, whose intent is read after the finishing check.
        awaitAlert().findViewById(R.id.btnOk).performClick();
        assertTrue(verification.isFinishing());
        return Robolectric.buildActivity(ChangePasswordActivity.class,
                shadowOf(verification).getNextStartedActivity()).setup().get();
    }

    private static Dialog awaitAlert() {
        // Polls until the latest dialog has an OK button, so a dialog without one, such as a
        // progress dialog, is not returned.
        TestApp.idleUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.btnOk) != null);
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Each call overwrites all four fields, so a test can submit again with one field changed.
     */
    private static void fill(Activity screen, String old, String password, String confirm, String code) {
        ((EditText) screen.findViewById(R.id.edt_change_password_old_password)).setText(old);
        ((EditText) screen.findViewById(R.id.edt_change_password_new_password)).setText(password);
        ((EditText) screen.findViewById(R.id.edt_change_password_confirm_password)).setText(confirm);
        ((EditText) screen.findViewById(R.id.edt_change_password_verification_code)).setText(code);
        screen.findViewById(R.id.btn_change_password_reset).performClick();
    }

    /**
     * Returns the TextInputLayout's error text, or null if none is set.
     */
    private static CharSequence error(Activity screen, int layout) {
        return ((TextInputLayout) screen.findViewById(layout)).getError();
    }

    @Test
    public void newPasswordLogsInAfterTheChange() throws Exception {
        Activity change = sendCode("xena");
        // The code is not typed by hand; TestApp reports the one issued for this address.
        fill(change, "secret1", "newpass7", "newpass7", TestApp.codeFor("xena@example.com"));
        // Finishing the screen is the success signal. The assert after the wait fails the test if
        // the wait ended without it.
        TestApp.idleUntil(change::isFinishing);
        assertTrue(change.isFinishing());

        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.edt_login_email)).setText("xena@example.com");
        ((EditText) login.findViewById(R.id.edt_login_password)).setText("newpass7");
        login.findViewById(R.id.btn_login_signin).performClick();
        // Waits for the login screen to start its next screen, then checks that it is
        // HomeActivity, which shows the new password was accepted.
        TestApp.idleUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
        assertEquals(HomeActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void emptyOrMismatchedFieldsAreMarkedAndNothingIsSent() throws Exception {
        Activity change = sendCode("yuri");
        // Only the old-password field is empty here; the other fields are valid.
        fill(change, "", "newpass7", "newpass7", "123456");
        assertEquals(change.getString(R.string.err_msg_current_password), error(change, R.id.til_change_password_old_password));
        // The second submission fills the old password but gives a confirmation that differs in
        // its last character.
        fill(change, "secret1", "newpass7", "newpass8", "123456");
        assertEquals(change.getString(R.string.err_msg_do_not_match_password), error(change, R.id.til_change_password_confirm_password));
        // The test treats the absence of a ProgressDialog as its sign that no request went out for
        // either submission.
        assertFalse(ShadowDialog.getLatestDialog() instanceof android.app.ProgressDialog);
    }

    @Test
    public void wrongCodeOffersToResendIt() throws Exception {
        Activity change = sendCode("zora");
        // The first code is kept so that the resend can be detected by the stored code changing.
        String first = TestApp.codeFor("zora@example.com");
        fill(change, "secret1", "newpass7", "newpass7", "000000");
        TextView message = awaitAlert().findViewById(R.id.tvMessage);
        assertEquals(change.getString(R.string.verification_code_error), message.getText().toString());
        assertFalse(change.isFinishing());

        // The first ClickableSpan in the alert message is taken as the resend link, and it is
        // clicked directly through onClick.
        ClickableSpan resend = ((Spanned) message.getText()).getSpans(0, message.length(), ClickableSpan.class)[0];
        resend.onClick(message);
        // Waits until TestApp holds a different code for the address, which only a new send would
        // cause.
        TestApp.idleUntil(() -> !first.equals(TestApp.codeFor("zora@example.com")));
        assertNotEquals(first, TestApp.codeFor("zora@example.com"));
    }
}
