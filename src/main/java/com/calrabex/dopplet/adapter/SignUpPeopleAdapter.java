/*
 * Shows a list of user bios as rows with full name, username, avatar and a follow checkbox, and
 * sends a follow or unfollow request whenever a box is toggled. onBindViewHolder fills each row
 * from the shared list and attaches a listener that calls Follow_UnFollowAPI with the row's
 * current adapter position. The Retrofit callback then writes the new follow flag back into that
 * same list entry and rebinds the row. A following counter kept in Pref is adjusted at toggle
 * time, before the server answers, and the signed-in user's own row hides its checkbox.
 */
package com.calrabex.dopplet.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calrabex.dopplet.API.ApiClient;
import com.calrabex.dopplet.R;
import com.calrabex.dopplet.responseModel.FollowUnFollowResponse;
import com.calrabex.dopplet.responseModel.SearchResponseModel;
import com.calrabex.dopplet.utils.AlertUtils;
import com.calrabex.dopplet.utils.LogM;
import com.calrabex.dopplet.utils.Pref;
import com.calrabex.dopplet.utils.ProgressUtils;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SignUpPeopleAdapter extends RecyclerView.Adapter<SignUpPeopleAdapter.ItemViewHolder> {


    private Context context;
    /**
     * Backing list, held by reference: the is_follow values set by Follow_UnFollowAPI's callback
     * are written into these same objects, so later binds show them.
     */
    private List<SearchResponseModel.DataBean.UserBioBean> followingList;
    /**
     * Holds the most recent follow or unfollow call; each toggle replaces it.
     */
    Call<FollowUnFollowResponse> followCall;
    ProgressUtils progressUtils;

    public SignUpPeopleAdapter(List<SearchResponseModel.DataBean.UserBioBean> followingList, Context context) {
        this.followingList = followingList;
        this.context = context;
        // One progress dialog shared by every request this adapter starts.
        progressUtils = new ProgressUtils(context);
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_followers, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ItemViewHolder holder, int position) {
        final SearchResponseModel.DataBean.UserBioBean user = followingList.get(position);

        holder.tvFullName.setText(user.getFull_name());
        holder.tvUserName.setText(user.getUsername());
        // The stored picture path is used as a scheme-relative URL: only "https:" is prepended
        // before Picasso loads it.
        Picasso.with(context).load("https:" + user.getProfile_pic()).placeholder(R.mipmap.ic_user).error(R.mipmap.ic_user).into(holder.followerImg);


        // is_follow is a string; Boolean.parseBoolean returns true only for "true" (any case), so
        // null or any other value shows the follow label.
        if (Boolean.parseBoolean(user.getIs_follow())) {
            holder.chk_follow.setText(R.string.discovery_following);
        } else {
            holder.chk_follow.setText(R.string.discovery_follow);
        }

        // Hides the checkbox on the signed-in user's own row; the stored user_id must be numeric,
        // since Integer.parseInt throws NumberFormatException on an empty or non-numeric string.
        if (user.getId() == Integer.parseInt(Pref.getValue(context, "user_id", ""))) {
            holder.chk_follow.setVisibility(View.GONE);
        } else {
            holder.chk_follow.setVisibility(View.VISIBLE);
        }


        // Detaches any listener a recycled holder still carries, so setChecked below cannot fire
        // it and send a request for the row being bound.
        holder.chk_follow.setOnCheckedChangeListener(null);
        holder.chk_follow.setChecked(Boolean.parseBoolean(user.getIs_follow()));

        holder.chk_follow.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                // The counter is changed at toggle time, not after the server replies. Example:
                // stored "4", checking stores "5"; unchecking with stored "0" keeps "0" instead of
                // going negative.
                int i = Integer.parseInt(Pref.getValue(context, "following_count", "0"));
                if (isChecked) {
                    holder.chk_follow.setText(R.string.discovery_following);
                    // getAdapterPosition is read at click time, so the callback updates the entry
                    // this row shows now rather than the position it was bound at.
                    Follow_UnFollowAPI(1, holder.getAdapterPosition(), String.valueOf(user.getId()));
                    i++;
                    Pref.setValue(context, "following_count", "" + i);

                } else {
                    holder.chk_follow.setText(R.string.discovery_follow);
                    Follow_UnFollowAPI(0, holder.getAdapterPosition(), String.valueOf(user.getId()));
                    if (i > 0) {
                        i--;
                        Pref.setValue(context, "following_count", "" + i);
                    } else {
                        Pref.setValue(context, "following_count", "0");
                    }
                }

                LogM.e("count", "=" + i + Pref.getValue(context, "following_count", "0"));
            }
        });


    }


    @Override
    public int getItemCount() {
        return followingList.size();
    }


    /**
     * Caches the row_followers child views once per holder so each bind reuses them without
     * repeated lookups.
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder {


        private ImageView followerImg;
        private final TextView tvUserName;
        private final TextView tvFullName;
        private final CheckBox chk_follow;
        private LinearLayout ll_list;

        public ItemViewHolder(View view) {
            super(view);
            followerImg = view.findViewById(R.id.img_follower);
            tvUserName = view.findViewById(R.id.text_user_name);
            tvFullName = view.findViewById(R.id.text_full_name);
            chk_follow = view.findViewById(R.id.checkBox_follow);
            ll_list = view.findViewById(R.id.ll_list);

        }
    }


    /**
     * follow is 1 to follow and any other value to unfollow; position indexes followingList, and
     * follower_id is sent as followable_id along with the stored auth_token.
     */
    public void Follow_UnFollowAPI(final int follow, final int position, String follower_id) {
        progressUtils.showProgressDialog("Please wait...");
        HashMap<String, String> hashmap = new HashMap<>();
        hashmap.put("followable_id", follower_id);
        String auth_token = Pref.getValue(context, "auth_token", "");

        if (follow == 1) {
            followCall = ApiClient.getClient().followUser(auth_token, hashmap);
        } else {
            followCall = ApiClient.getClient().unfollowUser(auth_token, hashmap);
        }

        followCall.enqueue(new Callback<FollowUnFollowResponse>() {
            @Override
            public void onResponse(Call<FollowUnFollowResponse> call, Response<FollowUnFollowResponse> response) {
                LogM.v("response " + response);
                // The dialog is dismissed before the result is checked, so it closes whatever the
                // status.
                progressUtils.dismissProgressDialog();
                if (response.isSuccessful()) {

                    // Only rstatus 1 updates the list entry; other statuses and unsuccessful HTTP
                    // responses leave the model unchanged.
                    if (response.body().getRstatus() == 1) {

                        if (follow == 1) {
                            followingList.get(position).setIs_follow("true");
                        } else {
                            followingList.get(position).setIs_follow("false");
                        }
                        // Rebinding reapplies the label and checked state from the updated entry.
                        notifyItemChanged(position);

                    }

                }

            }

            @Override
            public void onFailure(Call<FollowUnFollowResponse> call, Throwable t) {
                // Network or conversion failure: the list entry is left as it was and an error
                // alert is shown.
                LogM.e("errrrrrr" + t.toString());
                progressUtils.dismissProgressDialog();
                AlertUtils.showSimpleAlert(context, true, "Error", context.getString(R.string.response_error));

            }
        });


    }


    public interface ChangeFragmnent {
        void onChange(String user_id, String name);

    }


}
