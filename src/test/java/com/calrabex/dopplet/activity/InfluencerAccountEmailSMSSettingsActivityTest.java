/*
 * Checks that an e-mail/SMS notification flag survives a round trip. The test logs in, opens the
 * screen and waits for the loading dialog to close. It then turns one row off through its on/off
 * sheet, reads the flags back from the server and finally opens a fresh screen to see the saved
 * value loaded into its switch.
 */
package com.calrabex.dopplet.activity;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.Switch;

import com.calrabex.dopplet.API.ApiClient;
import com.calrabex.dopplet.R;
import com.calrabex.dopplet.TestApp;
import com.calrabex.dopplet.model.GetNotificationFlag;
import com.calrabex.dopplet.utils.Pref;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * E-mail/SMS notification settings: the flags load into the switches, and a choice on a row's
 * on/off sheet is saved.
 */
@RunWith(RobolectricTestRunner.class)
public class InfluencerAccountEmailSMSSettingsActivityTest {

    @Test
    public void sheetChoiceIsSavedAndShownOnTheNextVisit() throws Exception {
        TestApp.signUp("sami", "Sami Mail");
        String token = Pref.getValue(TestApp.logIn("sami"), "auth_token", "");
        Activity screen = Robolectric.buildActivity(InfluencerAccountEmailSMSSettingsActivity.class).setup().get();
        Switch asked = screen.findViewById(R.id.swt_notify_asked_questions);
        // The wait ends once the most recent dialog is closed, which the test takes as the end of
        // loading. The switch is expected to start checked.
        TestApp.idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertTrue(asked.isChecked());

        ((View) asked.getParent()).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        sheet.findViewById(R.id.txt_off).performClick();
        assertFalse(sheet.isShowing());
        // Idling the main looper first lets the sheet's dismissal and the save request run before
        // the wait on the next dialog.
        shadowOf(Looper.getMainLooper()).idle();
        TestApp.idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        GetNotificationFlag.DataBean flags = ApiClient.getClient().getNotificationFlag(token).execute().body().getData();
        assertFalse(flags.isNotify_asked_questions());
        // Only the chosen flag changes; an untouched flag still reads true.
        assertTrue(flags.isNotify_followings_posts());

        // A new instance has to load the flags from the server, so its switch shows what was
        // saved.
        Activity again = Robolectric.buildActivity(InfluencerAccountEmailSMSSettingsActivity.class).setup().get();
        Switch shown = again.findViewById(R.id.swt_notify_asked_questions);
        TestApp.idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertFalse(shown.isChecked());
    }
}
