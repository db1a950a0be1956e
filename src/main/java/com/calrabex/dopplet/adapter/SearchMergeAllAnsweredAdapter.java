/*
 * Lists answered-question entries from a search, each row showing the question text, and links the
 * question id given at construction to a tapped one. Tapping a row's inner question layout checks
 * connectivity and calls linkQuestion, which posts both ids with the stored auth token and, on
 * success, shows an alert whose button calls onBackPressed on the fragment set by setFragment.
 * Tapping the row's item view copies the question text into AddPostFragment's static search field.
 * A scroll listener calls OnLoadMoreListener for more rows, or noDataAvailable after setLastpage,
 * and the loading flag holds further calls until setLoaded.
 */
package com.calrabex.dopplet.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calrabex.dopplet.API.ApiClient;
import com.calrabex.dopplet.API.OnLoadMoreListener;
import com.calrabex.dopplet.R;
import com.calrabex.dopplet.fragment.AddPostFragment;
import com.calrabex.dopplet.responseModel.CommonResponse;
import com.calrabex.dopplet.responseModel.SearchMyAnsweredQuestionResponse;
import com.calrabex.dopplet.utils.AlertUtils;
import com.calrabex.dopplet.utils.InternetUtils;
import com.calrabex.dopplet.utils.LogM;
import com.calrabex.dopplet.utils.Pref;
import com.calrabex.dopplet.utils.ProgressUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SearchMergeAllAnsweredAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Row type for null entries; VIEW_ITEM marks every other entry.
     */
    public static int VIEWTYPE_PROGRESSBAR = 2;
    AddPostFragment fragment;
    ArrayList<SearchMyAnsweredQuestionResponse.DataBean.AnsweredQuestionsBean> answeredQuestions = new ArrayList<>();
    /**
     * Id sent as link_question_id with every merge request made from this adapter.
     */
    String linkQuestionId = "";
    ProgressUtils progressUtils;
    /**
     * Kept as a field so the alert's own button listener can dismiss it after showAlertWithAction
     * has returned it.
     */
    Dialog alertDialog = null;
    private Activity activity;

    /**
     * Example: with 12 rows, scrolling until position 9 is the last visible gives 12 <= 12 and
     * triggers the listener.
     */
    private int visibleThreshold = 3;
    private int lastVisibleItem, totalItemCount;
    private boolean loading = false;
    private boolean isLastpage = false;
    private OnLoadMoreListener onLoadMoreListener;
    private static final int VIEW_ITEM = 1;
    private Filter fRecords;



    /**
     * Copies the given rows into the adapter's own list. The scroll listener is attached only when
     * the RecyclerView already has a LinearLayoutManager.
     */
    public SearchMergeAllAnsweredAdapter(final ArrayList<SearchMyAnsweredQuestionResponse.DataBean.AnsweredQuestionsBean> arrayList, RecyclerView recyclerView, String questionId, ProgressUtils progressUtil, Activity activity) {
        this.answeredQuestions.addAll(arrayList);
        this.linkQuestionId = questionId;
        this.progressUtils = progressUtil;
        this.activity = activity;
        if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            final LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    totalItemCount = layoutManager.getItemCount();
                    lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                    LogM.e("response", "" + lastVisibleItem + dy + "loadmore=>" + totalItemCount);
                    if (!loading && totalItemCount <= (lastVisibleItem + visibleThreshold)) {

                        // Before setLastpage this asks for another page; after it, the listener is
                        // told there is no more data instead. Either way loading is then set, so
                        // neither call repeats until setLoaded.
                        if (onLoadMoreListener != null && !isLastpage) {
                            onLoadMoreListener.onLoadMore();
                            LogM.e("response", "loadmore=>" + totalItemCount);
                        } else if (onLoadMoreListener != null) {
                            onLoadMoreListener.noDataAvailable();
                        }
                        loading = true;
                    }
                }
            });
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any view type other than VIEWTYPE_PROGRESSBAR gets a question row.
        if (viewType == VIEWTYPE_PROGRESSBAR) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_add_progressbar, parent, false);
            return new ProgressbarView(v);
        } else {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_all_question_list, parent, false);
            return new ProfileViewHolder(v);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ProfileViewHolder) {
            final ProfileViewHolder profileViewHolder = (ProfileViewHolder) holder;
            final SearchMyAnsweredQuestionResponse.DataBean.AnsweredQuestionsBean answeredQuestion = answeredQuestions.get(position);
            profileViewHolder.tvProfileQuestionsQuestion.setText(answeredQuestion.getQuestion().getQuestion());

            profileViewHolder.llview_question.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });


            profileViewHolder.llview_question.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // checkAndShowAlert gates the request; the tapped row's question id becomes
                    // the root and the constructor's id the linked question.
                    if (InternetUtils.checkAndShowAlert(activity)) {
                        String rootQuestionId = answeredQuestion.getQuestion().getId() + "";
                        linkQuestion(rootQuestionId, linkQuestionId);
                    }
                }
            });
            // AddPostFragment.edtSearch is a static field, so the null check covers the case where
            // no such view is set.
            profileViewHolder.itemView.setOnClickListener(view -> {
                if(AddPostFragment.edtSearch!=null) {
                    AddPostFragment.edtSearch.setText(answeredQuestion.getQuestion().getQuestion());
                }
            });
        }
    }

    /**
     * Current time taken from the default Calendar.
     */
    public static Date currentDate() {
        Calendar calendar = Calendar.getInstance();
        return calendar.getTime();
    }

    /**
     * Absolute distance from now in whole minutes; integer division truncates, so 150000 ms gives
     * 150 s and then 2 minutes.
     */
    private static int getTimeDistanceInMinutes(long time) {
        long timeDiff = Math.abs(currentDate().getTime() - time);
        return Math.round((((timeDiff / 1000) / 60)));
    }

    @Override
    public int getItemCount() {
        return answeredQuestions.size();
    }

    public void setFragment(AddPostFragment addFragment) {
        this.fragment = addFragment;
    }

    /**
     * The progress dialog is dismissed in both onResponse and onFailure. A response that fails or
     * has rstatus other than 1 dismisses it and shows an error alert.
     */
    public void linkQuestion(String rootQuestionId, String linkQuestionId) {
        // The dialog is shown before the call is queued and dismissed in both callbacks.
        progressUtils.showProgressDialog("Please wait...");
        // The auth token is read from stored preferences under the key auth_token.
        String authToken = Pref.getValue(activity, "auth_token", "");
        HashMap<String, String> options = new HashMap<>();
        options.put("root_question_id", rootQuestionId);
        options.put("link_question_id", linkQuestionId);
        Call<CommonResponse> call = ApiClient.getClient().link_question(authToken, options);
        call.enqueue(new Callback<CommonResponse>() {
            @Override
            public void onResponse(final Call<CommonResponse> call, Response<CommonResponse> response) {
                progressUtils.dismissProgressDialog();
                // Success needs both an HTTP success code and rstatus 1; anything else falls to
                // the error alert.
                if (response.isSuccessful() && response.body().getRstatus() == 1) {
                    Log.i("Response", "" + response);
                    if (response.body().getRstatus() == 1) {
                        alertDialog = AlertUtils.showAlertWithAction(activity, "These questions have been successfully merged.", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                alertDialog.dismiss();
                                LogM.e("mearge", "=>" + rootQuestionId);
                                // fragment stays null unless setFragment was called; in that case
                                // the button only closes the alert.
                                if (fragment != null) {
                                    fragment.onBackPressed();
                                }
                            }
                        });
                    }

                } else {
                    AlertUtils.showSimpleAlert(activity, true, "Error", activity.getString(R.string.response_error));
                }
            }

            @Override
            public void onFailure(Call<CommonResponse> call, Throwable t) {
                LogM.e("errrrrrr" + t.toString());
                progressUtils.dismissProgressDialog();
                AlertUtils.showSimpleAlert(activity, true, "Error", activity.getString(R.string.response_error));
            }
        });
    }


    public ArrayList<SearchMyAnsweredQuestionResponse.DataBean.AnsweredQuestionsBean> getSearchAdapterlist() {
        return answeredQuestions;
    }

    @Override
    public int getItemViewType(int position) {

        // A null entry marks the progress row, so a null placed in the list shows the spinner
        // instead of a question.
        if (answeredQuestions.get(position) == null) {
            return VIEWTYPE_PROGRESSBAR;
        } else {
            return VIEW_ITEM;
        }
    }


    /**
     * Must be called after each page arrives; until then the scroll listener makes no further
     * calls.
     */
    public void setLoaded() {
        loading = false;
    }

    public void setLastpage() {
        isLastpage = true;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    class ProgressbarView extends RecyclerView.ViewHolder {
        public ProgressbarView(View itemView) {
            super(itemView);
        }
    }

    /**
     * Holds the question text view and the inner layout that carries the merge tap.
     */
    public class ProfileViewHolder extends RecyclerView.ViewHolder {
        public TextView tvProfileQuestionsQuestion;
        public LinearLayout llview_question;

        public ProfileViewHolder(View view) {
            super(view);
            tvProfileQuestionsQuestion = (TextView) view.findViewById(R.id.text_quesions_ques);

            llview_question = (LinearLayout) view.findViewById(R.id.llview_question);
        }
    }


}
