/*
 * Makes real MP4 files with an ffmpeg process on the host and registers their lengths with
 * Robolectric's media retriever shadow. chooseBio feeds such a file back to EditProfileActivity as
 * a gallery result. bioUpload drains every service the application started and keeps the last
 * UploadBioService intent, whose path extra is compared with the expected file; the test then runs
 * that service directly with buildIntentService. The first test follows the bio to the server and
 * into ViewBioActivity's player. The second checks the duration errors on the edit and upload
 * screens, read through message(), and the path that an accepted recording passes on.
 */
package com.calrabex.dopplet.activity;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.widget.ListView;
import android.widget.TextView;

import com.calrabex.dopplet.API.ApiClient;
import com.calrabex.dopplet.R;
import com.calrabex.dopplet.TestApp;
import com.calrabex.dopplet.model.VideoModel;
import com.calrabex.dopplet.service.UploadBioService;
import com.calrabex.dopplet.utils.Pref;
import com.google.android.exoplayer2.Player;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import okio.Okio;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The video bio: a video chosen on the edit-profile screen is converted with ffmpeg and uploaded
 * by UploadBioService, and the profile then plays it; the upload screen that a recording leads to
 * checks the video's length before it starts the upload.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoBioTest {

    /** A real video of that many seconds made with Debian's ffmpeg, its length told to the host. */
    static File video(int seconds) throws Exception {
        // A fresh temp directory per call keeps clips of the same length from overwriting each
        // other across calls.
        File file = new File(Files.createTempDirectory("videos").toFile(), "bio" + seconds + ".mp4");
        // lavfi's testsrc generates a synthetic 320x240 clip at 5 frames per second for the given
        // number of seconds; -y overwrites, and the output goes to a .log file beside the video.
        Process ffmpeg = new ProcessBuilder("ffmpeg", "-y", "-f", "lavfi", "-i",
                "testsrc=duration=" + seconds + ":size=320x240:rate=5", "-pix_fmt", "yuv420p", file.getPath())
                .redirectErrorStream(true).redirectOutput(new File(file.getPath() + ".log")).start();
        // A nonzero exit fails the test before any length is registered.
        assertEquals(0, ffmpeg.waitFor());
        length(file.getPath(), seconds);
        // The length is registered under both the plain path and the file URI, so a lookup by
        // either form finds it.
        length(Uri.fromFile(file).toString(), seconds);
        return file;
    }

    /** Tells the host's media retriever (it decodes nothing here) the length of a video. */
    static void length(String address, int seconds) {
        // The shadow takes the duration in milliseconds as a string: 6 seconds is stored as
        // "6000".
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(address),
                MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(seconds * 1000));
    }

    /** Taps "Add Video Bio", picks "Select from gallery" and hands the video back as the gallery would. */
    static void chooseBio(Activity edit, File video) {
        edit.findViewById(R.id.txt_edit_profile_video_bio).performClick();
        ListView choices = ShadowAlertDialog.getLatestAlertDialog().getListView();
        // Position 1 is the second entry of the choice dialog, with 1 also passed as its id.
        choices.performItemClick(choices.getAdapter().getView(1, null, choices), 1, 1);
        ShadowActivity.IntentForResult gallery = shadowOf(edit).getNextStartedActivityForResult();
        // Answers the pending gallery request with RESULT_OK and the video's file URI as data.
        shadowOf(edit).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(video)));
    }

    /** The last start of UploadBioService, or null. */
    static Intent bioUpload() {
        Intent found = null;
        // getNextStartedService consumes each intent, so after this loop the queue is empty and a
        // second call returns null until another service starts.
        for (Intent started; (started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            if (started.getComponent() != null && started.getComponent().getClassName().equals(UploadBioService.class.getName())) {
                found = started;
            }
        }
        return found;
    }

    /**
     * Text of the latest alert dialog's tvMessage, or null when that dialog has no such view.
     */
    static String message() {
        TextView message = ShadowAlertDialog.getLatestDialog().findViewById(R.id.tvMessage);
        return message == null ? null : message.getText().toString();
    }

    @Test
    public void chosenVideoIsConvertedUploadedAndPlayedOnTheProfile() throws Exception {
        EditProfileActivity edit = EditProfileActivityTest.open("vera");
        String token = Pref.getValue(edit, "auth_token", "");
        File video = video(6);
        chooseBio(edit, video);
        // The converted file's path is read from the private mFilePath field, and 6 seconds is
        // registered for it because the shadow cannot measure the new file.
        String converted = ReflectionHelpers.getField(edit, "mFilePath");
        length(converted, 6);
        // The edit screen finishes once the upload has been handed off.
        assertTrue(TestApp.idleUntil(edit::isFinishing));

        Application app = RuntimeEnvironment.getApplication();
        Intent upload = bioUpload();
        assertEquals(converted, upload.getStringExtra("path"));
        // A different size shows that the upload path points at a file ffmpeg produced, not at the
        // chosen original.
        assertNotEquals(video.length(), new File(converted).length());
        Robolectric.buildIntentService(UploadBioService.class, upload).create().handleIntent();
        // Waits for a RefreshBio broadcast without asserting it; the server fetch below is what
        // checks the upload.
        TestApp.idleUntil(() -> shadowOf(app).getBroadcastIntents().stream().anyMatch(i -> "RefreshBio".equals(i.getAction())));
        VideoModel bio = ApiClient.getClient().get_profile(token, "").execute().body().getData().getUser_bio();
        // The file URL comes without a scheme, so "http:" is prefixed; the served bytes must match
        // the converted file exactly.
        try (InputStream served = new URL("http:" + bio.getFile_url()).openStream()) {
            assertArrayEquals(Files.readAllBytes(new File(converted).toPath()), Okio.buffer(Okio.source(served)).readByteArray());
        }

        Intent own = new Intent(app, ProfileActivityNew.class);
        own.putExtra("userId", Pref.getValue(app, "user_id", ""));
        Activity profile = Robolectric.buildActivity(ProfileActivityNew.class, own).setup().get();
        TextView name = profile.findViewById(R.id.txt_profile_user_full_name);
        // Waits for the profile data to load before the play button is tapped.
        TestApp.idleUntil(() -> name.getText().toString().equals("Edith Stone"));
        profile.findViewById(R.id.ll_profile_play).performClick();
        Intent play = shadowOf(profile).getNextStartedActivity();
        assertEquals(ViewBioActivity.class.getName(), play.getComponent().getClassName());
        // The player is given the local converted path, not the server URL.
        assertEquals(converted, play.getStringExtra("video_path"));
        ViewBioActivity viewer = Robolectric.buildActivity(ViewBioActivity.class, play).setup().get();
        // Passes only once the ExoPlayer reports STATE_READY for that file.
        assertTrue(TestApp.idleUntil(() -> viewer.player.getPlaybackState() == Player.STATE_READY));
    }


    @Test
    public void lengthIsCheckedBeforeUploadAndARecordingGoesToTheUpload() throws Exception {
        EditProfileActivity edit = EditProfileActivityTest.open("wanda");
        // A 3-second video is refused with the duration error, and the edit screen stays open.
        chooseBio(edit, video(3));
        assertEquals(edit.getString(R.string.err_msg_video_duration), message());
        assertFalse(edit.isFinishing());

        // The upload screen, as the camera opens it after a bio recording.
        UploadActivity tooShort = Robolectric.buildActivity(UploadActivity.class,
                new Intent(edit, UploadActivity.class).putExtra("path", video(4).getPath())).setup().get();
        // On the upload screen a 4-second recording is refused the same way when Upload is tapped.
        tooShort.findViewById(R.id.txtUpload).performClick();
        assertEquals(edit.getString(R.string.err_msg_video_duration), message());
        assertFalse(tooShort.isFinishing());
        // Retake opens the camera again and closes the upload screen.
        tooShort.findViewById(R.id.txtRetake).performClick();
        assertEquals(CamaraActivity.class.getName(), shadowOf(tooShort).getNextStartedActivity().getComponent().getClassName());
        assertTrue(tooShort.isFinishing());

        // For 130 seconds the recording error shows during setup, without any tap.
        Robolectric.buildActivity(UploadActivity.class,
                new Intent(edit, UploadActivity.class).putExtra("path", video(130).getPath())).setup();
        assertEquals(edit.getString(R.string.err_msg_video_rocording_text), message());

        // An 8-second recording is accepted: the screen finishes and UploadBioService receives the
        // recording's own path unchanged.
        String recording = video(8).getPath();
        UploadActivity upload = Robolectric.buildActivity(UploadActivity.class,
                new Intent(edit, UploadActivity.class).putExtra("path", recording)).setup().get();
        upload.findViewById(R.id.txtUpload).performClick();
        assertTrue(upload.isFinishing());
        assertEquals(recording, bioUpload().getStringExtra("path"));
    }
}
