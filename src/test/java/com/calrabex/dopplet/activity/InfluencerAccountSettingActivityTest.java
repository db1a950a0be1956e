/*
 * Tests the settings hub after a real sign-up and login. openSettings clears the activity the
 * login screen started, so later getNextStartedActivity calls see only what the settings screen
 * starts. latestMessage reads the tvMessage text of the most recent dialog, which is the app's
 * alert. The logout test checks every place the session lives: prefs, the default Realm, the
 * stopped UploadService and the server. The other tests check the public/private switch, help, and
 * the rows that lead to other screens.
 */
package com.calrabex.dopplet.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.calrabex.dopplet.API.ApiClient;
import com.calrabex.dopplet.R;
import com.calrabex.dopplet.TestApp;
import com.calrabex.dopplet.model.PostModel;
import com.calrabex.dopplet.service.UploadService;
import com.calrabex.dopplet.utils.Pref;
import com.calrabex.dopplet.utils.PrefKey;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;

import io.realm.Realm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The settings hub: log out, the private-account switch, sharing the profile and the rows that
 * open other screens.
 */
@RunWith(RobolectricTestRunner.class)
public class InfluencerAccountSettingActivityTest {

    /** Signs the user up, logs in and opens the settings screen. */
    private static Activity openSettings(String username) throws Exception {
        TestApp.signUp(username, "Set Tings");
        // Without this clear, the first check of started activities would pick up the intent the
        // login started.
        shadowOf(TestApp.logIn(username)).clearNextStartedActivities();
        return Robolectric.buildActivity(InfluencerAccountSettingActivity.class).setup().get();
    }

    private static String latestMessage() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tvMessage)).getText().toString();
    }

    @Test
    public void logOutEndsSessionClearsDataAndOpensLogin() throws Exception {
        Activity settings = openSettings("olga");
        String token = Pref.getValue(settings, "auth_token", "");
        // A PostModel row is written to the default Realm so the test can show that logout empties
        // it.
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        realm.createObject(PostModel.class);
        realm.commitTransaction();

        settings.findViewById(R.id.txt_setting_logout).performClick();
        assertEquals(settings.getString(R.string.logout_text), latestMessage());
        // OK on the confirmation alert performs the logout. The wait covers both the start of
        // LoginActivity and the emptied Realm, since both happen asynchronously.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnOk).performClick();
        TestApp.idleUntil(() -> shadowOf(settings).peekNextStartedActivity() != null
                && realm.where(PostModel.class).findAll().isEmpty());

        assertEquals(LoginActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        assertTrue(settings.isFinishing());
        assertFalse(Pref.getValueboolean(settings, PrefKey.ISLOGIN, false));
        assertEquals("", Pref.getValue(settings, "auth_token", ""));
        assertTrue(realm.where(PostModel.class).findAll().isEmpty());
        // The stopped service is read from the application's shadow, not the activity's.
        Intent stopped = shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService();
        assertEquals(UploadService.class.getName(), stopped.getComponent().getClassName());
        // The server no longer takes the old session.
        assertEquals(0, ApiClient.getClient().getNotificationFlag(token).execute().body().getRstatus());
    }

    @Test
    public void privateSwitchIsSavedOnServerAndSharingIsRefused() throws Exception {
        Activity settings = openSettings("pavel");
        // A freshly signed-up account can still be shared, so the first tap starts a chooser.
        settings.findViewById(R.id.llShareProfile).performClick();
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(settings).getNextStartedActivity().getAction());

        settings.findViewById(R.id.switch_setting_account_public).performClick();
        // The wait ends when the "is_public" pref turns true after the switch tap. Only then is
        // the server asked.
        TestApp.idleUntil(() -> Pref.getValueboolean(settings, "is_public", false));

        HashMap<String, String> login = new HashMap<>();
        // Logging in straight through the API gives the server's view of the account, using the
        // e-mail and password the test expects the sign-up account to have.
        login.put("email", "pavel@example.com");
        login.put("password", "secret1");
        // The server's account must now report is_public as false, and the next share tap must
        // show the personal_profile_share alert instead of a chooser.
        assertFalse(ApiClient.getClient().login(login).execute().body().getData().isIs_public());
        settings.findViewById(R.id.llShareProfile).performClick();
        assertEquals(settings.getString(R.string.personal_profile_share), latestMessage());
        assertEquals(null, shadowOf(settings).getNextStartedActivity());
    }

    @Test
    public void helpOpensTheServersHelpCenterOnAPlainStart() throws Exception {
        Activity settings = openSettings("hana");
        settings.findViewById(R.id.llHelp).performClick();
        // Help starts ProfileActivityNew. Building it from that intent shows the fragment tagged
        // "HelpProfileFragment", whose full-name text turns to "Help Center" once its profile has
        // loaded.
        ProfileActivityNew screen = Robolectric.buildActivity(ProfileActivityNew.class,
                shadowOf(settings).getNextStartedActivity()).setup().get();
        TextView name = screen.getSupportFragmentManager().findFragmentByTag("HelpProfileFragment").getView()
                .findViewById(R.id.txt_profile_user_full_name);
        assertTrue(TestApp.idleUntil(() -> "Help Center".equals(name.getText().toString())));
    }

    @Test
    public void supportReportAndTermsRowsOpenTheirScreens() throws Exception {
        Activity settings = openSettings("quinn");
        // Support opens its own activity, Report starts a mail intent whose data is a mailto
        // address, and Terms opens WebViewActivity.
        settings.findViewById(R.id.txt_setting_support).performClick();
        assertEquals(InfluencerAccountSettingSupportActivity.class.getName(),
                shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        settings.findViewById(R.id.txt_setting_report).performClick();
        assertEquals("mailto:developers@app.example", shadowOf(settings).getNextStartedActivity().getDataString());
        settings.findViewById(R.id.txt_setting_terms).performClick();
        assertEquals(WebViewActivity.class.getName(),
                shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
    }
}
