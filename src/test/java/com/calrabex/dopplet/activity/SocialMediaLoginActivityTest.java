/*
 * Drives LoginActivity and SignupActivity under Robolectric by handing a filled UserDetails
 * straight to onSocialMediaCallBack, as a provider's callback would. Each test then follows the
 * started intents into the next screen built from them. signIn waits until the screen has started
 * something and returns that intent, next takes the following started intent from any screen, and
 * account fills the inner UserDetails. Session state is read back through Pref on the login
 * context (ISLOGIN, auth_token, user_id), so every check depends on the steps before it in the
 * same test.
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
import com.calrabex.dopplet.responseModel.GetLoginResponse;
import com.calrabex.dopplet.utils.Pref;
import com.calrabex.dopplet.utils.PrefKey;
import com.facebook.FacebookActivity;
import com.google.android.gms.auth.api.signin.internal.SignInHubActivity;

import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static com.calrabex.dopplet.activity.LoginActivityTest.alertMessage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Signing in with a Facebook, Google or Twitter account, from where the provider hands the account
 * over to the app: a new account accepts the terms and goes on through its first profile and
 * discovery to Home, a known one goes home.
 */
@RunWith(RobolectricTestRunner.class)
public class SocialMediaLoginActivityTest {

    @Test
    public void newAccountGoesThroughTermsProfileAndDiscoveryToHome() throws Exception {
        // Signs up a second user and gives them the Weaving category, so the discovery screen
        // later has a Weaving row with someone to follow.
        GetLoginResponse.ResponseDataBean weaver = TestApp.signUp("weavingwes", "Wes Loom");
        HashMap<String, String> topic = new HashMap<>();
        topic.put("category_names", "Weaving");
        ApiClient.getClient().addCategory(weaver.getAuth_token(), topic).execute();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // An email, no username and a full name; the first sign-in with this Google uid must lead
        // to the terms screen rather than Home.
        Intent terms = signIn(login, "gwen@example.com", "", "Gwen Park", "google", "g-1001");
        assertEquals(WebViewTermsActivity.class.getName(), terms.getComponent().getClassName());

        // Accepting the terms starts the profile editor, and the intent it started is what
        // EditProfileActivity is built from.
        Activity accept = Robolectric.buildActivity(WebViewTermsActivity.class, terms).setup().get();
        accept.findViewById(R.id.btn_terms_accept).performClick();
        Activity profile = Robolectric.buildActivity(EditProfileActivity.class, next(accept)).setup().get();
        // next consumes one started intent per call, so this second call returns the LoginActivity
        // start that came after the profile start.
        assertEquals(LoginActivity.class.getName(), next(accept).getComponent().getClassName());
        EditText fullName = profile.findViewById(R.id.edt_edit_profile_full_name);
        // The provider's full name reaches the profile form only after the screen has loaded,
        // hence the wait instead of a direct read.
        assertTrue(TestApp.idleUntil(() -> fullName.getText().toString().equals("Gwen Park")));
        assertEquals("Next", ((TextView) profile.findViewById(R.id.txt_right)).getText().toString());
        // The account is not marked logged in while the first profile is still open.
        assertFalse(Pref.getValueboolean(login, PrefKey.ISLOGIN, false));

        // Tapping Next sets ISLOGIN and starts the discovery screen.
        profile.findViewById(R.id.txt_right).performClick();
        assertTrue(Pref.getValueboolean(login, PrefKey.ISLOGIN, false));
        Activity discovery = Robolectric.buildActivity(HomeDiscoveryActivity.class, next(profile)).setup().get();
        // The result of this wait is not asserted; if the row never appears, the lookup below
        // yields null and the test fails there.
        TestApp.idleUntil(() -> HomeDiscoveryActivityTest.row(discovery, "Weaving") != null);
        View row = HomeDiscoveryActivityTest.row(discovery, "Weaving");
        ((RecyclerView) row.findViewById(R.id.recycler_home_discovery_recommend)).getChildAt(0)
                .findViewById(R.id.checkBox_follow).performClick();
        // The stored auth token is used to ask the server how many accounts this user follows,
        // which must reach exactly 1 after the single tap.
        String token = Pref.getValue(login, "auth_token", "");
        assertTrue(TestApp.idleUntil(() -> HomeDiscoveryActivityTest.following(token) == 1));

        // More opens the full suggestion list, its right action leads to PremiumActivity, and
        // choosing the free subscription must end at Home.
        row.findViewById(R.id.textViewMore).performClick();
        Activity more = Robolectric.buildActivity(HomeDiscoveryMoreSuggestionActivity.class, next(discovery)).setup().get();
        more.findViewById(R.id.txt_right).performClick();
        Activity premium = Robolectric.buildActivity(PremiumActivity.class, next(more)).setup().get();
        premium.findViewById(R.id.txt_primium_subscribption_free).performClick();
        assertEquals(HomeActivity.class.getName(), next(premium).getComponent().getClassName());

        // The server now knows the account: signing in again from the sign-up screen goes home.
        String userId = Pref.getValue(login, "user_id", "");
        // Clearing the preferences drops the stored session, so any user_id seen after the next
        // sign-in must have come from the server.
        Pref.setClear(login);
        SignupActivity signup = Robolectric.buildActivity(SignupActivity.class).setup().get();
        Intent home = signIn(signup, "gwen@example.com", "", "Gwen Park", "google", "g-1001");
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        // Equal user_id values show that the server matched the same email, provider and uid to
        // the account created above.
        assertEquals(userId, Pref.getValue(signup, "user_id", ""));
    }

    @Test
    public void cancelOnTheFirstProfileEndsTheSessionAtTheLogin() {
        TestApp.start();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Same flow as the new-account test but through Facebook, stopping at the first profile.
        Intent terms = signIn(login, "cora@example.com", "", "Cora Vale", "facebook", "fb-300");
        Activity accept = Robolectric.buildActivity(WebViewTermsActivity.class, terms).setup().get();
        accept.findViewById(R.id.btn_terms_accept).performClick();
        Activity profile = Robolectric.buildActivity(EditProfileActivity.class, next(accept)).setup().get();
        // The login screen lies beneath the profile.
        assertEquals(LoginActivity.class.getName(), next(accept).getComponent().getClassName());

        // txt_left is the cancel action of the first profile.
        profile.findViewById(R.id.txt_left).performClick();
        assertTrue(profile.isFinishing());
        // Cancelling leaves no auth_token and ISLOGIN false, so nothing of the half-made session
        // survives.
        assertEquals("", Pref.getValue(login, "auth_token", ""));
        assertFalse(Pref.getValueboolean(login, PrefKey.ISLOGIN, false));
    }

    @Test
    public void iconsOpenTheProvidersSignIn() {
        TestApp.start();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The Facebook icon starts FacebookActivity at once, with no wait.
        login.findViewById(R.id.img_login_fb).performClick();
        assertEquals(FacebookActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        login.findViewById(R.id.img_login_google).performClick();
        // Play services checks its version tag as the sign-in client connects.
        long connected = System.currentTimeMillis() + 1000;
        // Polls until a second has passed so the Google sign-in client has time before the started
        // activity is read; the poll's result is not asserted.
        TestApp.idleUntil(() -> System.currentTimeMillis() > connected);
        assertEquals(SignInHubActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void cancelledGoogleSignInLeavesTheLoginOpen() {
        TestApp.start();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.img_login_google).performClick();
        long connected = System.currentTimeMillis() + 1000;
        TestApp.idleUntil(() -> System.currentTimeMillis() > connected);
        // Returns RESULT_CANCELED with no data for the SignInHubActivity request, as the provider
        // screen does when backed out of.
        shadowOf(login).receiveResult(shadowOf(login).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        assertFalse(login.isFinishing());
        assertEquals("", Pref.getValue(login, "auth_token", ""));
    }

    @Test
    public void accountWithoutEmailGetsTheAlertAndNoRequest() {
        TestApp.start();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Both email and username are empty, so the callback must stop at an alert naming
        // Facebook.
        login.onSocialMediaCallBack(account(login, "", "", "Hal Ode", "facebook", "fb-77"));
        assertTrue(alertMessage().startsWith("Please log into your Facebook app with your email address"));
        // Only the alert shows: no progress, no request.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void takenProviderUsernameIsOfferedForChange() throws Exception {
        // Takes the username kit on the server first, so the Twitter sign-in below asks for a
        // username that already exists.
        TestApp.signUp("kit", "Kit Hale");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        signIn(login, "kit@twitter.com", "kit", "", "twitter", "tw-42");
        // Home sends a user without a full name to the find-people step.
        Robolectric.buildActivity(SignUpFindPeopleActivity.class, new Intent().putExtra("from", "1")).setup();

        // The name dialog offers the wanted username, marked as taken.
        Dialog names = ShadowDialog.getLatestDialog();
        // The name dialog comes from the find-people screen built just above.
        EditText username = names.findViewById(R.id.edt_username);
        assertEquals("kit", username.getText().toString());
        // getCompoundDrawables returns left, top, right, bottom, so index 2 is the mark at the
        // field's right end.
        assertEquals(R.mipmap.ic_edittext_wrong, shadowOf(username.getCompoundDrawables()[2]).getCreatedFromResId());
        assertEquals(login.getString(R.string.username_already_exist),
                ((TextView) names.findViewById(R.id.dia_username_error_txt)).getText().toString());
    }

    /**
     * Takes the oldest started-activity intent of that screen not yet taken, or null when there is
     * none.
     */
    private static Intent next(Activity screen) {
        return shadowOf(screen).getNextStartedActivity();
    }

    /** Hands the account to the screen as the provider's callback does; returns the next screen. */
    private static Intent signIn(SocialMediaLoginActivity screen, String email, String username, String fullName,
                                 String provider, String uid) {
        ((SocialMediaLoginActivity.OnSocialMediaListener) screen)
                .onSocialMediaCallBack(account(screen, email, username, fullName, provider, uid));
        // Fails the test if the screen never starts another activity; peek leaves the intent in
        // place for the get below.
        assertTrue(TestApp.idleUntil(() -> shadowOf(screen).peekNextStartedActivity() != null));
        return shadowOf(screen).getNextStartedActivity();
    }

    private static SocialMediaLoginActivity.UserDetails account(SocialMediaLoginActivity screen, String email,
                                                                String username, String fullName, String provider,
                                                                String uid) {
        // UserDetails is an inner class, so the screen must be its enclosing instance.
        SocialMediaLoginActivity.UserDetails details = screen.new UserDetails();
        details.setEmail(email);
        details.setUsername(username);
        details.setFull_name(fullName);
        details.setProvider(provider);
        details.setUid(uid);
        return details;
    }
}
