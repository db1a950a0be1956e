/*
 * Shows the topics the user has not yet picked as a clickable list, and hands picked topics to the
 * hosting FaviouritTopicIntrestActivity through setTags. interestList holds every topic with its
 * selected flag, and interestListDisplay is the visible subset: filter rebuilds it and the two
 * sort methods reorder it. A tap flags the topic selected, writes it back into interestList by
 * category id, drops it from the visible list and re-sorts it using the activity's isPopular flag.
 * The context passed in must be that activity, because the constructor and the click handler cast
 * it.
 */
package com.calrabex.dopplet.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calrabex.dopplet.R;
import com.calrabex.dopplet.activity.FaviouritTopicIntrestActivity;
import com.calrabex.dopplet.activity.LoginActivity;
import com.calrabex.dopplet.model.InterestModel;
import com.calrabex.dopplet.responseModel.CommonResponse;
import com.calrabex.dopplet.utils.AlertUtils;
import com.calrabex.dopplet.utils.Pref;
import com.calrabex.dopplet.utils.StringUtils;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import retrofit2.Response;

public class FoviouriteTopicIntrestAdapter extends RecyclerView.Adapter<FoviouriteTopicIntrestAdapter.MyViewHolder> {
    private Context context;

    /**
     * Full topic list, kept as the caller's list object; replaceInterest writes changed items back
     * into it so that filter rebuilds the visible rows with current selected flags.
     */
    public List<InterestModel> interestList;
    /**
     * Rows actually shown; getItemCount and onBindViewHolder index into this list, never into
     * interestList.
     */
    public List<InterestModel> interestListDisplay = new ArrayList<>();
    /**
     * Flipped on every row tap and settable from outside; nothing in this class branches on it.
     */
    private Boolean isSingleSelect = false;



    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView textCatName, textCatFollowers;
        public LinearLayout llRowInterest;


        public MyViewHolder(View view) {
            super(view);
            // Holders are kept out of the recycle pool, so the RecyclerView inflates a fresh row
            // rather than reusing one.
            setIsRecyclable(false);

            textCatName = (TextView) view.findViewById(R.id.text_cat_name);
            textCatFollowers = (TextView) view.findViewById(R.id.text_cat_followers);
            llRowInterest = (LinearLayout) view.findViewById(R.id.ll_category_layout);

        }
    }


    public FoviouriteTopicIntrestAdapter(List<InterestModel> interestList, Boolean isSingleSelect,Context context) {
        this.interestList = interestList;
        // Splits the incoming list once: unselected topics become visible rows, while already
        // selected ones go straight to the activity's tag display and are not shown here.
        for (InterestModel interestModel: interestList) {

            if(!interestModel.getSelected()){

                interestListDisplay.add(interestModel);

            }else {

                ((FaviouritTopicIntrestActivity)context).setTags(interestModel);

            }
        }
        this.context = context;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_interest, parent, false);

        return new MyViewHolder(itemView);
    }

    public void setSingleSelect(Boolean isSingleSelect) {
        this.isSingleSelect = isSingleSelect;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
         final InterestModel interestModel = interestListDisplay.get(position);
        holder.textCatName.setText(interestModel.getCategory_name());

        // Exact string match: "1" gives "1 answer", and anything else, such as "0" or "12", gets
        // the plural "answers".
        if (interestModel.getAnswers_count().equals("1")) {
            holder.textCatFollowers.setText(interestModel.getAnswers_count()+" "+"answer");
        } else {
            holder.textCatFollowers.setText(interestModel.getAnswers_count()+" "+"answers");
        }

        holder.llRowInterest.setLongClickable(true);
        holder.llRowInterest.setClickable(true);

        holder.llRowInterest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ((FaviouritTopicIntrestActivity)context).isChanged = true;

                // For a row added by the constructor or filter, which only add unselected topics,
                // this toggle makes the tapped topic selected before it leaves the list.
                interestListDisplay.get(position).setSelected(!interestModel.getSelected());

                // Must run before the remove below, because replaceInterest reads the item at this
                // same position in interestListDisplay.
                replaceInterest(position,interestListDisplay.get(position).getCategory_id());

                // Removing shifts later rows up by one; the full notifyDataSetChanged that follows
                // redraws them.
                interestListDisplay.remove(position);

                ((FaviouritTopicIntrestActivity)context).setTags(interestModel);

                FoviouriteTopicIntrestAdapter.this.notifyDataSetChanged();
                isSingleSelect =  !isSingleSelect;

                // Re-sorting after each tap keeps the order chosen in the activity, which is read
                // from its static isPopular flag; each sort notifies again.
                if(FaviouritTopicIntrestActivity.isPopular){
                    sortByMostPopular();
                }else {
                    sortByAtoZ();
                }



            }
        });

    }

    @Override
    public int getItemCount() {
        return interestListDisplay.size();
    }


    /**
     * Returns true only for an HTTP success whose CommonResponse body has rstatus 1. isToSmow
     * controls only the generic error alerts; the session-expired alert is shown either way.
     */
    public boolean isValidResp(Response response, boolean isToSmow) {
        if (!response.isSuccessful()) {
            if (isToSmow) {
                AlertUtils.showSimpleAlert(context,true, "Error", context.getString(R.string.response_error));
            }
            return false;
        }
        CommonResponse baseRespModel = (CommonResponse) response.body();
        if (baseRespModel.getRstatus() == 1) {
            return true;
        }

        // An exact match on this server message is treated as an expired session. The alert's
        // action clears preferences, deletes every Realm object in one transaction, opens
        // LoginActivity and finishes the current activity with those below it of the same
        // affinity, so context must be an Activity.
        if (baseRespModel.getMessage().equals("Please login to processed further.")) {
            AlertUtils.showAlertWithAction(context, context.getString(R.string.session_expire),
                    new View.OnClickListener() {
                        @Override
                        @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
                        public void onClick(View v) {
                            Pref.setClear(context);

                            Realm realm = Realm.getDefaultInstance();
                            realm.beginTransaction();
                            realm.deleteAll();
                            realm.commitTransaction();
                            realm.close();


                            context.startActivity(new Intent(context, LoginActivity.class));

                            ((Activity) (context)).finishAffinity();
                        }
                    });

            return false;
        }
        if (isToSmow) {
            AlertUtils.showSimpleAlert(context,false, "", baseRespModel.getMessage());
        }
        return false;
    }

    /**
     * Replaces the visible list by reference, so later filter calls clear and refill the caller's
     * list object.
     */
    public void updateList(List<InterestModel> newlist) {
        interestListDisplay=newlist;
            notifyDataSetChanged();
    }



    /**
     * Empty text shows every unselected item of interestList. Any other text shows
     * unselected items whose name contains it, ignoring case.
     */
    public void filter(CharSequence charSequence){

        if (charSequence.equals("")) {
            // search text is empty
            interestListDisplay.clear();
            for (InterestModel model : interestList) {
                if (!model.getSelected()) {
                    interestListDisplay.add(model);
                }
            }
            notifyDataSetChanged();
        } else {
            // Matches are collected first, then swapped into interestListDisplay with one clear
            // and addAll and a single notify; for "art", unselected "Smart Home" and "ARTS" both
            // match.
            List<InterestModel> unselectedList = new ArrayList<>();
            for(int i = 0 ; i< interestList.size() ; i ++) {
                InterestModel model = interestList.get(i);

                if(StringUtils.containsIgnoreCase(model.getCategory_name(),charSequence.toString()) && !model.getSelected()){
                    unselectedList.add(model);
                }
            }

            interestListDisplay.clear();
            interestListDisplay.addAll(unselectedList);
            notifyDataSetChanged();
        }
    }

    /**
     * Finds the first topic in interestList with this category id and replaces it with the visible
     * item at pos; with no match, interestList is left unchanged.
     */
    void replaceInterest(int pos,String categoryId){
        for(int i=0;i<interestList.size();i++){
            if(interestList.get(i).getCategory_id().equals(categoryId)){
                interestList.set(i,interestListDisplay.get(pos));
                return;
            }
        }
    }


    /**
     * Orders visible rows by answer count, highest first: for counts "12" and "3" the comparator
     * returns 3 - 12 = -9, so "12" sorts ahead. A count that is not an integer string makes
     * parseInt throw NumberFormatException.
     */
    public void sortByMostPopular(){

        Collections.sort(interestListDisplay, new Comparator<InterestModel>() {
            @Override
            public int compare(InterestModel o1, InterestModel o2) {
                return Integer.parseInt(o2.getAnswers_count()) - Integer.parseInt(o1.getAnswers_count());
            }
        });

        notifyDataSetChanged();

    }

    /**
     * String.compareTo is case-sensitive, so capitalised names sort before lowercase ones: "Zoo"
     * comes before "apple".
     */
    public void sortByAtoZ(){
        Collections.sort(interestListDisplay, new Comparator<InterestModel>() {
            @Override
            public int compare(InterestModel o1, InterestModel o2) {
                return o1.getCategory_name().compareTo(o2.getCategory_name());
            }
        });

        notifyDataSetChanged();
    }

}
