/*
 * Runs a screen where the user types, or speaks, a question for another user's profile and either
 * finds an already answered one or submits a new one. Each edit goes through one text watcher. It
 * hides the tip, rewrites the text to start with a capital letter and end in "?", and restarts two
 * timers. The 700 ms timer runs a paged search of that user's answered questions. The 2 s timer
 * opens the video of a question whose text matches. Search replies fill profileQuestionsModelList,
 * which the matching, submit-state and submit code all read. Submitting first fetches keywords,
 * then posts the question and finishes with the submitted text as the result.
 */
package com.calrabex.dopplet.activity;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.design.widget.BottomSheetDialog;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.calrabex.dopplet.API.ApiClient;
import com.calrabex.dopplet.API.OnLoadMoreListener;
import com.calrabex.dopplet.R;
import com.calrabex.dopplet.adapter.ProfileQuestionsAdapter;
import com.calrabex.dopplet.fragment.ProfileFragmentnew;
import com.calrabex.dopplet.model.PostModel;
import com.calrabex.dopplet.model.QuestionModel;
import com.calrabex.dopplet.permission.Permission;
import com.calrabex.dopplet.permission.SinglePermissionCallback;
import com.calrabex.dopplet.responseModel.CommonResponse;
import com.calrabex.dopplet.responseModel.GetAllKeywords;
import com.calrabex.dopplet.responseModel.SearchQuestionResponce;
import com.calrabex.dopplet.utils.AlertUtils;
import com.calrabex.dopplet.utils.InternetUtils;
import com.calrabex.dopplet.utils.KeyboardUtils;
import com.calrabex.dopplet.utils.LogM;
import com.calrabex.dopplet.utils.Pref;
import com.squareup.picasso.Picasso;

import io.realm.RealmList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import net.gotev.speech.GoogleVoiceTypingDisabledException;
import net.gotev.speech.Speech;
import net.gotev.speech.SpeechDelegate;
import net.gotev.speech.SpeechRecognitionNotAvailable;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Fields hold the bound views and the search state shared by the text watcher, timer threads,
 * network callbacks and the receiver.
 */
public class AskProfileActivity extends BaseActivity {
    EditText searchEditText;
    TextView submitButton;
    ImageView searchIcon, clearSearchButton, voiceButton, closeTipButton;
    String userId;
    String userPhoto;
    String userName;
    /**
     * Holds the latest search request, first page or later page alike, so a new first-page search
     * can cancel whichever is still in flight.
     */
    private Call<SearchQuestionResponce> call;
    /**
     * Static so the static AskProfileReceiver can reach it; each onCreate replaces it with the
     * newest screen's adapter.
     */
    private static ProfileQuestionsAdapter profileQuestionsAdapter;
    private TextWatcher textwatcher;
    LinearLayout submitContainer;
    RelativeLayout tipLayout;
    private View viewGray;
    /**
     * Id of the loaded question whose text equals the typed text, filled in by callSubmitAPI;
     * empty means a new question, and every edit resets it to empty.
     */
    String questionId = "";
    /**
     * Set once the video matching the current text is opened, so the debounce timer and the
     * search reply do not both open it. Any edit clears it.
     */
    boolean matchOpened;
    /**
     * Results of the latest first-page search; each reply assigns a new list here and hands it to
     * the adapter with updateList.
     */
    private ArrayList<PostModel> profileQuestionsModelList = new ArrayList<>();
    private RecyclerView recyclerViewQuestions;
    BottomSheetDialog voiceDialog;
    /**
     * Broadcast action this screen listens for, also passed to the adapter and to the video
     * screen.
     */
    private static String actionCode = "askProfile";
    TextView characterLimitText;
    TextView questionBelowText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ask_profile);
        userId = getIntent().getStringExtra("userId");
        userName = getIntent().getStringExtra("userName");
        userPhoto = getIntent().getStringExtra("userPhoto");
        // Must run after the extras are read, because it puts userName in the header and loads
        // userPhoto.
        findViewById();

        receiver = new AskProfileReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(actionCode);
        // Registered on hostActivity and unregistered in onDestroy.
        hostActivity.registerReceiver(receiver, intentFilter);
        Speech.init(hostActivity, hostActivity.getPackageName());
        // Builds the voice bottom sheet once; startListening shows it and the final speech result
        // hides it.
        openVoiceDialog();
        recyclerViewQuestions = findViewById(R.id.recycler_view_profile_questions);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(hostActivity);
        recyclerViewQuestions.setLayoutManager(mLayoutManager);
        recyclerViewQuestions.setItemAnimator(new DefaultItemAnimator());
        // The adapter's callback opens the profile of the user it reports.
        profileQuestionsAdapter = new ProfileQuestionsAdapter(recyclerViewQuestions, actionCode, profileQuestionsModelList, userName, hostActivity, new ProfileQuestionsAdapter.ChangeFragmnent() {
            @Override
            public void onChange(String userId, String userName) {
                openProfile(userId, userName);
            }
        });
        profileQuestionsAdapter.setSearchText(searchEditText.getText().toString());
        recyclerViewQuestions.setAdapter(profileQuestionsAdapter);
        submitButton.setText(getString(R.string.ask_submit_text) + " " + userName);
        // The tip stays hidden for good once the user has closed it, since the close button stores
        // this flag.
        boolean isClose = Pref.getValueboolean(hostActivity, "someoneask_close_flag", false);
        if (isClose) {
            tipLayout.setVisibility(View.GONE);
        } else {
            tipLayout.setVisibility(View.VISIBLE);
        }
        // Stays disabled until an edit lets updateSubmitButton enable it; empty text never enables
        // it.
        submitButton.setEnabled(false);
        textwatcher = new TextWatcher() {
            // End of the last changed span, start + count; for example typing one letter at index
            // 3 gives 4.
            int cursorPosition = 0;
            // The two timers debounce: each edit cancels both and creates new ones, because a
            // cancelled Timer cannot schedule again, so only the last edit inside each window
            // fires.
            private Timer timer = new Timer();
            private final long DELAY = 2000; // milliseconds
            private Timer timertyping = new Timer();
            private final long DELAYTYPING = 700; // milliseconds
            boolean ignoreChanges = false;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any edit hides the tip for this visit without storing the close flag.
                tipLayout.setVisibility(View.GONE);
                cursorPosition = start + count;
            }

            @Override
            public void afterTextChanged(final Editable s) {
                // Disabled first, then updateSubmitButton enables it only for non-empty text that
                // equals no loaded question.
                submitButton.setEnabled(false);
                // Only shows the count out of 100; the text is not cut here.
                characterLimitText.setText(s.length() + "/100");
                updateSubmitButton();
                timertyping.cancel();
                timertyping = new Timer();
                timertyping.schedule(
                        new TimerTask() {
                            @Override
                            public void run() {
                                // Runs on the timer's thread, and s is read at this point, so the
                                // search uses the text after the "?" and capital-letter rewrites
                                // below.
                                if (InternetUtils.isNetworkConnected(hostActivity)) {
                                    callSearchQue(s.toString());
                                } else {
                                    // The offline alert is shown once, gated by a static flag
                                    // shared with ProfileFragmentnew; it is posted to the main
                                    // thread because this runs on the timer thread.
                                    if (!ProfileFragmentnew.isErrorDialogShowed) {
                                        ProfileFragmentnew.isErrorDialogShowed = true;
                                        runOnUiThread(() -> InternetUtils.showInternetAlert(hostActivity, false));
                                    }
                                }
                            }
                        },
                        DELAYTYPING
                );
                timer.cancel();
                timer = new Timer();
                timer.schedule(
                        new TimerTask() {
                            @Override
                            public void run() {
                                // Runs on the timer thread; openMatchingVideo posts the actual
                                // launch to the main thread.
                                openMatchingVideo();
                            }
                        },
                        DELAY
                );

                setSubmitVisible(true);
                // Resetting these lets a later match open again and makes submit look up the
                // question id anew.
                questionId = "";
                matchOpened = false;
                if (s.toString().equals("")) {
                    submitContainer.setVisibility(View.GONE);
                } else {
                    submitContainer.setVisibility(View.VISIBLE);
                }

                if (s.toString().length() > 0) {
                    clearSearchButton.setVisibility(View.VISIBLE);
                } else {
                    clearSearchButton.setVisibility(View.GONE);
                }

                // Empty text stops here, after the timers are set, so a search for the empty
                // string still fires.
                if (s.length() == 0) return;

                // A lone "?" is cleared, which calls this watcher again with empty text; the field
                // can't hold only a question mark.
                if ("?".equals(s.toString())) {
                    s.clear();
                    return;
                }
                String currentText = s.toString();
                int lastIndexOf = currentText.lastIndexOf("?");
                // Appends "?" when the text has none or its last "?" is not at the end. For
                // example, "what? no" has "?" at index 4, not 7, so it becomes "what? no?". The
                // append calls this watcher again; that nested call sees the trailing "?" and
                // appends nothing more. The caret is then put just before the "?".
                if (lastIndexOf == -1 || lastIndexOf != currentText.length() - 1) {
                    s.append("?");
                    searchEditText.setSelection(s.length() - 1);
                }
                String currentString = s.toString();
                if (currentString.length() >= 1) {
                    // change case of first letter
                    String temp = currentString.substring(0, 1).toUpperCase() + currentString.substring(1);
                    currentString = temp;
                }
                // Only rewrites the field when capitalizing changed something, since setText calls
                // this watcher again; on that call the text already starts with a capital and ends
                // in "?", so no further rewrite happens.
                if (!currentString.equals(searchEditText.getText().toString())) {
                    // One-shot listener, added before setText so it fires for that change only,
                    // then removes itself.
                    searchEditText.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {

                        }

                        @Override
                        public void afterTextChanged(Editable s) {
                            // cursorPosition is read only when this listener fires, so it holds
                            // whatever the main watcher's onTextChanged recorded for the setText
                            // below.
                            searchEditText.setSelection(cursorPosition);
                            searchEditText.removeTextChangedListener(this);
                        }
                    });
                    searchEditText.setText(currentString);
                }
            }
        };
        searchEditText.addTextChangedListener(textwatcher);

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When the "is_public" preference is true the question is blocked with the
                // private-account alert.
                boolean is_public = Pref.getValueboolean(hostActivity, "is_public", false);
                if (is_public) {
                    AlertUtils.showSimpleAlert(hostActivity, false, "", getResources().getString(R.string.private_account_alert));
                } else {
                    // Text containing ";" is refused before any request is made.
                    if (searchEditText.getText().toString().contains(";")) {
                        AlertUtils.showSimpleAlert(hostActivity, false, "", getResources().getString(R.string.special_char_error));
                        return;
                    }
                    if (InternetUtils.checkAndShowAlert(hostActivity)) {
                        // Starts the submit chain: getKeywords, then callSubmitAPI with the
                        // fetched words.
                        getKeywords();
                    }
                }
            }
        });
        searchIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setSubmitVisible(false);
            }
        });
        voiceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hides the keyboard so it doesn't cover the voice sheet.
                if (searchEditText != null) {
                    ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
                }
                checkPermissionAndListen();
            }
        });
        closeTipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stores the flag that onCreate reads, so the tip stays hidden on later visits.
                Pref.setValueboolean(hostActivity, "someoneask_close_flag", true);
                tipLayout.setVisibility(View.GONE);
            }
        });
        recyclerViewQuestions.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                KeyboardUtils.hideKeyboard(hostActivity);
                // Returning false leaves the touch to the list, so scrolling and item clicks still
                // work.
                return false;
            }
        });
    }

    private void startListening() {
        try {
            // Initialized again here because onPause shuts the speech instance down.
            Speech.init(hostActivity, hostActivity.getPackageName());
            Speech.getInstance().startListening(new SpeechDelegate() {
                @Override
                public void onStartOfSpeech() {
                    Log.i("speech", "speech recognition is now active");
                    // The sheet is not cancelable, so only onSpeechResult below dismisses it.
                    voiceDialog.show();
                }

                @Override
                public void onSpeechRmsChanged(float value) {
                    LogM.d("speech", "rms is now: " + value);
                }

                @Override
                public void onSpeechPartialResults(List<String> results) {
                    // Partial words are joined with spaces and trimmed; for example ["how", "are"]
                    // gives "how are".
                    StringBuilder str = new StringBuilder();
                    for (String res : results) {
                        str.append(res).append(" ");
                    }
                    Log.i("speech", "partial result: " + str.toString().trim());
                    try {
                        // Setting the text runs the main watcher, so each partial result restarts
                        // both timers and gets the "?" and capital-letter rewrites.
                        searchEditText.setText(str.toString().trim());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onSpeechResult(String result) {
                    Log.i("speech", "result: " + result);
                    if (voiceDialog.isShowing()) {
                        voiceDialog.dismiss();
                    }
                }
            });
        } catch (SpeechRecognitionNotAvailable exc) {
            // Both failures are only logged; nothing is shown to the user.
            LogM.e("speech", "Speech recognition is not available on this device!");
        } catch (GoogleVoiceTypingDisabledException exc) {
            LogM.e("speech", "Google voice typing must be enabled!");
        }
    }

    /**
     * Called through the adapter's callback to show another user's profile.
     */
    void openProfile(String userId, String userName) {
        Intent i = new Intent(hostActivity, ProfileActivityNew.class);
        i.putExtra("userId", userId);
        i.putExtra("userName", userName);
        startActivity(i);
    }

    /**
     * Builds the bottom sheet that shows the animated GIF while speech recognition is listening.
     */
    private void openVoiceDialog() {
        View sheetView = this.hostActivity.getLayoutInflater().inflate(R.layout.dialog_voice_gif, null);
        voiceDialog = new BottomSheetDialog(this.hostActivity);
        voiceDialog.setContentView(sheetView);
        voiceDialog.setCancelable(false);
        ImageView gifImageView = voiceDialog.findViewById(R.id.imageGif);
        Glide.with(this).asGif().load(R.drawable.giphy).into(gifImageView);
    }

    /**
     * Binds the views and wires the clear and back buttons, header and photo; it reads userName
     * and userPhoto, so they must be set first.
     */
    private void findViewById() {
        searchEditText = (EditText) findViewById(R.id.edt_ask_search);
        submitButton = (TextView) findViewById(R.id.btn_ask_submit);
        searchIcon = (ImageView) findViewById(R.id.img_ask_search);
        voiceButton = (ImageView) findViewById(R.id.img_ask_voice);
        closeTipButton = (ImageView) findViewById(R.id.img_ask_closetip);
        submitContainer = (LinearLayout) findViewById(R.id.ll_ask_submit);
        tipLayout = (RelativeLayout) findViewById(R.id.rl_ask_tip);
        viewGray = findViewById(R.id.viewGray);
        characterLimitText = (TextView) findViewById(R.id.charater_limit);
        questionBelowText = (TextView)findViewById(R.id.questionbelow);
        clearSearchButton = (ImageView) findViewById(R.id.clear_edt);
        clearSearchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing runs the main watcher with empty text, which hides submit and the clear
                // button and still searches for the empty string.
                searchEditText.setText("");
            }
        });

        ((TextView) findViewById(R.id.txt_header)).setText("Ask " + userName + " a Question");
        LogM.v("userProfile:" + userPhoto);
        LogM.v("userId:" + userId);
        LogM.v("userName:" + userName);

        ImageView profileImage = (ImageView) findViewById(R.id.img_profile);
        // The stored photo value is prefixed with "https:", so it must begin with "//" to form a
        // full URL; the placeholder shows until it loads.
        Picasso.with(hostActivity).load("https:" + userPhoto).placeholder(R.mipmap.ic_user).into(profileImage);
        findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    /**
     * Listens at once when microphone permission is held; otherwise asks for it and listens only
     * if it is granted. A denial does nothing.
     */
    void checkPermissionAndListen() {
        if (ContextCompat.checkSelfPermission(hostActivity, Manifest.permission.RECORD_AUDIO)
                != PackageManager.PERMISSION_GRANTED) {
            permissionActivity.requestPermission(Permission.RECORD_AUDIO, new SinglePermissionCallback() {
                @Override
                public void onPermissionResult(boolean isGranted, boolean isPermanentlyDenied) {
                    if (isGranted) {
                        startListening();
                    }
                }

            });
        } else {
            startListening();
        }
    }

    /**
     * Page state for the current query: reset to 1 by each first-page search, raised by each
     * load-more and lowered again when one fails without being cancelled.
     */
    private int currentPage = 0;
    /**
     * Read from each first-page reply; if it cannot be parsed, the previous value stays.
     */
    private int totalPages = 0;

    /**
     * Fetches page 1 of the profile's answered questions matching searchText, replaces the list
     * and sets up load-more for later pages.
     */
    public void callSearchQue(final String searchText) {
        // A cancelled call reaches onFailure with isCanceled true, which suppresses the error
        // alert below, so quick typing shows no errors.
        if (call != null && call.isExecuted()) {
            call.cancel();

        }
        currentPage = 1;
        profileQuestionsAdapter.setLoaded();
        LogM.e("totalpage","Loaded=>"+profileQuestionsAdapter.loading);

        // Uses an empty token when none is stored.
        final String auth_token = Pref.getValue(hostActivity, "auth_token", "");
        call = ApiClient.getClient().Search_Que(auth_token, searchText, userId,"1");
        call.enqueue(new Callback<SearchQuestionResponce>() {
            @Override
            public void onResponse(Call<SearchQuestionResponce> call, Response<SearchQuestionResponce> response) {
                if (isValidResp(response, false)) {
                    try {
                        LogM.e("totalpage","=>"+response.body().getData().getTotal_pages());
                        // total_pages arrives as a string; a parse failure is caught and leaves
                        // the previous total in place.
                        totalPages = Integer.parseInt(response.body().getData().getTotal_pages());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    profileQuestionsModelList = new ArrayList<>();
                    profileQuestionsModelList.addAll(response.body().getData().getAnswered_questions());
                    // The heading above the results is shown only when there are results.
                    if(profileQuestionsModelList.size()>0){
                        questionBelowText.setVisibility(View.VISIBLE);
                    }else {
                        questionBelowText.setVisibility(View.GONE);
                    }

                    profileQuestionsAdapter.updateList(profileQuestionsModelList);
                    profileQuestionsAdapter.setSearchText(searchText);
                } else {
                    // An invalid reply empties the results instead of keeping those of an older
                    // query.
                    profileQuestionsModelList = new ArrayList<>();
                    profileQuestionsAdapter.updateList(profileQuestionsModelList);
                    profileQuestionsAdapter.setSearchText(searchText);

                    if(profileQuestionsModelList.size()>0){
                        questionBelowText.setVisibility(View.VISIBLE);
                    }else {
                        questionBelowText.setVisibility(View.GONE);
                    }
                }

                // Drops a loading footer (a null entry) that a load-more may have added before
                // this page arrived; remove(null) removes only the first null.
                profileQuestionsAdapter.getModifyList().remove(null);
                profileQuestionsAdapter.notifyDataSetChanged();

                // Set anew on each reply, so the captured searchText ties later pages to this
                // query.
                profileQuestionsAdapter.setOnLoadMoreListener(new OnLoadMoreListener() {
                    @Override
                    public void onLoadMore() {
                        LogM.e("loadmore","=>askprofile more"+totalPages+currentPage);
                        // For example, with totalPages 3 and currentPage 1, pages 2 and 3 load on
                        // later scrolls, and then no more load.
                        if (totalPages > 1 && totalPages > currentPage) {
                            loadMorecallSearchQue(searchText);
                        }

                    }

                    @Override
                    public void noDataAvailable() {

                    }
                });
                // The reply can come before or after the 2 s timer, so both call this; matchOpened
                // lets only the first open the video.
                openMatchingVideo();
                // Re-run against the new list, so submit is disabled once the typed text equals a
                // loaded question.
                updateSubmitButton();
            }

            @Override
            public void onFailure(Call<SearchQuestionResponce> call, Throwable t) {
                LogM.e("errrrrrr" + t.toString());
                LogM.e("adsa    " + call.isCanceled());
                if (!call.isCanceled()) {
                    AlertUtils.showSimpleAlert(hostActivity, true, "Error", getString(R.string.response_error));
                }
            }
        });
    }

    public void loadMorecallSearchQue(final String searchText) {

        // A null entry is added as a loading footer, and only for a non-empty query.
        recyclerViewQuestions.post(new Runnable() {
            @Override
            public void run() {
                if (!TextUtils.isEmpty(searchText)) {
                    profileQuestionsAdapter.getModifyList().add(null);
                    profileQuestionsAdapter.notifyItemInserted(profileQuestionsAdapter.getModifyList().size() - 1);
                }

            }
        });
        // Raised before the request; onFailure lowers it again, so a failed page can be asked for
        // again.
        currentPage++;
        final String auth_token = Pref.getValue(hostActivity, "auth_token", "");
        // Stored in call, so a new first-page search cancels this page request too.
        call = ApiClient.getClient().Search_Que(auth_token, searchText, userId, "" + currentPage);
        call.enqueue(new Callback<SearchQuestionResponce>() {
            @Override
            public void onResponse(Call<SearchQuestionResponce> call, Response<SearchQuestionResponce> response) {
                // The footer is removed before the reply is checked, whatever the outcome.
                profileQuestionsAdapter.getModifyList().remove(null);
                if (isValidResp(response, false)) {
                    if (response.body().getData().getAnswered_questions().size() > 0) {
                        // Later pages are added to the adapter's list through getModifyList, after
                        // the items already shown.
                        profileQuestionsAdapter.getModifyList().addAll(response.body().getData().getAnswered_questions());
                        profileQuestionsAdapter.notifyDataSetChanged();
                        profileQuestionsAdapter.setLoaded();
                        LogM.e("load","AskProfile"+profileQuestionsAdapter.getModifyList().size());
                    }
                }
                LogM.e("load","AskProfile--"+profileQuestionsAdapter.getModifyList().size());
            }

            @Override
            public void onFailure(Call<SearchQuestionResponce> call, Throwable t) {
                LogM.e("errrrrrr" + t.toString());
                LogM.e("adsa" + call.isCanceled());
                // The footer goes; unless a newer search took over, the page can be asked again.
                profileQuestionsAdapter.getModifyList().remove(null);
                profileQuestionsAdapter.notifyDataSetChanged();
                if (!call.isCanceled()) {
                    profileQuestionsAdapter.setLoaded();
                    currentPage--;
                    AlertUtils.showSimpleAlert(hostActivity, true, "Error", getString(R.string.response_error));
                }
            }
        });

    }

    /**
     * Posts the typed question. If it equals a loaded question (trimmed, ignoring case), that
     * question's id and stored keywords are sent; otherwise the id is empty and the words passed
     * in from getKeywords are sent.
     */
    public void callSubmitAPI(final String keywords) {
        RealmList<String> keywordsArray = new RealmList();
        for (int i = 0; i < profileQuestionsModelList.size(); i++) {
            if (profileQuestionsModelList.get(i).getQuestion().getQuestion().equalsIgnoreCase(searchEditText.getText().toString().trim())) {
                questionId = profileQuestionsModelList.get(i).getQuestion().getId();
                keywordsArray = profileQuestionsModelList.get(i).getQuestion().getKeywords();
                break;
            }
        }

        final String auth_token = Pref.getValue(hostActivity, "auth_token", "");
        HashMap<String, String> submitPostMap = new HashMap<>();
        LogM.v("edtAskSearch text: " +searchEditText.getText().toString());

        // Any ";" in the question is sent as ",".
        submitPostMap.put("question", searchEditText.getText().toString().replace(";", ","));
        submitPostMap.put("question_id", questionId);
        if (!questionId.equals("")) {
            String words = "";
            if (keywordsArray.size() > 0) {
                for (String data : keywordsArray) {
                    words += data + ",";
                }
                // Drops the trailing comma; for example ["travel", "food"] builds "travel,food,"
                // and then "travel,food". An empty keyword list sends "".
                words = words.substring(0, words.length() - 1);
            }
            submitPostMap.put("keywords", words);
        } else {
            submitPostMap.put("keywords", keywords);
        }
        submitPostMap.put("user_id", userId);

        ApiClient.getClient().SubmitAfterSearch(auth_token, submitPostMap).enqueue(new Callback<CommonResponse>() {
            @Override
            public void onResponse(Call<CommonResponse> call, Response<CommonResponse> response) {
                progressUtils.dismissProgressDialog();
                ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
                if (response.body() == null) {
                    AlertUtils.showSimpleAlert(hostActivity, true, "Error", getString(R.string.response_error));
                } else if (response.body().getRstatus() == 1) {
                    // On success the screen closes with RESULT_OK and the trimmed question under
                    // "submitedQue".
                    setSubmitVisible(false);
                    Intent intent = new Intent();
                    intent.putExtra("submitedQue",searchEditText.getText().toString().trim());
                    setResult(RESULT_OK,intent);
                    finish();
                } else {
                    AlertUtils.showSimpleAlert(hostActivity, false, "", response.body().getMessage());
                }
            }

            @Override
            public void onFailure(Call<CommonResponse> call, Throwable t) {
                LogM.e("errrrrrr" + t.toString());
                progressUtils.dismissProgressDialog();
                AlertUtils.showSimpleAlert(hostActivity, true, "Error", getString(R.string.response_error));
            }
        });
        // Shown after enqueue; the callbacks come later on the main thread, so the show runs
        // before either dismiss.
        progressUtils.showProgressDialog(hostActivity.getString(R.string.please_wait));
    }

    void setSubmitVisible(Boolean flag) {
        if (searchEditText.getText().toString().length() > 0) {
            flag = true;
            for (PostModel data :
                    profileQuestionsModelList) {
                if (data.getQuestion().getQuestion().equalsIgnoreCase(searchEditText.getText().toString().trim())) {
                    flag = false;
                }
            }
        }

    }

    /**
     * Opens the video of a loaded question that matches the typed text after both are lowercased,
     * apostrophes and "?" are removed and "-" becomes a space. One trailing space of the question
     * is also dropped. For example, a stored "Where's home-town? " and typed "Where's home-town?"
     * both become "wheres home town", so they match. It is called from the timer thread and from
     * the search reply, and only the first match is used.
     */
    void openMatchingVideo() {
        if (searchEditText.getText().toString().length() > 0) {
            LogM.e("postvideoplay", "=>VideoPlay");
            for (final PostModel data1 :
                    profileQuestionsModelList) {
                String question1 = data1.getQuestion().getQuestion().toLowerCase();
                question1 = question1.replace("’", "");
                question1 = question1.replace("'", "");
                question1 = question1.replace("?", "");
                question1 = question1.replace("-", " ");

                String search = searchEditText.getText().toString().toLowerCase();
                search = search.replace("'", "");
                search = search.replace("?", "");
                search = search.replace("-", " ");

                LogM.e("question", "--::" + question1 + "," + search);
                if (question1.endsWith(" ")) {
                    question1 = question1.substring(0, question1.length() - 1);
                }
                if (question1.equalsIgnoreCase(search)) {
                    final ArrayList<PostModel> postList = new ArrayList<>();
                    postList.add(data1);
                    // The launch and the matchOpened check go to the main thread, so the timer and
                    // the reply can't both pass the check.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                if (!matchOpened) {
                                    matchOpened = true;
                                    checkVideoPlay(data1);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    break;
                }
            }
        }
    }

    /**
     * Opens the answer video screen for one post at position 0, with this screen's action code.
     */
    private void checkVideoPlay(final PostModel postModel) {
        Intent intent = new Intent(AskProfileActivity.this, AnswerVideoActivity.class);
        intent.putExtra("postList", postModel);
        intent.putExtra("actionCode", actionCode);
        intent.putExtra("post_position", 0);
        startActivity(intent);
    }

    /**
     * Disables and dims submit when the typed text equals a loaded question, ignoring case only,
     * with no other changes; for example a loaded "How are you?" and typed "how are you?" disable
     * it. Empty text leaves the button as it is.
     */
    void updateSubmitButton() {
        if (searchEditText.getText().toString().length() > 0) {
            boolean match = false;
            for (final PostModel data1 :
                    profileQuestionsModelList) {
                String question = data1.getQuestion().getQuestion();
                String searchQuery = searchEditText.getText().toString();

                if (question.equalsIgnoreCase(searchQuery)) {
                    match = true;
                    LogM.e("postvideoplayLoop", "=" + data1.getQuestion().getQuestion()+"="+searchEditText.getText().toString());
                    break;
                }
            }
            if(match) {
                submitButton.setEnabled(false);
                submitButton.setAlpha(0.5f);
            } else {
                submitButton.setEnabled(true);
                submitButton.setAlpha(1);
            }
        }
    }

    @Override
    public void onPause() {
        // Hides the keyboard and shuts speech down. Errors are caught, so pausing does not fail;
        // startListening starts it again on next use.
        super.onPause();
        ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
        try {
            Speech.getInstance().shutdown();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // Errors are caught so an unregistered receiver or stopped speech doesn't break
            // teardown.
            Speech.getInstance().shutdown();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (receiver != null) {
            try {
                hostActivity.unregisterReceiver(receiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * On this screen's action, adds one to the viewer count of the post whose id equals the "id"
     * extra and redraws that row. For example "12" becomes "13". A count that is not a number is
     * caught and logged.
     */
    public static class AskProfileReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent.getAction().equals(actionCode)) {
                String id = intent.getStringExtra("id");
                // Reads the static adapter's list, so it updates the screen that created it most
                // recently.
                ArrayList<PostModel> tempPostList = profileQuestionsAdapter.getModifyList();
                try {
                    for (int i = 0; i < tempPostList.size(); i++) {
                        PostModel postModel = tempPostList.get(i);
                        if (postModel.getId().equals("" + id)) {
                            QuestionModel questionModel = postModel.getQuestion();
                            int viewerCounter = Integer.parseInt(questionModel.getNumber_of_viewers());
                            viewerCounter++;
                            questionModel.setNumber_of_viewers("" + viewerCounter);
                            profileQuestionsAdapter.notifyItemChanged(i);
                            break;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private AskProfileReceiver receiver;

    /**
     * Fetches keywords for the trimmed text, then submits the question with them. Only words
     * longer than 2 characters are kept, at most 15, comma-joined with a trailing comma. For
     * example "is", "travel", "food" gives "travel,food,". A null body shows the error alert and
     * submits nothing.
     */
    public void getKeywords() {
        ApiClient.getOtherClient().get_keywords(searchEditText.getText().toString().trim()).enqueue(new Callback<List<GetAllKeywords>>() {
            @Override
            public void onResponse(Call<List<GetAllKeywords>> call, Response<List<GetAllKeywords>> response) {
                ArrayList<String> keywordsArray = new ArrayList<>();
                List<GetAllKeywords> arrayList = response.body();
                if (arrayList == null) {
                    progressUtils.dismissProgressDialog();
                    AlertUtils.showSimpleAlert(hostActivity, true, "Error", getString(R.string.response_error));
                    return;
                }
                String words = "";

                for (int i = 0; i < arrayList.size(); i++) {
                    if (arrayList.get(i).getWord().length() > 2) {
                        keywordsArray.add(arrayList.get(i).getWord());
                        words += arrayList.get(i).getWord() + ",";
                    }
                    if (keywordsArray.size() == 15)
                        break;
                }

                progressUtils.dismissProgressDialog();
                // Connectivity is checked again, because the keyword call may have taken a while.
                if (InternetUtils.checkAndShowAlert(hostActivity)) {
                    callSubmitAPI(words);
                }
            }

            @Override
            public void onFailure(Call<List<GetAllKeywords>> call, Throwable t) {
                LogM.e("errrrrrr" + t.toString());
                progressUtils.dismissProgressDialog();
                AlertUtils.showSimpleAlert(hostActivity, true, "Error", getString(R.string.response_error));
            }
        });
        // Shown after enqueue and dismissed in every callback path; callSubmitAPI then shows its
        // own dialog.
        progressUtils.showProgressDialog(hostActivity.getString(R.string.please_wait));

    }
}
