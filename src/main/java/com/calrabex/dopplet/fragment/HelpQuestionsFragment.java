/*
 * Lets the user type or dictate a question, searches existing answered questions on every text
 * change and lists the matches, then submits the question together with its keywords. Text edits
 * flow through the TextWatcher into callSearchQue, which replaces profileQuestionsModelList and
 * the adapter's data. The submit button runs getKeywords, whose callback calls callSubmitAPI, so
 * keyword fetching always precedes submission. searchInput, questionId and
 * profileQuestionsModelList are shared by the search, the list tap handler, the submit logic and
 * updateSubmitButton.
 */
package com.calrabex.dopplet.fragment;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.calrabex.dopplet.API.ApiClient;
import com.calrabex.dopplet.API.OnLoadMoreListener;
import com.calrabex.dopplet.R;
import com.calrabex.dopplet.adapter.ProfileQuestionsAdapter;
import com.calrabex.dopplet.model.PostModel;
import com.calrabex.dopplet.permission.Permission;
import com.calrabex.dopplet.permission.SinglePermissionCallback;
import com.calrabex.dopplet.responseModel.CommonResponse;
import com.calrabex.dopplet.responseModel.GetAllKeywords;
import com.calrabex.dopplet.responseModel.SearchQuestionResponce;
import com.calrabex.dopplet.utils.AlertUtils;
import com.calrabex.dopplet.utils.InternetUtils;
import com.calrabex.dopplet.utils.LogM;
import com.calrabex.dopplet.utils.Pref;

import io.realm.RealmList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.gotev.speech.GoogleVoiceTypingDisabledException;
import net.gotev.speech.Speech;
import net.gotev.speech.SpeechDelegate;
import net.gotev.speech.SpeechRecognitionNotAvailable;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HelpQuestionsFragment extends BaseFragment {

    private String mParam1;
    private String mParam2;

    private OnFragmentInteractionListener mListener;
    Button submitButton;
    EditText searchInput;
    /**
     * Id of the profile being viewed; compared with the stored "user_id" preference to decide
     * whether this is the user's own profile, and sent as "user_id" on submit.
     */
    String userId;
    /**
     * Passed as the keyword filter to the search call; this class only ever assigns it the empty
     * string.
     */
    String searchKeywords = "";
    /**
     * Id of an existing question chosen for submission; the empty string means a new question,
     * which makes callSubmitAPI send the fetched keywords instead of the question's own.
     */
    String questionId = "";
    TextView searchLabel;
    ImageView searchIcon, voiceIcon;
    private RecyclerView recyclerViewQuestions;
    /**
     * Latest search results; read by callSubmitAPI and updateSubmitButton to find a question whose
     * text matches the input.
     */
    private ArrayList<PostModel> profileQuestionsModelList = new ArrayList<>();

    public HelpQuestionsFragment() {
    }

    /**
     * Stores userId in the arguments Bundle so onCreate can read it back, including when the
     * fragment is recreated from saved state.
     */
    public static HelpQuestionsFragment newInstance(String userId) {
        HelpQuestionsFragment fragment = new HelpQuestionsFragment();
        Bundle args = new Bundle();
        args.putString("userId", userId);

        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Sets userId directly; onCreate overwrites it with the argument value whenever arguments are
     * present.
     */
    public void setUserID(String userID) {
        userId = userID;
    }

    private ProfileQuestionsAdapter profileQuestionsAdapter;
    /**
     * Passed to the adapter as its action code.
     */
    private String actionCode = "profileQuestion";


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            userId = getArguments().getString("userId");
        }
        Speech.init(parentActivity, parentActivity.getPackageName());
    }

    private void startListening() {
        try {
            // Initialises the speech library again before each listening session rather than
            // relying on the instance from onCreate, which onDestroy shuts down.
            Speech.init(parentActivity, parentActivity.getPackageName());
            Speech.getInstance().startListening(new SpeechDelegate() {
                @Override
                public void onStartOfSpeech() {
                    Log.i("speech", "speech recognition is now active");
                }

                @Override
                public void onSpeechRmsChanged(float value) {
                    LogM.d("speech", "rms is now: " + value);
                }

                @Override
                public void onSpeechPartialResults(List<String> results) {
                    // Joins partial hypotheses with single spaces and trims, e.g. ["what", "is"]
                    // becomes "what is".
                    StringBuilder str = new StringBuilder();
                    for (String res : results) {
                        str.append(res).append(" ");
                    }

                    String speech_txt = str.toString().trim();
                    Log.i("speech", "partial result: " + str.toString().trim());
                    try {
                        // Writing into the field fires the TextWatcher, so each partial result
                        // also starts a new search.
                        searchInput.setText(speech_txt);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onSpeechResult(String result) {
                    Log.i("speech", "result: " + result);
                }
            });
        } catch (SpeechRecognitionNotAvailable exc) {
            LogM.e("speech", "Speech recognition is not available on this device!");
        } catch (GoogleVoiceTypingDisabledException exc) {
            LogM.e("speech", "Google voice typing must be enabled!");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_profile_questions, container, false);
        findViewById(v);
        recyclerViewQuestions = (RecyclerView) v.findViewById(R.id.recycler_view_profile_questions);
        // The tap handler fills the input with the chosen question's text; that edit goes through
        // the TextWatcher like typed text.
        profileQuestionsAdapter = new ProfileQuestionsAdapter(recyclerViewQuestions, actionCode, profileQuestionsModelList, "", parentActivity, new ProfileQuestionsAdapter.OnItemClick() {
            @Override
            public void onClick(PostModel value) {
                questionId = value.getQuestion().getId();
                searchInput.setText(value.getQuestion().getQuestion());
            }
        });
        profileQuestionsAdapter.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {

            }

            @Override
            public void noDataAvailable() {

            }
        });
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(parentActivity);
        recyclerViewQuestions.setLayoutManager(layoutManager);
        recyclerViewQuestions.setItemAnimator(new DefaultItemAnimator());
        recyclerViewQuestions.setAdapter(profileQuestionsAdapter);
        // Only afterTextChanged acts; each change sends one search request with the whole current
        // text, so fast typing can leave several requests in flight.
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (InternetUtils.isNetworkConnected(parentActivity)) {
                    callSearchQue(s.toString());
                } else {
                    // A static flag shared with ProfileFragmentnew makes the offline alert appear
                    // once; it is set here and not cleared in this class.
                    if (!ProfileFragmentnew.isErrorDialogShowed) {
                        ProfileFragmentnew.isErrorDialogShowed = true;
                        InternetUtils.showInternetAlert(parentActivity, false);
                    }
                }
                // Runs against the previous results because the search above is asynchronous; with
                // fromTyping true it never shows a hidden button, only hides it when the text is
                // empty.
                updateSubmitButton(true);
                questionId = "";
            }
        });
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Keyword fetching starts only when checkAndShowAlert reports a connection.
                if (InternetUtils.checkAndShowAlert(parentActivity)) {
                    getKeywords();
                }
            }
        });
        searchIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passing false makes the button visible when the input holds text, so the search
                // icon is how the user reveals the submit button.
                updateSubmitButton(false);
            }
        });
        voiceIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestVoiceInput();
            }
        });

        return v;
    }

    /**
     * Binds the view fields used by the listeners; must run before the listeners below are
     * attached.
     */
    private void findViewById(View v) {
        searchInput = (EditText) v.findViewById(R.id.edt_ask_search);
        submitButton = (Button) v.findViewById(R.id.btn_ask_submit);
        searchLabel = (TextView) v.findViewById(R.id.txt_ask_serchtext);
        searchIcon = (ImageView) v.findViewById(R.id.img_ask_search);
        voiceIcon = (ImageView) v.findViewById(R.id.img_ask_voice);
    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    public interface OnItemClick {
        public void onClick(String value);
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    void requestVoiceInput() {
        // When RECORD_AUDIO is already granted, listening starts at once; otherwise it starts only
        // after the permission callback reports a grant, and a denial does nothing.
        if (ContextCompat.checkSelfPermission(parentActivity, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {

            permissionFragment.requestPermission(Permission.RECORD_AUDIO, new SinglePermissionCallback() {
                @Override
                public void onPermissionResult(boolean isGranted, boolean isDoNotAskAgainChecked) {
                    if (isGranted)
                        startListening();
                }
            });

        } else {
            startListening();
        }
    }

    public void callSearchQue(String search_key) {
        String authToken = Pref.getValue(parentActivity, "auth_token", "");
        // Sends the auth token from preferences, the raw search text, searchKeywords and the fixed
        // value "1".
        Call<SearchQuestionResponce> call = ApiClient.getClient().Search_Que(authToken, search_key, searchKeywords, "1");
        call.enqueue(new Callback<SearchQuestionResponce>() {
            @Override
            public void onResponse(Call<SearchQuestionResponce> call, Response<SearchQuestionResponce> response) {
                if (isValidResp(response, false)) {
                    // A new list is built instead of clearing the old one, and the adapter is
                    // handed the new reference through updateList.
                    profileQuestionsModelList = new ArrayList<>();
                    profileQuestionsModelList.addAll(response.body().getData().getAnswered_questions());
                    profileQuestionsAdapter.updateList(profileQuestionsModelList);
                    // The results label is shown only when at least one question came back.
                    if (profileQuestionsModelList.size() == 0) {
                        searchLabel.setVisibility(View.GONE);
                    } else {
                        searchLabel.setVisibility(View.VISIBLE);
                    }
                } else {
                    // An invalid response clears the results and hides the label, so stale matches
                    // never remain after an empty or rejected search.
                    profileQuestionsModelList = new ArrayList<>();
                    profileQuestionsAdapter.updateList(profileQuestionsModelList);
                    searchLabel.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(Call<SearchQuestionResponce> call, Throwable t) {
                LogM.e("errrrrrr" + t.toString());
                // The alert is shown only while the fragment is attached, because getString needs
                // an attached fragment.
                if (isAdded()) {
                    AlertUtils.showSimpleAlert(parentActivity, true, "Error", getString(R.string.response_error));
                }
            }
        });
    }

    public void callSubmitAPI(String keywords) {
        RealmList<String> keywordsList = new RealmList<>();
        // Recovers the question id and its keywords by comparing the trimmed input with each
        // result text, ignoring case; the first match wins.
        for (PostModel questionModel : profileQuestionsModelList) {
            if (questionModel.getQuestion().getQuestion().equalsIgnoreCase(searchInput.getText().toString().trim())) {
                questionId = questionModel.getQuestion().getId();
                keywordsList = questionModel.getQuestion().getKeywords();

                break;
            }
        }
        String authToken = Pref.getValue(parentActivity, "auth_token", "");
        HashMap<String, String> params = new HashMap<>();
        params.put("question_id", questionId);
        params.put("question", searchInput.getText().toString());
        // For an existing question its own keywords are joined with commas, e.g. ["cats", "dogs"]
        // builds "cats,dogs," and the substring removes the final comma to give "cats,dogs"; an
        // empty list gives "".
        if (!questionId.equals("")) {
            String s = "";
            if (keywordsList.size() > 0) {
                for (String keyword : keywordsList) {
                    s = s + keyword + ",";
                }
                s = s.substring(0, (s.length() - 1));
            }
            params.put("keywords", s);
        } else {
            // A new question uses the comma-separated keywords built by getKeywords.
            params.put("keywords", keywords);
        }
        params.put("user_id", userId);

        Call<CommonResponse> call = ApiClient.getClient().SubmitAfterSearch(authToken, params);
        call.enqueue(new Callback<CommonResponse>() {
            @Override
            public void onResponse(Call<CommonResponse> call, Response<CommonResponse> response) {
                // The progress dialog is dismissed before the isAdded check so it closes even when
                // the fragment has been detached.
                progressUtils.dismissProgressDialog();
                if (!isAdded()) {
                    return;
                }
                if (!isValidResp(response, true)) {
                    return;
                }
                // After a successful submit the input is cleared (which fires a search for the
                // empty text), the keyboard is hidden, and updateSubmitButton hides the button
                // because the text is now empty.
                searchInput.setText("");
                InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
                updateSubmitButton(false);
            }

            @Override
            public void onFailure(Call<CommonResponse> call, Throwable t) {
                LogM.e("errrrrrr" + t.toString());
                progressUtils.dismissProgressDialog();
                if (isAdded()) {
                    AlertUtils.showSimpleAlert(parentActivity, true, "Error", getString(R.string.response_error));
                }
            }
        });
        // Shown after enqueue; the callbacks run later on the main thread, so the dialog is up
        // before any response can dismiss it.
        progressUtils.showProgressDialog(parentActivity.getString(R.string.please_wait));
    }

    // On the own profile, submitting is disabled when the typed question already exists in the results.
    void updateSubmitButton(Boolean fromTyping) {
        // Empty text always hides the button; otherwise the owner check below decides only enabled
        // state and opacity.
        if (searchInput.getText().toString().length() > 0) {
            Boolean updateButton = true;
            for (PostModel questionModel : profileQuestionsModelList) {
                // The input is trimmed but the result text is not, and case is ignored, so "How
                // old?  " matches "how old?".
                if (questionModel.getQuestion().getQuestion().equalsIgnoreCase(searchInput.getText().toString().trim())) {
                    updateButton = false;
                    break;
                }
            }
            if (!fromTyping) {
                submitButton.setVisibility(View.VISIBLE);
            }
            // Visitors can always submit; only the owner is blocked from resubmitting a question
            // that already appears in the results.
            if (Pref.getValue(parentActivity, "user_id", "").equals(userId)) {
                if (updateButton) {
                    submitButton.setEnabled(true);
                    submitButton.setAlpha(1.0f);
                } else {
                    submitButton.setEnabled(false);
                    submitButton.setAlpha(0.5f);
                }
            } else {
                submitButton.setEnabled(true);
                submitButton.setAlpha(1.0f);
            }
        } else {
            submitButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Hides the keyboard whenever the fragment pauses so it does not stay open over another
        // screen.
        InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Shuts down the speech engine; any exception is printed rather than allowed to end
        // destruction.
        try {
            Speech.getInstance().shutdown();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void getKeywords() {
        // Asks a separate API client for words related to the trimmed input text.
        Call<List<GetAllKeywords>> call = ApiClient.getOtherClient().get_keywords(searchInput.getText().toString().trim());
        call.enqueue(new Callback<List<GetAllKeywords>>() {

            @Override
            public void onResponse(Call<List<GetAllKeywords>> call, Response<List<GetAllKeywords>> response) {
                ArrayList<String> keywordsList = new ArrayList<>();
                String keywords = "";
                List<GetAllKeywords> jsonResult = response.body();
                // A missing body closes the progress dialog, shows the error alert when attached,
                // and skips submission.
                if (jsonResult == null) {
                    progressUtils.dismissProgressDialog();
                    if (isAdded()) {
                        AlertUtils.showSimpleAlert(parentActivity, true, "Error", getString(R.string.response_error));
                    }
                    return;
                }
                // Keeps only words longer than two characters and stops once 15 are kept; e.g.
                // "is", "cat", "dog" yields "cat,dog," with the trailing comma left in place.
                for (int i = 0; i < jsonResult.size(); i++) {
                    if (jsonResult.get(i).getWord().length() > 2) {
                        keywordsList.add(jsonResult.get(i).getWord());
                        keywords = keywords + jsonResult.get(i).getWord() + ",";
                    }
                    if (keywordsList.size() == 15) {
                        break;
                    }
                }
                // This dialog is closed before callSubmitAPI opens its own, so the two never
                // overlap.
                progressUtils.dismissProgressDialog();
                // The connection is checked again because time has passed since the submit tap.
                if (InternetUtils.checkAndShowAlert(parentActivity)) {
                    callSubmitAPI(keywords);
                }
            }

            @Override
            public void onFailure(Call<List<GetAllKeywords>> call, Throwable t) {
                LogM.e("errrrrrr" + t.toString());
                progressUtils.dismissProgressDialog();
                if (isAdded()) {
                    AlertUtils.showSimpleAlert(parentActivity, true, "Error", getString(R.string.response_error));
                }
            }
        });
        // Shown after enqueue for the same reason as in callSubmitAPI; every response path above
        // dismisses it.
        progressUtils.showProgressDialog(parentActivity.getString(R.string.please_wait));
    }
}
