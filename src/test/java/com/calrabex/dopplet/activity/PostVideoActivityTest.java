/*
 * Drives answering a question end to end under Robolectric. video makes real clips with ffmpeg and
 * registers their duration and one frame per second with ShadowMediaMetadataRetriever. Each screen
 * a caller starts for a result (picker, thumbnail chooser, topic picker, keyword list) is built by
 * hand from the started intent, and reply hands its result back. The upload is not run by the app:
 * startedUpload captures the UploadService intent and the test runs it with handleIntent, then
 * polls the screen with shows and checks the server's copy through myAnswers and size. Most
 * helpers are static and reused by MyAnswersTest.
 */
package com.calrabex.dopplet.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.calrabex.dopplet.API.ApiClient;
import com.calrabex.dopplet.R;
import com.calrabex.dopplet.TestApp;
import com.calrabex.dopplet.model.PostModel;
import com.calrabex.dopplet.service.UploadService;
import com.calrabex.dopplet.utils.Pref;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import mabbas007.tagsedittext.TagsEditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Answering: a video recorded or chosen from the library, its details on PostVideoActivity, the
 * conversion with ffmpeg and the upload by UploadService, then the answer on the profile tab.
 */
@RunWith(RobolectricTestRunner.class)
public class PostVideoActivityTest {
    private Application app;

    @Before
    public void setUp() {
        // Set anew before each test; open, startedUpload and myAnswers read the application the
        // same way.
        app = RuntimeEnvironment.getApplication();
        // Granting camera and storage up front lets the record and library paths go on without a
        // runtime prompt.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    @Test
    public void answerChosenFromTheLibraryIsPostedAndShownOnTheProfile() throws Exception {
        signIn("poppy");
        File video = video(6);
        Activity home = Robolectric.buildActivity(HomeActivity.class,
                new Intent(app, HomeActivity.class).putExtra("selectedtab", 2)).setup().get();
        ((EditText) home.findViewById(R.id.edt_search)).setText("what car do you drive");
        home.findViewById(R.id.btn_library).performClick();
        // The library button shows a dialog first; its OK starts the picker for a result.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnOk).performClick();
        Intent library = started(home);
        // Answers the picker with the clip's file URI, and Home then starts PostVideoActivity.
        shadowOf(home).receiveResult(library, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(video)));

        PostVideoActivity post = Robolectric.buildActivity(PostVideoActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        assertEquals("What car do you drive?", ((EditText) post.findViewById(R.id.txt_question_answer)).getText().toString());
        // Picks the third frame on screen, since the index starts at 0.
        chooseThumbnail(post, 2);
        // Conversion is finished once the compressing view hides.
        assertTrue(TestApp.idleUntil(() -> !post.findViewById(R.id.ll_compressing).isShown()));
        chooseTopic(post, "Sports");
        ((EditText) post.findViewById(R.id.edt_other_ask_result)).setText("Which car do you own");
        ((EditText) post.findViewById(R.id.edt_link_result)).setText("www.example.com/cars");
        // The keyword settings offer the word service's suggestions once they are in.
        Intent[] keywordsIntent = new Intent[1];
        // Suggestions arrive asynchronously. Each poll taps the settings again, pops the keyword
        // screen it started and stops once that intent's "keywords" list is non-empty; the last
        // intent is the one used.
        assertTrue(TestApp.idleUntil(() -> {
            post.findViewById(R.id.img_settings_keywords).performClick();
            keywordsIntent[0] = started(post);
            return !keywordsIntent[0].getStringArrayListExtra("keywords").isEmpty();
        }));
        Keyword_List_Activity keywords = Robolectric.buildActivity(Keyword_List_Activity.class, keywordsIntent[0]).setup().get();
        ListView words = keywords.findViewById(R.id.list_keywords);
        assertTrue(words.getCount() > 1);
        // Taps the first listed word, then records the words from position 1 on; the posted
        // answer's keywords must equal that list.
        words.performItemClick(words.getChildAt(0), 0, 0);
        List<String> kept = new ArrayList<>();
        for (int i = 1; i < words.getCount(); i++) {
            kept.add((String) words.getItemAtPosition(i));
        }
        keywords.findViewById(R.id.btn_keywords_done).performClick();
        // Done sets the keyword screen's result, which is handed back to the post screen.
        reply(post, keywordsIntent[0], keywords);
        // Locks the answer, which is checked later as is_locked "true".
        post.findViewById(R.id.ll_post_lock).performClick();
        post.findViewById(R.id.btn_upload).performClick();

        // Captured before anything runs; the post screen itself moves straight on to Home on tab
        // 4.
        Intent upload = startedUpload();
        Intent next = shadowOf(post).getNextStartedActivity();
        assertEquals(4, next.getIntExtra("selectedtab", 0));
        Activity profile = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
        // The service runs only after the profile screen is built; the poll then waits for the
        // question and for no "% uploaded" text.
        Robolectric.buildIntentService(UploadService.class, upload).create().handleIntent();
        assertTrue(TestApp.idleUntil(() -> shows(profile, "What car do you drive?") && !shows(profile, "% uploaded")));

        PostModel answer = myAnswers().get(0);
        assertEquals("What car do you drive?", answer.getQuestion().getQuestion());
        assertEquals("true", answer.getIs_locked());
        assertEquals("Sports", answer.getQuestion().getCategories().get(0).getCategoryName());
        // The link is stored with an http scheme added in front of what was typed.
        assertEquals("http://www.example.com/cars", answer.getQuestion().getExternal_link());
        // The other-ask text is stored as typed, with no "?" added.
        assertEquals(Arrays.asList("Which car do you own"), new ArrayList<>(answer.getQuestion().getSuggested_questions()));
        assertEquals(kept, new ArrayList<>(answer.getQuestion().getKeywords()));
        assertFalse(answer.getThumbnail().isEmpty());
        // size reads the uploaded file: the 320x240 clip ends up as 1280x720.
        assertEquals("1280x720", size("http:" + answer.getFile_url()));
    }

    @Test
    public void recordedAnswerComesBackFromThePreviewToThePostScreen() throws Exception {
        signIn("rory");
        File video = video(5);
        Activity home = Robolectric.buildActivity(HomeActivity.class,
                new Intent(app, HomeActivity.class).putExtra("selectedtab", 2)).setup().get();
        ((EditText) home.findViewById(R.id.edt_search)).setText("where do you run");
        home.findViewById(R.id.btn_record).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnOk).performClick();
        Intent camera = started(home);
        assertEquals(CamaraActivity.class.getName(), camera.getComponent().getClassName());
        // The camera screen is only built and set up; the test does not use its recording.
        Robolectric.buildActivity(CamaraActivity.class, camera).setup();

        // The camera stand-in records nothing: the preview is shown the file a recording leaves.
        Intent previewIntent = new Intent(app, UploadActivity.class).putExtra("path", video.getPath()).putExtra("PostVideo", "true");
        Activity preview = Robolectric.buildActivity(UploadActivity.class, previewIntent).setup().get();
        // Tapping upload on the preview finishes it with RESULT_OK, and that result is handed to
        // Home as the camera's.
        preview.findViewById(R.id.txtUpload).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(preview).getResultCode());
        shadowOf(home).receiveResult(camera, Activity.RESULT_OK, shadowOf(preview).getResultIntent());

        Intent post = shadowOf(home).getNextStartedActivity();
        assertEquals(PostVideoActivity.class.getName(), post.getComponent().getClassName());
        // Home passes the path on unchanged and formats the typed question, turning "where do you
        // run" into "Where do you run?".
        assertEquals(video.getPath(), post.getStringExtra("video_path"));
        assertEquals("Where do you run?", post.getStringExtra("question"));
    }

    @Test
    public void detailsAreCheckedBeforeTheUpload() throws Exception {
        signIn("quinn");
        PostVideoActivity post = open("Why?", video(5));
        assertTrue(TestApp.idleUntil(() -> !post.findViewById(R.id.ll_compressing).isShown()));
        View upload = post.findViewById(R.id.btn_upload);
        EditText question = post.findViewById(R.id.txt_question_answer);
        EditText link = post.findViewById(R.id.edt_link_result);

        // Checks run in a fixed order with one message per click: a missing topic, then a
        // malformed link, then an empty question, then a special character such as ";". A bare
        // domain without a scheme passes the link check.
        upload.performClick();
        assertEquals(post.getString(R.string.bulk_video_category_wrong_selected), lastMessage());
        chooseTopic(post, "Music");
        link.setText("not a link");
        upload.performClick();
        assertEquals(post.getString(R.string.err_msg_external_link_post_video), lastMessage());
        link.setText("example.com");
        question.setText("");
        upload.performClick();
        assertEquals(post.getString(R.string.bulk_video_require_field_err), lastMessage());
        question.setText("Why; not");
        upload.performClick();
        assertEquals(post.getString(R.string.special_char_error), lastMessage());
        // None of the rejected clicks started UploadService.
        assertNull(startedUpload());
    }

    @Test
    public void emptyQuestionWithoutALinkIsNotUploaded() throws Exception {
        signIn("ugo");
        PostVideoActivity post = open("Why?", video(5));
        assertTrue(TestApp.idleUntil(() -> !post.findViewById(R.id.ll_compressing).isShown()));
        chooseTopic(post, "Music");
        ((EditText) post.findViewById(R.id.txt_question_answer)).setText("");
        // With the link left empty by open, an empty question is refused.
        post.findViewById(R.id.btn_upload).performClick();
        assertEquals(post.getString(R.string.bulk_video_require_field_err), lastMessage());
        assertNull(startedUpload());
    }

    @Test
    public void videoLongerThanTwoMinutesIsNotUploaded() throws Exception {
        signIn("reed");
        // A 125-second clip brings up the duration message as soon as the screen opens.
        PostVideoActivity post = open("How long is a marathon?", video(125));
        assertEquals(post.getString(R.string.err_msg_video_duration), lastMessage());
        chooseTopic(post, "Fitness");
        post.findViewById(R.id.btn_upload).performClick();
        // With a topic set and no link, upload first suggests a link; cancelling it reports
        // "Please select video" and starts no upload.
        Dialog linkSuggestion = ShadowDialog.getLatestDialog();
        assertEquals(post.getString(R.string.post_video_ex_link_suggestion), lastMessage());
        linkSuggestion.findViewById(R.id.btnCancel).performClick();
        assertEquals("Please select video", lastMessage());
        assertNull(startedUpload());
    }

    @Test
    public void thumbnailsAreOneFramePerSecond() throws Exception {
        signIn("sage");
        File video = video(6);
        PostVideoActivity post = open("What is this?", video);
        Intent chooser = started(post);
        Activity choose = Robolectric.buildActivity(ChoosethumbVideoActivity.class, chooser).setup().get();
        // A 6-second clip gives six frames in the chooser, matching the one-per-second frames that
        // video registered.
        assertEquals(6, ((RecyclerView) choose.findViewById(R.id.rv_choose_thumb1)).getAdapter().getItemCount());
    }

    @Test
    public void newTopicIsCreatedThenKeptAsTheUsersTopic() throws Exception {
        signIn("tess");
        PostVideoActivity post = open("Which boat?", video(5));
        TagsEditText postTopics = post.findViewById(R.id.edt_interest_tag);
        // Tapping the tags field opens the topic picker for a result.
        postTopics.performClick();
        Intent topicsIntent = started(post);
        Activity topics = Robolectric.buildActivity(PostVideoTopicInterestActivity.class, topicsIntent).setup().get();
        ((EditText) topics.findViewById(R.id.edt_interest_search)).setText("Sailing");
        // The add button creates the typed topic, and the picker then finishes.
        topics.findViewById(R.id.img_add_new_category).performClick();
        assertTrue(TestApp.idleUntil(topics::isFinishing));
        reply(post, topicsIntent, topics);
        // The new topic comes back lowercased: "Sailing" becomes "sailing".
        assertEquals(Arrays.asList("sailing"), postTopics.getTags());

        // Opened again, the picker finds the new topic among the server's and shows it chosen;
        // leaving it with "Yes" saves the choice as the user's topics.
        postTopics.performClick();
        topicsIntent = started(post);
        Activity again = Robolectric.buildActivity(PostVideoTopicInterestActivity.class, topicsIntent).setup().get();
        // Waits for the server's topic list before reading the chosen tags.
        assertTrue(TestApp.idleUntil(() -> ((RecyclerView) again.findViewById(R.id.recyleview_interest_next)).getAdapter() != null));
        assertEquals(Arrays.asList("sailing"), ((TagsEditText) again.findViewById(R.id.edt_interest_tag)).getTags());
        again.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnOk).performClick();
        assertTrue(TestApp.idleUntil(again::isFinishing));
        reply(post, topicsIntent, again);
        assertEquals(Arrays.asList("sailing"), postTopics.getTags());
        String token = Pref.getValue(app, "auth_token", "");
        // The new topic is now the first category on the user's profile.
        assertEquals("sailing", ApiClient.getClient().get_profile(token, "").execute().body().getData().getCategories().get(0).getCategory_name());
    }

    /** Signs a new user up and logs in. */
    static void signIn(String username) throws Exception {
        // The full name is the username followed by " Doe".
        TestApp.signUp(username, username + " Doe");
        // Pops the Home start the log in made, so tests see only starts of their own.
        shadowOf(TestApp.logIn(username)).getNextStartedActivity();
    }

    /** The post screen as the question inbox opens it for a chosen video. */
    static PostVideoActivity open(String question, File video) {
        // An empty link and empty lists of other questions, keywords and categories, as the inbox
        // passes for a fresh answer.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PostVideoActivity.class).putExtra("question", question)
                .putExtra("video_path", video.getPath()).putExtra("externalLink", "")
                .putStringArrayListExtra("otherAskQuestion", new ArrayList<>())
                .putStringArrayListExtra("alternateKeywords", new ArrayList<>())
                .putParcelableArrayListExtra("questionCategoryId", new ArrayList<>());
        return Robolectric.buildActivity(PostVideoActivity.class, intent).setup().get();
    }

    /** Picks frame {@code index} in the thumbnail chooser that the post screen opened. */
    static void chooseThumbnail(Activity post, int index) {
        Intent intent = started(post);
        Activity choose = Robolectric.buildActivity(ChoosethumbVideoActivity.class, intent).setup().get();
        RecyclerView frames = choose.findViewById(R.id.rv_choose_thumb1);
        // The index counts rows on screen, starting at 0.
        frames.getChildAt(index).performClick();
        choose.findViewById(R.id.done_choose_image).performClick();
        // Done sets the chooser's result, and reply delivers it to the post screen.
        reply(post, intent, choose);
    }

    /** Chooses a listed topic, found by its name, in the topic picker that the topics field opens. */
    static void chooseTopic(Activity post, String name) {
        post.findViewById(R.id.edt_interest_tag).performClick();
        Intent intent = started(post);
        Activity topics = Robolectric.buildActivity(PostVideoTopicInterestActivity.class, intent).setup().get();
        RecyclerView list = topics.findViewById(R.id.recyleview_interest_next);
        assertTrue(TestApp.idleUntil(() -> list.getAdapter() != null));
        ((EditText) topics.findViewById(R.id.edt_interest_search)).setText(name);
        shadowOf(Looper.getMainLooper()).idle();
        // The wanted topic must be the first row after filtering, or the assertion fails.
        assertEquals(name, ((TextView) list.getChildAt(0).findViewById(R.id.text_cat_name)).getText().toString());
        list.getChildAt(0).findViewById(R.id.ll_category_layout).performClick();
        // txt_right confirms the choice and sets the picker's result.
        topics.findViewById(R.id.txt_right).performClick();
        reply(post, intent, topics);
    }

    /** The screen that the screen last started for a result. */
    static Intent started(Activity screen) {
        // Pops the oldest start for a result not yet taken, so each call consumes one.
        return shadowOf(screen).getNextStartedActivityForResult().intent;
    }

    /** Hands a finished screen's result to the screen that started it. */
    static void reply(Activity caller, Intent started, Activity finished) {
        // The caller receives the finished screen's result code and data as the answer to that
        // exact request.
        shadowOf(caller).receiveResult(started, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
    }

    /** The message of the latest alert. */
    static String lastMessage() {
        // Reads the latest dialog whether or not it still shows, and returns null when it has no
        // message view.
        TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.tvMessage);
        return message == null ? null : message.getText().toString();
    }

    /** Whether a shown text of the screen holds the text. */
    static boolean shows(Activity screen, String text) {
        // Runs pending main-looper work first, so posted UI updates are visible.
        shadowOf(Looper.getMainLooper()).idle();
        return shows(screen.getWindow().getDecorView(), text);
    }

    private static boolean shows(View view, String text) {
        // A hidden view prunes its whole subtree; matching is by substring, so "% uploaded"
        // matches any progress text.
        if (!view.isShown()) {
            return false;
        }
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The latest start of UploadService, or null. */
    static Intent startedUpload() {
        Intent found = null;
        Application app = RuntimeEnvironment.getApplication();
        // Drains every pending service start and returns the first UploadService intent, dropping
        // later ones; the next call sees only starts made after this one.
        for (Intent i = shadowOf(app).getNextStartedService(); i != null; i = shadowOf(app).getNextStartedService()) {
            if (found == null && i.getComponent() != null && i.getComponent().getClassName().equals(UploadService.class.getName())) {
                found = i;
            }
        }
        return found;
    }

    /** The signed-in user's answers, as the server now holds them. */
    static List<PostModel> myAnswers() throws Exception {
        String token = Pref.getValue(RuntimeEnvironment.getApplication(), "auth_token", "");
        // Asks for the answered questions with the saved token, an empty map and an empty string.
        return ApiClient.getClient().answered_questions(token, new HashMap<>(), "").execute().body().getData().getAnswered_questions();
    }

    /** A real video of the given length made with ffmpeg, known to the media retriever. */
    static File video(int seconds) throws Exception {
        File dir = Files.createTempDirectory("video").toFile();
        File file = new File(dir, "answer.mp4");
        // Renders a test-pattern clip of the given length at 320x240 and 5 frames per second.
        run("ffmpeg", "-loglevel", "error", "-f", "lavfi", "-i", "testsrc=duration=" + seconds + ":size=320x240:rate=5",
                "-pix_fmt", "yuv420p", file.getPath());
        // Extracts one frame per second, at most 10, as f1.png, f2.png and so on.
        run("ffmpeg", "-loglevel", "error", "-i", file.getPath(), "-vf", "fps=1", "-frames:v", "10", new File(dir, "f%d.png").getPath());
        // The duration in seconds, as a decimal.
        String duration = run("ffprobe", "-v", "error", "-show_entries", "format=duration", "-of", "csv=p=0", file.getPath());
        // Each clip is registered under both its path and its file URI, because screens receive
        // either form.
        for (String source : new String[]{file.getPath(), Uri.fromFile(file).toString()}) {
            ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_DURATION,
                    String.valueOf(Math.round(Double.parseDouble(duration) * 1000)));
            // Frame f(s+1).png is stored at s seconds in microseconds, so f1 sits at 0 and f3 at
            // 2,000,000; the loop stops at the first missing file.
            for (int s = 0; new File(dir, "f" + (s + 1) + ".png").exists(); s++) {
                try (InputStream frame = new FileInputStream(new File(dir, "f" + (s + 1) + ".png"))) {
                    ShadowMediaMetadataRetriever.addFrame(source, s * 1000000L, BitmapFactory.decodeStream(frame));
                }
            }
        }
        return file;
    }

    /** The width x height of the video at the address. */
    static String size(String address) throws Exception {
        File copy = File.createTempFile("answer", ".mp4");
        // Downloads the whole file to a temporary copy for ffprobe to read.
        try (InputStream in = new URL(address).openStream()) {
            Files.copy(in, copy.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        // Prints the first video stream as width x height, e.g. "1280x720".
        return run("ffprobe", "-v", "error", "-select_streams", "v:0", "-show_entries", "stream=width,height",
                "-of", "csv=s=x:p=0", copy.getPath());
    }

    private static String run(String... command) throws Exception {
        // stderr is merged into the output, so a failed run's message carries the tool's error
        // text.
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        // All output is read before waitFor, so the process cannot stall on a full pipe.
        String out = new String(process.getInputStream().readAllBytes()).trim();
        // The exit code must be 0, and the output serves as the failure message.
        assertEquals(out, 0, process.waitFor());
        return out;
    }
}
