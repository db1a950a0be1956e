/*
 * Robolectric tests that drive the notifications screen's "asked you" list against whatever server
 * TestApp and the shared helpers talk to. Each test calls askedAndOpen first. It signs up a fresh
 * asker and answerer, sends the questions, logs the answerer in, builds NotificationActivity and
 * fills the fields the other helpers read. From the first row, answerScreen opens
 * AddPostActivity2. record then fakes the camera result with a file whose duration is registered
 * with the media shadow, so the screen's own length check decides what starts next. The other
 * tests cover the can_create preference, merging a question into an existing answer, and paging 23
 * questions before and after a pull-to-refresh.
 */
package com.calrabex.dopplet.fragment;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.calrabex.dopplet.R;
import com.calrabex.dopplet.TestApp;
import com.calrabex.dopplet.activity.AddPostActivity2;
import com.calrabex.dopplet.activity.CamaraActivity;
import com.calrabex.dopplet.activity.NotificationActivity;
import com.calrabex.dopplet.activity.PostVideoActivity;
import com.calrabex.dopplet.responseModel.GetLoginResponse;
import com.calrabex.dopplet.utils.Pref;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import static com.calrabex.dopplet.fragment.AddPostFragmentTest.answer;
import static com.calrabex.dopplet.fragment.AddPostFragmentTest.ask;
import static com.calrabex.dopplet.fragment.AddPostFragmentTest.inboxOf;
import static com.calrabex.dopplet.fragment.AddPostFragmentTest.shownMessage;
import static com.calrabex.dopplet.fragment.AddPostFragmentTest.swipeFirstRowAndTap;
import static com.calrabex.dopplet.fragment.AddPostFragmentTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Answering from the "asked you" notifications: the question goes preselected to the answer
 * screen and on to posting (which ends here, at the hand-over), or is merged into an answer.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class NotificationAskedYouFragmentTest {
    /**
     * Static, so it outlives each test instance and successive askedAndOpen calls build distinct
     * usernames, for example notiasker1 and then notiasker2.
     */
    private static int users;

    /**
     * Set by askedAndOpen; answerScreen, record's callers and the tests read these, so
     * askedAndOpen must run before any of them.
     */
    private GetLoginResponse.ResponseDataBean me;
    private Activity notifications;
    private RecyclerView asked;

    /** The answerer is asked the questions, logs in and opens the notifications. */
    private void askedAndOpen(boolean withAnswer, String... questions) throws IOException {
        // Incremented before the names are built, so the asker and the answerer of one call share
        // the same number.
        users++;
        GetLoginResponse.ResponseDataBean asker = TestApp.signUp("notiasker" + users, "Ann Asker");
        me = TestApp.signUp("notianswerer" + users, "Bo Answerer");
        // Only the merge test asks for this; it gives the answerer one existing answer into which
        // the new question can be merged.
        if (withAnswer) {
            answer(me, "What is your favourite food?");
        }
        for (String question : questions) {
            ask(asker, me, question);
        }
        // Pops and drops the activity start that logging in queued, so the next started activity
        // read later is the one the row launches.
        shadowOf(TestApp.logIn(me.getUsername())).getNextStartedActivity();
        notifications = Robolectric.buildActivity(NotificationActivity.class).setup().get();
        asked = notifications.findViewById(R.id.recycler_view_noti_tab1);
        // Every helper reads child 0, so the list must have bound at least one row before
        // returning.
        assertTrue(TestApp.idleUntil(() -> asked.getChildCount() > 0));
    }

    /** Taps the row's answer button and opens the answer screen it starts. */
    private Activity answerScreen() {
        // Child 0 is the first row bound, so with several questions the list's order decides which
        // question is answered.
        asked.getChildAt(0).findViewById(R.id.img_noti_add).performClick();
        Intent intent = shadowOf(notifications).getNextStartedActivity();
        assertEquals(AddPostActivity2.class.getName(), intent.getComponent().getClassName());
        // Built from the captured intent so the extras the row put in (the question and its id)
        // reach the screen.
        return Robolectric.buildActivity(AddPostActivity2.class, intent).setup().get();
    }

    /** Records a video of the given length there; returns the screen that is started next. */
    private Intent record(Activity screen, long millis) throws IOException {
        // Granted before the tap so the screen goes straight to its record dialog instead of
        // asking for permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        screen.findViewById(R.id.btn_record).performClick();
        // The record button first shows a dialog; its OK button is what starts the camera screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnOk).performClick();
        Intent camera = shadowOf(screen).getNextStartedActivity();
        assertEquals(CamaraActivity.class.getName(), camera.getComponent().getClassName());
        // The length is part of the file name, so answer6000.mp4 lets a test tell which recording
        // reached the next screen.
        File video = new File(screen.getCacheDir(), "answer" + millis + ".mp4");
        // The bytes only make the file exist; the duration the screen reads comes from the
        // metadata registered next.
        Files.write(video.toPath(), new byte[]{0, 0, 0, 24});
        // Keyed by the Uri parsed from the path, so the screen sees this duration only when it
        // opens the file by that same path.
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(screen, Uri.parse(video.getPath())),
                MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(millis));
        // Delivers the camera's reply as if recording finished, with the file path under the
        // "video_path" extra.
        shadowOf(screen).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("video_path", video.getPath()));
        // Null when the screen started nothing, which is how the too-short case shows the video
        // was refused.
        return shadowOf(screen).getNextStartedActivity();
    }

    @Test
    public void answeringHandsTheQuestionToPosting() throws Exception {
        askedAndOpen(false, "What do you cook on Sundays?");
        assertEquals("What do you cook on Sundays?", text(asked.getChildAt(0), R.id.text_user_question));
        Activity screen = answerScreen();
        assertEquals("What do you cook on Sundays?", text(screen.getWindow().getDecorView(), R.id.edt_search));

        Intent post = record(screen, 6000);
        assertEquals(PostVideoActivity.class.getName(), post.getComponent().getClassName());
        // The question text, its server id and the video path must all travel in the extras to the
        // posting screen.
        assertEquals("What do you cook on Sundays?", post.getStringExtra("question"));
        // getIntExtra falls back to 0 when the extra is missing, so a missing id fails this check
        // against the server's inbox id.
        assertEquals(inboxOf(me).getFollowerQuestions().get(0).getId().intValue(), post.getIntExtra("questionId", 0));
        assertTrue(post.getStringExtra("video_path").endsWith("answer6000.mp4"));
    }

    @Test
    public void tooShortVideoIsRefused() throws Exception {
        askedAndOpen(false, "Can you whistle?");
        Activity screen = answerScreen();
        // 3000 ms is refused while 6000 ms in the test above is accepted, so the minimum lies
        // between these two lengths.
        assertNull(record(screen, 3000));
        assertEquals(screen.getString(R.string.err_msg_video_duration), shownMessage());
    }

    @Test
    public void withoutCanCreateTheAnswerScreenStaysShut() throws Exception {
        askedAndOpen(false, "Do you sing?");
        // Written after the screen is open, so the flag must be read when the row is tapped, not
        // when the list loads.
        Pref.setValueboolean(notifications, "can_create", false);
        asked.getChildAt(0).findViewById(R.id.img_noti_add).performClick();
        assertEquals(notifications.getString(R.string.utils_video_limit_msg), shownMessage());
        // Besides the message, nothing may be started; null here means the answer screen was never
        // launched.
        assertNull(shadowOf(notifications).getNextStartedActivity());
    }

    @Test
    public void swipeMergeLinksTheQuestionToAnAnswer() throws Exception {
        askedAndOpen(true, "Which food do you like best?");
        swipeFirstRowAndTap(notifications, asked, 40);
        Intent intent = shadowOf(notifications).getNextStartedActivity();
        // This extra tells AddPostActivity2 to open in merge mode rather than in record mode.
        assertEquals("notification_mergequestion", intent.getStringExtra("getclicked"));
        Activity screen = Robolectric.buildActivity(AddPostActivity2.class, intent).setup().get();
        RecyclerView answers = screen.findViewById(R.id.recyleview_answer_list);
        // Exactly one row is expected: the answer that askedAndOpen(true, ...) posted beforehand.
        assertTrue(TestApp.idleUntil(() -> answers.getChildCount() == 1));
        View root = screen.getWindow().getDecorView();
        assertEquals("Which food do you like best?", text(root, R.id.txt_title));
        assertEquals("What is your favourite food?", text(answers.getChildAt(0), R.id.text_quesions_ques));

        answers.getChildAt(0).findViewById(R.id.llview_question).performClick();
        assertTrue(TestApp.idleUntil(() -> "These questions have been successfully merged.".equals(shownMessage())));
        // After a merge the question no longer waits in the answerer's inbox.
        assertTrue(inboxOf(me).getFollowerQuestions().isEmpty());
    }

    /** Scrolls to the end of each page: the second brings 10 more, the third the last 3 of 23. */
    private void scrollToTheEnd() {
        // Position 9 is the last row of the first page of 10; reaching it makes the list load the
        // next page, taking the count from 10 to 20 and then to 23.
        asked.scrollToPosition(9);
        assertTrue(TestApp.idleUntil(() -> asked.getAdapter().getItemCount() == 20));
        asked.scrollToPosition(19);
        // The wait needs the count to equal 23, so a page loaded twice would overshoot and make
        // the assertion fail.
        assertTrue(TestApp.idleUntil(() -> asked.getAdapter().getItemCount() == 23));
    }

    @Test
    public void scrollingListsEachQuestionOnceAlsoAfterARefresh() throws Exception {
        String[] questions = new String[23];
        for (int i = 0; i < questions.length; i++) {
            questions[i] = "Question number " + (i + 1) + "?";
        }
        askedAndOpen(false, questions);
        scrollToTheEnd();
        RecyclerView.Adapter<?> before = asked.getAdapter();
        // Fires the refresh listener of the list's SwipeRefreshLayout parent directly, as a pull
        // gesture would.
        HomeFeedFragmentTest.tellRefreshListener((SwipeRefreshLayout) asked.getParent());
        // The refresh replaces the adapter; waiting for a different instance keeps the second
        // scroll from counting rows of the old one.
        assertTrue(TestApp.idleUntil(() -> asked.getAdapter() != before));
        scrollToTheEnd();
    }
}
