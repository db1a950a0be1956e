/*
 * Robolectric tests of the "You asked" tab, page 3 of the profile's view pager. The static helpers
 * ask, answerFirst and unreadAnswer call the server directly and build the same requests the app
 * sends, so tests can set up questions and answers without driving those screens. The first test
 * opens the user's own profile inside HomeActivity. It checks that the tab's badge shows until the
 * tab is opened, then hides and is cleared on the server, and that the answered row opens
 * AnswerVideoActivity. The second checks that twelve questions asked on another user's profile
 * page in once each.
 */
package com.calrabex.dopplet.fragment;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.calrabex.dopplet.API.ApiClient;
import com.calrabex.dopplet.R;
import com.calrabex.dopplet.TestApp;
import com.calrabex.dopplet.activity.AnswerVideoActivity;
import com.calrabex.dopplet.activity.HomeActivity;
import com.calrabex.dopplet.model.PostModel;
import com.calrabex.dopplet.responseModel.GetLoginResponse;
import com.calrabex.dopplet.responseModel.NotificationAskedYouModel;
import com.calrabex.dopplet.utils.Pref;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The "You asked" tab of a profile: the questions one asked, their answers, and the tab's badge.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileYouAskedFragmentTest {

    /** Asks the user a question through the server, as the ask screen submits it. */
    static void ask(String token, String userId, String question) throws IOException {
        HashMap<String, String> map = new HashMap<>();
        map.put("question", question);
        // question_id and keywords go empty, so only the text and the user_id of the person asked
        // carry data.
        map.put("question_id", "");
        map.put("keywords", "");
        map.put("user_id", userId);
        ApiClient.getClient().SubmitAfterSearch(token, map).execute();
    }

    /** Answers the first question in the user's inbox with a small video, as the upload does. */
    static void answerFirst(String token) throws IOException {
        HashMap<String, String> map = new HashMap<>();
        map.put("authentication_token", token);
        map.put("is_follower_questions", "true");
        // Takes the first question of the inbox, so at least one question must have been asked; an
        // empty inbox makes get(0) throw.
        NotificationAskedYouModel.DataBean.QuestionBean question = ApiClient.getClient().someOneAskedYou(map).execute().body()
                .getDatalist().getData().get(0).getQuestion();
        // An empty temporary file stands in as the answer video; the request only needs a file
        // part named "avatar".
        File video = File.createTempFile("answer", ".mp4");
        MultipartBody.Part part = MultipartBody.Part.createFormData("avatar", video.getName(),
                RequestBody.create(MediaType.parse("multipart/form-data"), video));
        ApiClient.getClient().editanswer(Collections.singletonList(part), token, "" + question.getId(), question.getQuestion(),
                "", "", "", "", "false").execute();
    }

    static boolean unreadAnswer(String token) throws IOException {
        HashMap<String, String> map = new HashMap<>();
        // Sent with an empty user_id; the unread flag is read for the token's own user.
        map.put("user_id", "");
        return ApiClient.getClient().unReadNotification(token, map).execute().body().getData().isIs_unread_answer();
    }

    @Test
    public void ownYouAskedTabListsTheAnswerAndClearsItsBadge() throws Exception {
        GetLoginResponse.ResponseDataBean ben = ProfileFragmentnewTest.user("ben", "Ben Stone");
        GetLoginResponse.ResponseDataBean ana = ProfileFragmentnewTest.user("ana", "Ana Lopez");
        ask(ana.getAuth_token(), ben.getUser_id(), "Can you juggle?");
        answerFirst(ben.getAuth_token());

        TestApp.logIn(ana.getUsername());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class);
        // Opens the home screen with tab 4 selected, and the profile fragment is then looked up
        // among its fragments.
        intent.putExtra("selectedtab", 4);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
        // get() throws if no ProfileFragmentnew was added, which fails the test at once.
        ProfileFragmentnew profile = (ProfileFragmentnew) home.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof ProfileFragmentnew).findFirst().get();
        // The badge is found by its "tab_indicator" tag and must be visible before the tab is
        // opened.
        assertTrue(TestApp.idleUntil(() -> profile.getView().findViewWithTag("tab_indicator") != null
                && profile.getView().findViewWithTag("tab_indicator").getVisibility() == View.VISIBLE));

        ((ViewPager) profile.getView().findViewById(R.id.profile_viewpager)).setCurrentItem(3);
        RecyclerView list = profile.youAskedFragment.getView().findViewById(R.id.recycler_view_noti_tab2);
        // Opening the tab must hide the badge locally and, checked next, clear the unread flag on
        // the server.
        assertTrue(TestApp.idleUntil(() -> profile.getView().findViewWithTag("tab_indicator").getVisibility() == View.GONE));
        assertFalse(unreadAnswer(Pref.getValue(home, "auth_token", "")));
        assertTrue(TestApp.idleUntil(() -> list.getChildCount() == 1));
        TextView question = list.getChildAt(0).findViewById(R.id.text_user_question);
        assertTrue(question.isShown());
        assertEquals("Can you juggle?", question.getText().toString());
        list.getChildAt(0).findViewById(R.id.ll_list).performClick();
        // peek leaves the intent queued; the wait covers an answer video that starts only after a
        // load completes.
        assertTrue(TestApp.idleUntil(() -> shadowOf(home).peekNextStartedActivity() != null
                && AnswerVideoActivity.class.getName().equals(shadowOf(home).peekNextStartedActivity().getComponent().getClassName())));
    }

    @Test
    public void questionsAskedToAUserPageInWithoutRepeats() throws Exception {
        GetLoginResponse.ResponseDataBean ben = ProfileFragmentnewTest.user("ben", "Ben Stone");
        GetLoginResponse.ResponseDataBean ana = ProfileFragmentnewTest.user("ana", "Ana Lopez");
        for (int i = 1; i <= 12; i++) {
            ask(ana.getAuth_token(), ben.getUser_id(), "Question number " + i + "?");
        }
        ProfileFragmentnew profile = ProfileFragmentnewTest.openProfile(ana, ben);
        ((ViewPager) profile.getView().findViewById(R.id.profile_viewpager)).setCurrentItem(3);
        ProfileYouAskedFragment youAsked = profile.youAskedFragment;
        RecyclerView list = youAsked.getView().findViewById(R.id.recycler_view_noti_tab2);
        // Scrolls until the adapter holds at least twelve entries and no null entry. The wait's
        // result is ignored, so the size checks below are what fail on a short or repeated list.
        TestApp.idleUntil(() -> FollowerFragmentTest.scrolledUntil(list, () -> youAsked.profileAdapter != null
                && youAsked.profileAdapter.getList().size() >= 12 && !youAsked.profileAdapter.getList().contains(null)));
        Set<String> questions = new HashSet<>();
        for (PostModel post : youAsked.profileAdapter.getList()) {
            questions.add(post.getQuestion().getQuestion());
        }
        assertEquals(12, youAsked.profileAdapter.getList().size());
        // Twelve entries with twelve distinct questions shows that each page arrived once and none
        // was repeated.
        assertEquals(12, questions.size());
    }
}
