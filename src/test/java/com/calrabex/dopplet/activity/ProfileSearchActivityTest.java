/*
 * Robolectric tests that reach ProfileSearchActivity from one's own profile tab in HomeActivity or
 * from the more sheet on another user's profile. Users, topics and answers are first created
 * through the TestApp and ProfileFragmentnewTest helpers. opened() takes the intent that the tap
 * queued on the application and builds the search screen from it, so the screen receives the same
 * extras. Typing into the search field drives the result list, and idleUntil polls until the
 * RecyclerView reaches the expected row count. The last steps drop the network and wait for the
 * no-internet alert.
 */
package com.calrabex.dopplet.activity;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.calrabex.dopplet.R;
import com.calrabex.dopplet.TestApp;
import com.calrabex.dopplet.fragment.ProfileFragmentnew;
import com.calrabex.dopplet.fragment.ProfileFragmentnewTest;
import com.calrabex.dopplet.responseModel.GetLoginResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Searching inside one user's answers, from one's own profile or from another's more sheet.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileSearchActivityTest {

    /** The screen that the tap opened (the latest started), started as the system would. */
    private static ProfileSearchActivity opened() {
        // Keeps the first queued intent; the loop below discards any others so they are not read
        // as later starts.
        Intent search = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            continue;
        }
        // Checked only after draining, so a wrong first intent still fails the test here.
        assertEquals(ProfileSearchActivity.class.getName(), search.getComponent().getClassName());
        // Building from the saved intent carries its extras into the search screen.
        return Robolectric.buildActivity(ProfileSearchActivity.class, search).setup().get();
    }

    @Test
    public void searchingOnesOwnAnswersListsTheMatches() throws Exception {
        GetLoginResponse.ResponseDataBean ben = ProfileFragmentnewTest.user("ben", "Ben Stone");
        String sports = ProfileFragmentnewTest.topic(ben.getAuth_token(), "Sports");
        TestApp.postAnswer(ben.getAuth_token(), "How do you train?", sports);
        TestApp.postAnswer(ben.getAuth_token(), "What do you eat?", sports);
        TestApp.logIn(ben.getUsername());
        Intent home = new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class);
        // The extra selects the tab that HomeActivity opens on; the search entry is looked up on
        // that tab.
        home.putExtra("selectedtab", 4);
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class, home).setup().get();
        View search = activity.findViewById(R.id.llSearch);
        // Waits until the search entry is visible before tapping it.
        assertTrue(TestApp.idleUntil(() -> search.getVisibility() == View.VISIBLE));
        search.performClick();

        ProfileSearchActivity searching = opened();
        ((EditText) searching.findViewById(R.id.editTextSearch)).setText("train");
        RecyclerView list = searching.findViewById(R.id.recycler_view_profile_questions);
        // Only "How do you train?" contains "train", so the list settles at one row.
        assertTrue(TestApp.idleUntil(() -> list.getChildCount() == 1));
        assertEquals("How do you train?", ((TextView) list.getChildAt(0).findViewById(R.id.text_user_question)).getText().toString());
        // Tapping a result row starts AnswerVideoActivity.
        list.getChildAt(0).performClick();
        assertEquals(AnswerVideoActivity.class.getName(), shadowOf(searching).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void anotherUsersAnswersAreSearchedFromTheMoreSheet() throws Exception {
        GetLoginResponse.ResponseDataBean ben = ProfileFragmentnewTest.user("ben", "Ben Stone");
        GetLoginResponse.ResponseDataBean ana = ProfileFragmentnewTest.user("ana", "Ana Lopez");
        TestApp.postAnswer(ben.getAuth_token(), "What do you eat?", ProfileFragmentnewTest.topic(ben.getAuth_token(), "Food"));
        ProfileFragmentnew profile = ProfileFragmentnewTest.openProfile(ana, ben);
        profile.getView().findViewById(R.id.llMore).performClick();
        // Idling the main looper lets the more sheet show, so getLatestDialog returns it.
        shadowOf(profile.getActivity().getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.txt_search).performClick();

        ProfileSearchActivity searching = opened();
        EditText text = searching.findViewById(R.id.editTextSearch);
        RecyclerView list = searching.findViewById(R.id.recycler_view_profile_questions);
        text.setText("What do you eat?");
        // An exact match for the single answer lists one row and also starts AnswerVideoActivity
        // without a tap, so the wait covers both.
        assertTrue(TestApp.idleUntil(() -> list.getChildCount() == 1 && shadowOf(searching).peekNextStartedActivity() != null));
        assertEquals(AnswerVideoActivity.class.getName(), shadowOf(searching).getNextStartedActivity().getComponent().getClassName());
        text.setText("pizza");
        // "pizza" matches no answer, so the list empties.
        assertTrue(TestApp.idleUntil(() -> list.getChildCount() == 0));

        // Offline, typing says so.
        ProfileFragmentnew.isErrorDialogShowed = false;
        // With no active network info, the connectivity check finds no connection. The
        // error-dialog flag is reset just before this so that the alert can show again.
        shadowOf((ConnectivityManager) searching.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        text.setText("pasta");
        // Polls until the shown alert's message equals the no-internet string.
        assertTrue(TestApp.idleUntil(() -> searching.getString(R.string.utils_no_internet).equals(ProfileFragmentnewTest.alertMessage())));
    }
}
