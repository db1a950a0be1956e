/*
 * Tests AskProfileActivity, opened by tapping Ask on ben's profile as seen by ana. Users, topics
 * and alert checks come from ProfileFragmentnewTest's helpers. Asynchronous steps are awaited with
 * TestApp.idleUntil, and the server side is checked through inbox. Network failures are produced
 * by pointing ApiClient's base-URL system properties at a dead port or at a missing path. The old
 * values are restored in finally blocks, so that later tests reach the server again.
 */
package com.calrabex.dopplet.activity;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.speech.RecognitionService;
import android.speech.SpeechRecognizer;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.calrabex.dopplet.API.ApiClient;
import com.calrabex.dopplet.R;
import com.calrabex.dopplet.TestApp;
import com.calrabex.dopplet.adapter.ProfileQuestionsAdapter;
import com.calrabex.dopplet.fragment.FollowerFragmentTest;
import com.calrabex.dopplet.fragment.ProfileFragmentnew;
import com.calrabex.dopplet.fragment.ProfileFragmentnewTest;
import com.calrabex.dopplet.model.PostModel;
import com.calrabex.dopplet.responseModel.GetLoginResponse;
import com.calrabex.dopplet.responseModel.NotificationAskedYouModel;
import com.calrabex.dopplet.utils.Pref;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSpeechRecognizer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Asking a user a question from their profile: typed or spoken, searched against their answers as
 * it is typed, sent with keywords, then shown back on the profile.
 */
@RunWith(RobolectricTestRunner.class)
public class AskProfileActivityTest {

    /** The questions in the user's inbox, as the server holds them. */
    private static List<NotificationAskedYouModel.DataBean> inbox(String token) throws IOException {
        // Asks for the inbox with is_follower_questions "true"; the first question listed is taken
        // as the newest one.
        HashMap<String, String> map = new HashMap<>();
        map.put("authentication_token", token);
        map.put("is_follower_questions", "true");
        return ApiClient.getClient().someOneAskedYou(map).execute().body().getDatalist().getData();
    }

    /** Opens the owner's profile as the viewer and taps Ask; returns the ask screen. */
    private static AskProfileActivity ask(ProfileFragmentnew profile) {
        // Empties the profile activity's queue of started intents, so that the next read returns
        // only the intent the Ask tap starts.
        while (shadowOf(profile.getActivity()).getNextStartedActivity() != null) {
            continue;
        }
        profile.getView().findViewById(R.id.txt_profile_ask).performClick();
        Intent next = shadowOf(profile.getActivity()).getNextStartedActivity();
        assertEquals(AskProfileActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(AskProfileActivity.class, next).setup().get();
    }

    @Test
    public void askingSendsTheQuestionWithKeywordsAndShowsItOnTheProfile() throws Exception {
        GetLoginResponse.ResponseDataBean ben = ProfileFragmentnewTest.user("ben", "Ben Stone");
        GetLoginResponse.ResponseDataBean ana = ProfileFragmentnewTest.user("ana", "Ana Lopez");
        TestApp.postAnswer(ben.getAuth_token(), "How do you train?", ProfileFragmentnewTest.topic(ben.getAuth_token(), "Sports"));
        ProfileFragmentnew profile = ProfileFragmentnewTest.openProfile(ana, ben);
        AskProfileActivity asking = ask(profile);
        // The header uses the owner's first name, taken from "Ben Stone".
        assertEquals("Ask Ben a Question", ((TextView) asking.findViewById(R.id.txt_header)).getText().toString());

        EditText question = asking.findViewById(R.id.edt_ask_search);
        question.setText("what shoes do you wear");
        // Normalisation happens as the text is set: "what shoes do you wear" becomes "What shoes
        // do you wear?", with a capital first letter and a question mark added.
        assertEquals("What shoes do you wear?", question.getText().toString());
        RecyclerView answers = asking.findViewById(R.id.recycler_view_profile_questions);
        // Ben has exactly one answer, posted above, and the search list is awaited until it holds
        // that one row.
        assertTrue(TestApp.idleUntil(() -> answers.getAdapter().getItemCount() == 1));
        asking.findViewById(R.id.btn_ask_submit).performClick();
        // The screen finishes only once the question has been accepted.
        assertTrue(TestApp.idleUntil(asking::isFinishing));

        NotificationAskedYouModel.DataBean.QuestionBean sent = inbox(ben.getAuth_token()).get(0).getQuestion();
        assertEquals("What shoes do you wear?", sent.getQuestion());
        // Keywords are attached to the question before it is sent.
        assertFalse(sent.getKeywords().isEmpty());

        Intent result = shadowOf(asking).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(asking).getResultCode());
        // Robolectric does not return activity results by itself, so the ask screen's result is
        // handed back to the profile's activity, matched by the ask screen's intent.
        shadowOf(profile.getActivity()).receiveResult(asking.getIntent(), Activity.RESULT_OK, result);
        // Handling the result switches the profile's pager to index 3.
        assertEquals(3, ((ViewPager) profile.getView().findViewById(R.id.profile_viewpager)).getCurrentItem());
        assertTrue(TestApp.idleUntil(() -> profile.getView().findViewById(android.support.design.R.id.snackbar_text) != null));
        TextView snackbar = profile.getView().findViewById(android.support.design.R.id.snackbar_text);
        assertTrue(snackbar.getText().toString().startsWith("You asked: What shoes do you wear?"));
        RecyclerView asked = profile.getView().findViewById(R.id.recycler_view_noti_tab2);
        // The profile's asked list has to refill from the server before it shows the one question.
        assertTrue(TestApp.idleUntil(() -> asked.getAdapter() != null && asked.getAdapter().getItemCount() == 1));
    }

    @Test
    public void askingByVoiceTypesWhatWasSaid() throws Exception {
        GetLoginResponse.ResponseDataBean ben = ProfileFragmentnewTest.user("ben", "Ben Stone");
        GetLoginResponse.ResponseDataBean ana = ProfileFragmentnewTest.user("ana", "Ana Lopez");
        ProfileFragmentnew profile = ProfileFragmentnewTest.openProfile(ana, ben);
        ComponentName recognizer = new ComponentName("com.example.voice", "com.example.voice.Recognizer");
        // Registering a service for RecognitionService's interface, and granting RECORD_AUDIO,
        // lets a speech recognizer be created and the permission check pass.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addServiceIfNotPresent(recognizer);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addIntentFilterForService(recognizer, new IntentFilter(RecognitionService.SERVICE_INTERFACE));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        AskProfileActivity asking = ask(profile);

        asking.findViewById(R.id.img_ask_voice).performClick();
        ShadowSpeechRecognizer speech = shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer());
        // The voice dialog shows once the recognizer reports that it is ready.
        speech.triggerOnReadyForSpeech(new Bundle());
        assertTrue(asking.voiceDialog.isShowing());
        Bundle heard = new Bundle();
        heard.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(Collections.singletonList("what shoes do you wear")));
        speech.triggerOnPartialResults(heard);
        // A partial result does not close the dialog; the final result types the normalised text
        // and closes it.
        speech.triggerOnResults(heard);
        assertEquals("What shoes do you wear?", ((EditText) asking.findViewById(R.id.edt_ask_search)).getText().toString());
        assertFalse(asking.voiceDialog.isShowing());
    }

    @Test
    public void typingAnAnsweredQuestionPlaysItsAnswerInsteadOfAsking() throws Exception {
        GetLoginResponse.ResponseDataBean ben = ProfileFragmentnewTest.user("ben", "Ben Stone");
        GetLoginResponse.ResponseDataBean ana = ProfileFragmentnewTest.user("ana", "Ana Lopez");
        TestApp.postAnswer(ben.getAuth_token(), "How do you train?", ProfileFragmentnewTest.topic(ben.getAuth_token(), "Sports"));
        AskProfileActivity asking = ask(ProfileFragmentnewTest.openProfile(ana, ben));

        ((EditText) asking.findViewById(R.id.edt_ask_search)).setText("how do you train");
        // Typing a question that ben has already answered starts his answer's player instead of
        // enabling Ask.
        assertTrue(TestApp.idleUntil(() -> shadowOf(asking).peekNextStartedActivity() != null));
        Intent play = shadowOf(asking).getNextStartedActivity();
        assertEquals(AnswerVideoActivity.class.getName(), play.getComponent().getClassName());
        assertFalse(asking.findViewById(R.id.btn_ask_submit).isEnabled());
        // Past the 2 s check after typing too, the video is opened once.
        long end = System.currentTimeMillis() + 3000;
        // The condition only becomes true after three seconds of wall time, so this waits beyond
        // the two-second check; the returned value is not needed.
        TestApp.idleUntil(() -> System.currentTimeMillis() > end);
        // Null means the player was not started a second time.
        assertNull(shadowOf(asking).getNextStartedActivity());
    }

    @Test
    public void aPageOfAnswersThatFailsToLoadIsAskedAgainOnTheNextScroll() throws Exception {
        GetLoginResponse.ResponseDataBean ben = ProfileFragmentnewTest.user("ben", "Ben Stone");
        GetLoginResponse.ResponseDataBean ana = ProfileFragmentnewTest.user("ana", "Ana Lopez");
        // Twelve answers give a first page of 10 and a second page of 2.
        for (int i = 0; i < 12; i++) {
            TestApp.postAnswer(ben, "How do you train " + i + "?");
        }
        AskProfileActivity asking = ask(ProfileFragmentnewTest.openProfile(ana, ben));
        ((EditText) asking.findViewById(R.id.edt_ask_search)).setText("how do you train");
        RecyclerView answers = asking.findViewById(R.id.recycler_view_profile_questions);
        assertTrue(TestApp.idleUntil(() -> answers.getAdapter().getItemCount() == 10));
        String main = System.getProperty(ApiClient.BASE_URL_KEY);
        // Nothing listens on port 1, so the request for the next page fails while the property
        // points there.
        System.setProperty(ApiClient.BASE_URL_KEY, "http://localhost:1/api/");
        try {
            // Scrolling far down asks for the next page, which then fails.
            answers.scrollBy(0, 10000);
            assertTrue(TestApp.idleUntil(() -> asking.getString(R.string.response_error).equals(ProfileFragmentnewTest.alertMessage())));
        } finally {
            // Restored even if the assertion fails, so that later tests reach the server again.
            System.setProperty(ApiClient.BASE_URL_KEY, main);
        }
        ProfileFragmentnewTest.alert().dismiss();
        // The loading row is gone, and scrolling again brings the page that failed.
        assertEquals(10, answers.getAdapter().getItemCount());
        // Rows can hold null entries; at the end the list must contain 12 rows and no null.
        List<PostModel> rows = ((ProfileQuestionsAdapter) answers.getAdapter()).getModifyList();
        // Scrolls up first, so that scrolling down again can ask for the failed page anew.
        answers.scrollBy(0, -100);
        TestApp.idleUntil(() -> FollowerFragmentTest.scrolledUntil(answers, () -> rows.size() == 12 && !rows.contains(null)));
        assertEquals(12, rows.size());
        assertFalse(rows.contains(null));
    }

    @Test
    public void typingOfflineSaysThereIsNoConnection() throws Exception {
        GetLoginResponse.ResponseDataBean ben = ProfileFragmentnewTest.user("ben", "Ben Stone");
        GetLoginResponse.ResponseDataBean ana = ProfileFragmentnewTest.user("ana", "Ana Lopez");
        AskProfileActivity asking = ask(ProfileFragmentnewTest.openProfile(ana, ben));
        // A static flag that carries over between tests; it is cleared here before the offline
        // check.
        ProfileFragmentnew.isErrorDialogShowed = false;
        // No active network makes the app treat the device as offline.
        shadowOf((ConnectivityManager) asking.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);

        ((EditText) asking.findViewById(R.id.edt_ask_search)).setText("what shoes do you wear");
        assertTrue(TestApp.idleUntil(() -> asking.getString(R.string.utils_no_internet).equals(ProfileFragmentnewTest.alertMessage())));
    }

    @Test
    public void serverErrorsWhileSendingAreShownAndTheQuestionStays() throws Exception {
        GetLoginResponse.ResponseDataBean ben = ProfileFragmentnewTest.user("ben", "Ben Stone");
        GetLoginResponse.ResponseDataBean ana = ProfileFragmentnewTest.user("ana", "Ana Lopez");
        AskProfileActivity asking = ask(ProfileFragmentnewTest.openProfile(ana, ben));
        ((EditText) asking.findViewById(R.id.edt_ask_search)).setText("what shoes do you wear");
        // The button is enabled asynchronously after typing, and the failure cases below need it
        // enabled.
        assertTrue(TestApp.idleUntil(() -> asking.findViewById(R.id.btn_ask_submit).isEnabled()));
        String main = System.getProperty(ApiClient.BASE_URL_KEY);
        String words = System.getProperty(ApiClient.OTHER_BASE_URL_KEY);
        try {
            // The word service, then the server, answer with an HTTP error.
            System.setProperty(ApiClient.OTHER_BASE_URL_KEY, words + "missing/");
            asking.findViewById(R.id.btn_ask_submit).performClick();
            assertTrue(TestApp.idleUntil(() -> asking.getString(R.string.response_error).equals(ProfileFragmentnewTest.alertMessage())));
            ProfileFragmentnewTest.alert().dismiss();
            System.setProperty(ApiClient.OTHER_BASE_URL_KEY, words);
            // A missing path on the main server gives an HTTP error instead of a failed
            // connection.
            System.setProperty(ApiClient.BASE_URL_KEY, main + "missing/");
            asking.findViewById(R.id.btn_ask_submit).performClick();
            assertTrue(TestApp.idleUntil(() -> asking.getString(R.string.response_error).equals(ProfileFragmentnewTest.alertMessage())));
        } finally {
            System.setProperty(ApiClient.BASE_URL_KEY, main);
            System.setProperty(ApiClient.OTHER_BASE_URL_KEY, words);
        }
        // After both failures the screen stays open, and ben's inbox is still empty.
        assertFalse(asking.isFinishing());
        assertTrue(inbox(ben.getAuth_token()).isEmpty());
    }

    @Test
    public void aSemicolonOrAPrivateAccountIsRefusedBeforeSending() throws Exception {
        GetLoginResponse.ResponseDataBean ben = ProfileFragmentnewTest.user("ben", "Ben Stone");
        GetLoginResponse.ResponseDataBean ana = ProfileFragmentnewTest.user("ana", "Ana Lopez");
        AskProfileActivity asking = ask(ProfileFragmentnewTest.openProfile(ana, ben));

        ((EditText) asking.findViewById(R.id.edt_ask_search)).setText("is it this; or that");
        TestApp.idleUntil(() -> asking.findViewById(R.id.btn_ask_submit).isEnabled());
        asking.findViewById(R.id.btn_ask_submit).performClick();
        // The semicolon is refused at once, with no wait, and nothing is sent.
        assertEquals(asking.getString(R.string.special_char_error), ProfileFragmentnewTest.alertMessage());
        ProfileFragmentnewTest.alert().dismiss();

        // With the "is_public" preference set to true, submitting shows the private-account alert
        // instead.
        Pref.setValueboolean(asking, "is_public", true);
        asking.findViewById(R.id.btn_ask_submit).performClick();
        assertEquals(asking.getString(R.string.private_account_alert), ProfileFragmentnewTest.alertMessage());
        assertFalse(asking.isFinishing());
        // Neither refusal reaches the server.
        assertTrue(inbox(ben.getAuth_token()).isEmpty());
    }
}
