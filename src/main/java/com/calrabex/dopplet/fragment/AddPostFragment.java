/*
 * Runs the add-post screen: the user types, speaks or picks a question, then records or chooses a
 * video of 5 to 120 whole seconds, which goes with the question's details to PostVideoActivity.
 * The screen shows two server-loaded question groups in an expandable list. Typing swaps that list
 * for a filtered one whose swipe buttons either delete a question or open a merge mode, which
 * lists the user's answered questions with paging and a debounced server search. isLinkingProcess
 * records which mode is showing, and onBackPressed, linkQuestion and deleteQuestion switch modes
 * by toggling view visibility. Several statics are shared with adapters and other instances, and
 * onCreateView must call findViewById first because every listener it installs reads the fields
 * bound there.
 */
package com.calrabex.dopplet.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.support.design.widget.BottomSheetDialog;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.calrabex.dopplet.API.ApiClient;
import com.calrabex.dopplet.API.OnLoadMoreListener;
import com.calrabex.dopplet.R;
import com.calrabex.dopplet.activity.CamaraActivity;
import com.calrabex.dopplet.activity.PostVideoActivity;
import com.calrabex.dopplet.adapter.ExpandableListAdapter;
import com.calrabex.dopplet.adapter.ProfileAllAnsweredAdapter;
import com.calrabex.dopplet.adapter.ProfileQuestionsAdapterList;
import com.calrabex.dopplet.adapter.ProfileQuestionsAdapterListRedesign;
import com.calrabex.dopplet.adapter.SearchMergeAllAnsweredAdapter;
import com.calrabex.dopplet.model.PostModel;
import com.calrabex.dopplet.model.all_answer.All_Question_Response;
import com.calrabex.dopplet.model.all_answer.GeneralQuestion;
import com.calrabex.dopplet.permission.MultiplePermissionCallback;
import com.calrabex.dopplet.permission.Permission;
import com.calrabex.dopplet.permission.SinglePermissionCallback;
import com.calrabex.dopplet.responseModel.CommonResponse;
import com.calrabex.dopplet.responseModel.GetAllQuestionResponse;
import com.calrabex.dopplet.responseModel.GetPostListResponse;
import com.calrabex.dopplet.responseModel.NotificationAskedYouModel;
import com.calrabex.dopplet.responseModel.SearchMyAnsweredQuestionResponse;
import com.calrabex.dopplet.utils.AlertUtils;
import com.calrabex.dopplet.utils.FileUtils;
import com.calrabex.dopplet.utils.InternetUtils;
import com.calrabex.dopplet.utils.LogM;
import com.calrabex.dopplet.utils.Pref;
import com.calrabex.dopplet.utils.Support;
import com.calrabex.dopplet.utils.SwipeHelper;
import com.google.android.gms.internal.zzagz;
import com.netcompss.ffmpeg4android.GeneralUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import me.toptas.fancyshowcase.FancyShowCaseView;
import me.toptas.fancyshowcase.FocusShape;

import net.gotev.speech.GoogleVoiceTypingDisabledException;
import net.gotev.speech.Speech;
import net.gotev.speech.SpeechDelegate;
import net.gotev.speech.SpeechRecognitionNotAvailable;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as its own click listener: onCreateView registers it on the search container, the back
 * arrow and the library and record buttons, and onClick switches on the view id to route each tap.
 */
public class AddPostFragment extends BaseFragment implements View.OnClickListener {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    ImageView backButton;
    ImageView backActivityButton;
    Button libraryButton;
    Button recordButton;
    RelativeLayout searchLayout;
    LinearLayout searchViewContainer;
    BottomSheetDialog voiceDialog;
    SwipeHelper swipeHelper;
    /**
     * Filesystem path of the picked or recorded video, set in onActivityResult and sent to
     * PostVideoActivity as the "video_path" extra.
     */
    public String selectedImagePath;
    public ExpandableListView answer_list_exandable;
    public ExpandableListAdapter exandableadapter;
    public RecyclerView recyclerViewQuestionsList;
    public RecyclerView recyclerViewAnswerList;
    /**
     * Static, so every instance shares one reference, and each findViewById call points it at the
     * newest view; setUserVisibleHint re-binds it to this instance's view when the fragment
     * becomes visible again.
     */
    public static EditText edtSearch;
    private EditText edtMergeSearch;
    ImageView voiceButton;
    TextView charCountText;
    TextView editButton;
    /**
     * Static and shared by every instance. Each notification newInstance call overwrites its
     * fields, and gotoPostWithCategoryId uses it only while its id matches questionID.
     */
    public static GeneralQuestion selectedModel = new GeneralQuestion();
    /**
     * Id of the question being acted on. It comes from the "questionid" argument, and the merge
     * swipe, linkQuestion and deleteQuestion overwrite it. A delete swipe stores the removed row's
     * id here before the server call.
     */
    public String questionID;
    public String question;
    /**
     * Static and set by both notification newInstance overloads before the fragment exists, so a
     * later call replaces it for every instance.
     */
    public static NotificationAskedYouModel.DataBean.QuestionBean notificationQuestionModel;
    private ProfileQuestionsAdapterList profileQuestionsAdapter;
    private DividerItemDecoration questionListDivider;
    /**
     * Static. When true and the search box has text, tapping the box shows the edit error instead
     * of allowing edits. The clear button resets it, and so does the newInstance overload when
     * isEdited is "0".
     */
    public static boolean restrictFlag;
    private ProfileAllAnsweredAdapter profileAllAnsweredAdapter;
    List<String> headerTitles = new ArrayList<>();
    TextView headerText;
    /**
     * Static title view that shows the question whose answers are being merged; onBackPressed
     * clears it.
     */
    public static TextView txt_title;
    String filesDirPath = null;
    String logFilePath = null;
    String videoDirectoryPath = null;
    ImageView clearSearchButton;
    public String QuestionGetFrom;
    /**
     * True while the merge view is showing. The merge search watcher runs its timer only when it
     * is true, and onBackPressed either resets the layout or finishes the activity depending on
     * it.
     */
    public Boolean isLinkingProcess = false;
    private LinearLayout ll_titleview, ll_rcd_lbry;
    private SwipeRefreshLayout swipeContainer;
    ImageView clearMergeButton;
    ProgressBar progressBar;
    private TextView txtNoDataAvailable;
    private View txt_view;
    /**
     * Set by adapters outside this class around their own text changes; while it is true,
     * beforeTextChanged skips RemoveSelection so the selection the adapter just made survives the
     * text update.
     */
    public static Boolean setFromAdapter = false;
    /**
     * Static flag for a picked suggestion; RemoveSelection clears it on every user edit of the
     * search box.
     */
    public static Boolean isSelectedQuestion = false;
    /**
     * Sent as the "type" parameter of the question request; the code uses "uploaded", "followers"
     * and "general", and the filter dialog or the fallback chain in callAllQuestionAPI changes it.
     */
    String questionType = "uploaded";
    /**
     * These four flags drive the fallback in callAllQuestionAPI: while isInitialFetch is true, an
     * empty "uploaded" result retries as "followers" and then as "general", and each step's flag
     * stops it from repeating.
     */
    Boolean generalFetched = false;
    Boolean followersFetched = false;
    Boolean hasInitialFetch = false;
    Boolean isInitialFetch = false;
    /**
     * Replaced by each callAllQuestionAPI response and passed to a fresh
     * ProfileQuestionsAdapterList; its size decides the fallback and the empty-state text.
     */
    private List<GetAllQuestionResponse.DataBean> profileQuestionsList = new ArrayList<>();
    /**
     * Request codes 0 and 1 tell the gallery pick apart from the camera recording in
     * onActivityResult.
     */
    private static final int REQUEST_TAKE_GALLERY_VIDEO = 0;
    private static final int REQUEST_RECORD_VIDEO = 1;
    /**
     * Request code passed to ActivityCompat.requestPermissions by checkAndRequestPermissions, so
     * the grant result comes back tagged with 5.
     */
    private static final int REQUEST_ID_MULTIPLE_PERMISSIONS = 5;
    private boolean commandValidationFailedFlag = false;
    private ArrayList<PostModel> postList = new ArrayList<>();
    private ArrayList<SearchMyAnsweredQuestionResponse.DataBean.AnsweredQuestionsBean> searchAnsweredQuestion = new ArrayList<>();
    /**
     * Bulk questions followed by follower questions from the last grouped fetch. It stays null
     * until that fetch succeeds, and getSelectedQuestion returns null while it is null.
     */
    List<GeneralQuestion> generalQuestions = null;
    /**
     * Read from the "question" argument. When non-empty it prefills the search box, and together
     * with questionID it sends a chosen video through gotoPostWithCategoryId instead of
     * gotoPostVideoActivity.
     */
    String initialQuestion = null;
    /**
     * Read from the "isEdited" argument in onCreate; only the five-argument newInstance puts that
     * key, so other overloads leave it null.
     */
    String isEdited = "";
    /**
     * Tracks setUserVisibleHint; the edit-button coach mark is shown only while this is true and
     * the view exists.
     */
    private boolean isVisibleFragment = false;
    /**
     * Read once in onCreateView to show or hide the activity back arrow, so it must be set before
     * the view is created.
     */
    public boolean setBackArrow = false;
    SearchMergeAllAnsweredAdapter searchAnsweredAdapter = null;
    /**
     * Page counters for the answered list and the merge search. A first load resets the page to 1
     * and the response sets the total. Load-more fires only while the total exceeds the current
     * page: with 3 pages it loads page 2, then page 3, and then stops because 3 > 3 is false.
     */
    int answerPage = 1, answerTotalPages = 0;
    int searchPage = 1, searchTotalPages = 0;
    private TextView textViewLabel;
    private LinearLayout ll_edtmerge;


    /**
     * Must be called before onCreateView, which is the only place setBackArrow is read.
     */
    public void setSetBackArrow(boolean setBackArrow) {
        this.setBackArrow = setBackArrow;
    }

    /**
     * When the fragment becomes visible with a view, re-points the shared static edtSearch at this
     * instance's box, because another instance's findViewById may have taken it over.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        isVisibleFragment = isVisibleToUser;
        // getView is null before onCreateView and after onDestroyView, so this check keeps
        // rootView lookups to the times a view exists.
        if (isVisibleFragment && getView() != null) {
            LogM.e("Call:", "UserVisible--AddPost");
            edtSearch = rootView.findViewById(R.id.edt_search);
        }
    }

    /**
     * Notification entry point. It stores question, id and click source as arguments and copies
     * the notification question into the shared selectedModel, which gotoPostWithCategoryId later
     * uses when its id matches.
     */
    public static AddPostFragment newInstance(String param1, String param2, NotificationAskedYouModel.DataBean.QuestionBean param3, String getClicked) {
        AddPostFragment fragment = new AddPostFragment();
        Bundle args = new Bundle();
        args.putString("question", param1);
        args.putString("questionid", param2);
        args.putString("getclicked", getClicked);
        // Written before the fragment is returned, so the static holds the most recent caller's
        // question for all instances.
        notificationQuestionModel = param3;
        // If param3 is null, the first getter throws, the catch logs it, and selectedModel keeps
        // whatever fields an earlier call set.
        try{
            selectedModel.setId(notificationQuestionModel.getId());
            selectedModel.setQuestion(notificationQuestionModel.getQuestion());
            selectedModel.setCategoryId(notificationQuestionModel.getCategory_id());
            selectedModel.setCategoryName(notificationQuestionModel.getCategory_name());
            selectedModel.setExternalLink(notificationQuestionModel.getExternal_link());
            selectedModel.setKeywords((List) notificationQuestionModel.getKeywords());
        }catch (Exception e){
            e.printStackTrace();
        }
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Same as the four-argument overload, and also stores isEdited; the value "0" clears the
     * shared restrictFlag so the search box becomes editable.
     */
    public static AddPostFragment newInstance(String param1, String param2, NotificationAskedYouModel.DataBean.QuestionBean param3, String getClicked, String isEdited) {
        AddPostFragment fragment = new AddPostFragment();
        Bundle args = new Bundle();
        args.putString("question", param1);
        args.putString("questionid", param2);
        args.putString("getclicked", getClicked);
        args.putString("isEdited", isEdited);
        notificationQuestionModel = param3;
        try{
            selectedModel.setId(notificationQuestionModel.getId());
            selectedModel.setQuestion(notificationQuestionModel.getQuestion());
            selectedModel.setCategoryId(notificationQuestionModel.getCategory_id());
            selectedModel.setCategoryName(notificationQuestionModel.getCategory_name());
            selectedModel.setExternalLink(notificationQuestionModel.getExternal_link());
            selectedModel.setKeywords((List) notificationQuestionModel.getKeywords());
        }catch (Exception e){
            e.printStackTrace();
        }

        // Only "0" changes restrictFlag here; any other value leaves it as it was.
        if (isEdited.equals("0")) {
            restrictFlag = false;
        }
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Plain entry with a question and id; it leaves selectedModel and notificationQuestionModel
     * untouched, so with no "getclicked" argument the notification merge branch in onCreateView is
     * not taken.
     */
    public static AddPostFragment newInstance(String param1, String param2) {
        AddPostFragment fragment = new AddPostFragment();
        Bundle args = new Bundle();
        args.putString("question", param1);
        args.putString("questionid", param2);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Question-only entry; with no questionID, a chosen video goes through gotoPostVideoActivity.
     */
    public static AddPostFragment newInstance(String param1) {
        AddPostFragment fragment = new AddPostFragment();
        Bundle args = new Bundle();
        args.putString("question", param1);
        fragment.setArguments(args);
        return fragment;
    }

    private String mParam1;
    private String mParam2;

    public AddPostFragment() {
        // Required empty public constructor
    }

    /**
     * Speech is shut down at pause, view teardown and destroy alike; any exception from an extra
     * shutdown is caught and logged so the lifecycle call still completes.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            Speech.getInstance().shutdown();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Speech was initialised in findViewById for this view, so the recogniser is shut down
     * together with the view.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        try {
            Speech.getInstance().shutdown();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        LogM.e("Call:", "Resume--AddPost");


    }

    /**
     * Copies the arguments into fields before onCreateView reads initialQuestion and questionID;
     * keys missing from the bundle come back as null.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
            initialQuestion = getArguments().getString("question");
            questionID = getArguments().getString("questionid");
            // Only the five-argument newInstance sets this key; the other overloads leave isEdited
            // null.
            isEdited = getArguments().getString("isEdited");

        }
    }

    /**
     * Builds the screen and wires listeners, then chooses the first content: a direct merge for a
     * notification merge click, or a load of the grouped question list when no question or id was
     * given.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_add, container, false);
        // Runs first because the listeners and visibility calls below use the fields it binds, and
        // because it sets up Speech and the voice dialog.
        findViewById(rootView);
        ((TextView) rootView.findViewById(R.id.txt_header))
                .setText(getString(R.string.addpost_header));
        // backButton is this same img_back view, and setOnClickListener(this) further down
        // replaces this listener, so taps end in onClick and then onBackPressed.
        rootView.findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                parentActivity.finish();

            }
        });

        // The button's label doubles as its state: "Edit" means rows are fixed, and "Done" means
        // rows show delete controls.
        editButton = rootView.findViewById(R.id.txt_right);

        // Switching to "Done" turns on row editing. Switching back turns it off and, if the
        // adapter collected any deleted ids, sends their string form to deleteQuestion in one call
        // with action 0, which only shows a success alert.
        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (editButton.getText().toString().equals("Edit")) {
                    editButton.setText("Done");
                    isEditableRow(true);
                } else {
                    editButton.setText("Edit");
                    isEditableRow(false);
                    // exandableadapter is null until the grouped fetch succeeds, so a tap before
                    // then reaches this line with no adapter.
                    if (exandableadapter.deletedId.size() > 0) {
                        deleteQuestion(exandableadapter.deletedId.toString(), "", "", 0);
                    }
                }
            }
        });

        // Both flags are read only here, so changing them after the view exists has no effect
        // until the view is rebuilt.
        if (isLinkingProcess) {
            backButton.setVisibility(View.VISIBLE);
        } else {
            backButton.setVisibility(View.GONE);
        }
        if (setBackArrow) {
            backActivityButton.setVisibility(View.VISIBLE);
        } else {
            backActivityButton.setVisibility(View.GONE);
        }
        // These four views route through this class's onClick switch.
        libraryButton.setOnClickListener(this);
        recordButton.setOnClickListener(this);
        searchViewContainer.setOnClickListener(this);
        backButton.setOnClickListener(this);
        // The title row appears only in merge mode; linkQuestion, the merge swipe and
        // onBackPressed toggle it.
        ll_titleview.setVisibility(View.GONE);

        swipeContainer = rootView.findViewById(R.id.swipeContainer);
        // A pull reloads the grouped list only when a network is available;
        // callAllQuestionAPIExpandable turns the spinner off when its response arrives.
        swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (InternetUtils.isNetworkConnected(parentActivity)) {
                    callAllQuestionAPIExpandable();
                }
            }

        });
        // Configure the refreshing colors
        swipeContainer.setColorSchemeResources(R.color.app_color,
                R.color.app_color,
                R.color.app_color,
                R.color.app_color);

        answer_list_exandable = rootView.findViewById(R.id.answer_list_exandable);

        // The keyboard's Done action commits the typed text as the title and clears the shared
        // selection fields, the same as RemoveSelection except that isSelectedQuestion is left as
        // it is.
        edtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    txt_title.setText(edtSearch.getText().toString());
                    // These statics belong to ProfileQuestionsAdapterList; "-1" and -1 mark that
                    // no listed question is chosen.
                    ProfileQuestionsAdapterList.otherAskQuestion = null;
                    ProfileQuestionsAdapterList.alternateKeywords = null;
                    ProfileQuestionsAdapterList.questionCategoryId = "-1";
                    ProfileQuestionsAdapterList.externalLink = null;
                    ProfileQuestionsAdapterList.questionId = -1;
                    handled = true;
                    // Returns true only for IME_ACTION_DONE, so other editor actions keep their
                    // default handling.
                    InputMethodManager imm = (InputMethodManager) parentActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(edtSearch.getWindowToken(), 0);
                }
                return handled;
            }
        });
        // Set again in afterTextChanged and onBackPressed so the box keeps three lines after each
        // text change.
        edtSearch.setLines(3);

        // Main search watcher. It shows matching questions while there is text, keeps exactly one
        // trailing "?", and capitalises the first letter. Its own edits re-enter it until the text
        // is stable.
        edtSearch.addTextChangedListener(new TextWatcher() {
            int selectionEnd = 0;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Any edit not flagged by setFromAdapter drops the previously picked suggestion,
                // so typing after a pick starts a fresh, unlinked question.
                if (!setFromAdapter) {
                    RemoveSelection();
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                LogM.v("Onchanged:" + s.toString() + ",i:" + start + ",i1:" + before + ",i2:" + count);
                // The clear button is shown only while the box has at least one character.
                if (s.length() > 0) {
                    clearSearchButton.setVisibility(View.VISIBLE);
                }else{
                    clearSearchButton.setVisibility(View.GONE);
                }
                // Caret position just after the inserted text: typing one character at index 4
                // gives start 4 and count 1, so selectionEnd is 5. The one-shot watcher below uses
                // it after capitalisation.
                selectionEnd = start + count;
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Shows the current length over 100, for example "What?" gives "5/100"; this
                // watcher only displays the count.
                charCountText.setText(s.length() + "/100");
                edtSearch.setLines(3);

                // Non-empty text swaps the grouped list for a flat filtered list rebuilt on each
                // change; nothing is filtered until the grouped fetch has created
                // exandableadapter.
                if (edtSearch.getText().toString().length() > 0) {
                    ll_rcd_lbry.setVisibility(View.VISIBLE);
                    recyclerViewQuestionsList.setVisibility(View.VISIBLE);
                    answer_list_exandable.setVisibility(View.GONE);
                    swipeContainer.setVisibility(View.GONE);
                    if (exandableadapter != null) {
                        // Question marks are removed before matching, so "Why so?" searches for
                        // "Why so".
                        List<GeneralQuestion> newQuestionlist = exandableadapter.getSearchData(edtSearch.getText().toString().replace("?", ""));
                        if (newQuestionlist.size() > 0) {
                            textViewLabel.setVisibility(View.VISIBLE);
                        } else {
                            textViewLabel.setVisibility(View.GONE);
                        }
                        LinearLayoutManager recyceLayoutManager = new LinearLayoutManager(parentActivity);
                        recyclerViewQuestionsList.setLayoutManager(recyceLayoutManager);
                        recyclerViewQuestionsList.setItemAnimator(new DefaultItemAnimator());
                        // A new adapter is built on each keystroke, so the delete and merge swipes
                        // read rows from the list currently shown.
                        ProfileQuestionsAdapterListRedesign profileQuestionsAdapterListRedesign = new ProfileQuestionsAdapterListRedesign(newQuestionlist, getContext());
                        recyclerViewQuestionsList.setAdapter(profileQuestionsAdapterListRedesign);
                    }

                } else {
                    // With empty text the grouped list comes back, except while the header shows
                    // the merge title, where the answered list must stay on its own.
                    ll_rcd_lbry.setVisibility(View.GONE);
                    recyclerViewQuestionsList.setVisibility(View.GONE);
                    // onBackPressed resets the header before clearing the box, so this check lets
                    // the grouped list reappear on the way out of merge mode.
                    if (!headerText.getText().equals(parentActivity.getResources().getString(R.string.merge_question))){
                        answer_list_exandable.setVisibility(View.VISIBLE);
                        swipeContainer.setVisibility(View.VISIBLE);
                    }else{
                        answer_list_exandable.setVisibility(View.GONE);
                        swipeContainer.setVisibility(View.GONE);
                    }
                    // The label reflects the whole loaded question list when nothing is being
                    // searched.
                    if (generalQuestions != null && generalQuestions.size() > 0) {
                        textViewLabel.setVisibility(View.VISIBLE);
                    } else {
                        textViewLabel.setVisibility(View.GONE);
                    }
                }

                // Empty text needs no "?" suffix or capital letter, so the watcher stops here.
                if (s.length() == 0) {
                    return;
                }
                // A lone "?" is what remains when the user deletes every typed letter; clearing it
                // re-enters the watcher with empty text, which restores the grouped list.
                if ("?".equals(s.toString())) {
                    s.clear();
                    return;
                }
                // Adds "?" unless the last "?" is already the final character. "How" becomes
                // "How?" with the caret at 3, before the mark. "Is it? yes" has its last "?" at 5
                // but length 10, so it becomes "Is it? yes?". The append re-enters this watcher,
                // which then finds the mark at the end and moves on.
                String str = s.toString();
                int index = str.lastIndexOf("?");
                // lastIndexOf returns -1 when there is no "?", which also means the mark is
                // missing.
                if (index == -1 || index != str.length() - 1) {
                    s.append("?");
                    edtSearch.setSelection(s.length() - 1);
                }

                //Set first charactor capital
                /*Create a String for the first character captial of the input string*/
                String capitalizeword = s.toString();
                /*To check the length of editbox it is grater than zero or equal zero*/
                if (capitalizeword.length() >= 1) {
                    /* Convert the string to uppercase and then merge them to capitalizeword String */
                    capitalizeword = capitalizeword.substring(0, 1).toUpperCase() + capitalizeword.substring(1);
                }
                /* Check that the input string same or not that taken from capitalizeword string */
                if (!capitalizeword.equals(edtSearch.getText().toString())) {
                    /* Set editbox context taken frome editbox is same as the capitalizeword string */
                    edtSearch.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                        }

                        @Override
                        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                        }

                        @Override
                        public void afterTextChanged(Editable editable) {
                            // Runs once after the capitalised text is set. It puts the caret at
                            // selectionEnd and then removes itself so later edits are not
                            // affected.
                            edtSearch.setSelection(selectionEnd);
                            edtSearch.removeTextChangedListener(this);
                        }
                    });
                    edtSearch.setText(capitalizeword);
                }

            }


        });
        // Taps first check the "can_create" preference: without it the video limit alert shows;
        // with it, restrictFlag blocks editing an existing non-empty question.
        edtSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The default false means a missing preference counts as not allowed to create.
                if (Pref.getValueboolean(parentActivity, "can_create", false)) {
                    if (restrictFlag && !TextUtils.isEmpty(edtSearch.getText().toString())) {
                        AlertUtils.showSimpleAlert(parentActivity, false, "", parentActivity.getResources().getString(R.string.edit_video_error));
                    }
                } else {
                    AlertUtils.showVideoLimitAlert(parentActivity, 0);
                }
            }
        });


        // Debounced server search over answered questions, active only in merge mode. Each change
        // cancels the pending task and schedules a new one 800 ms out, so typing "cat" quickly
        // sends one search for "cat".
        edtMergeSearch.addTextChangedListener(new TextWatcher() {

            // A cancelled Timer cannot schedule again, which is why afterTextChanged builds a new
            // one after each cancel.
            private Timer timer = new Timer();
            private final long DELAY = 800; // milliseconds
            boolean searchPending = false;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(final Editable s) {


                if (edtMergeSearch.getText().toString().length() > 0) {
                    clearMergeButton.setVisibility(View.VISIBLE);
                } else {
                    clearMergeButton.setVisibility(View.GONE);


                }
                // Outside merge mode the clear button still follows the text, but no search is
                // scheduled.
                if (isLinkingProcess) {
                    // Cancelling drops the task queued by the previous keystroke before a new one
                    // is queued.
                    timer.cancel();
                    timer = new Timer();
                    timer.schedule(
                            new TimerTask() {
                                @Override
                                public void run() {
                                    // The task runs on the Timer's own thread, not the main
                                    // thread; callSearchAnsweredQueAPI enqueues its request from
                                    // there.
                                    if (s.toString().length() > 0) {
                                        callSearchAnsweredQueAPI(s.toString());
                                    } else {
                                        // An emptied box puts back the unfiltered answered adapter
                                        // instead of searching; the adapter swap is handed to
                                        // zzagz.runOnUiThread as a Runnable.
                                        zzagz.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                LinearLayoutManager recyceLayoutManager = new LinearLayoutManager(parentActivity);
                                                recyclerViewAnswerList.setLayoutManager(recyceLayoutManager);
                                                recyclerViewAnswerList.setItemAnimator(new DefaultItemAnimator());
                                                recyclerViewAnswerList.setAdapter(profileAllAnsweredAdapter);
                                            }
                                        });

                                    }
                                }
                            },
                            DELAY
                    );
                }
            }
        });

        // Setting the text runs the main watcher, so the prefilled question also gets its "?"
        // suffix, its capital letter and the filtered list.
        if (!TextUtils.isEmpty(initialQuestion)) {
            edtSearch.setText(initialQuestion);
            edtSearch.requestFocus();
        }

        // Adds two swipe buttons to rows of the filtered list: Delete removes the question after
        // confirmation, and Merge makes the row the target that answered questions are linked to.
        swipeHelper = new SwipeHelper(parentActivity, recyclerViewQuestionsList) {
            @Override
            public void instantiateUnderlayButton(RecyclerView.ViewHolder viewHolder, List<UnderlayButton> underlayButtons) {
                // Each button gets a label, a value 0, a colour resource and a click listener that
                // receives the swiped row's adapter position.
                underlayButtons.add(new UnderlayButton(
                        parentActivity,
                        "Delete",
                        0,
                        getResources().getColor(R.color.question_delete),
                        new UnderlayButtonClickListener() {
                            @Override
                            public void onClick(int pos) {
                                // The confirm dialog uses the shared alert layout with its cancel
                                // row shown; any setup failure is caught so a swipe never crashes
                                // the screen.
                                final Dialog dialog = new Dialog(parentActivity);
                                try {
                                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                    dialog.setContentView(R.layout.dialog_alert);
                                    final TextView tvTitle = (TextView) dialog
                                            .findViewById(R.id.tvTitle);
                                    TextView tvTxt = (TextView) dialog
                                            .findViewById(R.id.tvMessage);
                                    Button btnOk = (Button) dialog.findViewById(R.id.btnOk);
                                    Button btnCancel = (Button) dialog
                                            .findViewById(R.id.btnCancel);
                                    tvTitle.setText(parentActivity.getString(R.string.app_name));
                                    tvTxt.setText(R.string.addpost_delete_msg);
                                    (dialog.findViewById(R.id.ll_cancel)).setVisibility(View.VISIBLE);

                                    btnOk.setText(parentActivity.getResources().getString(R.string.yes));
                                    btnCancel.setText(parentActivity.getResources().getString(R.string.cancel));
                                    btnOk.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View arg0) {
                                            RecyclerView.Adapter<?> adapter = recyclerViewQuestionsList.getAdapter();
                                            // The row is removed from the list before the server
                                            // call. remove returns the id that is then sent for
                                            // deletion. A type filter's list holds the other adapter.
                                            questionID = adapter instanceof ProfileQuestionsAdapterList ? ((ProfileQuestionsAdapterList) adapter).remove(pos)
                                                    : ((ProfileQuestionsAdapterListRedesign) adapter).remove(pos);
                                            // Action 0 means the response only shows a success
                                            // alert; the row is already gone from the list.
                                            deleteQuestion(questionID, "", "", 0);
                                            dialog.dismiss();
                                        }
                                    });
                                    btnCancel.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View arg0) {
                                            dialog.dismiss();
                                        }
                                    });
                                    dialog.show();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                ));

                // The newline in the label splits it over two lines on the button.
                underlayButtons.add(new UnderlayButton(
                        parentActivity,
                        "Merge\nQuestions",
                        0,
                        getResources().getColor(R.color.colorPrimary),
                        new UnderlayButtonClickListener() {
                            @Override
                            public void onClick(int pos) {
                                // Swaps the filtered list for the answered list before the
                                // request, so the merge view appears at once and fills in when
                                // callGetAnsweredQueAPI responds.
                                recyclerViewQuestionsList.setVisibility(View.GONE);
                                recyclerViewAnswerList.setVisibility(View.VISIBLE);
                                RecyclerView.Adapter<?> adapter = recyclerViewQuestionsList.getAdapter();
                                // The swiped row's question and id become the target that the
                                // answered questions are merged into. A type filter's list holds
                                // the other adapter.
                                if (adapter instanceof ProfileQuestionsAdapterList) {
                                    question = ((ProfileQuestionsAdapterList) adapter).getQuestion(pos);
                                    questionID = ((ProfileQuestionsAdapterList) adapter).getQuestionID(pos);
                                } else {
                                    question = ((ProfileQuestionsAdapterListRedesign) adapter).getQuestion(pos);
                                    questionID = ((ProfileQuestionsAdapterListRedesign) adapter).getQuestionID(pos);
                                }
                                // Clearing the search box runs the watcher; the header is changed
                                // right after, and callGetAnsweredQueAPI hides the question lists
                                // again when its response comes in.
                                txt_title.setText(question);
                                edtSearch.setText("");
                                searchViewContainer.setVisibility(View.GONE);
                                ll_titleview.setVisibility(View.VISIBLE);
                                initHeader(rootView, getString(R.string.merge_question));
                                recordButton.setVisibility(View.GONE);
                                libraryButton.setVisibility(View.GONE);
                                backButton.setVisibility(View.VISIBLE);
                                // isLinkingProcess is set right after the call; the response sets
                                // it to true again, so the order of these two lines does not
                                // matter.
                                callGetAnsweredQueAPI();
                                isLinkingProcess = true;
                            }
                        }
                ));
            }
        };
        // Arms the fallback chain in callAllQuestionAPI; the filter dialog sets isInitialFetch to
        // false so that a user-chosen type is not replaced.
        hasInitialFetch = true;
        isInitialFetch = true;
        // A notification merge click with a stored model, a question and an id goes straight into
        // merge mode. With no question and no id, the grouped list is loaded. A prefilled question
        // without the merge flag takes neither branch, so no grouped fetch starts here.
        if(selectedModel!=null
                && selectedModel.getId()!=null
                &&!TextUtils.isEmpty(initialQuestion)
                &&!TextUtils.isEmpty(questionID)
                &&"notification_mergequestion".equals(getArguments().getString("getclicked"))) {
                linkQuestion(questionID, initialQuestion);
        }
        else if(TextUtils.isEmpty(initialQuestion)&&TextUtils.isEmpty(questionID)&&(initialQuestion.length()==0)){
            callAllQuestionAPIExpandable();
        }

        // Rebuilds the merge layout when the view is recreated while a merge was in progress,
        // since isLinkingProcess outlives the view.
        if (isLinkingProcess) {
            recyclerViewQuestionsList.setVisibility(View.GONE);
            recyclerViewAnswerList.setVisibility(View.VISIBLE);
            textViewLabel.setVisibility(View.GONE);
            txt_title.setText(question);
            edtSearch.setText("");
            searchViewContainer.setVisibility(View.GONE);
            ll_titleview.setVisibility(View.VISIBLE);
            initHeader(rootView, getString(R.string.merge_question));
            recordButton.setVisibility(View.GONE);
            libraryButton.setVisibility(View.GONE);
            // checkAndShowAlert is used as the gate: the answered list is fetched only when it
            // returns true.
            if (InternetUtils.checkAndShowAlert(parentActivity))
                callGetAnsweredQueAPI();
        }

        return rootView;
    }

    /**
     * Does nothing until the grouped fetch has built the adapter; otherwise it toggles edit mode
     * and redraws every row.
     */
    private void isEditableRow(boolean editable) {
        if (exandableadapter != null) {
            exandableadapter.setEditable(editable);
            exandableadapter.notifyDataSetChanged();
        }
    }


    /**
     * Keeps posts whose question text starts with str, ignoring case: "wh" keeps "What is it?" but
     * not "So why?". Empty str returns the same list object, not a copy.
     */
    public ArrayList<PostModel> getFilterData(ArrayList<PostModel> array, String str) {
        if (str.length() > 0) {
            ArrayList<PostModel> arrayfilter = new ArrayList<PostModel>();
            for (PostModel obj : array) {
                if (obj.getQuestion().getQuestion().toLowerCase().startsWith(str.toLowerCase())) {
                    arrayfilter.add(obj);
                }
            }
            return arrayfilter;
        } else {
            return array;
        }
    }

    /**
     * Opens merge mode for the given question. If rows are waiting to be deleted, it first sends
     * them with action 1 and returns, and deleteQuestion's response performs this same layout
     * switch once the server reports success.
     */
    public void linkQuestion(String questionID, String question) {
        // Leaves edit mode first so the pending deletions are final before they are sent.
        editButton.setText("Edit");
        isEditableRow(false);
        // The adapter exists only after a grouped fetch; without it there is nothing pending to
        // delete.
        if (exandableadapter != null) {
            if (exandableadapter.deletedId.size() > 0) {
                deleteQuestion(exandableadapter.deletedId.toString(), questionID, question, 1);
                return;
            }
        }
        // These visibility changes mirror deleteQuestion's action-1 branch; keep the two in step
        // when changing either.
        answer_list_exandable.setVisibility(View.GONE);
        swipeContainer.setVisibility(View.GONE);
        recyclerViewQuestionsList.setVisibility(View.GONE);
        recyclerViewAnswerList.setVisibility(View.VISIBLE);
        this.question = question;
        this.questionID = questionID;
        txt_title.setText(this.question);
        edtSearch.setText("");
        edtSearch.setVisibility(View.GONE);
        searchViewContainer.setVisibility(View.GONE);
        ll_titleview.setVisibility(View.VISIBLE);
        recordButton.setVisibility(View.GONE);
        libraryButton.setVisibility(View.GONE);
        // The fetch starts before isLinkingProcess is set, but the flag is set on the main thread
        // before any Retrofit callback can run there.
        if (InternetUtils.checkAndShowAlert(parentActivity))
            callGetAnsweredQueAPI();
        isLinkingProcess = true;
    }

    /**
     * Resets the ProfileQuestionsAdapterList selection statics to their no-selection values ("-1"
     * and -1 for the ids) and clears isSelectedQuestion, so a later post carries no stale
     * suggestion data.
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
     * Returns true only when camera, both storage permissions and wake lock are all granted.
     * Otherwise it asks for just the missing ones under code 5 and returns false, so the caller
     * must wait for the grant result.
     */
    private boolean checkAndRequestPermissions() {
        int permissionCamera = ContextCompat.checkSelfPermission(parentActivity,
                Manifest.permission.CAMERA);
        int permissionStorage = ContextCompat.checkSelfPermission(parentActivity,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        int permissionStorageWrite = ContextCompat.checkSelfPermission(parentActivity,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int permissionWakeLock = ContextCompat.checkSelfPermission(parentActivity,
                Manifest.permission.WAKE_LOCK);
        List<String> listPermissionsNeeded = new ArrayList<>();
        if (permissionCamera != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.CAMERA);
        }
        if (permissionStorage != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        if (permissionStorageWrite != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (permissionWakeLock != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.WAKE_LOCK);
        }
        // An empty list means all four checks passed, so no request is made.
        if (!listPermissionsNeeded.isEmpty()) {
            ActivityCompat.requestPermissions(parentActivity, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), REQUEST_ID_MULTIPLE_PERMISSIONS);
            return false;
        }
        return true;
    }


    /**
     * Binds every view field and does one-time setup: the activity back arrow, Speech, the voice
     * dialog, and the clear buttons. It also enables the record and library container from the
     * "can_create" preference.
     */
    private void findViewById(View rootView) {
        backButton = rootView.findViewById(R.id.img_back);
        headerText = (TextView) rootView.findViewById(R.id.txt_header);
        libraryButton = rootView.findViewById(R.id.btn_library);
        recyclerViewQuestionsList = rootView.findViewById(R.id.recyleview_question_list);
        recyclerViewAnswerList = rootView.findViewById(R.id.recyleview_answer_list);
        // Overwrites the shared static with this instance's box; setUserVisibleHint repeats this
        // when the fragment becomes visible.
        edtSearch = rootView.findViewById(R.id.edt_search);
        edtMergeSearch = rootView.findViewById(R.id.edtMergeSearch);
        txt_title = rootView.findViewById(R.id.txt_title);
        txtNoDataAvailable = rootView.findViewById(R.id.txt_no_data_available);
        ll_titleview = rootView.findViewById(R.id.ll_titleview);
        recordButton = rootView.findViewById(R.id.btn_record);
        txt_view = rootView.findViewById(R.id.txt_view);
        textViewLabel = (TextView) rootView.findViewById(R.id.textViewLabel);
        searchViewContainer = rootView.findViewById(R.id.ll_search_view);
        charCountText = rootView.findViewById(R.id.charater_limit);
        voiceButton = rootView.findViewById(R.id.img_ask_voice);
        ll_rcd_lbry = rootView.findViewById(R.id.ll_rcd_lbry);
        clearSearchButton = rootView.findViewById(R.id.clear_edt);
        clearMergeButton = rootView.findViewById(R.id.clear_edt_merge);
        // Runs before any watcher is attached, so clearing the box here triggers none of the text
        // logic.
        edtSearch.setText("");
        searchLayout = rootView.findViewById(R.id.relative_search_ll);
        ll_edtmerge = rootView.findViewById(R.id.ll_edtmerge);
        progressBar = rootView.findViewById(R.id.progress_api);
        backActivityButton = rootView.findViewById(R.id.img_back_activity);
        backActivityButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                parentActivity.finish();
            }
        });
        // startListening calls init again before each session, so this first init only has to make
        // getInstance usable for the shutdown calls.
        Speech.init(parentActivity, parentActivity.getPackageName());
        // Starts disabled; the preference check at the end of this method enables it when creating
        // is allowed.
        ll_rcd_lbry.setEnabled(false);
        openVoiceDialog();
        voiceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startVoiceSearch();
            }
        });

        // Clearing also lifts restrictFlag and makes the box focusable again, so an existing
        // question can be replaced by a new one.
        clearSearchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                restrictFlag = false;
                edtSearch.setFocusable(true);
                edtSearch.setFocusableInTouchMode(true);
                edtSearch.requestFocus();
                edtSearch.setText("");
            }
        });

        // Clearing the merge box runs its watcher, which in merge mode restores the full answered
        // list after the 800 ms delay.
        clearMergeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                edtMergeSearch.setFocusable(true);
                edtMergeSearch.setFocusableInTouchMode(true);
                edtMergeSearch.requestFocus();
                edtMergeSearch.setText("");
            }
        });

        // A missing "can_create" preference counts as false.
        if (Pref.getValueboolean(parentActivity, "can_create", false)) {
            ll_rcd_lbry.setEnabled(true);
        } else {
            ll_rcd_lbry.setEnabled(false);
        }
    }

    /**
     * Starts voice searching
     */

    void startVoiceSearch() {

        // Without microphone permission it asks through permissionFragment and starts listening
        // only if granted; a denial is ignored.
        if (ContextCompat.checkSelfPermission(parentActivity, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            permissionFragment.requestPermission(Permission.RECORD_AUDIO, new SinglePermissionCallback() {
                @Override
                public void onPermissionResult(boolean granted, boolean foreverDenied) {
                    if (granted) {
                        startListening();
                    }
                }
            });
        } else {
            startListening();
        }
    }


    /**
     * Filters data when question is selected from reccylerList or local library
     */

    public void setFilterDataFromSelectedQuestion(CharSequence s) {
        // Only the length of s is checked; the search terms are read from edtSearch itself with
        // question marks removed. Unlike the text watcher, the empty case always restores the
        // grouped list and leaves the label alone.
        if (s.length() > 0) {
            ll_rcd_lbry.setVisibility(View.VISIBLE);
            recyclerViewQuestionsList.setVisibility(View.VISIBLE);
            answer_list_exandable.setVisibility(View.GONE);
            swipeContainer.setVisibility(View.GONE);
            if (exandableadapter != null) {
                // Runs after each grouped fetch, so text typed before the data arrived is filtered
                // against the new list.
                List<GeneralQuestion> newQuestionlist = exandableadapter.getSearchData(edtSearch.getText().toString().replace("?", ""));

                LinearLayoutManager recyceLayoutManager = new LinearLayoutManager(parentActivity);
                recyclerViewQuestionsList.setLayoutManager(recyceLayoutManager);
                recyclerViewQuestionsList.setItemAnimator(new DefaultItemAnimator());
                ProfileQuestionsAdapterListRedesign profileQuestionsAdapterListRedesign = new ProfileQuestionsAdapterListRedesign(newQuestionlist, getContext());
                recyclerViewQuestionsList.setAdapter(profileQuestionsAdapterListRedesign);
            }

        } else {
            ll_rcd_lbry.setVisibility(View.GONE);
            recyclerViewQuestionsList.setVisibility(View.GONE);
            answer_list_exandable.setVisibility(View.VISIBLE);
            swipeContainer.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Interacts with speech api for initiating speech recognition
     */

    private void startListening() {
        // Partial results are written into the search box as they arrive; the final result only
        // closes the voice dialog, so the last partial text is what stays.
        try {
            Speech.init(parentActivity, parentActivity.getPackageName());
            // The dialog opens on the start of speech, not when listening begins, so silence shows
            // nothing.
            Speech.getInstance().startListening(new SpeechDelegate() {
                @Override
                public void onStartOfSpeech() {
                    Log.i("speech", "speech recognition is now active");
                    voiceDialog.show();
                }

                @Override
                public void onSpeechRmsChanged(float value) {
                    LogM.d("speech", "rms is now: " + value);
                }

                @Override
                public void onSpeechPartialResults(List<String> results) {
                    // Joins partial words with spaces and trims: ["how", "are"] gives "how are",
                    // which the watcher turns into "How are?".
                    StringBuilder str = new StringBuilder();
                    for (String res : results) {
                        str.append(res).append(" ");
                    }
                    Log.i("speech", "partial result: " + str.toString().trim());
                    try {
                        // Each setText runs the full search watcher, so the filtered list follows
                        // the speech.
                        edtSearch.setText(str.toString().trim());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

                @Override
                public void onSpeechResult(String result) {
                    Log.i("speech", "result: " + result);
                    // The dialog is not cancelable, so this dismissal is how it closes after
                    // speech.
                    if (voiceDialog.isShowing()) {
                        voiceDialog.dismiss();
                    }
                }
            });
        } catch (SpeechRecognitionNotAvailable exc) {
            LogM.e("speech", "Speech recognition is not available on this device!");
        } catch (GoogleVoiceTypingDisabledException exc) {
            LogM.e("speech", "Google voice typing must be enabled!");
        }
    }

    /**
     * Shuts down speech recognizer on pause
     */

    @Override
    public void onPause() {
        // Shutdown runs on every pause; startListening calls init again before the next session.
        super.onPause();
        try {
            Speech.getInstance().shutdown();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Interacts with all-questions-api and sets values to the adapter
     */

    public void callAllQuestionAPI() {
        // Loads questions of one type into the flat list. During an initial fetch an empty result
        // retries as "followers" and then "general", each time showing the progress dialog again,
        // which is dismissed at the end of the chain.
        progressUtils.showProgressDialog("Please wait...");
        String auth_token = Pref.getValue(parentActivity,
                "auth_token", "");

        // The only parameter is questionType, so callers set that field before calling.
        HashMap<String, String> params = new HashMap<>();
        params.put("type", questionType);
        LogM.v("type:==" + questionType);

        ApiClient.getClient().getallquestion(auth_token, params).enqueue(new Callback<GetAllQuestionResponse>() {
            @Override
            public void onResponse(Call<GetAllQuestionResponse> call, Response<GetAllQuestionResponse> response) {
                if (!isValidResp(response, true)) {
                    return;
                }

                GetAllQuestionResponse getAllQuestionResponse = response.body();
                // The response list replaces the field outright; the empty list created first is
                // overwritten at once.
                profileQuestionsList = new ArrayList<>();
                profileQuestionsList = getAllQuestionResponse.getData();

                LogM.v("profileQuestionsList.size:" + profileQuestionsList.size());

                profileQuestionsAdapter = new ProfileQuestionsAdapterList(profileQuestionsList, false, parentActivity);
                LinearLayoutManager recyceLayoutManager = new LinearLayoutManager(parentActivity);
                recyclerViewQuestionsList.setLayoutManager(recyceLayoutManager);
                recyclerViewQuestionsList.setItemAnimator(new DefaultItemAnimator());
                // The old divider is removed before the new one is added, so repeated loads do not
                // stack dividers.
                DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(parentActivity, DividerItemDecoration.VERTICAL);
                if (questionListDivider != null) {
                    recyclerViewQuestionsList.removeItemDecoration(questionListDivider);
                }
                questionListDivider = dividerItemDecoration;
                recyclerViewQuestionsList.addItemDecoration(dividerItemDecoration);
                recyclerViewQuestionsList.setAdapter(profileQuestionsAdapter);
                recyclerViewQuestionsList.setHasFixedSize(true);

                // Example of an initial fetch: "uploaded" returns 0 rows, so "followers" is tried;
                // if that is empty too, "general" is tried, and its result is shown whatever its
                // size.
                if (isInitialFetch) {
                    if (profileQuestionsList.size() == 0 && hasInitialFetch && !followersFetched) {
                        questionType = "followers";
                        followersFetched = true;
                        callAllQuestionAPI();
                        return;
                    } else if (profileQuestionsList.size() == 0 && followersFetched && !generalFetched) {
                        questionType = "general";
                        generalFetched = true;
                        callAllQuestionAPI();
                        return;
                    } else {
                        progressUtils.dismissProgressDialog();
                        txtNoDataAvailable.setText("");
                    }
                } else {
                    // A user-chosen type shows its rows in place of the grouped list, or an empty
                    // message worded for the type, with "general" getting blank text.
                    progressUtils.dismissProgressDialog();
                    if (profileQuestionsList.size() > 0) {
                        txtNoDataAvailable.setVisibility(View.GONE);
                        recyclerViewQuestionsList.setVisibility(View.VISIBLE);
                        swipeContainer.setVisibility(View.GONE);
                    } else {
                        txtNoDataAvailable.setVisibility(View.VISIBLE);
                        if (questionType.equals("uploaded")) {
                            txtNoDataAvailable.setText(Html.fromHtml(getResources().getString(R.string.addpostAdded)));
                        } else if (questionType.equals("followers")) {
                            txtNoDataAvailable.setText(getResources().getString(R.string.addpost_no_que));
                        } else {
                            txtNoDataAvailable.setText("");
                        }

                    }
                }
            }

            @Override
            public void onFailure(Call<GetAllQuestionResponse> call, Throwable t) {
                LogM.e("errrrrrr:==" + t.toString());

                progressUtils.dismissProgressDialog();
                if (isAdded())
                    AlertUtils.showSimpleAlert(parentActivity, true, "Error", getString(R.string.response_error));
            }
        });

    }

    /**
     * Loads both question groups in one request and rebuilds the expandable list: followers'
     * questions go under the first title and bulk questions under the second. It also refreshes
     * generalQuestions, the edit button and the coach mark, then re-applies the current search
     * text.
     */
    public void callAllQuestionAPIExpandable() {
        if (!parentActivity.isFinishing()) {
            swipeContainer.isRefreshing();
        }

        // Forces the spinner on, so loads that do not come from a pull also show it; both
        // callbacks turn it off.
        swipeContainer.setRefreshing(true);

        String auth_token = Pref.getValue(parentActivity,
                "auth_token", "");

        HashMap<String, String> params = new HashMap<>();

        ApiClient.getClient().getallquestion2(auth_token, params).enqueue(new Callback<All_Question_Response>() {
            @Override
            public void onResponse(Call<All_Question_Response> call, Response<All_Question_Response> response) {

                if (isValidResp(response, true)) {

                    LogM.e("response", "=>" + String.valueOf(response.body()));
                    All_Question_Response all_question_response = response.body();
                    // The title order fixes group order: index 0 holds follower questions and
                    // index 1 holds bulk questions, matching the "0" and "1" keys of child_count.
                    List<String> questionHeaderTitles = new ArrayList<>();
                    questionHeaderTitles.add("Answer a Question Someone Asked Me");
                    questionHeaderTitles.add("Answer a Question I Uploaded to videoapp.example");

                    // Child data
                    HashMap<String, List<GeneralQuestion>> questionMainlist = new HashMap<String, List<GeneralQuestion>>();

                    List<GeneralQuestion> bulkQuestionList = new ArrayList<>();
                    List<GeneralQuestion> followerQuestions = new ArrayList<>();


                    bulkQuestionList.addAll(all_question_response.getData().getBulkQuestions());
                    followerQuestions.addAll(all_question_response.getData().getFollowerQuestions());

                    // Groups are keyed by title text, so changing a title string also changes
                    // which list it finds.
                    questionMainlist.put(questionHeaderTitles.get(0), followerQuestions);

                    questionMainlist.put(questionHeaderTitles.get(1), bulkQuestionList);

                    // Counts come from the server's count fields, not from list sizes, and are
                    // stored as strings keyed by group index.
                    HashMap<String, String> child_count = new HashMap<String, String>();
                    child_count.put("0", "" + all_question_response.getData().getFollowers_q_count());
                    child_count.put("1", "" + all_question_response.getData().getBulk_q_count());
                    LogM.v("data:--" + child_count.get("0") + all_question_response.getData().getFollowers_q_count() + "," + all_question_response.getData().getBulk_q_count());

                    // Empty groups get a single placeholder row
                    try {
                        if (followerQuestions.size() < 1) {
                            ArrayList<GeneralQuestion> countArrayList = new ArrayList<>();
                            GeneralQuestion obj = new GeneralQuestion();
                            obj.setQuestion(getString(R.string.addpostAsked));
                            countArrayList.add(obj);
                            questionMainlist.put(questionHeaderTitles.get(0), countArrayList);

                        }
                        if (bulkQuestionList.size() < 1) {
                            ArrayList<GeneralQuestion> countArrayList1 = new ArrayList<>();
                            GeneralQuestion obj1 = new GeneralQuestion();
                            obj1.setQuestion(getString(R.string.addpostAdded));
                            countArrayList1.add(obj1);

                            questionMainlist.put(questionHeaderTitles.get(1), countArrayList1);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Clicking a question in the adapter opens ProfileFragmentnew for it through
                    // showProfileFragment.
                    exandableadapter = new ExpandableListAdapter(getContext(), parentActivity, questionHeaderTitles, questionMainlist, child_count, new ExpandableListAdapter.ChangeFragmnent() {
                        @Override
                        public void onChange(String question, String questionID) {
                            showProfileFragment(question, questionID);
                        }
                    });

                    exandableadapter.setmFragment(AddPostFragment.this);
                    answer_list_exandable.setAdapter(exandableadapter);
                    exandableadapter.setExpandelistview(answer_list_exandable);

                    // Bulk questions come first, so getSelectedQuestion checks them before
                    // follower questions when matching typed text.
                    generalQuestions = new ArrayList<>();
                    generalQuestions.addAll(all_question_response.getData().getBulkQuestions());
                    generalQuestions.addAll(all_question_response.getData().getFollowerQuestions());
                    if (generalQuestions.size() > 0) {
                        textViewLabel.setVisibility(View.VISIBLE);
                    } else {
                        textViewLabel.setVisibility(View.GONE);
                    }

                    // The edit button appears only when at least one real question exists; the
                    // placeholder rows do not count.
                    if (all_question_response.getData().getBulkQuestions().size() != 0 || all_question_response.getData().getFollowerQuestions().size() != 0) {
                        editButton.setVisibility(View.VISIBLE);
                        if (isVisibleFragment && getView() != null) {
                            // The coach mark shows only while the preference is true.
                            // updateUserMetaDataAPI is then called with "7"; its effect is defined
                            // in Pref.
                            if (Pref.getValueboolean(parentActivity, "edit_button", false)) {
                                FancyShowCaseView showCaseView = new FancyShowCaseView.Builder(parentActivity)
                                        .title(getResources().getString(R.string.coachmark_editbutton))
                                        .focusShape(FocusShape.RECTANGLE)
                                        .focusOn(editButton)
                                        .disableFocusAnimation()
                                        .titleSize(15, 1)
                                        .titleGravity(Gravity.TOP | Gravity.END)
                                        .closeOnTouch(true)
                                        .build();

                                showCaseView.show();
                                Pref.updateUserMetaDataAPI(parentActivity, "7");
                            }
                        }
                    } else {
                        editButton.setVisibility(View.GONE);
                    }


                    // The adapter gets the flat list for getSearchData before the current text is
                    // re-filtered on the next line.
                    exandableadapter.setGeneralQuestionlist(generalQuestions);
                    setFilterDataFromSelectedQuestion(edtSearch.getText().toString());

                }
                // Runs whether or not the response was valid, so the spinner stops either way.
                if (swipeContainer.isRefreshing()) {
                    swipeContainer.setRefreshing(false);
                }
            }

            @Override
            public void onFailure(Call<All_Question_Response> call, Throwable t) {
                LogM.e("errrr:" + t.toString());
                if (swipeContainer.isRefreshing()) {
                    swipeContainer.setRefreshing(false);
                }
                if (isAdded())
                    AlertUtils.showSimpleAlert(parentActivity, true, "Error", getString(R.string.response_error));
            }
        });

    }


    /**
     * Interacts with get-answered-questions-api to populate response within a List
     */

    public void callGetAnsweredQueAPI() {
        // Loads page 1 of the user's answered questions and turns the screen into merge view. The
        // adapter gets questionID as the merge target, and scrolling asks for more pages while any
        // remain.
        progressUtils.showProgressDialog("Please wait...");
        String auth_token = Pref.getValue(parentActivity, "auth_token", "");

        HashMap<String, String> params = new HashMap<>();
        // The page is reset before the request, so a reload starts from the first page.
        answerPage = 1;
        params.put("order", "");
        params.put("page", "1");
        ApiClient.getClient().answered_questions(auth_token, params, "").enqueue(new Callback<GetPostListResponse>() {
            @Override
            public void onResponse(Call<GetPostListResponse> call, Response<GetPostListResponse> response) {
                progressUtils.dismissProgressDialog();
                if (isValidResp(response, true)) {

                    postList = response.body().getData().getAnswered_questions();
                    LogM.e("response", "=>" + postList.size());

                    // Merge mode is set here too, so entering through any path ends with the flag
                    // true once data arrives.
                    isLinkingProcess = true;
                    backButton.setVisibility(View.VISIBLE);
                    try {
                        headerText.setText(getResources().getString(R.string.merge_question));
                        editButton.setVisibility(View.GONE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    recyclerViewQuestionsList.setVisibility(View.GONE);
                    answer_list_exandable.setVisibility(View.GONE);
                    swipeContainer.setVisibility(View.GONE);
                    ll_edtmerge.setVisibility(View.VISIBLE);
                    textViewLabel.setVisibility(View.GONE);
                    recyclerViewAnswerList.setVisibility(View.VISIBLE);
                    LinearLayoutManager recyceLayoutManager = new LinearLayoutManager(parentActivity);
                    recyclerViewAnswerList.setLayoutManager(recyceLayoutManager);
                    recyclerViewAnswerList.setItemAnimator(new DefaultItemAnimator());
                    // questionID is passed in when the adapter is built, so a later change of
                    // target needs this request to run again.
                    profileAllAnsweredAdapter = new ProfileAllAnsweredAdapter(postList, recyclerViewAnswerList, questionID, progressUtils, parentActivity);

                    profileAllAnsweredAdapter.setFragment(AddPostFragment.this);
                    recyclerViewAnswerList.setAdapter(profileAllAnsweredAdapter);
                    searchLayout.setVisibility(View.GONE);

                    try {
                        LogM.e("totalpage", "addpost=>" + response.body().getData().getTotal_pages());
                        // If the value does not parse, the catch leaves answerTotalPages at its
                        // previous value, which is 0 on the first load.
                        answerTotalPages = Integer.parseInt(response.body().getData().getTotal_pages());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    LogM.e("totalpage", answerPage + "addpost=>" + answerTotalPages);


                    // One page in total means nothing more to load; otherwise the next page loads
                    // only while answerPage is below the total.
                    profileAllAnsweredAdapter.setOnLoadMoreListener(new OnLoadMoreListener() {
                        @Override
                        public void onLoadMore() {
                            LogM.e("totalpage", answerPage + "addpost=>" + answerTotalPages);
                            if (answerTotalPages > 1) {
                                if (answerTotalPages > answerPage) {
                                    loadMoreGetAnsweredQueAPI();
                                }
                            }
                        }

                        @Override
                        public void noDataAvailable() {

                        }
                    });
                }

            }

            @Override
            public void onFailure(Call<GetPostListResponse> call, Throwable t) {
                LogM.e("errrrrrr" + t.toString());
                progressUtils.dismissProgressDialog();
                if (isAdded())
                    AlertUtils.showSimpleAlert(parentActivity, true, "Error", getString(R.string.response_error));
            }
        });

    }


    /**
     * Loads the next page of answered questions into the merge list
     */

    public void loadMoreGetAnsweredQueAPI() {
        // The page is incremented before the request, so the request asks for the next page.
        answerPage += 1;
        if (profileAllAnsweredAdapter != null) {
            // A null entry acts as a loading row at the end; the response removes it before
            // appending the new page.
            profileAllAnsweredAdapter.getAdapterlist().add(null);
            final Handler handler1 = new Handler(Looper.getMainLooper());
            handler1.post(new Runnable() {
                @Override
                public void run() {
                    profileAllAnsweredAdapter.notifyItemInserted(postList.size() - 1);
                }
            });
        }

        LogM.e("totalpage", answerPage + "ProfileList=>" + answerTotalPages);

        String auth_token = Pref.getValue(parentActivity, "auth_token", "");

        HashMap<String, String> params = new HashMap<>();
        params.put("order", "");
        // Page numbers go to the server as strings, for example "2" for the first load-more.
        params.put("page", "" + answerPage);
        LogM.e("page", "=>" + answerPage);

        ApiClient.getClient().answered_questions(auth_token, params, "").enqueue(new Callback<GetPostListResponse>() {
            @Override
            public void onResponse(Call<GetPostListResponse> call, Response<GetPostListResponse> response) {
                if (isValidResp(response, true)) {

                    // List.remove(null) removes the first null, which is the loading row added
                    // above.
                    profileAllAnsweredAdapter.getAdapterlist().remove(null);
                    profileAllAnsweredAdapter.getAdapterlist().addAll(response.body().getData().getAnswered_questions());
                    profileAllAnsweredAdapter.notifyDataSetChanged();
                    profileAllAnsweredAdapter.setLoaded();

                    LogM.e("response", "=>" + postList.size());
                }

            }

            @Override
            public void onFailure(Call<GetPostListResponse> call, Throwable t) {
                LogM.e("errrrrrr" + t.toString());

                if (isAdded())
                    AlertUtils.showSimpleAlert(parentActivity, true, "Error", getString(R.string.response_error));
            }
        });

    }


    /**
     * loadProgress is reached from the merge search Timer's thread through
     * callSearchAnsweredQueAPI; the view change goes to zzagz.runOnUiThread inside a Runnable.
     */
    public void loadProgress() {
        zzagz.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progressBar.setVisibility(View.VISIBLE);
            }
        });
    }

    public void dismissProgress() {
        zzagz.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progressBar.setVisibility(View.GONE);
            }
        });
    }


    /**
     * Interacts with search-merge-question-api for populating searched question
     */

    public void callSearchAnsweredQueAPI(final String search_text) {
        // Starts a new search from page 1 and swaps the answered adapter for a search adapter.
        // search_text is final so the load-more listener asks later pages for the same query.
        loadProgress();
        // Each new query restarts paging regardless of how far the last query scrolled.
        searchPage = 1;
        String auth_token = Pref.getValue(parentActivity, "auth_token", "");

        HashMap<String, String> params = new HashMap<>();
        params.put("search_text", search_text);
        params.put("page", "" + 1);

        ApiClient.getClient().search_myanswered_question(auth_token, params).enqueue(new Callback<SearchMyAnsweredQuestionResponse>() {
            @Override
            public void onResponse(Call<SearchMyAnsweredQuestionResponse> call, Response<SearchMyAnsweredQuestionResponse> response) {
                dismissProgress();
                if (isValidResp(response, true)) {

                    LogM.e("response", "=>" + response.body().getData().getAnswered_questions().size());

                    searchAnsweredQuestion = (ArrayList<SearchMyAnsweredQuestionResponse.DataBean.AnsweredQuestionsBean>) response.body().getData().getAnswered_questions();
                    recyclerViewAnswerList.setVisibility(View.VISIBLE);
                    LinearLayoutManager recyceLayoutManager = new LinearLayoutManager(parentActivity);
                    recyclerViewAnswerList.setLayoutManager(recyceLayoutManager);
                    recyclerViewAnswerList.setItemAnimator(new DefaultItemAnimator());
                    // The merge target questionID is passed to the search adapter as well, so
                    // merges from results go to the same question.
                    searchAnsweredAdapter = new SearchMergeAllAnsweredAdapter(searchAnsweredQuestion, recyclerViewAnswerList, questionID, progressUtils, parentActivity);
                    searchAnsweredAdapter.setFragment(AddPostFragment.this);
                    recyclerViewAnswerList.setAdapter(searchAnsweredAdapter);
                    try {
                        LogM.e("totalpage", "addpost:search=>" + response.body().getData().getTotal_pages());
                        // The value is turned into a string before parsing; if parsing fails,
                        // searchTotalPages keeps its previous value.
                        searchTotalPages = Integer.parseInt(response.body().getData().getTotal_pages() + "");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    LogM.e("totalpage", answerPage + "addpost:search=>" + searchTotalPages);

                    // Same rule as the answered list: more pages load only when the total is above
                    // 1 and above the current page.
                    searchAnsweredAdapter.setOnLoadMoreListener(new OnLoadMoreListener() {
                        @Override
                        public void onLoadMore() {
                            LogM.e("totalpage", searchPage + "addpost=>" + searchTotalPages);
                            if (searchTotalPages > 1) {
                                if (searchTotalPages > searchPage) {
                                    loadMoreSearchAnsweredQueAPI(search_text);
                                }
                            }
                        }

                        @Override
                        public void noDataAvailable() {

                        }
                    });
                }

            }

            @Override
            public void onFailure(Call<SearchMyAnsweredQuestionResponse> call, Throwable t) {
                LogM.e("errrrrrr" + t.toString());
                dismissProgress();
                if (isAdded())
                    AlertUtils.showSimpleAlert(parentActivity, true, "Error", getString(R.string.response_error));
            }
        });

    }


    /**
     * Interacts with search-merge-question-api for appending response to the List
     */

    public void loadMoreSearchAnsweredQueAPI(final String search_text) {
        // Adds a loading row on the main thread, asks for the next page of the same query, and on
        // success replaces that row with the new results.
        searchPage += 1;
        if (searchAnsweredAdapter != null) {
            final Handler handler1 = new Handler(Looper.getMainLooper());
            handler1.post(new Runnable() {
                @Override
                public void run() {
                    // The null row is added inside the posted Runnable, so it lands after this
                    // method returns.
                    searchAnsweredAdapter.getSearchAdapterlist().add(null);
                    searchAnsweredAdapter.notifyItemInserted(searchAnsweredAdapter.getSearchAdapterlist().size() - 1);
                }
            });
        }


        String auth_token = Pref.getValue(parentActivity, "auth_token", "");

        HashMap<String, String> params = new HashMap<>();
        params.put("search_text", search_text);
        // The page is sent as a string, for example "2" after the first load-more.
        params.put("page", searchPage + "");

        ApiClient.getClient().search_myanswered_question(auth_token, params).enqueue(new Callback<SearchMyAnsweredQuestionResponse>() {
            @Override
            public void onResponse(Call<SearchMyAnsweredQuestionResponse> call, Response<SearchMyAnsweredQuestionResponse> response) {
                if (isValidResp(response, true)) {

                    LogM.e("response", "=>" + response.body().getData().getAnswered_questions().size());

                    ArrayList<SearchMyAnsweredQuestionResponse.DataBean.AnsweredQuestionsBean> searchedlist = (ArrayList<SearchMyAnsweredQuestionResponse.DataBean.AnsweredQuestionsBean>) response.body().getData().getAnswered_questions();

                    if (profileAllAnsweredAdapter != null) {
                        // remove(null) drops the loading row before the new results are appended.
                        searchAnsweredAdapter.getSearchAdapterlist().remove(null);
                        searchAnsweredAdapter.getSearchAdapterlist().addAll(searchedlist);
                        recyclerViewAnswerList.setVisibility(View.VISIBLE);
                        searchAnsweredAdapter.notifyDataSetChanged();
                        searchAnsweredAdapter.setLoaded();

                    }
                }

            }

            @Override
            public void onFailure(Call<SearchMyAnsweredQuestionResponse> call, Throwable t) {
                LogM.e("errrrrrr" + t.toString());

                if (isAdded())
                    AlertUtils.showSimpleAlert(parentActivity, true, "Error", getString(R.string.response_error));
            }
        });

    }


    /**
     * Interacts with delete-question-api to delete data which are then appended with question linking process
     */

    public void deleteQuestion(String idsToDelete, String newQuestionId, String newQuestion, int action) {
        // Deletes questions on the server. idsToDelete is either one id or the string form of the
        // adapter's deleted ids. Action 0 only reports success; action 1 then opens merge view for
        // newQuestionId and newQuestion.
        progressUtils.showProgressDialog("Please wait...");
        String auth_token = Pref.getValue(parentActivity, "auth_token", "");

        // The call's other arguments are fixed; only the token and the id string change between
        // callers.
        ApiClient.getClient().delete_question(auth_token, null, idsToDelete, true)
                .enqueue(new Callback<CommonResponse>() {
                    @Override
                    public void onResponse(Call<CommonResponse> call, Response<CommonResponse> response) {
                        progressUtils.dismissProgressDialog();
                        if (isValidResp(response, true)) {
                            Log.i("Response", response + "");

                            // Nothing changes on screen unless the server reports status 1.
                            if (response.body().getRstatus() == 1) {
                                if (action == 0) {
                                    AlertUtils.showSimpleAlert(parentActivity, false, "", "Question Deleted Successfully.");
                                } else {
                                    // Same switch as the main path of linkQuestion, done here once
                                    // the pending deletions are confirmed.
                                    answer_list_exandable.setVisibility(View.GONE);
                                    swipeContainer.setVisibility(View.GONE);
                                    recyclerViewQuestionsList.setVisibility(View.GONE);
                                    recyclerViewAnswerList.setVisibility(View.VISIBLE);
                                    question = newQuestion;
                                    questionID = newQuestionId;
                                    txt_title.setText(question);
                                    edtSearch.setText("");
                                    edtSearch.setVisibility(View.GONE);
                                    searchViewContainer.setVisibility(View.GONE);
                                    ll_titleview.setVisibility(View.VISIBLE);
                                    recordButton.setVisibility(View.GONE);
                                    libraryButton.setVisibility(View.GONE);
                                    if (InternetUtils.checkAndShowAlert(parentActivity))
                                        callGetAnsweredQueAPI();
                                    isLinkingProcess = true;
                                }
                            }

                        }
                    }

                    @Override
                    public void onFailure(Call<CommonResponse> call, Throwable t) {
                        LogM.e("errrrrrr" + t.toString());
                        progressUtils.dismissProgressDialog();
                        if (isAdded())
                            AlertUtils.showSimpleAlert(parentActivity, true, "Error", getString(R.string.response_error));
                    }
                });

    }
    

    /**
     * Handles a video picked from the gallery or recorded with the camera
     */

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result other than RESULT_OK is ignored. Both branches accept a video only if its
        // length, divided by 1000 and truncated, is between 5 and 120 inclusive, and then pick a
        // destination screen based on whether a question id is known.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_TAKE_GALLERY_VIDEO) {
                Uri selectedVideoUri = data.getData();

                String selectedVideoPath = selectedVideoUri.getPath();
                // A content Uri that FileUtils cannot turn into a path gives null, and the whole
                // branch is then skipped without an alert.
                selectedImagePath = FileUtils.getPath(parentActivity, selectedVideoUri);


                try {
                    // Any exception in this block, including from reading the duration, is caught
                    // and logged, and the screen stays as it was.
                    if (selectedImagePath != null) {
                        long timeInMillisec = Support.durationOfVideo(parentActivity, selectedVideoUri);
                        // Integer division truncates: 4999 gives 4 and is rejected, 120999 gives
                        // 120 and is accepted, 121000 gives 121 and is rejected.
                        if (timeInMillisec / 1000 <= 120 && timeInMillisec / 1000 >= 5) {

                            // The folder on external storage is created when missing before the
                            // GeneralUtils copies below are given its path.
                            videoDirectoryPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Dopplet/";
                            File videoDirectory = new File(videoDirectoryPath);
                            if (!videoDirectory.exists()) {
                                videoDirectory.mkdirs();
                            }
                            filesDirPath = parentActivity.getFilesDir().getAbsolutePath() + "/";
                            logFilePath = filesDirPath + "vk.log";
                            // The license copy goes to the app's private files directory and the
                            // demo video copy to the external folder, both before the file check.
                            GeneralUtils.copyLicenseFromAssetsToSDIfNeeded(parentActivity, filesDirPath);
                            GeneralUtils.copyDemoVideoFromAssetsToSDIfNeeded(parentActivity, videoDirectoryPath);

                            if (selectedImagePath != null && GeneralUtils.checkIfFileExistAndNotEmpty(selectedImagePath)) {
                                // A known question and id mean the post is tied to that existing
                                // question, so gotoPostWithCategoryId is used.
                                if (!TextUtils.isEmpty(initialQuestion) && !TextUtils.isEmpty(questionID)) {
                                    gotoPostWithCategoryId();
                                } else {
                                    gotoPostVideoActivity();
                                }
                            }
                        } else {
                            AlertUtils.showSimpleAlert(parentActivity, false, "", getString(R.string.err_msg_video_duration));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (requestCode == REQUEST_RECORD_VIDEO) {
                // The camera screen returns its file path in the "video_path" extra; this branch
                // has no try/catch, so a failure here is not caught.
                videoDirectoryPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Dopplet";
                File videoDirectory = new File(videoDirectoryPath);
                if (!videoDirectory.exists()) {
                    videoDirectory.mkdirs();
                }

                // The plain path is parsed as a Uri only to read its duration; the string itself
                // is what goes on to the next screen.
                selectedImagePath = data.getStringExtra("video_path");

                Uri selectedVideoUri = Uri.parse(selectedImagePath);

                long timeInMillisec = Support.durationOfVideo(parentActivity, selectedVideoUri);
                // Same 5 to 120 second rule as a gallery pick, using truncated seconds.
                if (timeInMillisec / 1000 <= 120 && timeInMillisec / 1000 >= 5) {

                    filesDirPath = parentActivity.getFilesDir().getAbsolutePath() + "/";
                    logFilePath = filesDirPath + "vk.log";
                    GeneralUtils.copyLicenseFromAssetsToSDIfNeeded(parentActivity, filesDirPath);
                    GeneralUtils.copyDemoVideoFromAssetsToSDIfNeeded(parentActivity, videoDirectoryPath);

                    if (selectedImagePath != null && GeneralUtils.checkIfFileExistAndNotEmpty(selectedImagePath)) {

                        if (!TextUtils.isEmpty(initialQuestion) && !TextUtils.isEmpty(questionID)) {
                            gotoPostWithCategoryId();
                        } else {
                            gotoPostVideoActivity();
                        }
                    }
                } else {
                    AlertUtils.showSimpleAlert(parentActivity, false, "", getString(R.string.err_msg_video_duration));
                }

            }
        }

    }


    /**
     * Goes to the post activity when submitted data categories by filtered/selected question
     */

    private void gotoPostVideoActivity() {
        // Builds the PostVideoActivity intent from the question that matches the typed text, or
        // from the raw text when none matches. Every extra key is always set, with empty lists or
        // strings when there is no match, and the selected category list is always empty.
        GeneralQuestion generalQuestion;
        Intent intent = new Intent(parentActivity, PostVideoActivity.class);

        generalQuestion = getSelectedQuestion();

        // No categories are ever added, so the receiver always gets an empty list under this key.
        ArrayList<Parcelable> selectedCategoryIds = new ArrayList<>();

        // A match needs non-empty question text; otherwise the typed text is sent with an empty
        // external link and no questionId.
        if (generalQuestion != null && !TextUtils.isEmpty(generalQuestion.getQuestion())) {
            intent.putExtra("question", generalQuestion.getQuestion());
            intent.putParcelableArrayListExtra("questionCategoryId", selectedCategoryIds);
            intent.putExtra("externalLink", generalQuestion.getExternalLink());
            // An id of 0 is treated as a new question, so the questionId extra is left off.
            if (generalQuestion.getId() != 0) {
                intent.putExtra("questionId", generalQuestion.getId());
            }

        } else {
            intent.putExtra("question", edtSearch.getText().toString());
            intent.putParcelableArrayListExtra("questionCategoryId", selectedCategoryIds);
            intent.putExtra("externalLink", "");
        }

        // Suggested questions are sent only when the shared otherAskQuestion field is set and a
        // question matched; both other cases send an empty list.
        if (ProfileQuestionsAdapterList.otherAskQuestion != null) {
            ArrayList<String> otherAskQuestion = new ArrayList<>();
            if (generalQuestion != null && !TextUtils.isEmpty(generalQuestion.getQuestion())) {
                otherAskQuestion.addAll(generalQuestion.getSuggestedQuestions());
                intent.putExtra("otherAskQuestion", otherAskQuestion);
            } else {
                intent.putExtra("otherAskQuestion", new ArrayList<String>());
            }
        } else {
            intent.putExtra("otherAskQuestion", new ArrayList<String>());
        }
        intent.putExtra("video_path", selectedImagePath);

        // Keywords follow the same rule as suggested questions, using the shared alternateKeywords
        // field.
        if (ProfileQuestionsAdapterList.alternateKeywords != null) {
            ArrayList<String> alternateKeywordsList = new ArrayList<>();
            if (generalQuestion != null && !TextUtils.isEmpty(generalQuestion.getQuestion())) {
                alternateKeywordsList.addAll(generalQuestion.getKeywords());
                intent.putExtra("alternateKeywords", alternateKeywordsList);
            } else {
                intent.putExtra("alternateKeywords", new ArrayList<String>());
            }
        } else {
            intent.putExtra("alternateKeywords", new ArrayList<String>());
        }
        // Opens PostVideoActivity with request code 10000.
        startActivityForResult(intent, 10000);
    }

    /**
     * Like gotoPostVideoActivity, but uses the shared selectedModel when its id matches
     * questionID. Its question extra always carries the typed text, even when a question is
     * matched.
     */
    private void gotoPostWithCategoryId() {
        GeneralQuestion generalQuestion;
        Intent intent = new Intent(parentActivity, PostVideoActivity.class);

        // Uses the shared static model filled by newInstance only while it holds this screen's
        // question. Otherwise the typed text is looked up.
        generalQuestion = selectedModel != null && String.valueOf(selectedModel.getId()).equals(questionID)
                ? selectedModel : getSelectedQuestion();

        ArrayList<Parcelable> selectedCategoryIds = new ArrayList<>();

        if (generalQuestion != null && !TextUtils.isEmpty(generalQuestion.getQuestion())) {
            // The typed text is sent here instead of generalQuestion.getQuestion, so text edited
            // after a pick is posted as typed.
            intent.putExtra("question", edtSearch.getText().toString());
            intent.putParcelableArrayListExtra("questionCategoryId", selectedCategoryIds);
            intent.putExtra("externalLink", generalQuestion.getExternalLink());
            if (generalQuestion.getId() != 0) {
                intent.putExtra("questionId", generalQuestion.getId());
            }

        } else {
            intent.putExtra("question", edtSearch.getText().toString());
            intent.putParcelableArrayListExtra("questionCategoryId", selectedCategoryIds);
            intent.putExtra("externalLink", "");
        }

        if (ProfileQuestionsAdapterList.otherAskQuestion != null) {
            ArrayList<String> otherAskQuestion = new ArrayList<>();
            if (generalQuestion != null && !TextUtils.isEmpty(generalQuestion.getQuestion())) {
                otherAskQuestion.addAll(generalQuestion.getSuggestedQuestions());
                intent.putExtra("otherAskQuestion", otherAskQuestion);
            } else {
                intent.putExtra("otherAskQuestion", new ArrayList<String>());
            }
        } else {
            intent.putExtra("otherAskQuestion", new ArrayList<String>());
        }

        if (ProfileQuestionsAdapterList.alternateKeywords != null) {
            ArrayList<String> alternateKeywordsList = new ArrayList<>();
            if (generalQuestion != null && !TextUtils.isEmpty(generalQuestion.getQuestion())) {
                alternateKeywordsList.addAll(generalQuestion.getKeywords());
                intent.putExtra("alternateKeywords", alternateKeywordsList);
            } else {
                intent.putExtra("alternateKeywords", new ArrayList<String>());
            }
        } else {
            intent.putExtra("alternateKeywords", new ArrayList<String>());
        }

        intent.putExtra("video_path", selectedImagePath);

        startActivityForResult(intent, 10000);
    }

    /**
     * Returns the first loaded question whose text equals the box text, ignoring case and
     * including the trailing "?". "What is it?" matches "what is it?" but not "What is it". It
     * returns null before the first fetch or when the box is empty.
     */
    private GeneralQuestion getSelectedQuestion() {
        if (generalQuestions != null) {
            if (!TextUtils.isEmpty(edtSearch.getText().toString())) {
                for (GeneralQuestion item : generalQuestions) {
                    // Bulk questions come first in generalQuestions, so on duplicates the bulk
                    // entry wins.
                    if (item.getQuestion().toUpperCase().equals(edtSearch.getText().toString().toUpperCase())) {
                        return item;
                    }
                }
            }
        }
        return null;
    }


    @Override
    public void onClick(View v) {
        // The library and record cases follow the same steps: reject ";" and empty text, ensure
        // camera and storage permission, show the attention dialog unless turned off, then open
        // the picker or the camera.
        switch (v.getId()) {
            case R.id.ll_search_view:
                openFilterDialog();
                break;
            case R.id.img_back:
                onBackPressed();
                break;
            case R.id.btn_library:
                // Text containing ";" is rejected before anything else.
                if (edtSearch.getText().toString().contains(";")) {
                    AlertUtils.showSimpleAlert(parentActivity, false, "", getResources().getString(R.string.special_char_error));
                } else {
                    // getText().toString() does not return null, so the empty-string test is the
                    // check that applies.
                    if (edtSearch.getText().toString() == null || edtSearch.getText().toString().equals("")) {
                        AlertUtils.showSimpleAlert(parentActivity, false, "", getString(R.string.err_msg_select_question));
                    } else {

                        // Adds two checkSelfPermission results: PERMISSION_GRANTED is 0 and
                        // PERMISSION_DENIED is -1, so the sum is 0 only when both are granted.
                        // Storage granted plus camera denied gives -1, which asks for both.
                        if ((ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                + ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA)) != PackageManager.PERMISSION_GRANTED) {

                            Permission[] permissions = new Permission[]{Permission.CAMERA, Permission.WRITE_EXTERNAL_STORAGE};
                            permissionFragment.requestPermissions(permissions, new MultiplePermissionCallback() {
                                @Override
                                public void onPermissionGranted(boolean allGranted, List<Permission> grantedPermissions) {
                                    // Defaults to true, so the attention dialog shows until the
                                    // user ticks the box.
                                    Boolean isShowDialog = Pref.getValueboolean(parentActivity, "isShowDialog", true);
                                    if (allGranted) {
                                        if (isShowDialog) {
                                            final Dialog dialog = new Dialog(parentActivity);
                                            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                            dialog.setContentView(R.layout.dialog_recording_attention);
                                            final CheckBox mCheckBox = dialog.findViewById(R.id.checkBox);
                                            final Button done = (Button) (dialog).findViewById(R.id.btnOk);
                                            done.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    dialog.dismiss();
                                                    // A ticked box stores false, so later taps skip the
                                                    // dialog and open the picker at once.
                                                    Pref.setValueboolean(parentActivity, "isShowDialog", !mCheckBox.isChecked());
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
                                    }
                                }

                                @Override
                                public void onPermissionDenied(List<Permission> deniedPermissions, List<Permission> foreverDeniedPermissions) {
                                    LogM.e("onDenied:", "--onPermissionDenied");
                                }
                            });

                        } else {
                            Boolean isShowDialog = Pref.getValueboolean(parentActivity, "isShowDialog", true);

                            if (isShowDialog) {
                                final Dialog dialog = new Dialog(parentActivity);
                                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                dialog.setContentView(R.layout.dialog_recording_attention);
                                final CheckBox mCheckBox = dialog.findViewById(R.id.checkBox);
                                final Button done = (Button) (dialog).findViewById(R.id.btnOk);
                                done.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialog.dismiss();
                                        Pref.setValueboolean(parentActivity, "isShowDialog", !mCheckBox.isChecked());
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


                        }

                    }
                }
                break;
            // Mirrors the library case, but opens CamaraActivity with "PostVideo" set to "true",
            // and its result comes back as REQUEST_RECORD_VIDEO.
            case R.id.btn_record:
                if (edtSearch.getText().toString().contains(";")) {
                    AlertUtils.showSimpleAlert(parentActivity, false, "", getResources().getString(R.string.special_char_error));
                } else {
                    if (edtSearch.getText().toString() == null || edtSearch.getText().toString().equals("")) {
                        AlertUtils.showSimpleAlert(parentActivity, false, "", getString(R.string.err_msg_select_question));
                    } else {
                        if ((ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                + ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA)) != PackageManager.PERMISSION_GRANTED) {

                            Permission[] permissions = new Permission[]{Permission.CAMERA, Permission.WRITE_EXTERNAL_STORAGE};
                            permissionFragment.requestPermissions(permissions, new MultiplePermissionCallback() {
                                @Override
                                public void onPermissionGranted(boolean allGranted, List<Permission> grantedPermissions) {
                                    Boolean isShowDialog = Pref.getValueboolean(parentActivity, "isShowDialog", true);
                                    if (allGranted) {
                                        if (isShowDialog) {
                                            final Dialog dialog = new Dialog(parentActivity);
                                            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                            dialog.setContentView(R.layout.dialog_recording_attention);
                                            final CheckBox mCheckBox = dialog.findViewById(R.id.checkBox);
                                            final Button done = (Button) (dialog).findViewById(R.id.btnOk);
                                            done.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    dialog.dismiss();
                                                    Pref.setValueboolean(parentActivity, "isShowDialog", !mCheckBox.isChecked());
                                                    // The path of the recorded file returns in the
                                                    // "video_path" extra that onActivityResult reads.
                                                    Intent intent = new Intent(parentActivity, CamaraActivity.class);
                                                    intent.putExtra("PostVideo", "true");
                                                    startActivityForResult(intent, REQUEST_RECORD_VIDEO);
                                                }
                                            });
                                            dialog.show();
                                        } else {
                                            Intent intent = new Intent(parentActivity, CamaraActivity.class);
                                            intent.putExtra("PostVideo", "true");
                                            startActivityForResult(intent, REQUEST_RECORD_VIDEO);
                                        }
                                    }
                                }

                                // A denial does nothing here, not even a log.
                                @Override
                                public void onPermissionDenied(List<Permission> deniedPermissions, List<Permission> foreverDeniedPermissions) {
                                }
                            });

                        } else {
                            Boolean isShowDialog = Pref.getValueboolean(parentActivity, "isShowDialog", true);

                            if (isShowDialog) {
                                final Dialog dialog = new Dialog(parentActivity);
                                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                dialog.setContentView(R.layout.dialog_recording_attention);
                                final CheckBox mCheckBox = dialog.findViewById(R.id.checkBox);
                                final Button done = (Button) (dialog).findViewById(R.id.btnOk);
                                done.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialog.dismiss();
                                        Pref.setValueboolean(parentActivity, "isShowDialog", !mCheckBox.isChecked());
                                        Intent intent = new Intent(parentActivity, CamaraActivity.class);
                                        intent.putExtra("PostVideo", "true");
                                        startActivityForResult(intent, REQUEST_RECORD_VIDEO);
                                    }
                                });
                                dialog.show();
                            } else {
                                Intent intent = new Intent(parentActivity, CamaraActivity.class);
                                intent.putExtra("PostVideo", "true");
                                startActivityForResult(intent, REQUEST_RECORD_VIDEO);
                            }
                        }

                    }
                }
                break;
        }
    }

    /**
     * Opens dialog for viewing filter query
     */

    private void openFilterDialog() {
        // Bottom sheet that reloads the flat list for one question type. Each option turns off the
        // initial fallback chain first, so an empty result shows that type's empty message.
        View view = parentActivity.getLayoutInflater().inflate(R.layout.dialog_search_option, null);
        final BottomSheetDialog dialog = new BottomSheetDialog(parentActivity);
        dialog.setContentView(view);
        TextView txt_upload = (TextView) dialog.findViewById(R.id.txt_search_option_upload);
        TextView txt_fanSbumit = (TextView) dialog.findViewById(R.id.txt_search_option_fan_submit);
        TextView txt_general = (TextView) dialog.findViewById(R.id.txt_search_option_general);
        TextView txt_cancel = (TextView) dialog.findViewById(R.id.txt_search_option_cancel);
        TextView txt_private = (TextView) dialog.findViewById(R.id.dailog_post_save_to_gallery);

        // The handler returns at once, so this option has no effect.
        txt_private.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                return;
            }
        });

        // Setting questionType before the call matters, because callAllQuestionAPI reads the field
        // to build its request.
        txt_upload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                questionType = "uploaded";
                // With isInitialFetch false, an empty result is shown for this type instead of
                // falling back to another type.
                isInitialFetch = false;
                callAllQuestionAPI();
                dialog.dismiss();
            }
        });
        txt_fanSbumit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                questionType = "followers";
                isInitialFetch = false;
                callAllQuestionAPI();
                dialog.dismiss();
            }
        });
        txt_general.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                questionType = "general";
                isInitialFetch = false;
                callAllQuestionAPI();
                dialog.dismiss();
            }
        });
        txt_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Shows user profile on expandable list view item click
     */

    void showProfileFragment(String question, String questionID) {
        // Replaces the activity's container with ProfileFragmentnew for the clicked question.
        ProfileFragmentnew someFragment = ProfileFragmentnew.newInstance(question, questionID);
        FragmentTransaction transaction = parentActivity.getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.container, someFragment);
        // The back stack entry lets Back return to this screen.
        transaction.addToBackStack(null);
        transaction.commit();

    }


    /**
     * In merge mode, restores the add-post layout and clears the search; otherwise it finishes the
     * activity. Only the in-screen back arrow calls it here.
     */
    public void onBackPressed() {
        if (isLinkingProcess) {
            backButton.setVisibility(View.GONE);
            // The header is reset before the box is cleared, so the watcher's header check lets
            // the grouped list reappear.
            headerText.setText(getResources().getString(R.string.addpost_header));
            isLinkingProcess = false;
            recyclerViewAnswerList.setVisibility(View.GONE);
            recyclerViewQuestionsList.setVisibility(View.VISIBLE);
            answer_list_exandable.setVisibility(View.VISIBLE);
            swipeContainer.setVisibility(View.VISIBLE);
            txt_title.setText("");
            ll_titleview.setVisibility(View.GONE);
            initHeader(rootView, getString(R.string.addpost_header));
            searchViewContainer.setVisibility(View.VISIBLE);
            recordButton.setVisibility(View.VISIBLE);
            libraryButton.setVisibility(View.VISIBLE);
            // Clearing runs the main watcher, which hides the filtered list and shows the grouped
            // list again.
            edtSearch.setText("");
            edtSearch.setLines(3);
            edtSearch.setVisibility(View.VISIBLE);
            if (searchLayout.getVisibility() == View.GONE)
                searchLayout.setVisibility(View.VISIBLE);
            ll_edtmerge.setVisibility(View.GONE);
            textViewLabel.setVisibility(View.VISIBLE);
            editButton.setVisibility(View.VISIBLE);

        } else {
            // Outside merge mode the back arrow closes the whole activity, not just this fragment.
            parentActivity.finish();
        }
    }


    /**
     * Built once in findViewById and reused for every voice session; it shows at speech start and
     * closes on the final result.
     */
    private void openVoiceDialog() {
        View view = parentActivity.getLayoutInflater().inflate(R.layout.dialog_voice_gif, null);
        voiceDialog = new BottomSheetDialog(parentActivity);
        voiceDialog.setContentView(view);
        // Not cancelable, so a tap outside cannot close it while speech is in progress.
        voiceDialog.setCancelable(false);

        ImageView imageView = voiceDialog.findViewById(R.id.imageGif);
        Glide.with(this).asGif().load(R.drawable.giphy).into(imageView);
    }

    /**
     * Draws a divider under each visible child except the last, from the parent's left padding to
     * its right padding edge.
     */
    public class DividerItemDecorator extends RecyclerView.ItemDecoration {

        private Drawable mDivider;

        public DividerItemDecorator(Drawable divider) {
            mDivider = divider;
        }

        @Override
        public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {

            // Left and right come from the parent's padding, so dividers line up with padded
            // content.
            int dividerLeft = parent.getPaddingLeft();
            int dividerRight = parent.getWidth() - parent.getPaddingRight();

            int childCount = parent.getChildCount();
            // The loop stops at childCount - 2: with 5 visible children, dividers go under
            // children 0 to 3 and none under the last.
            for (int i = 0; i <= childCount - 2; i++) {
                View child = parent.getChildAt(i);

                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

                // Each divider starts below the child's bottom margin and is as tall as the
                // drawable's intrinsic height.
                int dividerTop = child.getBottom() + params.bottomMargin;
                int dividerBottom = dividerTop + mDivider.getIntrinsicHeight();

                mDivider.setBounds(dividerLeft, dividerTop, dividerRight, dividerBottom);
                mDivider.draw(c);
            }
        }
    }

}
