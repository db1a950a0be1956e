/*
 * Runs HomeActivity under Robolectric after a real sign-up and login through TestApp, then checks
 * the selected bottom tab, a pref, the started service and the started activities. open reuses the
 * intent the login screen started, adds the test's extras and runs the full lifecycle, so
 * TestApp.logIn must have stored the session before Home is built. The tab bar is read from a
 * static field of HomeActivity, so each assertion reads it right after the Home under test has
 * been built. The @After hook runs after every test, so each test starts from the same settled
 * state.
 */
package com.calrabex.dopplet.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.calrabex.dopplet.R;
import com.calrabex.dopplet.TestApp;
import com.calrabex.dopplet.fragment.ProfileFragmentnew;
import com.calrabex.dopplet.responseModel.GetLoginResponse;
import com.calrabex.dopplet.service.MyService;
import com.calrabex.dopplet.utils.Pref;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Home: its tabs, the tab it opens on, the profile it is asked to show, and the redirect of a
 * user whose name is missing.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    /** Lets the screens' Branch session settle before the next test. */
    @After
    public void settle() {
        TestApp.settle();
    }

    /** Logs the user in and opens Home with the login's intent and the given extras. */
    private static HomeActivity open(String username, Intent extras) {
        // The login screen's next started intent is the one the app uses to reach Home, so Home
        // sees the same extras a real login passes. getNextStartedActivity also removes it from
        // the queue.
        Intent intent = shadowOf(TestApp.logIn(username)).getNextStartedActivity();
        intent.putExtras(extras);
        // setup() drives create, start and resume, so the tab choice and the service start have
        // already happened when get() returns.
        return Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
    }

    @Test
    public void opensOnFeedWhenFollowingAndStartsSession() throws Exception {
        // The new user follows someone, and with that Home opens on tab 1. The next test shows
        // that a user with no follows lands on tab 3.
        GetLoginResponse.ResponseDataBean ina = TestApp.signUp("homeina", "Ina Holt");
        TestApp.follow(ina, TestApp.signUp("homeole", "Ole Berg"));
        HomeActivity home = open("homeina", new Intent());

        assertEquals(5, HomeActivity.tabBotomNavigationBar.getTabCount());
        assertEquals(1, HomeActivity.tabBotomNavigationBar.getSelectedTabPosition());
        // The flag is expected to read "1" after the first open; "0" is only the fallback when the
        // key is absent.
        assertEquals("1", Pref.getIntroValue(home, "help_flag", "0"));
        assertEquals(MyService.class.getName(), shadowOf(home).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void opensOnSearchWithoutFollowsUnlessTabOrProfileGiven() throws Exception {
        TestApp.signUp("homeuma", "Uma Lind");
        // With no follows and no extras, the expected tab is 3.
        open("homeuma", new Intent());
        assertEquals(3, HomeActivity.tabBotomNavigationBar.getSelectedTabPosition());

        GetLoginResponse.ResponseDataBean vic = TestApp.signUp("homevic", "Vic Lund");
        // selectedtab 0 overrides the default tab. user_id together with user_name makes the
        // container show ProfileFragmentnew, whose "userId" argument must equal the given id.
        HomeActivity home = open("homeuma", new Intent().putExtra("selectedtab", 0)
                .putExtra("user_id", vic.getUser_id()).putExtra("user_name", "homevic"));
        assertEquals(0, HomeActivity.tabBotomNavigationBar.getSelectedTabPosition());
        Fragment shown = home.getSupportFragmentManager().findFragmentById(R.id.container);
        assertTrue(shown instanceof ProfileFragmentnew);
        assertEquals(vic.getUser_id(), shown.getArguments().getString("userId"));
    }

    @Test
    public void backOnFavouritesReturnsToFeed() throws Exception {
        TestApp.signUp("homeben", "Ben Holm");
        HomeActivity home = open("homeben", new Intent().putExtra("selectedtab", 0));
        assertEquals(0, HomeActivity.tabBotomNavigationBar.getSelectedTabPosition());

        // Back on tab 0 switches to tab 1 instead of finishing the activity.
        home.onBackPressed();
        assertEquals(1, HomeActivity.tabBotomNavigationBar.getSelectedTabPosition());
        assertFalse(home.isFinishing());
    }

    @Test
    public void missingFullNameCompletesProfileFirst() throws Exception {
        TestApp.signUp("homewes", "Wes Dahl");
        Intent intent = shadowOf(TestApp.logIn("homewes")).getNextStartedActivity();
        // A bare Activity is built only to have a Context for Pref.
        Activity context = Robolectric.buildActivity(Activity.class).get();
        // full_name is blanked after logIn has stored the session and before Home is built, so
        // Home starts as if the user had no name.
        Pref.setValue(context, "full_name", "");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, intent).setup().get();

        // Home starts SignUpFindPeopleActivity with "from" set to "1" and finishes itself.
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(SignUpFindPeopleActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1", next.getStringExtra("from"));
        assertTrue(home.isFinishing());
    }
}
