/*
 * Shows a paged list of followed users in a RecyclerView, where null entries in the list are drawn
 * as a loading row. A scroll listener added in the constructor asks the OnLoadMoreListener for
 * more data near the end of the list. It then sets a loading flag, and only setFollowingListdata
 * or setLoaded clears that flag. Toggling a row's checkbox calls the follow or unfollow endpoint
 * through Follow_UnFollowAPI. The user's isFollow string changes only after the server confirms,
 * and then the row is rebound. Tapping a row opens the profile through ChangeFragmnent, but only
 * for public accounts.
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

public class followingAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * getItemViewType returns this type for null list entries and VIEW_ITEM for real users.
     */
    public static int VIEWTYPE_PROGRESSBAR = 2;
    private static final int VIEW_ITEM = 1;
    private List<FollowerResponce.DataBean.UsersBean> followingList;
    private Context context;
    ProgressUtils progressHelper;
    private OnLoadMoreListener onLoadMoreListener;
    /**
     * Set once a load-more or no-data callback fires, so that further scroll events do not repeat
     * the callback until setLoaded resets it.
     */
    private boolean loading;
    /**
     * Paging starts when the last visible position comes within this many items of the end. For
     * example, with 20 items the check 20 <= 17 + 3 first passes when position 17 becomes visible.
     */
    private int visibleThreshold = 3;
    private int lastVisibleItem, totalItemCount;
    /**
     * Once setLastpage sets this, scrolling near the end calls noDataAvailable instead of
     * onLoadMore; nothing sets it back to false.
     */
    private boolean isLastpage = false;
    /**
     * Holds the most recent follow or unfollow request; each toggle overwrites it.
     */
    Call<FollowUnFollowResponse> followUnFollowCall;
    private ChangeFragmnent changeFragmnent;

    public interface ChangeFragmnent {
        void onChange(String userId, String userName);
    }

    /**
     * The caller's list is kept by reference, so the appends in setFollowingListdata also change
     * the caller's list.
     */
    public followingAdapter(List<FollowerResponce.DataBean.UsersBean> resultList, Context context, RecyclerView recyclerView, ChangeFragmnent changeFragmnent) {
        followingList = resultList;
        this.context = context;
        progressHelper = new ProgressUtils(context);
        this.changeFragmnent = changeFragmnent;

        // With any other layout manager no scroll listener is added, so this adapter never
        // triggers paging.
        if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            final LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);

                    totalItemCount = layoutManager.getItemCount();
                    lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                    // The loading flag stops a single scroll past the threshold from firing one
                    // callback per onScrolled event.
                    if (!loading && totalItemCount <= (lastVisibleItem + visibleThreshold)) {
                        if (onLoadMoreListener != null && !isLastpage) {
                            onLoadMoreListener.onLoadMore();
                        } else if (onLoadMoreListener != null) {
                            onLoadMoreListener.noDataAvailable();
                        }
                        // This is set even when no listener is registered, so the threshold is not
                        // checked again until setLoaded runs.
                        loading = true;
                    }
                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        if (viewType == FavoriteAnswerAdapter.VIEWTYPE_PROGRESSBAR) {

            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.row_add_progressbar, parent, false);
            return new followingAdapter.ProgressbarView(itemView);
        } else {

            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.row_followers, parent, false);
            return new followingAdapter.ItemViewHolder(itemView);
        }
    }

    public List<FollowerResponce.DataBean.UsersBean> getFollowingListdata() {
        return followingList;
    }

    /**
     * Appends to the existing list instead of replacing it, refreshes every row, and then clears
     * the loading flag so the next scroll can request another page.
     */
    public void setFollowingListdata(List<FollowerResponce.DataBean.UsersBean> answerList) {
        followingList.addAll(answerList);
        notifyDataSetChanged();
        setLoaded();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        if (holder instanceof followingAdapter.ItemViewHolder) {
            final ItemViewHolder itemHolder = (ItemViewHolder) holder;
            // The user is captured as final so that the checkbox and row listeners act on the item
            // that was bound here.
            final FollowerResponce.DataBean.UsersBean user = followingList.get(position);
            itemHolder.tvFullName.setText(user.getFullName());
            itemHolder.tvUserName.setText(user.getUsername());

            // Only the scheme is put in front of the stored path, so the URL is valid only when
            // getProfilePic returns a value starting with "//".
            Picasso.with(context).load("https:" + user.getProfilePic()).placeholder(R.mipmap.ic_video).error(R.mipmap.ic_user)
                    .into(itemHolder.followerImg);

            // isFollow is a string; Boolean.parseBoolean is true only for "true" in any case, so
            // null or any other value counts as not following.
            if (Boolean.parseBoolean(user.getIsFollow())) {
                itemHolder.chk_follow.setText(R.string.discovery_following);
            } else {
                itemHolder.chk_follow.setText(R.string.discovery_follow);
            }
            int id = user.getId();
            // Assumes a numeric user_id is stored in preferences, because Integer.parseInt cannot
            // parse the empty default.
            int currentLoginId = Integer.parseInt(Pref.getValue(context, "user_id", ""));
            // The logged-in user cannot follow themselves
            if (id == currentLoginId) {
                itemHolder.chk_follow.setVisibility(View.GONE);
            } else {
                itemHolder.chk_follow.setVisibility(View.VISIBLE);
            }
            // The old listener is removed before setChecked, so that restoring the state on a
            // recycled holder does not fire it and send a follow or unfollow request.
            itemHolder.chk_follow.setOnCheckedChangeListener(null);
            itemHolder.chk_follow.setChecked(Boolean.parseBoolean(user.getIsFollow()));
            // The label changes at once, but the list data changes only after the server confirms.
            // On any other outcome notifyItemChanged rebinds the row from the unchanged data,
            // which puts the checkbox back.
            itemHolder.chk_follow.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        itemHolder.chk_follow.setText(R.string.discovery_following);
                        // 1 selects the follow endpoint and 0 the unfollow one. The position is
                        // read when the click happens, so it reflects the holder's current index.
                        Follow_UnFollowAPI(1, itemHolder.getAdapterPosition(), String.valueOf(user.getId()));
                    } else {
                        itemHolder.chk_follow.setText(R.string.discovery_follow);
                        Follow_UnFollowAPI(0, itemHolder.getAdapterPosition(), String.valueOf(user.getId()));
                    }
                }
            });
            itemHolder.ll_list.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Private accounts get an alert and no navigation.
                    if(user.isIs_public()) {
                        if (changeFragmnent != null) {
                            changeFragmnent.onChange("" + user.getId(), user.getUsername());
                        }
                    }else
                        AlertUtils.showSimpleAlert(context,false,"",context.getResources().getString(R.string.err_msg_private_account));
                }
            });
        }
    }

    public void setLoaded() {
        loading = false;
    }

    @Override
    public int getItemCount() {
        return followingList.size();
    }

    @Override
    public int getItemViewType(int position) {

        // Null entries are placeholders for the loading footer; the list's owner adds and removes
        // them.
        return followingList.get(position) == null ? VIEWTYPE_PROGRESSBAR : VIEW_ITEM;
    }

    class ProgressbarView extends RecyclerView.ViewHolder {

        public ProgressbarView(View view) {
            super(view);
        }
    }


    public class ItemViewHolder extends RecyclerView.ViewHolder {
        private ImageView followerImg;
        private final TextView tvUserName;
        private final TextView tvFullName;
        private final CheckBox chk_follow;
        private LinearLayout ll_list;

        public ItemViewHolder(View itemView) {
            super(itemView);

            followerImg = itemView.findViewById(R.id.img_follower);
            tvUserName = itemView.findViewById(R.id.text_user_name);
            tvFullName = itemView.findViewById(R.id.text_full_name);
            chk_follow = itemView.findViewById(R.id.checkBox_follow);
            ll_list = itemView.findViewById(R.id.ll_list);
        }
    }

    /**
     * Sends id as followable_id with the stored auth token. isFollow 1 calls followUser and any
     * other value calls unfollowUser. A progress dialog stays up until onResponse or onFailure
     * dismisses it.
     */
    public void Follow_UnFollowAPI(final int isFollow, final int position, String id) {
        progressHelper.showProgressDialog("Please wait...");
        HashMap<String, String> param = new HashMap<>();
        param.put("followable_id", id);
        String authToken = Pref.getValue(context, "auth_token", "");
        if (isFollow == 1) {

            followUnFollowCall = ApiClient.getClient().followUser(authToken, param);
        } else {
            followUnFollowCall = ApiClient.getClient().unfollowUser(authToken, param);
        }
        followUnFollowCall.enqueue(new Callback<FollowUnFollowResponse>() {
            @Override
            public void onResponse(Call<FollowUnFollowResponse> call, Response<FollowUnFollowResponse> response) {
                LogM.v("response " + response);
                progressHelper.dismissProgressDialog();
                // New state is saved only when the HTTP response succeeds and rstatus is 1. Every
                // other outcome just rebinds the row at that position.
                if (response.isSuccessful()) {
                    FollowUnFollowResponse followUnFollowResponse = response.body();
                    if (followUnFollowResponse.getRstatus() == 1) {

                        if (isFollow == 1) {
                            followingList.get(position).setIsFollow("true");
                        } else {
                            followingList.get(position).setIsFollow("false");
                        }
                        // Analytics are logged only for a change the server has confirmed, after
                        // the list item has been updated.
                        setFirebaseAnalytics(isFollow, followingList.get(position));
                        notifyItemChanged(position);
                    } else {
                        notifyItemChanged(position);
                    }
                } else {
                    notifyItemChanged(position);
                }
            }

            @Override
            public void onFailure(Call<FollowUnFollowResponse> call, Throwable t) {
                LogM.e("errrrrrr" + t.toString());
                progressHelper.dismissProgressDialog();
                // Rebinding after a network failure puts the checkbox back to the stored isFollow
                // value before the error alert appears.
                notifyItemChanged(position);
                AlertUtils.showSimpleAlert(context, true, "Error", context.getString(R.string.response_error));

            }
        });
    }

    /**
     * Sends a bundle that holds the stored email under FA_PROFILE_FOLLOW and the 1 or 0 flag under
     * FA_FOLLOW, then sets the FA_FOLLOW user property to the email. Any exception is printed and
     * swallowed, so an analytics failure does not affect the follow result.
     */
    public void setFirebaseAnalytics(int isFollow, FollowerResponce.DataBean.UsersBean doppletResult) {
        try {
            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalyticsConst.FA_PROFILE_FOLLOW, Pref.getValue(context, "email", ""));
            bundle.putString(FirebaseAnalyticsConst.FA_FOLLOW, "" + isFollow);
            FirebaseAnalyticsConst.setFirebaseLogEvent(context, bundle);
            FirebaseAnalyticsConst.setFirebaseUserProperty(context, FirebaseAnalyticsConst.FA_FOLLOW, Pref.getValue(context, "email", ""));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Once called, all later near-end scrolls report noDataAvailable.
     */
    public void setLastpage() {
        isLastpage = true;
    }

    /**
     * Until a listener is set, reaching the threshold only sets the loading flag.
     */
    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }
}
