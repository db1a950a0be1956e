/*
 * Exercises the answers list on the profile tab of HomeActivity against the server. Each test
 * posts an answer directly through ApiClient, opens the profile tab until its first row is an
 * answer row, and uses that row's "more" sheet to start an edit on PostVideoActivity or to confirm
 * a delete. Uploads are not run by the app: the test captures the UploadService start, runs it
 * with handleIntent, then polls the screen and re-reads the answers from the server. The helpers
 * signIn, video, startedUpload and myAnswers come from PostVideoActivityTest.
 */
package com.calrabex.dopplet.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.calrabex.dopplet.API.ApiClient;
import com.calrabex.dopplet.R;
import com.calrabex.dopplet.TestApp;
import com.calrabex.dopplet.model.InterestModel;
import com.calrabex.dopplet.model.PostModel;
import com.calrabex.dopplet.service.UploadService;
import com.calrabex.dopplet.utils.Pref;

import java.io.File;
import java.util.Collections;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static com.calrabex.dopplet.activity.PostVideoActivityTest.chooseThumbnail;
import static com.calrabex.dopplet.activity.PostVideoActivityTest.chooseTopic;
import static com.calrabex.dopplet.activity.PostVideoActivityTest.lastMessage;
import static com.calrabex.dopplet.activity.PostVideoActivityTest.myAnswers;
import static com.calrabex.dopplet.activity.PostVideoActivityTest.open;
import static com.calrabex.dopplet.activity.PostVideoActivityTest.shows;
import static com.calrabex.dopplet.activity.PostVideoActivityTest.signIn;
import static com.calrabex.dopplet.activity.PostVideoActivityTest.size;
import static com.calrabex.dopplet.activity.PostVideoActivityTest.started;
import static com.calrabex.dopplet.activity.PostVideoActivityTest.startedUpload;
import static com.calrabex.dopplet.activity.PostVideoActivityTest.video;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * My answers on the profile tab (ProfileListAdapter): editing one on PostVideoActivity, with or
 * without a new video, deleting one, and retrying an upload that failed.
 */
@RunWith(RobolectricTestRunner.class)
public class MyAnswersTest {
    /**
     * The Robolectric application, set before each test; post reads the saved auth token from its
     * preferences.
     */
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Camera and storage permissions are granted up front, so no test depends on a runtime
        // permission request.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    @Test
    public void answerIsEditedKeepingItsVideo() throws Exception {
        signIn("una");
        post("What do you cook?");
        Activity home = profileTab();
        // The edit option's started intent is used to build the post screen for the first answer.
        PostVideoActivity edit = Robolectric.buildActivity(PostVideoActivity.class, optionOfFirstAnswer(home, R.id.txt_profile_list_options_edit)).setup().get();
        EditText question = edit.findViewById(R.id.txt_question_answer);
        assertEquals("What do you cook?", question.getText().toString());
        // The answer was posted locked, and the lock control starts at full opacity.
        assertEquals(1f, edit.findViewById(R.id.ll_post_lock).getAlpha(), 0);
        // The file name before the edit, compared after saving to show the video was kept.
        String video = myAnswers().get(0).getFile_name();

        question.setText("What do you cook at home");
        edit.findViewById(R.id.btn_upload).performClick();
        // The dialog the upload opens is cancelled, and the save then goes on.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnCancel).performClick();
        // Waits for the screen to start its next one, which must open Home on tab 4, the tab
        // profileTab also uses.
        assertTrue(TestApp.idleUntil(() -> shadowOf(edit).peekNextStartedActivity() != null));
        assertEquals(4, shadowOf(edit).getNextStartedActivity().getIntExtra("selectedtab", 0));
        // The typed question gains a trailing "?", so "What do you cook at home" is saved as "What
        // do you cook at home?".
        assertTrue(TestApp.idleUntil(() -> shows(home, "What do you cook at home?")));
        PostModel answer = myAnswers().get(0);
        assertEquals("What do you cook at home?", answer.getQuestion().getQuestion());
        assertEquals("true", answer.getIs_locked());
        assertEquals("Food", answer.getQuestion().getCategories().get(0).getCategoryName());
        // The file name is unchanged after the edit, which shows the old video was kept.
        assertEquals(video, answer.getFile_name());
    }

    @Test
    public void answerWithNothingChangedIsNotSent() throws Exception {
        signIn("vida");
        post("Where do you swim?");
        PostVideoActivity edit = Robolectric.buildActivity(PostVideoActivity.class,
                optionOfFirstAnswer(profileTab(), R.id.txt_profile_list_options_edit)).setup().get();
        edit.findViewById(R.id.btn_upload).performClick();
        // Pressing upload with no change shows this message, stays on the screen and does not
        // start UploadService.
        assertEquals("You have not edit any field", lastMessage());
        assertNull(shadowOf(edit).getNextStartedActivity());
        assertNull(startedUpload());
    }

    @Test
    public void answerIsEditedWithANewVideo() throws Exception {
        signIn("wren");
        post("Why do you paint?");
        String oldVideo = myAnswers().get(0).getFile_name();
        PostVideoActivity edit = Robolectric.buildActivity(PostVideoActivity.class,
                optionOfFirstAnswer(profileTab(), R.id.txt_profile_list_options_edit)).setup().get();
        edit.findViewById(R.id.ll_gallary).performClick();
        // The gallery button opens a dialog first; its OK starts the picker for a result.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnOk).performClick();
        // Answers that picker with the file URI of a 7-second clip.
        shadowOf(edit).receiveResult(started(edit), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(video(7))));
        chooseThumbnail(edit, 1);
        // Uploading waits until the compressing indicator hides.
        assertTrue(TestApp.idleUntil(() -> !edit.findViewById(R.id.ll_compressing).isShown()));
        edit.findViewById(R.id.btn_upload).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnCancel).performClick();

        Intent upload = startedUpload();
        // The captured service intent is marked as an edit; it is then run synchronously on the
        // test thread.
        assertEquals("Edit", upload.getStringExtra("status"));
        Robolectric.buildIntentService(UploadService.class, upload).create().handleIntent();
        // Polls the server until the first answer's file name differs, so the new video is stored.
        assertTrue(TestApp.idleUntil(() -> !oldVideo.equals(answerVideo())));
        PostModel answer = myAnswers().get(0);
        assertEquals("Why do you paint?", answer.getQuestion().getQuestion());
        // The 320x240 source comes back from the server as 1280x720, and the question text is
        // unchanged.
        assertEquals("1280x720", size("http:" + answer.getFile_url()));
    }

    @Test
    public void answerIsDeleted() throws Exception {
        signIn("xena");
        post("What do you read?");
        Activity home = profileTab();
        // Delete starts no screen; it opens a confirmation whose OK sends the request.
        optionOfFirstAnswer(home, R.id.txt_profile_list_options_delete);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnOk).performClick();
        assertTrue(TestApp.idleUntil(() -> "Question Deleted Successfully.".equals(lastMessage())));
        assertTrue(myAnswers().isEmpty());
        // The list on the still open Home has emptied too.
        assertNull(firstRow(home));
    }

    @Test
    public void failedUploadIsRetried() throws Exception {
        signIn("yara");
        PostVideoActivity post = open("What do you drink?", video(5));
        assertTrue(TestApp.idleUntil(() -> !post.findViewById(R.id.ll_compressing).isShown()));
        chooseTopic(post, "Food");
        post.findViewById(R.id.btn_upload).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnCancel).performClick();
        Intent upload = startedUpload();

        // The upload finds no server (as with no connection), and my answers offer a retry.
        String server = System.getProperty(ApiClient.BASE_URL_KEY);
        // The old value is read first and put back in finally, even if the service throws, so the
        // retry below runs with it.
        System.setProperty(ApiClient.BASE_URL_KEY, "http://localhost:1/api/");
        try {
            Robolectric.buildIntentService(UploadService.class, upload).create().handleIntent();
        } finally {
            System.setProperty(ApiClient.BASE_URL_KEY, server);
        }
        // The post screen's next start is Home, built here to show the failed upload.
        Activity home = Robolectric.buildActivity(HomeActivity.class, shadowOf(post).getNextStartedActivity()).setup().get();
        // The failed upload shows as a row with a retry control, though the server holds no answer
        // yet.
        assertTrue(TestApp.idleUntil(() -> firstRow(home) != null && firstRow(home).findViewById(R.id.img_profile_retry).isShown()));
        assertTrue(myAnswers().isEmpty());

        firstRow(home).findViewById(R.id.img_profile_retry).performClick();
        // The retry starts UploadService again, and this time it runs with the restored address.
        Robolectric.buildIntentService(UploadService.class, startedUpload()).create().handleIntent();
        // Done once the question shows and no "% uploaded" progress text is left.
        assertTrue(TestApp.idleUntil(() -> shows(home, "What do you drink?") && !shows(home, "% uploaded")));
        assertEquals("What do you drink?", myAnswers().get(0).getQuestion().getQuestion());
    }

    /** Posts a locked answer about food through the app's own upload call. */
    private void post(String question) throws Exception {
        // The token signIn left in preferences.
        String token = Pref.getValue(app, "auth_token", "");
        String food = "";
        // Scans every category; the id of the last one named "Food" wins, and food stays empty if
        // none matches.
        for (InterestModel topic : ApiClient.getClient().getcategories(token).execute().body().getData()) {
            food = topic.getCategory_name().equals("Food") ? topic.getCategory_id() : food;
        }
        File file = video(5);
        List<MultipartBody.Part> parts = Collections.singletonList(MultipartBody.Part.createFormData("avatar", file.getName(),
                RequestBody.create(MediaType.parse("video/mp4"), file)));
        // The category goes as a bracketed list, so an id of 3 would be sent as "[3]"; the last
        // argument "true" is the locked state answerIsEditedKeepingItsVideo checks.
        ApiClient.getClient().uploadvideowithnewquestion(parts, token, question, "[" + food + "]", "", "", "", "true").execute();
    }

    /** Home on the profile tab, once my answers are listed. */
    private Activity profileTab() {
        Activity home = Robolectric.buildActivity(HomeActivity.class, new Intent(app, HomeActivity.class).putExtra("selectedtab", 4)).setup().get();
        // Polls until the first row exists and has the more button, which marks it as an answer
        // row.
        assertTrue(TestApp.idleUntil(() -> firstRow(home) != null && firstRow(home).findViewById(R.id.img_profile_list_more) != null));
        return home;
    }

    /** Picks an option in the sheet of the first answer's "more" button; returns the started screen, if any. */
    private static Intent optionOfFirstAnswer(Activity home, int option) {
        firstRow(home).findViewById(R.id.img_profile_list_more).performClick();
        ShadowDialog.getLatestDialog().findViewById(option).performClick();
        // Pops the start the option made, or gets null when it started none, as delete does.
        return shadowOf(home).getNextStartedActivity();
    }

    private static View firstRow(Activity home) {
        RecyclerView list = home.findViewById(R.id.recycler_view_profile_one);
        // Child 0 is the first row on screen, not necessarily adapter position 0, and it is null
        // when the list is empty.
        return list.getChildAt(0);
    }

    private static String answerVideo() {
        try {
            return myAnswers().get(0).getFile_name();
        } catch (Exception e) {
            // Checked exceptions are wrapped so this can run inside an idleUntil lambda.
            throw new IllegalStateException(e);
        }
    }
}
