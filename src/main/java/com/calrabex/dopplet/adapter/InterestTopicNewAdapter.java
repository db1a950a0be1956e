/*
 * Shows the unselected interest categories for a video topic in a RecyclerView and moves a tapped
 * category into the hosting PostVideoTopicInterestActivity's tags. The full list interestList and
 * the shown list interestListDisplay hold the same InterestModel objects. The constructor routes
 * already selected models to setTags and shows the rest. Each tap flips a model's flag, stores it
 * back in interestList, removes its row and re-sorts the remaining rows by the activity's static
 * isPopular flag. filter rebuilds the shown rows from interestList, and isValidResp vets Retrofit
 * responses and handles an expired session.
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
import com.calrabex.dopplet.activity.LoginActivity;
import com.calrabex.dopplet.activity.PostVideoTopicInterestActivity;
import com.calrabex.dopplet.model.InterestModel;
import com.calrabex.dopplet.responseModel.CommonResponse;
import com.calrabex.dopplet.utils.AlertUtils;
import com.calrabex.dopplet.utils.Pref;
import com.calrabex.dopplet.utils.ProgressUtils;
import com.calrabex.dopplet.utils.StringUtils;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import retrofit2.Response;

public class InterestTopicNewAdapter extends RecyclerView.Adapter<InterestTopicNewAdapter.MyViewHolder> {

    /**
     * Holds every category; it is the source for filter and is updated by replaceInterestInList
     * when a row is tapped.
     */
    public List<InterestModel> interestList;
    /**
     * The rows on screen; the row count and binding both read this list, so it is changed only
     * alongside a notifyDataSetChanged.
     */
    public List<InterestModel> interestListDisplay = new ArrayList<>();
    private Boolean isSingleSelect = false;
    private Context context;
    ProgressUtils progressUtils;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView textCatName, textCatFollowers;
        public LinearLayout llRowInterest;

        public MyViewHolder(View view) {
            super(view);
            // With recycling turned off, a holder stays tied to the position it was first bound
            // to.
            setIsRecyclable(false);
            textCatName = (TextView) view.findViewById(R.id.text_cat_name);
            textCatFollowers = (TextView) view.findViewById(R.id.text_cat_followers);
            llRowInterest = (LinearLayout) view.findViewById(R.id.ll_category_layout);
        }
    }

    /**
     * Casting context to PostVideoTopicInterestActivity requires this adapter to be created by
     * that activity; selected models are sent to setTags and not shown.
     */
    public InterestTopicNewAdapter(List<InterestModel> interestList, Boolean isSingleSelect, Context context) {
        this.interestList = interestList;
        for (InterestModel interest : interestList) {
            if (!interest.getSelected())
                interestListDisplay.add(interest);
            else
                ((PostVideoTopicInterestActivity) context).setTags(interest);
        }
        this.context = context;
        progressUtils = new ProgressUtils(context);
    }

    @Override
    public InterestTopicNewAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_interest, parent, false);
        return new InterestTopicNewAdapter.MyViewHolder(itemView);
    }

    public void setSingleSelect(Boolean singleSelect) {
        isSingleSelect = singleSelect;
    }

    @Override
    public void onBindViewHolder(InterestTopicNewAdapter.MyViewHolder holder, final int position) {
        final InterestModel interest = interestListDisplay.get(position);
        holder.textCatName.setText(interest.getCategory_name());
        // Only the exact string "1" is singular; "0" and "2" both read as "answers".
        if (interest.getAnswers_count().equals("1"))
            holder.textCatFollowers.setText(interest.getAnswers_count() + " answer");
        else
            holder.textCatFollowers.setText(interest.getAnswers_count() + " answers");
        holder.llRowInterest.setLongClickable(true);
        holder.llRowInterest.setClickable(true);
        holder.llRowInterest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // interest and interestListDisplay.get(position) are the same object here, so the
                // flag flips on the shared model.
                interestListDisplay.get(position).setSelected(!interest.getSelected());
                // Called while the row is still in the display list, because replaceInterestInList
                // looks up the model by pos.
                replaceInterestInList(position, interestListDisplay.get(position).getCategory_id());
                interestListDisplay.remove(position);
                ((PostVideoTopicInterestActivity) context).setTags(interest);
                notifyDataSetChanged();
                isSingleSelect = !isSingleSelect;
                // isPopular is read on each tap, so the remaining rows keep the order the activity
                // last chose after a removal.
                if(PostVideoTopicInterestActivity.isPopular)
                    sortByMostPopular();
                else
                    sortByAtoZ();
            }
        });

    }

    @Override
    public int getItemCount() {
        return interestListDisplay.size();
    }


    /**
     * Only a successful HTTP response with rstatus 1 yields true; failed responses and other
     * statuses yield false, with an alert if showError is true.
     */
    public boolean isValidResp(Response response, final boolean showError) {
        if (!response.isSuccessful()) {
            if (showError)
                AlertUtils.showSimpleAlert(context, true, "Error", context.getString(R.string.response_error));
            return false;
        } else {
            CommonResponse resp = (CommonResponse) response.body();
            if (resp.getRstatus() == 1) {

                return true;
            } else {
                // A response with this exact message counts as an expired session and always shows
                // the re-login alert, whatever showError is.
                if (resp.getMessage().equals("Please login to processed further.")) {
                    AlertUtils.showAlertWithAction(context, context.getString(R.string.session_expire), new View.OnClickListener() {
                        @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
                        @Override
                        public void onClick(View view) {
                            // Wipes stored preferences and every Realm object in a single
                            // transaction before starting LoginActivity and closing the task.
                            Pref.setClear(context);
                            Realm realm = Realm.getDefaultInstance();
                            realm.beginTransaction();
                            realm.deleteAll();
                            realm.commitTransaction();
                            realm.close();
                            context.startActivity(new Intent(context, LoginActivity.class));
                            ((Activity) context).finishAffinity();
                        }
                    });
                    return false;
                }
                if (showError)
                    AlertUtils.showSimpleAlert(context, false, "", resp.getMessage());
                return false;
            }
        }
    }

    public void updateList(List<InterestModel> interestListDisplay) {
        this.interestListDisplay = interestListDisplay;
        notifyDataSetChanged();
    }

    public void filter(CharSequence text) {
        // Empty text restores every unselected entry. Non-empty text keeps only
        // unselected names that contain the text, ignoring case.
        if (text.equals("")) {
            interestListDisplay.clear();
            for (InterestModel interestItem : interestList) {
                if (!interestItem.getSelected())
                    interestListDisplay.add(interestItem);
            }
        } else {
            // Each entry must both contain the text, ignoring case, and be unselected; typing
            // "art" keeps an unselected "Martial Arts" but skips a selected "Art".
            List<InterestModel> mSearchApart = new ArrayList<>();
            for (int i = 0; i < interestList.size(); i++) {
                InterestModel interestItem = interestList.get(i);
                if (StringUtils.containsIgnoreCase(interestItem.getCategory_name(), text.toString()) && !interestItem.getSelected()) {
                    mSearchApart.add(interestItem);
                }
            }
            interestListDisplay.clear();
            interestListDisplay.addAll(mSearchApart);
        }
        // One refresh serves both branches, since each replaces the whole contents of
        // interestListDisplay.
        notifyDataSetChanged();
    }

    /**
     * Stops at the first matching category id; an id absent from interestList changes nothing.
     */
    void replaceInterestInList(int pos, String catId) {
        for (int i = 0; i < interestList.size(); i++) {
            if (interestList.get(i).getCategory_id().equals(catId)) {
                interestList.set(i, interestListDisplay.get(pos));
                break;
            }
        }
    }

    /**
     * Orders by answer count parsed as int, largest first, so "9" comes before "10" only in a
     * string sort, never here; non-numeric counts make parseInt throw.
     */
    public void sortByMostPopular() {
        Collections.sort(interestListDisplay, new Comparator<InterestModel>() {
            public int compare(InterestModel path1, InterestModel path2) {
                return Integer.parseInt(path2.getAnswers_count()) - Integer.parseInt(path1.getAnswers_count());
            }
        });
        notifyDataSetChanged();
    }

    /**
     * Case-sensitive ordering through String.compareTo, so a name starting with a capital letter
     * sorts ahead of one starting lowercase.
     */
    public void sortByAtoZ() {
        Collections.sort(interestListDisplay, new Comparator<InterestModel>() {
            public int compare(InterestModel path1, InterestModel path2) {
                return path1.getCategory_name().compareTo(path2.getCategory_name());
            }
        });
        notifyDataSetChanged();
    }
}
