package com.calrabex.dopplet.activity;

import android.app.Activity;

import com.calrabex.dopplet.TestApp;
import com.calrabex.dopplet.utils.Pref;
import com.calrabex.dopplet.utils.PrefKey;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Logging in with email and password.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @After
    public void finishPendingWork() {
        TestApp.finishPendingWork();
    }

    @Test
    public void logInStoresSessionAndOpensHome() throws Exception {
        TestApp.signUp("lena", "Lena Ruiz");
        Activity login = TestApp.logIn("lena");
        assertEquals(HomeActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertTrue(Pref.getValueboolean(login, PrefKey.ISLOGIN, false));
        assertEquals("lena", Pref.getValue(login, "username", ""));
    }
}
