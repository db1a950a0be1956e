/*
 * Drives the Search tab of a Robolectric-built HomeActivity through its views, with all data
 * coming through ApiClient. setUp seeds the accounts, interests, answers, a bio video and
 * followers only once per JVM, and each test then calls open() to log the searching account in and
 * find the SearchFragment. The helpers select a tab and idle the main looper, type into the static
 * search field, and wait through TestApp.idleUntil until a list shows enough rows before reading
 * row text or clicking. A click's effect is checked either through the next started Intent or
 * through the fragment that shown() finds in the container. Tests that change the base URL system
 * property restore it in a finally block.
 */
package com.calrabex.dopplet.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.TextView;

import com.calrabex.dopplet.API.ApiClient;
import com.calrabex.dopplet.R;
import com.calrabex.dopplet.TestApp;
import com.calrabex.dopplet.activity.AnswerVideoActivity;
import com.calrabex.dopplet.activity.HomeActivity;
import com.calrabex.dopplet.activity.ViewBioActivity;
import com.calrabex.dopplet.model.InterestModel;
import com.calrabex.dopplet.model.PostModel;
import com.calrabex.dopplet.model.SearchProfileWithoutSearch;
import com.calrabex.dopplet.responseModel.GetLoginResponse;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import server.DoppletServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The Search tab of HomeActivity: answers, people and topics found by a query; popular profiles
 * and the topics list when there is none.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchFragmentTest {
    /**
     * Static so that the seeding in setUp runs only while it is null, once per JVM; its auth token
     * is reused by later direct API calls.
     */
    private static GetLoginResponse.ResponseDataBean marisa;
    /**
     * Category ids of Food and Music, matched by exact name among the standard categories; either
     * stays null if no category has that name.
     */
    private static String food, music;

    /**
     * Set by open() in each test.
     */
    private HomeActivity home;
    /**
     * Found in open() by scanning Home's fragments; it stays null if none of them is a
     * SearchFragment.
     */
    private SearchFragment search;

    /**
     * Once per JVM: marisa answers in Food (pizza last), has a bio video and 21 followers; teodor
     * searches.
     */
    @Before
    public void setUp() throws Exception {
        // Runs before every test; only the block below is guarded.
        TestApp.start();
        if (marisa == null) {
            marisa = TestApp.signUp("marisa", "Marisa Pinto");
            String token = marisa.getAuth_token();
            for (InterestModel topic : ApiClient.getClient().getStandardCategories(token).execute().body().getData()) {
                if (topic.getCategory_name().equals("Food")) {
                    food = topic.getCategory_id();
                } else if (topic.getCategory_name().equals("Music")) {
                    music = topic.getCategory_id();
                }
            }
            HashMap<String, String> interests = new HashMap<>();
            // Both ids go in one comma-joined value, Food first, so the profile row's second
            // category is Music.
            interests.put("category_id", food + "," + music);
            ApiClient.getClient().addCategory(token, interests).execute();
            // The uploaded bio is what the popular-profiles test later opens through
            // ViewBioActivity.
            ApiClient.getClient().uploadBio(part("video"), token).execute();
            // Eleven pasta questions, so the pasta search fills one page of ten and spills one
            // onto a second page; the scroll test expects row 10 to hold number 1, the oldest.
            for (int i = 1; i <= 11; i++) {
                TestApp.answer(token, "Which pasta shape number " + i + " holds sauce", food);
            }
            // Posted last, this is the only pizza match, and it brings the answerer to 12 answers
            // in all.
            TestApp.answer(token, "Where is the best pizza in Rome", food);
            HashMap<String, String> follow = new HashMap<>();
            follow.put("followable_id", marisa.getUser_id());
            // Signs up fan10 through fan30, 21 accounts, each following the answerer; the
            // popular-profiles tests expect her in the first row.
            for (int i = 10; i <= 30; i++) {
                ApiClient.getClient().followUser(TestApp.signUp("fan" + i, "Fan Number" + i).getAuth_token(), follow).execute();
            }
            TestApp.signUp("teodor", "Teodor Berg");
        }
    }

    @Test
    public void searchFindsAnswersPeopleAndTopicsAndOpensThem() {
        open();
        // Tab 2 is Answers; here setting the text alone, with no editor action, starts the search.
        select(2);
        type("pizza");
        RecyclerView answers = list(search.answersFragment, R.id.recycler_search_questions, 1);
        TestApp.idleUntil(() -> answers.getAdapter().getItemCount() == 1);
        // The row shows the question with " ?" appended, while the parcelable in the Intent keeps
        // the stored text without it.
        assertEquals("Where is the best pizza in Rome ?", text(answers.getChildAt(0), R.id.text_user_question));
        answers.getChildAt(0).performClick();
        Intent watch = shadowOf(home).getNextStartedActivity();
        assertEquals(AnswerVideoActivity.class.getName(), watch.getComponent().getClassName());
        assertEquals("Where is the best pizza in Rome", ((PostModel) watch.getParcelableExtra("postList")).getQuestion().getQuestion());

        select(0);
        // On the People tab the test also fires IME_ACTION_SEARCH after setting the text.
        SearchFragment.edt_search.setText("marisa");
        SearchFragment.edt_search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        RecyclerView groups = list(search.peopleFragment, R.id.recycler_search_influencers_search_result, 1);
        // Results come grouped: the first group's header reads "Name", and its nested list holds
        // the matching people.
        assertEquals("Name", text(groups.getChildAt(0), R.id.txt_search_header));
        RecyclerView people = groups.getChildAt(0).findViewById(R.id.recycler_search_peaple);
        people.getChildAt(0).findViewById(R.id.ll_list).performClick();
        assertEquals("marisa", shown(ProfileFragmentnew.class).getArguments().getString("userName"));

        // Pops the profile fragment so the Search tab's views are back before the tab is switched.
        home.getSupportFragmentManager().popBackStackImmediate();
        select(1);
        type("foo");
        RecyclerView topics = list(search.topicFragment, R.id.recycler_search_topic, 1);
        // Waits until the list uses the topic adapter rather than what it showed before the query,
        // and holds exactly one row.
        TestApp.idleUntil(() -> topics.getAdapter() == search.topicFragment.topicsAdapter && topics.getChildCount() == 1);
        assertEquals("Food", text(topics.getChildAt(0), R.id.row_home_topics_name));
        topics.getChildAt(0).performClick();
        assertEquals(food, shown(HomeTopicUnfollowDetailedFragment.class).getArguments().getString("categoryId"));
    }

    @Test
    public void popularProfilesPlayTheBioAndOpenATopic() {
        open();
        // With no query, People shows the popular profiles.
        View first = list(search.peopleFragment, R.id.recycler_search_influencers, 1).getChildAt(0);
        assertEquals("Marisa Pinto", text(first, R.id.txt_item_fullname));
        // Twelve: the eleven pasta questions plus the pizza one.
        assertEquals("12 answers", text(first, R.id.txt_item_no_of_answers));
        assertEquals(View.VISIBLE, search.peopleFragment.getView().findViewById(R.id.txt_featured).getVisibility());

        first.findViewById(R.id.img_play).performClick();
        Intent play = shadowOf(home).getNextStartedActivity();
        assertEquals(ViewBioActivity.class.getName(), play.getComponent().getClassName());
        // The started Intent is only recorded, so the bio activity is built from it here.
        Activity bio = Robolectric.buildActivity(ViewBioActivity.class, play).setup().get();
        assertTrue(play.getStringExtra("video_url").contains("/files/"));
        assertEquals(View.GONE, bio.findViewById(R.id.txt_view_bio_not_available).getVisibility());

        // The second category button is Music, following the order in which the interests were
        // added.
        first.findViewById(R.id.category_two).performClick();
        assertEquals(music, shown(HomeTopicUnfollowDetailedFragment.class).getArguments().getString("categoryId"));
    }

    /**
     * The first standard category as the server returns them is taken as the most answered; the
     * tab's default order must put it first.
     */
    @Test
    public void topicsShowMostAnsweredFirstOrAtoZAndOpenTheTopic() throws Exception {
        InterestModel most = ApiClient.getClient().getStandardCategories(marisa.getAuth_token()).execute().body().getData().get(0);
        open();
        select(1);
        RecyclerView topics = list(search.topicFragment, R.id.recycler_search_topic, 8);
        assertEquals(most.getCategory_name(), text(topics.getChildAt(0), R.id.text_cat_name));
        assertEquals(most.getAnswers_count() + " answers", text(topics.getChildAt(0), R.id.text_cat_followers));
        // A to Z reorders the same list, after which Business must be first.
        search.topicFragment.getView().findViewById(R.id.txt_interest_a_to_z).performClick();
        idle();
        assertEquals("Business", text(topics.getChildAt(0), R.id.text_cat_name));
        topics.getChildAt(0).performClick();
        assertEquals("Business", shown(HomeTopicUnfollowDetailedFragment.class).getArguments().getString("categoryName"));
    }

    @Test
    public void aSearchWithNoMatchSaysSoAndClearingItBringsBackThePopularProfiles() {
        open();
        type("zzyzx");
        View page = search.peopleFragment.getView();
        // A query with no match shows the no-data text and hides the popular-profiles container.
        TestApp.idleUntil(() -> page.findViewById(R.id.txt_list_no_data).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, page.findViewById(R.id.txt_list_no_data).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.swipeContainer).getVisibility());

        type("marisa");
        // A real match comes first, so clearing must switch from a result list back to the popular
        // profiles rather than from the empty state.
        list(search.peopleFragment, R.id.recycler_search_influencers_search_result, 1);
        search.getView().findViewById(R.id.clear_edt).performClick();
        TestApp.idleUntil(() -> page.findViewById(R.id.swipeContainer).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, page.findViewById(R.id.recycler_search_influencers_search_result).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.txt_list_no_data).getVisibility());
        assertEquals("Marisa Pinto", text(list(search.peopleFragment, R.id.recycler_search_influencers, 1).getChildAt(0), R.id.txt_item_fullname));
    }

    @Test
    public void aTopicSearchWithNoMatchSaysSoAndClearingItBringsBackTheSortBar() {
        open();
        select(1);
        type("xyzzy");
        View page = search.topicFragment.getView();
        // isShown also needs every ancestor to be visible, which getVisibility alone does not
        // check.
        assertTrue(TestApp.idleUntil(() -> page.findViewById(R.id.txt_list_no_data).isShown()));
        assertEquals(View.GONE, page.findViewById(R.id.recycler_search_topic).getVisibility());
        assertFalse(page.findViewById(R.id.ll_topics_list_filter).isShown());

        // An empty query ends the topic search, and the sort bar must come back.
        type("");
        assertTrue(TestApp.idleUntil(() -> page.findViewById(R.id.ll_topics_list_filter).isShown()));
    }

    @Test
    public void aTopicFollowThatFailedIsUndoneByTheNextTap() {
        open();
        select(1);
        type("music");
        RecyclerView topics = search.topicFragment.getView().findViewById(R.id.recycler_search_topic);
        assertTrue(TestApp.idleUntil(() -> topics.getAdapter() == search.topicFragment.topicsAdapter && topics.getChildCount() == 1));
        CheckBox follow = topics.getChildAt(0).findViewById(R.id.checkBox_follow);
        // Points ApiClient at localhost port 1 so the follow request fails; finally restores the
        // old value even if the wait throws.
        String main = System.getProperty(ApiClient.BASE_URL_KEY);
        System.setProperty(ApiClient.BASE_URL_KEY, "http://localhost:1/api/");
        try {
            follow.performClick();
            // The alert text is read through ProfileFragmentnewTest's helper and must be the
            // response_error string.
            assertTrue(TestApp.idleUntil(() -> home.getString(R.string.response_error).equals(ProfileFragmentnewTest.alertMessage())));
        } finally {
            System.setProperty(ApiClient.BASE_URL_KEY, main);
        }
        // After the failure the box reads favorite again; a second tap with the base URL restored
        // must leave it at favorite and the model's follow flag false.
        assertEquals(home.getString(R.string.favorite), follow.getText().toString());

        follow.performClick();
        // Lets the second tap's request and any list update finish before checking.
        TestApp.settle();
        assertEquals(home.getString(R.string.favorite), follow.getText().toString());
        assertFalse(search.topicFragment.topicsAdapter.getTopicsList().get(0).getIsFollow());
    }

    @Test
    public void typingOnTheTopicsTabSearchesOnce() {
        open();
        select(1);
        TestApp.settle();
        // A one-element array, so the anonymous observer can increment it.
        int[] replies = {0};
        // Registered only after the initial topic list has settled, so just the changes caused by
        // the typed query are counted.
        search.topicFragment.topicsAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                replies[0]++;
            }
        });
        type("music");
        RecyclerView topics = search.topicFragment.getView().findViewById(R.id.recycler_search_topic);
        assertTrue(TestApp.idleUntil(() -> topics.getChildCount() == 1));
        assertEquals("Music", text(topics.getChildAt(0), R.id.row_home_topics_name));
        TestApp.settle();
        // Exactly one onChanged means the query delivered results once, not repeatedly.
        assertEquals(1, replies[0]);
    }

    @Test
    public void furtherPagesOfPopularProfilesAndAnswersLoadOnScroll() throws Exception {
        // Asks the server directly for page 1 to learn total_pages.
        SearchProfileWithoutSearch.DataBean first = ApiClient.getClient().popular_profiles_without_search(marisa.getAuth_token(), "1").execute().body().getData();
        int pages = Integer.parseInt(first.getTotal_pages());
        // Expected item count once every page is in: ten per full page plus the last page's size,
        // e.g. 3 pages with 4 users on the last give 24.
        int others = (pages - 1) * 10 + ApiClient.getClient().popular_profiles_without_search(marisa.getAuth_token(), "" + pages).execute().body().getData().getUsers().size();
        // With three or more pages, scrolling must load more than one further page.
        assertTrue(pages >= 3);
        open();
        scrollThroughPopularProfiles(pages);
        assertEquals(others, search.peopleFragment.profileAdapter.getItemCount());

        select(2);
        RecyclerView answers = search.answersFragment.getView().findViewById(R.id.recycler_search_questions);
        List<PostModel> found = search.answersFragment.adapter.getPopularPostModelList();
        // Waits for the default answer list to have its current page loaded and no null entry left
        // in it.
        TestApp.idleUntil(() -> !found.isEmpty() && !found.contains(null) && found.size() > (search.answersFragment.pageNumber - 1) * 10);
        type("pasta");
        TestApp.idleUntil(() -> !found.isEmpty() && !found.contains(null) && found.get(0).getQuestion().getQuestion().contains("pasta"));
        // Reaching row 9, the last of the first page, must load the second page, bringing the list
        // to all eleven pasta answers.
        answers.scrollToPosition(9);
        TestApp.idleUntil(() -> found.size() == 11 && !found.contains(null));
        answers.scrollToPosition(10);
        TestApp.idleUntil(() -> answers.getLayoutManager().findViewByPosition(10) != null);
        // Row 10 holds the first pasta question, so results run newest first.
        assertEquals("Which pasta shape number 1 holds sauce ?", text(answers.getLayoutManager().findViewByPosition(10), R.id.text_user_question));
    }

    @Test
    public void popularProfilesSkipNoPageAfterComingBackToPeople() throws Exception {
        SearchProfileWithoutSearch.DataBean first = ApiClient.getClient().popular_profiles_without_search(marisa.getAuth_token(), "1").execute().body().getData();
        int pages = Integer.parseInt(first.getTotal_pages());
        // Same expected count as in the previous test: ten per full page plus the last page's
        // size.
        int others = (pages - 1) * 10 + ApiClient.getClient().popular_profiles_without_search(marisa.getAuth_token(), "" + pages).execute().body().getData().getUsers().size();
        open();
        // Leaving People for Topics and coming back must not advance the page counter, or a page
        // would be skipped while scrolling.
        select(1);
        select(0);
        scrollThroughPopularProfiles(pages);
        assertEquals(others, search.peopleFragment.profileAdapter.getItemCount());
    }

    @Test
    public void aNewerAppOnTheServerAsksForTheUpdate() throws Exception {
        // A release file whose second line is the text the prompt must show.
        File data = Files.createTempDirectory("dopplet-release").toFile();
        Files.write(new File(data, "android_release").toPath(), "2\nPlease get the new version.\n".getBytes("UTF-8"));
        DoppletServer server = DoppletServer.start(0, data);
        String main = System.getProperty(ApiClient.BASE_URL_KEY);
        // getPort() supplies the port for the base URL, so all API calls below go to this server.
        System.setProperty(ApiClient.BASE_URL_KEY, "http://localhost:" + server.getPort() + "/api/");
        try {
            // The accounts and a follow are set up again through this server before Home opens.
            TestApp.follow(TestApp.signUp("fan10", "Fan Number10"), TestApp.signUp("marisa", "Marisa Pinto"));
            TestApp.signUp("teodor", "Teodor Berg");
            open();
            TestApp.idleUntil(() -> prompt() != null);
            Dialog prompt = prompt();
            assertEquals("Please get the new version.", ((TextView) prompt.findViewById(R.id.tvMessage)).getText().toString());
            prompt.findViewById(R.id.tvGetNewApp).performClick();
            // The prompt's button starts a market URI for the app's package.
            assertEquals("market://details?id=com.calrabex.dopplet", shadowOf(home).getNextStartedActivity().getData().toString());
        } finally {
            System.setProperty(ApiClient.BASE_URL_KEY, main);
            server.stop();
        }
    }

    /** The update prompt, once shown. */
    private static Dialog prompt() {
        // Returns the first dialog still showing that has a tvMessage view, or null; isShowing is
        // checked because getShownDialogs also keeps dismissed ones.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.findViewById(R.id.tvMessage) != null) {
                return dialog;
            }
        }
        return null;
    }

    /** Scrolls the popular profiles to the end of each page in turn, until the last page is in. */
    private void scrollThroughPopularProfiles(int pages) {
        RecyclerView popular = list(search.peopleFragment, R.id.recycler_search_influencers, 1);
        // One scroll per further page: to the last row each time, then wait for the count to grow
        // and for no null entry to remain.
        for (int page = 2; page <= pages; page++) {
            // A final local per pass, so the lambda can read it.
            final int shown = search.peopleFragment.profileAdapter.getItemCount();
            popular.scrollToPosition(shown - 1);
            TestApp.idleUntil(() -> search.peopleFragment.profileAdapter.getItemCount() > shown
                    && !search.peopleFragment.profileAdapter.getUserbeanList().contains(null));
        }
    }

    /** Logs teodor in and opens Home, which shows the Search tab to one who follows nobody. */
    private void open() {
        Activity login = TestApp.logIn("teodor");
        // Home is built from the Intent that the login activity started.
        home = Robolectric.buildActivity(HomeActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof SearchFragment) {
                search = (SearchFragment) f;
            }
        }
        // Waits for the popular profiles, so each test begins on a loaded People page.
        list(search.peopleFragment, R.id.recycler_search_influencers, 1);
        // Empties the queue of started activities, so later getNextStartedActivity calls see only
        // what the test itself caused.
        while (shadowOf(home).getNextStartedActivity() != null) {
            // drops what opening Home started
        }
    }

    private void select(int tab) {
        ((TabLayout) search.getView().findViewById(R.id.tabs_search)).getTabAt(tab).select();
        // Idling lets the tab switch and its page setup run before the caller reads views.
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void type(String text) {
        SearchFragment.edt_search.setText(text);
    }

    /** The page's list once it is shown and holds at least the given number of rows. */
    private static RecyclerView list(Fragment page, int id, int rows) {
        RecyclerView list = page.getView().findViewById(id);
        // Also asks for at least two laid-out children, or one when one row is wanted, since only
        // rows on screen get views.
        TestApp.idleUntil(() -> list.isShown() && list.getAdapter() != null && list.getAdapter().getItemCount() >= rows
                && list.getChildCount() >= Math.min(rows, 2));
        assertTrue(list.getAdapter().getItemCount() >= rows);
        return list;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private <T extends Fragment> T shown(Class<T> type) {
        // Waits for the container's top fragment to be of the type, then asserts the exact class,
        // so a subclass fails.
        TestApp.idleUntil(() -> type.isInstance(home.getSupportFragmentManager().findFragmentById(R.id.container)));
        Fragment top = home.getSupportFragmentManager().findFragmentById(R.id.container);
        assertNotNull(top);
        assertEquals(type, top.getClass());
        return type.cast(top);
    }

    /** A small video file as a multipart part of the name. */
    private static MultipartBody.Part part(String name) throws Exception {
        File video = File.createTempFile("video", ".mp4");
        // A few bytes are enough for the upload to be accepted as a file.
        Files.write(video.toPath(), new byte[]{0, 0, 0, 24});
        return MultipartBody.Part.createFormData(name, video.getName(), RequestBody.create(MediaType.parse("multipart/form-data"), video));
    }
}
