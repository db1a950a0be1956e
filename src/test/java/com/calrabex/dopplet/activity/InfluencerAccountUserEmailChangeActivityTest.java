/*
 * Covers editing the username, e-mail and phone from the settings screen. openFromSettings signs
 * up, logs in, builds settings, taps a row and builds InfluencerAccountUserEmailChangeActivity
 * from the intent settings started. It keeps the settings controller in a field so a test can
 * pause and resume that screen later. E-mail and phone changes start
 * InfluencerAccountVerificationActivity for a result; Robolectric only records that start, so the
 * test builds the verification screen itself and hands its result back with receiveResult.
 * logInOnServer reads the server's stored account, apart from the app's prefs.
 */
package com.calrabex.dopplet.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.calrabex.dopplet.API.ApiClient;
import com.calrabex.dopplet.R;
import com.calrabex.dopplet.TestApp;
import com.calrabex.dopplet.responseModel.GetLoginResponse;
import com.calrabex.dopplet.utils.Pref;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Changing the username, the e-mail or the phone from the settings screen; the e-mail and the
 * phone are confirmed with the code the server sends.
 */
@RunWith(RobolectricTestRunner.class)
public class InfluencerAccountUserEmailChangeActivityTest {
    /**
     * Kept across the helper and the test body so that the username test can resume settings and
     * check its refreshed label.
     */
    private ActivityController<InfluencerAccountSettingActivity> settings;

    /** Signs up and logs in, opens settings, taps the row and opens the edit screen it starts. */
    private Activity openFromSettings(String username, int row) throws Exception {
        TestApp.signUp(username, "Con Tact");
        shadowOf(TestApp.logIn(username)).clearNextStartedActivities();
        settings = Robolectric.buildActivity(InfluencerAccountSettingActivity.class).setup();
        settings.get().findViewById(row).performClick();
        return Robolectric.buildActivity(InfluencerAccountUserEmailChangeActivity.class,
                shadowOf(settings.get()).getNextStartedActivity()).setup().get();
    }

    /** Waits for the alert (the dialog with an OK button) that the server's answer brings. */
    private static Dialog awaitAlert() {
        // Polls until the newest dialog has an OK button, so any dialog without one is passed
        // over.
        TestApp.idleUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.btnOk) != null);
        return ShadowDialog.getLatestDialog();
    }

    private static String message(Dialog alert) {
        return ((TextView) alert.findViewById(R.id.tvMessage)).getText().toString();
    }

    private static GetLoginResponse.ResponseDataBean logInOnServer(String email) throws Exception {
        HashMap<String, String> map = new HashMap<>();
        map.put("email", email);
        map.put("password", "secret1");
        // The password is the one the test expects every signed-up test account to have.
        return ApiClient.getClient().login(map).execute().body().getData();
    }

    @Test
    public void usernameChangeIsSavedAndShownInSettings() throws Exception {
        Activity edit = openFromSettings("tomas", R.id.llUsername);
        ((EditText) edit.findViewById(R.id.editTextUsername)).setText("tomas_new");
        edit.findViewById(R.id.txt_right).performClick();
        // A successful save finishes the edit screen.
        TestApp.idleUntil(edit::isFinishing);

        assertTrue(edit.isFinishing());
        assertEquals("tomas_new", logInOnServer("tomas@example.com").getUsername());
        // Pausing and resuming settings makes it show the current username in
        // textView_act_username.
        settings.pause().resume();
        assertEquals("tomas_new", ((TextView) settings.get().findViewById(R.id.textView_act_username)).getText().toString());
    }

    @Test
    public void takenUsernameIsRefused() throws Exception {
        // Another account takes the username first, so the server refuses it for the second user.
        TestApp.signUp("ursula", "Ursula Taken");
        Activity edit = openFromSettings("umberto", R.id.llUsername);
        ((EditText) edit.findViewById(R.id.editTextUsername)).setText("ursula");
        edit.findViewById(R.id.txt_right).performClick();

        // The refusal shows the edit_profile_username_error alert, leaves the screen open and
        // keeps the old username on the server.
        assertEquals(edit.getString(R.string.edit_profile_username_error), message(awaitAlert()));
        assertFalse(edit.isFinishing());
        assertEquals("umberto", logInOnServer("umberto@example.com").getUsername());
    }

    @Test
    public void emailChangeIsConfirmedWithTheCodeKeepingThePhone() throws Exception {
        Activity edit = openFromSettings("vera", R.id.llEmail);
        // A phone number is put in prefs before the change, to show that confirming a new e-mail
        // leaves the phone alone.
        Pref.setValue(edit, "mobile_number", "5550001111");
        ((EditText) edit.findViewById(R.id.editTextEmail)).setText("vera.new@example.com");
        edit.findViewById(R.id.txt_right).performClick();
        // OK on the alert leads to the verification screen, started for a result.
        awaitAlert().findViewById(R.id.btnOk).performClick();
        Intent verify = shadowOf(edit).getNextStartedActivityForResult().intent;
        Activity verification = Robolectric.buildActivity(InfluencerAccountVerificationActivity.class, verify).setup().get();

        ((EditText) verification.findViewById(R.id.edt_verification_code)).setText("000000");
        verification.findViewById(R.id.btn_next).performClick();
        Dialog wrong = awaitAlert();
        assertEquals("Please enter a valid verification code.", message(wrong));
        wrong.findViewById(R.id.btnOk).performClick();

        ((EditText) verification.findViewById(R.id.edt_verification_code)).setText(TestApp.codeFor("vera.new@example.com"));
        verification.findViewById(R.id.btn_next).performClick();
        awaitAlert().findViewById(R.id.btnOk).performClick();
        assertTrue(verification.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(verification).getResultCode());
        // The result is handed back by hand, and RESULT_OK makes the edit screen finish.
        shadowOf(edit).receiveResult(verify, Activity.RESULT_OK, new Intent());
        assertTrue(edit.isFinishing());

        // The pref e-mail is updated, the phone pref is unchanged, and the server accepts a login
        // with the new address.
        assertEquals("vera.new@example.com", Pref.getValue(edit, "email", ""));
        assertEquals("5550001111", Pref.getValue(edit, "mobile_number", ""));
        assertEquals("vera", logInOnServer("vera.new@example.com").getUsername());
    }

    @Test
    public void phoneIsShownMaskedAndConfirmedWithTheCodeSentToIt() throws Exception {
        Activity edit = openFromSettings("wanda", R.id.llPhone);
        EditText phone = edit.findViewById(R.id.editTextMobile);
        // Typing one digit at a time, as a keyboard would, lets the field format the ten digits
        // into "(555) 222-3333".
        for (char digit : "5552223333".toCharArray()) {
            phone.append(String.valueOf(digit));
        }
        assertEquals("(555) 222-3333", phone.getText().toString());
        edit.findViewById(R.id.txt_right).performClick();
        awaitAlert().findViewById(R.id.btnOk).performClick();
        Intent verify = shadowOf(edit).getNextStartedActivityForResult().intent;
        Activity verification = Robolectric.buildActivity(InfluencerAccountVerificationActivity.class, verify).setup().get();
        // The label reads comfirm_phone, which shows that the verification screen knows it is
        // confirming a phone.
        assertEquals(edit.getString(R.string.comfirm_phone), ((TextView) verification.findViewById(R.id.textViewLabel1)).getText().toString());

        ((EditText) verification.findViewById(R.id.edt_verification_code)).setText(TestApp.codeFor("+15552223333"));
        verification.findViewById(R.id.btn_next).performClick();
        awaitAlert().findViewById(R.id.btnOk).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(verification).getResultCode());
        // The e-mail stays unchanged, and the server stores the phone as bare digits without the
        // mask.
        assertEquals("wanda@example.com", Pref.getValue(edit, "email", ""));
        assertEquals("5552223333", logInOnServer("wanda@example.com").getMobile_number());
    }
}
