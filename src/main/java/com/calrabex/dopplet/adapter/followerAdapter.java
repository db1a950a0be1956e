/*
 * Pages a list of followers into a RecyclerView, letting the user follow or unfollow each one and
 * open public profiles. The constructor attaches a scroll listener that asks the
 * OnLoadMoreListener for more data near the end of the list; the caller must call setLoaded after
 * each page arrives and setLastpage once none remain. A null list entry is shown as a progress
 * row. Toggling a row's checkbox runs Follow_UnFollowAPI, whose callback writes the new follow
 * flag into the shared list, rebinds the row and logs an analytics event. Tapping a row forwards
 * to ChangeFragmnent for public accounts or shows an alert for private ones.
 */
package com.calrabex.dopplet.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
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
import com.calrabex.dopplet.API.OnLoadMoreListener;
import com.calrabex.dopplet.R;
import com.calrabex.dopplet.fcm.FirebaseAnalyticsConst;
import com.calrabex.dopplet.responseModel.FollowUnFollowResponse;
import com.calrabex.dopplet.responseModel.FollowerResponce;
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

public class followerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * getItemViewType returns VIEW_ITEM for real users and VIEWTYPE_PROGRESSBAR for null entries.
     */
    private static final int VIEW_ITEM = 1;
    public static int VIEWTYPE_PROGRESSBAR = 2;
    ProgressUtils progressUtils;
    Call<FollowUnFollowResponse> followCall;
    private Context context;
    private List<FollowerResponce.DataBean.UsersBean> list;
    private OnLoadMoreListener onLoadMoreListener;
    /**
     * True from the moment a load is triggered until setLoaded is called; blocks repeat triggers
     * while the user keeps scrolling near the end.
     */
    private boolean loading;
    /**
     * How many rows from the end the last visible row may be before the next page is requested.
     */
    private int visibleThreshold = 3;
    private int lastVisibleItem, totalItemCount;
    /**
     * Once set by setLastpage, reaching the end calls noDataAvailable instead of onLoadMore.
     */
    private boolean isLastpage = false;


    private followerAdapter.ChangeFragmnent changeFragmnent;

    public followerAdapter(List<FollowerResponce.DataBean.UsersBean> list, Context context, RecyclerView recyclerView, ChangeFragmnent changeFragmnent) {

        this.list = list;
        this.context = context;
        progressUtils = new ProgressUtils(context);
        this.changeFragmnent = changeFragmnent;


        // Endless scrolling is wired only when the layout manager is a LinearLayoutManager or a
        // subclass; with any other manager no load is ever triggered.
        if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView
                    .getLayoutManager();

            recyclerView
                    .addOnScrollListener(new RecyclerView.OnScrollListener() {
                        @Override
                        public void onScrolled(RecyclerView recyclerView,
                                               int dx, int dy) {
                            super.onScrolled(recyclerView, dx, dy);

                            totalItemCount = linearLayoutManager.getItemCount();
                            lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                            // Example: 20 items, last visible index 17, threshold 3 gives 20 <=
                            // 20, so a load starts; at index 16 it gives 20 <= 19 and nothing
                            // happens.
                            if (!loading
                                    && totalItemCount <= (lastVisibleItem + visibleThreshold)) {
                                // End has been reached

                                if (onLoadMoreListener != null && !isLastpage) {
                                    onLoadMoreListener.onLoadMore();

                                } else if (onLoadMoreListener != null) {
                                    onLoadMoreListener.noDataAvailable();
                                }

                                // Set even when no listener is registered, so no further trigger
                                // fires until setLoaded resets it.
                                loading = true;
                            }
                        }
                    });
        }

    }

    /**
     * No method clears this flag, so the adapter stays on its last page for its lifetime.
     */
    public void setLastpage() {
        this.isLastpage = true;
    }

    /**
     * Must be called after each page is handled; otherwise loading stays true and scrolling never
     * triggers another load.
     */
    public void setLoaded() {
        this.loading = false;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == FavoriteAnswerAdapter.VIEWTYPE_PROGRESSBAR) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_add_progressbar, parent, false);
            return new followerAdapter.ProgressbarView(view);

        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_followers, parent, false);
            return new followerAdapter.ItemViewHolder(view);
        }

    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof followerAdapter.ItemViewHolder) {

            final followerAdapter.ItemViewHolder itemHolder = (followerAdapter.ItemViewHolder) holder;
            final FollowerResponce.DataBean.UsersBean user = list.get(position);

            itemHolder.tvFullName.setText(user.getFullName());
            itemHolder.tvUserName.setText(user.getUsername());
            // Shows ic_video while the picture loads and ic_user if loading fails.
            Picasso.with(context).load("https:" + user.getProfilePic()).placeholder(R.mipmap.ic_video).error(R.mipmap.ic_user).into(itemHolder.followerImg);


            // Boolean.parseBoolean gives true only for "true" in any case, so null shows the
            // follow label.
            if (Boolean.parseBoolean(user.getIsFollow())) {
                itemHolder.chk_follow.setText(R.string.discovery_following);
            } else {
                itemHolder.chk_follow.setText(R.string.discovery_follow);
            }

            // The stored user_id must be numeric, since Integer.parseInt throws
            // NumberFormatException on an empty or non-numeric string.
            if (user.getId() == Integer.parseInt(Pref.getValue(context, "user_id", ""))) {
                itemHolder.chk_follow.setVisibility(View.GONE);
            } else {
                itemHolder.chk_follow.setVisibility(View.VISIBLE);
            }


            // Removes a recycled holder's old listener first, so setChecked below cannot fire it
            // and start a request while binding.
            itemHolder.chk_follow.setOnCheckedChangeListener(null);
            itemHolder.chk_follow.setChecked(Boolean.parseBoolean(user.getIsFollow()));

            itemHolder.chk_follow.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        itemHolder.chk_follow.setText(R.string.discovery_following);
                        // The adapter position is read at click time, so the callback updates the
                        // entry this row shows now, not the one it was bound at.
                        Follow_UnFollowAPI(1, itemHolder.getAdapterPosition(), String.valueOf(user.getId()));
                    } else {
                        itemHolder.chk_follow.setText(R.string.discovery_follow);
                        Follow_UnFollowAPI(0, itemHolder.getAdapterPosition(), String.valueOf(user.getId()));
                    }
                }
            });

            // Tapping the row opens the user only for public accounts, passing the id as a decimal
            // string; private accounts get an alert and no navigation.
            itemHolder.ll_list.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (user.isIs_public()) {
                        if (changeFragmnent != null) {
                            changeFragmnent.onChange(user.getId() + "", user.getUsername());
                        }
                    } else {
                        AlertUtils.showSimpleAlert(followerAdapter.this.context, false, "", context.getResources().getString(R.string.err_msg_private_account));
                    }


                }
            });


        }
    }


    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * follow is 1 to follow and any other value to unfollow; position indexes list, and
     * follower_id is sent as followable_id with the stored auth_token.
     */
    public void Follow_UnFollowAPI(final int follow, final int position, String follower_id) {
        progressUtils.showProgressDialog("Please wait...");
        HashMap<String, String> hashmap = new HashMap<>();
        hashmap.put("followable_id", follower_id);
        final String auth_token = Pref.getValue(context, "auth_token", "");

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

                    // Only rstatus 1 updates the model and logs analytics; other statuses and
                    // unsuccessful HTTP responses change nothing.
                    if (response.body().getRstatus() == 1) {
                        if (follow == 1) {
                            list.get(position).setIsFollow("true");
                        } else {
                            list.get(position).setIsFollow("false");
                        }
                        // Rebinding reapplies the label and checked state from the updated entry.
                        notifyItemChanged(position);

                        // Analytics runs after the row refresh is posted and inside try, so any
                        // exception it throws is only printed and cannot undo the update.
                        try {
                            Bundle bundle = new Bundle();
                            bundle.putString(FirebaseAnalyticsConst.FA_PROFILE_FOLLOW, Pref.getValue(context, "email", ""));
                            // follow is logged as its decimal text, "1" for follow and "0" from
                            // the unfollow path.
                            bundle.putString(FirebaseAnalyticsConst.FA_FOLLOW, follow + "");
                            FirebaseAnalyticsConst.setFirebaseLogEvent(context, bundle);
                            FirebaseAnalyticsConst.setFirebaseUserProperty(context, FirebaseAnalyticsConst.FA_FOLLOW, Pref.getValue(context, "email", ""));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                }

            }

            @Override
            public void onFailure(Call<FollowUnFollowResponse> call, Throwable t) {
                // Network or conversion failure: the list entry is left unchanged and an error
                // alert is shown.
                LogM.e("errrrrrr" + t.toString());
                progressUtils.dismissProgressDialog();
                AlertUtils.showSimpleAlert(context, true, "Error", context.getString(R.string.response_error));

            }
        });


    }

    @Override
    public int getItemViewType(int position) {
        // A null entry marks the loading footer; onBindViewHolder skips it because its holder is a
        // ProgressbarView.
        return list.get(position) == null ? VIEWTYPE_PROGRESSBAR : VIEW_ITEM;
    }

    /**
     * Implemented by the host to open the tapped user's profile, receiving the user id as a string
     * and the username.
     */
    public interface ChangeFragmnent {
        void onChange(String user_id, String name);

    }


    /**
     * Caches the row_followers child views once per holder; ll_list is the tappable row area that
     * opens the profile.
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
     * Holder for the row_add_progressbar footer; it has no views to bind.
     */
    class ProgressbarView extends RecyclerView.ViewHolder {

        public ProgressbarView(View view) {
            super(view);

        }
    }
}
