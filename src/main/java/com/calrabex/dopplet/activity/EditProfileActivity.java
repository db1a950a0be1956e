/*
 * Lets the user view and edit their profile: username, full name, bio text, website, interest
 * categories, profile and cover images, and a video bio. On start it loads the profile from the
 * server and fills the form. Saving goes from the toolbar button through editProfileForm, which
 * validates locally, then callAddcategoryAPI, whose success starts callEditProfileAPI. A video bio
 * goes from showSelectOptionDialog through onActivityResult, a 5 to 120 second duration check,
 * FF4io and TranscdingBackground, which starts UploadBioService and closes the screen. Upload
 * progress is shared through the "bio_upload" preference, which onCreate, playVideo and
 * MyBroadcastReceiver all read, while isDataChanged, the image paths and website carry state
 * between the validation and save steps.
 */
package com.calrabex.dopplet.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.PowerManager;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.webkit.URLUtil;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.calrabex.dopplet.API.ApiClient;
import com.calrabex.dopplet.R;
import com.calrabex.dopplet.adapter.InterestInProfileAdapter;
import com.calrabex.dopplet.model.InterestModel;
import com.calrabex.dopplet.model.UserModel;
import com.calrabex.dopplet.model.VideoModel;
import com.calrabex.dopplet.permission.MultiplePermissionCallback;
import com.calrabex.dopplet.permission.Permission;
import com.calrabex.dopplet.responseModel.CommonResponse;
import com.calrabex.dopplet.responseModel.GetUserDetailResponse;
import com.calrabex.dopplet.service.UploadBioService;
import com.calrabex.dopplet.utils.AlertUtils;
import com.calrabex.dopplet.utils.FileUtils;
import com.calrabex.dopplet.utils.ImageSelectUtils;
import com.calrabex.dopplet.utils.InternetUtils;
import com.calrabex.dopplet.utils.LogM;
import com.calrabex.dopplet.utils.Pref;
import com.calrabex.dopplet.utils.PrefKey;
import com.calrabex.dopplet.utils.Support;
import com.calrabex.dopplet.utils.ValidationManager;
import com.netcompss.ffmpeg4android.CommandValidationException;
import com.netcompss.ffmpeg4android.GeneralUtils;
import com.netcompss.loader.LoadJNI;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Activity to update profile details
 * Update data to server
 */
public class EditProfileActivity extends BaseActivity implements View.OnClickListener {
    private ImageView imgEditProfileImage, imgEditProfileVideoBio, imgAddCategory, img_covor, img_covor_edit;
    private TextView tvEditProfileVideoBio, tvEditProfileChangePic, tvEditProfileBio, tvEditProfileWebsite;
    TextView whatsThisText;
    private EditText etEditProfileUname, etEditProfileFullName;
    private LinearLayout llEditProfilePlay, ll_add_category;

    private RecyclerView recycleInterest;
    InterestInProfileAdapter interestAdapter;
    /**
     * Request codes that onActivityResult switches on, so they must stay distinct from each other
     * and from any codes imageSelectUtils uses, because every OK result is also forwarded there.
     */
    final int interestRequestCode = 1000, videoRequestCode = 2000, cameraRequestCode = 1, profileImageRequestCode = 1008,
            coverImageRequestCode = 1010;
    /**
     * Current interest categories. The whole list is replaced by each profile response and each
     * interest-editor result, and refreshInterestList renders it; the save path reads the
     * adapter's interestListDisplay rather than this list.
     */
    public ArrayList<InterestModel> interestList = new ArrayList<>();
    /**
     * Dirty flag set by every text watcher, image pick and interest result. It decides whether
     * back or Cancel asks to save and whether Done/Next saves or just closes; callGetProfileAPI
     * resets it after filling the fields, because its setText calls fire the watchers.
     */
    public Boolean isDataChanged = false;
    /**
     * Static, so one bio model is shared by every instance of this screen; profile responses
     * replace it and MyBroadcastReceiver writes the uploaded file URL into it.
     */
    public static VideoModel videoModel = new VideoModel();
    UserModel user = new UserModel();
    /**
     * An empty string means no new image was chosen; callEditProfileAPI then sends an empty form
     * field instead of a file part for that image.
     */
    String profileImagePath = "", coverImagePath = "";
    /**
     * usernameChecking becomes true on any edit to the username, so the focus and Enter handlers
     * query the server only when the text changed since the last check. usernameValid holds the
     * latest local or server verdict.
     */
    Boolean usernameChecking = false, usernameValid = true;
    /**
     * Filled by validateWebsite with the trimmed and possibly scheme-prefixed value;
     * callEditProfileAPI sends this field, not the raw text, so validation must run first.
     */
    String website = "";
    TextView btnSave, btnCancel;
    private ProfileReceiver receiver;
    private MyBroadcastReceiver bioReceiver;
    ProgressBar progressBar;
    LinearLayout progressLayout;
    TextView retryText;

    /* FFmpeg Video Compressing */
    private boolean commandValidationFailedFlag;
    /**
     * True from onPreExecute until onPostExecute of the compression task.
     */
    private boolean isCompressionRunning;

    /**
     * Filesystem path resolved from the picked or recorded video Uri; FF4io checks it and the
     * FFmpeg run reads it as input.
     */
    public String selectedVideoPath;
    public String demoVideoPath;
    /**
     * Output file of the compression, named with a millisecond timestamp in onPreExecute and
     * handed to UploadBioService in onPostExecute.
     */
    private String mFilePath;

    /**
     * Set in FF4io: the shared video folder on external storage, the app's private files folder
     * where the FFmpeg license and log live, and the log file path used to read the transcoding
     * result.
     */
    String videoDirectoryPath = null;
    String appFilesPath = null;
    String ffmpegLogPath = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView must run before the listener wiring below, because every listener is attached
        // to a view that initView looks up.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_profile_1);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setHeaderTitle(getString(R.string.edit_profile_header));
        initView();
        ImageView btnBack = toolbar.findViewById(R.id.img_back);
        btnSave = toolbar.findViewById(R.id.txt_right);
        btnSave.setVisibility(View.VISIBLE);
        btnSave.setOnClickListener(this);
        btnCancel = toolbar.findViewById(R.id.txt_left);
        btnCancel.setText(R.string.cancel);
        btnCancel.setOnClickListener(this);
        tvEditProfileVideoBio.setOnClickListener(this);
        imgEditProfileImage.setOnClickListener(this);
        imgEditProfileVideoBio.setOnClickListener(this);
        llEditProfilePlay.setOnClickListener(this);
        tvEditProfileChangePic.setOnClickListener(this);
        ll_add_category.setOnClickListener(this);
        btnBack.setOnClickListener(this);
        img_covor_edit.setOnClickListener(this);
        // "CallFirstTime" marks first-time profile setup: the save button reads Next, Cancel is
        // shown and the back arrow is hidden, so leaving goes through Cancel, which logs out.
        if (getIntent().hasExtra("CallFirstTime")) {
            btnSave.setText(R.string.next);
            btnCancel.setVisibility(View.VISIBLE);
            btnBack.setVisibility(View.GONE);
        } else {
            btnSave.setText(R.string.done);
            btnCancel.setVisibility(View.GONE);
            btnBack.setVisibility(View.VISIBLE);
        }
        // When the username field loses focus after an edit, the name is checked locally and then
        // on the server, unless it equals the loaded username, in which case the right/wrong
        // indicator is cleared. validateUsername shows its own alert on failure and InternetUtils
        // alerts when offline.
        etEditProfileUname.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    if (usernameChecking) {
                        // Reset before checking so an earlier false verdict does not outlive an
                        // edit; validateUsername or the server response sets the final value.
                        usernameValid = true;
                        String username = etEditProfileUname.getText().toString();
                        if (!username.equals(user.getUsername())) {
                            if (validateUsername() && InternetUtils.checkAndShowAlert(hostActivity)) {
                                callvalidateUsername(username);
                            }
                        } else {
                            etEditProfileUname.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                        }
                    }
                    // Cleared whether or not a check ran, so focus changes without a new edit do
                    // not query the server again.
                    usernameChecking = false;
                }
            }
        });
        // Any edit marks a check as pending and removes the right/wrong icon, since that icon
        // described the previous text.
        etEditProfileUname.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                usernameChecking = true;
                etEditProfileUname.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                isDataChanged = true;
            }
        });
        // Enter runs the same check as losing focus; returning true consumes the key so the field
        // gets no newline. Only ACTION_DOWN is handled, so each press checks once.
        etEditProfileUname.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_ENTER)) {
                    if (usernameChecking) {
                        usernameValid = true;
                        String username = etEditProfileUname.getText().toString();
                        if (!username.equals(user.getUsername())) {
                            if (validateUsername() && InternetUtils.checkAndShowAlert(hostActivity)) {
                                callvalidateUsername(username);
                            }
                        } else {
                            etEditProfileUname.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                        }
                    }
                    usernameChecking = false;
                    return true;
                }
                return false;
            }
        });
        // Edits to full name, bio and website only mark the form dirty; they are validated at save
        // time.
        etEditProfileFullName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                isDataChanged = true;
            }
        });
        tvEditProfileBio.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                isDataChanged = true;
            }
        });
        tvEditProfileWebsite.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                isDataChanged = true;
            }
        });
        // Loads the profile with showDetails true, so the response fills every field, the images,
        // the interest list and the bio labels.
        if (InternetUtils.checkAndShowAlert(hostActivity)) {
            callGetProfileAPI(true);
        }
        // "bio_upload" holds the bio upload state: "0" while an upload runs (spinner shown), "1"
        // when none is pending (panel hidden, also the default when unset), anything else shows
        // the retry text.
        if (Pref.getValue(hostActivity, "bio_upload", "1").equals("0")) {
            progressLayout.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.VISIBLE);
            retryText.setVisibility(View.GONE);
        } else if (Pref.getValue(hostActivity, "bio_upload", "1").equals("1")) {
            progressLayout.setVisibility(View.GONE);
        } else {
            progressLayout.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
            retryText.setVisibility(View.VISIBLE);
        }

        // Retry restarts the upload of the file saved under "bio_path" and closes the screen; the
        // "0" state is written first so the next screen that reads it shows progress.
        retryText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (InternetUtils.checkAndShowAlert(hostActivity)) {
                    Pref.setValue(hostActivity, "bio_upload", "0");
                    progressLayout.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.VISIBLE);
                    retryText.setVisibility(View.GONE);

                    Intent intentMyService = new Intent(hostActivity, UploadBioService.class);
                    intentMyService.putExtra("path", Pref.getValue(hostActivity, "bio_path", ""));
                    intentMyService.putExtra("notiId", Support.getNotificationID());
                    // From Android 8 (API 26) a background app has to start this service with
                    // startForegroundService; older versions use startService.
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                        hostActivity.startForegroundService(intentMyService);
                    } else {
                        hostActivity.startService(intentMyService);
                    }
                    finish();
                }
            }
        });
    }

    /**
     * Both receivers are created and registered on each resume and unregistered in onPause, so
     * broadcasts only reach this screen while it is in the foreground.
     */
    @Override
    protected void onResume() {
        super.onResume();
        receiver = new ProfileReceiver();
        // "RefreshBio" makes ProfileReceiver reload profile data without refilling the form.
        hostActivity.registerReceiver(receiver, new IntentFilter("RefreshBio"));

        try {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("bioUploadMessageReceived");
            bioReceiver = new MyBroadcastReceiver();
            this.registerReceiver(bioReceiver, intentFilter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Looks up the views used by this screen; the "what's this" link gets its click listener here
     * rather than in onCreate.
     */
    private void initView() {
        tvEditProfileVideoBio = findViewById(R.id.txt_edit_profile_video_bio);
        tvEditProfileChangePic = findViewById(R.id.txt_edit_profile_change_pic);
        etEditProfileUname = findViewById(R.id.edt_edit_profile_uname);
        etEditProfileFullName = findViewById(R.id.edt_edit_profile_full_name);
        imgEditProfileImage = findViewById(R.id.img_edit_profile_image);
        imgEditProfileVideoBio = findViewById(R.id.img_profile_video_bio);
        img_covor_edit = findViewById(R.id.img_covor_edit);
        img_covor = findViewById(R.id.img_covor);
        llEditProfilePlay = findViewById(R.id.ll_editprofile_play);
        recycleInterest = findViewById(R.id.recycle_interest);
        imgAddCategory = findViewById(R.id.img_add_category);
        ll_add_category = findViewById(R.id.ll_add_category);
        tvEditProfileBio = findViewById(R.id.edt_edit_profile_bio);
        tvEditProfileWebsite = findViewById(R.id.edt_edit_profile_website);
        whatsThisText = findViewById(R.id.txt_edit_profile_whats_this);
        whatsThisText.setOnClickListener(this);
        progressBar = findViewById(R.id.progress_api);
        progressLayout = findViewById(R.id.llProgress);
        retryText = findViewById(R.id.txt_retry);
    }

    /**
     * Routes every registered click through one switch on the view id.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Leaving with unsaved edits asks whether to save first.
            case R.id.img_back:
                if (isDataChanged) {
                    showAlertDialog();
                } else {
                    finish();
                }
                break;
            // Cancel, shown only in first-time setup, clears all preferences. When opened from the
            // splash it also opens login; with neither extra, the tap does nothing.
            case R.id.txt_left:
                if (getIntent().hasExtra("CallFromSplash")) {
                    Pref.setClear(hostActivity);
                    startActivity(new Intent(hostActivity, LoginActivity.class));
                    finish();
                } else if (getIntent().hasExtra("CallFirstTime")) {
                    Pref.setClear(hostActivity);
                    finish();
                }
                break;
            case R.id.img_edit_profile_image:
                selectProfileImage();
                break;
            case R.id.txt_edit_profile_change_pic:
                selectProfileImage();
                break;
            // The video-bio icon only shows help text; picking a video starts from the video-bio
            // label.
            case R.id.img_profile_video_bio:
                AlertUtils.showSimpleAlertHelp(hostActivity, getString(R.string.edit_profile_bio_help));
                break;
            case R.id.img_covor_edit:
                selectCoverImage();
                break;
            case R.id.txt_edit_profile_whats_this:
                whatNewDialog();
                break;
            case R.id.txt_edit_profile_video_bio:
                showSelectOptionDialog();
                break;

            // Plays only when either the server file name or the local file name is non-empty;
            // otherwise it tells the user no bio was added.
            case R.id.ll_editprofile_play:
                if (videoModel.getFile_name() != null && !videoModel.getFile_name().equals("")) {
                    playVideo();
                } else if (videoModel.getLocal_file_name() != null && !videoModel.getLocal_file_name().equals("")) {
                    playVideo();
                } else {
                    AlertUtils.showSimpleAlert(hostActivity, false, "", getString(R.string.edit_profile_bio_not_added));
                }
                break;
            // Opens the interest editor with the current list in edit mode; the returned list
            // arrives in onActivityResult under interestRequestCode.
            case R.id.ll_add_category:
                Intent intent = new Intent(hostActivity, InterestNewActivity.class);
                intent.putExtra("interest_list", interestList);
                intent.putExtra("interest_editable", "true");
                startActivityForResult(intent, interestRequestCode);
                break;
            // In first-time setup an unchanged form still counts as finished: login and
            // profile-updated flags are stored, home opens and finishAffinity clears the back
            // stack. Outside setup an unchanged form just closes.
            case R.id.txt_right:
                if (getIntent().hasExtra("CallFirstTime")) {
                    if (isDataChanged) {
                        editProfileForm();
                    } else {
                        Pref.setValueboolean(hostActivity, PrefKey.ISLOGIN, true);
                        Pref.setValue(hostActivity, "isProfileUpdated", "1");
                        startActivity(new Intent(hostActivity, HomeDiscoveryActivity.class));
                        finishAffinity();
                    }
                } else {
                    if (isDataChanged) {
                        editProfileForm();
                    } else {
                        finish();
                    }
                }
                break;

        }

    }

    /**
     * Chooses the video source: while an upload is running ("0") the local file saved under
     * "bio_path"; else the server URL when present, with "https:" prepended as is done for the
     * image URLs; else the local path. The default "-1" means a missing preference does not count
     * as uploading.
     */
    void playVideo() {
        if (videoModel != null) {
            if (Pref.getValue(hostActivity, "bio_upload", "-1").equals("0")) {
            Intent intent_video = new Intent(hostActivity, ViewBioActivity.class);
            intent_video.putExtra("ViewVideo", "true");
            intent_video.putExtra("video_path", Pref.getValue(hostActivity, "bio_path", ""));
            startActivity(intent_video);
        } else if (videoModel.getFile_url() != null && !videoModel.getFile_url().equals("")) {
                Intent intent = new Intent(hostActivity, ViewBioActivity.class);
                intent.putExtra("video_url", "https:" + videoModel.getFile_url());
                intent.putExtra("ViewVideo", "true");
                startActivity(intent);
            } else {
                Intent intent = new Intent(hostActivity, ViewBioActivity.class);
                intent.putExtra("video_path", Pref.getValue(hostActivity, "bio_path", ""));
                intent.putExtra("ViewVideo", "true");
                startActivity(intent);
            }
        }
    }

    /**
     * Checks full name, username (local rules only), then website, stopping at the first failure,
     * which shows its own alert. validateWebsite also fills the website field that the save
     * request sends.
     */
    private void editProfileForm() {
        //Validate input form value
        if (!validateFullname()) {
            return;
        }
        if (!validateUsername()) {
            return;
        }
        if (!validateWebsite()) {
            return;
        }
        // The adapter exists only after refreshInterestList ran, that is after a profile load or
        // an interest result; callAddcategoryAPI reads its list, so without it the save is refused
        // with a generic error.
        if (interestAdapter == null) {
            AlertUtils.showSimpleAlert(hostActivity, false, "", getString(R.string.response_error));
            return;
        }
        // Categories are saved first; callEditProfileAPI runs only if that call succeeds.
        if (InternetUtils.checkAndShowAlert(hostActivity)) {
            callAddcategoryAPI();
        }
    }


    /**
     * In splash or first-time flows, back logs out just like Cancel; otherwise unsaved edits
     * trigger the save prompt.
     */
    @Override
    public void onBackPressed() {
        if (getIntent().hasExtra("CallFromSplash")) {
            Pref.setClear(hostActivity);
            startActivity(new Intent(hostActivity, LoginActivity.class));
            finish();
        } else if (getIntent().hasExtra("CallFirstTime")) {
            Pref.setClear(hostActivity);
            finish();
        } else {
            if (isDataChanged) {
                showAlertDialog();
            } else {
                finish();
            }
        }
    }

    //Alert dialog
    public void showAlertDialog() {
        // Yes saves through the normal validation and request chain (if online) and No discards
        // the edits and closes. Any exception while building the dialog is only logged and no
        // prompt appears.
        final Dialog dialog = new Dialog(hostActivity);
        try {
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_alert);

            TextView title = dialog.findViewById(R.id.tvTitle);
            TextView msg = dialog.findViewById(R.id.tvMessage);
            Button btnOk = dialog.findViewById(R.id.btnOk);
            Button btnCancel = dialog.findViewById(R.id.btnCancel);

            title.setText(getString(R.string.app_name));
            msg.setText(R.string.err_msg_edit_profile_save_changes);

            dialog.findViewById(R.id.ll_cancel).setVisibility(View.VISIBLE);
            btnOk.setText(getResources().getString(R.string.yes));
            btnCancel.setText(getResources().getString(R.string.no));

            btnOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    if (InternetUtils.checkAndShowAlert(hostActivity))
                        editProfileForm();
                }
            });

            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    finish();
                }
            });
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //Validation included with all EditText and Textview
    private boolean validateFullname() {
        // Two checks in order, non-empty and then format; the first to fail shows its message and
        // returns false.
        if (!ValidationManager.isEditTextValid(etEditProfileFullName)) {
            AlertUtils.showSimpleAlert(hostActivity, false, "", getString(R.string.err_msg_fullname));
            return false;
        }
        if (!ValidationManager.isValidFullName(etEditProfileFullName)) {
            AlertUtils.showSimpleAlert(hostActivity, false, "", getString(R.string.err_msg_valid_fullname));
            return false;
        }
        return true;
    }

    private boolean validateUsername() {
        // Each failure stores false in usernameValid and shows the wrong icon; success stores true
        // but leaves the icon to the server check.
        if (!ValidationManager.isEditTextValid(etEditProfileUname)) {
            AlertUtils.showSimpleAlert(hostActivity, false, "", getString(R.string.err_msg_username));
            usernameValid = false;
            etEditProfileUname.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_edittext_wrong, 0);
            return usernameValid;
        }
        if (!ValidationManager.isValidUserName(etEditProfileUname)) {
            AlertUtils.showSimpleAlert(hostActivity, false, "", getString(R.string.username_dialog_error));
            usernameValid = false;
            etEditProfileUname.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_edittext_wrong, 0);
            return usernameValid;
        }
        usernameValid = true;
        return usernameValid;
    }

    private boolean validateWebsite() {
        website = tvEditProfileWebsite.getText().toString().trim();
        if (!website.isEmpty()) {
            if (!website.contains("http://") && !website.contains("https://")) {
                website = "http://" + website;
            }
            if (!URLUtil.isValidUrl(website)) {
                AlertUtils.showSimpleAlert(hostActivity, false, "", getString(R.string.err_msg_website));
                return false;
            }
        }
        return true;
    }

    void selectProfileImage() {
        // PERMISSION_GRANTED is 0 and PERMISSION_DENIED is -1, so the sum is 0 only when both
        // storage and camera are granted; otherwise both are requested first.
        if (ContextCompat.checkSelfPermission(hostActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE) + ContextCompat.checkSelfPermission(hostActivity, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            Permission[] permissions = {Permission.CAMERA, Permission.WRITE_EXTERNAL_STORAGE};
            permissionActivity.requestPermissions(permissions, new MultiplePermissionCallback() {
                @Override
                public void onPermissionGranted(boolean isAllPermissionsGranted, List<Permission> list) {
                    // The picker opens only if every requested permission is granted; a denial
                    // does nothing.
                    if (isAllPermissionsGranted) {
                        imageSelectUtils.selectImage(new ImageSelectUtils.OnImageSelectListener() {
                            @Override
                            public void onSelect(Bitmap selectedBitmap, byte[] byteArray, String path, Uri mImageUri) {
                                findViewById(R.id.progressbar_imageload).setVisibility(View.GONE);
                                // The picked path is stored at once, then replaced by the cropped
                                // file's path when the crop result arrives.
                                profileImagePath = path;
                                isDataChanged = true;
                                Intent in = new Intent(EditProfileActivity.this, ImageCropActivity.class);
                                in.putExtra("fileuri", path);
                                // Profile images are cropped as an oval; the crop result comes
                                // back under profileImageRequestCode.
                                in.putExtra("shape", ImageCropActivity.CropType.OVAL);
                                startActivityForResult(in, profileImageRequestCode);
                                tvEditProfileChangePic.setText(R.string.edit_profile_add_picture);
                            }

                            @Override
                            public void onError() {
                                AlertUtils.showSimpleAlert(hostActivity, false, "", getResources().getString(R.string.err_photo_select));
                            }
                        });
                    }
                }

                // A denial needs no action; the user can tap again to be asked again.
                @Override
                public void onPermissionDenied(List<Permission> list, List<Permission> list1) {
                }
            });
        } else {
            // Permissions are already held, so the picker opens directly.
            imageSelectUtils.selectImage(new ImageSelectUtils.OnImageSelectListener() {
                @Override
                public void onSelect(Bitmap selectedBitmap, byte[] byteArray, String path, Uri mImageUri) {
                    findViewById(R.id.progressbar_imageload).setVisibility(View.GONE);
                    profileImagePath = path;
                    isDataChanged = true;
                    tvEditProfileChangePic.setText(R.string.edit_profile_change_photo);
                    LogM.e("ImageFilepath","=>"+path);
                    Intent in = new Intent(EditProfileActivity.this, ImageCropActivity.class);
                    in.putExtra("fileuri", path);
                    in.putExtra("shape", ImageCropActivity.CropType.OVAL);
                    startActivityForResult(in, profileImageRequestCode);

                }

                @Override
                public void onError() {
                    AlertUtils.showSimpleAlert(hostActivity, false, "", getResources().getString(R.string.err_photo_select));
                }
            });
        }
    }

    void selectCoverImage() {
        // Same permission test as selectProfileImage: the sum of both checks is 0 only if both are
        // granted.
        if (ContextCompat.checkSelfPermission(hostActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE) + ContextCompat.checkSelfPermission(hostActivity, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            Permission[] permissions = {Permission.CAMERA, Permission.WRITE_EXTERNAL_STORAGE};
            permissionActivity.requestPermissions(permissions, new MultiplePermissionCallback() {
                @Override
                public void onPermissionGranted(boolean isAllPermissionsGranted, List<Permission> list) {
                    if (isAllPermissionsGranted) {
                        imageSelectUtils.selectImage(new ImageSelectUtils.OnImageSelectListener() {
                            @Override
                            public void onSelect(Bitmap selectedBitmap, byte[] byteArray, String path, Uri mImageUri) {
                                Intent in = new Intent(EditProfileActivity.this, ImageCropActivity.class);
                                in.putExtra("fileuri", path);
                                // Cover images are cropped as a square and return under
                                // coverImageRequestCode, where the path is replaced by the cropped
                                // file.
                                in.putExtra("shape", ImageCropActivity.CropType.SQAURE);
                                startActivityForResult(in, coverImageRequestCode);
                                coverImagePath = path;
                                isDataChanged = true;
                                img_covor.setVisibility(View.VISIBLE);
                            }
                            @Override
                            public void onError() {
                                AlertUtils.showToast(hostActivity,"error");
                            }
                        });
                    }
                }

                @Override
                public void onPermissionDenied(List<Permission> list, List<Permission> list1) {
                }
            });
        } else {
            imageSelectUtils.selectImage(new ImageSelectUtils.OnImageSelectListener() {
                @Override
                public void onSelect(Bitmap selectedBitmap, byte[] byteArray, String path, Uri mImageUri) {
                    coverImagePath = path;
                    isDataChanged = true;
                    img_covor.setVisibility(View.GONE);
                    Intent in = new Intent(EditProfileActivity.this, ImageCropActivity.class);
                    in.putExtra("fileuri", path);
                    in.putExtra("shape", ImageCropActivity.CropType.SQAURE);
                    startActivityForResult(in, coverImageRequestCode);
                }
                @Override
                public void onError() {
                    AlertUtils.showToast(hostActivity,"error");
                }
            });
        }
    }

    //Get User profile API callback
    public void callGetProfileAPI(final Boolean showDetails) {
        String authToken = Pref.getValue(hostActivity, "auth_token", "");
        ApiClient.getClient().get_profile(authToken, "").enqueue(new Callback<GetUserDetailResponse>() {
            @Override
            public void onResponse(Call<GetUserDetailResponse> call, Response<GetUserDetailResponse> response) {
                if (isValidResp(response, true)) {
                    // All three values are replaced, not merged, with the server's copy.
                    user = response.body().getData().getUser_details();
                    videoModel = response.body().getData().getUser_bio();
                    interestList = response.body().getData().getCategories();
                    if (showDetails) {
                        etEditProfileUname.setText(user.getUsername());
                        etEditProfileFullName.setText(user.getFull_name());
                        tvEditProfileBio.setText(user.getBioText());
                        tvEditProfileWebsite.setText(user.getWebsite());
                        // Builds the adapter that editProfileForm requires before a save can
                        // proceed.
                        refreshInterestList();
                        Pref.setValue(hostActivity, "username", user.getUsername());
                        // Image URLs are cached with "https:" prepended, the same form used to
                        // load them below.
                        Pref.setValue(hostActivity, "coverImage", "https:"+response.body().getData().getUser_details().getCover_pic());
                        Pref.setValue(hostActivity, "profileImage", "https:"+response.body().getData().getUser_details().getProfile_pic());
                        RequestOptions options = new RequestOptions();
                        options.placeholder(R.mipmap.ic_user);
                        options.error(R.mipmap.ic_user);
                        // The listener hides the image spinner on both success and failure;
                        // returning false lets Glide still show the image or the error drawable.
                        Glide.with(hostActivity).setDefaultRequestOptions(options).load("https:" + user.getProfile_pic()).listener(new RequestListener<Drawable>() {
                            @Override
                            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                findViewById(R.id.progressbar_imageload).setVisibility(View.GONE);
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                findViewById(R.id.progressbar_imageload).setVisibility(View.GONE);
                                return false;
                            }
                        }).into(imgEditProfileImage);


                        // The same RequestOptions object is reconfigured with the cover
                        // placeholder before the second request.
                        options.placeholder(R.mipmap.ic_cover_placeholder);
                        options.error(R.mipmap.ic_cover_placeholder);
                        Glide.with(hostActivity).setDefaultRequestOptions(options).load("https:" + user.getCover_pic()).into(img_covor);
                        LogM.e("response", "=>" + response.body());
                        LogM.e("response", "=>" + videoModel);
                        // A server file name or, failing that, a local file name means a bio
                        // exists: the label offers to change it and the info link is hidden. With
                        // neither, the label asks to add one and the link is shown.
                        if (videoModel.getFile_name() != null && !videoModel.getFile_name().equals("")) {
                            whatsThisText.setVisibility(View.GONE);
                            tvEditProfileVideoBio.setText(R.string.edit_profile_change_bio_hint);
                            LogM.v("E1:");
                        }else
                        if (videoModel.getLocal_file_name() != null && !videoModel.getLocal_file_name().equals("")) {
                            tvEditProfileVideoBio.setText(R.string.edit_profile_change_bio_hint);
                            whatsThisText.setVisibility(View.GONE);
                            LogM.v("E2:");
                        }else {
                            whatsThisText.setVisibility(View.VISIBLE);
                            tvEditProfileVideoBio.setText("Add Video Bio");
                        }
                        // An empty profile picture changes the label to "add"; any other value
                        // shows "change".
                        if (user.getProfile_pic().equals("")) {
                            tvEditProfileChangePic.setText(R.string.edit_profile_add_profile);
                        } else {
                            tvEditProfileChangePic.setText(R.string.edit_profile_change_photo);
                        }
                    }

                    // The setText calls above fire the text watchers and set the flag, so it is
                    // cleared only after they run.
                    isDataChanged = false;
                }
            }

            @Override
            public void onFailure(Call<GetUserDetailResponse> call, Throwable t) {
                LogM.e("errrrrrr" + t.toString());
                AlertUtils.showSimpleAlert(hostActivity, true, "Error", getString(R.string.response_error));
            }
        });
    }

    //Edit User profile API callback
    public void callEditProfileAPI() {
        progressUtils.showProgressDialog("Please wait...");
        String authToken = Pref.getValue(hostActivity, "auth_token", "");
        HashMap<String, String> body = new HashMap<>();
        body.put("username", etEditProfileUname.getText().toString());
        body.put("full_name", etEditProfileFullName.getText().toString());
        body.put("bio_text", tvEditProfileBio.getText().toString());
        // website is the value normalised by validateWebsite, not the raw text.
        body.put("website", website);
        Call<GetUserDetailResponse> call;
        if (profileImagePath.equals("") && coverImagePath.equals("")) {
            body.put("profile_pic", "");
            body.put("cover_pic", "");
            call = ApiClient.getClient().edit_profile(authToken, body);
        } else {
            List<MultipartBody.Part> parts = new ArrayList<>();
            if (!profileImagePath.isEmpty()) {
                File file1 = new File(profileImagePath);
                // File parts use the multipart/form-data media type and the file's own name.
                RequestBody requestFile1 = RequestBody.create(MediaType.parse("multipart/form-data"), file1);
                MultipartBody.Part profilePart = MultipartBody.Part.createFormData("profile_pic", file1.getName(), requestFile1);
                parts.add(profilePart);
            } else {
                body.put("profile_pic", "");
            }
            if (!coverImagePath.isEmpty()) {
                File file2 = new File(coverImagePath);
                RequestBody requestFile2 = RequestBody.create(MediaType.parse("multipart/form-data"), file2);
                MultipartBody.Part cover = MultipartBody.Part.createFormData("cover_pic", file2.getName(), requestFile2);
                parts.add(cover);
            } else {
                body.put("cover_pic", "");
            }
            call = ApiClient.getClient().edit_profile(authToken, body, parts);
        }
        call.enqueue(new Callback<GetUserDetailResponse>() {
            @Override
            public void onResponse(Call<GetUserDetailResponse> call, final Response<GetUserDetailResponse> response) {
                // The progress dialog is dismissed before the response is checked, so it closes on
                // success and on error.
                progressUtils.dismissProgressDialog();
                if (isValidResp(response, true)) {
                    // The cached image URLs and username are updated from the server's reply.
                    Pref.setValue(hostActivity, "coverImage", "https:"+response.body().getData().getUser_details().getCover_pic());
                    Pref.setValue(hostActivity, "profileImage", "https:"+response.body().getData().getUser_details().getProfile_pic());
                    Pref.setValue(hostActivity, "username", response.body().getData().getUser_details().getUsername());
                    final Dialog dialog = new Dialog(hostActivity);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.dialog_alert);
                    TextView title = dialog.findViewById(R.id.tvTitle);
                    TextView msg = dialog.findViewById(R.id.tvMessage);
                    Button btnOk = dialog.findViewById(R.id.btnOk);
                    title.setText(getString(R.string.app_name));

                    // The dialog shows the server's message; the next step waits until OK is
                    // tapped.
                    msg.setText(response.body().getMessage());
                    btnOk.setText(getResources().getString(R.string.ok));
                    btnOk.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            // First-time setup ends here: login and profile-updated flags are
                            // stored and home replaces the whole task. Otherwise the form is
                            // refreshed from the response, RESULT_OK goes back to the caller and
                            // the screen closes.
                            if (getIntent().hasExtra("CallFirstTime")) {
                                Pref.setValueboolean(hostActivity, PrefKey.ISLOGIN, true);
                                Pref.setValue(hostActivity, "isProfileUpdated", "1");
                                Intent intent = new Intent(hostActivity, HomeDiscoveryActivity.class);
                                startActivity(intent);
                                finishAffinity();
                            } else {
                                user = response.body().getData().getUser_details();
                                videoModel = response.body().getData().getUser_bio();
                                interestList = response.body().getData().getCategories();
                                etEditProfileUname.setText(user.getUsername());
                                etEditProfileFullName.setText(user.getFull_name());
                                refreshInterestList();
                                RequestOptions options = new RequestOptions();
                                options.placeholder(R.mipmap.ic_user);
                                options.error(R.mipmap.ic_user);
                                Glide.with(hostActivity).setDefaultRequestOptions(options).load("https:" + user.getProfile_pic()).listener(new RequestListener<Drawable>() {
                                    @Override
                                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                        findViewById(R.id.progressbar_imageload).setVisibility(View.GONE);
                                        return false;
                                    }

                                    @Override
                                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                        findViewById(R.id.progressbar_imageload).setVisibility(View.GONE);
                                        return false;
                                    }
                                }).into(imgEditProfileImage);

                                Intent intent = new Intent();
                                setResult(Activity.RESULT_OK, intent);
                                finish();
                            }
                        }
                    });
                    dialog.show();

                    // Runs as soon as the dialog is shown, before OK, and replaces the cached
                    // username with the trimmed field text.
                    Pref.setValue(hostActivity, "username", etEditProfileUname.getText().toString().trim());
                }
            }

            @Override
            public void onFailure(Call<GetUserDetailResponse> call, Throwable t) {

                LogM.e("errrrrrr" + t.toString());
                progressUtils.dismissProgressDialog();
                AlertUtils.showSimpleAlert(hostActivity, true, "Error", getString(R.string.response_error));
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent mIntent) {
        super.onActivityResult(requestCode, resultCode, mIntent);
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            // Camera result. Durations are converted from milliseconds to whole seconds and must
            // be 5 to 120 inclusive: 4900 ms becomes 4 and is rejected, 120900 ms becomes 120 and
            // is accepted.
            case cameraRequestCode:
                videoDirectoryPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Dopplet/DoppleBio_";
                File folder = new File(videoDirectoryPath);
                if (!folder.exists()) {
                    folder.mkdirs();
                }
                // The camera activity returns a file path in "video_path", which is turned into a
                // file Uri for the duration check.
                String videoPath = mIntent.getStringExtra("video_path");
                Uri mVideoUri = Uri.fromFile(new File(videoPath));
                long videoDuration = Support.durationOfVideo(hostActivity, mVideoUri) / 1000;
                if (!(videoDuration > 120 || videoDuration < 5)) {
                    selectedVideoPath = FileUtils.getPath(hostActivity, mVideoUri);
                    videoComrpessing(mVideoUri);
                } else {
                    AlertUtils.showSimpleAlert(hostActivity, false, "", getString(R.string.err_msg_video_duration));
                    return;
                }
                break;
            // The editor returns the full list, which replaces the current one and marks the form
            // dirty.
            case interestRequestCode:
                isDataChanged = true;
                interestList = new ArrayList<>();
                interestList.addAll((ArrayList<InterestModel>) mIntent.getSerializableExtra("interest_list"));
                refreshInterestList();
                break;
            case videoRequestCode:
                // Gallery result: the duration is checked on the content Uri before FileUtils
                // resolves it to a path.
                long duration = Support.durationOfVideo(hostActivity, mIntent.getData()) / 1000;
                if (duration > 120 || duration < 5) {
                    AlertUtils.showSimpleAlert(hostActivity, false, "", getString(R.string.err_msg_video_duration));
                    return;
                }

                Uri galleryVideoUri = mIntent.getData();
                LogM.e("Uri:", "--" + mIntent.getData() + "," + galleryVideoUri);
                selectedVideoPath = FileUtils.getPath(hostActivity, galleryVideoUri);
                videoComrpessing(galleryVideoUri);// Gallery video
                break;
            case profileImageRequestCode:
                // The crop screen returns the cropped file in "filepath"; storing it here makes
                // the save upload the cropped image.
                final String path = mIntent.getStringExtra("filepath");
                LogM.v("filepathresponse=>"+ Environment.getExternalStorageDirectory()+ path);
                progressUtils.showProgressDialog("Image processing...");
                profileImagePath = path;
                // The preview loads only after a 3000 ms delay, during which a progress dialog is
                // shown.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        progressUtils.dismissProgressDialog();
                        RequestOptions options = new RequestOptions();
                        options.placeholder(R.mipmap.ic_user);
                        options.error(R.mipmap.ic_user);
                        Glide.with(hostActivity).setDefaultRequestOptions(options).load(path).listener(new RequestListener<Drawable>() {
                            @Override
                            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                return false;
                            }
                        }).into(imgEditProfileImage);
                    }
                }, 3000);
                break;
            case coverImageRequestCode:
                // Same as the profile case: the cropped cover path replaces the picked one and the
                // cover view is shown before the delayed load.
                final String filepath = mIntent.getStringExtra("filepath");
                LogM.e("filepathresponse","=>"+filepath);
                progressUtils.showProgressDialog("Image processing...");
                coverImagePath = filepath;
                img_covor.setVisibility(View.VISIBLE);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        progressUtils.dismissProgressDialog();
                        RequestOptions options = new RequestOptions();
                        options.placeholder(R.mipmap.ic_cover_placeholder);
                        options.error(R.mipmap.ic_cover_placeholder);
                        Glide.with(hostActivity).setDefaultRequestOptions(options).load(filepath).listener(new RequestListener<Drawable>() {
                            @Override
                            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                return false;
                            }
                        }).into(img_covor);
                    }
                }, 3000);
                break;
        }
        // Every OK result, including the ones handled above, is also passed to imageSelectUtils so
        // it can process its own picker requests.
        imageSelectUtils.onActivityResult(requestCode, resultCode, mIntent, hostActivity);
    }

    /**
     * Checks the same 5 to 120 second range a second time before starting compression.
     */
    private void videoComrpessing(Uri mVideoUri) {
        long videoDuration = Support.durationOfVideo(hostActivity, mVideoUri) / 1000;
        if (!(videoDuration > 120 || videoDuration < 5)) {
            FF4io();

        } else {
            AlertUtils.showSimpleAlert(hostActivity, false, "", getString(R.string.err_msg_video_duration));

        }

    }

    /* Helper Function */
    private void FF4io() {
        try {
            videoDirectoryPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Dopplet/";
            File folder = new File(videoDirectoryPath);
            if (!folder.exists()) {
                folder.mkdirs();
            }

            demoVideoPath = selectedVideoPath;
            // The app's private files folder holds the FFmpeg license and the "vk.log" log whose
            // contents decide the result status.
            appFilesPath = getApplicationContext().getFilesDir().getAbsolutePath() + "/";
            ffmpegLogPath = appFilesPath + "vk.log";

            try {
                // Asks the media scanner to index the video folder; a failure here is logged and
                // setup continues.
                sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", Uri.parse(videoDirectoryPath)));
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The license goes to the private files folder and the demo video to the video folder.
            GeneralUtils.copyLicenseFromAssetsToSDIfNeeded(EditProfileActivity.this, appFilesPath);
            GeneralUtils.copyDemoVideoFromAssetsToSDIfNeeded(EditProfileActivity.this, videoDirectoryPath);

            if (!(demoVideoPath == null)) {
                if (GeneralUtils.checkIfFileExistAndNotEmpty(demoVideoPath)) {
                    new TranscdingBackground(this).execute();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //Compresses the selected video with FFmpeg in the background, then starts the bio upload
    public class TranscdingBackground extends AsyncTask<String, Integer, Integer> {
        /**
         * System services are taken from the enclosing screen's hostActivity.
         */
        Activity activity = EditProfileActivity.this.hostActivity;
        String ffmpegCommand;

        public TranscdingBackground(Activity ctx) {
        }

        @Override
        protected void onPreExecute() {
            progressUtils.showProgressDialog("Video compressing...");
            isCompressionRunning = true;
            String folder_url = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Dopplet";
            File f = new File(folder_url);
            if (!f.exists())
                f.mkdirs();

            // The file name carries the current time in milliseconds, e.g.
            // /Dopplet/Dopplet_<millis>.mp4 under external storage, so each run writes a new file.
            mFilePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Dopplet/Dopplet_" + Calendar.getInstance().getTimeInMillis() + ".mp4";
            LogM.e("mFilePath:", "--" + mFilePath);
        }

        @Override
        protected Integer doInBackground(String... paths) {
            LogM.i("ffmpeg4android", "doInBackground started...");

            // The old log is deleted first so the result read in onPostExecute comes from this
            // run.
            boolean isVKDeleted = GeneralUtils.deleteFileUtil(appFilesPath + "/vk.log");
            LogM.i("ffmpeg4android", "vk deleted: " + isVKDeleted);

            PowerManager pm = (PowerManager) activity.getSystemService(Context.POWER_SERVICE);

            // A partial wake lock keeps the CPU running during transcoding if the screen turns
            // off; the finally block releases it.
            PowerManager.WakeLock wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "VK_LOCK");
            LogM.d("ffmpeg4android", "Acquire wake lock");
            wakeLock.acquire();

            ffmpegCommand = "ffmpeg -y -i " +
                    selectedVideoPath +
                    " -strict experimental -s 1280x720 -vcodec mpeg4 -b 3000k " +
                    mFilePath;

            LoadJNI vk = new LoadJNI();
            try {
                // Each token is its own array element, so input and output paths with spaces stay
                // single arguments; -y overwrites an existing output file.
                vk.run(new String[]{"ffmpeg", "-y", "-i", selectedVideoPath, "-strict", "experimental", "-s", "1280x720",
                        "-vcodec", "mpeg4", "-b", "3000k", mFilePath}, appFilesPath, getApplicationContext());
                GeneralUtils.copyFileToFolder(ffmpegLogPath, videoDirectoryPath);

            } catch (CommandValidationException e) {
                LogM.e("vk run exeption.", e.getMessage());

                commandValidationFailedFlag = true;
                FileUtils.copyFileanotherFolderFolder(selectedVideoPath, mFilePath);

            } catch (Throwable e) {
                LogM.e("vk run exeption.", e.getMessage());
                FileUtils.copyFileanotherFolderFolder(selectedVideoPath, mFilePath);

            } finally {
                if (wakeLock.isHeld()) {
                    wakeLock.release();
                } else {
                    Log.i("ffmpeg4android", "Wake lock is already released, doing nothing");
                }
            }
            Log.i("ffmpeg4android", "doInBackground finished");

            return Integer.valueOf(0);
        }

        @Override
        protected void onCancelled() {
            Log.i("ffmpeg4android", "onCancelled");
            super.onCancelled();
        }

        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);

            Log.i("ffmpeg4android", "onPostExecute");
            progressUtils.dismissProgressDialog();

            isCompressionRunning = false;
            String resultLog = null;
            // When validation failed the log is not read, because FFmpeg did not run a transcode.
            if (commandValidationFailedFlag) {
                resultLog = "Command Vaidation Failed";
            } else {
                resultLog = GeneralUtils.getReturnCodeFromLog(ffmpegLogPath);
            }

            LogM.e("ffmpeg error", "" + resultLog);

            final String status = resultLog;
            if (status.equals("Transcoding Status: Failed")) {
            } else if (status.equals("Transcoding Status: Ok")) {
            }
            // The duration is measured on the output file, which after a failed run is the copied
            // original.
            long videoDuration = Support.durationOfVideo(hostActivity, Uri.parse(mFilePath)) / 1000;
            if (!(videoDuration > 120 || videoDuration < 5)) {
                if (InternetUtils.checkAndShowAlert(hostActivity)) {
                    Pref.setValue(hostActivity, "bio_upload", "0");
                    progressBar.setVisibility(View.VISIBLE);

                    Intent intentMyService = new Intent(hostActivity, UploadBioService.class);
                    intentMyService.putExtra("path", mFilePath);
                    intentMyService.putExtra("notiId", Support.getNotificationID());
                    // API 26 and above need startForegroundService to start the service.
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                        hostActivity.startForegroundService(intentMyService);
                    } else {
                        hostActivity.startService(intentMyService);
                    }
                    finish();
                }
            } else {
                AlertUtils.showSimpleAlert(hostActivity, false, "", getString(R.string.err_msg_video_duration));

            }
        }

        protected void onProgressUpdate(Integer... progress) {

        }

    }

    //Adapter
    void refreshInterestList() {
        interestAdapter = new InterestInProfileAdapter(interestList, hostActivity);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(hostActivity);
        recycleInterest.setLayoutManager(mLayoutManager);
        recycleInterest.setAdapter(interestAdapter);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // hide keyboard using inputmanager
        View view = this.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }

        // Unregistering may throw if the receiver was not registered; the exception is only
        // logged.
        if (receiver != null) {
            try {
                hostActivity.unregisterReceiver(receiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (bioReceiver != null) {
            try {
                this.unregisterReceiver(bioReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
            bioReceiver = null;
        }
    }

    //Broadcast
    public class ProfileReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (InternetUtils.checkAndShowAlert(hostActivity)) {
                callGetProfileAPI(false);
            }
        }
    }

    //Username check API
    public void callvalidateUsername(String username) {
        progressUtils.showProgressDialog("Please wait...");
        String authToken = Pref.getValue(hostActivity, "auth_token", "");
        HashMap<String, String> body = new HashMap<>();
        body.put("username", username);
        ApiClient.getClient().validate_username(authToken, body).enqueue(new Callback<CommonResponse>() {
            @Override
            public void onResponse(Call<CommonResponse> call, final Response<CommonResponse> response) {
                progressUtils.dismissProgressDialog();
                Log.i("Response", "" + response);
                if (response.body() != null && response.body().getRstatus() == 1) {
                    usernameValid = true;
                    etEditProfileUname.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_editext_right, 0);
                } else {
                    usernameValid = false;
                    etEditProfileUname.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_edittext_wrong, 0);
                    AlertUtils.showSimpleAlert(hostActivity, false, "", getString(response.body() == null ? R.string.response_error : R.string.edit_profile_username_error));
                }


            }

            @Override
            public void onFailure(Call<CommonResponse> call, Throwable t) {
                LogM.e("errrrrrr" + t.toString());
                progressUtils.dismissProgressDialog();
                AlertUtils.showSimpleAlert(hostActivity, true, "Error", getString(R.string.response_error));
            }
        });
    }

    public void callAddcategoryAPI() {
        // Splits the adapter's displayed interests: entries with an empty category id are new
        // names and the rest are existing ids. For ids 3 and 7 plus a new "Chess" it sends
        // category_id "[3,7]" and category_names "Chess"; with none it sends "[]" and "".
        progressUtils.showProgressDialog("Please wait...");
        String authToken = Pref.getValue(hostActivity, "auth_token", "");
        HashMap<String, String> body = new HashMap<>();
        body.put("user_id", Pref.getValue(hostActivity, "user_id", ""));
        String category_ids = "";
        String category_names = "";
        for (InterestModel model : interestAdapter.interestListDisplay) {
            if (model.getCategory_id().equals("")) {
                category_names += model.getCategory_name() + ",";
            } else {
                category_ids += model.getCategory_id() + ",";
            }
        }
        // The last trailing comma is removed before the brackets are added; an empty string stays
        // empty.
        category_ids = "[" + (category_ids.length() > 0 ? category_ids.substring(0, category_ids.length() - 1) : category_ids) + "]";
        category_names = category_names.length() > 0 ? category_names.substring(0, category_names.length() - 1) : category_names;
        body.put("category_id", category_ids);
        body.put("category_names", category_names);
        body.put("is_interest", "true");
        ApiClient.getClient().addCategory(authToken, body).enqueue(new Callback<CommonResponse>() {
            @Override
            public void onResponse(Call<CommonResponse> call, final Response<CommonResponse> response) {
                progressUtils.dismissProgressDialog();
                // Only a valid response, with the device still online, goes on to save the profile
                // fields, so a failed category call leaves the profile unsaved.
                if (isValidResp(response, true)) {
                    if (InternetUtils.checkAndShowAlert(hostActivity)) {
                        callEditProfileAPI();
                    }
                }
            }

            @Override
            public void onFailure(Call<CommonResponse> call, Throwable t) {

                LogM.e("errrrrrr" + t.toString());
                progressUtils.dismissProgressDialog();
                AlertUtils.showSimpleAlert(hostActivity, true, "Error", getString(R.string.response_error));
            }
        });
    }

    /**
     * Shows the explanatory text for the video bio with a single OK button that dismisses it.
     */
    private void whatNewDialog() {
        final Dialog dialog = new Dialog(hostActivity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_what_new_info);
        TextView msg = dialog.findViewById(R.id.tvMessage);
        Button btnOk = dialog.findViewById(R.id.btnOk);
        msg.setText(getResources().getString(R.string.what_new_info));

        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private void showSelectOptionDialog() {
        // Same two-permission test: the sum of the checks is 0 only if both are granted. After a
        // grant it offers camera or gallery.
        if (ContextCompat.checkSelfPermission(hostActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE) + ContextCompat.checkSelfPermission(hostActivity, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            Permission[] permissions = {Permission.CAMERA, Permission.WRITE_EXTERNAL_STORAGE};
            permissionActivity.requestPermissions(permissions, new MultiplePermissionCallback() {
                @Override
                public void onPermissionGranted(boolean isAllPermissionsGranted, List<Permission> list) {
                    if (isAllPermissionsGranted) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(hostActivity);
                        builder.setIcon(0);
                        builder.setTitle("Select Video");
                        builder.setNegativeButton("Cancel", null);
                        builder.setItems(new CharSequence[]{"Take from camera", "Select from gallery"},
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                        dialog.dismiss();
                                        // Item 0 opens the in-app camera, whose result returns
                                        // under cameraRequestCode; item 1 opens the system picker
                                        // for any video type through a chooser, returning under
                                        // videoRequestCode.
                                        if (which == 0) {
                                            Intent intent = new Intent(hostActivity, CamaraActivity.class);
                                            intent.putExtra("PostVideo", "true");
                                            startActivityForResult(intent, cameraRequestCode);
                                        } else if (which == 1) {
                                            Intent intent = new Intent();
                                            intent.setType("video/*");
                                            intent.setAction(Intent.ACTION_GET_CONTENT);
                                            startActivityForResult(Intent.createChooser(intent,
                                                    "Select Video"), videoRequestCode);

                                        }
                                    }
                                });
                        AlertDialog alertDialog = builder.create();
                        alertDialog.show();
                        AlertUtils.changeDefaultColor(alertDialog);
                    }
                }

                @Override
                public void onPermissionDenied(List<Permission> list, List<Permission> list1) {
                }
            });
        } else {
            // Permissions already held: the same two-item chooser is built directly.
            AlertDialog.Builder builder = new AlertDialog.Builder(hostActivity);
            builder.setIcon(0);
            builder.setTitle("Select Video");
            builder.setNegativeButton("Cancel", null);
            builder.setItems(new CharSequence[]{"Take from camera", "Select from gallery"},
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            if (which == 0) {
                                Intent intent = new Intent(hostActivity, CamaraActivity.class);
                                intent.putExtra("PostVideo", "true");
                                startActivityForResult(intent, cameraRequestCode);
                            } else if (which == 1) {
                                Intent intent = new Intent();
                                intent.setType("video/*");
                                intent.setAction(Intent.ACTION_GET_CONTENT);
                                startActivityForResult(Intent.createChooser(intent,
                                        "Select Video"), videoRequestCode);
                            }
                        }
                    });
            AlertDialog alertDialog = builder.create();
            alertDialog.show();
            AlertUtils.changeDefaultColor(alertDialog);
        }

    }

    /**
     * Handles "bioUploadMessageReceived". Its "extra" string is parsed as JSON, and when the
     * upload state is "1" its "s3_url" becomes the bio's file URL so playVideo streams it. The
     * progress panel is then updated with the same three states as onCreate.
     */
    private class MyBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                String videoResp = intent.getExtras().getString("extra");
                // A JSON error is only logged so the progress panel still updates; the outer catch
                // covers an intent without extras.
                try {
                    JSONObject jsonObj = new JSONObject(videoResp);
                    if (Pref.getValue(hostActivity, "bio_upload", "1").equals("1")) {
                        videoModel.setFile_url(jsonObj.getString("s3_url"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                LogM.v("state_List:" + videoResp);
                if (Pref.getValue(hostActivity, "bio_upload", "1").equals("0")) {
                    progressLayout.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.VISIBLE);
                    retryText.setVisibility(View.GONE);
                } else if (Pref.getValue(hostActivity, "bio_upload", "1").equals("1")) {
                    progressLayout.setVisibility(View.GONE);
                } else {
                    progressLayout.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                    retryText.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
