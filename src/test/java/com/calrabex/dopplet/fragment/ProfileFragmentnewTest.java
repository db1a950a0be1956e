/*
 * Robolectric tests of the profile screen, ProfileFragmentnew, shown through ProfileActivityNew.
 * Each test prepares data directly through ApiClient, then logs a viewer in, opens the profile and
 * checks views, started intents and server state. The static helpers (user, topic, openProfile,
 * showProfile, rows, text, alert, alertMessage) are also called from other test classes. Tests
 * read the fragment's fields directly, including the dialogs and the tab fragments, and the static
 * userModel and swipeContainer. Those two are static, so they reflect whichever profile was loaded
 * last.
 */
package com.calrabex.dopplet.fragment;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.calrabex.dopplet.API.ApiClient;
import com.calrabex.dopplet.R;
import com.calrabex.dopplet.TestApp;
import com.calrabex.dopplet.activity.PostListActivity;
import com.calrabex.dopplet.activity.ProfileActivityNew;
import com.calrabex.dopplet.activity.ShowInterestActivity;
import com.calrabex.dopplet.activity.ViewBioActivity;
import com.calrabex.dopplet.model.InterestModel;
import com.calrabex.dopplet.model.PostModel;
import com.calrabex.dopplet.responseModel.GetLoginResponse;
import com.calrabex.dopplet.utils.Pref;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A profile, one's own or another's (ProfileFragmentnew): its header, its tabs and what they open,
 * following, and the more sheet (block, report, share), the bell and the star.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileFragmentnewTest {
    /**
     * Shared by every base name, so "ben" and "ana" in one test get different numbers and can
     * never collide with earlier users.
     */
    private static int users;

    /** Signs up a user whose username is the base with a number that no other test used. */
    public static GetLoginResponse.ResponseDataBean user(String base, String fullName) throws IOException {
        // Pre-incremented, so the first call yields base + "p1", for example benp1 and then anap2.
        return TestApp.signUp(base + "p" + (++users), fullName);
    }

    /** The id of a standard topic. */
    public static String topic(String token, String name) throws IOException {
        // Lists the standard categories with the given token and compares names exactly, returning
        // the first match's id.
        for (InterestModel m : ApiClient.getClient().getStandardCategories(token).execute().body().getData()) {
            if (m.getCategory_name().equals(name)) {
                return m.getCategory_id();
            }
        }
        // Reached only when no category has that exact name, so a misspelt topic fails loudly
        // instead of posting without one.
        throw new IllegalArgumentException(name);
    }

    /** Logs the viewer in and opens the owner's profile as its own screen, loaded. */
    public static ProfileFragmentnew openProfile(GetLoginResponse.ResponseDataBean viewer, GetLoginResponse.ResponseDataBean owner) {
        // Must happen before the screen is built so the profile loads as seen by this viewer.
        TestApp.logIn(viewer.getUsername());
        return showProfile(owner.getUser_id(), owner.getUsername());
    }

    /** Opens a profile as its own screen (as the player, search and notifications do), loaded. */
    public static ProfileFragmentnew showProfile(String userId, String userName) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProfileActivityNew.class);
        intent.putExtra("userId", userId);
        intent.putExtra("userName", userName);
        ProfileActivityNew activity = Robolectric.buildActivity(ProfileActivityNew.class, intent).setup().get();
        // The activity adds the fragment under this tag; a different tag would make this null and
        // break every test.
        ProfileFragmentnew profile = (ProfileFragmentnew) activity.getSupportFragmentManager().findFragmentByTag("ProfileFragmentnew");
        // blockDialog being set is taken as the sign that loading finished. The wait's result is
        // ignored, so a slow load fails later assertions rather than here.
        TestApp.idleUntil(() -> profile.blockDialog != null);
        return profile;
    }

    public static int rows(View page, int listId) {
        RecyclerView list = page == null ? null : page.findViewById(listId);
        // Returns -1 when the page, the list or its adapter does not exist yet, which keeps "not
        // built" apart from an empty list of 0.
        return list == null || list.getAdapter() == null ? -1 : list.getAdapter().getItemCount();
    }

    public static String text(View root, int id) {
        // The view must be a TextView; any other view type throws a ClassCastException.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void anotherProfileShowsItsAnswersAndTopics() throws Exception {
        GetLoginResponse.ResponseDataBean ben = user("ben", "Ben Stone");
        GetLoginResponse.ResponseDataBean ana = user("ana", "Ana Lopez");
        TestApp.postAnswer(ben.getAuth_token(), "How do you train?", topic(ben.getAuth_token(), "Sports"));

        ProfileFragmentnew profile = openProfile(ana, ben);
        View root = profile.getView();
        assertEquals("Ben Stone", text(root, R.id.txt_profile_user_full_name));
        // The header's answer count reflects the single answer ben posted before the profile was
        // opened.
        assertEquals("1", text(root, R.id.txt_profile_no_answers));
        assertEquals(View.VISIBLE, root.findViewById(R.id.ll_profile_follow).getVisibility());
        // The same single answer must appear on both the recent and the popular tab.
        assertTrue(TestApp.idleUntil(() -> rows(profile.recentFragment.getView(), R.id.recycler_view_profile_one) == 1
                && rows(profile.popularFragment.getView(), R.id.recycler_view_profile_one) == 1));

        RecyclerView topics = profile.categoriesFragment.getView().findViewById(R.id.recycler_view_profile_categories);
        // Result ignored; the text check below fails if the topic row never appears.
        TestApp.idleUntil(() -> topics.getChildCount() == 1);
        assertEquals("Sports", text(topics.getChildAt(0), R.id.text_categories_topic));
        // Tapping a topic opens the post list for that topic, which should hold ben's one answer.
        topics.getChildAt(0).performClick();
        Intent next = shadowOf(profile.getActivity()).getNextStartedActivity();
        assertEquals(PostListActivity.class.getName(), next.getComponent().getClassName());
        PostListActivity posts = Robolectric.buildActivity(PostListActivity.class, next).setup().get();
        RecyclerView answers = posts.findViewById(R.id.recycler_view_post);
        assertTrue(TestApp.idleUntil(() -> answers.getAdapter() != null && answers.getAdapter().getItemCount() == 1));
    }

    @Test
    public void settingsGearOnlyOnOwnProfileStarAndBellOnlyOnOthers() throws Exception {
        GetLoginResponse.ResponseDataBean ben = user("ben", "Ben Stone");
        GetLoginResponse.ResponseDataBean ana = user("ana", "Ana Lopez");
        View other = openProfile(ana, ben).getView();
        // isShown also requires every ancestor to be visible, so this checks what the user
        // actually sees.
        assertFalse(other.findViewById(R.id.img_profile_account_setting).isShown());
        assertTrue(other.findViewById(R.id.imageViewFavorite).isShown() && other.findViewById(R.id.imageViewNotification).isShown());
        View own = showProfile(ana.getUser_id(), ana.getUsername()).getView();
        assertTrue(own.findViewById(R.id.img_profile_account_setting).isShown());
        assertFalse(own.findViewById(R.id.imageViewFavorite).isShown() || own.findViewById(R.id.imageViewNotification).isShown());
    }

    @Test
    public void profileLinksOpenWebsiteInterestsBioAndMail() throws Exception {
        GetLoginResponse.ResponseDataBean ben = user("ben", "Ben Stone");
        GetLoginResponse.ResponseDataBean ana = user("ana", "Ana Lopez");
        HashMap<String, String> details = new HashMap<>();
        details.put("website", "ben.example");
        ApiClient.getClient().edit_profile(ben.getAuth_token(), details).execute();
        HashMap<String, String> interests = new HashMap<>();
        interests.put("category_id", topic(ben.getAuth_token(), "Music"));
        ApiClient.getClient().addCategory(ben.getAuth_token(), interests).execute();
        // An empty temporary file is enough for the server to record a bio video and hand back its
        // URL.
        File bio = File.createTempFile("bio", ".mp4");
        ApiClient.getClient().uploadBio(MultipartBody.Part.createFormData("video", bio.getName(),
                RequestBody.create(MediaType.parse("video/mp4"), bio)), ben.getAuth_token()).execute();

        ProfileFragmentnew profile = openProfile(ana, ben);
        View root = profile.getView();
        ShadowActivity screen = shadowOf(profile.getActivity());
        root.findViewById(R.id.txt_profile_website).performClick();
        assertEquals("ben.example", screen.getNextStartedActivity().getStringExtra("url"));
        // A long press copies the website to the clipboard instead of opening it.
        root.findViewById(R.id.txt_profile_website).performLongClick();
        ClipboardManager clipboard = (ClipboardManager) profile.getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("ben.example", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        root.findViewById(R.id.txt_profile_interest).performClick();
        Intent shown = screen.getNextStartedActivity();
        assertEquals(ShowInterestActivity.class.getName(), shown.getComponent().getClassName());
        assertEquals("Music", ((ArrayList<InterestModel>) shown.getSerializableExtra("interest_list")).get(0).getCategory_name());

        root.findViewById(R.id.ll_profile_play).performClick();
        Intent play = screen.getNextStartedActivity();
        assertEquals(ViewBioActivity.class.getName(), play.getComponent().getClassName());
        assertTrue(play.getStringExtra("video_url").endsWith(".mp4"));

        root.findViewById(R.id.txt_right).performClick();
        // The mail intent arrives wrapped in a chooser, so the real ACTION_SENDTO intent is read
        // from EXTRA_INTENT.
        Intent mail = screen.getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
    }

    @Test
    public void answersPageInWithoutRepeats() throws Exception {
        GetLoginResponse.ResponseDataBean ben = user("ben", "Ben Stone");
        GetLoginResponse.ResponseDataBean ana = user("ana", "Ana Lopez");
        String sports = topic(ben.getAuth_token(), "Sports");
        for (int i = 1; i <= 12; i++) {
            TestApp.postAnswer(ben.getAuth_token(), "Question number " + i + "?", sports);
        }
        ProfileFragmentnew profile = openProfile(ana, ben);
        View page = profile.recentFragment.getView();
        // Result ignored; the two size checks below decide. Twelve entries and twelve distinct
        // questions together rule out both a missing page and a repeated one.
        TestApp.idleUntil(() -> rows(page, R.id.recycler_view_profile_one) >= 12);
        Set<String> questions = new HashSet<>();
        for (PostModel post : profile.recentFragment.postList) {
            questions.add(post.getQuestion().getQuestion());
        }
        assertEquals(12, profile.recentFragment.postList.size());
        assertEquals(12, questions.size());
    }

    /** The followers of the user as the server lists them. */
    private static int followers(GetLoginResponse.ResponseDataBean user) throws IOException {
        // Reads only page "1" of the list, which is enough for the 0 or 1 followers these tests
        // expect.
        return ApiClient.getClient().followerUserList(user.getAuth_token(), user.getUser_id(), "1").execute().body().getData().getUsers().size();
    }

    /** The alert now showing (the app's message dialog), or null. */
    public static Dialog alert() {
        // Walks from the newest dialog back and skips closed ones and any without tvMessage, such
        // as the sheets, so the app's message dialog on top is found. Returns null when none is
        // showing.
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing() && shown.get(i).findViewById(R.id.tvMessage) != null) {
                return shown.get(i);
            }
        }
        return null;
    }

    public static String alertMessage() {
        // Calls alert twice; both calls see the same dialog because nothing changes in between.
        return alert() == null ? null : ((TextView) alert().findViewById(R.id.tvMessage)).getText().toString();
    }

    @Test
    public void followAndUnfollowFromTheProfile() throws Exception {
        GetLoginResponse.ResponseDataBean ben = user("ben", "Ben Stone");
        GetLoginResponse.ResponseDataBean ana = user("ana", "Ana Lopez");
        ProfileFragmentnew profile = openProfile(ana, ben);
        View root = profile.getView();
        CheckBox follow = root.findViewById(R.id.checkBox_profile_follow);

        follow.performClick();
        // The follower count on screen changes only after the server replies, hence the wait
        // before the server is checked.
        assertTrue(TestApp.idleUntil(() -> "1".equals(text(root, R.id.txt_profile_no_followers))));
        assertEquals(profile.getString(R.string.discovery_following), follow.getText().toString());
        assertEquals(1, followers(ben));

        follow.performClick();
        assertTrue(TestApp.idleUntil(() -> "0".equals(text(root, R.id.txt_profile_no_followers))));
        assertEquals(profile.getString(R.string.discovery_follow), follow.getText().toString());
        assertEquals(0, followers(ben));
    }

    @Test
    public void starAndBellAreKeptForTheViewer() throws Exception {
        GetLoginResponse.ResponseDataBean ben = user("ben", "Ben Stone");
        GetLoginResponse.ResponseDataBean ana = user("ana", "Ana Lopez");
        ProfileFragmentnew profile = openProfile(ana, ben);
        // The token the login stored in preferences, so the server calls below act as the
        // logged-in viewer.
        String token = Pref.getValue(profile.getActivity(), "auth_token", "");

        profile.getView().findViewById(R.id.imageViewFavorite).performClick();
        // userModel is static on the fragment and holds the loaded profile, so the flag is read
        // there rather than from a view.
        assertTrue(TestApp.idleUntil(() -> ProfileFragmentnew.userModel.isIs_favourite()));
        // Ana is a fresh user, so ben must be the first and only entry of her favourites.
        assertEquals(ben.getUsername(), ApiClient.getClient().favorite_users_list(token, "1").execute().body().getData().getUsers().get(0).getUsername());

        profile.getView().findViewById(R.id.imageViewNotification).performClick();
        TextView bell = profile.notificationDialog.findViewById(R.id.txt_turn_on_post_notification);
        // Before the tap the bell sheet offers to turn notifications on; after it, the server flag
        // is set and the same label flips to the turn-off text.
        assertEquals(profile.getString(R.string.txt_turn_on_post_notification), bell.getText().toString());
        bell.performClick();
        assertTrue(TestApp.idleUntil(() -> ProfileFragmentnew.userModel.isAllow_notification_from()));
        assertTrue(ApiClient.getClient().get_profile(token, ben.getUser_id()).execute().body().getData().getUser_details().isAllow_notification_from());
        String turnOff = profile.getString(R.string.txt_turn_off_post_notification);
        assertTrue(TestApp.idleUntil(() -> turnOff.equals(
                ((TextView) profile.notificationDialog.findViewById(R.id.txt_turn_on_post_notification)).getText().toString())));
    }

    @Test
    public void bellTappedWhilePullToRefreshSpinsReloadsTheProfile() throws Exception {
        GetLoginResponse.ResponseDataBean ben = user("ben", "Ben Stone");
        GetLoginResponse.ResponseDataBean ana = user("ana", "Ana Lopez");
        ProfileFragmentnew profile = openProfile(ana, ben);
        // The spinner is started by hand to stand for a pull-to-refresh in progress when the bell
        // is used.
        ProfileFragmentnew.swipeContainer.setRefreshing(true);

        profile.getView().findViewById(R.id.imageViewNotification).performClick();
        profile.notificationDialog.findViewById(R.id.txt_turn_on_post_notification).performClick();
        assertTrue(TestApp.idleUntil(() -> ProfileFragmentnew.userModel.isAllow_notification_from()));
        // The reload after the bell change must stop the spinner, or it would keep spinning.
        assertFalse(ProfileFragmentnew.swipeContainer.isRefreshing());
    }

    @Test
    public void moreSheetSharesReportsAndBlocks() throws Exception {
        GetLoginResponse.ResponseDataBean ben = user("ben", "Ben Stone");
        GetLoginResponse.ResponseDataBean ana = user("ana", "Ana Lopez");
        ProfileFragmentnew profile = openProfile(ana, ben);
        String token = Pref.getValue(profile.getActivity(), "auth_token", "");
        ShadowActivity screen = shadowOf(profile.getActivity());

        profile.getView().findViewById(R.id.llMore).performClick();
        profile.blockDialog.findViewById(R.id.txt_share).performClick();
        // Sharing also goes through a chooser, so the text is read from the wrapped intent.
        Intent share = screen.getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("Ben Stone is on dopple!"));

        profile.getView().findViewById(R.id.llMore).performClick();
        profile.blockDialog.findViewById(R.id.txt_report).performClick();
        assertTrue(profile.reportDialog.isShowing());
        // Choosing a report reason must show the thank-you alert, and its OK closes the profile
        // screen.
        profile.reportDialog.findViewById(R.id.txt_report_2).performClick();
        String thanks = profile.getString(R.string.thank_you_message);
        assertTrue(TestApp.idleUntil(() -> thanks.equals(alertMessage())));
        alert().findViewById(R.id.btnOk).performClick();
        assertTrue(profile.getActivity().isFinishing());

        // Ana is still logged in, so the profile can be opened again for the block path.
        ProfileFragmentnew again = showProfile(ben.getUser_id(), ben.getUsername());
        again.getView().findViewById(R.id.llMore).performClick();
        again.blockDialog.findViewById(R.id.txt_block).performClick();
        assertEquals(again.getString(R.string.block_message), alertMessage());
        alert().findViewById(R.id.btnOk).performClick();
        assertTrue(TestApp.idleUntil(() -> again.getActivity().isFinishing()));
        HashMap<String, String> follow = new HashMap<>();
        follow.put("followable_id", ben.getUser_id());
        // Once blocked, following ben is refused: the server answers with rstatus 0.
        assertEquals(0, ApiClient.getClient().followUser(token, follow).execute().body().getRstatus());
    }

    @Test
    public void aDeletedUserIsToldAndClosed() throws Exception {
        TestApp.logIn(user("ana", "Ana Lopez").getUsername());
        // This id gets the deleted-user alert from the server, which the test waits for before
        // tapping OK.
        ProfileFragmentnew profile = showProfile("999999", "gone");
        assertTrue(TestApp.idleUntil(() -> "This user has been deleted.".equals(alertMessage())));
        alert().findViewById(R.id.btnOk).performClick();
        assertTrue(profile.getActivity().isFinishing());
    }

    /** The question of the first answer the list shows. */
    private static String firstShown(ProfileListFragment list) {
        RecyclerView rows = list.getView().findViewById(R.id.recycler_view_profile_one);
        // Null when the list has no rows yet, so the waits below simply keep polling.
        return rows.getChildCount() == 0 ? null : text(rows.getChildAt(0), R.id.text_user_question);
    }

    @Test
    public void filterSortsTheAnswersByViewsOrAge() throws Exception {
        GetLoginResponse.ResponseDataBean ben = user("ben", "Ben Stone");
        GetLoginResponse.ResponseDataBean ana = user("ana", "Ana Lopez");
        String sports = topic(ben.getAuth_token(), "Sports");
        for (String question : new String[]{"First answer?", "Second answer?", "Third answer?"}) {
            TestApp.postAnswer(ben.getAuth_token(), question, sports);
            // A short pause between posts gives the answers distinct creation times, so ordering
            // by age is well defined.
            Thread.sleep(20);
        }
        HashMap<String, String> order = new HashMap<>();
        // An empty order asks for the default listing, used here only to find the id of the second
        // answer.
        order.put("order", "");
        for (PostModel post : ApiClient.getClient().answered_questions(ben.getAuth_token(), order, "").execute().body().getData().getAnswered_questions()) {
            if (post.getQuestion().getQuestion().equals("Second answer?")) {
                HashMap<String, String> view = new HashMap<>();
                view.put("post_id", post.getId());
                // One view by ana makes "Second answer?" the most viewed of the three.
                ApiClient.getClient().increment_view_count(ana.getAuth_token(), view).execute();
            }
        }
        ProfileFragmentnew profile = openProfile(ana, ben);
        ProfileListFragment recent = profile.recentFragment;
        // The default order shows the newest answer, "Third answer?", first.
        assertTrue(TestApp.idleUntil(() -> "Third answer?".equals(firstShown(recent))));

        recent.getView().findViewById(R.id.txt_profile_list_filter_by).performClick();
        // The filter button opens a dialog; choosing "most viewed" must put the viewed answer on
        // top, and "oldest" the first one posted.
        ShadowDialog.getLatestDialog().findViewById(R.id.txt_profile_most_viewed).performClick();
        assertTrue(TestApp.idleUntil(() -> "Second answer?".equals(firstShown(recent))));
        recent.getView().findViewById(R.id.txt_profile_list_filter_by).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.txt_profile_oldest).performClick();
        assertTrue(TestApp.idleUntil(() -> "First answer?".equals(firstShown(recent))));
    }

    @Test
    public void bellTurnedOffStaysOffWhenTheProfileIsOpenedAgain() throws Exception {
        GetLoginResponse.ResponseDataBean ben = user("ben", "Ben Stone");
        GetLoginResponse.ResponseDataBean ana = user("ana", "Ana Lopez");
        HashMap<String, String> follow = new HashMap<>();
        follow.put("followable_id", ben.getUser_id());
        // Following first matters: the wait below expects the bell to be on already when the
        // profile loads.
        ApiClient.getClient().followUser(ana.getAuth_token(), follow).execute();
        ProfileFragmentnew profile = openProfile(ana, ben);
        String token = Pref.getValue(profile.getActivity(), "auth_token", "");
        assertTrue(TestApp.idleUntil(() -> ProfileFragmentnew.userModel.isAllow_notification_from()));

        profile.getView().findViewById(R.id.imageViewNotification).performClick();
        profile.notificationDialog.findViewById(R.id.txt_turn_on_post_notification).performClick();
        assertTrue(TestApp.idleUntil(() -> !ProfileFragmentnew.userModel.isAllow_notification_from()));
        showProfile(ben.getUser_id(), ben.getUsername());
        // Idles for about three seconds, ignoring the result, so any requests the reopened profile
        // sends can finish before the server is checked.
        long settled = System.currentTimeMillis() + 3000;
        TestApp.idleUntil(() -> System.currentTimeMillis() > settled);
        // Reopening the profile must not switch post notifications back on at the server.
        assertFalse(ApiClient.getClient().get_profile(token, ben.getUser_id()).execute().body().getData().getUser_details().isAllow_notification_from());
    }
}
