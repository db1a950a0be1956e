/*
 * Shows another user's answered questions and lets the viewer type, or speak, a question and
 * submit it to that user. Each change to the search box sends a search request, and the adapter is
 * refilled with the newest result. Voice input passes through the same box, so spoken words
 * trigger searches too. A submit posts the box text, plus a question id and keywords when the text
 * matches a listed question. The fields shared across these steps are the shown list, the selected
 * questionId and the searchSeq counter.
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

public class ProfileQuestionsFragment extends BaseFragment {

    private String mParam1;
    private String mParam2;
    private OnFragmentInteractionListener mListener;
    private RecyclerView recyclerViewQuestions;
    EditText searchEditText;
    Button submitButton;
    ImageView searchIcon, voiceIcon;
    /**
     * Id of the profile whose questions are searched and who receives submissions. It is compared
     * with the logged-in user's stored id to decide the submit button's state.
     */
    String userId;
    /**
     * Sent unchanged as the filter argument of every search request. Nothing in this class assigns
     * it another value.
     */
    String searchFilter = "";
    /**
     * Id of the question that matches the box text. Empty means a new question, which makes
     * callSubmitAPI send the caller's keywords instead of the question's own.
     */
    String questionId = "";

    /**
     * Last search result. It is replaced by a new list on each response, never changed in place,
     * and is also read by callSubmitAPI and updateSubmitButton to match the typed text.
     */
    private ArrayList<PostModel> profileQuestionsModelList = new ArrayList<>();
    private ProfileQuestionsAdapter profileQuestionsAdapter;
    private String actionCode = "profileQuestion";
    /**
     * Incremented for each search so that a late response to an older query can tell it is stale
     * and be dropped.
     */
    private int searchSeq = 0;
    TextView emptyResultsText;


    /**
     * The id is stored under the "userId" argument, which onCreate reads back, so it survives
     * fragment recreation; setUserID only sets the field.
     */
    public static ProfileQuestionsFragment newInstance(String param1) {
        ProfileQuestionsFragment fragment = new ProfileQuestionsFragment();
        Bundle args = new Bundle();
        args.putString("userId", param1);
        fragment.setArguments(args);
        return fragment;
    }


    public void setUserID(String userId) {
        this.userId = userId;

    }

    public ProfileQuestionsFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            userId = getArguments().getString("userId");

        }
        // Initialises the speech library early; startListening calls init again before each
        // session.
        Speech.init(parentActivity, parentActivity.getPackageName());
    }


    /**
     * Starts a recognition session whose partial results overwrite the search box as they arrive.
     * Each overwrite fires the text watcher, so a search is sent per partial result. Missing
     * recognition or disabled voice typing is only logged.
     */
    private void startListening() {
        try {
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
                    // Joins the partial words with spaces and trims the trailing one, so
                    // ["what","is"] becomes "what is".
                    StringBuilder str = new StringBuilder();
                    for (String res : results) {
                        str.append(res).append(" ");
                    }

                    Log.i("speech", "partial result: " + str.toString().trim());
                    try {
                        searchEditText.setText(str.toString().trim());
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
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_profile_questions, container, false);
        // Must run before the listeners below, because they use the view fields it assigns.
        findViewById(view);

        recyclerViewQuestions = (RecyclerView) view.findViewById(R.id.recycler_view_profile_questions);
        profileQuestionsAdapter = new ProfileQuestionsAdapter(recyclerViewQuestions, actionCode, profileQuestionsModelList, ""
                , parentActivity, new ProfileQuestionsAdapter.OnItemClick() {
            @Override
            public void onClick(PostModel item) {
                // Setting the text right after fires afterTextChanged, which clears questionId
                // again; callSubmitAPI later recovers the id by matching the text against the
                // list.
                questionId = item.getQuestion().getId();
                searchEditText.setText(item.getQuestion().getQuestion());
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

        LinearLayoutManager layoutManager = new LinearLayoutManager(parentActivity);
        recyclerViewQuestions.setLayoutManager(layoutManager);
        recyclerViewQuestions.setItemAnimator(new DefaultItemAnimator());
        recyclerViewQuestions.setAdapter(profileQuestionsAdapter);
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Offline, the alert is shown only while the static flag on ProfileFragmentnew is
                // false, so repeated keystrokes raise it just once.
                if (InternetUtils.isNetworkConnected(parentActivity)) {
                    callSearchQue(s.toString());
                } else {
                    if (!ProfileFragmentnew.isErrorDialogShowed) {
                        ProfileFragmentnew.isErrorDialogShowed = true;
                        InternetUtils.showInternetAlert(parentActivity, false);
                    }
                }
                // Passes true so the button's enabled state tracks the text without making it
                // visible; only the search icon reveals it.
                updateSubmitButton(true);
                questionId = "";

            }
        });


        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends an empty keyword string; keywords come from the matched question if the
                // text equals one in the list.
                if (InternetUtils.checkAndShowAlert(parentActivity)) {
                    callSubmitAPI("");
                }

            }
        });

        searchIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passing false is the only path in this class that makes the submit button
                // visible for non-empty text.
                updateSubmitButton(false);
            }
        });

        voiceIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startVoiceInput();
            }
        });
        return view;
    }

    private void findViewById(View view) {
        searchEditText = (EditText) view.findViewById(R.id.edt_ask_search);
        submitButton = (Button) view.findViewById(R.id.btn_ask_submit);
        emptyResultsText = (TextView) view.findViewById(R.id.txt_ask_serchtext);
        searchIcon = (ImageView) view.findViewById(R.id.img_ask_search);
        voiceIcon = (ImageView) view.findViewById(R.id.img_ask_voice);
    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    /**
     * The host activity receives interaction callbacks only if it implements the listener
     * interface.
     */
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

    /**
     * Optional callback for an activity hosting this fragment.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }


    /**
     * Record-audio permission is requested through permissionFragment when it is missing;
     * listening starts only if the user grants it, and a denial does nothing.
     */
    void startVoiceInput() {


        if (ContextCompat.checkSelfPermission(parentActivity, Manifest.permission.RECORD_AUDIO)
                != PackageManager.PERMISSION_GRANTED) {
            // ask for permission
            permissionFragment.requestPermission(Permission.RECORD_AUDIO, new SinglePermissionCallback() {
                @Override
                public void onPermissionResult(boolean permissionGranted, boolean shouldShowReason) {
                    if (permissionGranted) {
                        startListening();
                    }
                }
            });

        } else {
            startListening();
        }

    }

    public interface OnItemClick {
        void onClick(String mood);
    }


    /**
     * Every call claims a new sequence number, and only the response whose number still equals
     * searchSeq is applied. Typing "ab" then "abc" issues seq 1 and 2, so a reply to seq 1
     * arriving afterwards is ignored. The last argument, "1", is passed unchanged with every
     * request.
     */
    public void callSearchQue(String search) {
        String token = Pref.getValue(parentActivity, "auth_token", "");
        LogM.e("log_Questionfrag", "=>" + (!parentActivity.isFinishing()) + " " + (ProfileFragmentnew.swipeContainer != null) + " " + (ProfileFragmentnew.swipeContainer != null && !ProfileFragmentnew.swipeContainer.isRefreshing())
        );
        final int seq = ++searchSeq;
        ApiClient.getClient().Search_Que(token, search, searchFilter
                , "1").enqueue(new Callback<SearchQuestionResponce>() {
            @Override
            public void onResponse(Call<SearchQuestionResponce> call, Response<SearchQuestionResponce> response) {
                LogM.e("log_yousked","check=>"+(ProfileFragmentnew.swipeContainer != null && ProfileFragmentnew.swipeContainer.isRefreshing()));
                if (seq != searchSeq) {
                    return;
                }

                // A valid response replaces the list with the answered questions; an invalid one
                // empties it. Both outcomes hand a new list to the adapter.
                if (isValidResp(response, false)) {
                    profileQuestionsModelList = new ArrayList<>();

                    profileQuestionsModelList.addAll(response.body().getData().getAnswered_questions());
                    profileQuestionsAdapter.updateList(profileQuestionsModelList);
                    // The results text is hidden when the list is empty and shown when it has
                    // entries.
                    if (profileQuestionsModelList.size() == 0) {
                        emptyResultsText.setVisibility(View.GONE);

                    } else {
                        emptyResultsText.setVisibility(View.VISIBLE);

                    }

                } else {

                    profileQuestionsModelList = new ArrayList<>();
                    profileQuestionsAdapter.updateList(profileQuestionsModelList);
                    emptyResultsText.setVisibility(View.GONE);
                }


            }

            @Override
            public void onFailure(Call<SearchQuestionResponce> call, Throwable t) {
                LogM.e("errrrrrr" + t.toString());
                // The alert is shown only while the fragment is attached, since getString needs
                // it.
                if (isAdded()) {
                    AlertUtils.showSimpleAlert(parentActivity, true, "Error", getString(R.string.response_error));
                }


            }
        });

    }

    //Submit data after clicking on submit button
    public void callSubmitAPI(String keywords) {
        // Finds the first listed question whose text equals the trimmed box text, ignoring case,
        // and takes its id and keywords. With no match, questionId keeps its value and keywordList
        // stays empty.
        RealmList<String> keywordList=new RealmList<>();
        for(PostModel tempItem:profileQuestionsModelList){
           if(tempItem.getQuestion().getQuestion().equalsIgnoreCase(searchEditText.getText().toString().trim())){
               questionId=tempItem.getQuestion().getId();
               keywordList=tempItem.getQuestion().getKeywords();
               break;
           }
        }
        String token = Pref.getValue(parentActivity, "auth_token", "");
        HashMap<String, String> submitmap = new HashMap<>();
        submitmap.put("question_id", questionId);
        submitmap.put("question", searchEditText.getText().toString());
        // Keywords of a matched question are joined with commas, and the last comma is cut off:
        // ["cat","dog"] gives "cat,dog,", then "cat,dog". An empty keyword list sends "".
        if(!questionId.equals("")){
            String tempKeywords="";
            if (keywordList.size() > 0) {
                for (String str : keywordList) {
                    tempKeywords += str + ",";
                }
                tempKeywords = tempKeywords.substring(0, tempKeywords.length() - 1);
            }
            submitmap.put("keywords", tempKeywords);

        }
        else{
            submitmap.put("keywords", keywords);
        }

        submitmap.put("user_id", userId);
        // Retrofit delivers the callback on the main thread, so the progress dialog shown after
        // enqueue is up before any callback can dismiss it.
        ApiClient.getClient().SubmitAfterSearch(token, submitmap).enqueue(new Callback<CommonResponse>() {
            @Override
            public void onResponse(Call<CommonResponse> call, Response<CommonResponse> response) {
                LogM.e("log_yousked","check=>"+(ProfileFragmentnew.swipeContainer != null && ProfileFragmentnew.swipeContainer.isRefreshing()));
                // Stops the parent screen's pull-to-refresh spinner if it is running, then
                // dismisses this call's progress dialog, whatever the outcome.
                if(ProfileFragmentnew.swipeContainer!=null &&
                        ProfileFragmentnew.swipeContainer.isRefreshing()){
                    ProfileFragmentnew.swipeContainer.setRefreshing(false);
                }
                progressUtils.dismissProgressDialog();
                if (!isValidResp(response, true)) {
                    return;
                }
                // On success the box is cleared, which fires the watcher and runs a new search for
                // the empty text, then the keyboard is hidden and the button is hidden.
                searchEditText.setText("");
                if (getActivity() != null) {
                    InputMethodManager inputManager = (InputMethodManager)
                            getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.hideSoftInputFromWindow(searchEditText.getWindowToken(),
                            0);
                }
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
        progressUtils.showProgressDialog(parentActivity.getString(R.string.please_wait));

    }

    /**
     * With text present, it looks for a listed question equal to the trimmed text, ignoring case.
     * The length check uses the untrimmed text, so spaces alone count as text. Empty text always
     * hides the button.
     */
    void updateSubmitButton(Boolean isFromTextChanged) {
        if (searchEditText.getText().toString().length() > 0) {
            Boolean canSubmit=true;
            for(PostModel tempItem:profileQuestionsModelList){
                if(tempItem.getQuestion().getQuestion().equalsIgnoreCase(searchEditText.getText().toString().trim())){
                    canSubmit=false;
                    break;
                }
            }

            if(!isFromTextChanged){
                submitButton.setVisibility(View.VISIBLE);
            }

            // On the logged-in user's own profile, text that repeats an existing question leaves
            // the button disabled at half opacity. On any other profile it stays enabled.
            if (Pref.getValue(parentActivity, "user_id", "").equals(userId)) {
                if(canSubmit){
                    submitButton.setEnabled(true);
                    submitButton.setAlpha(1);
                }
                else{
                    submitButton.setEnabled(false);
                    submitButton.setAlpha((float) 0.5);

                }

            } else {
                submitButton.setEnabled(true);
                submitButton.setAlpha(1);

            }

        } else {
            submitButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Hides the soft keyboard whenever the fragment pauses.
        InputMethodManager inputManager = (InputMethodManager)
                getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.hideSoftInputFromWindow(searchEditText.getWindowToken(),
                0);


    }


  @Override
  public void onDestroy() {
    super.onDestroy();
    try {
      // The shutdown is wrapped in try/catch, so any exception from it is only printed.
      Speech.getInstance().shutdown();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }


    /**
     * Looks up keywords for the trimmed box text through the second API client, then submits the
     * question with them. This gives a submit path that carries keywords even for unmatched text.
     */
    public void getKeywords() {

         Call<List<GetAllKeywords>> receipt = ApiClient.getOtherClient().get_keywords(searchEditText.getText().toString().trim());
         receipt.enqueue(new Callback<List<GetAllKeywords>>() {
             @Override
             public void onResponse(Call<List<GetAllKeywords>> call, Response<List<GetAllKeywords>> response) {
                 ArrayList<String> stringArrayList = new ArrayList<String>();
                 List<GetAllKeywords> keysList = response.body();
                 // A null body, such as an error response, shows the error alert and stops without
                 // submitting.
                 if (keysList == null) {
                     progressUtils.dismissProgressDialog();
                     if (isAdded()) {
                         AlertUtils.showSimpleAlert(parentActivity, true, "Error", getString(R.string.response_error));
                     }
                     return;
                 }
                 String tempKeywords="";
                 // Keeps only words longer than two characters and stops after 15 have been kept.
                 // For "cat", "is", "dog" the result is "cat,dog,", and the trailing comma is sent
                 // as is.
                 for (int i = 0; i < keysList.size(); i++) {
                     if (keysList.get(i).getWord().length() > 2) {
                         stringArrayList.add(keysList.get(i).getWord());
                         tempKeywords+=keysList.get(i).getWord()+",";
                     }
                     if (stringArrayList.size() == 15) {
                         break;
                     }

                 }
                 // Closes this lookup's dialog before callSubmitAPI opens its own.
                 progressUtils.dismissProgressDialog();
                 if (InternetUtils.checkAndShowAlert(parentActivity)) {
                     callSubmitAPI(tempKeywords);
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

         // Shown after enqueue; the callback cannot run before this method returns because it is
         // delivered on the main thread.
         progressUtils.showProgressDialog(parentActivity.getString(R.string.please_wait));
     }


}
