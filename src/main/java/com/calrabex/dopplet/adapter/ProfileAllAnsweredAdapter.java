/*
 * Shows a searchable, paged list of questions and lets the user merge the question this adapter
 * was built for into a tapped one. The constructor copies the given posts into two lists:
 * postList, which is what the RecyclerView displays, and postListOld, which RecordFilter searches
 * and copies back into postList when the search is cleared. A scroll listener asks the
 * OnLoadMoreListener for more data near the end of the list, and the `loading` flag blocks repeat
 * requests until the caller calls setLoaded. A tap on a row's question area calls linkQuestion,
 * whose Retrofit response goes through isValidResp before the success alert is shown.
 */
package com.calrabex.dopplet.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calrabex.dopplet.API.ApiClient;
import com.calrabex.dopplet.API.OnLoadMoreListener;
import com.calrabex.dopplet.R;
import com.calrabex.dopplet.activity.LoginActivity;
import com.calrabex.dopplet.fragment.AddPostFragment;
import com.calrabex.dopplet.model.PostModel;
import com.calrabex.dopplet.responseModel.CommonResponse;
import com.calrabex.dopplet.utils.AlertUtils;
import com.calrabex.dopplet.utils.InternetUtils;
import com.calrabex.dopplet.utils.LogM;
import com.calrabex.dopplet.utils.Pref;
import com.calrabex.dopplet.utils.ProgressUtils;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * A null entry in postList is drawn as a progress row (VIEWTYPE_PROGRESSBAR); every other entry is
 * drawn as a question row.
 */
public class ProfileAllAnsweredAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {
    public static int VIEWTYPE_PROGRESSBAR = 2;
    private static final int VIEW_ITEM = 1;
    /**
     * The list currently displayed; RecordFilter.publishResults replaces this reference rather
     * than editing it.
     */
    private ArrayList<PostModel> postList = new ArrayList<>();
    /**
     * The full set of posts the filter searches. Only the constructor fills it, so posts added
     * later through getAdapterlist are not searched.
     */
    private ArrayList<PostModel> postListOld = new ArrayList<>();
    private Filter fRecords;
    private int lastVisibleItem, totalItemCount;
    private OnLoadMoreListener onLoadMoreListener;
    /**
     * Sent to the server as link_question_id whenever the user taps a row.
     */
    String questionId = "";
    /**
     * Held in a field so the success alert's button listener can dismiss the dialog that showed
     * it.
     */
    Dialog dialog = null;
    ProgressUtils progressUtils;
    AddPostFragment addPostFragment;
    private Activity activity;
    private int visibleThreshold = 3;
    private boolean loading = false;
    private boolean isLastpage=false;

    public ProfileAllAnsweredAdapter(ArrayList<PostModel> postList, RecyclerView mRecyclerView, final String questionId, ProgressUtils progressUtils, Activity activity) {
        this.postList.addAll(postList);
        this.postListOld.addAll(postList);
        this.questionId = questionId;
        this.progressUtils = progressUtils;
        this.activity = activity;
        if (mRecyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
            // The scroll listener is only added when the layout manager is a LinearLayoutManager;
            // with any other manager, load-more never fires.
            mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    totalItemCount = linearLayoutManager.getItemCount();
                    lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                    LogM.e("response", "" + lastVisibleItem + dy + "loadmore=>" + totalItemCount);
                    // Fires once the last visible position is within visibleThreshold of the end.
                    // For example, with 10 items and position 7 visible, 10 <= 7 + 3, so it
                    // triggers.
                    if (!loading && totalItemCount <= (lastVisibleItem + visibleThreshold)) {
                        if (onLoadMoreListener != null && !isLastpage) {
                            onLoadMoreListener.onLoadMore();
                            LogM.e("response", "loadmore=>" + totalItemCount);
                        } else if (onLoadMoreListener != null) {
                            onLoadMoreListener.noDataAvailable();
                        }
                        // Set in both branches, so no further callback fires until setLoaded is
                        // called.
                        loading = true;
                    }
                }
            });
        }
    }


    public static Date currentDate() {
        Calendar calendar = Calendar.getInstance();
        return calendar.getTime();
    }

    /**
     * Returns the absolute gap between now and `time` (epoch milliseconds), in whole minutes. For
     * example, 150000 ms gives 150 s and then 2 minutes, because the integer division truncates.
     */
    private static int getTimeDistanceInMinutes(long time) {
        long timeDistance = currentDate().getTime() - time;
        return Math.round((Math.abs(timeDistance) / 1000) / 60);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        if (viewType == VIEWTYPE_PROGRESSBAR) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_add_progressbar, parent, false);
            return new ProgressbarView(itemView);
        } else {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_all_question_list, parent, false);
            return new ProfileViewHolder(itemView);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // Progress rows have no data to bind, so only question rows are filled.
        if (holder instanceof ProfileViewHolder) {
            ProfileViewHolder profileViewHolder = (ProfileViewHolder) holder;
            final PostModel postModel = postList.get(position);
            profileViewHolder.tvProfileQuestionsQuestion.setText(postModel.getQuestion().getQuestion());
            profileViewHolder.llview_question.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                }
            });
            // This listener replaces the one set just above, so a tap on the question area runs
            // the link request, provided the connectivity check passes.
            profileViewHolder.llview_question.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (InternetUtils.checkAndShowAlert(activity)) {
                        linkQuestion(postModel.getQuestion().getId(), questionId);
                    }
                }
            });
            // A tap elsewhere on the row copies the question text into AddPostFragment's static
            // search field, if that field exists.
            profileViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (AddPostFragment.edtSearch != null) {
                        AddPostFragment.edtSearch.setText(postModel.getQuestion().getQuestion());
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return postList.size();
    }

    public void setFragment(AddPostFragment fragment) {
        this.addPostFragment = fragment;
    }

    /**
     * Shows a progress dialog, then posts the tapped question's id as root_question_id and this
     * adapter's questionId as link_question_id, using the saved auth_token. Each exit path
     * dismisses the progress dialog before showing any alert.
     */
    public void linkQuestion(final String rootQuestionId, String linkQuestionId) {
        progressUtils.showProgressDialog("Please wait...");
        String auth_token = Pref.getValue(activity, "auth_token", "");
        HashMap<String, String> params = new HashMap<>();
        params.put("root_question_id", rootQuestionId);
        params.put("link_question_id", linkQuestionId);
        Call<CommonResponse> call = ApiClient.getClient().link_question(auth_token, params);
        call.enqueue(new Callback<CommonResponse>() {
            @Override
            public void onResponse(Call<CommonResponse> call, Response<CommonResponse> response) {
                progressUtils.dismissProgressDialog();
                // isValidResp already shows the error alerts and returns true only when rstatus is
                // 1.
                if (isValidResp(response, true)) {
                    Log.i("Response", response + "");
                    if (response.body().getRstatus() == 1) {

                        dialog = AlertUtils.showAlertWithAction(activity, "These questions have been successfully merged.", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialog.dismiss();
                                LogM.e("mearge", "=>" + rootQuestionId);
                                // addPostFragment is null unless setFragment was called, in which
                                // case the alert only closes.
                                if (addPostFragment != null) {
                                    addPostFragment.onBackPressed();

                                }

                            }

                        });
                    }
                }
            }

            @Override
            public void onFailure(Call<CommonResponse> call, Throwable t) {
                LogM.e("errrrrrr" + (t.toString()));
                progressUtils.dismissProgressDialog();
                AlertUtils.showSimpleAlert(activity, true, "Error", activity.getString(R.string.response_error));
            }
        });
    }

    /**
     * Returns true only for a successful HTTP response whose CommonResponse has rstatus 1. An HTTP
     * failure or a server message shows an alert only when isAlert is true. The session-expired
     * message shows its alert whatever isAlert is.
     */
    public boolean isValidResp(Response response, boolean isAlert) {
        if (!response.isSuccessful()) {
            if (isAlert)
                AlertUtils.showSimpleAlert(activity, true, "Error", activity.getString(R.string.response_error));
            return false;
        }
        // Assumes the body is a CommonResponse; a successful response with a null body would throw
        // at the next line.
        final CommonResponse commonResponse = (CommonResponse) response.body();

        if (commonResponse.getRstatus() == 1)
            return true;

        else if (commonResponse.getMessage().equals("Please login to processed further.")) {
            AlertUtils.showAlertWithAction(activity, activity.getString(R.string.session_expire), new View.OnClickListener() {
                @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
                @Override
                public void onClick(View view) {
                    //Clearing pref and DB
                    Pref.setClear(activity);
                    Realm defaultInstance = Realm.getDefaultInstance();
                    defaultInstance.beginTransaction();
                    defaultInstance.deleteAll();
                    defaultInstance.commitTransaction();
                    defaultInstance.close();
                    activity.startActivity(new Intent(activity, LoginActivity.class));
                    activity.finishAffinity();
                }
            });
        } else if (isAlert)
            AlertUtils.showSimpleAlert(activity, false, "", commonResponse.getMessage());
        return false;
    }

    class ProgressbarView extends RecyclerView.ViewHolder {
        public ProgressbarView(View itemView) {
            super(itemView);
        }
    }

    /**
     * Returns the live displayed list, not a copy, so a caller's changes show after it calls a
     * notify method.
     */
    public ArrayList<PostModel> getAdapterlist() {
        return postList;
    }

    @Override
    public Filter getFilter() {
        // Created on first use and reused after that, so every call shares one filter.
        if (fRecords == null) {
            fRecords = new RecordFilter();
        }

        return fRecords;
    }

    public class ProfileViewHolder extends RecyclerView.ViewHolder {

        public TextView tvProfileQuestionsQuestion;
        public LinearLayout llview_question;

        public ProfileViewHolder(View view) {
            super(view);

            tvProfileQuestionsQuestion = view.findViewById(R.id.text_quesions_ques);
            llview_question = view.findViewById(R.id.llview_question);
        }
    }

    @Override
    public int getItemViewType(int position) {
        return postList.get(position) == null ? VIEWTYPE_PROGRESSBAR : VIEW_ITEM;
    }

    /**
     * Must be called after each load completes, or the scroll listener never requests another
     * page.
     */
    public void setLoaded() {
        loading = false;
    }

    /**
     * Once set, reaching the end calls noDataAvailable instead of onLoadMore. Nothing in this
     * adapter resets it.
     */
    public void setLastpage() {
        isLastpage=true;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }


    private class RecordFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();
            // The match ignores case and surrounding spaces on both sides. For example, the
            // constraint " cat " becomes "CAT", which is found in "CATALOG QUESTIONS".
            if (constraint != null && constraint.length() != 0) {
                ArrayList<PostModel> filteredData = new ArrayList<>();
                for (int i = 0; i < postListOld.size(); i++) {
                    if (postListOld.get(i).getQuestion().getQuestion().toUpperCase().trim().contains(constraint.toString().toUpperCase().trim())) {
                        filteredData.add(postListOld.get(i));
                    }
                }
                results.values = filteredData;
                results.count = filteredData.size();
            } else {
                // postList then becomes a copy of postListOld, so later edits made through
                // getAdapterlist do not change what the filter searches.
                results.values = new ArrayList<>(postListOld);
                results.count = postListOld.size();
            }
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, Filter.FilterResults results) {
            // Runs on the UI thread and swaps the list reference, then redraws every row.
            postList = (ArrayList<PostModel>) results.values;
            notifyDataSetChanged();
        }
    }
}
