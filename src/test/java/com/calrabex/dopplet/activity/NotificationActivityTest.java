/*
 * Tests NotificationActivity's two tabs against the server. Static helpers create data the way the
 * app sends it: user makes a fresh account, ask files a question from one user to another, answer
 * replies with a video, and inbox reads the asked-you list. open logs a user in, switches the
 * pager and waits for a filled list. Tests then read rows with text and rowWith, act on them
 * through clicks, swipeAndTap's simulated finger or the search field, and check both the started
 * intents and the server state afterwards.
 */
package com.calrabex.dopplet.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.calrabex.dopplet.API.ApiClient;
import com.calrabex.dopplet.R;
import com.calrabex.dopplet.TestApp;
import com.calrabex.dopplet.adapter.HomeFragmentAdapter;
import com.calrabex.dopplet.model.PostModel;
import com.calrabex.dopplet.responseModel.GetLoginResponse;
import com.calrabex.dopplet.responseModel.NotificationAskedYouModel;
import com.daimajia.swipe.SwipeLayout;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The notifications inbox: "Asked you" (questions others asked the user: read, answer, delete and
 * merge by swipe, the asker's profile) and "You asked" (the user's questions and their answers:
 * watch, search, delete).
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationActivityTest {
    /**
     * Counter shared by every call of user in this class; each call increments it before use.
     */
    private static int users;

    /** Signs up a user whose username is the base with a number that no other test used. */
    static GetLoginResponse.ResponseDataBean user(String base, String fullName) throws IOException {
        // The first call with "ben" signs up "benn1" and a following call with "ana" signs up
        // "anan2", so reusing a base still gives a new username.
        return TestApp.signUp(base + "n" + (++users), fullName);
    }

    /** Asks a question as AskProfileActivity sends it (question_submit_after_search). */
    public static void ask(GetLoginResponse.ResponseDataBean asker, GetLoginResponse.ResponseDataBean asked, String question) throws IOException {
        HashMap<String, String> map = new HashMap<>();
        map.put("question", question);
        map.put("question_id", "");
        map.put("keywords", "");
        map.put("user_id", asked.getUser_id());
        // An rstatus of 1 means the server accepted the question; anything else fails the setup at
        // once.
        assertEquals(1, ApiClient.getClient().SubmitAfterSearch(asker.getAuth_token(), map).execute().body().getRstatus());
    }

    /** The questions in the user's "asked you" inbox, as the app loads them. */
    public static List<NotificationAskedYouModel.DataBean> inbox(GetLoginResponse.ResponseDataBean user) throws IOException {
        HashMap<String, String> map = new HashMap<>();
        map.put("authentication_token", user.getAuth_token());
        // "true" selects the asked-you list; the you-asked test reads the other list with "false".
        map.put("is_follower_questions", "true");
        return ApiClient.getClient().someOneAskedYou(map).execute().body().getDatalist().getData();
    }

    /** Answers a question of the inbox with a video, as the app's upload does (edit_question). */
    static void answer(GetLoginResponse.ResponseDataBean user, int questionId) throws IOException {
        File video = File.createTempFile("answer", ".mp4");
        // The temporary .mp4 holds just these four bytes; it goes as a multipart part to
        // editanswer with the question id as a string.
        Files.write(video.toPath(), new byte[]{0, 0, 0, 24});
        MultipartBody.Part part = MultipartBody.Part.createFormData("avatar", video.getName(),
                RequestBody.create(MediaType.parse("multipart/form-data"), video));
        ApiClient.getClient().editanswer(Collections.singletonList(part), user.getAuth_token(), String.valueOf(questionId),
                "", "", "", "", "", "false").execute();
    }

    /** Logs the user in and opens the notifications screen on the given tab, its list filled. */
    static RecyclerView open(GetLoginResponse.ResponseDataBean user, int tab, int listId) {
        // Logging in starts Home. Clearing the started activities keeps that start out of later
        // getNextStartedActivity checks.
        shadowOf(TestApp.logIn(user.getUsername())).clearNextStartedActivities();
        NotificationActivity screen = Robolectric.buildActivity(NotificationActivity.class).setup().get();
        ((ViewPager) screen.findViewById(R.id.notification_viewpager)).setCurrentItem(tab, false);
        // The tab's list exists only once its page is created, so it is polled for before use.
        // idleUntil's results are not checked here, so a timeout shows up only in the caller's
        // assertions.
        TestApp.idleUntil(() -> screen.findViewById(listId) != null);
        RecyclerView list = screen.findViewById(listId);
        // Waits until rows exist and the adapter is no longer a HomeFragmentAdapter.
        TestApp.idleUntil(() -> list.getChildCount() > 0 && !(list.getAdapter() instanceof HomeFragmentAdapter));
        return list;
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The row of the list that shows the question. */
    static View rowWith(RecyclerView list, String question) {
        for (int i = 0; i < list.getChildCount(); i++) {
            // Only children on screen are scanned, so a question that is not laid out is reported
            // as missing.
            if (text(list.getChildAt(i), R.id.text_user_question).equals(question)) {
                return list.getChildAt(i);
            }
        }
        // The failure message is the question that was looked for.
        throw new AssertionError(question);
    }

    /** Swipes a row to the left as a finger does, draws the list and taps the n-th button from the right. */
    static void swipeAndTap(RecyclerView list, int row, int buttonFromRight) {
        View item = list.getChildAt(row);
        // Every touch goes through the row's vertical middle.
        float y = item.getTop() + item.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        // The finger goes down 10 px in from the list's right edge.
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, list.getWidth() - 10, y, 0));
        // Ten moves, 10 ms apart and each 30 px further left, carry the finger 300 px left in 100
        // ms. It lifts 10 ms later at width − 310.
        for (int i = 1; i <= 10; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 10, MotionEvent.ACTION_MOVE, list.getWidth() - 10 - i * 30, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(down, down + 110, MotionEvent.ACTION_UP, list.getWidth() - 310, y, 0));
        // Lets two seconds of main-looper time pass, so the swipe's timed work runs before the
        // tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Draws the list once, into an offscreen bitmap of its own size, before the tap.
        list.draw(new Canvas(Bitmap.createBitmap(list.getWidth(), list.getHeight(), Bitmap.Config.ARGB_8888)));
        // Each button is taken as 80 dp wide and hit at its centre: n=1 taps width − 40 dp and n=2
        // taps width − 120 dp. With density 2 and width 1080 px, n=2 gives 1080 − 1.5×80×2 = 840
        // px.
        float x = list.getWidth() - (buttonFromRight - 0.5f) * 80 * list.getResources().getDisplayMetrics().density;
        long tap = SystemClock.uptimeMillis();
        // A down and an up 50 ms apart at the same point make a tap; idling then runs the
        // resulting click.
        list.dispatchTouchEvent(MotionEvent.obtain(tap, tap, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(tap, tap + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void askedYouListsQuestionsMarksThemReadAndOpensAnswerAndAsker() throws Exception {
        GetLoginResponse.ResponseDataBean ben = user("ben", "Ben Stone");
        GetLoginResponse.ResponseDataBean ana = user("ana", "Ana Lopez");
        ask(ana, ben, "How do you train?");

        RecyclerView list = open(ben, 0, R.id.recycler_view_noti_tab1);
        View row = list.getChildAt(0);
        // The row is labelled with the asker's username followed by " asked:".
        assertEquals(ana.getUsername() + " asked:", text(row, R.id.text_user_name));
        assertEquals("How do you train?", text(row, R.id.text_user_question));
        assertEquals(View.VISIBLE, row.findViewById(R.id.imageViewNotification).getVisibility());
        // Opening the tab marks the question read, so the server's unread flag is polled until it
        // turns false.
        assertTrue(TestApp.idleUntil(() -> !unread(ben)));

        // The add button opens AddPostActivity2 with the question and type "followers".
        row.findViewById(R.id.img_noti_add).performClick();
        Intent answer = shadowOf((Activity) list.getContext()).getNextStartedActivity();
        assertEquals(AddPostActivity2.class.getName(), answer.getComponent().getClassName());
        assertEquals("How do you train?", answer.getStringExtra("SelectedQue"));
        assertEquals("followers", answer.getStringExtra("type"));

        // Tapping the asker's name opens their profile by user id.
        row.findViewById(R.id.text_user_name).performClick();
        Intent asker = shadowOf((Activity) list.getContext()).getNextStartedActivity();
        assertEquals(ProfileActivityNew.class.getName(), asker.getComponent().getClassName());
        assertEquals(ana.getUser_id(), asker.getStringExtra("userId"));
    }

    private static boolean unread(GetLoginResponse.ResponseDataBean user) {
        HashMap<String, String> map = new HashMap<>();
        map.put("user_id", "");
        try {
            // Returns the server's unread-notifications flag; an IOException becomes unchecked so
            // this fits an idleUntil lambda.
            return ApiClient.getClient().unReadNotification(user.getAuth_token(), map).execute().body().getData().isIs_unread_notifications();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    @Test
    public void swipeDeletesAQuestionOrMergesIt() throws Exception {
        GetLoginResponse.ResponseDataBean ben = user("ben", "Ben Stone");
        GetLoginResponse.ResponseDataBean ana = user("ana", "Ana Lopez");
        ask(ana, ben, "How do you train?");
        ask(ana, ben, "What do you eat?");
        RecyclerView list = open(ben, 0, R.id.recycler_view_noti_tab1);

        // Questions are read in on-screen order, so the test does not depend on the server's
        // sorting.
        String first = text(list.getChildAt(0), R.id.text_user_question);
        String second = text(list.getChildAt(1), R.id.text_user_question);

        // The rightmost button of the second row merges: it starts AddPostActivity2 with isLink 1
        // and that row's question.
        swipeAndTap(list, 1, 1);
        Intent merge = shadowOf((Activity) list.getContext()).getNextStartedActivity();
        assertEquals(AddPostActivity2.class.getName(), merge.getComponent().getClassName());
        assertEquals(1, merge.getIntExtra("isLink", 0));
        assertEquals(second, merge.getStringExtra("SelectedQue"));

        // The second button from the right on the first row deletes, after the confirmation
        // dialog's OK.
        swipeAndTap(list, 0, 2);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnOk).performClick();
        assertTrue(TestApp.idleUntil(() -> list.getAdapter().getItemCount() == 1));
        // The latest dialog is now the success alert, read through its decor view.
        assertEquals("Question Deleted Successfully.", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.tvMessage));
        List<NotificationAskedYouModel.DataBean> left = inbox(ben);
        assertEquals(1, left.size());
        // Only the second question is left on the server.
        assertEquals(second, left.get(0).getQuestion().getQuestion());
    }

    @Test
    public void youAskedShowsAnswersToWatchSearchAndDelete() throws Exception {
        GetLoginResponse.ResponseDataBean ben = user("ben", "Ben Stone");
        GetLoginResponse.ResponseDataBean ana = user("ana", "Ana Lopez");
        ask(ben, ana, "Where do you live?");
        ask(ben, ana, "How do you train?");
        // Only "How do you train?" is answered, so the list holds one answered and one open
        // question.
        for (NotificationAskedYouModel.DataBean q : inbox(ana)) {
            if (q.getQuestion().getQuestion().equals("How do you train?")) {
                answer(ana, q.getQuestion().getId());
            }
        }

        RecyclerView list = open(ben, 1, R.id.recycler_view_noti_tab2);
        // Polls for both rows; rowWith then finds each by its text, whatever their order.
        TestApp.idleUntil(() -> list.getChildCount() == 2);
        View answered = rowWith(list, "How do you train?");
        View asked = rowWith(list, "Where do you live?");
        // An answered row reads "<name> answered:" and offers watching; an unanswered one reads
        // "You asked <name>:" with the watch label gone.
        assertEquals(ana.getUsername() + " answered:", text(answered, R.id.text_user_name));
        assertTrue(answered.findViewById(R.id.text_user_question).isShown());
        assertEquals(View.VISIBLE, answered.findViewById(R.id.txt_watch_answer).getVisibility());
        assertEquals("You asked " + ana.getUsername() + ":", text(asked, R.id.text_user_name));
        assertEquals(View.GONE, asked.findViewById(R.id.txt_watch_answer).getVisibility());

        // Tapping the answered row opens AnswerVideoActivity with the post as the parcelable
        // "postList".
        answered.findViewById(R.id.ll_list).performClick();
        TestApp.idleUntil(() -> shadowOf((Activity) list.getContext()).peekNextStartedActivity() != null);
        Intent watch = shadowOf((Activity) list.getContext()).getNextStartedActivity();
        assertEquals(AnswerVideoActivity.class.getName(), watch.getComponent().getClassName());
        assertEquals("How do you train?", ((PostModel) watch.getParcelableExtra("postList")).getQuestion().getQuestion());

        // The search field sits two levels above the list, on the tab's page.
        EditText search = ((View) list.getParent().getParent()).findViewById(R.id.edt_search);
        search.setText("live");
        // Filtering by "live" leaves only "Where do you live?", both in the adapter and on screen.
        assertTrue(TestApp.idleUntil(() -> list.getAdapter().getItemCount() == 1 && list.getChildCount() == 1
                && text(list.getChildAt(0), R.id.text_user_question).equals("Where do you live?")));
        search.setText("");
        TestApp.idleUntil(() -> list.getChildCount() == 2);

        View row = rowWith(list, "How do you train?");
        ((SwipeLayout) row.findViewById(R.id.swipelayout)).open(false);
        row.findViewById(R.id.frameRemove).performClick();
        assertTrue(TestApp.idleUntil(() -> list.getAdapter().getItemCount() == 1));
        HashMap<String, String> map = new HashMap<>();
        map.put("authentication_token", ben.getAuth_token());
        map.put("is_follower_questions", "false");
        List<PostModel> left = ApiClient.getClient().youAsked(map).execute().body().getData().getNotifications();
        assertEquals(1, left.size());
        // The answered question was removed, and the one left on the server is the unanswered one.
        assertFalse(Boolean.parseBoolean(left.get(0).getIs_answered()));
    }

    @Test
    public void youAskedSearchClearedBeforeItsReplyKeepsTheWholeList() throws Exception {
        GetLoginResponse.ResponseDataBean ben = user("ben", "Ben Stone");
        GetLoginResponse.ResponseDataBean ana = user("ana", "Ana Lopez");
        ask(ben, ana, "Where do you live?");
        ask(ben, ana, "How do you train?");
        RecyclerView list = open(ben, 1, R.id.recycler_view_noti_tab2);
        TestApp.idleUntil(() -> list.getChildCount() == 2);

        View page = (View) list.getParent().getParent();
        EditText search = page.findViewById(R.id.edt_search);
        // Typing and then clearing at once leaves the search for "live" pending when the field is
        // already empty.
        search.setText("live");
        search.setText("");
        // settle lets the pending reply arrive; the list must still hold both questions and the
        // progress bar must be gone.
        TestApp.settle();
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals(View.GONE, page.findViewById(R.id.progress_api).getVisibility());
    }
}
