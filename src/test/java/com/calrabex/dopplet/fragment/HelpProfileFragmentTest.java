/*
 * Exercises the help-center profile under Robolectric against the test server. The @Before method
 * builds the help account once per JVM and keeps it in a static field. Each test either opens the
 * profile through openHelp or checks the settings screen directly. openHelp follows the user's
 * path: log in, click Help in account settings, build ProfileActivityNew from the intent that
 * click started, then wait for the fragment to load. The tests read its header, tabs, links,
 * filter sheet and favourite star, and confirm remote effects through ApiClient.
 */
package com.calrabex.dopplet.fragment;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.BottomSheetDialog;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;

import com.calrabex.dopplet.API.ApiClient;
import com.calrabex.dopplet.R;
import com.calrabex.dopplet.TestApp;
import com.calrabex.dopplet.activity.AskProfileActivity;
import com.calrabex.dopplet.activity.InfluencerAccountSettingActivity;
import com.calrabex.dopplet.activity.NotificationActivityTest;
import com.calrabex.dopplet.activity.ProfileActivityNew;
import com.calrabex.dopplet.activity.ShowInterestActivity;
import com.calrabex.dopplet.responseModel.FavoriteProfileResponse;
import com.calrabex.dopplet.responseModel.GetLoginResponse;

import java.util.HashMap;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import server.DoppletServer;

import static com.calrabex.dopplet.fragment.ProfileFragmentnewTest.rows;
import static com.calrabex.dopplet.fragment.ProfileFragmentnewTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The help center: the account the server's operator runs (named by the server's setting), shown
 * from Settings → Help as a profile with its answers, topics and the questions one asked it.
 */
@RunWith(RobolectricTestRunner.class)
public class HelpProfileFragmentTest {
    private static GetLoginResponse.ResponseDataBean help;

    /**
     * The help-center account that the server made at its start, named by its setting; its
     * password is set once by a reset, as its operator would, and it posts one answer.
     */
    @Before
    public void helpCenter() throws Exception {
        // JUnit runs @Before on a fresh instance before every test, so only this static check
        // keeps the setup to the first test.
        if (help != null) {
            return;
        }
        // Must be set before TestApp.start, since the server names its help account from it; the
        // logIn("helpdesk") in the last test depends on that name.
        System.setProperty(DoppletServer.HELP_USER_KEY, "helpdesk");
        TestApp.start();
        HashMap<String, String> map = new HashMap<>();
        map.put("email", "helpdesk@example.com");
        // forgot_password has to come first: it issues the validation code that TestApp.codeFor
        // reads back for the reset.
        ApiClient.getClient().forgot_password(map).execute();
        map.put("validation_code", TestApp.codeFor("helpdesk@example.com"));
        // password carries the same value as new_password so that this map, still holding email,
        // can serve as the login body two lines down.
        map.put("new_password", "secret1");
        map.put("password", "secret1");
        ApiClient.getClient().reset_password(map).execute();
        help = ApiClient.getClient().login(map).execute().body().getData();
        // This single answer in Sports is what the tests later see as the answer count 1, the
        // first recent row and the one topic on the topics tab.
        TestApp.postAnswer(help.getAuth_token(), "How do I ask a question?", ProfileFragmentnewTest.topic(help.getAuth_token(), "Sports"));
    }

    /** Logs the user in and opens Help from the settings screen; returns the help profile, loaded. */
    private static HelpProfileFragment openHelp(String username) {
        // Drops the intent the login screen started, so the getNextStartedActivity below returns
        // the one started by the Help click.
        shadowOf(TestApp.logIn(username)).clearNextStartedActivities();
        Activity settings = Robolectric.buildActivity(InfluencerAccountSettingActivity.class).setup().get();
        settings.findViewById(R.id.llHelp).performClick();
        Intent next = shadowOf(settings).getNextStartedActivity();
        assertEquals(ProfileActivityNew.class.getName(), next.getComponent().getClassName());
        ProfileActivityNew screen = Robolectric.buildActivity(ProfileActivityNew.class, next).setup().get();
        HelpProfileFragment profile = (HelpProfileFragment) screen.getSupportFragmentManager().findFragmentByTag("HelpProfileFragment");
        // Waits for both a non-null blockDialog and at least one row in the recent list, where the
        // help account's answer appears; the tests read both right after.
        TestApp.idleUntil(() -> profile.blockDialog != null && rows(profile.recentFragment.getView(), R.id.recycler_view_profile_one) > 0);
        return profile;
    }

    @Test
    public void helpCenterShowsItsAnswersTopicsAndTheQuestionsAskedOfIt() throws Exception {
        GetLoginResponse.ResponseDataBean ana = ProfileFragmentnewTest.user("ana", "Ana Lopez");
        NotificationActivityTest.ask(ana, help, "How do I delete my account?");

        HelpProfileFragment profile = openHelp(ana.getUsername());
        View root = profile.getView();
        assertEquals("Help Center", text(root, R.id.txt_profile_user_full_name));
        assertEquals("1", text(root, R.id.txt_profile_no_answers));
        assertEquals(View.VISIBLE, root.findViewById(R.id.llMore).getVisibility());
        assertEquals("How do I ask a question?", text(profile.recentFragment.getView(), R.id.text_user_question));
        ViewPager tabs = root.findViewById(R.id.profile_viewpager);
        // Tab index 2 holds the topics; even with no smooth scroll the tab's fragment view can
        // still be null, hence the wait that follows.
        tabs.setCurrentItem(2, false);
        TestApp.idleUntil(() -> profile.categoriesFragment.getView() != null);
        RecyclerView topics = profile.categoriesFragment.getView().findViewById(R.id.recycler_view_profile_categories);
        assertTrue(TestApp.idleUntil(() -> topics.getChildCount() == 1));
        assertEquals("Sports", text(topics.getChildAt(0), R.id.text_categories_topic));

        tabs.setCurrentItem(3, false);
        // Tab index 3 lists the questions the viewer asked this profile; exactly one row, ana's,
        // is expected.
        assertTrue(TestApp.idleUntil(() -> rows(profile.youAskedFragment.getView(), R.id.recycler_view_noti_tab2) == 1));
        assertEquals("How do I delete my account?", text(profile.youAskedFragment.getView(), R.id.text_user_question));

        root.findViewById(R.id.txt_profile_ask).performClick();
        Intent ask = shadowOf(profile.getActivity()).getNextStartedActivity();
        assertEquals(AskProfileActivity.class.getName(), ask.getComponent().getClassName());
        assertEquals(help.getUser_id(), ask.getStringExtra("userId"));
        // The extra carries the name Help, not the Help Center text shown in the header.
        assertEquals("Help", ask.getStringExtra("userName"));
    }

    @Test
    public void headerLinksFilterAndStarWork() throws Exception {
        GetLoginResponse.ResponseDataBean ben = ProfileFragmentnewTest.user("ben", "Ben Stone");
        HelpProfileFragment profile = openHelp(ben.getUsername());
        View root = profile.getView();
        ShadowActivity screen = shadowOf(profile.getActivity());

        root.findViewById(R.id.txt_right).performClick();
        // The started intent wraps the mail intent in its EXTRA_INTENT extra; only the inner
        // intent's mailto scheme is checked.
        Intent mail = screen.getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("mailto", mail.getData().getScheme());
        root.findViewById(R.id.txt_profile_interest).performClick();
        assertEquals(ShowInterestActivity.class.getName(), screen.getNextStartedActivity().getComponent().getClassName());
        root.findViewById(R.id.img_profile_account_setting).performClick();
        assertEquals(InfluencerAccountSettingActivity.class.getName(), screen.getNextStartedActivity().getComponent().getClassName());

        profile.recentFragment.getView().findViewById(R.id.txt_profile_list_filter_by).performClick();
        // The filter opens as a bottom sheet, found as the most recent dialog.
        BottomSheetDialog filter = (BottomSheetDialog) ShadowDialog.getLatestDialog();
        assertTrue(filter.isShowing());
        filter.findViewById(R.id.txt_profile_most_viewed).performClick();
        // Picking most viewed must both close the sheet and reload the list; with one answer on
        // the account the reloaded list still has one row.
        assertTrue(TestApp.idleUntil(() -> !filter.isShowing()
                && rows(profile.recentFragment.getView(), R.id.recycler_view_profile_one) == 1));

        root.findViewById(R.id.imageViewFavorite).performClick();
        assertTrue(TestApp.idleUntil(() -> favourites(ben).size() == 1));
        // The favourite list reports user_id as an int, while the login data holds a string, hence
        // the parse.
        assertEquals(Integer.parseInt(help.getUser_id()), favourites(ben).get(0).getUser_id());
    }

    /**
     * Reads page 1 of the user's favourite profiles and rethrows an IOException unchecked, so the
     * call can sit inside a condition passed to TestApp.idleUntil.
     */
    private static List<FavoriteProfileResponse.DataBean.UsersBean> favourites(GetLoginResponse.ResponseDataBean user) {
        try {
            return ApiClient.getClient().favorite_users_list(user.getAuth_token(), "1").execute().body().getData().getUsers();
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    @Test
    public void aFollowedHelpCenterShowsAsFollowed() throws Exception {
        GetLoginResponse.ResponseDataBean cara = ProfileFragmentnewTest.user("cara", "Cara Diaz");
        // The follow is made on the server before the screen opens, so a checked box can only come
        // from the loaded profile data.
        TestApp.follow(cara, help);
        HelpProfileFragment profile = openHelp(cara.getUsername());
        CheckBox follow = profile.getView().findViewById(R.id.checkBox_profile_follow);
        assertTrue(follow.isChecked());
        assertEquals(profile.getString(R.string.discovery_following), follow.getText().toString());
    }

    @Test
    public void theHelpAccountItselfIsNotOfferedHelp() {
        // Logged in as the help account itself, the settings screen must hide its Help row
        // entirely: GONE, not merely invisible.
        shadowOf(TestApp.logIn("helpdesk")).clearNextStartedActivities();
        Activity settings = Robolectric.buildActivity(InfluencerAccountSettingActivity.class).setup().get();
        assertEquals(View.GONE, settings.findViewById(R.id.llHelp).getVisibility());
    }
}
