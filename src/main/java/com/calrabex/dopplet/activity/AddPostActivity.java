/*
 * Lets the user pick or type a question, then record or choose a video to answer it, and hands the
 * video path plus the selected question's data to PostVideoActivity. Questions are fetched per
 * type ("uploaded", "followers" or "general") through Retrofit, and the screen can switch into a
 * linking mode that lists answered posts for one chosen question instead. The selection lives in
 * static fields on ProfileQuestionsAdapterList: the search box's text watcher clears them on user
 * edits, and gotoPostVideoActivity reads them. Requests are asynchronous, so list adapters stay
 * null until their first response arrives.
 */
package com.calrabex.dopplet.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.design.widget.BottomSheetDialog;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calrabex.dopplet.API.ApiClient;
import com.calrabex.dopplet.R;
import com.calrabex.dopplet.adapter.ProfileAllAnsweredAdapter;
import com.calrabex.dopplet.adapter.ProfileQuestionsAdapterList;
import com.calrabex.dopplet.model.PostModel;
import com.calrabex.dopplet.permission.MultiplePermissionCallback;
import com.calrabex.dopplet.permission.Permission;
import com.calrabex.dopplet.responseModel.CommonResponse;
import com.calrabex.dopplet.responseModel.GetAllQuestionResponse;
import com.calrabex.dopplet.responseModel.GetPostListResponse;
import com.calrabex.dopplet.utils.AlertUtils;
import com.calrabex.dopplet.utils.FileUtils;
import com.calrabex.dopplet.utils.InternetUtils;
import com.calrabex.dopplet.utils.LogM;
import com.calrabex.dopplet.utils.Pref;
import com.calrabex.dopplet.utils.Support;
import com.calrabex.dopplet.utils.SwipeHelper;
import com.netcompss.ffmpeg4android.GeneralUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class AddPostActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request codes passed to startActivityForResult; onActivityResult uses them to tell the
     * gallery pick (0) from the in-app recording (1).
     */
    private final static int REQUEST_TAKE_GALLERY_VIDEO = 0;
    private static final int REQUEST_ID_MULTIPLE_PERMISSIONS = 5;
    private final static int REQUEST_RECORD_VIDEO = 1;
    /**
     * Public and static, so it can be reached without an instance. Its text is both the question
     * sent to PostVideoActivity and the filter applied to whichever list is showing.
     */
    public static EditText edtSearch;
    public static TextView txt_title;
    /**
     * When this is true before a text change, that one change neither clears the selection nor
     * filters the lists. onTextChanged then resets it to false.
     */
    public static Boolean setFromAdapter = false;
    /**
     * RemoveSelection resets this to false whenever the user edits the search text.
     */
    public static Boolean isSelectedQuestion = false;
    List<String> questionTexts = new ArrayList<>();
    String filesDirPath = null;
    String logFilePath = null;
    String doppletDirPath = null;
    /**
     * Sent as the "type" request field. It starts as "uploaded" and can be replaced by the "type"
     * intent extra, by the empty-list fallback in callAllQuestionAPI, or by the filter sheet.
     */
    String questionType = "uploaded";
    /**
     * Each fallback flag is set before its refetch starts, so each fallback step runs at most once
     * per screen. For example, "uploaded" empty leads to "followers", and if that is also empty,
     * to "general", which then stops.
     */
    Boolean generalFallbackDone = false;
    Boolean followersFallbackDone = false;
    Boolean canFallbackToFollowers = false;
    /**
     * True only for the first load. Every filter-sheet option sets it false, so a chosen type with
     * no questions shows a message instead of switching type.
     */
    Boolean fallbackEnabled = false;
    /**
     * The question shown in linking mode. Its id is also what deleteQuestion sends and what the
     * answered-posts adapter receives.
     */
    String selectedQuestion;
    String selectedQuestionId;
    SwipeHelper swipeHelper;
    TextView filterTitle;
    LinearLayout searchLayout;
    Button recordButton;
    Button libraryButton;
    public String selectedImagePath;
    private View txt_view;
    private RecyclerView recyclerViewQuestionsList;
    private RecyclerView recyclerViewAnswerList;
    private ProfileQuestionsAdapterList profileQuestionsAdapter;
    private ProfileAllAnsweredAdapter profileAllAnsweredAdapter;
    private List<GetAllQuestionResponse.DataBean> profileQuestionsList = new ArrayList<>();
    private TextView txtNoDataAvailable;
    private boolean commandValidationFailedFlag = false;
    private ArrayList<PostModel> postList = new ArrayList<>();
    /**
     * True while the answered-posts list replaces the question list. It decides what back does and
     * which adapter the search text filters.
     */
    private Boolean isLinkingProcess=false;
    private LinearLayout ll_titleview;
    /**
     * Created once and reused, so rebuilding the question list on each response does not stack
     * extra dividers.
     */
    private DividerItemDecoration dividerItemDecoration;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_post);

        setHeaderTitle(getString(R.string.addpost_header));
        // Mirrors onBackPressed. In linking mode it restores the question view and refetches
        // questions; otherwise it closes the screen.
        findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isLinkingProcess){
                    isLinkingProcess=false;
                    recyclerViewAnswerList.setVisibility(View.GONE);
                    recyclerViewQuestionsList.setVisibility(View.VISIBLE);
                    txt_title.setText("");
                    ll_titleview.setVisibility(View.GONE);
                    filterTitle.setVisibility(View.VISIBLE);
                    searchLayout.setVisibility(View.VISIBLE);
                    recordButton.setVisibility(View.VISIBLE);
                    libraryButton.setVisibility(View.VISIBLE);
                    // Runs after isLinkingProcess is already false, so the watcher filters the
                    // question list with "", shows searchLayout and calls RemoveSelection.
                    edtSearch.setText("");
                    // The refetch only starts when checkAndShowAlert returns true; otherwise the
                    // view is restored but keeps its current list.
                    if (InternetUtils.checkAndShowAlert(hostActivity)) {
                        callAllQuestionAPI();
                    }

                }else {
                    finish();
                }

            }
        });
        // Must run before the following lines, which dereference the view fields it assigns.
        findViewById();
        libraryButton.setOnClickListener(this);
        recordButton.setOnClickListener(this);
        searchLayout.setOnClickListener(this);
        ll_titleview.setVisibility(View.GONE);
        filterTitle.setTypeface(null, Typeface.BOLD);
        edtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Done on the keyboard keeps the typed text as a free-form question: the title
                // shows it, the adapter's selection is cleared and the keyboard is hidden.
                // Returning true consumes the action.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    txt_title.setText(edtSearch.getText().toString());
                    // Same resets as RemoveSelection, except isSelectedQuestion, so no earlier
                    // picked question's category, keywords, link or id travel with typed text.
                    ProfileQuestionsAdapterList.otherAskQuestion=null;
                    ProfileQuestionsAdapterList.alternateKeywords=null;
                    ProfileQuestionsAdapterList.questionCategoryId="-1";
                    ProfileQuestionsAdapterList.externalLink=null;
                    ProfileQuestionsAdapterList.questionId=-1;
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(edtSearch.getWindowToken(), 0);
                    return true;
                }
                return false;
            }
        });
        edtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // beforeTextChanged runs before onTextChanged resets setFromAdapter, so both
                // callbacks see the same flag value for a single edit.
                if (!setFromAdapter) {
                    RemoveSelection();
                }
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (!setFromAdapter) {
                           // Filtering happens only once profileQuestionsAdapter exists, even in
                           // linking mode. Until the first question response arrives, typing
                           // filters neither list.
                           if (profileQuestionsAdapter != null) {
                               if(isLinkingProcess){
                                   if (profileAllAnsweredAdapter != null) {
                                       profileAllAnsweredAdapter.getFilter().filter(charSequence.toString());
                                   }
                               }else {
                                   profileQuestionsAdapter.getFilter().filter(charSequence.toString());
                                   // The filter row is hidden while there is search text. For
                                   // example, typing "a" hides it and clearing the box shows it
                                   // again.
                                   if (charSequence.toString().length() == 0) {
                                       searchLayout.setVisibility(View.VISIBLE);
                                   } else {
                                       searchLayout.setVisibility(View.GONE);
                                   }
                               }

                            }


                } else {
                    setFromAdapter = false;
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // Adds two swipe buttons to the question rows, Delete and Link. Each receives the swiped
        // row's position.
        swipeHelper = new SwipeHelper(hostActivity, recyclerViewQuestionsList) {
            @Override
            public void instantiateUnderlayButton(RecyclerView.ViewHolder viewHolder, List<UnderlayButton> underlayButtons) {
                underlayButtons.add(new SwipeHelper.UnderlayButton(hostActivity, "Delete", 0, getResources().getColor(R.color.question_delete), new SwipeHelper.UnderlayButtonClickListener() {
                    @Override
                    public void onClick(final int pos) {
                        final Dialog dialog = new Dialog(hostActivity);
                        try {
                            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            dialog.setContentView(R.layout.dialog_alert);

                            final TextView tvTitle = (TextView) dialog.findViewById(R.id.tvTitle);
                            final TextView tvMessage = (TextView) dialog.findViewById(R.id.tvMessage);
                            final Button btnOk = (Button) dialog.findViewById(R.id.btnOk);
                            final Button btnCancel = (Button) dialog.findViewById(R.id.btnCancel);

                            tvTitle.setText(hostActivity.getString(R.string.app_name));
                            tvMessage.setText(R.string.addpost_delete_msg_que);
                            dialog.findViewById(R.id.ll_cancel).setVisibility(View.VISIBLE);
                            btnOk.setText(hostActivity.getResources().getString(R.string.yes));
                            btnCancel.setText(hostActivity.getResources().getString(R.string.no));
                            btnOk.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The row is removed from the adapter first. The id returned
                                    // by remove is stored in selectedQuestionId, which
                                    // deleteQuestion reads when it builds its request.
                                    ProfileQuestionsAdapterList mAdapter = (ProfileQuestionsAdapterList) recyclerViewQuestionsList.getAdapter();
                                    selectedQuestionId = mAdapter.remove(pos);
                                    if (InternetUtils.checkAndShowAlert(hostActivity)) {
                                        deleteQuestion();
                                    }
                                    dialog.dismiss();
                                }
                            });
                            btnCancel.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                }
                            });
                            dialog.show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }));
                underlayButtons.add(new SwipeHelper.UnderlayButton(hostActivity, "Link", 0, getResources().getColor(R.color.question_link), new SwipeHelper.UnderlayButtonClickListener() {
                    @Override
                    public void onClick(int pos) {
                        recyclerViewQuestionsList.setVisibility(View.GONE);
                        recyclerViewAnswerList.setVisibility(View.VISIBLE);
                        // Question text and id are read before setText("") below, while the
                        // adapter still holds the swiped row at pos.
                        ProfileQuestionsAdapterList mAdapter = (ProfileQuestionsAdapterList) recyclerViewQuestionsList.getAdapter();
                        selectedQuestion = mAdapter.getQuestion(pos);
                        selectedQuestionId = mAdapter.getQuestionID(pos);
                        txt_title.setText(selectedQuestion);
                        // This runs while isLinkingProcess is still false, so the watcher filters
                        // the question list with "" and makes searchLayout visible. The next line
                        // hides it again, and linking mode is only flagged at the end.
                        edtSearch.setText("");
                        searchLayout.setVisibility(View.GONE);
                        ll_titleview.setVisibility(View.VISIBLE);
                        recordButton.setVisibility(View.GONE);
                        libraryButton.setVisibility(View.GONE);
                        filterTitle.setVisibility(View.GONE);
                        if (InternetUtils.checkAndShowAlert(hostActivity)) {
                            callGetAnsweredQueAPI();
                        }
                        isLinkingProcess=true;
                    }
                }));
            }
        };
        // Enables the empty-list fallback for the initial load only. openFilterDialog switches it
        // off when the user picks a type.
        canFallbackToFollowers = true;
        fallbackEnabled = true;

        if (getIntent().hasExtra("type")) {
            questionType = getIntent().getStringExtra("type");
            // Starting with "followers" marks that fallback as done, so an empty result goes
            // straight to "general".
            if (questionType.equals("followers")) {
                followersFallbackDone = true;
            }
        }

        // The question fetch runs in both branches below, so even a screen opened in linking mode
        // builds profileQuestionsAdapter, which onTextChanged needs before it filters the answered
        // list.
        if (InternetUtils.checkAndShowAlert(hostActivity)) {
            callAllQuestionAPI();
        }

        // An "isLink" extra of 1 opens the screen directly in linking mode, for the question given
        // in the "SelectedQue" and "SelectedQueID" extras.
        if (getIntent().getIntExtra("isLink", 0) == 1) {
            isLinkingProcess=true;
            recyclerViewQuestionsList.setVisibility(View.GONE);
            recyclerViewAnswerList.setVisibility(View.VISIBLE);
            selectedQuestion = getIntent().getStringExtra("SelectedQue");
            selectedQuestionId = getIntent().getStringExtra("SelectedQueID");
            txt_title.setText(selectedQuestion);
            edtSearch.setText("");
            searchLayout.setVisibility(View.GONE);
            ll_titleview.setVisibility(View.VISIBLE);
            recordButton.setVisibility(View.GONE);
            libraryButton.setVisibility(View.GONE);
            filterTitle.setVisibility(View.GONE);
            if (InternetUtils.checkAndShowAlert(hostActivity)) {
                callGetAnsweredQueAPI();
            }
        } else {
            isLinkingProcess=false;
            selectedQuestion = getIntent().getStringExtra("SelectedQue");
            selectedQuestionId = getIntent().getStringExtra("SelectedQueID");
            // This edit fires the watcher, which clears the adapter's static selection. Filtering
            // is skipped because profileQuestionsAdapter is still null here; callAllQuestionAPI
            // applies this text once the list loads.
            edtSearch.setText(selectedQuestion);
        }

    }

    /**
     * "-1" and -1 act as "no question selected". gotoPostVideoActivity leaves out the questionId
     * extra when it is -1.
     */
    private void RemoveSelection() {
        ProfileQuestionsAdapterList.otherAskQuestion = null;
        ProfileQuestionsAdapterList.alternateKeywords = null;
        ProfileQuestionsAdapterList.questionCategoryId = "-1";
        ProfileQuestionsAdapterList.externalLink = null;
        ProfileQuestionsAdapterList.questionId = -1;
        isSelectedQuestion = false;
    }

    /**
     * Binds every view field that onCreate and later callbacks use. The img_back listener is
     * attached before this call but only reads the fields when clicked.
     */
    private void findViewById() {
        libraryButton = (Button) findViewById(R.id.btn_library);
        recyclerViewQuestionsList = (RecyclerView) findViewById(R.id.recyleview_question_list);
        recyclerViewAnswerList = (RecyclerView) findViewById(R.id.recyleview_answer_list);
        edtSearch = (EditText) findViewById(R.id.edt_search);
        txt_title = (TextView) findViewById(R.id.txt_title);
        txtNoDataAvailable = (TextView) findViewById(R.id.txt_no_data_available);
        ll_titleview = (LinearLayout) findViewById(R.id.ll_titleview);
        recordButton = (Button) findViewById(R.id.btn_record);
        txt_view = findViewById(R.id.txt_view);
        filterTitle = (TextView) findViewById(R.id.tv_filter_title);
        searchLayout = (LinearLayout) findViewById(R.id.ll_search_view);
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Hides the soft keyboard whenever the screen is paused, for example when the camera or
        // video picker opens.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(edtSearch.getWindowToken(), 0);
    }

    /**
     * Fetches questions of questionType, rebuilds the question list and adapter, and may refetch
     * under another type when the list comes back empty. Each call shows the progress dialog, and
     * each response or failure dismisses it.
     */
    public void callAllQuestionAPI() {
        progressUtils.showProgressDialog("Please wait...");
        // A missing token is sent as an empty string.
        String auth_token = Pref.getValue(hostActivity, "auth_token", "");

        HashMap<String, String> hashMap = new HashMap<>();

        hashMap.put("type", questionType);
        ApiClient.getClient().getallquestion(auth_token, hashMap).enqueue(new retrofit2.Callback<GetAllQuestionResponse>() {
            @Override
            public void onResponse(Call<GetAllQuestionResponse> call, Response<GetAllQuestionResponse> response) {
                progressUtils.dismissProgressDialog();
                if (isValidResp(response, true)) {

                    GetAllQuestionResponse getAllQuestionResponse = response.body();
                    // Each response replaces the list and the adapter, so rows removed by a
                    // swipe-delete reappear if the server still returns them.
                    profileQuestionsList = new ArrayList<>();
                    profileQuestionsList = getAllQuestionResponse.getData();
                    profileQuestionsAdapter = new ProfileQuestionsAdapterList(profileQuestionsList, true, hostActivity);
                    LinearLayoutManager mLayoutManager2 = new LinearLayoutManager(hostActivity);
                    recyclerViewQuestionsList.setLayoutManager(mLayoutManager2);
                    recyclerViewQuestionsList.setItemAnimator(new DefaultItemAnimator());
                    if (dividerItemDecoration == null) {
                        dividerItemDecoration = new DividerItemDecoration(hostActivity,DividerItemDecoration.VERTICAL);
                        recyclerViewQuestionsList.addItemDecoration(dividerItemDecoration);
                    }
                    recyclerViewQuestionsList.setAdapter(profileQuestionsAdapter);
                    recyclerViewQuestionsList.setHasFixedSize(true);

                    // With no questions of the current type, fall back to "followers" and then "general"
                    if (fallbackEnabled) {
                        // With fallback on and an empty result, the type moves on and this method
                        // calls itself. Trace from the default: "uploaded" returns 0 rows, so
                        // "followers" is requested; 0 rows again, so "general"; then
                        // generalFallbackDone sends any further result to the else branch.
                        if (profileQuestionsList.size() == 0 && canFallbackToFollowers && !followersFallbackDone) {
                            questionType = "followers";
                            followersFallbackDone = true;
                            if (InternetUtils.checkAndShowAlert(hostActivity)) {
                                callAllQuestionAPI();
                            }

                        } else if (profileQuestionsList.size() == 0 && followersFallbackDone && !generalFallbackDone) {
                            // Reached only after the followers step, whether it came from the
                            // fallback or from a "followers" start.
                            questionType = "general";
                            generalFallbackDone = true;
                            if (InternetUtils.checkAndShowAlert(hostActivity)) {
                                callAllQuestionAPI();
                            }

                        } else {
                            // The header shows the type whose list is now on screen. Any type
                            // other than "uploaded" or "general" shows the fan-submitted label.
                            if (questionType.equals("uploaded")) {
                                filterTitle.setText(R.string.addpost_option_uploaded);
                            } else if (questionType.equals("general")) {
                                filterTitle.setText(R.string.addpost_option_general);
                            } else {
                                filterTitle.setText(R.string.addpost_option_fan_submitted);
                            }
                            // Only the text is cleared here; the view's visibility is left as it
                            // was.
                            txtNoDataAvailable.setText("");
                        }
                    } else {
                        // With fallback off, for example after a filter-sheet choice, an empty
                        // list shows a type-specific message instead of trying another type.
                        if (questionType.equals("uploaded")) {
                            filterTitle.setText(R.string.addpost_option_uploaded);
                        } else if (questionType.equals("general")) {
                            filterTitle.setText(R.string.addpost_option_general);
                        } else {
                            filterTitle.setText(R.string.addpost_option_fan_submitted);
                        }
                        if (profileQuestionsList.size() > 0) {
                            txtNoDataAvailable.setVisibility(View.GONE);
                        } else {
                            txtNoDataAvailable.setVisibility(View.VISIBLE);
                            // "uploaded" gets an HTML message with a bold part, "followers" gets a
                            // string resource, and "general" gets empty text.
                            if (questionType.equals("uploaded")){
                                txtNoDataAvailable.setText(Html.fromHtml("You haven’t uploaded any questions to the Acme website. If you’d like to upload multiple questions at once, visit www.acme.example and click <b>SIGN IN</b>  to get started."));
                            }else if (questionType.equals("followers")){
                                txtNoDataAvailable.setText(getResources().getString(R.string.addpost_no_que));
                            }else{
                                txtNoDataAvailable.setText("");
                            }
                        }
                    }
                    // Reapplies the current search text to the new adapter, so text set before the
                    // response arrived, such as a question passed in the intent, still narrows the
                    // list.
                    profileQuestionsAdapter.getFilter().filter(edtSearch.getText().toString());

                }
            }

            @Override
            public void onFailure(Call<GetAllQuestionResponse> call, Throwable t) {
                LogM.e("errrrrrr" + t.toString());
                progressUtils.dismissProgressDialog();
                // A network or parsing failure leaves the previous list and adapter in place and
                // shows a generic error.
                AlertUtils.showSimpleAlert(AddPostActivity.this, true, "Error", getString(R.string.response_error));

            }
        });
    }

    /**
     * Loads the user's answered posts for linking. selectedQuestionId must already be set, because
     * the new adapter receives it together with the list view and progressUtils.
     */
    public void callGetAnsweredQueAPI() {
        progressUtils.showProgressDialog("Please wait...");

        String auth_token = Pref.getValue(hostActivity, "auth_token", "");
        HashMap<String, String> hashMap = new HashMap<>();
        // Sends an empty "order" value and an empty string as the extra call argument.
        hashMap.put("order", "");

        ApiClient.getClient().answered_questions(auth_token, hashMap, "")
                .enqueue(new retrofit2.Callback<GetPostListResponse>() {

                    @Override
                    public void onResponse(Call<GetPostListResponse> call, Response<GetPostListResponse> response) {
                        progressUtils.dismissProgressDialog();
                        if (isValidResp(response, true)) {
                            GetPostListResponse mGetPostListResponse = response.body();
                            postList = mGetPostListResponse.getData().getAnswered_questions();
                            // Linking mode and list visibility are set again when the response
                            // arrives, so the answered list is shown even when this was started
                            // from onCreate.
                            isLinkingProcess=true;
                            recyclerViewQuestionsList.setVisibility(View.GONE);
                            recyclerViewAnswerList.setVisibility(View.VISIBLE);
                            profileAllAnsweredAdapter = new ProfileAllAnsweredAdapter(postList, recyclerViewAnswerList, selectedQuestionId, progressUtils, hostActivity);
                            LinearLayoutManager mLayoutManager2 = new LinearLayoutManager(hostActivity);
                            recyclerViewAnswerList.setLayoutManager(mLayoutManager2);
                            recyclerViewAnswerList.setItemAnimator(new DefaultItemAnimator());
                            recyclerViewAnswerList.setAdapter(profileAllAnsweredAdapter);

                        }
                    }

                    @Override
                    public void onFailure(Call<GetPostListResponse> call, Throwable t) {
                        LogM.e("errrrrrr" + t.toString());
                        progressUtils.dismissProgressDialog();
                        AlertUtils.showSimpleAlert(hostActivity, true, "Error", getString(R.string.response_error));
                    }
                });
    }

    /**
     * Deletes the question whose id the Delete swipe stored in selectedQuestionId. The row is
     * already gone from the adapter, so a success changes nothing on screen.
     */
    public void deleteQuestion() {
        progressUtils.showProgressDialog("Please wait...");

        String auth_token = Pref.getValue(hostActivity, "auth_token", "");


        ApiClient.getClient().delete_question(auth_token, null, selectedQuestionId, true)
                .enqueue(new retrofit2.Callback<CommonResponse>() {

                    @Override
                    public void onResponse(Call<CommonResponse> call, Response<CommonResponse> response) {
                        progressUtils.dismissProgressDialog();
                        if (isValidResp(response, true)) {
                            LogM.i("Response", "" + response);
                            CommonResponse commonResponse = response.body();

                            int status = commonResponse.getRstatus();

                        }
                    }

                    @Override
                    public void onFailure(Call<CommonResponse> call, Throwable t) {
                        LogM.e("errrrrrr" + t.toString());
                        progressUtils.dismissProgressDialog();
                        AlertUtils.showSimpleAlert(AddPostActivity.this, true, "Error", getString(R.string.response_error));
                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are ignored, and the screen stays as it was.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_TAKE_GALLERY_VIDEO) {
                Uri selectedImageUri = data.getData();
                String selectedPath1 = selectedImageUri.getPath();
                // The content Uri is turned into a file path by FileUtils. When that returns null,
                // nothing further happens and no message is shown.
                selectedImagePath = FileUtils.getPath(hostActivity, selectedImageUri);
                try {
                    if (selectedImagePath != null) {
                        // Videos must be between 5 and 90 seconds long
                        long duration = Support.durationOfVideo(hostActivity, selectedImageUri);
                        // Integer division drops the remainder before comparing. For example, 4999
                        // / 1000 = 4 is rejected, 5000 gives 5 and 90999 gives 90 are accepted,
                        // and 91000 gives 91 is rejected.
                        if (((duration / 1000) > 90) || ((duration / 1000) < 5)) {
                            AlertUtils.showSimpleAlert(hostActivity, false, "", getString(R.string.err_msg_video_duration));
                            return;
                        }
                        // A folder on external storage is created if missing. It receives the demo
                        // asset copied below.
                        doppletDirPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Dopplet/";
                        File ffmpegSetupPath = new File(doppletDirPath);
                        if (!ffmpegSetupPath.exists())
                            ffmpegSetupPath.mkdirs();

                        // The license asset goes into the app's internal files directory, and
                        // logFilePath is built under it.
                        filesDirPath = getApplicationContext().getFilesDir().getAbsolutePath() + "/";
                        logFilePath = filesDirPath + "vk.log";
                        GeneralUtils.copyLicenseFromAssetsToSDIfNeeded(AddPostActivity.this, filesDirPath);
                        GeneralUtils.copyDemoVideoFromAssetsToSDIfNeeded(AddPostActivity.this, doppletDirPath);

                        if (selectedImagePath != null) {
                            // Only a path that GeneralUtils finds existing and non-empty moves on;
                            // otherwise the path is shown in a toast.
                            if (GeneralUtils.checkIfFileExistAndNotEmpty(selectedImagePath)) {
                                gotoPostVideoActivity();

                            } else {
                                Toast.makeText(getApplicationContext(), selectedImagePath + " not found", Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else if (requestCode == REQUEST_RECORD_VIDEO) {

                doppletDirPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Dopplet";
                File ffmpegSetupPath = new File(doppletDirPath);
                if (!ffmpegSetupPath.exists())
                    ffmpegSetupPath.mkdirs();
                // The recorder returns a file path in the "video_path" extra. It is parsed as a
                // Uri for the same 5 to 90 second check as the gallery branch.
                selectedImagePath = data.getStringExtra("video_path");
                long duration = Support.durationOfVideo(hostActivity, Uri.parse(selectedImagePath));

                if (((duration / 1000) > 90) || ((duration / 1000) < 5)) {
                    AlertUtils.showSimpleAlert(hostActivity, false, "", getString(R.string.err_msg_video_duration));
                    return;
                }
                filesDirPath = getApplicationContext().getFilesDir().getAbsolutePath() + "/";
                logFilePath = filesDirPath + "vk.log";
                GeneralUtils.copyLicenseFromAssetsToSDIfNeeded(AddPostActivity.this, filesDirPath);
                GeneralUtils.copyDemoVideoFromAssetsToSDIfNeeded(AddPostActivity.this, doppletDirPath);
                if (selectedImagePath != null) {
                    if (GeneralUtils.checkIfFileExistAndNotEmpty(selectedImagePath)) {
                        gotoPostVideoActivity();

                    } else {
                        Toast.makeText(getApplicationContext(), selectedImagePath + " not found", Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
    }

    /**
     * Builds the PostVideoActivity request from the search text, the adapter's static selection
     * and selectedImagePath.
     */
    private void gotoPostVideoActivity() {

        Intent intent = new Intent(hostActivity, PostVideoActivity.class);
        intent.putExtra("question", edtSearch.getText().toString());

        // Each list is copied into a new ArrayList, and null becomes an empty list, so the
        // receiver always finds a list under both keys.
        if (ProfileQuestionsAdapterList.otherAskQuestion != null) {
            ArrayList<String> otherAskQuestion = new ArrayList<>();
            otherAskQuestion.addAll(ProfileQuestionsAdapterList.otherAskQuestion);
            intent.putExtra("otherAskQuestion", otherAskQuestion);
        } else {
            intent.putExtra("otherAskQuestion", new ArrayList<String>());
        }

        if (ProfileQuestionsAdapterList.alternateKeywords != null) {
            ArrayList<String> alternateKeywords = new ArrayList<>();
            alternateKeywords.addAll(ProfileQuestionsAdapterList.alternateKeywords);
            intent.putExtra("alternateKeywords", alternateKeywords);
        } else {
            intent.putExtra("alternateKeywords", new ArrayList<String>());
        }

        // The category id and link are sent as they are, including the "-1" and null left by
        // RemoveSelection.
        intent.putExtra("questionCategoryId", ProfileQuestionsAdapterList.questionCategoryId);
        intent.putExtra("externalLink", ProfileQuestionsAdapterList.externalLink);
        intent.putExtra("video_path", selectedImagePath);
        // The questionId extra is only present for a picked question; -1 means nothing was picked.
        if (ProfileQuestionsAdapterList.questionId != -1) {
            intent.putExtra("questionId", ProfileQuestionsAdapterList.questionId);
        }
        startActivity(intent);
        // finish() removes this screen, so back from PostVideoActivity does not return here.
        finish();

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_library:


                // A video can only be chosen once the search box holds a question, either typed or
                // picked from the list.
                if (edtSearch.getText().toString() == null || edtSearch.getText().toString().equals("")) {
                    AlertUtils.showSimpleAlert(hostActivity, false, "", getString(R.string.err_msg_select_question));
                    return;
                }

                // checkSelfPermission returns 0 when granted and a negative value when denied, so
                // the sum is 0 only when both permissions are granted. For example, storage
                // granted and camera denied gives 0 + -1 = -1, which asks for both.
                if (ContextCompat.checkSelfPermission(hostActivity, Manifest.permission.READ_EXTERNAL_STORAGE)
                        + ContextCompat.checkSelfPermission(hostActivity, Manifest.permission.CAMERA)
                        != PackageManager.PERMISSION_GRANTED) {

                    Permission[] permissions = {Permission.CAMERA, Permission.READ_EXTERNAL_STORAGE};
                    permissionActivity.requestPermissions(permissions, new MultiplePermissionCallback() {
                        @Override
                        public void onPermissionGranted(boolean allGranted, List<Permission> deniedPermissions) {

                            // Denying either permission leaves allGranted false, so nothing opens;
                            // onPermissionDenied is empty as well.
                            if (allGranted) {
                                // The notice dialog appears while the "isShowDialog" preference is
                                // true, which is its default.
                                if (Boolean.valueOf(Pref.getValueboolean(hostActivity, "isShowDialog", true))) {

                                    final Dialog dialog = new Dialog(hostActivity);
                                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                    dialog.setContentView(R.layout.dialog_recording_attention);
                                    final CheckBox checkBox = (CheckBox) dialog.findViewById(R.id.checkBox);
                                    final Button btnOk = (Button) dialog.findViewById(R.id.btnOk);

                                    btnOk.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            dialog.dismiss();
                                            // Ticking the box stores false, so later taps in
                                            // either button's path skip the dialog and go straight
                                            // to the picker or camera.
                                            Pref.setValueboolean(hostActivity, "isShowDialog", !checkBox.isChecked());
                                            Intent intent = new Intent();
                                            intent.setType("video/*");
                                            intent.setAction(Intent.ACTION_GET_CONTENT);
                                            // Opens a chooser for any app that returns video
                                            // content. The result arrives in onActivityResult
                                            // under REQUEST_TAKE_GALLERY_VIDEO.
                                            startActivityForResult(Intent.createChooser(intent, "Select Video"), AddPostActivity.REQUEST_TAKE_GALLERY_VIDEO);
                                        }
                                    });
                                    dialog.show();
                                } else {
                                    Intent intent = new Intent();
                                    intent.setType("video/*");
                                    intent.setAction(Intent.ACTION_GET_CONTENT);
                                    startActivityForResult(Intent.createChooser(intent, "Select Video"), AddPostActivity.REQUEST_TAKE_GALLERY_VIDEO);
                                }
                            }
                        }

                        @Override
                        public void onPermissionDenied(List<Permission> grantedPermission, List<Permission> deniedPermission) {

                        }
                    });
                } else {
                    // With both permissions already held, the same dialog-then-picker flow runs
                    // without a request.
                    if (Boolean.valueOf(Pref.getValueboolean(hostActivity, "isShowDialog", true))) {

                        final Dialog dialog = new Dialog(hostActivity);
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.setContentView(R.layout.dialog_recording_attention);
                        final CheckBox checkBox = (CheckBox) dialog.findViewById(R.id.checkBox);
                        final Button btnOk = (Button) dialog.findViewById(R.id.btnOk);

                        btnOk.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                                Pref.setValueboolean(hostActivity, "isShowDialog", !checkBox.isChecked());
                                Intent intent = new Intent();
                                intent.setType("video/*");
                                intent.setAction(Intent.ACTION_GET_CONTENT);
                                startActivityForResult(Intent.createChooser(intent, "Select Video"), AddPostActivity.REQUEST_TAKE_GALLERY_VIDEO);
                            }
                        });
                        dialog.show();
                    } else {
                        Intent intent = new Intent();
                        intent.setType("video/*");
                        intent.setAction(Intent.ACTION_GET_CONTENT);
                        startActivityForResult(Intent.createChooser(intent, "Select Video"), AddPostActivity.REQUEST_TAKE_GALLERY_VIDEO);
                    }
                }


                break;

            case R.id.btn_record:

                // Recording requires the same non-empty question, but this branch checks no
                // permissions itself before opening CamaraActivity.
                if (edtSearch.getText().toString() != null && !edtSearch.getText().toString().equals("")) {

                    if (Boolean.valueOf(Pref.getValueboolean(hostActivity, "isShowDialog", true))) {

                        final Dialog dialog = new Dialog(hostActivity);
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.setContentView(R.layout.dialog_recording_attention);
                        final CheckBox checkBox = (CheckBox) dialog.findViewById(R.id.checkBox);
                        final Button btnOk = (Button) dialog.findViewById(R.id.btnOk);

                        btnOk.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                                Pref.setValueboolean(hostActivity, "isShowDialog", !checkBox.isChecked());
                                Intent intent = new Intent(hostActivity, CamaraActivity.class);
                                // The "PostVideo" extra is the string "true", not a boolean. The
                                // recording comes back under REQUEST_RECORD_VIDEO with its path in
                                // "video_path".
                                intent.putExtra("PostVideo", "true");
                                startActivityForResult(intent, REQUEST_RECORD_VIDEO);
                            }
                        });
                        dialog.show();
                    } else {
                        Intent intent = new Intent(hostActivity, CamaraActivity.class);
                        intent.putExtra("PostVideo", "true");
                        startActivityForResult(intent, REQUEST_RECORD_VIDEO);
                    }

                } else {
                    AlertUtils.showSimpleAlert(hostActivity, false, "", getString(R.string.err_msg_select_question));

                }

                break;

            case R.id.ll_search_view:
                openFilterDialog();
                break;
        }
    }

    /**
     * Bottom sheet for choosing the question type. Each option sets the header and questionType,
     * turns fallback off and refetches, then closes the sheet.
     */
    private void openFilterDialog() {
        View sheetView = hostActivity.getLayoutInflater().inflate(R.layout.dialog_search_option, null);
        final BottomSheetDialog mBottomSheetDialog = new BottomSheetDialog(hostActivity);
        mBottomSheetDialog.setContentView(sheetView);

        TextView txtUpload = (TextView) mBottomSheetDialog.findViewById(R.id.txt_search_option_upload);
        TextView txt_fan_submit = (TextView) mBottomSheetDialog.findViewById(R.id.txt_search_option_fan_submit);
        TextView txtGeneral = (TextView) mBottomSheetDialog.findViewById(R.id.txt_search_option_general);
        TextView txtGeneralCancel = (TextView) mBottomSheetDialog.findViewById(R.id.txt_search_option_cancel);

        txtUpload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                filterTitle.setText(R.string.addpost_option_uploaded);
                filterTitle.setTypeface(null, Typeface.BOLD);
                questionType = "uploaded";
                // With fallback off, an empty "uploaded" list shows the upload message instead of
                // switching to another type.
                fallbackEnabled = false;
                if (InternetUtils.checkAndShowAlert(hostActivity)) {
                    callAllQuestionAPI();
                }
                mBottomSheetDialog.dismiss();
            }
        });

        txt_fan_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                filterTitle.setText(R.string.addpost_option_fan_submitted);
                filterTitle.setTypeface(null, Typeface.BOLD);
                questionType = "followers";
                fallbackEnabled = false;
                if (InternetUtils.checkAndShowAlert(hostActivity)) {
                    callAllQuestionAPI();
                }
                mBottomSheetDialog.dismiss();
            }
        });

        txtGeneral.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                filterTitle.setText(R.string.addpost_option_general);
                filterTitle.setTypeface(null, Typeface.BOLD);
                questionType = "general";
                fallbackEnabled = false;
                if (InternetUtils.checkAndShowAlert(hostActivity)) {
                    callAllQuestionAPI();
                }
                mBottomSheetDialog.dismiss();
            }
        });

        // Cancel only closes the sheet; type and list stay unchanged.
        txtGeneralCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mBottomSheetDialog.dismiss();
            }
        });
        mBottomSheetDialog.show();
    }

    @Override
    public void onBackPressed() {
        // System back first leaves linking mode and refetches the question list. Only a second
        // back closes the screen.
        if(isLinkingProcess){
            isLinkingProcess=false;
            recyclerViewAnswerList.setVisibility(View.GONE);
            recyclerViewQuestionsList.setVisibility(View.VISIBLE);
            txt_title.setText("");
            ll_titleview.setVisibility(View.GONE);
            searchLayout.setVisibility(View.VISIBLE);
            recordButton.setVisibility(View.VISIBLE);
            libraryButton.setVisibility(View.VISIBLE);
            filterTitle.setVisibility(View.VISIBLE);
            edtSearch.setText("");
            if (InternetUtils.checkAndShowAlert(hostActivity)) {
                callAllQuestionAPI();
            }
        }else{
            finish();
            super.onBackPressed();
        }

    }
}
