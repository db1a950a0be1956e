/*
 * Drives LoginActivity under Robolectric against the server that TestApp prepares, covering a
 * successful log in, the client-side checks of both fields, and a password the server rejects.
 * Accounts are made with TestApp.signUp before each screen is built.
 */
package com.calrabex.dopplet.activity;

import android.app.Activity;
import android.app.Dialog;
import android.support.design.widget.TextInputLayout;
import android.widget.EditText;
import android.widget.TextView;

import com.calrabex.dopplet.R;
import com.calrabex.dopplet.TestApp;
import com.calrabex.dopplet.utils.Pref;
import com.calrabex.dopplet.utils.PrefKey;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Logging in with email and password.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    /**
     * JUnit runs this after every test, even a failing one, so TestApp.settle is always reached.
     */
    @After
    public void settle() {
        TestApp.settle();
    }

    @Test
    public void logInStoresSessionAndOpensHome() throws Exception {
        TestApp.signUp("lena", "Lena Ruiz");
        Activity login = TestApp.logIn("lena");
        // A good log in must start HomeActivity. getNextStartedActivity pops that start, so it can
        // be checked only once.
        assertEquals(HomeActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        // The session lives in preferences. The flag defaults to false here, so only a stored true
        // passes.
        assertTrue(Pref.getValueboolean(login, PrefKey.ISLOGIN, false));
        assertEquals("lena", Pref.getValue(login, "username", ""));
    }

    @Test
    public void emptyOrMalformedFieldsShowTheirMessageAndSendNothing() {
        TestApp.start();
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        EditText email = login.findViewById(R.id.edt_login_email);
        TextInputLayout emailLayout = login.findViewById(R.id.til_login_email);

        // Fields are checked in order: an empty email stops at the email error before the password
        // is looked at.
        login.findViewById(R.id.btn_login_signin).performClick();
        assertEquals(login.getString(R.string.err_msg_email), emailLayout.getError());

        email.setText("lena.example.com");
        login.findViewById(R.id.btn_login_signin).performClick();
        assertEquals(login.getString(R.string.err_msg_valid_email), emailLayout.getError());

        email.setText("lena@example.com");
        login.findViewById(R.id.btn_login_signin).performClick();
        // Once the email is valid its error is cleared, and the check moves on to the still empty
        // password.
        assertNull(emailLayout.getError());
        assertEquals(login.getString(R.string.err_msg_password),
                ((TextInputLayout) login.findViewById(R.id.til_login_password)).getError());
        // No dialog appeared at all, which is how the test sees that nothing was sent.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() throws Exception {
        TestApp.signUp("omar", "Omar Haddad");
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.edt_login_email)).setText("omar@example.com");
        ((EditText) login.findViewById(R.id.edt_login_password)).setText("secret2");
        login.findViewById(R.id.btn_login_signin).performClick();

        // The server's reply is asynchronous, so the test polls until the alert carries its text.
        assertTrue(TestApp.idleUntil(() -> "Invalid email or password.".equals(alertMessage())));
        // A rejected log in starts no screen and leaves the login flag unset.
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(Pref.getValueboolean(login, PrefKey.ISLOGIN, false));
    }

    /** The message of the alert last shown, or null. */
    static String alertMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A dismissed dialog counts as none, so a stale alert cannot satisfy a poll.
        TextView message = dialog == null || !dialog.isShowing() ? null : dialog.findViewById(R.id.tvMessage);
        return message == null ? null : message.getText().toString();
    }
}
