/*
 * Runs the same round trip for push notification flags. The test loads the screen, waits for the
 * loading dialog to close, toggles a switch directly, reads the flags from the server and opens a
 * fresh screen to see the saved state.
 */
package com.calrabex.dopplet.activity;

import android.app.Activity;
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

/**
 * Push notification settings: the server's flags fill the switches and a toggle is saved.
 */
@RunWith(RobolectricTestRunner.class)
public class InfluencerPushNotificationSettingsActivityTest {

    @Test
    public void toggleIsSavedAndShownOnTheNextVisit() throws Exception {
        TestApp.signUp("rita", "Rita Push");
        String token = Pref.getValue(TestApp.logIn("rita"), "auth_token", "");
        Activity push = Robolectric.buildActivity(InfluencerPushNotificationSettingsActivity.class).setup().get();
        Switch recommendations = push.findViewById(R.id.swt_notify_recommendations);
        // The wait ends when the most recent dialog closes, taken as the end of loading; the
        // switch is expected to start checked.
        TestApp.idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertTrue(recommendations.isChecked());

        // On this screen the switch itself saves when tapped, with no on/off sheet in between.
        recommendations.performClick();
        TestApp.idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        GetNotificationFlag.DataBean flags = ApiClient.getClient().getNotificationFlag(token).execute().body().getData();
        assertFalse(flags.isNotify_recommendations());
        // The toggle changes only its own flag; another flag still reads true.
        assertTrue(flags.isNotify_answered_questions());

        Activity again = Robolectric.buildActivity(InfluencerPushNotificationSettingsActivity.class).setup().get();
        Switch shown = again.findViewById(R.id.swt_notify_recommendations);
        TestApp.idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertFalse(shown.isChecked());
        // A switch that was not touched still loads as checked on the new screen.
        assertTrue(((Switch) again.findViewById(R.id.swt_notify_asked_questions)).isChecked());
    }
}
