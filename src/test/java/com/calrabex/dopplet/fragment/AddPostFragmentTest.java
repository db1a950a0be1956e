/*
 * Robolectric tests that drive the question inbox on HomeActivity's third bottom tab against the
 * live server, with every user and question created through the app's own ApiClient calls. Each
 * test first calls twoUsers, then seeds questions or answers with ask and answer, then calls
 * openInbox, which fills home and inbox. After that the view helpers look up widgets inside inbox
 * and act on them. Results are checked on screen, and on the server through inboxOf. Dialog text
 * is read through shownMessage, and the swipe buttons are reached with synthetic touch events
 * followed by a draw pass.
 */
package com.calrabex.dopplet.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.SystemClock;
import android.speech.RecognitionService;
import android.speech.SpeechRecognizer;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.calrabex.dopplet.API.ApiClient;
import com.calrabex.dopplet.R;
import com.calrabex.dopplet.TestApp;
import com.calrabex.dopplet.activity.HomeActivity;
import com.calrabex.dopplet.activity.ReportVideoActivity;
import com.calrabex.dopplet.model.all_answer.All_Question_Data;
import com.calrabex.dopplet.responseModel.GetLoginResponse;
import com.calrabex.dopplet.utils.Pref;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSpeechRecognizer;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The question inbox (Home tab 2, on a phone-sized screen): the grouped questions, filtering by
 * type, by typing and by voice, picking a question, the swipe and edit-mode actions (delete,
 * merge into an answer), and blocking, reporting and marking read from a row. Other users ask
 * through the app's own question_submit_after_search; answers exist through its
 * add_question_with_answer.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class AddPostFragmentTest {
    /**
     * Static because JUnit builds a fresh instance for every test, so an instance field would
     * restart at 0 and reuse the same usernames within a run.
     */
    private static int users;

    /**
     * The user who sends questions; set by twoUsers.
     */
    private GetLoginResponse.ResponseDataBean asker;
    /**
     * The logged-in user whose inbox is under test; set by twoUsers.
     */
    private GetLoginResponse.ResponseDataBean me;
    /**
     * The running HomeActivity, set by openInbox and used for strings, preferences and started
     * intents.
     */
    private HomeActivity home;
    /**
     * Root view of the AddPostFragment found by openInbox; every view helper below reads from it,
     * so it must not be used before openInbox.
     */
    private View inbox;

    /** Signs up an asker and the answerer (new names each time: the server lives on). */
    private void twoUsers() throws IOException {
        // Incremented before signing up, so the first test uses suffix 1, giving "asker1" and
        // "answerer1", and the next uses "asker2".
        users++;
        asker = TestApp.signUp("asker" + users, "Ada Asker");
        me = TestApp.signUp("answerer" + users, "Ben Answerer");
    }

    /** Another user asks the answerer, as AskProfileActivity sends it. */
    static void ask(GetLoginResponse.ResponseDataBean from, GetLoginResponse.ResponseDataBean to, String question) throws IOException {
        // The recipient goes in user_id, and the sender is identified only by from's auth token;
        // question_id and keywords are sent empty.
        HashMap<String, String> map = new HashMap<>();
        map.put("question", question);
        map.put("question_id", "");
        map.put("keywords", "");
        map.put("user_id", to.getUser_id());
        // A null body from a failed HTTP call throws here, and any rstatus other than 1 fails the
        // assert, so seeding stops the test at once.
        assertEquals(1, ApiClient.getClient().SubmitAfterSearch(from.getAuth_token(), map).execute().body().getRstatus());
    }

    /** The user posts an answer (a small file), as UploadService sends it. */
    static void answer(GetLoginResponse.ResponseDataBean user, String question) throws IOException {
        // One multipart part named "avatar" with file name answer.mp4 and a four-byte body.
        List<MultipartBody.Part> parts = new ArrayList<>();
        parts.add(MultipartBody.Part.createFormData("avatar", "answer.mp4",
                RequestBody.create(MediaType.parse("multipart/form-data"), new byte[]{0, 0, 0, 24})));
        // The question text is its own argument; the empty strings and "false" fill the remaining
        // parameters of uploadvideowithnewquestion.
        assertEquals(1, ApiClient.getClient().uploadvideowithnewquestion(parts, user.getAuth_token(), question,
                "", "", "", "", "false").execute().body().getRstatus());
    }

    /** What the server's inbox holds for the user now, through the app's own call. */
    static All_Question_Data inboxOf(GetLoginResponse.ResponseDataBean user) {
        // The IOException is wrapped as unchecked so this can be called inside the condition
        // lambdas given to TestApp.idleUntil; the empty map asks for the inbox unfiltered.
        try {
            return ApiClient.getClient().getallquestion2(user.getAuth_token(), new HashMap<>()).execute().body().getData();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Logs the answerer in and opens the Answer tab; waits for the grouped questions. */
    private void openInbox() {
        // The login screen's started intent carries what HomeActivity is built from, and setup()
        // takes it through create, start and resume.
        Activity login = TestApp.logIn(me.getUsername());
        home = Robolectric.buildActivity(HomeActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
        ((TabLayout) home.findViewById(R.id.tab_bottom_navigation)).getTabAt(2).select();
        // Scans every fragment the activity holds; if none is an AddPostFragment, inbox stays
        // null.
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof AddPostFragment) {
                inbox = f.getView();
            }
        }
        // A non-null adapter marks the grouped questions as loaded; the assert fails if the wait
        // runs out.
        assertTrue(TestApp.idleUntil(() -> groups().getExpandableListAdapter() != null));
    }

    private ExpandableListView groups() {
        return inbox.findViewById(R.id.answer_list_exandable);
    }

    private RecyclerView questions() {
        return inbox.findViewById(R.id.recyleview_question_list);
    }

    private RecyclerView answers() {
        return inbox.findViewById(R.id.recyleview_answer_list);
    }

    private EditText search() {
        return inbox.findViewById(R.id.edt_search);
    }

    /** Taps the first group's title and returns its first row. */
    private View firstAskedRow() {
        // Child 0 is the first group's header; tapping its title expands the group.
        groups().getChildAt(0).findViewById(R.id.lblListHeader).performClick();
        // Waits for more than two children, meaning the header, at least one row and what follows.
        // The wait's result is not checked here; callers assert on the row instead.
        TestApp.idleUntil(() -> groups().getChildCount() > 2);
        // Once expanded, child 1 is the group's first row.
        return groups().getChildAt(1);
    }

    static String shownMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Yields null when there is no dialog or the latest one has been dismissed, so tests can
        // compare with equals without a null check.
        TextView message = dialog != null && dialog.isShowing() ? dialog.findViewById(R.id.tvMessage) : null;
        return message != null ? message.getText().toString() : null;
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Draws the screen, as the device does after each change (the swipe draws its buttons). */
    static void draw(Activity screen) {
        // Draws the decor view into an ARGB_8888 bitmap of the window's own size and discards the
        // result, since only the draw pass matters; createBitmap throws on a zero width or height,
        // so the window must already be laid out.
        View root = screen.getWindow().getDecorView();
        root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    private static void touch(View list, int action, float x, float y, long down, long at) {
        // obtain takes down time, event time, action, x, y and meta state; the event is recycled
        // back to the pool once the list has handled it.
        MotionEvent event = MotionEvent.obtain(down, at, action, x, y, 0);
        list.dispatchTouchEvent(event);
        event.recycle();
    }

    /**
     * Swipes the list's first row to the left, then taps the button behind it at the given place
     * from the right edge (two buttons of 80dp: Delete from 160dp to 80dp, the other from 80dp).
     */
    static void swipeFirstRowAndTap(Activity screen, RecyclerView list, int buttonDpFromRight) {
        // The touch is aimed at the vertical middle of the first visible row.
        View row = list.getChildAt(0);
        float y = row.getTop() + row.getHeight() / 2f;
        // Starts 10 px inside the right edge so the down lands on the row.
        float x = list.getWidth() - 10;
        long down = SystemClock.uptimeMillis();
        touch(list, MotionEvent.ACTION_DOWN, x, y, down, down);
        // Ten moves, each 8% of the width further left and 20 ms apart. With a width of 360 px
        // this goes from x 350 down to 350 − 288 = 62 over 200 ms.
        for (int i = 1; i <= 10; i++) {
            touch(list, MotionEvent.ACTION_MOVE, x - i * list.getWidth() * 0.08f, y, down, down + i * 20);
        }
        // The finger lifts 220 ms after the down, at the last move's x, leaving the row swiped
        // open.
        touch(list, MotionEvent.ACTION_UP, x - list.getWidth() * 0.8f, y, down, down + 220);
        // settle lets the swipe animation finish before the buttons are drawn and hit.
        TestApp.settle();
        draw(screen);
        // Converts dp from the right edge to pixels. At density 1 and width 360, 120 gives x 240,
        // the middle of Delete (160 to 80 dp), and 40 gives x 320, the middle of the other button.
        float tapX = list.getWidth() - buttonDpFromRight * list.getResources().getDisplayMetrics().density;
        // A fresh down time makes the tap a separate gesture from the swipe.
        down = SystemClock.uptimeMillis();
        touch(list, MotionEvent.ACTION_DOWN, tapX, y, down, down);
        touch(list, MotionEvent.ACTION_UP, tapX, y, down, down + 50);
    }

    @Test
    public void askedQuestionShowsGroupedAndIsPicked() throws Exception {
        twoUsers();
        ask(asker, me, "What is your favourite food?");
        openInbox();
        View header = groups().getChildAt(0);
        assertEquals("Answer a Question Someone Asked Me", text(header, R.id.lblListHeader));
        // "1" is the unread count on the header badge, while textViewCount gives the total with a
        // singular noun.
        assertEquals("1", text(header, R.id.textViewNotificationCount));
        assertEquals("1 Question", text(header, R.id.textViewCount));

        View row = firstAskedRow();
        assertEquals("What is your favourite food?", text(row, R.id.text_user_question));
        assertEquals("Ada Asker", text(row, R.id.text_user_name));
        // Opening the group marks its questions read.
        assertTrue(TestApp.idleUntil(() -> inboxOf(me).getFollowers_q_count() == 0));

        // Picking a row copies its question into the search field and reveals the record and
        // library buttons.
        row.performClick();
        assertEquals("What is your favourite food?", search().getText().toString());
        assertTrue(inbox.findViewById(R.id.btn_record).isShown());
        assertTrue(inbox.findViewById(R.id.btn_library).isShown());
    }

    @Test
    public void typeFilterListsThatTypeOrSaysThereIsNone() throws Exception {
        twoUsers();
        ask(asker, me, "Where did you grow up?");
        openInbox();
        // ll_search_view opens the type dialog; fan_submit lists the questions others asked, so
        // the single asked question appears.
        inbox.findViewById(R.id.ll_search_view).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.txt_search_option_fan_submit).performClick();
        assertTrue(TestApp.idleUntil(() -> questions().isShown() && questions().getChildCount() == 1));
        assertEquals("Where did you grow up?", text(questions().getChildAt(0), R.id.text_quesions_ques));

        inbox.findViewById(R.id.ll_search_view).performClick();
        // The upload type has nothing because no answer was posted, so the list gives way to the
        // addpostAdded text.
        ShadowDialog.getLatestDialog().findViewById(R.id.txt_search_option_upload).performClick();
        TextView none = inbox.findViewById(R.id.txt_no_data_available);
        assertTrue(TestApp.idleUntil(none::isShown));
        assertEquals(home.getString(R.string.addpostAdded), none.getText().toString());
    }

    @Test
    public void typingAndSpeakingFilterTheQuestions() throws Exception {
        twoUsers();
        ask(asker, me, "Which sport do you play?");
        ask(asker, me, "What music do you like?");
        openInbox();
        // Typing "sport" is rewritten by the field to "Sport?": capitalised, with a question mark
        // added. The filter still matches "Which sport do you play?".
        search().setText("sport");
        assertEquals("Sport?", search().getText().toString());
        assertTrue(TestApp.idleUntil(() -> questions().getChildCount() == 1));
        assertEquals("Which sport do you play?", text(questions().getChildAt(0), R.id.text_quesions_ques));

        // The device has a recogniser and the user allowed the microphone.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.RECORD_AUDIO);
        ComponentName recogniser = new ComponentName("com.example.voice", "com.example.voice.Recogniser");
        shadowOf(home.getPackageManager()).addServiceIfNotPresent(recogniser);
        shadowOf(home.getPackageManager()).addIntentFilterForService(recogniser, new IntentFilter(RecognitionService.SERVICE_INTERFACE));
        inbox.findViewById(R.id.img_ask_voice).performClick();
        // Shadow of the recogniser the fragment created when the mic was tapped.
        ShadowSpeechRecognizer speech = shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer());
        speech.triggerOnReadyForSpeech(new Bundle());
        Bundle heard = new Bundle();
        // The recognised phrase "what music" is expected to become "What music?" in the field, by
        // the same rewrite as typing.
        heard.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(Collections.singletonList("what music")));
        // Partial then final results are sent, in the order a real recogniser sends them.
        speech.triggerOnPartialResults(heard);
        speech.triggerOnResults(heard);
        assertEquals("What music?", search().getText().toString());
        assertTrue(TestApp.idleUntil(() -> questions().getChildCount() == 1
                && text(questions().getChildAt(0), R.id.text_quesions_ques).equals("What music do you like?")));
    }

    @Test
    public void recordingNeedsAQuestionWithoutSemicolon() throws Exception {
        twoUsers();
        openInbox();
        View header = groups().getChildAt(0);
        // With no questions asked, the count reads "0 Questions" and the first row holds the
        // addpostAsked placeholder.
        assertEquals("0 Questions", text(header, R.id.textViewCount));
        assertEquals(home.getString(R.string.addpostAsked), text(firstAskedRow(), R.id.text_user_question));

        // With an empty search field, record refuses with err_msg_select_question.
        inbox.findViewById(R.id.btn_record).performClick();
        assertEquals(home.getString(R.string.err_msg_select_question), shownMessage());
        // A semicolon in the question is rejected by the library button with special_char_error.
        search().setText("Pizza; or pasta");
        inbox.findViewById(R.id.btn_library).performClick();
        assertEquals(home.getString(R.string.special_char_error), shownMessage());
        // Neither refusal starts an activity.
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void withoutCanCreateQuestionsCanNotBePickedNorMerged() throws Exception {
        twoUsers();
        ask(asker, me, "Do you like the sea?");
        openInbox();
        // Once the start's answers are in (the feed and the people list set the flag), it is
        // taken away.
        TestApp.idleUntil(() -> home.findViewById(R.id.txt_featured).isShown()
                && ((TextView) home.findViewById(R.id.txt_home_nodata_text2)).length() > 0);
        // Cleared only after the start's calls have set the flag, as the comment above says, so
        // the tap below sees false.
        Pref.setValueboolean(home, "can_create", false);
        View row = firstAskedRow();
        row.performClick();
        assertEquals(home.getString(R.string.utils_video_limit_msg), shownMessage());
        // The refused pick leaves the search field empty.
        assertEquals("", search().getText().toString());

        // Dismissed so that shownMessage below can only report a dialog opened by the merge tap.
        ShadowDialog.getLatestDialog().dismiss();
        // txt_right turns on edit mode, which shows a merge icon on each row; child 1 is the row
        // opened by firstAskedRow.
        inbox.findViewById(R.id.txt_right).performClick();
        groups().getChildAt(1).findViewById(R.id.img_merge).performClick();
        assertEquals(home.getString(R.string.utils_video_limit_msg), shownMessage());
        assertFalse(answers().isShown());
    }

    @Test
    public void swipeDeleteRemovesTheQuestion() throws Exception {
        twoUsers();
        ask(asker, me, "Can you cook?");
        openInbox();
        // Typing narrows the list to one row, so child 0 is the question to delete.
        search().setText("cook");
        assertTrue(TestApp.idleUntil(() -> questions().getChildCount() == 1));
        // 120 dp from the right lands on the Delete button.
        swipeFirstRowAndTap(home, questions(), 120);
        assertEquals("Are you sure you want to delete this question?", shownMessage());
        ShadowDialog.getLatestDialog().findViewById(R.id.btnOk).performClick();
        assertTrue(TestApp.idleUntil(() -> "Question Deleted Successfully.".equals(shownMessage())));
        // Both the adapter and the server's follower questions must be empty afterwards.
        assertEquals(0, questions().getAdapter().getItemCount());
        assertTrue(inboxOf(me).getFollowerQuestions().isEmpty());
    }

    @Test
    public void swipeDeleteAndMergeInTheTypeFilteredList() throws Exception {
        twoUsers();
        // An existing answer gives the merge list something to show.
        answer(me, "What is your favourite food?");
        ask(asker, me, "Can you swim?");
        ask(asker, me, "Which food do you like best?");
        openInbox();
        inbox.findViewById(R.id.ll_search_view).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.txt_search_option_fan_submit).performClick();
        assertTrue(TestApp.idleUntil(() -> questions().isShown() && questions().getChildCount() == 2));
        // The row text is recorded before deleting because the order of the two asked questions is
        // not assumed.
        String deleted = text(questions().getChildAt(0), R.id.text_quesions_ques);
        swipeFirstRowAndTap(home, questions(), 120);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnOk).performClick();
        assertTrue(TestApp.idleUntil(() -> "Question Deleted Successfully.".equals(shownMessage())));
        assertEquals(1, questions().getAdapter().getItemCount());
        assertEquals(1, inboxOf(me).getFollowerQuestions().size());

        // Closes the success message; the list then shows the one remaining question.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnOk).performClick();
        assertTrue(TestApp.idleUntil(() -> questions().getChildCount() == 1));
        String kept = text(questions().getChildAt(0), R.id.text_quesions_ques);
        assertNotEquals(deleted, kept);
        // 40 dp from the right lands on the merge button of the remaining row.
        swipeFirstRowAndTap(home, questions(), 40);
        assertTrue(TestApp.idleUntil(() -> answers().getChildCount() == 1));
        // Merge mode switches the header to merge_question and shows the question being merged as
        // the title.
        assertEquals(home.getString(R.string.merge_question), text(inbox, R.id.txt_header));
        assertEquals(kept, text(inbox, R.id.txt_title));
    }

    @Test
    public void aRowMovedUpByADeletePicksItsOwnQuestion() throws Exception {
        twoUsers();
        ask(asker, me, "Can you swim?");
        ask(asker, me, "Which food do you like best?");
        openInbox();
        inbox.findViewById(R.id.ll_search_view).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.txt_search_option_fan_submit).performClick();
        assertTrue(TestApp.idleUntil(() -> questions().isShown() && questions().getChildCount() == 2));
        swipeFirstRowAndTap(home, questions(), 120);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnOk).performClick();
        assertTrue(TestApp.idleUntil(() -> "Question Deleted Successfully.".equals(shownMessage())));
        ShadowDialog.getLatestDialog().findViewById(R.id.btnOk).performClick();
        assertTrue(TestApp.idleUntil(() -> questions().getChildCount() == 1));

        // After the delete, the remaining question has moved to position 0; tapping it must fill
        // the field with its own text, not the deleted question's.
        View kept = questions().getChildAt(0);
        kept.findViewById(R.id.llview_question).performClick();
        assertEquals(text(kept, R.id.text_quesions_ques), search().getText().toString());
    }

    @Test
    public void swipeMergeLinksTheQuestionToAnAnswer() throws Exception {
        twoUsers();
        answer(me, "What is your favourite food?");
        ask(asker, me, "Which food do you like best?");
        openInbox();
        // "like best" matches only the asked question, not the answered one.
        search().setText("like best");
        assertTrue(TestApp.idleUntil(() -> questions().getChildCount() == 1));
        swipeFirstRowAndTap(home, questions(), 40);
        assertTrue(TestApp.idleUntil(() -> answers().getChildCount() == 1));
        assertEquals(home.getString(R.string.merge_question), text(inbox, R.id.txt_header));
        assertEquals("Which food do you like best?", text(inbox, R.id.txt_title));
        assertEquals("What is your favourite food?", text(answers().getChildAt(0), R.id.text_quesions_ques));

        // Picking the answer merges the asked question into it.
        answers().getChildAt(0).findViewById(R.id.llview_question).performClick();
        assertTrue(TestApp.idleUntil(() -> "These questions have been successfully merged.".equals(shownMessage())));
        ShadowDialog.getLatestDialog().findViewById(R.id.btnOk).performClick();
        // The header returns to addpost_header and the asked question is gone from the server.
        assertEquals(home.getString(R.string.addpost_header), text(inbox, R.id.txt_header));
        assertTrue(inboxOf(me).getFollowerQuestions().isEmpty());
    }

    @Test
    public void editModeMergeFindsTheAnswerBySearching() throws Exception {
        twoUsers();
        answer(me, "How do you train for a marathon?");
        answer(me, "What is your favourite city?");
        ask(asker, me, "How do you prepare for long runs?");
        openInbox();
        // Expands the group so that child 1 is a question row carrying a merge icon.
        firstAskedRow();
        inbox.findViewById(R.id.txt_right).performClick();
        groups().getChildAt(1).findViewById(R.id.img_merge).performClick();
        // Both answers are listed before searching.
        assertTrue(TestApp.idleUntil(() -> answers().getChildCount() == 2));

        ((EditText) inbox.findViewById(R.id.edtMergeSearch)).setText("marathon");
        assertTrue(TestApp.idleUntil(() -> answers().getChildCount() == 1));
        assertEquals("How do you train for a marathon?", text(answers().getChildAt(0), R.id.text_quesions_ques));
        answers().getChildAt(0).findViewById(R.id.llview_question).performClick();
        assertTrue(TestApp.idleUntil(() -> "These questions have been successfully merged.".equals(shownMessage())));
        assertTrue(inboxOf(me).getFollowerQuestions().isEmpty());
    }

    @Test
    public void rowMenuReportsOrBlocksTheAsker() throws Exception {
        twoUsers();
        ask(asker, me, "Why do you wear a hat?");
        openInbox();
        View row = firstAskedRow();
        // llMore opens the row's menu with report and block.
        row.findViewById(R.id.llMore).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.txt_report).performClick();
        Intent report = shadowOf(home).getNextStartedActivity();
        assertEquals(ReportVideoActivity.class.getName(), report.getComponent().getClassName());
        // The report screen receives the asker's id under "userId".
        assertEquals(asker.getUser_id(), report.getStringExtra("userId"));
        // Builds the report screen from that intent and sends the first reason, which ends in the
        // thank-you message.
        Activity reportScreen = Robolectric.buildActivity(ReportVideoActivity.class, report).setup().get();
        reportScreen.findViewById(R.id.txt_report_1).performClick();
        assertTrue(TestApp.idleUntil(() -> reportScreen.getString(R.string.thank_you_message).equals(shownMessage())));

        row.findViewById(R.id.llMore).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.txt_block).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        // The confirmation title embeds the asker's username.
        assertEquals("Block " + asker.getUsername() + "?", text(confirm.getWindow().getDecorView(), R.id.tvTitle));
        confirm.findViewById(R.id.btnOk).performClick();
        // Blocking removes the asker's questions from the inbox.
        assertTrue(TestApp.idleUntil(() -> inboxOf(me).getFollowerQuestions().isEmpty()));
        HashMap<String, String> again = new HashMap<>();
        again.put("question", "Are you there?");
        again.put("user_id", me.getUser_id());
        // A new question from the blocked asker must no longer return rstatus 1.
        assertNotEquals(1, ApiClient.getClient().SubmitAfterSearch(asker.getAuth_token(), again).execute().body().getRstatus());
    }
}
