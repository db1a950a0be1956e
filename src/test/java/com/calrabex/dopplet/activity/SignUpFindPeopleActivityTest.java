/*
 * Robolectric tests that run a social sign-up through LoginActivity and WebViewTermsActivity into
 * SignUpFindPeopleActivity, whose first dialog asks for any missing name. The tests then read the
 * server's copy of the user through me(), which calls get_profile with the token stored in
 * preferences. They also cover the people search, following and unfollowing, and the Next button.
 * The second test enters a rejected username and then a taken one, and checks that the dialog
 * stays and comes back marked wrong.
 */
package com.calrabex.dopplet.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.calrabex.dopplet.API.ApiClient;
import com.calrabex.dopplet.R;
import com.calrabex.dopplet.TestApp;
import com.calrabex.dopplet.model.UserModel;
import com.calrabex.dopplet.utils.Pref;

import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static com.calrabex.dopplet.activity.LoginActivityTest.alertMessage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * After signing up: completing a missing full name or username, then finding people to follow.
 */
@RunWith(RobolectricTestRunner.class)
public class SignUpFindPeopleActivityTest {

    @Test
    public void namesThenFollowAndUnfollowThenNextGoesHome() throws Exception {
        // Creates rafa_m first so that the later search for "rafa" has someone to find.
        TestApp.signUp("rafa_m", "Rafa Moreno");
        // An empty full name together with an empty username makes the dialog ask for both.
        Activity screen = afterSocialSignUp("sara@example.com", "", "fb-2001");
        Dialog names = ShadowDialog.getLatestDialog();
        ((EditText) names.findViewById(R.id.edt_fullname)).setText("Sara Voss");
        ((EditText) names.findViewById(R.id.edt_username)).setText("sara_v");
        names.findViewById(R.id.btnNext).performClick();
        // The social sign-up stored this token; every me() call below uses it.
        String token = Pref.getValue(screen, "auth_token", "");
        // The name update reaches the server asynchronously, so the server's copy is polled until
        // the username changes.
        assertTrue(TestApp.idleUntil(() -> "sara_v".equals(me(token).getUsername())));
        assertEquals("Sara Voss", me(token).getFull_name());

        // The search runs once typing has paused for 800 ms.
        ((EditText) screen.findViewById(R.id.edt_interest_search)).setText("rafa");
        RecyclerView people = screen.findViewById(R.id.recyleview_interest_next);
        // Polls until the search has listed at least one person.
        assertTrue(TestApp.idleUntil(() -> people.getChildCount() > 0));
        assertEquals("rafa_m", ((TextView) people.getChildAt(0).findViewById(R.id.text_user_name)).getText().toString());

        // The stored following_count changes at once, before the server does, which is why the
        // next line needs no wait but the server check polls.
        people.getChildAt(0).findViewById(R.id.checkBox_follow).performClick();
        assertEquals("1", Pref.getValue(screen, "following_count", ""));
        assertTrue(TestApp.idleUntil(() -> "1".equals(me(token).getFollowing_count())));
        // Waits until the latest dialog is no longer showing before the second tap.
        assertTrue(TestApp.idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing()));
        // A second tap on the same checkbox unfollows, bringing both counts back to 0.
        people.getChildAt(0).findViewById(R.id.checkBox_follow).performClick();
        assertEquals("0", Pref.getValue(screen, "following_count", ""));
        assertTrue(TestApp.idleUntil(() -> "0".equals(me(token).getFollowing_count())));

        TextView next = screen.findViewById(R.id.txt_right);
        // The title bar's right-hand text serves as the Next button.
        assertEquals(screen.getString(R.string.next), next.getText().toString());
        next.performClick();
        assertEquals(HomeActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void wrongOrTakenUsernameAsksAgain() throws Exception {
        TestApp.signUp("yara", "Yara Neil");
        // A full name is given, so only the username is asked for, as the message below shows.
        afterSocialSignUp("yael@example.com", "Yael Stone", "g-3003");
        Dialog name = ShadowDialog.getLatestDialog();
        assertEquals("Enter your user name", ((TextView) name.findViewById(R.id.tvMessage)).getText().toString());
        ((EditText) name.findViewById(R.id.edt_username)).setText("y");
        // A one-letter username is rejected in the dialog itself: its error text shows and the
        // dialog stays open.
        name.findViewById(R.id.btnNext).performClick();
        assertEquals(View.VISIBLE, name.findViewById(R.id.dia_username_error_txt).getVisibility());
        assertTrue(name.isShowing());

        ((EditText) name.findViewById(R.id.edt_username)).setText("Yara");
        // "Yara" differs from the existing "yara" only in case, yet it is reported as taken.
        name.findViewById(R.id.btnNext).performClick();
        String taken = name.getContext().getString(R.string.edit_profile_username_error);
        assertTrue(TestApp.idleUntil(() -> taken.equals(alertMessage())));
        // Dismissing the alert with OK brings the username dialog back as the latest dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnOk).performClick();

        Dialog again = ShadowDialog.getLatestDialog();
        EditText username = again.findViewById(R.id.edt_username);
        assertTrue(again.isShowing());
        // Index 2 is the field's end drawable; its source resource shows the wrong mark.
        assertEquals(R.mipmap.ic_edittext_wrong, shadowOf(username.getCompoundDrawables()[2]).getCreatedFromResId());
    }

    /**
     * Signs a new account in with a provider on the login screen, accepts the terms, and opens the
     * screen that follows.
     */
    private static Activity afterSocialSignUp(String email, String fullName, String uid) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // UserDetails is a non-static inner class, so it needs an enclosing instance; the login
        // activity serves as that instance.
        SocialMediaLoginActivity.UserDetails account = login.new UserDetails();
        account.setEmail(email);
        // An empty username makes the next screen ask for one.
        account.setUsername("");
        account.setFull_name(fullName);
        // The provider follows the uid prefix: "g-3003" gives google, and "fb-2001" gives
        // facebook.
        account.setProvider(uid.startsWith("g") ? "google" : "facebook");
        account.setUid(uid);
        // Hands the account to the login screen as a provider's sign-in result.
        login.onSocialMediaCallBack(account);
        // Waits until the login screen starts the terms screen.
        assertTrue(TestApp.idleUntil(() -> shadowOf(login).peekNextStartedActivity() != null));
        Activity terms = Robolectric.buildActivity(WebViewTermsActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
        terms.findViewById(R.id.btn_terms_accept).performClick();
        // Accepting the terms starts the find-people screen; its intent, extras included, is
        // passed on to build that screen.
        Intent next = shadowOf(terms).getNextStartedActivity();
        return Robolectric.buildActivity(SignUpFindPeopleActivity.class, next).setup().get();
    }

    /** The signed-in user as the server now holds it. */
    private static UserModel me(String token) {
        try {
            // A synchronous call on the calling thread; a null body would throw a
            // NullPointerException here.
            return ApiClient.getClient().get_profile(token, "").execute().body().getData().getUser_details();
        } catch (IOException e) {
            // Wraps the checked IOException so that me() can be called inside the idleUntil
            // conditions.
            throw new IllegalStateException(e);
        }
    }
}
