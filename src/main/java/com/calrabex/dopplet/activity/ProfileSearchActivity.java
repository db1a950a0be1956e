/*
 * Searches one user's answered questions as the text in the search box changes, shows them in a
 * paged list, and can open an exact match on its own. Each text change restarts two timers. After
 * 500 ms without typing, callSearchQue fetches page 1 and replaces the list. After 4000 ms,
 * openExactMatchVideo looks for a question equal to the query and opens it. Scrolling reaches the
 * adapter's load-more callback, and loadMorecallSearchQue then appends later pages while
 * pageNumber is below totalPages. Both request methods share the single `call` field, so starting
 * one cancels the one before it. A receiver registered with actionCode keeps the shown posts'
 * viewer count, favourite flag and ratings current.
 */
package com.calrabex.dopplet.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.calrabex.dopplet.API.ApiClient;
import com.calrabex.dopplet.API.OnLoadMoreListener;
import com.calrabex.dopplet.R;
import com.calrabex.dopplet.adapter.ProfileQuestionsAdapter;
import com.calrabex.dopplet.fragment.ProfileFragmentnew;
import com.calrabex.dopplet.model.PostModel;
import com.calrabex.dopplet.model.QuestionModel;
import com.calrabex.dopplet.responseModel.SearchQuestionResponce;
import com.calrabex.dopplet.utils.AlertUtils;
import com.calrabex.dopplet.utils.InternetUtils;
import com.calrabex.dopplet.utils.KeyboardUtils;
import com.calrabex.dopplet.utils.LogM;
import com.calrabex.dopplet.utils.Pref;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ProfileSearchActivity extends BaseActivity implements View.OnClickListener {
    private RecyclerView recyclerViewQuestions;
    private ProfileQuestionsAdapter profileQuestionsAdapter;
    /**
     * Used in three places: passed to the adapter, used as the broadcast action the receiver
     * listens for, and sent to AnswerVideoActivity as the "actionCode" extra.
     */
    private String actionCode = "askProfile";
    /**
     * Guards registerReceiver so that repeated onResume calls register the receiver only once.
     */
    private boolean receiverRegistered = false;
    private ArrayList<PostModel> profileQuestionsModelList = new ArrayList<>();
    private String userId;
    private String userName;
    /**
     * The latest search request, whether first page or load-more; keeping one reference lets a new
     * search cancel a stale one.
     */
    private Call<SearchQuestionResponce> call;
    private TextWatcher textwatcher;
    private EditText editTextSearch;
    private ImageView img_close;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_search);
        initView();
    }

    private void initView() {
        // Both extras are read without a null check, so the caller must supply "userId" and
        // "userName"; for example "@abc" gives the hint "Search abc".
        userId = getIntent().getExtras().getString("userId");
        userName = getIntent().getExtras().getString("userName");
        img_close = findViewById(R.id.img_close);
        editTextSearch = findViewById(R.id.editTextSearch);
        editTextSearch.setHint("Search " + userName.replace("@", ""));
        img_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text fires the TextWatcher as well, which hides this icon and
                // schedules a search for the empty string.
                editTextSearch.setText("");
            }
        });
        findViewById(R.id.img_back).setOnClickListener(this);
        recyclerViewQuestions = findViewById(R.id.recycler_view_profile_questions);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(hostActivity);
        recyclerViewQuestions.setLayoutManager(mLayoutManager);
        recyclerViewQuestions.setItemAnimator(new DefaultItemAnimator());
        profileQuestionsAdapter = new ProfileQuestionsAdapter(recyclerViewQuestions, actionCode, profileQuestionsModelList, userName, hostActivity, new ProfileQuestionsAdapter.ChangeFragmnent() {
            @Override
            public void onChange(String id, String username) {
                openProfile(id, username);
            }
        });
        profileQuestionsAdapter.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                LogM.e("loadmore", "ASKProfile");

                // Pages are fetched only while the last loaded page is below the total; with
                // totalPages 3 this loads pages 2 and 3, then stops because 3 > 3 is false.
                if (totalPages > 1) {
                    if (totalPages > pageNumber) {
                        loadMorecallSearchQue(editTextSearch.getText().toString());
                    }
                }


            }

            @Override
            public void noDataAvailable() {
                // Drops the loading placeholder row and then empties the adapter's list.
                profileQuestionsAdapter.getModifyList().remove(null);
                profileQuestionsAdapter.getModifyList().clear();
                LogM.e("loadmore", "NO DATA ASKProfile");
            }
        });
        // The box is still empty at this point, so the adapter starts with an empty search text.
        profileQuestionsAdapter.setSearchText(editTextSearch.getText().toString());
        recyclerViewQuestions.setAdapter(profileQuestionsAdapter);
        textwatcher = new TextWatcher() {
            private Timer timer = new Timer();
            // Wait in milliseconds after the last change before trying to open an exact match; it
            // is much longer than DELAYTYPING, so the search result has time to arrive first.
            private final long DELAY = 4000;

            boolean typingActive = false;

            int searchCount = 0;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear icon is shown only while there is text to clear.
                if (s.toString().length() > 0) {
                    img_close.setVisibility(View.VISIBLE);
                } else {
                    img_close.setVisibility(View.GONE);
                }
            }

            // search once typing has paused for DELAYTYPING

            private Timer timertyping = new Timer();
            private final long DELAYTYPING = 500; // milliseconds

            @Override
            public void afterTextChanged(final Editable s) {

                // A cancelled Timer cannot schedule again, so each change makes a new one; typing
                // "abc" quickly thus leads to one search for "abc", 500 ms after the last key.
                timertyping.cancel();
                timertyping = new Timer();
                timertyping.schedule(
                        new TimerTask() {
                            @Override
                            public void run() {
                                if (InternetUtils.isNetworkConnected(hostActivity)) {
                                    callSearchQue(s.toString());
                                } else {
                                    // The flag is static on ProfileFragmentnew, so the offline
                                    // alert is shown once and then suppressed while the flag stays
                                    // true. Timer tasks run off the main thread, which is why the
                                    // alert is posted with runOnUiThread.
                                    if (ProfileFragmentnew.isErrorDialogShowed == false) {
                                        ProfileFragmentnew.isErrorDialogShowed = true;
                                        runOnUiThread(() -> InternetUtils.showInternetAlert(hostActivity, false));
                                    }
                                }
                            }
                        },
                        DELAYTYPING);

                // Restarted on every change, so the exact-match check only runs once the text has
                // stayed the same for DELAY.
                timer.cancel();
                timer = new Timer();
                timer.schedule(
                        new TimerTask() {
                            @Override
                            public void run() {
                                try {
                                    openExactMatchVideo();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        },
                        DELAY
                );


            }


        };

        editTextSearch.addTextChangedListener(textwatcher);

        // Touching the list hides the keyboard. Returning false leaves the touch unconsumed, so
        // scrolling still works.
        recyclerViewQuestions.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                KeyboardUtils.hideKeyboard(hostActivity);
                return false;

            }
        });
    }

    void openProfile(String id, String username) {
        Intent intent = new Intent(hostActivity, ProfileActivityNew.class);
        intent.putExtra("userId", id);
        intent.putExtra("userName", username);
        startActivity(intent);
    }

    /**
     * pageNumber is reset to 1 for each new query and raised by one per load-more. totalPages
     * stays 0 until a response parses, and until then load-more fetches nothing.
     */
    int pageNumber = 1, totalPages = 0;

    public void callSearchQue(String question) {

        // Only a call that was already enqueued is cancelled; its callback then arrives in
        // onFailure with isCanceled true.
        if (call != null) {
            if (call.isExecuted()) {
                call.cancel();
            }
        }

        // A new query always starts again from page 1, whatever page the last query reached.
        pageNumber = 1;
        profileQuestionsAdapter.setLoaded();

        String authKey = Pref.getValue(hostActivity, "auth_token", "");
        LogM.e("totalpage", "size=>" + profileQuestionsAdapter.getModifyList().size());

        // The page number is sent as a string, built by concatenating it with "".
        call = ApiClient.getClient().Search_Que(authKey, question, userId, "" + pageNumber);
        call.enqueue(new Callback<SearchQuestionResponce>() {
            @Override
            public void onResponse(Call<SearchQuestionResponce> call, Response<SearchQuestionResponce> response) {

                if (isValidResp(response, false)) {
                    try {
                        LogM.e("totalpage", "=>" + response.body().getData().getTotal_pages());
                        // If total_pages is missing or not numeric, the parse throws and
                        // totalPages keeps its previous value.
                        totalPages = Integer.parseInt(response.body().getData().getTotal_pages());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // A fresh list replaces the old results, so earlier pages from the old query
                    // do not carry over; an invalid response leaves the list empty.
                    profileQuestionsModelList = new ArrayList<>();
                    profileQuestionsModelList.addAll(response.body().getData().getAnswered_questions());

                    profileQuestionsAdapter.updateList(profileQuestionsModelList);
                    profileQuestionsAdapter.setSearchText(question);
                } else {
                    profileQuestionsModelList = new ArrayList<>();
                    profileQuestionsAdapter.updateList(profileQuestionsModelList);
                    profileQuestionsAdapter.setSearchText(question);
                    int size = profileQuestionsModelList.size();

                }

            }

            @Override
            public void onFailure(Call<SearchQuestionResponce> call, Throwable t) {
                LogM.e("errrrrrr" + t.toString());
                LogM.e("adsa    " + call.isCanceled());
                // Cancellations caused by a newer search reach this callback too; they are not
                // errors, so no alert is shown for them.
                if (!call.isCanceled())
                    AlertUtils.showSimpleAlert(hostActivity, true, "Error", getString(R.string.response_error));
            }
        });
    }

    public void loadMorecallSearchQue(String question) {
        // Raised before the request, so the page after the last one loaded is fetched, for example
        // page 2 after page 1.
        pageNumber += 1;

        // The null item acts as the loading row at the end of the list. It is posted to the
        // RecyclerView so the insert happens on the UI thread outside the current scroll callback,
        // and it is only added for a non-empty query.
        recyclerViewQuestions.post(new Runnable() {
            public void run() {
                if (!TextUtils.isEmpty(question)) {
                    profileQuestionsAdapter.getModifyList().add(null);
                    profileQuestionsAdapter.notifyItemInserted(profileQuestionsAdapter.getModifyList().size() - 1);
                }
            }
        });
        LogM.e("loadmore", "LOADMORE _ FUNCTION");
        if (call != null) {
            if (call.isExecuted()) {
                call.cancel();
            }
        }


        String authKey = Pref.getValue(hostActivity, "auth_token", "");

        call = ApiClient.getClient().Search_Que(authKey, question, userId, "" + pageNumber);
        call.enqueue(new Callback<SearchQuestionResponce>() {
            @Override
            public void onResponse(Call<SearchQuestionResponce> call, Response<SearchQuestionResponce> response) {
                // The loading row is removed first, whatever the outcome; onFailure does the same.
                profileQuestionsAdapter.getModifyList().remove(null);

                if (isValidResp(response, false)) {
                    try {
                        LogM.e("totalpage", "profile=>" + response.body().getData().getTotal_pages());
                        totalPages = Integer.parseInt(response.body().getData().getTotal_pages());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    LogM.e("loadmore", "ASK" + response.body().getData().getAnswered_questions().size());
                    // An empty page appends nothing, but setLoaded is still called below so the
                    // adapter can ask for more again.
                    if (response.body().getData().getAnswered_questions().size() > 0) {
                        profileQuestionsAdapter.getModifyList().addAll(response.body().getData().getAnswered_questions());
                        profileQuestionsAdapter.notifyDataSetChanged();
                        profileQuestionsAdapter.setSearchText(question);
                    }
                    profileQuestionsAdapter.setLoaded();

                }

            }

            @Override
            public void onFailure(Call<SearchQuestionResponce> call, Throwable t) {
                LogM.e("errrrrrr" + t.toString());
                LogM.e("adsa    " + call.isCanceled());
                profileQuestionsAdapter.getModifyList().remove(null);

                if (!call.isCanceled())
                    AlertUtils.showSimpleAlert(hostActivity, true, "Error", getString(R.string.response_error));
            }
        });
    }

    /**
     * Compares the query, ignoring case, with each question in profileQuestionsModelList, which
     * callSearchQue fills with first-page results. The first match opens the video screen and ends
     * the loop; an empty query or no match does nothing.
     */
    void openExactMatchVideo() {
        if (editTextSearch.getText().toString().length() > 0) {
            for (PostModel p : profileQuestionsModelList
            ) {
                if (p.getQuestion().getQuestion().equalsIgnoreCase(editTextSearch.getText().toString())) {
                    ArrayList<PostModel> arrayList = new ArrayList<>();
                    arrayList.add(p);
                    checkVideoPlay(p);
                    return;
                }
            }
        }

    }

    /**
     * Sends the single matched post with position 0 and actionCode, so the video screen opens on
     * that one post.
     */
    private void checkVideoPlay(PostModel postModel) {
        Intent intent = new Intent(this, AnswerVideoActivity.class);
        intent.putExtra("postList", postModel);
        intent.putExtra("actionCode", actionCode);
        intent.putExtra("post_position", 0);
        startActivity(intent);
        return;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Registered once, on the first onResume, and unregistered in onDestroy.
        if (!receiverRegistered) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(actionCode);
            hostActivity.registerReceiver(receiver, intentFilter);
            receiverRegistered = true;
        }
    }

    /**
     * When a broadcast carries actionCode, finds the first shown post whose id equals the "id"
     * extra, adds 1 to its viewer count and updates its favourite flag and ratings. A missing
     * rating extra counts as 0. A favourite_flag of "0" sets "false", any other non-null value
     * sets "true", and null leaves it unchanged. Only that row is redrawn.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent.getAction().equals(actionCode)) {
                String id = intent.getStringExtra("id");
                String favorite_flag = intent.getStringExtra("favorite_flag");
                int average_ratings = intent.getIntExtra("average_ratings", 0);
                int ratings_count = intent.getIntExtra("ratings_count", 0);
                int my_rating = intent.getIntExtra("my_rating", 0);
                ArrayList<PostModel> savedDataList = profileQuestionsAdapter.getModifyList();
                try {
                    for (int i = 0; i < savedDataList.size(); i++) {
                        PostModel modelList = savedDataList.get(i);
                        if (modelList.getId().equals("" + id)) {
                            QuestionModel questionModel = modelList.getQuestion();
                            // The viewer count is held as a string, so "12" becomes "13". A
                            // non-numeric value throws into the outer catch, and the post is then
                            // left without its favourite, rating and row updates.
                            questionModel.setNumber_of_viewers("" + (Integer.parseInt(questionModel.getNumber_of_viewers()) + 1));
                            if (favorite_flag != null) {
                                if (favorite_flag.equals("0")) {
                                    modelList.setIs_favourite("false");
                                } else {
                                    modelList.setIs_favourite("true");
                                }
                            }

                            try {
                                modelList.setMy_ratings(my_rating);
                                modelList.setAverage_ratings(average_ratings);
                                modelList.setRatings_count(ratings_count);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            profileQuestionsAdapter.notifyItemChanged(i);
                            break;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }


        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (receiver != null) {
            try {
                // unregisterReceiver throws if the receiver is not registered, for example when
                // onResume never ran; the catch absorbs that.
                hostActivity.unregisterReceiver(receiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }


}
