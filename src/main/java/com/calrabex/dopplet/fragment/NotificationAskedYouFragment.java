/*
 * Loads the questions other users asked the signed-in user into a paged list with pull-to-refresh.
 * A first request always fetches page 1 and builds a new adapter, and the adapter's load-more
 * callback then fetches later pages and appends them. The counters pageCounter and totalPageCount
 * are shared between these calls. Each row can be swiped to show a Delete button, which confirms
 * and then calls the delete endpoint, and a Merge button, which opens the post screen in link
 * mode. After each first-page load the fragment reports notifications as read: for one question
 * when setQuestionId was called, otherwise with notification_id 0.
 */
package com.calrabex.dopplet.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.calrabex.dopplet.API.ApiClient;
import com.calrabex.dopplet.API.OnLoadMoreListener;
import com.calrabex.dopplet.R;
import com.calrabex.dopplet.activity.AddPostActivity2;
import com.calrabex.dopplet.activity.ProfileActivityNew;
import com.calrabex.dopplet.adapter.NotificationAskedYouAdapter;
import com.calrabex.dopplet.responseModel.CommonResponse;
import com.calrabex.dopplet.responseModel.NotificationAskedYouModel;
import com.calrabex.dopplet.utils.AlertUtils;
import com.calrabex.dopplet.utils.LogM;
import com.calrabex.dopplet.utils.Pref;
import com.calrabex.dopplet.utils.SwipeHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Every network call here dismisses the shared progressUtils dialog in its callbacks, so
 * overlapping requests can close a dialog another request opened.
 */
public class NotificationAskedYouFragment extends BaseFragment {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * The first-page load replaces this list and load-more appends to it. During load-more it can
     * hold one null entry as a loading row.
     */
    List<NotificationAskedYouModel.DataBean> askedItems = new ArrayList<>();
    NotificationAskedYouAdapter adapter;
    /**
     * When set, the first-page reply is searched for this question id and that question is opened.
     * When empty, all notifications are reported read instead.
     */
    String questionId;

    private String mParam1;
    private String mParam2;
    private View rootview;
    private RecyclerView rvNotification;
    private SwipeHelper swipeHelper;
    private SwipeRefreshLayout swipeContainer;
    /**
     * This is the last page requested. The first load counts as page 1, and load-more raises it
     * before each request.
     */
    private int pageCounter = 1;
    /**
     * Parsed from the total_pages of each reply. It stays 0 until a reply parses, and while it is
     * 0 load-more sends no request.
     */
    private int totalPageCount = 0;

    public NotificationAskedYouFragment() {
        // Required empty public constructor
    }

    /**
     * This must be called before the first-page reply arrives, because that reply's callback reads
     * questionId to choose between findQuestionModel and NotificationReadAPI.
     */
    public void setQuestionId(String questionId) {
        this.questionId = questionId;
    }


    /**
     * The two strings travel in the arguments Bundle so they survive fragment re-creation.
     * onCreate reads them back into mParam1 and mParam2.
     */
    public static NotificationAskedYouFragment newInstance(String param1, String param2) {
        NotificationAskedYouFragment fragment = new NotificationAskedYouFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootview = inflater.inflate(R.layout.fragment_notification_asked_you, container, false);
        // initView must run before callAskedYouResponse, because that method reads
        // swipeContainer.isRefreshing(). With the calls reversed, the field would still be null at
        // that point.
        initView();
        callAskedYouResponse();
        if (!TextUtils.isEmpty(questionId))
            LogM.e("questionId", questionId);
        return rootview;
    }

    private void initView() {
        rvNotification = (RecyclerView) rootview.findViewById(R.id.recycler_view_noti_tab1);
        rvNotification.setLayoutManager(new LinearLayoutManager(parentActivity));

        // The anonymous SwipeHelper supplies two buttons for each swiped row. The position passed
        // to their click listeners is the row's adapter position, which is used as an index into
        // askedItems.
        swipeHelper = new SwipeHelper(parentActivity, rvNotification) {
            @Override
            public void instantiateUnderlayButton(final RecyclerView.ViewHolder viewHolder, List<UnderlayButton> underlayButtons) {
                // Delete only opens a confirmation dialog. The position is captured as final so
                // the Yes button can pass it to deleteQuestion later.
                underlayButtons.add(new SwipeHelper.UnderlayButton(parentActivity, "Delete", 0, getResources().getColor(R.color.question_delete), new UnderlayButtonClickListener() {
                    @Override
                    public void onClick(final int position) {
                        final Dialog dialog = new Dialog(parentActivity);
                        try {
                            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            dialog.setContentView(R.layout.dialog_alert);
                            TextView tvTitle = (TextView) dialog.findViewById(R.id.tvTitle);
                            TextView tvMessage = (TextView) dialog.findViewById(R.id.tvMessage);
                            Button btnOk = (Button) dialog.findViewById(R.id.btnOk);
                            Button btnCancel = (Button) dialog.findViewById(R.id.btnCancel);
                            tvTitle.setText(parentActivity.getString(R.string.app_name));
                            tvMessage.setText(R.string.addpost_delete_msg_que);
                            // The dialog_alert layout can also show a single button, so the cancel
                            // container is made visible here to show the two-button form.
                            dialog.findViewById(R.id.ll_cancel).setVisibility(View.VISIBLE);
                            btnOk.setText(parentActivity.getResources().getString(R.string.yes));
                            btnCancel.setText(parentActivity.getResources().getString(R.string.cancel));
                            btnOk.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Yes starts the asynchronous delete and closes the dialog at
                                    // once. The row is removed later, only if the server reports
                                    // success.
                                    deleteQuestion(position);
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

                underlayButtons.add(new SwipeHelper.UnderlayButton(parentActivity, "Merge\nQuestions", 0, getResources().getColor(R.color.question_link), new UnderlayButtonClickListener() {
                    @Override
                    public void onClick(int pos) {
                        // Merging is allowed only when the stored can_create flag is true.
                        // Otherwise the limit alert is shown and no screen opens.
                        if (Pref.getValueboolean(parentActivity, "can_create", false)) {
                            Intent intent = new Intent(parentActivity, AddPostActivity2.class);
                            // isLink 1 marks the post screen as merge mode.
                            // SingleNotificationReadAPI opens the same screen with isLink 0.
                            intent.putExtra("isLink", 1);
                            // The "" + concatenation turns the id into the String extra that the
                            // post screen receives as SelectedQueID.
                            intent.putExtra("SelectedQueID", "" + askedItems.get(pos).getQuestion().getId());
                            intent.putExtra("SelectedQue", "" + askedItems.get(pos).getQuestion().getQuestion());
                            intent.putExtra("getclicked", "notification_mergequestion");
                            parentActivity.startActivity(intent);
                        } else {
                            AlertUtils.showVideoLimitAlert(parentActivity, 0);
                        }

                    }
                }));

            }
        };

        swipeContainer = (SwipeRefreshLayout) rootview.findViewById(R.id.swipeContainer);

        // Setup refresh listener which triggers new data loading
        swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh reloads from the first request and resets paging, so load-more starts
                // counting again after page 1.
                pageCounter = 1;
                callAskedYouResponse();
            }
        });
        swipeContainer.setColorSchemeResources(R.color.app_color,
                R.color.app_color,
                R.color.app_color,
                R.color.app_color);
    }

    /**
     * Finds the question id by indexing askedItems with pos, so pos must still point at the same
     * row when this runs. The row is removed from the adapter only when rstatus is 1. Any other
     * status, an invalid reply or a network failure leaves the list unchanged.
     */
    public void deleteQuestion(final int pos) {
        progressUtils.showProgressDialog("Please wait...");
        String auth_token = Pref.getValue(parentActivity, "auth_token", "");
        String question_id = askedItems.get(pos).getQuestion().getId() + "";
        // The auth token is passed as its own argument, unlike the list requests, which put it in
        // the parameter map.
        Call<CommonResponse> call2 = ApiClient.getClient().delete_question(auth_token, null, question_id, true);
        call2.enqueue(new Callback<CommonResponse>() {
            @Override
            public void onResponse(Call<CommonResponse> call, Response<CommonResponse> response) {
                progressUtils.dismissProgressDialog();
                if (isValidResp(response, true)) {
                    Log.i("Response", "" + response);
                    int rstatus = response.body().getRstatus();
                    if (rstatus == 1) {
                        // The adapter is read back from the RecyclerView, so the removal applies
                        // to whichever adapter is attached when the reply arrives.
                        NotificationAskedYouAdapter adapter = (NotificationAskedYouAdapter) rvNotification.getAdapter();
                        adapter.remove(pos);
                        // notifyItemRemoved animates just the one row instead of rebinding the
                        // whole list.
                        adapter.notifyItemRemoved(pos);
                        AlertUtils.showSimpleAlert(parentActivity, false, "", "Question Deleted Successfully.");
                    }
                }
            }

            @Override
            public void onFailure(Call<CommonResponse> call, Throwable t) {
                LogM.e("errrrrrr" + t.toString());
                progressUtils.dismissProgressDialog();
                // getString throws IllegalStateException when the fragment is detached, so the
                // error alert is skipped if the user left the screen before the failure arrived.
                if (isAdded())
                    AlertUtils.showSimpleAlert(parentActivity, true, "Error", getString(R.string.response_error));
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Loads page 1 and rebuilds the adapter. It is called on view creation and on every
     * pull-to-refresh, so a refresh throws away any pages added by load-more.
     */
    public void callAskedYouResponse() {

        // During pull-to-refresh the swipe spinner already shows progress, so the modal dialog is
        // shown only for the first load.
        if (!parentActivity.isFinishing() && !swipeContainer.isRefreshing()) {
            progressUtils.showProgressDialog("Please wait...");
        }

        String accessToken = Pref.getValue(parentActivity, "auth_token", "");
        HashMap<String, String> parms = new HashMap<>();
        parms.put("authentication_token", accessToken);
        parms.put("is_follower_questions", "true");
        // The page is fixed at 1 here, not taken from pageCounter. Later pages come only from
        // loadMorecallAskedYouResponse.
        parms.put("page", "1");
        Call<NotificationAskedYouModel> call = ApiClient.getClient().someOneAskedYou(parms);
        call.enqueue(new Callback<NotificationAskedYouModel>() {
            @Override
            public void onResponse(Call<NotificationAskedYouModel> call, final Response<NotificationAskedYouModel> response) {
                progressUtils.dismissProgressDialog();
                // The spinner is stopped on both success and failure, so a failed refresh does not
                // leave it spinning.
                if (swipeContainer.isRefreshing()) {
                    swipeContainer.setRefreshing(false);
                }
                if (isValidResp(response, true)) {
                    // The field is pointed at the reply's list, and that list is handed to the new
                    // adapter below, so later appends to askedItems go into that same list.
                    askedItems = response.body().getDatalist().getData();
                    try {
                        LogM.e("totalpage", "=>" + (response.body().getDatalist().getTotal_pages()));
                        // If total_pages is missing or not numeric, the exception is swallowed and
                        // totalPageCount keeps its previous value. On the very first load that
                        // value is 0, which turns paging off.
                        totalPageCount = Integer.parseInt(response.body().getDatalist().getTotal_pages());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    Log.v("can_create", "--NotificationYouAsked" + response.body().getDatalist().isCan_create());
                    // The flag is stored as true after every valid first-page reply. The Merge
                    // button and SingleNotificationReadAPI read it before opening the post screen.
                    Pref.setValueboolean(parentActivity, "can_create", true);
                    if (!TextUtils.isEmpty(questionId)) {
                        findQuestionModel();
                    } else
                        NotificationReadAPI();

                    // Each adapter adds its paging listener to the list, so the earlier one's goes
                    // first: a refresh would otherwise have two listeners asking for each page.
                    rvNotification.clearOnScrollListeners();
                    // A new adapter is built for each first-page load. Its onChange callback opens
                    // the profile of the user behind the tapped row.
                    adapter = new NotificationAskedYouAdapter(askedItems, parentActivity, rvNotification, new NotificationAskedYouAdapter.ChangeFragmnent() {
                        @Override
                        public void onChange(String userId, String userName) {
                            openProfile(userId, userName);
                        }
                    });
                    rvNotification.setAdapter(adapter);
                    adapter.setOnLoadMoreListener(new OnLoadMoreListener() {
                        @Override
                        public void onLoadMore() {
                            if (totalPageCount != 0) {
                                // Load-more runs only while the total page count is known and
                                // larger than pageCounter. A total of 0 (never parsed, or reported
                                // as 0) stops paging. With totalPageCount 3 it runs while
                                // pageCounter is 1 or 2, sending page values 2 and 3.
                                if (totalPageCount > 1 && totalPageCount > pageCounter) {
                                    loadMorecallAskedYouResponse();
                                }
                            }
                        }

                        // Left empty, so when the adapter reports no more data nothing is shown.
                        @Override
                        public void noDataAvailable() {

                        }
                    });

                }
            }

            @Override
            public void onFailure(Call<NotificationAskedYouModel> call, Throwable t) {
                LogM.e("errrrrrr" + t.toString());
                progressUtils.dismissProgressDialog();
                if (swipeContainer.isRefreshing()) {
                    swipeContainer.setRefreshing(false);
                }
                // The isAdded check guards getString here for the same reason as in
                // deleteQuestion.
                if (isAdded())
                    AlertUtils.showSimpleAlert(parentActivity, true, "Error", getString(R.string.response_error));
            }
        });
    }

    /**
     * Called from the adapter's load-more callback, only when totalPageCount is above pageCounter.
     * The adapter field must already be set by a first-page reply.
     */
    public void loadMorecallAskedYouResponse() {

        // pageCounter is raised before the request, so the page sent is the new value. A
        // pull-to-refresh sets it back to 1, the page of the first load.
        pageCounter++;
        // A null entry is appended to the list as the last item while the next page loads.
        // List.remove(Object) below takes out the first null, when the reply has at least one row
        // or the request fails.
        askedItems.add(null);
        // The placeholder is the last element, so its index is size - 1. With 10 rows loaded, the
        // null goes in at index 10.
        adapter.notifyItemInserted(askedItems.size() - 1);
        String accessToken = Pref.getValue(parentActivity, "auth_token", "");
        HashMap<String, String> parms = new HashMap<>();
        parms.put("authentication_token", accessToken);
        parms.put("is_follower_questions", "true");
        // With pageCounter raised from 1 to 2, this sends "2".
        parms.put("page", pageCounter + "");

        Call<NotificationAskedYouModel> call = ApiClient.getClient().someOneAskedYou(parms);
        call.enqueue(new Callback<NotificationAskedYouModel>() {
            @Override
            public void onResponse(Call<NotificationAskedYouModel> call, final Response<NotificationAskedYouModel> response) {
                progressUtils.dismissProgressDialog();
                if (isValidResp(response, true)) {

                    try {
                        LogM.e("totalpage", "=>" + (response.body().getDatalist().getTotal_pages()));
                        // totalPageCount is refreshed from every page, so a change in the server's
                        // page total takes effect on the next scroll check.
                        totalPageCount = Integer.parseInt(response.body().getDatalist().getTotal_pages());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // An empty page leaves the null placeholder in place and never calls
                    // setLoaded.
                    if (response.body().getDatalist().getData().size() > 0) {
                        askedItems.remove(null);
                        askedItems.addAll(response.body().getDatalist().getData());
                        // notifyDataSetChanged covers both the removed placeholder and the
                        // appended rows in a single call, since their positions overlap.
                        adapter.notifyDataSetChanged();
                        // setLoaded tells the adapter the request is finished, so it can fire
                        // load-more again when the user scrolls to the end.
                        adapter.setLoaded();
                    }
                }
            }

            @Override
            public void onFailure(Call<NotificationAskedYouModel> call, Throwable t) {
                LogM.e("errrrrrr" + t.toString());
                progressUtils.dismissProgressDialog();
                askedItems.remove(null);
                adapter.notifyDataSetChanged();
                adapter.setLoaded();
                // The counter is rolled back so the next scroll asks for the same page again. If
                // page 3 fails, pageCounter returns from 3 to 2 and the retry sends "3" again.
                pageCounter--;
                if (isAdded())
                    AlertUtils.showSimpleAlert(parentActivity, true, "Error", getString(R.string.response_error));
            }
        });
    }

    /**
     * Scans askedItems and compares each question id as a String with questionId. It returns true
     * at the first match, so an id of 42 matches the string "42". It returns false when questionId
     * is empty or no row matches.
     */
    public boolean findQuestionIdfromResponseData() {
        boolean isFind = false;

        for (NotificationAskedYouModel.DataBean questionDatum : askedItems) {
            String getQuestionId = String.valueOf(questionDatum.getQuestion().getId());
            if (!TextUtils.isEmpty(questionId) && getQuestionId.equals(questionId)) {
                return isFind = true;
            }
        }
        return isFind;
    }

    /**
     * Runs right after the first-page reply, so only page-1 rows are searched. If the id is found,
     * the read call is made for the matching row. Otherwise the deleted-question alert is shown.
     */
    public void findQuestionModel() {


        LogM.v("questionID=>" + questionId);

        if (findQuestionIdfromResponseData() || TextUtils.isEmpty(questionId)) {
            for (NotificationAskedYouModel.DataBean questionDatum : askedItems) {
                String getQuestionId = String.valueOf(questionDatum.getQuestion().getId());
                if (!TextUtils.isEmpty(questionId) && getQuestionId.equals(questionId)) {
                    // The read call is sent with this question's own notification id, not with 0
                    // as in NotificationReadAPI.
                    String getNotificationId = String.valueOf(questionDatum.getQuestion().getNotification_id());
                    SingleNotificationReadAPI(getNotificationId, questionDatum);
                }
            }
        } else {
            AlertUtils.showSimpleAlert(parentActivity, false, "", "This question has been deleted by Influencer.");
        }
    }

    /**
     * Starts the profile screen with the user id and name that the adapter passed back from the
     * tapped row.
     */
    void openProfile(String userId, String userName) {
        Intent intent = new Intent(parentActivity, ProfileActivityNew.class);
        intent.putExtra("userId", userId);
        intent.putExtra("userName", userName);
        startActivity(intent);
    }

    /**
     * Reports one notification as read, then opens the post screen for that question. Nothing
     * opens unless the HTTP status is successful and can_create is true. On failure it only logs
     * and closes the dialog.
     */
    public void SingleNotificationReadAPI(String getNotificationId, final NotificationAskedYouModel.DataBean questionData) {
        progressUtils.showProgressDialog("Please wait...");
        HashMap<String, String> parms = new HashMap<>();
        parms.put("flag", "asked_notify");
        parms.put("notification_id", getNotificationId);
        String accessToken = Pref.getValue(parentActivity, "auth_token", "");
        Call<CommonResponse> call = ApiClient.getClient().update_read_notifications(accessToken, parms);

        call.enqueue(new Callback<CommonResponse>() {
            @Override
            public void onResponse(Call<CommonResponse> call, final Response<CommonResponse> response) {
                LogM.v("response " + response);
                progressUtils.dismissProgressDialog();
                if (response.isSuccessful()) {
                    if (Pref.getValueboolean(parentActivity, "can_create", false)) {
                        try {
                            // Pref.setCounter is wrapped in try/catch, so a failure there is
                            // printed and still lets the post screen open.
                            Pref.setCounter(parentActivity);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        LogM.e("questionID", "HERE=>" + questionId);
                        Intent intent = new Intent(parentActivity, AddPostActivity2.class);
                        intent.putExtra("isLink", 0);
                        intent.putExtra("SelectedQueID", "" + questionData.getQuestion().getId());
                        intent.putExtra("SelectedQue", questionData.getQuestion().getQuestion());
                        intent.putExtra("datafrom", "notificationaskedyou");
                        // The whole question object goes in as an extra, along with its id and
                        // text as separate extras.
                        intent.putExtra("questionModel", questionData.getQuestion());
                        intent.putExtra("getclicked", "notification_AddQuestion");

                        // The type extra is "uploaded" when the question's user_id equals its
                        // follower_id, and "followers" otherwise.
                        if (questionData.getQuestion().getUser_id() == questionData.getQuestion().getFollower_id()) {
                            intent.putExtra("type", "uploaded");
                        } else {
                            intent.putExtra("type", "followers");
                        }
                        parentActivity.startActivity(intent);
                    } else {
                        AlertUtils.showVideoLimitAlert(parentActivity, 0);
                    }
                }
            }

            @Override
            public void onFailure(Call<CommonResponse> call, Throwable t) {

                LogM.e("errrrrrr" + t.toString());
                progressUtils.dismissProgressDialog();
            }
        });
    }

    /**
     * Used when no questionId was given. It sends the asked_notify flag with notification_id 0
     * instead of one row's id, and on a successful reply updates the stored counter through
     * Pref.setCounter.
     */
    public void NotificationReadAPI() {
        progressUtils.showProgressDialog("Please wait...");
        HashMap<String, String> parms = new HashMap<>();
        parms.put("flag", "asked_notify");
        parms.put("notification_id", "" + 0);
        String accessToken = Pref.getValue(parentActivity, "auth_token", "");
        Call<CommonResponse> call = ApiClient.getClient().update_read_notifications(accessToken, parms);

        call.enqueue(new Callback<CommonResponse>() {
            @Override
            public void onResponse(Call<CommonResponse> call, final Response<CommonResponse> response) {
                LogM.v("response " + response);
                progressUtils.dismissProgressDialog();
                if (response.isSuccessful()) {
                    try {
                        Pref.setCounter(parentActivity);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<CommonResponse> call, Throwable t) {

                // A failed read call shows no alert. It only logs and closes the progress dialog.
                LogM.e("errrrrrr" + t.toString());
                progressUtils.dismissProgressDialog();
            }
        });
    }
}
