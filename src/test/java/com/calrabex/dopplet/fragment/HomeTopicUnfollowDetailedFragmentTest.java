/*
 * Tests a topic's page as reached from the Topics tab of Search. The @Before method seeds data
 * once per JVM through statics: Vasco's eleven Fitness answers, the Fitness and Sports ids, and
 * Greta, who reads. Each test gets a fresh instance, so home and search are rebuilt. open() logs
 * Greta in and selects the Topics tab; find() types a query and waits for its single result.
 * openTopic() clicks that result and waits for the page in the container. feed() locates the
 * page's recent or popular list by its filter argument, and followed() and the homeTopics call
 * read the server's view of what Greta follows.
 */
package com.calrabex.dopplet.fragment;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.calrabex.dopplet.API.ApiClient;
import com.calrabex.dopplet.R;
import com.calrabex.dopplet.TestApp;
import com.calrabex.dopplet.activity.AnswerVideoActivity;
import com.calrabex.dopplet.activity.HomeActivity;
import com.calrabex.dopplet.adapter.HomeTopicUnfollowDetailedAdapter;
import com.calrabex.dopplet.model.HomeTopicsUnFollowed.HomeTopicsDetailedUnFollowed;
import com.calrabex.dopplet.model.InterestModel;
import com.calrabex.dopplet.model.PostModel;
import com.calrabex.dopplet.model.home_topics.Topic;
import com.calrabex.dopplet.responseModel.GetLoginResponse;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A topic's page, opened from the topics found on the Search tab: its recent and popular answers,
 * and following it (also straight from the search results).
 */
@RunWith(RobolectricTestRunner.class)
public class HomeTopicUnfollowDetailedFragmentTest {
    /**
     * Topic ids looked up by name in setup; a null fitness means the seeding has not run yet.
     */
    private static String fitness, sports;
    private static GetLoginResponse.ResponseDataBean greta;

    /**
     * Per test, since JUnit makes a new instance each time; openTopic opens Home on demand when
     * this is null.
     */
    private HomeActivity home;
    private SearchFragment search;

    /** Once per JVM: vasco answers eleven questions in Fitness, the third most viewed; greta reads. */
    @Before
    public void setUp() throws Exception {
        // Runs before the null check, so every test asks for the server, not only the first.
        TestApp.start();
        if (fitness == null) {
            String token = TestApp.signUp("vasco", "Vasco Lima").getAuth_token();
            // Ids are matched by category name; a topic missing from the standard list leaves its
            // id null.
            for (InterestModel topic : ApiClient.getClient().getStandardCategories(token).execute().body().getData()) {
                if (topic.getCategory_name().equals("Fitness")) {
                    fitness = topic.getCategory_id();
                } else if (topic.getCategory_name().equals("Sports")) {
                    sports = topic.getCategory_id();
                }
            }
            for (int i = 1; i <= 11; i++) {
                // Answers are posted oldest first, so tip 11 is the newest and tip 1 the oldest.
                PostModel post = TestApp.answer(token, "Fitness tip number " + i, fitness);
                // Only the third post is viewed, so its single view puts it ahead of ten posts
                // with none in the popular order.
                if (i == 3) {
                    HashMap<String, String> view = new HashMap<>();
                    view.put("post_id", post.getId());
                    ApiClient.getClient().increment_view_count(token, view).execute();
                }
            }
            greta = TestApp.signUp("greta", "Greta Holm");
        }
    }

    @Test
    public void topicPageShowsRecentAndPopularAnswersAndFollowsTheTopic() throws Exception {
        HomeTopicUnfollowDetailedFragment page = openTopic("fitness");
        View view = page.getView();
        assertEquals("Fitness", text(view, R.id.txt_header));
        HashMap<String, String> topic = new HashMap<>();
        topic.put("category_id", fitness);
        // The expected counts come from the same topics_feed call the page relies on, read as
        // Greta.
        HomeTopicsDetailedUnFollowed held = ApiClient.getClient().topics_feed(greta.getAuth_token(), topic).execute().body().getData();
        // The counts fill in asynchronously, so the wait ends once the answer count matches.
        TestApp.idleUntil(() -> held.getAnswers_count().equals(text(view, R.id.topics_answers_txt_count)));
        assertEquals(held.getAnswers_count(), text(view, R.id.topics_answers_txt_count));
        assertEquals(held.getFollowers_count(), text(view, R.id.topics_follower_txt_count));

        RecyclerView recent = feed("false");
        // The recent list starts with the newest post.
        assertEquals("Fitness tip number 11", text(recent.getChildAt(0), R.id.text_user_question));
        ((TabLayout) view.findViewById(R.id.detailed_profile)).getTabAt(1).select();
        RecyclerView popular = feed("true");
        assertEquals("Fitness tip number 3", text(popular.getChildAt(0), R.id.text_user_question));

        CheckBox favorite = view.findViewById(R.id.checkBox_follow);
        favorite.performClick();
        // The follow is checked on the server, which reports it as the string "true" or "false".
        TestApp.idleUntil(() -> "true".equals(followed(fitness)));
        assertEquals("true", followed(fitness));
        assertEquals("Favorited", favorite.getText().toString());
        // A second click unfollows, so the next test begins with Fitness unfollowed.
        favorite.performClick();
        TestApp.idleUntil(() -> "false".equals(followed(fitness)));
        assertEquals("false", followed(fitness));

        // The click goes to the row's ll_list view rather than the row itself.
        popular.getChildAt(0).findViewById(R.id.ll_list).performClick();
        Intent watch = shadowOf(home).getNextStartedActivity();
        assertEquals(AnswerVideoActivity.class.getName(), watch.getComponent().getClassName());
        assertEquals("Fitness tip number 3", ((PostModel) watch.getParcelableExtra("postList")).getQuestion().getQuestion());
    }

    @Test
    public void scrollingToTheEndLoadsTheNextPage() {
        openTopic("fitness");
        RecyclerView recent = feed("false");
        // Position 9 is the tenth and last row of the first page; reaching it should request the
        // next page.
        recent.scrollToPosition(9);
        List<PostModel> posts = ((HomeTopicUnfollowDetailedAdapter) recent.getAdapter()).getList();
        // Waits for all eleven posts with no empty entry left in the adapter's list.
        TestApp.idleUntil(() -> posts.size() == 11 && !posts.contains(null));
        // The eleventh row has to be scrolled to before its view exists to be read.
        recent.scrollToPosition(10);
        TestApp.idleUntil(() -> recent.getLayoutManager().findViewByPosition(10) != null);
        // The last row holds the oldest answer.
        assertEquals("Fitness tip number 1", text(recent.getLayoutManager().findViewByPosition(10), R.id.text_user_question));
    }

    @Test
    public void aTopicFollowedFromTheSearchResultsKeepsItsPlaceWhenItsPageOpens() throws Exception {
        open();
        // Sports is followed before Fitness, and the server's topic list should keep that order.
        follow("sports");
        follow("fitness");
        CheckBox favorite = openTopic("sports").getView().findViewById(R.id.checkBox_follow);
        // Also waits for any dialog to close, so the page's own loading does not undo the check.
        TestApp.idleUntil(() -> favorite.isChecked() && (ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing()));
        assertTrue(favorite.isChecked());
        List<Topic> topics = ApiClient.getClient().homeTopics(greta.getAuth_token(), new HashMap<>()).execute().body().getData().getTopics();
        assertEquals("Sports", topics.get(0).getCategoryName());
        assertEquals("Fitness", topics.get(1).getCategoryName());
        // Unfollows both topics on the server so later tests start with Greta following none.
        for (String id : new String[]{sports, fitness}) {
            HashMap<String, String> unfollow = new HashMap<>();
            unfollow.put("category_id", id);
            unfollow.put("is_follow", "false");
            ApiClient.getClient().homeTopicsFollow(greta.getAuth_token(), unfollow).execute();
        }
    }

    /** Logs greta in and opens Home, which shows the Search tab to one who follows nobody. */
    private void open() {
        Activity login = TestApp.logIn("greta");
        // Home is built from the intent the login screen started.
        home = Robolectric.buildActivity(HomeActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
        // The loop does not stop early, so if several SearchFragments exist the last one wins.
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof SearchFragment) {
                search = (SearchFragment) f;
            }
        }
        ((TabLayout) search.getView().findViewById(R.id.tabs_search)).getTabAt(1).select();
    }

    /** The single topic that the query finds on the Topics tab, once both debounced searches are answered. */
    private RecyclerView find(String query) {
        // edt_search is static on SearchFragment; setting its text is what starts the search.
        SearchFragment.edt_search.setText(query);
        long typed = System.currentTimeMillis();
        View progress = search.getView().findViewById(R.id.progress_api);
        RecyclerView topics = search.topicFragment.getView().findViewById(R.id.recycler_search_topic);
        // More than a second since typing, no progress shown, the topics adapter in place, exactly
        // one row and a case-insensitive name match must all hold, so a stale list from an earlier
        // query is not taken.
        TestApp.idleUntil(() -> System.currentTimeMillis() - typed > 1000 && progress.getVisibility() == View.GONE
                && topics.getAdapter() == search.topicFragment.topicsAdapter && topics.getChildCount() == 1
                && text(topics.getChildAt(0), R.id.row_home_topics_name).equalsIgnoreCase(query));
        return topics;
    }

    private void follow(String query) {
        CheckBox favorite = find(query).getChildAt(0).findViewById(R.id.checkBox_follow);
        favorite.performClick();
        // The label turns to Favorited once the follow is accepted.
        TestApp.idleUntil(() -> "Favorited".contentEquals(favorite.getText()));
        assertEquals("Favorited", favorite.getText().toString());
    }

    private HomeTopicUnfollowDetailedFragment openTopic(String query) {
        // Opening Home only when needed lets a test call open() itself before this and reuse that
        // Home.
        if (home == null) {
            open();
        }
        find(query).getChildAt(0).performClick();
        TestApp.idleUntil(() -> home.getSupportFragmentManager().findFragmentById(R.id.container) instanceof HomeTopicUnfollowDetailedFragment);
        return (HomeTopicUnfollowDetailedFragment) home.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /** The topic page's recent ("false") or popular ("true") list, once filled. */
    private RecyclerView feed(String popular) {
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            // Each TopicDetailedFragment carries its filter argument as the string "true"
            // (popular) or "false" (recent); the first match that has rows is returned.
            if (f instanceof TopicDetailedFragment && popular.equals(f.getArguments().getString("filter"))) {
                RecyclerView list = f.getView().findViewById(R.id.recycler_view_profile_one);
                TestApp.idleUntil(() -> list.getChildCount() > 0);
                return list;
            }
        }
        // Reaching here means no fragment had the requested filter.
        throw new AssertionError("no " + popular + " feed");
    }

    /** Whether the server holds the topic as followed by greta. */
    private static String followed(String topic) {
        HashMap<String, String> map = new HashMap<>();
        map.put("category_id", topic);
        try {
            // An IOException is rethrown unchecked so this can be called inside the conditions
            // passed to TestApp.idleUntil.
            return ApiClient.getClient().topics_feed(greta.getAuth_token(), map).execute().body().getData().getIsFollow();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String text(View row, int id) {
        // Assumes the id belongs to a TextView within the given view.
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
