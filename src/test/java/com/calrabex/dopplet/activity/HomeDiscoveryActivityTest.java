/*
 * Seeds a topic on the server by giving a fresh user that category through ApiClient, logs a
 * second user in and opens HomeDiscoveryActivity, then finds the topic's row in the category list.
 * row takes the list's contents from SearchPeopleFragment's static mdiscoveryList, so the index it
 * scrolls to assumes that list has the adapter's order. following asks the server's feed for the
 * follow count, so a follow tap is checked on the server rather than in the UI. Server calls block
 * through execute(), and waits on the UI go through TestApp.idleUntil.
 */
package com.calrabex.dopplet.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.calrabex.dopplet.API.ApiClient;
import com.calrabex.dopplet.R;
import com.calrabex.dopplet.TestApp;
import com.calrabex.dopplet.fragment.SearchPeopleFragment;
import com.calrabex.dopplet.responseModel.GetLoginResponse;
import com.calrabex.dopplet.utils.Pref;

import java.util.HashMap;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Discovering people by topic: following them from the list, Next to Home, and "More" of a
 * topic leading on to the premium offer.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeDiscoveryActivityTest {

    /** Lets the screens' Branch session settle before the next test. */
    @After
    public void settle() {
        TestApp.settle();
    }

    /** Signs up a person interested in the topic, logs the viewer in and opens discovery. */
    private static Activity discover(String person, String topic, String viewer) throws Exception {
        GetLoginResponse.ResponseDataBean user = TestApp.signUp(person, "Topic Person");
        HashMap<String, String> map = new HashMap<>();
        map.put("category_names", topic);
        // Giving the person the topic by name is what makes discovery list them under it; the
        // response is not checked.
        ApiClient.getClient().addCategory(user.getAuth_token(), map).execute();
        TestApp.signUp(viewer, "Viewer Person");
        // The viewer logs in last, so the discovery screen runs with the viewer's session rather
        // than the seeded person's.
        TestApp.logIn(viewer);
        Activity discovery = Robolectric.buildActivity(HomeDiscoveryActivity.class).setup().get();
        // Polls until the topic's row exists, because the list loads after setup. The result is
        // not asserted here, so a timeout only shows later as a null row.
        TestApp.idleUntil(() -> row(discovery, topic) != null);
        return discovery;
    }

    /** The row of the topic, scrolled into view; null while the list has none. */
    static View row(Activity discovery, String topic) {
        RecyclerView list = discovery.findViewById(R.id.recycler_home_discovery_category);
        // While the adapter is not set yet, the loop does not run and null is returned, which lets
        // idleUntil keep polling.
        for (int i = 0; list.getAdapter() != null && i < SearchPeopleFragment.mdiscoveryList.size(); i++) {
            if (topic.equals(SearchPeopleFragment.mdiscoveryList.get(i).getCategory_name())) {
                // Scrolling and then idling the main looper lets RecyclerView lay out the row.
                // Without that, findViewHolderForAdapterPosition returns null for a position that
                // is off screen.
                list.scrollToPosition(i);
                shadowOf(Looper.getMainLooper()).idle();
                return list.findViewHolderForAdapterPosition(i).itemView;
            }
        }
        return null;
    }

    @Test
    public void followsPeopleOfATopicThenGoesHome() throws Exception {
        Activity discovery = discover("discpia", "Pottery", "discrex");
        View row = row(discovery, "Pottery");
        assertNotNull(row);
        RecyclerView people = row.findViewById(R.id.recycler_home_discovery_recommend);
        // The seeded person is expected as the first child of the row's nested people list.
        assertEquals("discpia", ((TextView) people.getChildAt(0).findViewById(R.id.txt_home_discovery_single_item_uname)).getText().toString());

        // The follow tap sends its request asynchronously, so the test polls the server until it
        // reports exactly one follow.
        people.getChildAt(0).findViewById(R.id.checkBox_follow).performClick();
        String token = Pref.getValue(discovery, "auth_token", "");
        assertTrue(TestApp.idleUntil(() -> following(token) == 1));

        // The right-hand header button (Next) starts HomeActivity.
        discovery.findViewById(R.id.txt_right).performClick();
        assertEquals(HomeActivity.class.getName(), shadowOf(discovery).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void moreOfATopicListsItsPeopleThenOffersPremium() throws Exception {
        Activity discovery = discover("discsam", "Origami", "disctia");
        // "More" on the row starts HomeDiscoveryMoreSuggestionActivity. That exact intent is used
        // to build it, so the new screen gets the topic the row passed.
        row(discovery, "Origami").findViewById(R.id.textViewMore).performClick();
        Intent more = shadowOf(discovery).getNextStartedActivity();
        assertEquals(HomeDiscoveryMoreSuggestionActivity.class.getName(), more.getComponent().getClassName());

        Activity suggestions = Robolectric.buildActivity(HomeDiscoveryMoreSuggestionActivity.class, more).setup().get();
        RecyclerView people = suggestions.findViewById(R.id.recycler_home_discovery_category);
        // Only the one seeded person is listed for this topic.
        assertTrue(TestApp.idleUntil(() -> people.getChildCount() == 1));
        assertEquals("discsam", ((TextView) people.getChildAt(0).findViewById(R.id.txt_home_discovery_single_item_uname)).getText().toString());

        // Next on the suggestions screen starts PremiumActivity and finishes that screen.
        suggestions.findViewById(R.id.txt_right).performClick();
        assertEquals(PremiumActivity.class.getName(), shadowOf(suggestions).getNextStartedActivity().getComponent().getClassName());
        assertTrue(suggestions.isFinishing());
    }

    /** How many people the user follows, as the server's feed reports it. */
    static int following(String token) {
        try {
            // Any failure is rethrown unchecked, so the method can be called inside idleUntil
            // lambdas. The feed is asked with an empty parameter map.
            return ApiClient.getClient().userFeed(token, new HashMap<>()).execute().body().getData().getFollowing_count();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
