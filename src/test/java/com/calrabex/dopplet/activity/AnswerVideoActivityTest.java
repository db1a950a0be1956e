package com.calrabex.dopplet.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.calrabex.dopplet.API.ApiClient;
import com.calrabex.dopplet.R;
import com.calrabex.dopplet.TestApp;
import com.calrabex.dopplet.model.PostModel;
import com.calrabex.dopplet.responseModel.GetLoginResponse;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.Call;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Watching an answer: playing it from the lists that open it, counting the view and reading the
 * notification, rating, favourites, sharing, its link, reporting it and the answerer's profile.
 */
@RunWith(RobolectricTestRunner.class)
public class AnswerVideoActivityTest {

    /**
     * Set by postAnswer; unreadAnswer, favourites and answerAsSeenBy all read these fields, so
     * postAnswer has to run first in every test.
     */
    private GetLoginResponse.ResponseDataBean answerer;
    private GetLoginResponse.ResponseDataBean viewer;

    /**
     * Runs after every test, so that a screen the test started is not still working while the next
     * test opens its own screens.
     */
    @After
    public void settle() {
        TestApp.settle();
    }

    /** A fresh answerer who posts an answer with the link, and a fresh viewer who follows them. */
    private PostModel postAnswer(String name, String link) throws Exception {
        // The full name "Ana " + name is where the expected first name comes from, as in "Go to
        // Ana's profile". The username name + "v" is the one each test later passes to logIn.
        answerer = TestApp.signUp(name + "a", "Ana " + name);
        viewer = TestApp.signUp(name + "v", "Vic " + name);
        HashMap<String, String> follow = new HashMap<>();
        follow.put("followable_id", answerer.getUser_id());
        // Makes the viewer a follower of the answerer; the feed-based tests then expect this
        // answer as the first row of the viewer's Home feed.
        ApiClient.getClient().followUser(viewer.getAuth_token(), follow).execute();
        // The link goes in as the fifth string argument; an empty category and the trailing
        // "false" match what TestApp.answer sends. Only the data of the created post is returned.
        return ApiClient.getClient().uploadvideowithnewquestion(video(), answerer.getAuth_token(),
                "Why is the sky blue", "", "", link, "", "false").execute().body().getData();
    }

    /**
     * Gives a tiny fixed payload under the form field "avatar", as TestApp.answer does. Because
     * this is not a real video, the first test registers the duration metadata that the player
     * reads separately.
     */
    private static List<MultipartBody.Part> video() {
        List<MultipartBody.Part> parts = new ArrayList<>();
        parts.add(MultipartBody.Part.createFormData("avatar", "answer.mp4",
                RequestBody.create(MediaType.parse("multipart/form-data"), new byte[]{0, 0, 0, 24})));
        return parts;
    }

    /** Logs in on the login screen; returns the Home it starts. */
    private static Intent logIn(String username) {
        // TestApp.logIn has already waited for the login to start its next screen; this takes that
        // intent off the queue, together with whatever extras the login put on it.
        return shadowOf(TestApp.logIn(username)).getNextStartedActivity();
    }

    /** Logs in and opens Home as the login does. */
    private static Activity home(String username) {
        // Builds Home from the login's own intent, so Home starts with the same extras it would
        // get after a real login.
        return Robolectric.buildActivity(HomeActivity.class, logIn(username)).setup().get();
    }

    /** Taps the first answer of the feed and opens the player it starts. */
    private static AnswerVideoActivity openFromFeed(Activity home) {
        RecyclerView feed = home.findViewById(R.id.recycler_home_people);
        // Fails the test if no feed row appears within about ten seconds.
        assertTrue(TestApp.idleUntil(() -> feed.getChildCount() > 0));
        feed.getChildAt(0).performClick();
        // The tap queues the player's intent on Home, and the player is built from that intent.
        return Robolectric.buildActivity(AnswerVideoActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
    }

    /** Opens the player as a list does, with the post and the list's action code. */
    private static AnswerVideoActivity open(PostModel post, String actionCode) {
        // The extras "postList" and "actionCode" carry the post and the list's code; the tests use
        // "noti_you_asked", "notification" and "profile_list_recent".
        Intent intent = new Intent().putExtra("postList", post).putExtra("actionCode", actionCode);
        return Robolectric.buildActivity(AnswerVideoActivity.class, intent).setup().get();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * The asker's token authorises the call, and user_id names the user who receives the question.
     */
    private static void ask(GetLoginResponse.ResponseDataBean from, GetLoginResponse.ResponseDataBean to, String question) throws Exception {
        HashMap<String, String> map = new HashMap<>();
        map.put("user_id", to.getUser_id());
        map.put("question", question);
        ApiClient.getClient().SubmitAfterSearch(from.getAuth_token(), map).execute();
    }

    /** The viewer's latest question in "You asked". */
    private PostModel youAsked() throws Exception {
        HashMap<String, String> map = new HashMap<>();
        map.put("authentication_token", viewer.getAuth_token());
        map.put("is_follower_questions", "false");
        // Takes the first notification as the latest one; an empty list would throw
        // IndexOutOfBoundsException.
        return ApiClient.getClient().youAsked(map).execute().body().getData().getNotifications().get(0);
    }

    /** Whether the server holds an answer of the answerer that the viewer has not read. */
    private boolean unreadAnswer() {
        HashMap<String, String> map = new HashMap<>();
        map.put("user_id", answerer.getUser_id());
        // Wraps the call in body(), so that this can run inside an idleUntil lambda, which cannot
        // throw the checked IOException.
        return body(ApiClient.getClient().unReadNotification(viewer.getAuth_token(), map)).getData().isIs_unread_answer();
    }

    private int favourites() {
        return body(ApiClient.getClient().favoritePostList(viewer.getAuth_token(), new HashMap<>()))
                .getData().getFavouriteQuestions().size();
    }

    /** The answerer's answer as the server shows it to who. */
    private PostModel answerAsSeenBy(GetLoginResponse.ResponseDataBean who) {
        // Index 0 is taken as the newest answer. The links test relies on this: after a second
        // upload, this returns the post with the second link.
        return body(ApiClient.getClient().answered_questions(who.getAuth_token(), new HashMap<>(), answerer.getUser_id()))
                .getData().getAnswered_questions().get(0);
    }

    /**
     * Turns IOException into an unchecked exception, so the helpers above fit into BooleanSupplier
     * lambdas; a null body is passed on to the caller as it is.
     */
    private static <T> T body(Call<T> call) {
        try {
            return call.execute().body();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    @Test
    public void watchFromFeedPlaysToEndCountsViewAndReadsNotifications() throws Exception {
        PostModel post = postAnswer("feed", "");
        // Here the answerer asks the viewer, which leaves the viewer with a pending question for
        // the bell check at the end of the test.
        ask(answerer, viewer, "Do you like the sea");
        // Registers a duration of 1000 ms for exactly "https:" plus the post's file_url, because
        // the metadata is keyed by the data source; this only matches if the player builds the
        // same URL.
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource("https:" + post.getFile_url(), new HashMap<>()),
                MediaMetadataRetriever.METADATA_KEY_DURATION, "1000");
        Activity home = home("feedv");
        AnswerVideoActivity player = openFromFeed(home);
        assertEquals("Why is the sky blue", text(player, R.id.txt_answer_que));
        assertEquals("Go to Ana's profile", text(player, R.id.txt_answer_return_profile));

        View repeat = player.findViewById(R.id.exo_repeat);
        // The repeat control shows once playback has ended; waiting for it is how the test
        // observes that the video played to the end.
        assertTrue(TestApp.idleUntil(() -> repeat.getVisibility() == View.VISIBLE));
        assertEquals(View.VISIBLE, player.findViewById(R.id.frameRate).getVisibility());
        // After one viewer opens the answer, the server's view count reads "1".
        assertEquals("1", answerAsSeenBy(viewer).getQuestion().getNumber_of_viewers());

        player.onBackPressed();
        RecyclerView feed = home.findViewById(R.id.recycler_home_people);
        // Waits until the feed row, after the player closes, shows the count the server now holds.
        assertTrue(TestApp.idleUntil(() -> "1".equals(((TextView) feed.getChildAt(0).findViewById(R.id.text_views)).getText().toString())));
        // The question asked to the viewer shows on the feed's bell once the player asked.
        assertEquals(View.VISIBLE, home.findViewById(R.id.imageViewNotification).getVisibility());
    }

    @Test
    public void answerFromYouAskedIsLoadedAndItsNotificationRead() throws Exception {
        postAnswer("asked", "");
        ask(viewer, answerer, "What is your favourite food");
        // The id of the question the viewer asked, as the server lists it, is the one the answer
        // is attached to.
        String questionId = youAsked().getQuestion().getId();
        // The answerer answers that question through editanswer. This leaves an unread answer for
        // the viewer, which the next line checks as a precondition.
        ApiClient.getClient().editanswer(video(), answerer.getAuth_token(), questionId, "What is your favourite food",
                "", "", "", "", "false").execute();
        assertTrue(unreadAnswer());
        // Fetched again after the answer exists, so that the model handed to the player is the
        // answered one.
        PostModel listed = youAsked();

        logIn("askedv");
        AnswerVideoActivity player = open(listed, "noti_you_asked");
        assertTrue(TestApp.idleUntil(() -> text(player, R.id.txt_answer_que).equals("What is your favourite food")));
        // The player has to mark the answer as read on the server, so the unread flag turns false
        // within the wait.
        assertTrue(TestApp.idleUntil(() -> !unreadAnswer()));
    }

    @Test
    public void deletedAnswerFromPushShowsMessageAndGoesHome() throws Exception {
        PostModel post = postAnswer("gone", "");
        // Removes the answer and its question before the viewer opens the post from a push-style
        // intent, so the player finds the answer gone.
        ApiClient.getClient().delete_question(answerer.getAuth_token(), post.getId(), post.getQuestion().getId(), false).execute();
        logIn("gonev");
        AnswerVideoActivity player = open(post, "notification");
        // The player's lookup is asynchronous, so this waits until the latest dialog is an
        // AlertDialog before reading its message.
        assertTrue(TestApp.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog));
        Dialog alert = ShadowDialog.getLatestDialog();
        assertEquals("This answer has been deleted.", ((TextView) alert.findViewById(R.id.tvMessage)).getText().toString());
        alert.findViewById(R.id.btnOk).performClick();
        Intent home = shadowOf(player).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        // OK sends the viewer to Home with selectedtab 1; the default of -1 makes a missing extra
        // fail the check.
        assertEquals(1, home.getIntExtra("selectedtab", -1));
    }

    @Test
    public void rateFromFeedSendsStarsBackToTheList() throws Exception {
        postAnswer("rate", "");
        Activity home = home("ratev");
        AnswerVideoActivity player = openFromFeed(home);
        ViewGroup stars = player.findViewById(R.id.ratingBarBottom);
        // Child index 3 is the fourth star, so the rating sent is 4.
        stars.getChildAt(3).performClick();
        // Waits for the dialog shown while rating to close before asking the server.
        assertTrue(TestApp.idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing()));
        assertEquals(4, answerAsSeenBy(viewer).getMy_ratings());
        // With this single rating, the average equals the viewer's own 4.
        assertEquals(4, answerAsSeenBy(viewer).getAverage_ratings());

        player.onBackPressed();
        RecyclerView feed = home.findViewById(R.id.recycler_home_people);
        // Once the player closes, the feed row counts this one rating as "1 review".
        assertTrue(TestApp.idleUntil(() -> "1 review".equals(((TextView) feed.getChildAt(0).findViewById(R.id.textViewNoOfRating)).getText().toString())));
    }

    @Test
    public void ownAnswerHasNoRatingAndPrivateOwnAnswerIsNotShared() throws Exception {
        postAnswer("own", "");
        HashMap<String, String> privacy = new HashMap<>();
        privacy.put("authentication_token", answerer.getAuth_token());
        privacy.put("is_public", "false");
        // Makes the answerer's account private before the answerer opens their own answer.
        ApiClient.getClient().flag_account_pub_private(privacy).execute();
        logIn("owna");
        AnswerVideoActivity player = open(answerAsSeenBy(answerer), "profile_list_recent");
        // On one's own answer, the rating row and the centre block are hidden.
        assertEquals(View.GONE, player.findViewById(R.id.linearRate).getVisibility());
        assertEquals(View.GONE, player.findViewById(R.id.rl_center).getVisibility());

        player.findViewById(R.id.llShare).performClick();
        Dialog alert = ShadowDialog.getLatestDialog();
        assertEquals(player.getString(R.string.personal_answer_share), ((TextView) alert.findViewById(R.id.tvMessage)).getText().toString());
        // For a private own answer, sharing only shows the message; no chooser is started.
        assertNull(shadowOf(player).getNextStartedActivity());
    }

    @Test
    public void favouriteHereThenUnfavouriteInFavourites() throws Exception {
        postAnswer("fav", "");
        Activity home = home("favv");
        AnswerVideoActivity player = openFromFeed(home);
        player.findViewById(R.id.llFavorite).performClick();
        // Favouriting is asynchronous, so the server count of 1 is awaited.
        assertTrue(TestApp.idleUntil(() -> favourites() == 1));
        player.onBackPressed();

        ((ViewPager) home.findViewById(R.id._viewpager)).setCurrentItem(0);
        // Fragments in the pagers create their views lazily; these two waits are not asserted, so
        // the lines after them fail instead if a view never appears.
        TestApp.idleUntil(() -> home.findViewById(R.id.favorite_viewpager) != null);
        ((ViewPager) home.findViewById(R.id.favorite_viewpager)).setCurrentItem(2);
        TestApp.idleUntil(() -> home.findViewById(R.id.rv_star_fragment) != null);
        RecyclerView list = home.findViewById(R.id.rv_star_fragment);
        assertTrue(TestApp.idleUntil(() -> list.getChildCount() == 1));
        // Edit mode reveals each row's delete control, which the next wait checks.
        home.findViewById(R.id.textViewEdit).performClick();
        assertTrue(TestApp.idleUntil(() -> list.getChildAt(0).findViewById(R.id.llDelete).getVisibility() == View.VISIBLE));
        // Removal takes both taps in this order: llDelete, then frameRemove on the same row.
        list.getChildAt(0).findViewById(R.id.llDelete).performClick();
        list.getChildAt(0).findViewById(R.id.frameRemove).performClick();
        assertTrue(TestApp.idleUntil(() -> list.getChildCount() == 0));
        // Checks on the server as well, not only the emptied list.
        assertEquals(0, favourites());
    }

    @Test
    public void shareOffersTheDeepLink() throws Exception {
        postAnswer("share", "");
        logIn("sharev");
        PostModel post = answerAsSeenBy(viewer);
        AnswerVideoActivity player = open(post, "profile_list_recent");
        player.findViewById(R.id.llShare).performClick();
        Intent chooser = shadowOf(player).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the actual send intent, and its text is read from EXTRA_INTENT.
        String text = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.startsWith("Ana answered \"Why is the sky blue\""));
        // The shared text starts with the answerer's first name and the question, and ends with
        // the post's deep link.
        assertTrue(text, text.endsWith(post.getDeep_link()));
    }

    @Test
    public void linksOpenYouTubeWithoutExtraParametersOrTheWebPage() throws Exception {
        // For example, the link ".../watch?v=a1b2c3d4e5f&t=30" is expected to reach the YouTube
        // screen as ".../watch?v=a1b2c3d4e5f", without the "&t=30" parameter.
        postAnswer("link", "https://www.youtube.com/watch?v=a1b2c3d4e5f&t=30");
        logIn("linkv");
        AnswerVideoActivity player = open(answerAsSeenBy(viewer), "profile_list_recent");
        player.findViewById(R.id.llViewLinks).performClick();
        Intent youtube = shadowOf(player).getNextStartedActivity();
        assertEquals(YoutubePlayerActivity.class.getName(), youtube.getComponent().getClassName());
        assertEquals("https://www.youtube.com/watch?v=a1b2c3d4e5f", youtube.getStringExtra("youtube_url"));
        // The web-link text opens the same YouTube screen with the same trimmed URL.
        player.findViewById(R.id.txt_answerplay_web).performClick();
        assertEquals("https://www.youtube.com/watch?v=a1b2c3d4e5f", shadowOf(player).getNextStartedActivity().getStringExtra("youtube_url"));

        // A second answer with a bare host and path; answerAsSeenBy's index 0 now returns this
        // newer post.
        ApiClient.getClient().uploadvideowithnewquestion(video(), answerer.getAuth_token(),
                "Where do you write", "", "", "example.org/notes", "", "false").execute();
        AnswerVideoActivity second = open(answerAsSeenBy(viewer), "profile_list_recent");
        second.findViewById(R.id.llViewLinks).performClick();
        Intent web = shadowOf(second).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("example.org/notes", web.getStringExtra("youtube_url"));
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, web).setup().get();
        assertEquals("http://example.org/notes", shadowOf((WebView) page.findViewById(R.id.web_view)).getLastLoadedUrl());
    }

    @Test
    public void reportSendsTheReasonAndSeventhOpensTerms() throws Exception {
        postAnswer("report", "");
        logIn("reportv");
        AnswerVideoActivity player = open(answerAsSeenBy(viewer), "profile_list_recent");
        player.findViewById(R.id.img_answer_options).performClick();
        // Report sits in the options dialog; the report screen receives the answerer's id as
        // userId.
        ShadowDialog.getLatestDialog().findViewById(R.id.txt_report).performClick();
        Intent report = shadowOf(player).getNextStartedActivity();
        assertEquals(answerer.getUser_id(), report.getStringExtra("userId"));

        ReportVideoActivity reportScreen = Robolectric.buildActivity(ReportVideoActivity.class, report).setup().get();
        // Reason 2 sends the report, and the thank-you dialog is awaited because the send is
        // asynchronous.
        reportScreen.findViewById(R.id.txt_report_2).performClick();
        assertTrue(TestApp.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog));
        Dialog thanks = ShadowDialog.getLatestDialog();
        assertEquals(reportScreen.getString(R.string.thank_you_message), ((TextView) thanks.findViewById(R.id.tvMessage)).getText().toString());
        thanks.findViewById(R.id.btnOk).performClick();
        // OK on the thank-you dialog finishes the report screen.
        assertTrue(reportScreen.isFinishing());

        // Clicked after finishing; reason 7 still starts WebActivity rather than sending a report.
        reportScreen.findViewById(R.id.txt_report_7).performClick();
        assertEquals(WebActivity.class.getName(), shadowOf(reportScreen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void profileButtonOpensTheAnswerersProfile() throws Exception {
        postAnswer("prof", "");
        logIn("profv");
        AnswerVideoActivity player = open(answerAsSeenBy(viewer), "profile_list_recent");
        player.findViewById(R.id.llViewProfile).performClick();
        Intent profile = shadowOf(player).getNextStartedActivity();
        assertEquals(ProfileActivityNew.class.getName(), profile.getComponent().getClassName());
        assertEquals(answerer.getUser_id(), profile.getStringExtra("userId"));
        // The profile intent carries the answerer's username, "prof" + "a".
        assertEquals("profa", profile.getStringExtra("userName"));
        Activity profileScreen = Robolectric.buildActivity(ProfileActivityNew.class, profile).setup().get();
        // The profile loads the full name from the server, so the test waits for "Ana prof" to
        // appear.
        assertTrue(TestApp.idleUntil(() -> "Ana prof".equals(text(profileScreen, R.id.txt_profile_user_full_name))));
    }
}
