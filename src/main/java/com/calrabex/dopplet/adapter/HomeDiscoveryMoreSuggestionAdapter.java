/*
 * Shows influencer rows with a follow check box and reports row taps through ChangeFragmnent.
 * Toggling the box updates its label at once and calls Follow_UnFollowAPI, which posts a follow or
 * unfollow request with the stored auth token behind a progress dialog. The response handler
 * writes the final is_follow string into itemsList and calls notifyItemChanged, so the rebind
 * resets the box from that stored value. check_flag is one field shared by all rows, written by
 * both the toggle listener and the request callbacks.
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
import com.calrabex.dopplet.fragment.HomeDiscoveryMoreSuggestionFragment;
import com.calrabex.dopplet.responseModel.DiscoveryResponse;
import com.calrabex.dopplet.responseModel.FollowUnFollowResponse;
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

public class HomeDiscoveryMoreSuggestionAdapter extends RecyclerView.Adapter<HomeDiscoveryMoreSuggestionAdapter.SingleItemRowHolder> {

    private Context mContext;
    private List<DiscoveryResponse.DataBean.CategoroywiseInfluencersBean.InfluencersBean> itemsList;
    HomeDiscoveryMoreSuggestionFragment homeDiscoveryFragment;
    ProgressUtils progressUtils;
    /**
     * Holds only the latest request; each call to Follow_UnFollowAPI overwrites it.
     */
    Call<FollowUnFollowResponse> followCall;
    private boolean check_flag = false;
    private ChangeFragmnent changeFragmnent;


    public HomeDiscoveryMoreSuggestionAdapter(Context context, List<DiscoveryResponse.DataBean.CategoroywiseInfluencersBean.InfluencersBean> itemsList,ChangeFragmnent changeFragmnent) {
        this.itemsList = itemsList;
        this.mContext = context;
        // One progress dialog helper per adapter, shared by every request.
        progressUtils = new ProgressUtils(mContext);
        this.changeFragmnent = changeFragmnent;
    }

    public void setHomeDiscoveryMoreSuggestionFragment(HomeDiscoveryMoreSuggestionFragment homeDiscoveryMoreSuggestionFragment) {
        this.homeDiscoveryFragment = homeDiscoveryMoreSuggestionFragment;
    }

    @Override
    public SingleItemRowHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.row_home_discovery_items, viewGroup, false);
        return new SingleItemRowHolder(v);
    }

    @Override
    public void onBindViewHolder(final SingleItemRowHolder holder, final int i) {
        final DiscoveryResponse.DataBean.CategoroywiseInfluencersBean.InfluencersBean bean = itemsList.get(i);
        holder.textUsername.setText(bean.getUsername());
        holder.textFullName.setText(bean.getFull_name());
        holder.textBio.setText(bean.getBioText());
        // Clearing the listener before setChecked stops the bind from firing a follow or unfollow
        // request for a state it is only displaying.
        holder.checkFollow.setOnCheckedChangeListener(null);
        holder.checkFollow.setOnCheckedChangeListener(null);

        // Follow state is kept as a string: only the exact value "true" shows as following, and
        // anything else, including "false", shows as follow.
        if ((bean.getIs_follow()).equals("true")) {
            holder.checkFollow.setChecked(true);
            holder.checkFollow.setText(R.string.discovery_following);
        } else {
            holder.checkFollow.setChecked(false);
            holder.checkFollow.setText(R.string.discovery_follow);
        }

        // The bio is hidden when the text is null or empty.
        if (bean.getBioText() != null && !bean.getBioText().equals("")) {
            holder.textBio.setVisibility(View.VISIBLE);
        } else {
            holder.textBio.setVisibility(View.GONE);
        }

        holder.checkFollow.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                check_flag = false;
                if (isChecked) {
                    holder.checkFollow.setText(R.string.discovery_following);
                    // check_flag is set after a rejected or failed request and is cleared on the
                    // next toggle, so every user toggle calls the API.
                    if (!check_flag) {
                        // The position and id are read through getAdapterPosition at tap time, not
                        // from the bound index i.
                        Follow_UnFollowAPI(1, holder.getAdapterPosition(), String.valueOf(itemsList.get(holder.getAdapterPosition()).getId()));
                    }
                } else {
                    holder.checkFollow.setText(R.string.discovery_follow);
                    if (!check_flag) {
                        Follow_UnFollowAPI(0, holder.getAdapterPosition(), String.valueOf(itemsList.get(holder.getAdapterPosition()).getId()));
                    }
                }
            }
        });

        // The image URL is built by prefixing "https:" to the stored profile_pic value; the user
        // icon shows while loading and on error.
        Picasso.with(mContext)
                .load("https:" + bean.getProfile_pic())
                .placeholder(R.mipmap.ic_user)
                .error(R.mipmap.ic_user)
                .into(holder.imgProfile);

        holder.llMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The id is passed as a string built from bean.getId(), together with the
                // username; with a null callback, taps are ignored.
                if (changeFragmnent != null)
                    changeFragmnent.onChange(bean.getId() + "", bean.getUsername());

            }
        });
    }

    @Override
    public int getItemCount() {
        return itemsList.size();
    }

    /**
     * Follow/UnFollow API for HomeDiscovery People.
     */
    public void Follow_UnFollowAPI(final int check, final int position, String answer_id) {
        // The dialog is dismissed in both onResponse and onFailure.
        progressUtils.showProgressDialog("Please wait...");
        HashMap<String, String> request = new HashMap<>();
        request.put("followable_id", answer_id);
        // With no stored token, an empty string is sent.
        String user_token = Pref.getValue(mContext, "auth_token", "");
        // check 1 follows; any other value unfollows.
        if (check == 1) {
            followCall = ApiClient.getClient().followUser(user_token, request);
        } else {
            followCall = ApiClient.getClient().unfollowUser(user_token, request);
        }

        followCall.enqueue(new Callback<FollowUnFollowResponse>() {
            @Override
            public void onResponse(Call<FollowUnFollowResponse> call, Response<FollowUnFollowResponse> response) {
                LogM.v("response "+response);
                progressUtils.dismissProgressDialog();
                // An unsuccessful HTTP response writes back the previous state and shows an
                // error alert.
                if (response.isSuccessful()) {
                    // rstatus 1 stores the requested state. Any other rstatus sets check_flag and
                    // stores the opposite, so after notifyItemChanged a rejected follow shows the
                    // box unchecked again.
                    if (response.body().getRstatus()==1) {
                        if (check == 1) {
                            itemsList.get(position).setIs_follow("true");
                        } else {
                            itemsList.get(position).setIs_follow("false");
                        }
                    }else {
                        check_flag = true;
                        if (check == 1) {
                            itemsList.get(position).setIs_follow("false");
                        } else {
                            itemsList.get(position).setIs_follow("true");
                        }

                    }
                    // Rebinding detaches the listener before setChecked, so restoring the box does
                    // not start another request.
                    notifyItemChanged(position);
                } else {
                    if (check == 1) {
                        itemsList.get(position).setIs_follow("false");
                    } else {
                        itemsList.get(position).setIs_follow("true");
                    }
                    notifyItemChanged(position);
                    AlertUtils.showSimpleAlert(mContext, true, "Error", mContext.getString(R.string.response_error));
                }
            }

            @Override
            public void onFailure(Call<FollowUnFollowResponse> call, Throwable t) {
                LogM.e("errrrrrr"+t.toString());
                progressUtils.dismissProgressDialog();
                check_flag = true;
                AlertUtils.showSimpleAlert(mContext, true, "Error", mContext.getString(R.string.response_error));
            }
        });
    }

    public class SingleItemRowHolder extends RecyclerView.ViewHolder {

        CheckBox checkFollow;
        TextView textUsername, textFullName, textBio;
        ImageView imgProfile;
        LinearLayout llMain;

        public SingleItemRowHolder(View view) {
            super(view);
            this.checkFollow = (CheckBox) view.findViewById(R.id.checkBox_follow);
            this.textBio = (TextView) view.findViewById(R.id.text_bio);
            this.textUsername = (TextView) view.findViewById(R.id.txt_home_discovery_single_item_uname);
            this.textFullName = (TextView) view.findViewById(R.id.txt_home_discovery_single_item_fullname);
            this.imgProfile = (ImageView) view.findViewById(R.id.img_home_discovery_single_item_profile_img);

            llMain = (LinearLayout) view.findViewById(R.id.ll_main);


        }

    }


    /**
     * Row-tap callback that receives the influencer id as a string and the username.
     */
    public interface ChangeFragmnent {

        public void onChange(String id, String username);
    }

}
