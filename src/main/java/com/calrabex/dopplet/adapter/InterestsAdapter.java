/*
 * Binds interest categories to a RecyclerView and lets the user select categories and choose one
 * primary category. Two lists are kept: interestList holds every category, and interestListDisplay
 * holds what is currently shown, which is the first 18 entries, the whole list, or a filter
 * result. A category with id "-1" acts as an expand tile: tapping it, or calling filter, removes
 * index 17 from the full list and shows everything. A tap toggles selection locally, while a long
 * press sets the primary category through a server call. replaceInInterestList and
 * replaceInDisplayList copy changed entries between the two lists, and pastselectedAsPrimary must
 * be shifted whenever interestList shrinks.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calrabex.dopplet.API.ApiClient;
import com.calrabex.dopplet.R;
import com.calrabex.dopplet.activity.InterestsActivity;
import com.calrabex.dopplet.activity.LoginActivity;
import com.calrabex.dopplet.model.InterestModel;
import com.calrabex.dopplet.responseModel.CommonResponse;
import com.calrabex.dopplet.utils.AlertUtils;
import com.calrabex.dopplet.utils.InternetUtils;
import com.calrabex.dopplet.utils.LogM;
import com.calrabex.dopplet.utils.Pref;
import com.calrabex.dopplet.utils.ProgressUtils;
import com.calrabex.dopplet.utils.StringUtils;
import com.squareup.picasso.Picasso;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class InterestsAdapter extends RecyclerView.Adapter<InterestsAdapter.MyViewHolder> {
    /**
     * Full category list. It is the same list object the caller passed in, so removals made here
     * also change the caller's list.
     */
    private List<InterestModel> interestList;

    /**
     * Rows actually bound. getItemCount and onBindViewHolder read positions from this list, not
     * from interestList.
     */
    public List<InterestModel> interestListDisplay = new ArrayList<>();
    private Context context;
    private Boolean isEditable;
    /**
     * Index in interestList of the current primary category, or -1 when there is none. It is
     * compared with indexOfCategory results, so it must stay an index into interestList and not
     * into the display list.
     */
    private int pastselectedAsPrimary = -1;
    ProgressUtils progressUtils;
    private Boolean isExpand = false;

    /**
     * Shows only the first 18 entries, so interestList needs at least 18 items or subList throws
     * IndexOutOfBoundsException. The primary index is taken from the first entry flagged primary,
     * and any later flagged entries are ignored.
     */
    public InterestsAdapter(List<InterestModel> interestList, Boolean isEditable, Context context) {
        this.interestList = interestList;

        interestListDisplay.addAll(interestList.subList(0, 18));
        this.context = context;
        this.isEditable = isEditable;
        progressUtils = new ProgressUtils(context);
        for (int i = 0; i < interestList.size(); i++) {
            if (interestList.get(i).getPrimary_category()) {
                pastselectedAsPrimary = i;
                break;
            }
        }
    }

    /**
     * Same as the other constructor, except that isExpand true shows the whole list at once and
     * also stops filter from removing index 17.
     */
    public InterestsAdapter(List<InterestModel> interests, Boolean isEditable, Boolean isExpand, Context context) {
        this.interestList = interests;
        if (isExpand)
            interestListDisplay.addAll(interests);
        else
            interestListDisplay.addAll(interests.subList(0, 18));
        this.context = context;
        this.isEditable = isEditable;
        this.isExpand = isExpand;
        progressUtils = new ProgressUtils(context);
        for (int i = 0; i < interests.size(); i++) {
            if (interests.get(i).getPrimary_category()) {
                pastselectedAsPrimary = i;
                break;
            }
        }
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView txtRowItemname;
        public ImageView imgRowItempic;
        public LinearLayout llRowInterest;
        public RelativeLayout rlBg;

        public MyViewHolder(View view) {
            super(view);
            // Keeps this holder out of the recycle pool, so its views and click listeners are not
            // reused for another position after it scrolls away.
            setIsRecyclable(false);
            imgRowItempic = (ImageView) view.findViewById(R.id.img_row_itempic);
            txtRowItemname = (TextView) view.findViewById(R.id.txt_row_itemname);
            llRowInterest = (LinearLayout) view.findViewById(R.id.ll_row_intrest);
            rlBg = (RelativeLayout) view.findViewById(R.id.rl_itembg);
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_interests, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        final InterestModel interest = interestListDisplay.get(position);
        holder.txtRowItemname.setText(interest.getCategory_name());
        // The "-1" tile shows a bundled drawable. Other rows prepend "https:" to the thumbnail, so
        // thumbnails are expected to have no scheme.
        if (interest.getCategory_id().equals("-1")) {
            Picasso.with(context)
                    .load(R.drawable.others)
                    .placeholder(R.drawable.ic_industry_default)
                    .error(R.mipmap.ic_user).into(holder.imgRowItempic);
        } else {
            Picasso.with(context)
                    .load("https:" + interest.getThumbnail())
                    .placeholder(R.drawable.ic_industry_default)
                    .error(R.mipmap.ic_user).into(holder.imgRowItempic);
        }

        // There are three backgrounds: primary and selected, selected only, and unselected. A
        // primary entry that is not selected gets the plain background.
        if (interest.getSelected()) {
            if (interest.getPrimary_category()) {
                holder.rlBg.setBackgroundResource(R.drawable.bg_interest_primary_selected);
            } else {
                holder.rlBg.setBackgroundResource(R.drawable.bg_interest_selected);
            }
        } else {
            holder.rlBg.setBackgroundResource(R.drawable.bg_interest);
        }

        holder.llRowInterest.setLongClickable(true);
        holder.llRowInterest.setClickable(true);
        holder.llRowInterest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (interest.getCategory_id().equals("-1")) {
                    // Drops index 17 of the full list, the last of the 18 rows first shown, and
                    // shifts the primary index to match. A primary at index 20 becomes 19, while
                    // one at index 5 stays 5.
                    interestList.remove(17);
                    if (pastselectedAsPrimary > 17) pastselectedAsPrimary--;
                    interestListDisplay.clear();
                    interestListDisplay.addAll(interestList);

                    notifyDataSetChanged();
                    // Setting isExpand keeps a later filter call from removing index 17 a second
                    // time.
                    isExpand = true;
                    notifyDataSetChanged();

                } else {
                    if (isEditable) {
                        // A tap cannot toggle the current primary, which only a long press clears.
                        // The toggled object is written back into interestList, so both lists hold
                        // the same instance.
                        if (indexOfCategory(interest.getCategory_id()) != pastselectedAsPrimary) {
                            ((InterestsActivity) context).isChanged = true;
                            interestListDisplay.get(position).setSelected(!interest.getSelected());
                            replaceInInterestList(position, interestListDisplay.get(position).getCategory_id());
                        }
                        ((InterestsActivity) context).setNextEnable();
                    }
                }
                notifyDataSetChanged();
            }

        });
        // A long press makes the category primary, or clears it if it already is
        holder.llRowInterest.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Same expansion as a tap on the "-1" tile.
                if (interest.getCategory_id().equals("-1")) {
                    interestList.remove(17);
                    if (pastselectedAsPrimary > 17) pastselectedAsPrimary--;
                    interestListDisplay.clear();
                    interestListDisplay.addAll(interestList);

                    notifyDataSetChanged();
                    isExpand = true;
                    notifyDataSetChanged();
                } else {
                    if (isEditable) {
                        if (indexOfCategory(interest.getCategory_id()) != pastselectedAsPrimary) {
                            // The server call starts only when a connection is available. The
                            // model is changed in the response callback, not here.
                            if (InternetUtils.checkAndShowAlert(context)) {
                                callSetPrimaryCategoryAPI(interest.getCategory_id(), position);
                            }
                        } else {
                            // Clearing the primary also deselects it and leaves no primary at all.
                            // This happens locally with no server call, so pastselectedAsPrimary
                            // returns to -1.
                            interestListDisplay.get(position).setPrimary_category(false);
                            interestListDisplay.get(position).setSelected(false);
                            pastselectedAsPrimary = -1;
                            notifyDataSetChanged();
                            ((InterestsActivity) context).setNextEnable();
                            ((InterestsActivity) context).isChanged = true;
                            replaceInInterestList(position, interestListDisplay.get(position).getCategory_id());
                        }
                    }
                }
                return true;
            }
        });


    }

    @Override
    public int getItemCount() {
        return interestListDisplay.size();
    }


    /**
     * Sends category_id with the saved auth_token while showing a progress dialog, which both
     * callbacks close. position is the display index captured when the row was bound, and it is
     * read again when the response arrives.
     */
    public void callSetPrimaryCategoryAPI(String category_id, final int position) {
        progressUtils.showProgressDialog("Please wait...");
        Call<CommonResponse> callUpdatePrimaryCategory;
        String token = Pref.getValue(context, "auth_token", "");

        final HashMap<String, String> signUpParams = new HashMap<String, String>();
        signUpParams.put("category_id", category_id);


        callUpdatePrimaryCategory = ApiClient.getClient().update_primary_category(token, signUpParams);
        callUpdatePrimaryCategory.enqueue(new Callback<CommonResponse>() {
            @Override
            public void onResponse(Call<CommonResponse> call, Response<CommonResponse> response) {
                progressUtils.dismissProgressDialog();
                if (isValidResp(response, true)) {
                    interestListDisplay.get(position).setPrimary_category(true);
                    interestListDisplay.get(position).setSelected(true);
                    // clear the previous primary category
                    if (pastselectedAsPrimary != -1) {
                        interestList.get(pastselectedAsPrimary).setSelected(false);
                        interestList.get(pastselectedAsPrimary).setPrimary_category(false);
                        // The old primary is changed in interestList by index, and its object is
                        // then copied into the display list by id, if it is shown there.
                        replaceInDisplayList(pastselectedAsPrimary, interestList.get(pastselectedAsPrimary).getCategory_id());
                    }
                    replaceInInterestList(position, interestListDisplay.get(position).getCategory_id());

                    // Recomputed from the id instead of using position, because position indexes
                    // the display list while this field indexes interestList. For example, after a
                    // filter that shows one row, position 0 might be index 12 of the full list.
                    pastselectedAsPrimary = indexOfCategory(interestListDisplay.get(position).getCategory_id());

                    ((InterestsActivity) context).setNextEnable();
                    notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(Call<CommonResponse> call, Throwable t) {
                LogM.e("errrrrrr" + t.toString());
                // On a network failure the generic response error is shown and no category is
                // changed.
                progressUtils.dismissProgressDialog();
                AlertUtils.showSimpleAlert(context, true, "Error", context.getString(R.string.response_error));
            }
        });

    }


    /**
     * Returns true only for an HTTP success whose rstatus is 1. showError suppresses the generic
     * alert and the server-message alert, but the session-expired alert is shown regardless.
     */
    public boolean isValidResp(Response<CommonResponse> response, boolean showError) {
        if (!response.isSuccessful()) {
            if (showError) {
                AlertUtils.showSimpleAlert(context, true, "Error", context.getString(R.string.response_error));
            }
            return false;
        } else {
            CommonResponse githubModel = response.body();
            if (githubModel.getRstatus() == 1) {
                return true;
            } else {
                // Session expiry is detected by an exact text match on the server message, so any
                // other wording falls through to the plain message alert.
                if (githubModel.getMessage().equals("Please login to processed further.")) {
                    AlertUtils.showAlertWithAction(context, context.getString(R.string.session_expire), new View.OnClickListener() {
                        @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
                        @Override
                        public void onClick(View v) {
                            // Logging out wipes the stored preferences and every Realm object in
                            // one transaction before opening the login screen. finishAffinity then
                            // closes this task's activities, so Back does not return here.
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
                } else {
                    if (showError) {
                        AlertUtils.showSimpleAlert(context, false, "", githubModel.getMessage());
                    }
                }
                return false;
            }

        }
    }

    /**
     * Both references are replaced and the display list becomes a fresh copy of newlist, so later
     * filter calls work on newlist. The primary index and isExpand keep their earlier values.
     */
    public void updateList(List<InterestModel> newlist) {
        interestList = newlist;
        interestListDisplay = new ArrayList<>(newlist);
        notifyDataSetChanged();
    }

    public void filter(final CharSequence sequence) {
        // When not yet expanded, the first filter call performs the same index 17 removal as the
        // expand tile. This happens only once, because isExpand then stays true.
        if (!isExpand) {
            interestList.remove(17);
            if (pastselectedAsPrimary > 17) pastselectedAsPrimary--;
            isExpand = true;
        }
        // An empty query restores the whole list. Otherwise, the matches keep the order they have
        // in interestList.
        if (sequence.equals("")) {
            interestListDisplay.clear();
            interestListDisplay.addAll(interestList);
            notifyDataSetChanged();
            return;
        }

        ArrayList<InterestModel> nlist = new ArrayList<InterestModel>();
        for (int i = 0; i < interestList.size(); i++) {
            InterestModel str = interestList.get(i);
            if ((StringUtils.containsIgnoreCase(str.getCategory_name(), sequence.toString()))) {
                nlist.add(str);
            }
        }
        interestListDisplay.clear();
        interestListDisplay.addAll(nlist);
        notifyDataSetChanged();

    }

    /**
     * Finds the first entry in interestList with this id and puts the display object at pos in its
     * place, so both lists share one instance. An id that is not found leaves interestList
     * unchanged.
     */
    void replaceInInterestList(int pos, String id) {
        for (int i = 0; i < interestList.size(); i++) {
            if (interestList.get(i).getCategory_id().equals(id)) {
                interestList.set(i, interestListDisplay.get(pos));
                break;
            }
        }
    }

    /**
     * Mirror of replaceInInterestList. Here pos is an index into interestList, and the slot
     * replaced is the display entry with a matching id.
     */
    void replaceInDisplayList(int pos, String id) {
        for (int i = 0; i < interestListDisplay.size(); i++) {
            if (interestListDisplay.get(i).getCategory_id().equals(id)) {
                interestListDisplay.set(i, interestList.get(pos));
                break;
            }
        }
    }


    /**
     * Linear search by id that returns an index into interestList. An unknown id returns 0, which
     * is the same as the first entry's index, not -1.
     */
    int indexOfCategory(String cat_id) {
        for (int i = 0; i < interestList.size(); i++) {
            if (interestList.get(i).getCategory_id().equals(cat_id)) {
                return i;
            }
        }
        return 0;
    }
}
