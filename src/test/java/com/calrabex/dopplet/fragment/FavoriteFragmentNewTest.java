/*
 * Robolectric tests drive Home's Favourites tab against the server through the app's own API
 * client. The static helpers here are also used by the other favourite tests. favouritesScreen
 * reuses the intent that login started and adds a tab extra. favourite seeds server data.
 * coachMark and coachMarkTitle read any FancyShowCaseView added to the window. pause idles when
 * there is no condition to wait on. Each test signs up fresh usernames and seeds favourites before
 * opening the screen, so the first load already sees them.
 */
package com.calrabex.dopplet.fragment;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calrabex.dopplet.API.ApiClient;
import com.calrabex.dopplet.R;
import com.calrabex.dopplet.TestApp;
import com.calrabex.dopplet.activity.HomeActivity;
import com.calrabex.dopplet.responseModel.GetLoginResponse;

import java.io.IOException;
import java.util.HashMap;

import me.toptas.fancyshowcase.FancyShowCaseView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The Favourites tab of Home (FavoriteFragmentNew): its People, Topics and Answers pages, the
 * Edit/Done button that the pages follow, and its coach marks.
 */
@RunWith(RobolectricTestRunner.class)
public class FavoriteFragmentNewTest {

    /** Logs the user in and opens Home on its Favourites tab; returns its controller. */
    static ActivityController<HomeActivity> favouritesScreen(String username) {
        // The intent is taken from whatever activity the login started, so any extras it already
        // carries are kept and only the tab extra is added.
        Intent intent = shadowOf(TestApp.logIn(username)).getNextStartedActivity();
        intent.putExtra("selectedtab", 0);
        // setup() takes the activity through create, start and resume, so its views can be looked
        // up as soon as this returns.
        return Robolectric.buildActivity(HomeActivity.class, intent).setup();
    }

    /** Logs the user in and opens Home on its Favourites tab. */
    static HomeActivity openFavourites(String username) {
        // Callers that must pause or resume Home around another activity use favouritesScreen and
        // keep the controller instead.
        return favouritesScreen(username).get();
    }

    /** The user stars the other user, through the app's server call. */
    static void favourite(GetLoginResponse.ResponseDataBean user, GetLoginResponse.ResponseDataBean other) throws IOException {
        HashMap<String, String> map = new HashMap<>();
        map.put("favorite_user_id", other.getUser_id());
        // execute() runs the request synchronously on the test thread, so the favourite exists on
        // the server before the screen is opened; the response is not checked.
        ApiClient.getClient().favorite_user(user.getAuth_token(), map).execute();
    }

    /** The coach mark on the screen, or null. */
    static FancyShowCaseView coachMark(HomeActivity home) {
        ViewGroup decor = (ViewGroup) home.getWindow().getDecorView();
        // Only the decor view's direct children are searched, and the first showcase found wins.
        for (int i = 0; i < decor.getChildCount(); i++) {
            if (decor.getChildAt(i) instanceof FancyShowCaseView) {
                return (FancyShowCaseView) decor.getChildAt(i);
            }
        }
        return null;
    }

    /** Idles about a second while nothing is awaited. */
    static void pause() {
        // A one-element array lets the lambda change the count, because captured locals must be
        // effectively final. Calls one to four return false and the fifth returns true, so
        // idleUntil always runs its full rounds.
        int[] rounds = {0};
        TestApp.idleUntil(() -> ++rounds[0] > 4);
    }

    /** The title of the coach mark on the screen, or null when none is shown. */
    static String coachMarkTitle(HomeActivity home) {
        FancyShowCaseView mark = coachMark(home);
        // The title is taken to be the showcase's first child, cast to TextView.
        return mark == null ? null : ((TextView) mark.getChildAt(0)).getText().toString();
    }

    @Test
    public void showsThreePagesAndItsCoachMarksOnce() throws Exception {
        TestApp.signUp("favtabana", "Ana Tab");
        HomeActivity home = openFavourites("favtabana");
        TabLayout tabs = home.findViewById(R.id.tabLayoutFavorite);
        assertEquals(3, tabs.getTabCount());
        assertEquals("People", tabs.getTabAt(0).getText().toString());
        assertEquals("Topics", tabs.getTabAt(1).getText().toString());
        assertEquals("Answers", tabs.getTabAt(2).getText().toString());

        // The coach mark appears asynchronously, and idleUntil returns false if it never does.
        assertTrue(TestApp.idleUntil(() -> coachMark(home) != null));
        assertEquals(home.getString(R.string.coachmark_favorite_text), coachMarkTitle(home));
        // Each click moves on one step: the favourites mark, then the search mark, then none.
        coachMark(home).performClick();
        assertEquals(home.getString(R.string.coachmark_search_text), coachMarkTitle(home));
        coachMark(home).performClick();
        assertNull(coachMark(home));

        // Opening again as the same user checks that the marks are shown only once. The wait for
        // the list and the pause give a mark time to appear, so the null check is not passed
        // merely by checking too early.
        HomeActivity again = openFavourites("favtabana");
        TestApp.idleUntil(() -> again.findViewById(R.id.recycler_view) != null);
        pause();
        assertNull(coachMark(again));
    }

    @Test
    public void editTurnsThePageEditableUntilAnotherPageIsShown() throws Exception {
        GetLoginResponse.ResponseDataBean ana = TestApp.signUp("favedana", "Ana Edit");
        favourite(ana, TestApp.signUp("favedben", "Ben Edit"));
        HomeActivity home = openFavourites("favedana");
        RecyclerView people = home.findViewById(R.id.recycler_view);
        // Exactly one favourite was seeded, so one row is expected.
        assertTrue(TestApp.idleUntil(() -> people.getChildCount() == 1));
        TextView edit = home.findViewById(R.id.textViewEdit);
        assertEquals(View.VISIBLE, edit.getVisibility());

        // In edit mode the button reads Done and each row shows its delete control.
        edit.performClick();
        pause();
        assertEquals("Done", edit.getText().toString());
        assertEquals(View.VISIBLE, people.getChildAt(0).findViewById(R.id.llDelete).getVisibility());

        ((ViewPager) home.findViewById(R.id.favorite_viewpager)).setCurrentItem(1);
        // Showing another page turns edit mode off on the People page, even though its rows are
        // still laid out.
        pause();
        assertEquals("Edit", edit.getText().toString());
        assertEquals(View.GONE, people.getChildAt(0).findViewById(R.id.llDelete).getVisibility());
    }
}
