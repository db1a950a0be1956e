/*
 * Robolectric tests for email sign-up: fill() types the six form fields, leaveUsername() triggers
 * the username check, and submit() taps Sign up once the terms box is ticked. A valid form starts
 * SignupVerificationActivity. Entering the code that TestApp.codeFor returns for the email then
 * stores the login preferences and opens SignUpFindPeopleActivity. The table-driven test walks the
 * field rules in order. The remaining tests cover a taken username and a wrong code. codeFor
 * returning null serves as proof that no code was issued for an email.
 */
package com.calrabex.dopplet.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.design.widget.TextInputLayout;
import android.view.KeyEvent;
import android.widget.EditText;

import com.calrabex.dopplet.R;
import com.calrabex.dopplet.TestApp;
import com.calrabex.dopplet.utils.Pref;
import com.calrabex.dopplet.utils.PrefKey;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static com.calrabex.dopplet.activity.LoginActivityTest.alertMessage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Signing up with email in two steps: the form with its live username check, then the code that
 * the server sent.
 */
@RunWith(RobolectricTestRunner.class)
public class SignupActivityTest {

    @Test
    public void formThenCodeCreatesAccountAndOpensFindPeople() {
        TestApp.start();
        Activity signup = Robolectric.buildActivity(SignupActivity.class).setup().get();
        fill(signup, "pia_s@example.com", "5550101234", "Pia Sand", "pia_s", "secret1", "secret1");
        // A free username gives the right mark at the field's end.
        assertEquals(R.mipmap.ic_signup_right, leaveUsername(signup));

        // Sign up stays disabled until the terms box is ticked.
        assertFalse(signup.findViewById(R.id.btn_signup_signup).isEnabled());
        signup.findViewById(R.id.chkAndroid).performClick();
        submit(signup);
        assertTrue(TestApp.idleUntil(() -> shadowOf(signup).peekNextStartedActivity() != null));
        Intent next = shadowOf(signup).getNextStartedActivity();
        assertEquals(SignupVerificationActivity.class.getName(), next.getComponent().getClassName());

        Activity verify = Robolectric.buildActivity(SignupVerificationActivity.class, next).setup().get();
        ((EditText) verify.findViewById(R.id.edt_signup_velidation_code)).setText(TestApp.codeFor("pia_s@example.com"));
        // The code is the one TestApp recorded for this email.
        verify.findViewById(R.id.btn_signup_signup).performClick();
        assertTrue(TestApp.idleUntil(() -> shadowOf(verify).peekNextStartedActivity() != null));
        assertEquals(SignUpFindPeopleActivity.class.getName(),
                shadowOf(verify).getNextStartedActivity().getComponent().getClassName());
        assertTrue(Pref.getValueboolean(verify, PrefKey.ISLOGIN, false));
        assertEquals("pia_s", Pref.getValue(verify, "username", ""));
        // The typed "5550101234" is stored with a "+1" prefix.
        assertEquals("+15550101234", Pref.getValue(verify, "mobile_number", ""));

        // The account exists: its email and password log in.
        Activity login = TestApp.logIn("pia_s");
        // Logging in with the new account leads straight to HomeActivity.
        assertEquals(HomeActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void eachFieldRuleStopsTheFormAtItsField() {
        TestApp.start();
        Activity signup = Robolectric.buildActivity(SignupActivity.class).setup().get();
        // Ticked once here; it stays ticked for every row of the loop.
        signup.findViewById(R.id.chkAndroid).performClick();
        // Row i pairs with errors[i]. Each row fills the fields before the failing one correctly
        // and breaks a single rule: for example, row 3 has a six-digit phone, row 5 has a digit in
        // the full name, and row 8 has a three-letter password.
        String[][] forms = {
                {"", "", "", "", "", ""},
                {"ivo.example.com", "", "", "", "", ""},
                {"ivo@example.com", "", "", "", "", ""},
                {"ivo@example.com", "555012", "", "", "", ""},
                {"ivo@example.com", "5550109876", "", "", "", ""},
                {"ivo@example.com", "5550109876", "Ivo 2", "", "", ""},
                {"ivo@example.com", "5550109876", "Ivo Berg", "", "", ""},
                {"ivo@example.com", "5550109876", "Ivo Berg", "ivo_b", "", ""},
                {"ivo@example.com", "5550109876", "Ivo Berg", "ivo_b", "abc", ""},
                {"ivo@example.com", "5550109876", "Ivo Berg", "ivo_b", "secret1", ""},
                {"ivo@example.com", "5550109876", "Ivo Berg", "ivo_b", "secret1", "secret2"},
                {"ivo@example.com", "5550109876", "Ivo Berg", "i v", "secret1", "secret1"}};
        // Each pair holds the TextInputLayout that should show the error and the expected error
        // string.
        int[][] errors = {
                {R.id.til_signup_email, R.string.err_msg_email},
                {R.id.til_signup_email, R.string.err_msg_valid_email},
                {R.id.til_signup_phone, R.string.err_msg_mobile},
                {R.id.til_signup_phone, R.string.err_msg_valid_mobile},
                {R.id.til_signup_fullname, R.string.err_msg_fullname},
                {R.id.til_signup_fullname, R.string.err_msg_valid_fullname},
                {R.id.til_signup_username, R.string.err_msg_username},
                {R.id.til_signup_password, R.string.err_msg_password},
                {R.id.til_signup_password, R.string.err_msg_valid_password},
                {R.id.til_signup_confirm_password, R.string.err_msg_confirm_password},
                {R.id.til_signup_confirm_password, R.string.err_msg_do_not_match_password},
                // Spaces are taken out as they are typed, leaving "iv", too short.
                {R.id.til_signup_username, R.string.username_dialog_error}};
        for (int i = 0; i < forms.length; i++) {
            fill(signup, forms[i]);
            // Only rows 7 ("" to "ivo_b") and 11 ("ivo_b" to "i v") change the username column, so
            // the username is rechecked just twice.
            if (i > 0 && !forms[i][3].equals(forms[i - 1][3])) {
                // Leaving the changed username field has it checked again.
                leaveUsername(signup);
            }
            submit(signup);
            // The checked layout must show exactly the expected string for that row.
            assertEquals(signup.getString(errors[i][1]), ((TextInputLayout) signup.findViewById(errors[i][0])).getError());
        }
        // No row got past validation, so no code was issued for the email.
        assertNull(TestApp.codeFor("ivo@example.com"));
    }

    @Test
    public void takenUsernameShowsCrossAndBlocksTheForm() throws Exception {
        // Registers "quinn" so that "Quinn" in the form below counts as taken.
        TestApp.signUp("quinn", "Quinn Ames");
        Activity signup = Robolectric.buildActivity(SignupActivity.class).setup().get();
        fill(signup, "quinn2@example.com", "5550104321", "Quinn Bell", "Quinn", "secret1", "secret1");
        // The availability check marks the field with the wrong icon and raises an alert.
        assertEquals(R.mipmap.ic_edittext_wrong, leaveUsername(signup));
        assertEquals(signup.getString(R.string.edit_profile_username_error), alertMessage());

        signup.findViewById(R.id.chkAndroid).performClick();
        // Even with the terms ticked, submitting reports the username error instead of sending a
        // code.
        submit(signup);
        assertEquals(signup.getString(R.string.username_dialog_error),
                ((TextInputLayout) signup.findViewById(R.id.til_signup_username)).getError());
        assertNull(TestApp.codeFor("quinn2@example.com"));
    }

    @Test
    public void wrongCodeShowsTheServersMessageAndCreatesNothing() {
        TestApp.start();
        // The extras that the verification screen is given, with the phone number in formatted
        // form.
        Intent form = new Intent().putExtra("Phone", "(555) 010-5555").putExtra("email", "vera@example.com")
                .putExtra("password", "secret1").putExtra("full_name", "Vera Lind").putExtra("username", "vera_l");
        Activity verify = Robolectric.buildActivity(SignupVerificationActivity.class, form).setup().get();
        ((EditText) verify.findViewById(R.id.edt_signup_velidation_code)).setText("000000");
        verify.findViewById(R.id.btn_signup_signup).performClick();
        // Waits for the server's rejection message to appear in the alert.
        assertTrue(TestApp.idleUntil(() -> "Please enter a valid verification code.".equals(alertMessage())));
        // A wrong code starts no screen and leaves the user logged out.
        assertNull(shadowOf(verify).getNextStartedActivity());
        assertFalse(Pref.getValueboolean(verify, PrefKey.ISLOGIN, false));
    }

    /** Types email, phone, full name, username, password and its confirmation into the form. */
    private static void fill(Activity signup, String... fields) {
        // The ids follow the argument order; fewer than six values make the loop throw an
        // ArrayIndexOutOfBoundsException.
        int[] ids = {R.id.edt_signup_email, R.id.edt_signup_phone, R.id.edt_signup_fullname,
                R.id.edt_signup_username, R.id.edt_signup_password, R.id.edt_signup_confirm_password};
        for (int i = 0; i < ids.length; i++) {
            ((EditText) signup.findViewById(ids[i])).setText(fields[i]);
        }
    }

    /** Taps Sign up, which the user can only do once the terms box is ticked. */
    private static void submit(Activity signup) {
        // Fails the test here if the terms box was not ticked first.
        assertTrue(signup.findViewById(R.id.btn_signup_signup).isEnabled());
        signup.findViewById(R.id.btn_signup_signup).performClick();
    }

    /**
     * Presses Enter in the username field, as a user leaving it, and waits for the server's
     * answer; returns the icon then shown at the field's end.
     */
    private static int leaveUsername(Activity signup) {
        EditText username = signup.findViewById(R.id.edt_signup_username);
        // Sends only the key-down event for Enter.
        username.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        // Waits until the latest dialog is not a progress dialog or has closed; the result is
        // ignored, so a timeout does not fail the test here.
        TestApp.idleUntil(() -> !(ShadowDialog.getLatestDialog() instanceof ProgressDialog)
                || !ShadowDialog.getLatestDialog().isShowing());
        Drawable icon = username.getCompoundDrawables()[2];
        // Returns 0 when the field has no end drawable, otherwise the resource id that the
        // drawable was created from.
        return icon == null ? 0 : shadowOf(icon).getCreatedFromResId();
    }
}
