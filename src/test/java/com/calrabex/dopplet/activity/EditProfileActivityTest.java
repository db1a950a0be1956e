/*
 * Robolectric tests for the profile editor, run in native graphics mode so that real bitmaps are
 * encoded, decoded and cropped. open reaches the edit screen through Settings. pickFromGallery
 * taps a view, chooses the second entry of the chooser and returns a file Uri as the gallery
 * result. The edit screen then starts ImageCropActivity for a result. crop builds that screen from
 * the request, waits until the picture is laid out, presses crop and passes the crop result back.
 * Saving uses txt_right, and results are read back from the server through ApiClient.get_profile
 * with the auth_token kept in Pref.
 */
package com.calrabex.dopplet.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.calrabex.dopplet.API.ApiClient;
import com.calrabex.dopplet.R;
import com.calrabex.dopplet.TestApp;
import com.calrabex.dopplet.model.UserModel;
import com.calrabex.dopplet.utils.Pref;
import com.lyft.android.scissors2.CropView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Editing one's profile (EditProfileActivity): photo and cover picked from the gallery and cropped
 * (ImageCropActivity), names, bio and website saved on the server; the form's checks.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditProfileActivityTest {

    /**
     * Signs the user up and logs in (camera and storage already allowed), opens Settings, taps
     * "Edit profile" and waits until the profile is shown.
     */
    static EditProfileActivity open(String username) throws IOException {
        TestApp.signUp(username, "Edith Stone");
        shadowOf(TestApp.logIn(username)).clearNextStartedActivities();
        // Permissions are granted on the application shadow before any screen opens, so the edit
        // screen already finds them granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity settings = Robolectric.buildActivity(InfluencerAccountSettingActivity.class).setup().get();
        settings.findViewById(R.id.llEditProfile).performClick();
        EditProfileActivity edit = Robolectric.buildActivity(EditProfileActivity.class,
                shadowOf(settings).getNextStartedActivity()).setup().get();
        EditText uname = edit.findViewById(R.id.edt_edit_profile_uname);
        // An empty username field means the profile has not yet been loaded from the server, so
        // the helper waits until it has text.
        TestApp.idleUntil(() -> uname.length() > 0);
        return edit;
    }

    /** A PNG picture of the given size in a temp folder. */
    static File picture(String name, int width, int height) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        new Canvas(bitmap).drawColor(Color.BLUE);
        // A new temp directory is created on each call, so two pictures with the same name don't
        // overwrite each other.
        File file = new File(Files.createTempDirectory("pictures").toFile(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** Taps the view, chooses "Choose from gallery" and hands the file back as the gallery would. */
    static void pickFromGallery(Activity screen, int viewId, File file) {
        screen.findViewById(viewId).performClick();
        // The latest dialog is expected to be a support AlertDialog whose list holds the picture
        // choices.
        ListView choices = ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // performItemClick needs a row view, so one is built from the adapter for position 1, the
        // gallery entry.
        choices.performItemClick(choices.getAdapter().getView(1, null, choices), 1, 1);
        ShadowActivity.IntentForResult gallery = shadowOf(screen).getNextStartedActivityForResult();
        // Replying to the intent that was started for a result routes the Uri back under the
        // request code the screen used.
        shadowOf(screen).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
    }

    /** Crops on the crop screen that the edit screen started and hands the crop back to it. */
    static void crop(Activity edit, int cropViewId) {
        // The crop request is the next started-for-result intent after the gallery one, which
        // pickFromGallery has already consumed.
        ShadowActivity.IntentForResult request = shadowOf(edit).getNextStartedActivityForResult();
        ImageCropActivity crop = Robolectric.buildActivity(ImageCropActivity.class, request.intent).setup().get();
        CropView view = crop.findViewById(cropViewId);
        // Crop is pressed only once the view holds a decoded BitmapDrawable and has a non-zero
        // width from layout.
        TestApp.idleUntil(() -> view.getDrawable() instanceof BitmapDrawable && view.getWidth() > 0);
        crop.findViewById(R.id.btn_crop).performClick();
        // The crop screen's own result code and result intent are forwarded unchanged, just as the
        // system would deliver them.
        shadowOf(edit).receiveResult(request.intent, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
    }

    /** Waits for an alert with this message and returns it. */
    static Dialog awaitAlert(String message) {
        TestApp.idleUntil(() -> message.equals(messageOf(ShadowDialog.getLatestDialog())));
        // idleUntil can stop waiting without a match, so this assert reports the message actually
        // shown.
        assertEquals(message, messageOf(ShadowDialog.getLatestDialog()));
        return ShadowDialog.getLatestDialog();
    }

    static String messageOf(Dialog dialog) {
        // A missing dialog or one without tvMessage yields null instead of throwing, so the poll
        // in awaitAlert keeps waiting.
        TextView message = dialog == null ? null : dialog.findViewById(R.id.tvMessage);
        return message == null ? null : message.getText().toString();
    }

    /** The picture the server keeps at the app's scheme-less address. */
    static Bitmap served(String address) throws IOException {
        try (InputStream in = new URL("http:" + address).openStream()) {
            return BitmapFactory.decodeStream(in);
        }
    }

    @Test
    public void croppedPhotoCoverNamesBioAndWebsiteAreSaved() throws Exception {
        EditProfileActivity edit = open("edith");
        // The 400×300 photo is cropped with the oval crop view; the check on the server copy
        // expects it to come back square.
        pickFromGallery(edit, R.id.txt_edit_profile_change_pic, picture("photo.png", 400, 300));
        crop(edit, R.id.crop_view_oval);
        // The 300×300 cover is cropped with the square crop view, yet the check expects a 16:9
        // result. For example, a 1.78 ratio passes and a 1.70 ratio fails, since the allowed
        // window is about 1.728 to 1.828.
        pickFromGallery(edit, R.id.img_covor_edit, picture("cover.png", 300, 300));
        crop(edit, R.id.crop_view_sqaure);
        ((EditText) edit.findViewById(R.id.edt_edit_profile_full_name)).setText("Edith Marsh");
        ((EditText) edit.findViewById(R.id.edt_edit_profile_uname)).setText("edith_m");
        ((EditText) edit.findViewById(R.id.edt_edit_profile_bio)).setText("I make pottery.");
        ((EditText) edit.findViewById(R.id.edt_edit_profile_website)).setText("edith.example");

        // txt_right submits the form; success shows an alert that must be confirmed before the
        // screen finishes with RESULT_OK.
        edit.findViewById(R.id.txt_right).performClick();
        awaitAlert("Your profile has been updated.").findViewById(R.id.btnOk).performClick();
        assertTrue(edit.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());

        // The values are read from the server, not from the screen, so the test checks what was
        // actually saved.
        UserModel saved = ApiClient.getClient().get_profile(Pref.getValue(edit, "auth_token", ""), "").execute()
                .body().getData().getUser_details();
        assertEquals("Edith Marsh", saved.getFull_name());
        assertEquals("edith_m", saved.getUsername());
        assertEquals("I make pottery.", saved.getBioText());
        assertEquals("http://edith.example", saved.getWebsite());
        Bitmap photo = served((String) saved.getProfile_pic());
        assertEquals(photo.getWidth(), photo.getHeight());
        Bitmap cover = served(saved.getCover_pic());
        assertEquals(16f / 9f, cover.getWidth() / (float) cover.getHeight(), 0.05f);
    }

    @Test
    public void formChecksNamesUsernameAndWebsite() throws Exception {
        // "hazel" is registered first, so that name is already taken when the live check runs at
        // the end.
        TestApp.signUp("hazel", "Hazel Finch");
        EditProfileActivity edit = open("fiona");
        EditText fullName = edit.findViewById(R.id.edt_edit_profile_full_name);
        EditText uname = edit.findViewById(R.id.edt_edit_profile_uname);
        EditText website = edit.findViewById(R.id.edt_edit_profile_website);
        // Each row holds a full name, a username, a website and the alert message expected. Each
        // row breaks exactly one field: empty name, a name with digits and punctuation, empty
        // username, a username with a space, and a website with text before the URL.
        String[][] cases = {
                {"", "fiona", "", edit.getString(R.string.err_msg_fullname)},
                {"F1ona!", "fiona", "", edit.getString(R.string.err_msg_valid_fullname)},
                {"Fiona Reed", "", "", edit.getString(R.string.err_msg_username)},
                {"Fiona Reed", "fi ona", "", edit.getString(R.string.username_dialog_error)},
                {"Fiona Reed", "fiona", "see http://fiona.example", edit.getString(R.string.err_msg_website)}};
        // Each alert is dismissed with OK before the next row, and every row sets all three fields
        // again.
        for (String[] c : cases) {
            fullName.setText(c[0]);
            uname.setText(c[1]);
            website.setText(c[2]);
            edit.findViewById(R.id.txt_right).performClick();
            awaitAlert(c[3]).findViewById(R.id.btnOk).performClick();
        }

        // The live check: Enter in the username field asks the server, which knows the name.
        uname.setText("hazel");
        // Only a key-down Enter event is sent, and that alone is expected to start the server
        // check.
        uname.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        awaitAlert(edit.getString(R.string.edit_profile_username_error));
        // Index 2 of getCompoundDrawables is the right-hand drawable, which the rejected name is
        // expected to set.
        assertTrue(uname.getCompoundDrawables()[2] != null);
        // The name "Edith Stone" comes from open's sign-up, so the server still holding it shows
        // that none of the rejected submissions was saved.
        assertEquals("Edith Stone", ApiClient.getClient().get_profile(Pref.getValue(edit, "auth_token", ""), "")
                .execute().body().getData().getUser_details().getFull_name());
    }

    @Test
    public void unreadablePhotoMissingBioAndLeavingWithChanges() throws Exception {
        EditProfileActivity edit = open("gwen");
        // A text file is handed back as if it were a photo, which the screen is expected to reject
        // with err_photo_select.
        File notes = new File(Files.createTempDirectory("files").toFile(), "notes.txt");
        Files.write(notes.toPath(), "not a picture".getBytes());
        pickFromGallery(edit, R.id.txt_edit_profile_change_pic, notes);
        awaitAlert(edit.getString(R.string.err_photo_select)).findViewById(R.id.btnOk).performClick();

        // Tapping the bio play area while the bio is empty is expected to show the bio-not-added
        // alert.
        edit.findViewById(R.id.ll_editprofile_play).performClick();
        awaitAlert(edit.getString(R.string.edit_profile_bio_not_added)).findViewById(R.id.btnOk).performClick();

        ((EditText) edit.findViewById(R.id.edt_edit_profile_bio)).setText("Gardener.");
        // Going back after the bio was typed brings up the save-changes alert; Cancel closes the
        // screen without saving.
        edit.onBackPressed();
        awaitAlert(edit.getString(R.string.err_msg_edit_profile_save_changes)).findViewById(R.id.btnCancel).performClick();
        assertTrue(edit.isFinishing());
        // The bio on the server is still empty, which confirms that leaving through Cancel saved
        // nothing.
        assertEquals("", ApiClient.getClient().get_profile(Pref.getValue(edit, "auth_token", ""), "")
                .execute().body().getData().getUser_details().getBioText());
    }
}
