/*
 * Tests cover the Topics page of Favourites and the topic picker activity. follow and saved set up
 * and read topic follows through the API. openTopics switches the pager to page 1 and waits for
 * the expected number of rows. The picker is built either from the intent Home started for a
 * result, or with no intent after logging in. Its static selectedCategories list is read directly.
 * A typed topic comes back lowercase, so "Chess" is saved and shown as "chess".
 */
package com.calrabex.dopplet.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.design.widget.TextInputLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.calrabex.dopplet.API.ApiClient;
import com.calrabex.dopplet.R;
import com.calrabex.dopplet.TestApp;
import com.calrabex.dopplet.activity.FaviouritTopicIntrestActivity;
import com.calrabex.dopplet.activity.HomeActivity;
import com.calrabex.dopplet.model.home_topics.Topic;
import com.calrabex.dopplet.responseModel.GetLoginResponse;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import static com.calrabex.dopplet.fragment.FavoriteFragmentNewTest.favouritesScreen;
import static com.calrabex.dopplet.fragment.FavoriteFragmentNewTest.openFavourites;
import static com.calrabex.dopplet.fragment.FavoriteFragmentNewTest.pause;
import static com.calrabex.dopplet.fragment.FavoritePeopleFragmentTest.drag;
import static com.calrabex.dopplet.fragment.ProfileFragmentnewTest.topic;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Favourite topics (FavoriteTopicFragment): the followed topics, reordering by drag, unfollowing
 * in edit mode, and adding topics through the topic picker (FaviouritTopicIntrestActivity).
 */
@RunWith(RobolectricTestRunner.class)
public class FavoriteTopicFragmentTest {

    /** The user follows the standard topics of those names, through the app's server call. */
    static void follow(GetLoginResponse.ResponseDataBean user, String... names) throws IOException {
        for (String name : names) {
            HashMap<String, String> map = new HashMap<>();
            map.put("category_id", topic(user.getAuth_token(), name));
            map.put("is_follow", "true");
            ApiClient.getClient().homeTopicsFollow(user.getAuth_token(), map).execute();
        }
    }

    /** The names of the topics the user follows, in the user's order, as the server lists them. */
    static List<String> saved(GetLoginResponse.ResponseDataBean user) throws IOException {
        List<String> names = new ArrayList<>();
        // With an empty query map, the topics come back in the user's saved order.
        for (Topic t : ApiClient.getClient().homeTopics(user.getAuth_token(), new HashMap<>()).execute().body().getData().getTopics()) {
            names.add(t.getCategoryName());
        }
        return names;
    }

    /** The topic names that the list shows, top to bottom. */
    static List<String> shown(RecyclerView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Unlike the people helper, this casts every child without a null check, so a child
            // without the name view throws.
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.row_home_topics_name)).getText().toString());
        }
        return names;
    }

    /** Opens the Favourites tab on its Topics page, loaded; returns the topics list. */
    static RecyclerView openTopics(HomeActivity home, int rows) {
        ((ViewPager) home.findViewById(R.id.favorite_viewpager)).setCurrentItem(1);
        // The topics list may not exist right after setCurrentItem, so wait for it before looking
        // it up.
        TestApp.idleUntil(() -> home.findViewById(R.id.recycler_home_topics) != null);
        RecyclerView list = home.findViewById(R.id.recycler_home_topics);
        // The result of idleUntil is ignored here; callers assert on the rows themselves.
        TestApp.idleUntil(() -> list.getChildCount() == rows);
        pause();
        return list;
    }

    @Test
    public void reordersByDragThenUnfollowsInEditMode() throws Exception {
        GetLoginResponse.ResponseDataBean ana = TestApp.signUp("favtoana", "Ana Topics");
        follow(ana, "Sports", "Music", "Food");
        HomeActivity home = openFavourites("favtoana");
        RecyclerView list = openTopics(home, 3);
        assertEquals(Arrays.asList("Sports", "Music", "Food"), shown(list));

        // The people drag helper works on this list too: Sports, Music, Food becomes Music,
        // Sports, Food.
        drag(list, 0, 1);
        assertTrue(TestApp.idleUntil(() -> shown(list).equals(Arrays.asList("Music", "Sports", "Food"))));
        pause();
        assertEquals(Arrays.asList("Music", "Sports", "Food"), saved(ana));

        home.findViewById(R.id.textViewEdit).performClick();
        pause();
        // Row 2 is Food. In edit mode each row shows a drag handle (lldrag) as well as its delete
        // control.
        View row = list.getChildAt(2);
        assertEquals(View.VISIBLE, row.findViewById(R.id.lldrag).getVisibility());
        row.findViewById(R.id.llDelete).performClick();
        row.findViewById(R.id.frameRemove).performClick();
        assertTrue(TestApp.idleUntil(() -> shown(list).equals(Arrays.asList("Music", "Sports"))));
        assertEquals(Arrays.asList("Music", "Sports"), saved(ana));
    }

    @Test
    public void addsPickedAndTypedTopics() throws Exception {
        GetLoginResponse.ResponseDataBean ana = TestApp.signUp("favtaana", "Ana Adds");
        follow(ana, "Sports");
        // The controller is kept so Home can be paused while the picker runs and resumed
        // afterwards, as with a real result.
        ActivityController<HomeActivity> screen = favouritesScreen("favtaana");
        HomeActivity home = screen.get();
        openTopics(home, 1);
        home.findViewById(R.id.ll_add_category).performClick();
        screen.pause();
        // The shadow records startActivityForResult. Its intent builds the picker and is later
        // used to match the result.
        ShadowActivity.IntentForResult request = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(FaviouritTopicIntrestActivity.class.getName(), request.intent.getComponent().getClassName());

        FaviouritTopicIntrestActivity picker = Robolectric.buildActivity(FaviouritTopicIntrestActivity.class, request.intent).setup().get();
        RecyclerView choices = picker.findViewById(R.id.recyleview_interest_next);
        assertTrue(TestApp.idleUntil(() -> choices.getChildCount() > 0));
        // The picker starts with the already-followed topic in the static selectedCategories.
        assertEquals("Sports", FaviouritTopicIntrestActivity.selectedCategories.get(0).getCategory_name());
        // Music is tapped only if its row is laid out; the loop stops at the first match.
        for (int i = 0; i < choices.getChildCount(); i++) {
            View choice = choices.getChildAt(i);
            if (((TextView) choice.findViewById(R.id.text_cat_name)).getText().toString().equals("Music")) {
                choice.findViewById(R.id.ll_category_layout).performClick();
                break;
            }
        }
        ((EditText) picker.findViewById(R.id.edt_interest_search)).setText("Chess");
        // Adds the typed name as a new topic; txt_right then finishes the picker with its result.
        picker.findViewById(R.id.img_add_new_category).performClick();
        picker.findViewById(R.id.txt_right).performClick();
        assertTrue(TestApp.idleUntil(picker::isFinishing));

        // Robolectric does not pass a result from one activity to another by itself, so it is
        // delivered by hand, keyed by the request intent.
        shadowOf(home).receiveResult(request.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        // Home is resumed so the Topics page reloads with the new follows.
        screen.resume();
        assertEquals(Arrays.asList("Sports", "Music", "chess"), shown(openTopics(home, 3)));
        assertEquals(Arrays.asList("Sports", "Music", "chess"), saved(ana));
    }

    @Test
    public void typedTopicIsSavedWhenBackAsksToSave() throws Exception {
        GetLoginResponse.ResponseDataBean ana = TestApp.signUp("favtbana", "Ana Back");
        // Logging in gives the picker a session, since here it is built with no intent.
        TestApp.logIn("favtbana");
        FaviouritTopicIntrestActivity picker = Robolectric.buildActivity(FaviouritTopicIntrestActivity.class).setup().get();
        assertTrue(TestApp.idleUntil(() -> ((RecyclerView) picker.findViewById(R.id.recyleview_interest_next)).getChildCount() > 0));
        ((EditText) picker.findViewById(R.id.edt_interest_search)).setText("Chess");
        picker.findViewById(R.id.img_add_new_category).performClick();
        pause();

        // Backing out with an unsaved typed topic shows a confirm dialog. The last dialog still
        // showing that has btnOk is taken, and btnOk saves the topic.
        picker.onBackPressed();
        Dialog ask = ShadowDialog.getShownDialogs().stream().filter(d -> d.isShowing() && d.findViewById(R.id.btnOk) != null).reduce((a, b) -> b).get();
        ask.findViewById(R.id.btnOk).performClick();
        assertTrue(TestApp.idleUntil(picker::isFinishing));
        assertEquals(Arrays.asList("chess"), saved(ana));
    }

    @Test
    public void offersNoAddForAnEmptyKnownOrPickedTopic() throws Exception {
        TestApp.signUp("favtdana", "Dana Dup");
        TestApp.logIn("favtdana");
        FaviouritTopicIntrestActivity picker = Robolectric.buildActivity(FaviouritTopicIntrestActivity.class).setup().get();
        assertTrue(TestApp.idleUntil(() -> ((RecyclerView) picker.findViewById(R.id.recyleview_interest_next)).getChildCount() > 0));
        EditText search = picker.findViewById(R.id.edt_interest_search);
        View add = picker.findViewById(R.id.img_add_new_category);

        // " MUSIC " matches a known topic once spaces and case are ignored, so no add is offered.
        search.setText(" MUSIC ");
        assertEquals(View.GONE, add.getVisibility());
        search.setText("Chess");
        assertEquals(View.VISIBLE, add.getVisibility());
        // After Chess is added, the add button hides. Typing "chess" keeps it hidden, so the
        // duplicate check ignores case.
        add.performClick();
        assertEquals(View.GONE, add.getVisibility());
        search.setText("chess");
        assertEquals(View.GONE, add.getVisibility());
        // Only the added Chess is picked; the user follows nothing else.
        assertEquals(1, FaviouritTopicIntrestActivity.selectedCategories.size());
    }

    @Test
    public void pickerAsksForAMissingFullNameAndSavesIt() throws Exception {
        GetLoginResponse.ResponseDataBean kim = TestApp.signUp("favtkim", "Kim Lee");
        HashMap<String, String> noName = new HashMap<>();
        // Clearing full_name makes the picker ask for it when it opens.
        noName.put("full_name", "");
        ApiClient.getClient().edit_profile(kim.getAuth_token(), noName).execute();
        TestApp.logIn("favtkim");
        FaviouritTopicIntrestActivity picker = Robolectric.buildActivity(FaviouritTopicIntrestActivity.class).setup().get();

        // The dialog is shown during setup and is found by its btnNext button.
        Dialog dialog = ShadowDialog.getShownDialogs().stream().filter(d -> d.findViewById(R.id.btnNext) != null).findFirst().get();
        // The username field stays hidden, so only the full name is asked for.
        assertEquals(View.GONE, dialog.findViewById(R.id.til_username).getVisibility());
        dialog.findViewById(R.id.btnNext).performClick();
        // String.valueOf turns a null error into "null", so a missing error fails the comparison
        // instead of throwing.
        assertEquals(picker.getString(R.string.err_msg_fullname), String.valueOf(((TextInputLayout) dialog.findViewById(R.id.til_fullname)).getError()));
        ((EditText) dialog.findViewById(R.id.edt_fullname)).setText("Kim Lee");
        dialog.findViewById(R.id.btnNext).performClick();
        // The dialog closes once the name is saved; the server read then confirms the saved name.
        assertTrue(TestApp.idleUntil(() -> !dialog.isShowing()));
        assertEquals("Kim Lee", ApiClient.getClient().get_profile(kim.getAuth_token(), "").execute()
                .body().getData().getUser_details().getFull_name());
    }
}
