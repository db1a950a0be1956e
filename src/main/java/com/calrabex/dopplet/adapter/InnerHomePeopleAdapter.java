/*
 * Lists users with username, full name, profile picture and a follow checkbox. Toggling the
 * checkbox changes its label at once and then calls the follow or unfollow endpoint for that user.
 * The reply decides the follow flag stored in the model at the row's current adapter position.
 * Tapping the row passes the user's id and username to ChangeFragmnent.onProfileClick.
 */
package com.calrabex.dopplet.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calrabex.dopplet.API.ApiClient;
import com.calrabex.dopplet.R;
import com.calrabex.dopplet.fragment.HomeFeedFragment;
import com.calrabex.dopplet.model.home_people.HomePeopleUserModel;
import com.calrabex.dopplet.responseModel.FollowUnFollowResponse;
import com.calrabex.dopplet.utils.AlertUtils;
import com.calrabex.dopplet.utils.LogM;
import com.calrabex.dopplet.utils.Pref;
import com.calrabex.dopplet.utils.ProgressUtils;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class InnerHomePeopleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    List<HomePeopleUserModel> users = new ArrayList<>();
    Context context;
    ProgressUtils progressUtils;
    /**
     * Holds the latest follow or unfollow call; each toggle replaces it.
     */
    Call<FollowUnFollowResponse> followCall;
    HomeFeedFragment peopleFragment;
    public static int MOST_POPULAR = 1;
    public static int MOST_SUGGESTED = 2;
    private ChangeFragmnent changeFragmnent;


    public InnerHomePeopleAdapter(List<HomePeopleUserModel> arrayList, Context mContext,ChangeFragmnent changeFragmnent) {
        super();
        users = arrayList;
        context = mContext;
        progressUtils = new ProgressUtils(mContext);
        this.changeFragmnent = changeFragmnent;
    }

    /**
     * Stores the fragment in peopleFragment.
     */
    public void setmInnerPeopleFragment(HomeFeedFragment peopleFragment) {
        this.peopleFragment = peopleFragment;
    }


    /**
     * onProfileClick gets the tapped user's id as a string together with the username.
     */
    public interface ChangeFragmnent {
        void onMoreSuggestions(String suggestedName);
        void onProfileClick(String userId,String userName);
    }






    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.inner_row_home_people_suggested, parent, false);
        return new InnerViewHolder(itemView);

    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        final HomePeopleUserModel user = users.get(position);

        final InnerViewHolder viewHolder = (InnerViewHolder) holder;

        viewHolder.nameText.setText(user.getUsername());

        viewHolder.fullNameText.setText(user.getFull_name());

        // The stored picture path is prefixed with "https:"; the user icon serves as both
        // placeholder and error image.
        Picasso.with(context)
                .load("https:" + user.getProfile_pic()).placeholder(R.mipmap.ic_user).error(R.mipmap.ic_user).into(viewHolder.profileImg);

        // The listener is cleared before setChecked, so binding a recycled row does not send a
        // follow request.
        viewHolder.followCheckBox.setOnCheckedChangeListener(null);
        viewHolder.followCheckBox.setChecked(users.get(position).getIs_follow());

        // The label follows the model's follow flag, which was just applied to the checkbox.
        if (viewHolder.followCheckBox.isChecked()) {
            viewHolder.followCheckBox.setText(R.string.discovery_following);
        } else {
            viewHolder.followCheckBox.setText(R.string.discovery_follow);
        }

        LogM.v("follow" + users.get(position).getIs_follow());

        viewHolder.followCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton checkBoxLocal, boolean isChecked) {

                // The label changes before the server answers; only a reply with rstatus other
                // than 1 redraws the row from the model.
                if (isChecked) {
                    viewHolder.followCheckBox.setText(R.string.discovery_following);
                    // getAdapterPosition is read at tap time, so the model index reflects any
                    // moves since binding.
                    Follow_UnFollowAPI(1, viewHolder.getAdapterPosition(),user);
                } else {
                    viewHolder.followCheckBox.setText(R.string.discovery_follow);
                    Follow_UnFollowAPI(0, viewHolder.getAdapterPosition(),user);
                }
            }
        });

        viewHolder.listLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                if (changeFragmnent != null) {
                    // The id is concatenated with "" to produce the String the callback expects.
                    changeFragmnent.onProfileClick(user.getId()+"",user.getUsername());
                }

            }
        });

    }

    @Override
    public int getItemCount() {
        return users.size();
    }

    class InnerViewHolder extends RecyclerView.ViewHolder {
        TextView nameText, fullNameText;
        CircleImageView profileImg;
        CheckBox followCheckBox;
        LinearLayout listLayout;

        public InnerViewHolder(View view) {
            super(view);
            nameText = (TextView) view.findViewById(R.id.text_user_name);
            fullNameText = (TextView) view.findViewById(R.id.text_full_name);
            profileImg = (CircleImageView) view.findViewById(R.id.img_follower);
            followCheckBox = (CheckBox) view.findViewById(R.id.checkBox_follow);
            listLayout = (LinearLayout) view.findViewById(R.id.ll_list);
        }
    }

    /**
     * followValue 1 calls followUser; any other value calls unfollowUser. Both send the user's id
     * as followable_id.
     */
    public void Follow_UnFollowAPI(final int followValue, final int position, final HomePeopleUserModel users) {

        progressUtils.showProgressDialog("Please wait...");
        final HashMap<String, String> map = new HashMap<>();
        map.put("followable_id", users.getId());

        final String accessToken = Pref.getValue(context, "auth_token", "");
        if (followValue == 1) {

            followCall = ApiClient.getClient().followUser(accessToken, map);
        } else {
            followCall = ApiClient.getClient().unfollowUser(accessToken, map);
        }
        followCall.enqueue(new Callback<FollowUnFollowResponse>() {
            @Override
            public void onResponse(Call<FollowUnFollowResponse> call, Response<FollowUnFollowResponse> response) {
                LogM.v("response " + response);
                // The dialog is dismissed before the status is checked, so it closes for every
                // HTTP reply.
                progressUtils.dismissProgressDialog();
                // A non-2xx reply changes nothing and shows no alert, so the checkbox keeps the
                // user's toggle.
                if (response.isSuccessful()) {

                    // An rstatus of 1 records the requested follow state. Any other status marks them not
                    // followed and redraws the row, which resets the checkbox and label from the
                    // model.
                    if ((response.body()).getRstatus() == 1) {
                        // No redraw is needed here, because the checkbox and label already show
                        // this state.
                        InnerHomePeopleAdapter.this.users.get(position).setIs_follow(followValue == 1);
                    } else {
                        InnerHomePeopleAdapter.this.users.get(position).setIs_follow(false);
                        LogM.v("follow api" + InnerHomePeopleAdapter.this.users.get(position).getIs_follow());
                        InnerHomePeopleAdapter.this.notifyItemChanged(position);
                    }
                }
            }

            @Override
            public void onFailure(Call<FollowUnFollowResponse> call, Throwable t) {
                LogM.e("errrrrrr" + t.toString());
                // On network failure only the alert is shown; the model keeps its previous follow
                // flag.
                progressUtils.dismissProgressDialog();
                AlertUtils.showSimpleAlert(context, true, "Error", context.getString(R.string.response_error));
            }
        });
    }

}
