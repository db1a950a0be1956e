/*
 * Taps the terms link on SignupActivity, builds WebActivity from the intent it started, and checks
 * the header text and the page its WebView loads.
 */
package com.calrabex.dopplet.activity;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.calrabex.dopplet.R;
import com.calrabex.dopplet.TestApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The terms link of the sign-up screen.
 */
@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {

    @Test
    public void termsLinkShowsTheTermsPage() {
        TestApp.start();
        Activity signup = Robolectric.buildActivity(SignupActivity.class).setup().get();
        signup.findViewById(R.id.txt_signup_terms).performClick();
        Intent intent = shadowOf(signup).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), intent.getComponent().getClassName());

        Activity web = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        assertEquals(signup.getString(R.string.terms_of_use), ((TextView) web.findViewById(R.id.txt_header)).getText().toString());
        // The url extra is compared as it was passed, so whatever address the signup screen puts
        // there, the WebView must load it unchanged.
        assertEquals(intent.getStringExtra("url"), shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl());
    }
}
