package com.calrabex.dopplet.activity;

import android.app.Activity;
import android.content.Intent;

import com.calrabex.dopplet.TestApp;
import com.calrabex.dopplet.utils.Pref;
import com.calrabex.dopplet.utils.PrefKey;

import io.branch.referral.Branch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start: the splash routes a first start to the intro and on to the login, and a stored
 * login to Home or to completing the profile.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    /** Runs the splash and returns the screen it starts once its timer has run. */
    private Intent runSplash() {
        // A session that an earlier test left starting would never report back: its answer was
        // posted to that test's main looper, which is cleared between tests.
        Branch.getInstance().resetUserSession();
        Robolectric.buildActivity(SplashActivity.class).setup();
        TestApp.idleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void firstStartShowsIntroThenLogin() {
        Intent intro = runSplash();
        assertEquals(IntroActivity.class.getName(), intro.getComponent().getClassName());

        Activity introActivity = Robolectric.buildActivity(IntroActivity.class, intro).setup().get();
        introActivity.findViewById(com.calrabex.dopplet.R.id.btn_intro_start).performClick();
        Intent login = shadowOf(introActivity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
    }

    @Test
    public void storedLoginWithNamesGoesHome() {
        storeLogin("maria", "Maria Lopez");
        assertEquals(HomeActivity.class.getName(), runSplash().getComponent().getClassName());
    }

    @Test
    public void storedLoginWithoutUsernameCompletesProfile() {
        storeLogin("", "Maria Lopez");
        Intent next = runSplash();
        assertEquals(SignUpFindPeopleActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1", next.getStringExtra("from"));
    }

    private void storeLogin(String username, String fullName) {
        Activity context = Robolectric.buildActivity(Activity.class).get();
        Pref.setIntroValue(context, "help_flag", "1");
        Pref.setValueboolean(context, PrefKey.ISLOGIN, true);
        Pref.setValue(context, "username", username);
        Pref.setValue(context, "full_name", fullName);
    }
}
