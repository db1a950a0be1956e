/*
 * Shows the interest categories being edited in EditProfileActivity, each with its name and answer
 * count. The close icon removes that entry from the list passed in, which is held by reference, so
 * the caller's list shrinks too. It then marks the activity's data as changed and redraws every
 * row.
 */
package com.calrabex.dopplet.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calrabex.dopplet.R;
import com.calrabex.dopplet.activity.EditProfileActivity;
import com.calrabex.dopplet.model.InterestModel;

import java.util.ArrayList;
import java.util.List;

public class InterestInProfileAdapter extends RecyclerView.Adapter<InterestInProfileAdapter.MyViewHolder> {

    public List<InterestModel> interestListDisplay = new ArrayList<>();
    private Context context;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView textCatName, textCatFollowers;
        public LinearLayout llRowInterest;
        ImageView closeImg;

        public MyViewHolder(View view) {
            super(view);

            // Holders are never recycled, so each row keeps its own views and listeners.
            setIsRecyclable(false);
            closeImg = (ImageView) view.findViewById(R.id.img_close);
            textCatName = (TextView) view.findViewById(R.id.text_cat_name);
            textCatFollowers = (TextView) view.findViewById(R.id.text_cat_followers);
            llRowInterest = (LinearLayout) view.findViewById(R.id.ll_category_layout);
        }
    }


    public InterestInProfileAdapter(List<InterestModel> interestListDisplay, Context context) {
        this.interestListDisplay = interestListDisplay;
        this.context = context;

    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_interest_profile, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {

        final InterestModel interest = interestListDisplay.get(position);
        holder.textCatName.setText(interest.getCategory_name());
        // The count string is followed by the word from getFollowerCount, so "3" shows "3
        // answers".
        holder.textCatFollowers.setText(interest.getAnswers_count() + getFollowerCount(interest.getAnswers_count()));

        holder.llRowInterest.setLongClickable(true);
        holder.llRowInterest.setClickable(true);

        // The cast requires the context to be an EditProfileActivity. Setting isDataChanged tells
        // that activity the list was edited, and notifyDataSetChanged rebinds all rows so later
        // rows pick up their new positions.
        holder.closeImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((EditProfileActivity) context).isDataChanged = true;
                InterestInProfileAdapter.this.interestListDisplay.remove(position);
                notifyDataSetChanged();
            }
        });


    }

    /**
     * Parses the count as an int, so a non-numeric string throws NumberFormatException. Counts
     * above 1 get " answers" ("2" gives " answers"), and "1" gives " answer".
     */
    public String getFollowerCount(String currentCount) {
        int count = Integer.parseInt(currentCount);
        if (count > 1) {
            return " answers";
        } else {
            return " answer";
        }
    }

    @Override
    public int getItemCount() {
        return interestListDisplay.size();
    }


}
