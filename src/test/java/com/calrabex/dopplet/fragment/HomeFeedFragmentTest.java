/*
 * Tests the Home feed tab by driving HomeActivity against the test server. Each test first creates
 * users, follows and answers through TestApp and ApiClient. It then opens Home through home(),
 * which builds the activity from the intent the login screen started and waits for any refresh to
 * end. Assertions cover feed rows and where they lead, paging, pull-to-refresh, the unanswered
 * badge and the empty-feed coach mark and texts. They also cover the suggestions reached from an
 * empty feed and the update dialog fed by a second server. State leaks between tests through
 * static views on HomeActivity and the base URL system property, which the update test swaps and
 * restores. @After lets background sessions settle before the next test starts.
 */
package com.calrabex.dopplet.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calrabex.dopplet.API.ApiClient;
import com.calrabex.dopplet.R;
import com.calrabex.dopplet.TestApp;
import com.calrabex.dopplet.activity.AnswerVideoActivity;
import com.calrabex.dopplet.activity.HomeActivity;
import com.calrabex.dopplet.activity.PremiumActivity;
import com.calrabex.dopplet.adapter.HomePeopleAdapter;
import com.calrabex.dopplet.model.PostModel;
import com.calrabex.dopplet.responseModel.GetLoginResponse;
import com.calrabex.dopplet.utils.Pref;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import me.toptas.fancyshowcase.FancyShowCaseView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import server.DoppletServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The feed tab: the answers of the people one follows, paged and refreshed, the unanswered
 * badge, the coach mark and suggestions of an empty feed, and the update prompt.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeFeedFragmentTest {

    /** Lets the screens' Branch session settle before the next test. */
    @After
    public void settle() {
        TestApp.settle();
    }

    /** Logs the user in and opens Home as the login screen does; waits for the feed's answer. */
    private static HomeActivity home(String username) {
        // Home is built from the very intent the login screen started, so it gets whatever extras
        // login passes.
        Intent intent = shadowOf(TestApp.logIn(username)).getNextStartedActivity();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
        TestApp.idleUntil(() -> {
            SwipeRefreshLayout swipe = home.findViewById(R.id.swipeContainer);
            // A missing swipe container counts as settled, since Home may open on a tab that has
            // none.
            return swipe == null || !swipe.isRefreshing();
        });
        return home;
    }

    private static RecyclerView feed(HomeActivity home) {
        // Looked up on the whole activity, so it finds the list of whichever fragment currently
        // shows that id.
        return home.findViewById(R.id.recycler_home_people);
    }

    @Test
    public void showsFollowedAnswersAndOpensThem() throws Exception {
        GetLoginResponse.ResponseDataBean ann = TestApp.signUp("feedann", "Ann Lee");
        GetLoginResponse.ResponseDataBean bob = TestApp.signUp("feedbob", "Bob Stone");
        TestApp.follow(ann, bob);
        TestApp.postAnswer(bob, "What do you cook?");
        HashMap<String, String> question = new HashMap<>();
        question.put("user_id", ann.getUser_id());
        question.put("question", "Where do you live?");
        // Bob asks Ann a question she has not answered; that pending question is what should make
        // Ann's badge read 1.
        ApiClient.getClient().SubmitAfterSearch(bob.getAuth_token(), question).execute();
        HomeActivity home = home("feedann");
        // Both the first feed row and the badge text load asynchronously, so the wait covers both
        // before anything is read.
        TestApp.idleUntil(() -> feed(home).getChildCount() > 0 && "1".contentEquals(HomeActivity.textViewNotificationCount.getText()));
        View row = feed(home).getChildAt(0);
        assertEquals("What do you cook?", ((TextView) row.findViewById(R.id.text_user_question)).getText().toString());
        // The row names the answerer by username plus "answered:", not by full name.
        assertEquals("feedbob answered:", ((TextView) row.findViewById(R.id.text_user_name)).getText().toString());
        assertEquals(View.VISIBLE, HomeActivity.textViewNotificationCount.getVisibility());
        assertEquals("1", HomeActivity.textViewNotificationCount.getText().toString());

        row.performClick();
        Intent watch = shadowOf(home).getNextStartedActivity();
        assertEquals(AnswerVideoActivity.class.getName(), watch.getComponent().getClassName());
        // The whole post travels as a Parcelable under the key postList; the test checks it is the
        // clicked answer.
        assertEquals("What do you cook?", ((PostModel) watch.getParcelableExtra("postList")).getQuestion().getQuestion());

        row.findViewById(R.id.text_user_name).performClick();
        // Fragment transactions run later unless forced, and without this the container would
        // still hold the feed.
        home.getSupportFragmentManager().executePendingTransactions();
        assertEquals(bob.getUser_id(), home.getSupportFragmentManager().findFragmentById(R.id.container).getArguments().getString("userId"));
    }

    @Test
    public void scrollingToTheEndLoadsTheLastPage() throws Exception {
        GetLoginResponse.ResponseDataBean cy = TestApp.signUp("feedcy", "Cy Marsh");
        GetLoginResponse.ResponseDataBean dee = TestApp.signUp("feeddee", "Dee Park");
        TestApp.follow(cy, dee);
        // Eleven answers are one more than ten, so at least one post has to come from a second
        // page.
        for (int i = 1; i <= 11; i++) {
            TestApp.postAnswer(dee, "Question number " + i + "?");
        }
        HomeActivity home = home("feedcy");
        RecyclerView feed = feed(home);
        // At least ten rows must come in the first load; the exact count is left open.
        assertTrue(feed.getAdapter().getItemCount() >= 10);

        // Position 9 is the tenth row; reaching it should trigger the load of the remaining post.
        feed.scrollToPosition(9);
        // Success needs both an eleventh slot and a real post in it at index 10, not an empty
        // entry.
        assertTrue(TestApp.idleUntil(() -> feed.getAdapter().getItemCount() == 11
                && ((HomePeopleAdapter) feed.getAdapter()).getPopularPostModelList().get(10) != null));
    }

    @Test
    public void pullingDownShowsNewAnswers() throws Exception {
        GetLoginResponse.ResponseDataBean eve = TestApp.signUp("feedeve", "Eve Nash");
        GetLoginResponse.ResponseDataBean fay = TestApp.signUp("feedfay", "Fay Cole");
        TestApp.follow(eve, fay);
        TestApp.postAnswer(fay, "Which book do you like?");
        HomeActivity home = home("feedeve");
        TestApp.idleUntil(() -> feed(home).getChildCount() > 0);
        // Only one answer exists when Home opens, so after the refresh the count must rise to
        // exactly 2.
        assertEquals(1, feed(home).getAdapter().getItemCount());

        TestApp.postAnswer(fay, "Where did you grow up?");
        SwipeRefreshLayout swipe = home.findViewById(R.id.swipeContainer);
        long t = SystemClock.uptimeMillis();
        // The touch starts at y 100 and moves through 120, 200 and 300 to 400, a 300-pixel pull,
        // with events 20 ms apart (times t+0 to t+80).
        float[] ys = {100, 120, 200, 300, 400};
        for (int i = 0; i < ys.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, action, 100, ys[i], 0));
        }
        // The gesture ends with an UP at y 400, 200 ms after the down.
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 100, 400, 0));
        // The drag alone starts the spinner; the listener is called by hand on the next line.
        assertTrue(swipe.isRefreshing());
        tellRefreshListener(swipe);

        assertTrue(TestApp.idleUntil(() -> feed(home).getAdapter().getItemCount() == 2));
        TestApp.idleUntil(() -> feed(home).getChildCount() == 2);
        // The newer answer must be first in the list.
        assertEquals("Where did you grow up?", ((TextView) feed(home).getChildAt(0).findViewById(R.id.text_user_question)).getText().toString());
    }

    @Test
    public void emptyFeedShowsItsCoachMarkOnce() throws Exception {
        GetLoginResponse.ResponseDataBean gil = TestApp.signUp("feedgil", "Gil Ames");
        // Hal has no answers, so Gil follows someone yet has an empty feed, the case that shows
        // the coach mark.
        TestApp.follow(gil, TestApp.signUp("feedhal", "Hal Ford"));
        HomeActivity home = home("feedgil");
        // The pref reads true when unset; the wait ends once the screen has written false.
        TestApp.idleUntil(() -> !Pref.getValueboolean(home, "feed", true));

        ViewGroup decor = (ViewGroup) home.getWindow().getDecorView();
        // The coach mark is expected as the last child added to the window's decor view, with its
        // message as its first child.
        View mark = decor.getChildAt(decor.getChildCount() - 1);
        assertTrue(mark instanceof FancyShowCaseView);
        assertEquals(home.getString(R.string.coachmark_feed_text), ((TextView) ((ViewGroup) mark).getChildAt(0)).getText().toString());
        assertFalse(Pref.getValueboolean(home, "feed", true));
        HashMap<String, String> none = new HashMap<>();
        none.put("type", "-1");
        String token = Pref.getValue(home, "auth_token", "");
        // The server's copy of the flag is checked as well, through the user meta data call's
        // reply.
        assertFalse(ApiClient.getClient().update_user_meta_data(token, none).execute().body().getData().isFeed());
    }

    /**
     * The spinner tells its listener once its settling animation ends, which this host never runs;
     * the listener is told here as that end would.
     */
    static void tellRefreshListener(SwipeRefreshLayout swipe) throws ReflectiveOperationException {
        // Relies on the support library's private field name mListener and fails with
        // NoSuchFieldException if that field is absent.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
    }

    /** The texts that the view and those in it show, each as often as it shows. */
    private static List<String> shownTexts(View view, List<String> texts) {
        // isShown holds only when the view and all its ancestors are visible and attached, so
        // hidden text is not counted.
        if (view instanceof TextView && view.isShown()) {
            texts.add(((TextView) view).getText().toString());
        }
        // The instanceof test sits in the loop condition, so a plain view ends the loop before any
        // cast; children are walked depth first.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            shownTexts(((ViewGroup) view).getChildAt(i), texts);
        }
        return texts;
    }

    @Test
    public void emptyFeedOfAFollowerSaysEachTextOnce() throws Exception {
        GetLoginResponse.ResponseDataBean max = TestApp.signUp("feedmax", "Max Bell");
        TestApp.follow(max, TestApp.signUp("feedned", "Ned Cross"));
        HomeActivity home = home("feedmax");
        View screen = home.getWindow().getDecorView();
        String welcome = home.getString(R.string.home_people_txt_2);
        // textViewMore appearing in the feed marks the empty-feed content as drawn.
        assertTrue(TestApp.idleUntil(() -> feed(home).findViewById(R.id.textViewMore) != null));
        List<String> texts = shownTexts(screen, new ArrayList<>());
        // Counts across the whole window: the welcome text and the after-follow message must each
        // appear exactly once.
        assertEquals(1, Collections.frequency(texts, welcome));
        assertEquals(1, Collections.frequency(texts, home.getString(R.string.feed_no_data_after_follow)));
        // A user who follows someone must not see the generic empty-feed message or the
        // follow-people hint.
        assertFalse(texts.contains(home.getString(R.string.feed_no_data)));
        assertFalse(texts.contains("Follow people to see their answers here."));
    }

    @Test
    public void emptyFeedSuggestsPeopleAndMoreLeadsToPremium() throws Exception {
        // Ida follows nobody; Jon's account exists so the suggestions have someone to list.
        TestApp.signUp("feedida", "Ida Gray");
        TestApp.signUp("feedjon", "Jon Hale");
        HomeActivity home = home("feedida");
        // Selects the feed tab explicitly, since Home may open elsewhere for a user who follows
        // nobody.
        HomeActivity.tabBotomNavigationBar.getTabAt(1).select();
        TestApp.idleUntil(() -> feed(home).findViewById(R.id.textViewMore) != null);

        feed(home).findViewById(R.id.textViewMore).performClick();
        home.getSupportFragmentManager().executePendingTransactions();
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.container) instanceof HomeDiscoveryMoreSuggestionFragment);
        RecyclerView people = home.getSupportFragmentManager().findFragmentById(R.id.container).getView().findViewById(R.id.recycler_home_discovery_category);
        assertTrue(TestApp.idleUntil(() -> people.getAdapter() != null && people.getAdapter().getItemCount() > 0));

        home.getSupportFragmentManager().findFragmentById(R.id.container).getView().findViewById(R.id.txt_right).performClick();
        // The suggestions screen's right-hand header link opens PremiumActivity.
        assertEquals(PremiumActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void newerReleaseOnTheServerPromptsAnUpdate() throws Exception {
        File data = Files.createTempDirectory("dopplet-release").toFile();
        // The file's first line is the release number and its second the message, which the dialog
        // shows word for word.
        Files.write(new File(data, "android_release").toPath(), "2\nA new version is out.\n".getBytes("UTF-8"));
        TestApp.start();
        // A second server over the temporary data directory; port 0 leaves the choice of port to
        // it, read back through getPort.
        DoppletServer server = DoppletServer.start(0, data);
        // Saved so the finally block can point later tests back at the main server.
        String main = System.getProperty(ApiClient.BASE_URL_KEY);
        System.setProperty(ApiClient.BASE_URL_KEY, "http://localhost:" + server.getPort() + "/api/");
        try {
            // Signed up after the URL switch, so these users exist only on the second server.
            GetLoginResponse.ResponseDataBean kim = TestApp.signUp("feedkim", "Kim Roe");
            TestApp.follow(kim, TestApp.signUp("feedlou", "Lou Finn"));
            HomeActivity home = home("feedkim");
            TestApp.idleUntil(() -> ShadowDialog.getLatestDialog() != null);

            Dialog prompt = ShadowDialog.getLatestDialog();
            assertEquals("A new version is out.", ((TextView) prompt.findViewById(R.id.tvMessage)).getText().toString());
            prompt.findViewById(R.id.tvGetNewApp).performClick();
            // The update button opens the store page for the app's own package through a market
            // URI.
            assertEquals("market://details?id=com.calrabex.dopplet", shadowOf(home).getNextStartedActivity().getDataString());
        } finally {
            // Restoring the URL before stopping the server keeps the static property from naming a
            // dead host in later tests.
            System.setProperty(ApiClient.BASE_URL_KEY, main);
            server.stop();
        }
    }
}
