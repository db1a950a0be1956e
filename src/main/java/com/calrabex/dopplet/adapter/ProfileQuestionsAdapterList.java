/*
 * Shows a filterable list of questions and publishes the chosen question's details through public
 * static fields that AddPostActivity or AddPostFragment read, picked by fromActivity. It keeps two
 * lists: the full list, which is the filter's source and changes only in remove, and the shown
 * list, which publishResults replaces with each filter result. A tap on a row or a query that
 * exactly matches a question copies that question's text, suggested questions, hashtags, category
 * id, link and id into the statics and raises isSelectedQuestion on the chosen screen. remove
 * drops a row from both lists and records its id in questionIdDelete.
 */
package com.calrabex.dopplet.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calrabex.dopplet.R;
import com.calrabex.dopplet.activity.AddPostActivity;
import com.calrabex.dopplet.fragment.AddPostFragment;
import com.calrabex.dopplet.responseModel.GetAllQuestionResponse.DataBean;

import java.util.ArrayList;
import java.util.List;

public class ProfileQuestionsAdapterList extends RecyclerView.Adapter<ProfileQuestionsAdapterList.ProfileQuestionsViewHolder> implements Filterable {


    /**
     * These statics are shared by every instance and describe the last selection; they are written
     * only on a row tap or an exact filter match.
     */
    public static String question;
    /**
     * This is set only when remove drops a row, so a call that drops nothing returns the id from
     * an earlier call, or null if there was none.
     */
    public static String questionIdDelete;
    /**
     * This stays "-1" until a selection has a non-null category id; a later selection with a null
     * category keeps the previous id.
     */
    public static String questionCategoryId = "-1";
    public static List<String> alternateKeywords;
    public static String externalLink;
    public static int questionId;
    public static ArrayList<String> otherAskQuestion;
    String lastQuestion;
    /**
     * This picks whether a selection writes AddPostActivity's statics or AddPostFragment's
     * statics.
     */
    Boolean fromActivity = false;
    /**
     * This full list is what the filter searches, so rows hidden by a query can still be found by
     * the next query.
     */
    private List<DataBean> profileQuestionsModelListOld = new ArrayList<>();
    private List<DataBean> profileQuestionsModelList = new ArrayList<>();
    private Context context;
    private ArrayList<String> mainList;
    private Filter fRecords;


    /**
     * Both lists get their own copies of the given elements, so later changes to the caller's list
     * are not seen here.
     */
    public ProfileQuestionsAdapterList(List<DataBean> profileQuestionsModelList, Boolean fromActivity, Context context) {
        this.profileQuestionsModelList.addAll(profileQuestionsModelList);
        this.profileQuestionsModelListOld.addAll(profileQuestionsModelList);
        this.context = context;
        this.fromActivity = fromActivity;
    }

    @NonNull
    @Override
    public ProfileQuestionsViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int position) {
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_all_question_list, viewGroup, false);
        // This runs for every new row view, so the shared lists are made only while unset: a
        // selection's lists stay when later rows are created.
        if (alternateKeywords == null) {
            alternateKeywords = new ArrayList<>();
        }
        if (otherAskQuestion == null) {
            otherAskQuestion = new ArrayList<>();
        }

        return new ProfileQuestionsViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull final ProfileQuestionsViewHolder profileQuestionsViewHolder, final int position) {

        profileQuestionsViewHolder.tvProfileQuestionsQuestion.setText(profileQuestionsModelList.get(position).getQuestion());
        profileQuestionsViewHolder.llview_question.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Read at tap time: rows removed above this one move it without a rebind.
                int position = profileQuestionsViewHolder.getAdapterPosition();

                // The flag is set before setText, so it is already raised while the search field
                // takes its new text.
                if (fromActivity) {
                    AddPostActivity.setFromAdapter = true;
                    AddPostActivity.edtSearch.setText(profileQuestionsModelList.get(position).getQuestion());
                    AddPostActivity.isSelectedQuestion = true;

                } else {
                    com.calrabex.dopplet.fragment.AddPostFragment.setFromAdapter = true;
                    com.calrabex.dopplet.fragment.AddPostFragment.edtSearch.setText(profileQuestionsModelList.get(position).getQuestion());
                    com.calrabex.dopplet.fragment.AddPostFragment.isSelectedQuestion = true;
                }

                question = profileQuestionsModelList.get(position).getQuestion();
                // The lists are stored as the bean returns them, and no copy is made here.
                otherAskQuestion = profileQuestionsModelList.get(position).getSuggestedQuestions();
                alternateKeywords = profileQuestionsModelList.get(position).getHashtag();


                if (profileQuestionsModelList.get(position).getCategoryId() != null) {
                    questionCategoryId = profileQuestionsModelList.get(position).getCategoryId();
                }

                externalLink = profileQuestionsModelList.get(position).getExternalLink();
                questionId = profileQuestionsModelList.get(position).getId();


            }
        });

    }


    @Override
    public int getItemCount() {
        return profileQuestionsModelList.size();
    }

    /**
     * The filter is created on first use and the same instance is reused afterwards.
     */
    @Override
    public Filter getFilter() {

        if (fRecords == null)

            fRecords = new RecordFilter();

        return fRecords;
    }

    /**
     * remove takes a non-negative position in the shown list and returns the removed row's id as
     * text. For example, with shown rows A (id 5) and B (id 9), remove(1) drops id 9 from the full
     * list, removes B, and returns "9". A position at or past the size changes nothing and returns
     * the earlier questionIdDelete.
     */
    public String remove(int position) {
        if (position < profileQuestionsModelList.size()) {

            DataBean item = profileQuestionsModelList.get(position);


            // The match is by id rather than by index, because after filtering a row's position in
            // the shown list differs from its position in the full list.
            for (int i = 0; i < profileQuestionsModelListOld.size(); i++) {
                if (profileQuestionsModelListOld.get(i).getId() == profileQuestionsModelList.get(position).getId()) {
                    profileQuestionsModelListOld.remove(i);
                }
            }

            if (profileQuestionsModelList.size() > 0 && profileQuestionsModelList.contains(item)) {
                questionIdDelete = String.valueOf(profileQuestionsModelList.get(position).getId());
                profileQuestionsModelList.remove(position);
                // This notifies only the removed position, so the rows below it shift without a
                // full rebind.
                notifyItemRemoved(position);

            }
        }
        return questionIdDelete;
    }

    /**
     * This returns the id as a decimal string, for example id 42 gives "42". A position out of
     * range throws from get.
     */
    public String getQuestionID(int position) {
        DataBean item = profileQuestionsModelList.get(position);
        if (profileQuestionsModelList.contains(item)) {
            return "" + profileQuestionsModelList.get(position).getId();

        } else {
            return "";
        }

    }

    /**
     * The text is cached in lastQuestion before it is returned.
     */
    public String getQuestion(int position) {
        DataBean item = profileQuestionsModelList.get(position);
        if (profileQuestionsModelList.contains(item)) {
            lastQuestion = profileQuestionsModelList.get(position).getQuestion();
        }
        return lastQuestion;

    }


    /**
     * Filter calls performFiltering on a worker thread and publishResults on the main thread.
     */
    private class RecordFilter extends Filter {


        @Override
        protected FilterResults performFiltering(CharSequence charSequence) {

            FilterResults results = new FilterResults();
            List<DataBean> recordList;

            // The match is a case-insensitive substring test with both sides trimmed. For example,
            // " how " matches "How are you?". A null or empty query restores the whole list.
            if (charSequence != null && charSequence.length() != 0) {
                recordList = new ArrayList<>();
                for (int i = 0; i < profileQuestionsModelListOld.size(); i++) {

                    String questionFileter = profileQuestionsModelListOld.get(i).getQuestion();

                    if (questionFileter.toUpperCase().trim().contains(charSequence.toString().toUpperCase().trim()))
                        recordList.add(profileQuestionsModelListOld.get(i));

                    // An exact match selects the question as if it had been tapped
                    if (questionFileter.equalsIgnoreCase(charSequence.toString()) && questionFileter.length() == charSequence.length()) {
                        final int index = i;
                        // The selection is posted to the main thread because filtering runs off
                        // it. The runnable reads the full list by index when it runs, not at match
                        // time.
                        Handler handler = new Handler(Looper.getMainLooper());
                        handler.post(new Runnable()

                        {

                            public void run() {
                                question = profileQuestionsModelListOld.get(index).getQuestion();
                                otherAskQuestion = profileQuestionsModelListOld.get(index).getSuggestedQuestions();
                                alternateKeywords = profileQuestionsModelListOld.get(index).getHashtag();


                                if (profileQuestionsModelListOld.get(index).getCategoryId() != null) {
                                    questionCategoryId = profileQuestionsModelListOld.get(index).getCategoryId();
                                }

                                externalLink = profileQuestionsModelListOld.get(index).getExternalLink();
                                questionId = profileQuestionsModelListOld.get(index).getId();


                                if (fromActivity) {
                                    AddPostActivity.isSelectedQuestion = true;
                                } else {
                                    com.calrabex.dopplet.fragment.AddPostFragment.isSelectedQuestion = true;
                                }
                            }


                        });
                    }

                }
                results.count = recordList.size();
                results.values = recordList;
            } else {
                results.count = profileQuestionsModelListOld.size();
                // A copy, so the shown list never shares its instance with the full list
                results.values = new ArrayList<>(profileQuestionsModelListOld);
            }
            return results;
        }

        @Override
        protected void publishResults(CharSequence charSequence, FilterResults filterResults) {

            // After this swap, adapter positions, remove and getQuestion all refer to the filtered
            // list.
            profileQuestionsModelList = (List<DataBean>) filterResults.values;
            notifyDataSetChanged();
        }
    }

    public class ProfileQuestionsViewHolder extends RecyclerView.ViewHolder {

        public TextView tvProfileQuestionsQuestion;
        public LinearLayout llview_question;

        public ProfileQuestionsViewHolder(@NonNull View view) {
            super(view);

            tvProfileQuestionsQuestion = view.findViewById(R.id.text_quesions_ques);
            llview_question = view.findViewById(R.id.llview_question);
        }
    }
}
