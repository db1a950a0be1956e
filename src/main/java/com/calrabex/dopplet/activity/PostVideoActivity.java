/*
 * Collects the details of a video answer: the question text, topics, alternate keywords, other
 * phrasings, an optional external link and a locked or unlocked state. It also takes a video from
 * the gallery or the camera. A local video is transcoded by the inner AsyncTask with ffmpeg into a
 * new file whose path goes into mFilePath. The thumbnail handler and the upload both read that
 * path, so a transcode has to start before either of them runs. On upload, the form either starts
 * UploadService with that file, or, for an edit that keeps its old video, sends the fields
 * straight to the edit-without-video endpoint. Shared flags steer each step: edited gates the
 * upload and the back-press confirmation, categorySelected gates the required fields, and
 * isCompressionRunning blocks uploads while a transcode runs.
 */
package com.calrabex.dopplet.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Rect;
import android.media.ThumbnailUtils;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.PowerManager;
import android.provider.MediaStore;
import android.support.design.widget.BottomSheetDialog;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Patterns;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calrabex.dopplet.API.ApiClient;
import com.calrabex.dopplet.R;
import com.calrabex.dopplet.model.CategoryTopic;
import com.calrabex.dopplet.model.InterestModel;
import com.calrabex.dopplet.permission.MultiplePermissionCallback;
import com.calrabex.dopplet.permission.Permission;
import com.calrabex.dopplet.responseModel.CommonResponse;
import com.calrabex.dopplet.responseModel.GetAllKeywords;
import com.calrabex.dopplet.responseModel.GetPostUploadResponse;
import com.calrabex.dopplet.service.UploadService;
import com.calrabex.dopplet.utils.AlertUtils;
import com.calrabex.dopplet.utils.AnimationUtils;
import com.calrabex.dopplet.utils.BitmapUtility;
import com.calrabex.dopplet.utils.FileUtils;
import com.calrabex.dopplet.utils.InternetUtils;
import com.calrabex.dopplet.utils.LogM;
import com.calrabex.dopplet.utils.Pref;
import com.calrabex.dopplet.utils.Support;
import com.netcompss.ffmpeg4android.CommandValidationException;
import com.netcompss.ffmpeg4android.GeneralUtils;
import com.netcompss.loader.LoadJNI;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.List;

import mabbas007.tagsedittext.TagsEditText;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Also acts as the click listener for the help icons, option rows and upload button, and as the
 * tag listener for both tag fields, whose change callbacks mark the form as edited.
 */
public class PostVideoActivity extends BaseActivity implements View.OnClickListener, TagsEditText.TagsEditListener {

    /**
     * Text typed or picked in the category spinner is compared case-insensitively against the
     * category names in this list to set categorySelected and categoryMatched.
     */
    public ArrayList<InterestModel> interestList = new ArrayList<>();
    public String keyWordString = null;
    /**
     * Filled from the "otherAskQuestion" extra and shown as tags in otherQuestionTags during
     * onCreate.
     */
    public List<String> otherAskQuestion = new ArrayList<>();
    /**
     * Filled from the "alternateKeywords" extra, then replaced by the keyword picker's
     * "keyword_list" result (request code 201), which is written back into alternateKeywordTags as
     * comma-joined text.
     */
    public List<String> alternateKeywords = new ArrayList<>();
    public String questionCategoryName = "";
    /**
     * Topics passed in under the "questionCategoryId" extra; their names become interest tags and
     * their ids go into intrestListArray.
     */
    public ArrayList<CategoryTopic> topicArrayList = new ArrayList<>();
    /**
     * Id of the answer being edited, taken from the "questionId" extra; sent both to UploadService
     * and to the edit-without-video call.
     */
    public int questionId = 0;
    public String AlternateKeywordString = "";
    public String OtherAskQuestionString = "";
    public String videoThumb;
    public String question;
    /**
     * Lock and unlock choice views: the chosen row is drawn at full alpha with the selected icon,
     * the other at half alpha with the unselected icon.
     */
    public ImageView img_post_lock, img_post_unlock;
    public LinearLayout ll_post_lock, ll_post_unlock;

    CategoryTopic selectedTopic = new CategoryTopic();
    TagsEditText interestTags;
    Button uploadButton;
    ImageView thumbImage;
    SearchableSpinner categorySpinner;
    EditText questionEdit, linkEdit;
    TagsEditText alternateKeywordTags, otherQuestionTags;
    LinearLayout otherWayLayout, keywordsLayout, playVideoLayout, rerecordLayout, galleryLayout, chooseThumbLayout;
    ImageView questionHelpIcon, categoryHelpIcon, linkHelpIcon, keywordSettingsIcon;
    TextView otherQuestionHelp, alternateKeywordHelp, lockHelp;
    TextView questionLabel, otherWayLabel, alternateKeywordsLabel, categoryLabel, linkLabel, playVideoLabel, retakeVideoLabel;
    TextView questionCounter;
    ArrayList<String> categoryNames = new ArrayList<>();
    String thumbUrl;
    /**
     * Either a local file path or a remote address. FileUtils.isLocal on this value decides
     * whether the thumbnail chooser is shown and whether onCreate starts a transcode.
     */
    String videoPath = "";
    /**
     * Required before upload. Set true when topics arrive, when the interest tags are tapped, or
     * when spinner text matches a category. Set false as soon as the spinner text starts to
     * change.
     */
    Boolean categorySelected = false;
    /**
     * Holds the "isFrom" extra or "". When it equals "Edit", the player gets the video as
     * "video_url" instead of "video_path", and the upload is sent with status "Edit".
     */
    String mode = "";
    /**
     * Set only after a newly picked or recorded video passes the duration check. In "Edit" mode, a
     * false value makes the upload skip the service and call callEditPostWithoutVideo.
     */
    Boolean newVideoSelected = false;
    boolean loadingFlag = false;
    /**
     * Answer lock state, sent to the service as a boolean extra and to the edit call as the text
     * "true" or "false".
     */
    Boolean locked = false;
    Boolean showHintFlag = false;
    /**
     * Set by any user change to text, tags, topics, lock or video. The upload refuses to proceed
     * while it is false, and onBackPressed asks for confirmation while it is true.
     */
    boolean edited = false;
    boolean categoryMatched = false;
    /**
     * Request codes that onActivityResult dispatches on; the keyword picker uses the literal 201
     * instead of a constant.
     */
    private static final int REQUEST_RECORD_VIDEO = 1;
    private static final int REQUEST_TAKE_GALLERY_VIDEO = 11;
    private static final int SELECT_INTEREST = 1000;
    private TextWatcher twQue;
    private String externalUrl;
    /**
     * Output path of the current transcode, set in the task's onPreExecute. It is the "path" sent
     * to UploadService and supplies the file name for the saved thumbnail.
     */
    private String mFilePath;
    private ArrayList<String> displayList;
    /**
     * Topic ids kept as strings. Its toString form is sent as CategoryId, so ids 3 and 7 go out as
     * "[3, 7]".
     */
    private List<String> intrestListArray = new ArrayList<>();
    @Override
    public void onBackPressed() {
        if (isNew) {
            AlertUtils.showAlertVideoBackpress(hostActivity, getString(R.string.remove_video_alert), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            return;
        }
        if (edited) {
            AlertUtils.showAlertVideoBackpress(hostActivity, getString(R.string.if_edit_back), new View.OnClickListener() {
                public void onClick(View v) {
                    finish();
                }
            });
        } else {
            finish();
        }
    }

    private static final int REQUEST_ID_MULTIPLE_PERMISSIONS = 2121;
    private static final int REQUEST_CHOOSEIMAGE_THUMB = 10;

    /**
     * Progress overlay, shown from the task's onPreExecute until finishTranscoding hides it.
     */
    private LinearLayout llCompressing;

    /**
     * Set by videoComrpessing before the task starts. workDir is the app's internal files folder,
     * logFilePath is the native log file inside it, and outputDir is the folder the log is copied
     * to.
     */
    String workDir = null;
    String logFilePath = null;
    String outputDir = null;
    String sourcePath = null;

    /**
     * Suggested keywords collected by getKeywords and handed to Keyword_List_Activity from the
     * settings icon.
     */
    private ArrayList<String> keywordList = new ArrayList<>();
    private boolean isNew = false;

    /**
     * Set in the background when ffmpeg rejects the command. finishTranscoding then reports a
     * validation failure instead of reading the log.
     */
    private boolean commandValidationFailedFlag = false;
    /**
     * While true, the upload button's click returns without doing anything; the transcode task
     * sets it on start and clears it on finish.
     */
    private boolean isCompressionRunning = false;
    private ArrayList<Bitmap> videoGalleryThumbnails = new ArrayList<Bitmap>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_video_redesign);
        setHeaderTitle("Answer details");
        findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Binds the views and wires their listeners. This has to run before the extras block
        // below, which writes into interestTags, chooseThumbLayout, uploadButton and thumbImage.
        findViewById();

        // Shared watcher that marks the form edited on any text change. It is attached only
        // further down, after the extras are written into the fields, so the prefilled values do
        // not count as edits.
        TextWatcher tw = new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                edited = true;
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            question = extras.getString("question");
            otherAskQuestion = extras.getStringArrayList("otherAskQuestion");
            alternateKeywords = extras.getStringArrayList("alternateKeywords");
            // The topics come from the intent as a parcelable list; when the extra is absent the
            // list is null and no tags are set.
            topicArrayList = getIntent().getParcelableArrayListExtra("questionCategoryId");

            if (topicArrayList != null) {
                intrestListArray.clear();
                List<String> topicNames = new ArrayList<String>();
                // Each topic gives a tag name and a string id. A topic with id 5 named "Food" adds
                // the tag "Food" and the id "5".
                for (int i = 0; i < topicArrayList.size(); i++) {
                    LogM.v("List:" + topicArrayList.get(i).getCategoryName());
                    topicNames.add(topicArrayList.get(i).getCategoryName());
                    intrestListArray.add(topicArrayList.get(i).getCategoryId() + "");
                }
                interestTags.setTags(topicNames.toArray(new String[topicNames.size()]));
            }
            questionCategoryName = extras.getString("questionCategoryName");
            externalUrl = extras.getString("externalLink");
            videoPath = extras.getString("video_path");
            // The thumbnail chooser only makes sense for a file on the device, so it is hidden for
            // remote videos.
            if (FileUtils.isLocal(videoPath))
                chooseThumbLayout.setVisibility(View.VISIBLE);
            else
                chooseThumbLayout.setVisibility(View.GONE);
            // For a local video transcoding starts first, and the thumbnail picker opens once a
            // transcode has started.
            if (FileUtils.isLocal(videoPath)) {
                videoComrpessing(Uri.parse(videoPath));
            }
            if (mFilePath != null)
                loadChooseImageActivity();
            // When an "isFrom" extra is present its value becomes the mode and the button shows
            // the update label; otherwise the mode is empty and the button shows the upload label.
            if (getIntent().hasExtra("isFrom")) {
                mode = extras.getString("isFrom");
                uploadButton.setText(R.string.bulk_video_update);
            } else {
                mode = "";
                uploadButton.setText(R.string.bulk_video_upload);
            }

            if (intrestListArray.size() > 0)
                categorySelected = true;

            // An empty thumbnail extra makes the code grab a full-screen frame from videoPath. A
            // non-empty one is loaded by Picasso as an image address, with a video icon shown as
            // the placeholder.
            if (getIntent().hasExtra("video_thumb")) {
                videoThumb = extras.getString("video_thumb");
                if (TextUtils.isEmpty(videoThumb)) {
                    thumbImage.setImageBitmap(ThumbnailUtils.createVideoThumbnail(videoPath, MediaStore.Video.Thumbnails.FULL_SCREEN_KIND));
                } else {
                    Picasso.with(hostActivity).load(videoThumb).placeholder(R.mipmap.ic_video)
                            .into(thumbImage);
                }
            }
            // An edited answer keeps its lock state ("true" or "false").
            locked = "true".equalsIgnoreCase(extras.getString("is_locked"));
            if (getIntent().hasExtra("questionId")) {

                questionId = extras.getInt("questionId");
            }
        }
        // Repeats the topic check outside the extras block; without extras the id list is empty
        // and categorySelected keeps its false default.
        if (intrestListArray.size() > 0) {
            LogM.v("CategoryId:");
            categorySelected = true;
        }
        // A prefilled question fills the counter with its length and starts a keyword-suggestion
        // request for it.
        if (question != null) {
            questionEdit.setText(question);
            questionCounter.setText(question.length() + "/100");
            getKeywords();
        }
        if (externalUrl != null)
            linkEdit.setText(externalUrl);
        alternateKeywordTags.setTags(alternateKeywords.toArray(new String[alternateKeywords.size()]), false);
        otherQuestionTags.setTags(otherAskQuestion.toArray(new String[otherAskQuestion.size()]), true);

        // Draws the lock state from the extra: the chosen row at full alpha with the selected
        // icon, the other row dimmed.
        if (!isNew) {

            if (locked) {
                ll_post_unlock.setAlpha(.5f);
                ll_post_lock.setAlpha(1f);
                img_post_unlock.setImageResource(R.mipmap.ic_not_select);
                img_post_lock.setImageResource(R.mipmap.ic_select);
            } else {
                ll_post_lock.setAlpha(.5f);
                ll_post_unlock.setAlpha(1f);
                img_post_lock.setImageResource(R.mipmap.ic_not_select);
                img_post_unlock.setImageResource(R.mipmap.ic_select);
            }
        }

        // Each non-matching name resets categoryMatched to false and the loop stops at the first
        // match. The flag therefore ends true only when some category name equals the picked
        // value. categorySelected is only ever set to true here.
        categorySpinner.setSelectionListener(new SearchableSpinner.OnSelectionListener() {
            @Override
            public void onSelect(int dialog, int position, String value) {
                Log.i("Select1", "Position : " + position + " : Value : " + value + " : " + dialog);
                edited = true;
                for (int i = 0; i < interestList.size(); i++) {
                    if (value.equalsIgnoreCase(interestList.get(i).getCategory_name())) {
                        categorySelected = true;
                        categoryMatched = true;
                        break;
                    } else {
                        categoryMatched = false;
                    }
                }
            }
        });
        categorySpinner.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Any pending change to the spinner text drops the selection, so partial typing
                // cannot satisfy the required-category check until afterTextChanged finds an exact
                // match.
                categorySelected = false;
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // On an exact, case-insensitive match, the keyboard is hidden and the spinner's
                // data is reset to the full list of category names before the loop stops.
                for (int i = 0; i < interestList.size(); i++) {
                    if (s.toString().equalsIgnoreCase(interestList.get(i).getCategory_name())) {
                        categorySelected = true;
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(categorySpinner.getWindowToken(), 0);

                        categoryNames.clear();
                        for (int j = 0; j < interestList.size(); j++) {
                            categoryNames.add(interestList.get(j).getCategory_name().toString());
                        }
                        categorySpinner.setData(categoryNames);
                        categoryMatched = true;
                        break;
                    } else {
                        categoryMatched = false;
                    }
                }

            }
        });
        // Runs on every layout pass. While the soft keyboard is showing, the spinner shows the
        // category hint; otherwise it shows the select-category text.
        categorySpinner.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        if (keyboardShown(categorySpinner.getRootView())) {
                            categorySpinner.setDefaultText(R.string.bulk_video_category_hint);
                        } else {
                            categorySpinner.setDefaultText(R.string.select_cat);
                        }
                    }
                });
        // Attached only after the prefill above, so only the user's own typing in these three
        // fields sets edited.
        linkEdit.addTextChangedListener(tw);
        otherQuestionTags.addTextChangedListener(tw);
        questionEdit.addTextChangedListener(tw);


        // Keeps the question in a fixed shape: the counter is updated, the text always ends in
        // "?", and its first letter is upper case.
        questionEdit.addTextChangedListener(new TextWatcher() {
            int cursorPosition;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Records where the cursor ends after the change, for example typing one character
                // at index 3 gives 3 + 1 = 4. The one-shot watcher below puts the cursor back
                // there after setText moves it.
                cursorPosition = start + count;
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The counter shows the full length, trailing "?" included; nothing in this
                // watcher cuts the text at 100.
                questionCounter.setText(s.toString().length() + "/100");

                if (s.length() == 0)
                    return;

                // When only the added "?" is left after deletions, the field is cleared instead of
                // keeping a lone mark. The clear fires this watcher again, and that call stops at
                // the empty-length check.
                if ("?".equals(s.toString())) {
                    s.clear();
                    return;
                }

                String originalValue = s.toString();

                // A "?" is appended when there is none or when it is not the last character. "Is
                // it? yes" has its last "?" at index 5 of 10 characters, so it becomes "Is it?
                // yes?". The append calls this watcher again, and that call finds "?" last and
                // appends nothing. The cursor is then placed just before the mark.
                int index = originalValue.lastIndexOf("?");

                if (index == -1 || index != originalValue.length() - 1) {
                    s.append("?");
                    questionEdit.setSelection(s.length() - 1);
                }
                String str = s.toString();
                if (str.length() >= 1)
                    str = str.substring(0, 1).toUpperCase() + str.substring(1);
                // setText runs only when capitalizing actually changed the text. The nested
                // afterTextChanged then sees equal strings and stops, which prevents endless
                // recursion.
                if(!str.equals(questionEdit.getText().toString())){
                    // restores the cursor once after the capitalized text is set
                    questionEdit.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                        }
                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {

                        }
                        @Override
                        public void afterTextChanged(Editable s) {
                            questionEdit.setSelection(cursorPosition);
                            questionEdit.removeTextChangedListener(this);
                        }
                    });
                    questionEdit.setText(str);
                }

            }
        });
        // Both tag fields report to this activity's onTagsChanged and onEditingFinished, which set
        // edited.
        alternateKeywordTags.setTagsListener(this);
        otherQuestionTags.setTagsListener(this);

        InternetUtils.checkAndShowAlert(hostActivity);

    }

    /**
     * Compares the root view's bottom with the bottom of the visible window frame and treats a gap
     * above 100 dp as an open keyboard. At density 3.0 the limit is 300 px, so an 800 px gap
     * counts as shown.
     */
    private boolean keyboardShown(View rootView) {

        final int softKeyboardHeight = 100;
        Rect r = new Rect();
        rootView.getWindowVisibleDisplayFrame(r);
        DisplayMetrics dm = rootView.getResources().getDisplayMetrics();
        int heightDiff = rootView.getBottom() - r.bottom;
        return heightDiff > softKeyboardHeight * dm.density;
    }

    /**
     * A no-argument method separate from Activity.findViewById(int). It looks up every view and
     * attaches the click, expand and touch handlers.
     */
    private void findViewById() {
        llCompressing = (LinearLayout) findViewById(R.id.ll_compressing);
        categorySpinner = (SearchableSpinner) findViewById(R.id.spinner_category);
        questionEdit = (EditText) findViewById(R.id.txt_question_answer);
        otherQuestionTags = (TagsEditText) findViewById(R.id.edt_other_ask_result);
        linkEdit = (EditText) findViewById(R.id.edt_link_result);
        questionHelpIcon = (ImageView) findViewById(R.id.img_question);
        otherQuestionHelp = (TextView) findViewById(R.id.img_other_question);
        alternateKeywordHelp = (TextView) findViewById(R.id.img_alternate_keyword);
        categoryHelpIcon = (ImageView) findViewById(R.id.img_question_category);
        linkHelpIcon = (ImageView) findViewById(R.id.img_external_link);
        lockHelp = (TextView) findViewById(R.id.img_lock);
        alternateKeywordTags = (TagsEditText) findViewById(R.id.edt_alternate_keyword_result);
        playVideoLayout = (LinearLayout) findViewById(R.id.ll_play_vdo);
        rerecordLayout = (LinearLayout) findViewById(R.id.ll_rerecord);
        galleryLayout = (LinearLayout) findViewById(R.id.ll_gallary);
        chooseThumbLayout = (LinearLayout) findViewById(R.id.ll_choose_thumb);
        thumbImage = (ImageView) findViewById(R.id.imgThumb);
        uploadButton = (Button) findViewById(R.id.btn_upload);
        questionLabel = (TextView) findViewById(R.id.txtquestion);
        otherWayLabel = (TextView) findViewById(R.id.txtotherway);
        alternateKeywordsLabel = (TextView) findViewById(R.id.txtalternate_keywords);
        categoryLabel = (TextView) findViewById(R.id.txtCategory);
        linkLabel = (TextView) findViewById(R.id.txtLink);
        playVideoLabel = (TextView) findViewById(R.id.txtplayvideo);
        retakeVideoLabel = (TextView) findViewById(R.id.txtretakevideo);
        keywordSettingsIcon = (ImageView) findViewById(R.id.img_settings_keywords);
        img_post_unlock = (ImageView) findViewById(R.id.img_post_unlock);
        img_post_lock = (ImageView) findViewById(R.id.img_post_lock);
        ll_post_unlock = (LinearLayout) findViewById(R.id.ll_post_unlock);
        ll_post_lock = (LinearLayout) findViewById(R.id.ll_post_lock);

        categorySpinner.setDefaultText(R.string.bulk_video_category_hint);
        otherWayLayout = (LinearLayout) findViewById(R.id.ll_other_way);
        keywordsLayout = (LinearLayout) findViewById(R.id.post_video_keywords_ll);
        // Underlines the three help labels so they read as links.
        otherQuestionHelp.setPaintFlags(otherQuestionHelp.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        alternateKeywordHelp.setPaintFlags(otherQuestionHelp.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        lockHelp.setPaintFlags(otherQuestionHelp.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        questionCounter = (TextView) findViewById(R.id.question_counter);
        interestTags = (TagsEditText) findViewById(R.id.edt_interest_tag);
        // Tapping the topic tags opens the topic picker with the current tag names, each wrapped
        // in an InterestModel with an empty id. It marks the form selected and edited before any
        // result comes back. The picked list returns under SELECT_INTEREST.
        interestTags.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                categorySelected = true;
                edited = true;

                Intent intent = new Intent(hostActivity, PostVideoTopicInterestActivity.class);
                ArrayList<InterestModel> list = new ArrayList<>();
                if (interestTags.getTags().size() > 0) {
                    for (int i = 0; i < interestTags.getTags().size(); i++) {
                        list.add(new InterestModel("", interestTags.getTags().get(i)));
                    }
                    intent.putExtra("interest_list", list);
                } else
                    intent.putExtra("interest_list", list);

                intent.putExtra("interest_editable", "true");
                startActivityForResult(intent, SELECT_INTEREST);
            }
        });
        // Edit mode passes the video as "video_url" and other modes pass it as "video_path"; the
        // same choice is repeated in the ll_play_vdo click case.
        ImageView playImage = (ImageView) findViewById(R.id.imgPlay);
        playImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(hostActivity, ViewBioActivity.class);
                if (mode.equals("Edit")) {
                    intent.putExtra("video_url", videoPath);
                } else {
                    intent.putExtra("video_path", videoPath);
                }
                intent.putExtra("ViewVideo", "true");
                startActivity(intent);
            }
        });
        ImageView imgMenu = (ImageView) findViewById(R.id.imgMenu);
        imgMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogM.e("Click", "ClickMe");
                setBottomSheet();
            }
        });
        // Each of the three section labels toggles its section with an expand or collapse
        // animation and swaps its right-hand arrow to match the new state.
        otherWayLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (otherWayLayout.getVisibility() == View.VISIBLE) {
                    AnimationUtils.collapse(otherWayLayout);
                    otherWayLabel.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_down_arrow, 0);
                } else {
                    AnimationUtils.expand(otherWayLayout);

                    otherWayLabel.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_up_arrow, 0);
                }
            }
        });

        alternateKeywordsLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (keywordsLayout.getVisibility() == View.VISIBLE) {
                    AnimationUtils.collapse(keywordsLayout);
                    alternateKeywordsLabel.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_down_arrow, 0);
                } else {
                    AnimationUtils.expand(keywordsLayout);
                    alternateKeywordsLabel.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_up_arrow, 0);
                }
            }
        });

        linkLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (linkEdit.getVisibility() == View.VISIBLE) {
                    AnimationUtils.collapse(linkEdit);
                    linkLabel.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_down_arrow, 0);
                } else {
                    AnimationUtils.expand(linkEdit);
                    linkLabel.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_up_arrow, 0);
                }
            }
        });


        questionHelpIcon.setOnClickListener(this);
        otherQuestionHelp.setOnClickListener(this);
        alternateKeywordHelp.setOnClickListener(this);
        categoryHelpIcon.setOnClickListener(this);
        linkHelpIcon.setOnClickListener(this);
        lockHelp.setOnClickListener(this);
        uploadButton.setOnClickListener(this);
        playVideoLayout.setOnClickListener(this);
        rerecordLayout.setOnClickListener(this);
        galleryLayout.setOnClickListener(this);
        chooseThumbLayout.setOnClickListener(this);
        keywordSettingsIcon.setOnClickListener(this);
        ll_post_lock.setOnClickListener(this);
        ll_post_unlock.setOnClickListener(this);

        alternateKeywordTags.setTagsWithSpacesEnabled(true);
        otherQuestionTags.setTagsWithSpacesEnabled(true);
        // While the question field is being touched, the parent is asked not to intercept touches,
        // so the field can scroll its own text inside a scrolling parent. Interception is allowed
        // again on ACTION_UP. Returning false lets the field handle the event as usual.
        questionEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {

                if (view.getId() == R.id.txt_question_answer) {
                    view.getParent().requestDisallowInterceptTouchEvent(true);
                    switch (event.getAction() & MotionEvent.ACTION_MASK) {
                        case MotionEvent.ACTION_UP:
                            view.getParent().requestDisallowInterceptTouchEvent(false);
                            break;
                    }
                }
                return false;
            }
        });
    }

    /**
     * Opens the thumbnail chooser only for a local video; the result arrives under
     * REQUEST_CHOOSEIMAGE_THUMB.
     */
    public void loadChooseImageActivity() {
        if (FileUtils.isLocal(videoPath)) {
            Intent intent = new Intent(this, ChoosethumbVideoActivity.class);
            intent.putExtra("videopath", videoPath);
            startActivityForResult(intent, REQUEST_CHOOSEIMAGE_THUMB);
        }
    }

    /**
     * Shows the post options as a bottom sheet. Each option closes the sheet after starting its
     * activity, and the thumbnail option is shown only for a local video.
     */
    public void setBottomSheet() {
        View view = getLayoutInflater().inflate(R.layout.dialog_post_video_menu, null);
        final BottomSheetDialog bottomSheet = new BottomSheetDialog(this);
        bottomSheet.setContentView(view);
        bottomSheet.show();

        TextView btndailog_post_retake_video = (TextView) bottomSheet.findViewById(R.id.dailog_post_retake_video);
        TextView btndailog_post_upload_from_library = (TextView) bottomSheet.findViewById(R.id.dailog_post_upload_from_library);
        TextView btndailog_post_choose_thumbnail = (TextView) bottomSheet.findViewById(R.id.dailog_post_choose_thumbnail);
        TextView btndailog_post_cancel = (TextView) bottomSheet.findViewById(R.id.txt_topic_cancel);
        TextView btndailog_post_save_to_gallery = (TextView) bottomSheet.findViewById(R.id.dailog_post_save_to_gallery);

        if (FileUtils.isLocal(videoPath)) {
            btndailog_post_choose_thumbnail.setVisibility(View.VISIBLE);
        } else {
            btndailog_post_choose_thumbnail.setVisibility(View.GONE);
        }

        btndailog_post_choose_thumbnail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PostVideoActivity.this, ChoosethumbVideoActivity.class);
                intent.putExtra("videopath", videoPath);
                startActivityForResult(intent, REQUEST_CHOOSEIMAGE_THUMB);
                bottomSheet.dismiss();
            }
        });
        btndailog_post_save_to_gallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TextUtils.isEmpty(videoPath);
            }
        });
        btndailog_post_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomSheet.dismiss();
            }
        });
        btndailog_post_retake_video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PostVideoActivity.this.hostActivity, CamaraActivity.class);
                intent.putExtra("PostVideo", "true");
                startActivityForResult(intent, REQUEST_RECORD_VIDEO);
                bottomSheet.dismiss();
            }
        });
        // The storage and camera permission request is fired first, and the video picker then
        // follows its own path. While the "isShowDialog" preference is true, an attention dialog
        // comes before the picker.
        btndailog_post_upload_from_library.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                checkAndRequestPermissions();
                if (Pref.getValueboolean(hostActivity, "isShowDialog", true)) {
                    final Dialog dialog = new Dialog(hostActivity);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.dialog_recording_attention);
                    final CheckBox checkBox = (CheckBox) dialog.findViewById(R.id.checkBox);
                    Button btnOk = (Button) dialog.findViewById(R.id.btnOk);
                    btnOk.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            dialog.dismiss();
                            // Stores the opposite of the checkbox, so ticking it turns the
                            // attention dialog off for later picks.
                            Pref.setValueboolean(hostActivity, "isShowDialog", !checkBox.isChecked());
                            Intent intent = new Intent();
                            intent.setType("video/*");
                            intent.setAction(Intent.ACTION_GET_CONTENT);
                            startActivityForResult(Intent.createChooser(intent, "Select Video"), REQUEST_TAKE_GALLERY_VIDEO);
                        }
                    });
                    dialog.show();

                } else {
                    Intent intent = new Intent();
                    intent.setType("video/*");
                    intent.setAction(Intent.ACTION_GET_CONTENT);
                    startActivityForResult(Intent.createChooser(intent, "Select Video"), REQUEST_TAKE_GALLERY_VIDEO);
                }
                bottomSheet.dismiss();
            }
        });

    }


    /**
     * Only RESULT_OK results are handled; cancelled or failed results leave the form as it was.
     */
    @Override
    public void onActivityResult(int reqCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            if (reqCode == REQUEST_TAKE_GALLERY_VIDEO) {
                // The duration in milliseconds is divided into whole seconds, and anything outside
                // 5 to 120 seconds is rejected. 4999 ms gives 4 and is rejected, while 120999 ms
                // gives 120 and is accepted.
                long videoDurationSeconds = Support.durationOfVideo(hostActivity, data.getData()) / 1000;
                if (videoDurationSeconds > 120 || videoDurationSeconds < 5) {
                    AlertUtils.showSimpleAlert(hostActivity, false, "", getString(R.string.err_msg_video_duration));
                    return;
                } else {
                    newVideoSelected = true;
                    Uri selectedVideoUri = data.getData();
                    edited = true;
                    // The content Uri is resolved to a file path before the thumbnail chooser
                    // opens. startActivityForResult returns at once, so videoComrpessing runs
                    // next, and its onPreExecute sets mFilePath before the chooser's result can
                    // arrive.
                    videoPath = FileUtils.getPath(hostActivity, selectedVideoUri);
                    Intent intent = new Intent(this, ChoosethumbVideoActivity.class);
                    intent.putExtra("videopath", videoPath);
                    startActivityForResult(intent, REQUEST_CHOOSEIMAGE_THUMB);
                    videoComrpessing(selectedVideoUri);
                }
            } else if (reqCode == REQUEST_RECORD_VIDEO) {
                // The camera activity returns its file as a "video_path" string. It is parsed as a
                // Uri for the duration check and the transcode, and its path part becomes
                // videoPath.
                Uri videoPath1 = Uri.parse(data.getStringExtra("video_path"));
                long videoDurationSeconds = Support.durationOfVideo(hostActivity, videoPath1) / 1000;
                if (videoDurationSeconds > 120 || videoDurationSeconds < 5) {
                    AlertUtils.showSimpleAlert(hostActivity, false, "", getString(R.string.err_msg_video_duration));
                    return;
                }
                newVideoSelected = true;
                edited = true;
                videoPath = videoPath1.getPath();
                Intent intent = new Intent(this, ChoosethumbVideoActivity.class);
                intent.putExtra("videopath", videoPath);
                startActivityForResult(intent, REQUEST_CHOOSEIMAGE_THUMB);
                videoComrpessing(videoPath1);
            } else if (reqCode == 201) {
                alternateKeywords = data.getStringArrayListExtra("keyword_list");
                alternateKeywordTags.setText(TextUtils.join(",", alternateKeywords));

            } else if (reqCode == SELECT_INTEREST) {

                // The picked topics replace both the visible tag names and the id list in
                // intrestListArray, keeping the two in the same order.
                List<InterestModel> interestrlist = (ArrayList<InterestModel>) data.getSerializableExtra("interest_list");
                List<String> interestNames = new ArrayList<String>();

                for (InterestModel item : interestrlist) {
                    interestNames.add(item.getCategory_name());
                }
                interestTags.setTags(interestNames.toArray(new String[interestNames.size()]));
                intrestListArray.clear();
                for (InterestModel interestModel : interestrlist) {
                    intrestListArray.add(interestModel.getCategory_id());
                }
                LogM.e("logarraylist", "=>" + intrestListArray.toString());
            } else if (reqCode == REQUEST_CHOOSEIMAGE_THUMB && !ChoosethumbVideoActivity.videoGalleryThumbnails.isEmpty()) {
                int checkSelectedItem = data.getIntExtra("choosebitmapposition", 0);
                Bitmap bitmap = ChoosethumbVideoActivity.videoGalleryThumbnails.get(checkSelectedItem);
                thumbImage.setImageBitmap(bitmap);
                try {
                    Uri tempUri = BitmapUtility.getUrifromBitmapDopple(bitmap, new File(mFilePath).getName());
                    thumbUrl = tempUri.getPath();
                    LogM.e("thumbUri", "=>" + thumbUrl);
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }
            // Chooser visibility is refreshed after every accepted result, because videoPath may
            // have changed.
            if (FileUtils.isLocal(videoPath))
                chooseThumbLayout.setVisibility(View.VISIBLE);
            else
                chooseThumbLayout.setVisibility(View.GONE);

        }
    }

    /**
     * Checks the duration again, shows a full-screen frame of videoPath, prepares the output
     * folder and the native work paths, and starts the transcode task. The task starts only if the
     * source file exists and is not empty. The Uri is used only for the duration; the frame and
     * source path both come from videoPath, which callers must set first.
     */
    private void videoComrpessing(Uri selectedVideoUri) {
        long videoDurationSeconds = Support.durationOfVideo(hostActivity, selectedVideoUri) / 1000;
        if (videoDurationSeconds > 120 || videoDurationSeconds < 5) {
            AlertUtils.showSimpleAlert(hostActivity, false, "", getString(R.string.err_msg_video_duration));
            return;
        }
        Bitmap videoThumbnail = ThumbnailUtils.createVideoThumbnail(videoPath, MediaStore.Video.Thumbnails.FULL_SCREEN_KIND);
        thumbImage.setImageBitmap(videoThumbnail);
        try {
            outputDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Dopplet/";
            File dir = new File(outputDir);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            sourcePath = videoPath;
            workDir = getApplicationContext().getFilesDir().getAbsolutePath() + "/";
            logFilePath = workDir + "vk.log";
            // GeneralUtils copies its license file into the work folder and a sample video into
            // the output folder whenever they are not there yet.
            GeneralUtils.copyLicenseFromAssetsToSDIfNeeded(this, workDir);
            GeneralUtils.copyDemoVideoFromAssetsToSDIfNeeded(this, outputDir);
            if (sourcePath != null) {
                if (!GeneralUtils.checkIfFileExistAndNotEmpty(sourcePath)) {
                    Toast.makeText(getApplicationContext(), sourcePath + " not found", Toast.LENGTH_LONG).show();
                } else {
                    new TranscdingBackground(this).execute();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            // Reopens the alternate-keyword suggestions each time the window gains focus, for
            // example on return from a picker.
            alternateKeywordTags.showDropDown();
        }
    }

    @Override
    public void onTagsChanged(Collection<String> tags) {
        LogM.d("Postvdo", "Tags changed: ");
        LogM.d("Postvdo", Arrays.toString(tags.toArray()));
        edited = true;
    }

    @Override
    public void onEditingFinished() {
        LogM.d("Postvdo", "OnEditing finished");
        edited = true;
    }


    @Override
    public void onTagDeleted(final String deletedTag) {

    }

    /**
     * Requests keyword suggestions for the current question. Words of three or more characters are
     * added to keywordList, which is not cleared between calls, and the loop stops once the list
     * holds 14. The keyword settings icon offers them in Keyword_List_Activity.
     */
    public void getKeywords() {
        Call<List<GetAllKeywords>> call = ApiClient.getOtherClient().get_keywords(question);
        call.enqueue(new Callback<List<GetAllKeywords>>() {
            @Override
            public void onResponse(Call<List<GetAllKeywords>> call, Response<List<GetAllKeywords>> response) {
                // A missing body, such as on an error response, leaves keywordList unchanged.
                List<GetAllKeywords> _keyWordlist = response.body();
                if (_keyWordlist == null)
                    return;
                String key = "";
                for (int i = 0; i < _keyWordlist.size(); i++) {
                    // Only words of three or more characters are kept.
                    if (_keyWordlist.get(i).getWord().length() > 2) {
                        keywordList.add(_keyWordlist.get(i).getWord());

                        if (i <= 14)
                            key = key + _keyWordlist.get(i).getWord() + " ";
                    }
                    if (keywordList.size() == 14)
                        break;
                }
            }

            @Override
            public void onFailure(Call<List<GetAllKeywords>> call, Throwable t) {
                // A network or parsing failure is logged and shown as a general response-error
                // alert.
                LogM.e("errrrrrr" + t.toString());
                AlertUtils.showSimpleAlert(PostVideoActivity.this, true, "Error", getString(R.string.response_error));
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        View view = this.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        // Routes clicks on help icons, option rows, the lock toggles and the upload button by view
        // id.
        switch (v.getId()) {
            case R.id.img_question_category:

                AlertUtils.showSimpleAlertHelp(hostActivity, Html.fromHtml("Choose the most relevant topic for your question from the dropdown"));
                break;
            case R.id.ll_gallary:
                // PERMISSION_GRANTED is 0 and PERMISSION_DENIED is -1, so the sum is 0 only when
                // both are granted. With the camera denied the sum is -1 and the request runs.
                if ((ContextCompat.checkSelfPermission(hostActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        + (ContextCompat.checkSelfPermission(hostActivity, Manifest.permission.CAMERA)) != PackageManager.PERMISSION_GRANTED)) {
                    Permission[] permissionList = new Permission[]{Permission.CAMERA, Permission.WRITE_EXTERNAL_STORAGE};
                    // Asks for camera and storage through permissionActivity. Only when every
                    // permission is granted does it go on to the attention dialog or picker,
                    // exactly as the already-granted branch does. A denial is only logged.
                    permissionActivity.requestPermissions(permissionList, new MultiplePermissionCallback() {
                        @Override
                        public void onPermissionGranted(boolean allGranted,List<Permission> grantedPermissions) {
                            Boolean showDialog = Pref.getValueboolean(PostVideoActivity.this.hostActivity, "isShowDialog", true);
                            if (allGranted) {
                                if (showDialog) {
                                    final Dialog dialog = new Dialog(PostVideoActivity.this.hostActivity);
                                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                    dialog.setContentView(R.layout.dialog_recording_attention);
                                    final CheckBox checkBox = (CheckBox) dialog.findViewById(R.id.checkBox);
                                    Button btnOk = (Button) dialog.findViewById(R.id.btnOk);
                                    btnOk.setOnClickListener(new View.OnClickListener() {
                                        public void onClick(View v) {
                                            dialog.dismiss();
                                            Pref.setValueboolean(PostVideoActivity.this.hostActivity, "isShowDialog", !checkBox.isChecked());
                                            Intent intent = new Intent();
                                            intent.setType("video/*");
                                            intent.setAction(Intent.ACTION_GET_CONTENT);
                                            PostVideoActivity.this.startActivityForResult(Intent.createChooser(intent, "Select Video"), REQUEST_TAKE_GALLERY_VIDEO);
                                        }
                                    });
                                    dialog.show();
                                } else {
                                    Intent intent = new Intent();
                                    intent.setType("video/*");
                                    intent.setAction(Intent.ACTION_GET_CONTENT);
                                    PostVideoActivity.this.startActivityForResult(Intent.createChooser(intent, "Select Video"), REQUEST_TAKE_GALLERY_VIDEO);
                                }
                            }

                        }
                        @Override
                        public void onPermissionDenied(List<Permission> deniedPermissions, List<Permission> permanentlyDenied) {
                            LogM.e("onDenied:", "--onPermissionDenied");
                        }
                    });

                } else {
                    if (Pref.getValueboolean(hostActivity, "isShowDialog", true)) {
                        final Dialog dialog = new Dialog(hostActivity);
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.setContentView(R.layout.dialog_recording_attention);
                        final CheckBox checkBox = (CheckBox) dialog.findViewById(R.id.checkBox);
                        Button btnOk = (Button) dialog.findViewById(R.id.btnOk);
                        btnOk.setOnClickListener(new View.OnClickListener() {
                            public void onClick(View v) {
                                dialog.dismiss();

                                Pref.setValueboolean(hostActivity, "isShowDialog", !checkBox.isChecked());
                                Intent intent = new Intent();
                                intent.setType("video/*");
                                intent.setAction(Intent.ACTION_GET_CONTENT);
                                startActivityForResult(Intent.createChooser(intent, "Select Video"), REQUEST_TAKE_GALLERY_VIDEO);
                            }
                        });
                        dialog.show();

                    } else {
                        Intent intent1 = new Intent();
                        intent1.setType("video/*");
                        intent1.setAction(Intent.ACTION_GET_CONTENT);
                        startActivityForResult(Intent.createChooser(intent1, "Select Video"), REQUEST_TAKE_GALLERY_VIDEO);
                    }
                }
                break;
            case R.id.ll_choose_thumb:
                intent = new Intent(this, ChoosethumbVideoActivity.class);
                intent.putExtra("videopath", videoPath);
                startActivityForResult(intent, REQUEST_CHOOSEIMAGE_THUMB);
                break;
            // Same permission and attention-dialog flow as the gallery case, but it opens the
            // camera screen with "PostVideo" set to "true" and expects REQUEST_RECORD_VIDEO.
            case R.id.ll_rerecord:
                if ((ContextCompat.checkSelfPermission(hostActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        + (ContextCompat.checkSelfPermission(hostActivity, Manifest.permission.CAMERA)) != PackageManager.PERMISSION_GRANTED)) {
                    Permission[] permissionList = new Permission[]{Permission.CAMERA, Permission.WRITE_EXTERNAL_STORAGE};
                    permissionActivity.requestPermissions(permissionList, new MultiplePermissionCallback() {
                        @Override
                        public void onPermissionGranted(boolean allGranted,List<Permission> grantedPermissions) {
                            Boolean showDialog = Pref.getValueboolean(PostVideoActivity.this.hostActivity, "isShowDialog", true);
                            if (allGranted) {
                                if (showDialog) {
                                    final Dialog dialog = new Dialog(PostVideoActivity.this.hostActivity);
                                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                    dialog.setContentView(R.layout.dialog_recording_attention);
                                    final CheckBox checkBox = (CheckBox) dialog.findViewById(R.id.checkBox);
                                    Button btnOk = (Button) dialog.findViewById(R.id.btnOk);
                                    btnOk.setOnClickListener(new View.OnClickListener() {
                                        public void onClick(View v) {
                                            dialog.dismiss();
                                            Pref.setValueboolean(PostVideoActivity.this.hostActivity, "isShowDialog", !checkBox.isChecked());
                                            Intent intent = new Intent(PostVideoActivity.this.hostActivity, CamaraActivity.class);
                                            intent.putExtra("PostVideo", "true");
                                            PostVideoActivity.this.startActivityForResult(intent, REQUEST_RECORD_VIDEO);
                                        }
                                    });

                                    dialog.show();

                                } else {
                                    Intent intent = new Intent(PostVideoActivity.this.hostActivity, CamaraActivity.class);
                                    intent.putExtra("PostVideo", "true");
                                    PostVideoActivity.this.startActivityForResult(intent, REQUEST_RECORD_VIDEO);
                                }
                            }}
                        @Override
                        public void onPermissionDenied(List<Permission> deniedPermissions, List<Permission> permanentlyDenied) {

                        }
                    });

                } else {
                    if (Pref.getValueboolean(hostActivity, "isShowDialog", true)) {
                        final Dialog dialog = new Dialog(hostActivity);
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.setContentView(R.layout.dialog_recording_attention);
                        final CheckBox checkBox = (CheckBox) dialog.findViewById(R.id.checkBox);
                        Button btnOk = (Button) dialog.findViewById(R.id.btnOk);
                        btnOk.setOnClickListener(new View.OnClickListener() {
                            public void onClick(View v) {
                                dialog.dismiss();

                                Pref.setValueboolean(hostActivity, "isShowDialog", !checkBox.isChecked());

                                Intent intent1 = new Intent(hostActivity, CamaraActivity.class);
                                intent1.putExtra("PostVideo", "true");
                                startActivityForResult(intent1, REQUEST_RECORD_VIDEO);
                            }
                        });

                        dialog.show();

                    } else {

                        Intent intent1 = new Intent(hostActivity, CamaraActivity.class);
                        intent1.putExtra("PostVideo", "true");
                        startActivityForResult(intent1, REQUEST_RECORD_VIDEO);
                    }
                }

                break;
            case R.id.ll_play_vdo:
                intent = new Intent(hostActivity, ViewBioActivity.class);
                if (mode.equals("Edit")) {
                    intent.putExtra("video_url", videoPath);
                } else {
                    intent.putExtra("video_path", videoPath);
                }
                intent.putExtra("ViewVideo", "true");
                startActivity(intent);
                break;
            // Passes the suggested keywords from getKeywords; the chosen list returns under
            // request code 201.
            case R.id.img_settings_keywords:
                Intent intent1 = new Intent(this, Keyword_List_Activity.class);
                intent1.putStringArrayListExtra("keywords", keywordList);
                startActivityForResult(intent1, 201);
                break;
            case R.id.img_question:
                AlertUtils.showSimpleAlertHelp(hostActivity, Html.fromHtml("Enter the question you answered.<br></br><br></br><b>HomeTopicsMain:</b> What car do you drive?"));
                break;
            case R.id.img_other_question:
                AlertUtils.showSimpleAlertHelp(hostActivity, "OTHER WAYS TO ASK THE QUESTION", "This information will not appear on your profile page, but will be used to surface this video to a user  who asks the question a different way.");
                break;
            case R.id.img_alternate_keyword:
                AlertUtils.showSimpleAlertHelp(hostActivity, Html.fromHtml("KEYWORDS:"), Html.fromHtml("<span>Relevant keywords include:</span><br/><br/>\n" +
                        "<span style=\"padding-left: 30px;\">&#10003; Synonyms for the words in your question &nbsp; &nbsp;</span><br/>\n" +
                        "<span style=\"padding-left: 30px;\">&#x2713; Words describing the content of your answer</span><br/><br/>\n" +
                        "<span>Example:</span><br/><br/><span style=\"padding-left: 30px;\">QUESTION:&nbsp;&nbsp;&nbsp;What car do you drive?</span><br/>\n" +
                        "<span style=\"padding-left: 30px;\">ANSWER:&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;I drive a Tesla Model S.</span><br/>\n" +
                        "<span style=\"padding-left: 30px;\">KEYWORDS: vehicle, automobile, tesla, model s</span><br/><br/>\n" +
                        "<span>By entering relevant keywords, you are improving the chance that a user who asks a related question can find this answer.</span>"));
                break;
            case R.id.img_external_link:
                AlertUtils.showSimpleAlertHelp(hostActivity, Html.fromHtml(getString(R.string.external_link)));
                break;
            case R.id.img_lock:
                AlertUtils.whoCanViewThisAnswer(hostActivity, MonetiseYourAnswersActivity.class);
                break;
            case R.id.ll_post_lock:
            case R.id.ll_post_unlock:
                // One case serves both rows: the tapped row's id decides the new state, then both
                // rows and icons are redrawn so exactly one appears selected.
                locked = v.getId() == R.id.ll_post_lock;
                edited = true;
                ll_post_lock.setAlpha(locked ? 1f : .5f);
                ll_post_unlock.setAlpha(locked ? .5f : 1f);
                img_post_lock.setImageResource(locked ? R.mipmap.ic_select : R.mipmap.ic_not_select);
                img_post_unlock.setImageResource(locked ? R.mipmap.ic_not_select : R.mipmap.ic_select);
                break;
            // The checks run in order. A running transcode makes the click do nothing, an empty
            // topic list shows an alert, and an unedited form shows a notice. Only after these
            // does the link, network and field validation run.
            case R.id.btn_upload:
                if (isCompressionRunning)
                    return;

                if(interestTags.getTags().size()<1){
                    AlertUtils.showSimpleAlert(hostActivity, false, "", getString(R.string.bulk_video_category_wrong_selected));
                    return;
                }
                if (!edited) {
                    final Dialog dialog = new Dialog(hostActivity);
                    try {
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.setContentView(R.layout.dialog_alert);
                        TextView tvTitle = (TextView) dialog.findViewById(R.id.tvTitle);
                        tvTitle.setVisibility(View.GONE);
                        TextView tvMessage = (TextView) dialog.findViewById(R.id.tvMessage);
                        Button btnOk = (Button) dialog.findViewById(R.id.btnOk);
                        tvTitle.setVisibility(View.VISIBLE);
                        tvMessage.setText("You have not edit any field");
                        btnOk.setText(getResources().getString(R.string.ok));
                        btnOk.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {

                                dialog.dismiss();

                            }
                        });
                        dialog.show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    externalUrl = linkEdit.getText().toString().trim();

                    // The question, topic and network checks below apply to every upload. An
                    // empty link then goes to the suggestion dialog, whose "No" button uploads.
                    if (!TextUtils.isEmpty(externalUrl)) {
                        if (!externalUrl.startsWith("http")) {
                            externalUrl = "http://" + externalUrl;
                            LogM.e("externalUrl", "=>" + externalUrl);
                        }
                        LogM.e("externalUrl", "=>" + externalUrl);

                        if (!(Patterns.WEB_URL.matcher(externalUrl).matches())) {
                            AlertUtils.showSimpleAlert(hostActivity, false, "", getString(R.string.err_msg_external_link_post_video));
                        } else {
                            if (InternetUtils.isNetworkConnected(hostActivity)) {

                                String validation = questionEdit.getText().toString().trim();
                                if (validation.equals("")) {
                                    AlertUtils.showSimpleAlert(hostActivity, false, "", getString(R.string.bulk_video_require_field_err));
                                } else if (!categorySelected) {
                                    AlertUtils.showSimpleAlert(hostActivity, false, "", getString(R.string.bulk_video_require_field_err));
                                } else {
                                    startUploadVideoService();
                                }
                            } else {
                                InternetUtils.showInternetAlert(hostActivity, false);
                            }
                        }
                    } else if (!InternetUtils.isNetworkConnected(hostActivity)) {
                        InternetUtils.showInternetAlert(hostActivity, false);
                    } else if (questionEdit.getText().toString().trim().equals("") || !categorySelected) {
                        AlertUtils.showSimpleAlert(hostActivity, false, "", getString(R.string.bulk_video_require_field_err));
                    } else {
                        showAlertDialog();
                    }
                }
                break;
        }

    }

    /**
     * A question containing ";" is rejected before anything else. The button is then disabled, and
     * it is re-enabled only on the paths below that do not leave the screen.
     */
    public void startUploadVideoService() {
        if (questionEdit.getText().toString().contains(";")) {
            AlertUtils.showSimpleAlert(hostActivity, false, "", getResources().getString(R.string.special_char_error));
            return;
        }
        uploadButton.setEnabled(false);
        Intent intent = new Intent(hostActivity, UploadService.class);
        intent.putExtra("path", mFilePath);
        if (thumbUrl != null && !TextUtils.isEmpty(thumbUrl.toString())) {
            intent.putExtra("thumbimage", thumbUrl.toString());
        } else {
            intent.putExtra("thumbimage", "");
        }
        intent.putExtra("question", questionEdit.getText().toString().replace(";", ","));
        // Each keyword gets a leading comma, so tags "car" and "auto" become ",car,auto". Each
        // other phrasing gets a leading "?", so "a" and "b" become "?a?b".
        String tempHashtag = "";
        for (String hashTag : alternateKeywordTags.getTags()) {
            tempHashtag = tempHashtag + "," + hashTag;
        }
        String tempSuggestedQuestions = "";
        for (String suggestedQuestions : otherQuestionTags.getTags()) {
            tempSuggestedQuestions = tempSuggestedQuestions + "?" + suggestedQuestions;
        }
        intent.putExtra("CategoryId", intrestListArray.toString());
        intent.putExtra("SampleHashTag", tempHashtag);
        intent.putExtra("link", externalUrl);
        intent.putExtra("suggestedQue", tempSuggestedQuestions);
        intent.putExtra("questionId", questionId);
        intent.putExtra("is_locked", locked);
        intent.putExtra("notiId", Support.getNotificationID());

        // isVideoNew is false only in Edit mode when no new video was picked; in every other case
        // the file is sent through UploadService.
        boolean isVideoNew = true;
        if (mode != null) {
            if (mode.equals("Edit")) {
                intent.putExtra("status", "Edit");
                intent.putExtra("isNewVideoSelect", newVideoSelected);
                if (!newVideoSelected)
                    isVideoNew = false;
            } else {
                intent.putExtra("status", "Normal");
            }
        } else {
            intent.putExtra("status", "Normal");
        }
        if (isVideoNew) {
            if (mFilePath != null) {
                // From Android O on, a service started from the app must be started with
                // startForegroundService; older versions use startService.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    startForegroundService(intent);
                } else {
                    startService(intent);
                }
                if (mode.equals("Edit")) {
                    setResult(RESULT_OK);
                }
                // Clears back to HomeActivity and opens its tab 4 while the upload carries on in
                // the service.
                Intent intent12 = new Intent(PostVideoActivity.this, HomeActivity.class);
                intent12.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_NO_ANIMATION);
                intent12.putExtra("selectedtab", 4);
                startActivity(intent12);
            } else {
                uploadButton.setEnabled(true);
                AlertUtils.showSimpleAlert(hostActivity, false, "", "Please select video");
            }
        } else {
            // When checkAndShowAlert returns true the fields are sent without a video; otherwise
            // the button comes back so the user can try again.
            if (InternetUtils.checkAndShowAlert(hostActivity)) {
                callEditPostWithoutVideo();
            } else {
                uploadButton.setEnabled(true);
            }
        }
    }

    /**
     * Shown when no link was entered. "Yes" only closes the dialog so the user can add a link, and
     * "No" closes it and starts the upload without one.
     */
    public void showAlertDialog() {
        {
            final Dialog dialog = new Dialog(hostActivity);
            try {
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.dialog_alert);
                TextView tvTitle = (TextView) dialog.findViewById(R.id.tvTitle);
                TextView tvMessage = (TextView) dialog.findViewById(R.id.tvMessage);
                Button btnOk = (Button) dialog.findViewById(R.id.btnOk);
                Button btnCancle = (Button) dialog.findViewById(R.id.btnCancel);
                tvTitle.setText(getString(R.string.app_name));
                tvMessage.setText(R.string.post_video_ex_link_suggestion);
                dialog.findViewById(R.id.ll_cancel).setVisibility(View.VISIBLE);
                btnOk.setText(getResources().getString(R.string.yes));
                btnCancle.setText(getResources().getString(R.string.no));
                btnOk.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                btnCancle.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        startUploadVideoService();

                    }
                });
                dialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Runs ffmpeg off the UI thread. onPreExecute, on the UI thread, locks the upload button,
     * shows the overlay and picks the output path. doInBackground transcodes, or copies the source
     * when ffmpeg fails. finishTranscoding restores the UI and reports the log status.
     */
    public class TranscdingBackground extends AsyncTask<String, Integer, Integer> {
        /**
         * Copies the outer activity's host reference when the task is created; it supplies the
         * power service and the toast context.
         */
        Activity hostActivity = PostVideoActivity.this.hostActivity;
        String ffmpegCommand;
        public TranscdingBackground(Activity activity) {
        }

        @Override
        protected void onPreExecute() {
            llCompressing.setVisibility(View.VISIBLE);
            isCompressionRunning = true;
            uploadButton.setEnabled(false);
            uploadButton.setAlpha(0.5f);

            String targetDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Dopplet";
            File dir = new File(targetDir);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            // Each run writes a new .mp4 named with the current time in milliseconds. The path is
            // set here on the UI thread, so it is ready as soon as execute() returns.
            mFilePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Dopplet/" + "Dopplet" + "_" + Calendar.getInstance().getTimeInMillis() + ".mp4";
        }

        @Override
        protected Integer doInBackground(String... paths) {
            Log.i("ffmpeg4android", "doInBackground started...");
            Log.i("ffmpeg4android", "vk deleted: " + GeneralUtils.deleteFileUtil(workDir + "/vk.log"));
            PowerManager pm = (PowerManager) hostActivity.getSystemService(Context.POWER_SERVICE);
            PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "VK_LOCK");
            LogM.d("ffmpeg4android", "Acquire wake lock");
            wl.acquire();
            try {
                ffmpegCommand = "ffmpeg -y -i " + videoPath + " -strict experimental -s 1280x720 -vcodec mpeg4 -b 3000k " + mFilePath;
                // The arguments mean: overwrite the output (-y), allow experimental encoders,
                // scale to 1280x720, encode with the mpeg4 codec and aim for a 3000k bitrate.
                String[] complexCommand = new String[]{"ffmpeg", "-y", "-i", videoPath, "-strict", "experimental",
                        "-s", "1280x720", "-vcodec", "mpeg4", "-b", "3000k", mFilePath};
                LoadJNI vk = new LoadJNI();


                try {

                    vk.run(complexCommand, workDir, getApplicationContext());
                    // copy the native log (vk.log) to the output folder
                    GeneralUtils.copyFileToFolder(logFilePath, outputDir);
                } catch (CommandValidationException e) {
                    // When ffmpeg rejects the command, or any other error is thrown, the source
                    // video is copied unchanged to mFilePath, so the upload still has a file at
                    // that path.
                    LogM.e("vk run exeption.", e.getMessage());
                    commandValidationFailedFlag = true;
                    FileUtils.copyFileanotherFolderFolder(videoPath, mFilePath);
                } catch (Throwable e) {
                    LogM.e("vk run exeption.", e.getMessage());
                    FileUtils.copyFileanotherFolderFolder(videoPath, mFilePath);
                }

            } finally {
                if (wl.isHeld()) {
                    wl.release();
                } else {
                    Log.i("ffmpeg4android", "Wake lock is already released, doing nothing");
                }
            }
            Log.i("ffmpeg4android", "doInBackground finished");
            return 0;
        }

        @Override
        protected void onPostExecute(Integer result) {
            finishTranscoding(result);
        }

        /**
         * Restores the upload button and hides the overlay. The status then comes from the
         * validation flag when it is set, and from the return code GeneralUtils reads out of the
         * native log otherwise. Only the exact failed and ok strings produce a toast; any other
         * status is just logged.
         */
        protected void finishTranscoding(Integer result) {
            super.onPostExecute(result);
            Log.i("ffmpeg4android", "onPostExecute");
            llCompressing.setVisibility(View.GONE);
            isCompressionRunning = false;
            uploadButton.setEnabled(true);
            uploadButton.setAlpha(1.0f);
            String ffmpeg_status = "";
            if (commandValidationFailedFlag) {
                ffmpeg_status = "Command Vaidation Failed";
            } else {
                ffmpeg_status = GeneralUtils.getReturnCodeFromLog(logFilePath);
            }
            LogM.e("ffmpeg error", "" + ffmpeg_status);
            final String status = ffmpeg_status;
            if (status.equals("Transcoding Status: Failed")) {
                Toast.makeText(hostActivity, "Check: " + logFilePath + " for more information.", Toast.LENGTH_LONG).show();
            } else if (status.equals("Transcoding Status: Ok")) {
                Toast.makeText(hostActivity, "Compressing success", Toast.LENGTH_LONG).show();

            }

        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            reportProgress(progress);
        }

        protected void reportProgress(Integer... progress) {

        }

        @Override
        protected void onCancelled() {
            Log.i("ffmpeg4android", "onCancelled");
            super.onCancelled();
        }

    }

    /**
     * Gathers whichever of the camera, read storage, write storage and wake-lock permissions are
     * not yet granted and asks for all of them in one request. Returns false when a request was
     * made and true when all four are already granted.
     */
    private boolean checkAndRequestPermissions() {
        int CamPermission = ContextCompat.checkSelfPermission(hostActivity, Manifest.permission.CAMERA);
        int readStorePermission = ContextCompat.checkSelfPermission(hostActivity, Manifest.permission.READ_EXTERNAL_STORAGE);
        int WriteStorePermission = ContextCompat.checkSelfPermission(hostActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int WakeLockPermission = ContextCompat.checkSelfPermission(hostActivity, Manifest.permission.WAKE_LOCK);

        List<String> listPermission = new ArrayList<String>();
        if (CamPermission != PackageManager.PERMISSION_GRANTED) {
            listPermission.add(Manifest.permission.CAMERA);
        }
        if (readStorePermission != PackageManager.PERMISSION_GRANTED) {
            listPermission.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        if (WriteStorePermission != PackageManager.PERMISSION_GRANTED) {
            listPermission.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (WakeLockPermission != PackageManager.PERMISSION_GRANTED) {
            listPermission.add(Manifest.permission.WAKE_LOCK);
        }
        if (!listPermission.isEmpty()) {
            ActivityCompat.requestPermissions(hostActivity, listPermission.toArray(new String[listPermission.size()]), REQUEST_ID_MULTIPLE_PERMISSIONS);
            return false;
        }

        return true;
    }

    /**
     * True only when an active network exists and reports itself connected.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager)
                getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = cm.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Sends an edited answer without a new video. It builds the same comma-prefixed keywords and
     * "?"-prefixed phrasings as startUploadVideoService and uses the stored auth token, or "" when
     * none is stored. The id is sent as text and the lock as "true" or "false".
     */
    public void callEditPostWithoutVideo() {
        progressUtils.showProgressDialog("Please wait...");
        String hashTag = "";
        String suggestedQue = "";
        String authToken = Pref.getValue(hostActivity, "auth_token", "");
        for (String hashTag1 : alternateKeywordTags.getTags()) {
            hashTag = hashTag + "," + hashTag1;
        }
        for (String suggestedQuestions : otherQuestionTags.getTags()) {
            suggestedQue = suggestedQue + "?" + suggestedQuestions;
        }
        Call<GetPostUploadResponse> call = ApiClient.getClient().editanswerwithoutvideo(authToken, String.valueOf(questionId), questionEdit.getText().toString(),
                intrestListArray.toString(), hashTag, externalUrl, suggestedQue, locked + "");
        call.enqueue(new Callback<GetPostUploadResponse>() {
            @Override
            public void onResponse(Call<GetPostUploadResponse> call, Response<GetPostUploadResponse> response) {
                progressUtils.dismissProgressDialog();
                Log.i("Response", "" + response);
                CommonResponse mResponse = response.body();
                // On success a "RefreshList" broadcast goes out and the user is taken to tab 4 of
                // HomeActivity. When isValidResp rejects the response, only the button is
                // re-enabled.
                if (response.isSuccessful() && isValidResp(response, true)) {
                    sendBroadcast(new Intent("RefreshList"));
                    Intent intent1 = new Intent(PostVideoActivity.this, HomeActivity.class);
                    intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_CLEAR_TOP
                            | Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    intent1.putExtra("selectedtab", 4);
                    startActivity(intent1);

                } else {
                    uploadButton.setEnabled(true);
                }

            }

            @Override
            public void onFailure(Call<GetPostUploadResponse> call, Throwable t) {
                // A failed call closes the progress dialog, re-enables the button and shows a
                // general error alert.
                progressUtils.dismissProgressDialog();
                uploadButton.setEnabled(true);
                LogM.e("errrrrrr" + t.toString());
                AlertUtils.showSimpleAlert(PostVideoActivity.this.hostActivity, true, "Error", getString(R.string.response_error));
            }
        });
    }
}
