/*
 * Shows GeneralQuestion texts in rows and, when a row's text is tapped, copies that text into
 * AddPostFragment's search field if the field is set. The constructor fills only the shown list,
 * and the full list starts empty, so remove's search of the full list finds entries only if
 * something has added them. remove, getQuestionID and getQuestion all index the shown list. Among
 * the public statics, this class assigns only the two lists, and it does so whenever a row view is
 * created.
 */
package com.calrabex.dopplet.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calrabex.dopplet.R;
import com.calrabex.dopplet.fragment.AddPostFragment;
import com.calrabex.dopplet.model.all_answer.GeneralQuestion;
import com.calrabex.dopplet.utils.LogM;

import java.util.ArrayList;
import java.util.List;

public class ProfileQuestionsAdapterListRedesign extends RecyclerView.Adapter<ProfileQuestionsAdapterListRedesign.ProfileQuestionsViewHolder> {


    public static String question;
    public static String questionIdDelete;
    public static String questionCategoryId = "-1";
    public static List<String> alternateKeywords;
    public static String externalLink;
    public static int questionId;
    public static ArrayList<String> otherAskQuestion;
    String lastQuestion;
    Boolean fromActivity = false;
    /**
     * The constructor leaves this list empty; only remove reads it.
     */
    private ArrayList<GeneralQuestion> profileQuestionsModelListOld = new ArrayList<>();
    private ArrayList<GeneralQuestion> profileQuestionsModelList = new ArrayList<>();
    private Context context;
    private ArrayList<String> mainList;
    private Filter fRecords;


    public ProfileQuestionsAdapterListRedesign(List<GeneralQuestion> profileQuestionsModelList, Context context) {
        this.profileQuestionsModelList.addAll(profileQuestionsModelList);
        this.context = context;
    }

    @NonNull
    @Override
    public ProfileQuestionsViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int position) {
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_all_question_swipe_list, viewGroup, false);
        // Every new row view replaces the shared lists with fresh empty ones, so any lists another
        // class stored there are dropped.
        alternateKeywords = new ArrayList<>();
        otherAskQuestion = new ArrayList<>();

        return new ProfileQuestionsViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull final ProfileQuestionsViewHolder profileQuestionsViewHolder, final int position) {

        // Binding only sets the text. The click listener is attached once per holder and reads the
        // text at tap time, so a recycled holder sends its current question.
        profileQuestionsViewHolder.tvProfileQuestionsQuestion.setText(profileQuestionsModelList.get(position).getQuestion());

    }


    @Override
    public int getItemCount() {
        return profileQuestionsModelList.size();
    }


    /**
     * remove returns the removed row's id as text, for example "9" for a row with id 9. A position
     * at or past the size returns the earlier questionIdDelete, and a negative position throws.
     */
    public String remove(int position) {
        if (position < profileQuestionsModelList.size()) {

            GeneralQuestion item = profileQuestionsModelList.get(position);


            for (int i = 0; i < profileQuestionsModelListOld.size(); i++) {
                if (profileQuestionsModelListOld.get(i).getId() == profileQuestionsModelList.get(position).getId()) {
                    profileQuestionsModelListOld.remove(i);
                }
            }

            if (profileQuestionsModelList.size() > 0 && profileQuestionsModelList.contains(item)) {
                questionIdDelete = String.valueOf(profileQuestionsModelList.get(position).getId());
                profileQuestionsModelList.remove(position);
                // This notifies only the removed position, so the other rows shift without a full
                // rebind.
                notifyItemRemoved(position);

            }
        }
        return questionIdDelete;
    }

    /**
     * This returns the row's id as a decimal string. A position out of range throws from get.
     */
    public String getQuestionID(int position) {
        GeneralQuestion item = profileQuestionsModelList.get(position);
        if (profileQuestionsModelList.contains(item)) {
            return "" + profileQuestionsModelList.get(position).getId();

        } else {
            return "";
        }

    }

    /**
     * The text is cached in lastQuestion and then returned.
     */
    public String getQuestion(int position) {
        GeneralQuestion item = profileQuestionsModelList.get(position);
        if (profileQuestionsModelList.contains(item)) {
            lastQuestion = profileQuestionsModelList.get(position).getQuestion();
        }
        return lastQuestion;

    }

    public class ProfileQuestionsViewHolder extends RecyclerView.ViewHolder {

        public TextView tvProfileQuestionsQuestion;
        public LinearLayout llview_question;

        public ProfileQuestionsViewHolder(@NonNull View view) {
            super(view);


            tvProfileQuestionsQuestion = view.findViewById(R.id.text_quesions_ques);
            tvProfileQuestionsQuestion.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // AddPostFragment.edtSearch is a static field that may be null, so the text is
                    // copied only when the field is set.
                    if (AddPostFragment.edtSearch != null) {
                        AddPostFragment.edtSearch.setText(tvProfileQuestionsQuestion.getText().toString());
                    }
                    LogM.e("click", "hello");

                }
            });


        }
    }
}
