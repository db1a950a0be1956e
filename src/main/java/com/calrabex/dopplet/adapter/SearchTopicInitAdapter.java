/*
 * Lists interest topics as rows with a name and an answer count, and lets the list be narrowed by
 * text or reordered. The rows shown come from interestListDisplay, while filter reads the full set
 * from the public interestList, which must be assigned before filter is called. filter and the two
 * sort methods change interestListDisplay in place and then notify, so the list passed to the
 * constructor is the one that changes. Tapping a row opens the topic's detail fragment, and
 * isValidResp checks a server response and handles an expired session.
 */
package com.calrabex.dopplet.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calrabex.dopplet.R;
import com.calrabex.dopplet.activity.LoginActivity;
import com.calrabex.dopplet.fragment.HomeTopicUnfollowDetailedFragment;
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

public class SearchTopicInitAdapter extends RecyclerView.Adapter<SearchTopicInitAdapter.MyViewHolder> {
    /**
     * The list passed to the constructor replaces this initial empty list, and only updateList
     * swaps it for another.
     */
    public List<InterestModel> interestListDisplay = new ArrayList<>();
    public List<InterestModel> interestList;
    FragmentTransaction fragmentTransaction;
    private Context context;
    private Boolean isSingleSelect = false;

    public SearchTopicInitAdapter(List<InterestModel> interestListDisplay, Context context, FragmentTransaction fragmentTransaction) {
        this.interestListDisplay = interestListDisplay;
        this.fragmentTransaction = fragmentTransaction;
        this.context = context;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_interest, parent, false);
        return new MyViewHolder(view);
    }

    public void setSingleSelect(Boolean isSingleSelect) {
        this.isSingleSelect = isSingleSelect;
    }

    public List<InterestModel> getSearchTopicData() {
        return interestList;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        final InterestModel interest = interestListDisplay.get(position);
        holder.textCatName.setText(interest.getCategory_name());
        // The count is a string, so only exactly "1" gets the singular: "1 answer", but "0
        // answers" and "12 answers".
        if (interest.getAnswers_count().equals("1")) {
            holder.textCatFollowers.setText(interest.getAnswers_count() + " answer");
        } else {
            holder.textCatFollowers.setText(interest.getAnswers_count() + " answers");
        }
        holder.llRowInterest.setLongClickable(true);
        holder.llRowInterest.setClickable(true);
        holder.llRowInterest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap builds a new transaction from the activity's fragment manager, so
                // context must be an AppCompatActivity. The detail fragment replaces
                // R.id.container and goes on the back stack, so Back returns to this list.
                FragmentTransaction fragmentTransaction = ((AppCompatActivity) context).getSupportFragmentManager()
                        .beginTransaction();
                fragmentTransaction.replace(R.id.container, HomeTopicUnfollowDetailedFragment.newInstance("" + interest.getCategory_id(), interest.getCategory_name()));
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
            }
        });

    }


    @Override
    public int getItemCount() {
        return interestListDisplay.size();
    }

    /**
     * Returns true only for an HTTP success whose CommonResponse body has rstatus 1. An HTTP error
     * shows a generic alert when display is set. The exact session message shows a session-expired
     * alert whether or not display is set. Any other message is shown when display is set. Every
     * other path returns false.
     */
    public boolean isValidResp(Response resp, boolean display) {
        if (!resp.isSuccessful()) {
            if (display)
                AlertUtils.showSimpleAlert(context, true, "Error", context.getString(R.string.response_error));
            return false;
        } else {
            // The body is cast to CommonResponse, so only calls whose body type is CommonResponse
            // or a subclass can be checked here.
            CommonResponse body = (CommonResponse) resp.body();
            if (body.getRstatus() == 1) {
                return true;
            } else if (body.getMessage().equals("Please login to processed further.")) {
                AlertUtils.showAlertWithAction(context, context.getString(R.string.session_expire), new View.OnClickListener() {
                    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
                    @Override
                    public void onClick(View v) {
                        // On confirming, saved preferences and every object in the default Realm
                        // are removed before the login screen starts. finishAffinity then closes
                        // this task's activities so Back cannot return to them, which needs
                        // context to be an Activity.
                        Pref.setClear(context);
                        Realm realm1 = Realm.getDefaultInstance();
                        realm1.beginTransaction();
                        realm1.deleteAll();
                        realm1.commitTransaction();
                        realm1.close();
                        context.startActivity(new Intent(context, LoginActivity.class));
                        ((Activity) context).finishAffinity();
                    }
                });
                return false;
            } else {
                if (display)
                    AlertUtils.showSimpleAlert(context, false, "", body.getMessage());
                return false;
            }
        }
    }


    /**
     * Replaces the shown list reference rather than copying into it, so later filter and sort
     * calls change newlist itself.
     */
    public void updateList(List<InterestModel> newlist) {
        interestListDisplay = newlist;
        notifyDataSetChanged();
    }

    /**
     * An empty query restores every topic from interestList. Otherwise a topic is kept when its
     * name contains the query, ignoring case, and getSelected is false. For example, "art" keeps
     * an unselected "Fine Arts" but drops it once it is selected.
     */
    public void filter(CharSequence query) {
        if (query.toString().equals("")) {
            interestListDisplay.clear();
            interestListDisplay.addAll(interestList);
            notifyDataSetChanged();
            return;
        }
        List<InterestModel> newList = new ArrayList<>();
        for (int i = 0; i < interestList.size(); i++) {
            final InterestModel text = interestList.get(i);
            if (StringUtils.containsIgnoreCase(text.getCategory_name(), query.toString()) && !text.getSelected()) {
                newList.add(text);
            }
        }
        // Matches are gathered first and copied in afterwards, so interestListDisplay is cleared
        // only after the whole of interestList has been scanned.
        interestListDisplay.clear();
        interestListDisplay.addAll(newList);
        notifyDataSetChanged();
    }

    public void sortByMostPopular() {
        Collections.sort(interestListDisplay, new Comparator<InterestModel>() {
            @Override
            public int compare(InterestModel left, InterestModel other) {
                // Sorts in descending order of answer count: with left "12" and other "3" the
                // result is 3 - 12 = -9, so "12" comes first. Counts are parsed with
                // Integer.parseInt, which throws on text that is not an integer.
                return Integer.parseInt(other.getAnswers_count()) - Integer.parseInt(left.getAnswers_count());
            }
        });
        notifyDataSetChanged();
    }

    public void sortByAtoZ() {
        Collections.sort(interestListDisplay, new Comparator<InterestModel>() {
            @Override
            public int compare(InterestModel p1, InterestModel p2) {
                // String.compareTo orders by character code, so uppercase names sort before
                // lowercase ones; for example, "Zoo" comes before "art".
                return p1.getCategory_name().compareTo(p2.getCategory_name());
            }
        });
        notifyDataSetChanged();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView textCatName, textCatFollowers;
        public LinearLayout llRowInterest;
        public MyViewHolder(View view) {
            super(view);
            // Marked not recyclable, so RecyclerView does not put these holders back in its pool
            // for reuse at other positions.
            setIsRecyclable(false);
            textCatName = (TextView) view.findViewById(R.id.text_cat_name);
            textCatFollowers = (TextView) view.findViewById(R.id.text_cat_followers);
            llRowInterest = (LinearLayout) view.findViewById(R.id.ll_category_layout);
        }
    }
}
