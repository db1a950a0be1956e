/*
 * Shows at most three recommended profiles from one category, each row with names, optional bio,
 * picture and a follow checkbox. Tapping a public profile forwards to the ChangeFragmnent
 * listener; a private one shows an alert instead. Toggling the checkbox calls Follow_UnFollowAPI,
 * which sends a follow or unfollow request through Retrofit and on reply writes the resulting
 * is_follow string into the item. It then copies that value to every matching username in
 * SearchPeopleFragment.mdiscoveryList and refreshes both the category adapter and the row.
 * setmHomeDiscoveryCategory must be called before any reply arrives, because the success path
 * calls notifyDataSetChanged on categoryAdapter.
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
import com.calrabex.dopplet.fragment.SearchPeopleFragment;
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

public class HomeDiscoveryRecommendAdapter extends RecyclerView.Adapter<HomeDiscoveryRecommendAdapter.SingleItemRowHolder> {

    /**
     * Shared with the caller; Follow_UnFollowAPI mutates the is_follow strings of its items in
     * place.
     */
    private List<DiscoveryResponse.DataBean.CategoroywiseInfluencersBean.InfluencersBean> itemsList;
    private Context mContext;
    ProgressUtils progressUtils;
    /**
     * Holds only the most recent request; each toggle replaces it.
     */
    Call<FollowUnFollowResponse> followCall;
    private boolean check_flag=false;
    private ChangeFragmnent changeFragmnent;
    /**
     * Set through setmHomeDiscoveryCategory and refreshed after every successful HTTP reply.
     */
    HomeDiscoveryCategoryAdapter categoryAdapter;
    public HomeDiscoveryRecommendAdapter(Context context, List<DiscoveryResponse.DataBean.CategoroywiseInfluencersBean.InfluencersBean> itemsList, ChangeFragmnent changeFragmnent) {
        this.itemsList = itemsList;
        this.mContext = context;
        progressUtils= new ProgressUtils(mContext);
        this.changeFragmnent=changeFragmnent;
    }
    /**
     * Callbacks to the host screen; onProfileClick receives the influencer id as a string and the
     * username.
     */
    public interface ChangeFragmnent {
         void onProfileClick(String ask_to_id, String user_name);

         void onMoreSuggestions(String idOfCategory, String title);
     }


    @Override
    public SingleItemRowHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_home_discovery_items, viewGroup, false);
        return new SingleItemRowHolder(v);
    }

    @Override
    public void onBindViewHolder(final SingleItemRowHolder holder, final int i) {

        final DiscoveryResponse.DataBean.CategoroywiseInfluencersBean.InfluencersBean singleItem = itemsList.get(i);

        holder.usernameText.setText(singleItem.getUsername());
        holder.fullNameText.setText(singleItem.getFull_name());
        holder.bioText.setText(singleItem.getBioText());

        // The bio row is hidden for both a null and an empty bio, so empty text leaves no blank
        // gap.
        if (singleItem.getBioText()!=null && !singleItem.getBioText().equals("")) {
            holder.bioText.setVisibility(View.VISIBLE);
        }
        else {
            holder.bioText.setVisibility(View.GONE);
        }
        // Detaching the listener before setChecked stops a recycled row from firing a follow
        // request while it is being rebound.
        holder.followCheckBox.setOnCheckedChangeListener(null);
        // is_follow is a string; only the exact value "true" counts as following, and any other
        // value shows the follow state.
        if (singleItem.getIs_follow().equals("true")) {
            holder.followCheckBox.setChecked(true);
            holder.followCheckBox.setText(R.string.discovery_following);
        }
        else
        {
            holder.followCheckBox.setChecked(false);
            holder.followCheckBox.setText(R.string.discovery_follow);
        }
        holder.followCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    holder.followCheckBox.setText(R.string.discovery_following);
                    // check_flag is left false after every reply, so each toggle sends a request;
                    // while it is true, toggling changes only the label.
                    if (!check_flag) {
                        // The position is read at click time with getAdapterPosition rather than
                        // the bound index i, so it matches the row's current place.
                        Follow_UnFollowAPI(1, holder.getAdapterPosition(), String.valueOf(itemsList.get(holder.getAdapterPosition()).getId()));
                    }
                }
                else
                {
                    holder.followCheckBox.setText(R.string.discovery_follow);
                    if (!check_flag) {
                        Follow_UnFollowAPI(0, holder.getAdapterPosition(), String.valueOf(itemsList.get(holder.getAdapterPosition()).getId()));
                    }
                }

            }
        });


        Picasso.with(mContext).load("https:" + singleItem.getProfile_pic()).placeholder(R.mipmap.ic_user)
                .error(R.mipmap.ic_user).into(holder.profileImage);

        holder.mainLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only public accounts open the profile; private ones get the alert and no
                // callback.
                if (singleItem.isIs_public()) {
                    if (changeFragmnent != null) {
                        changeFragmnent.onProfileClick(singleItem.getId() + "", singleItem.getUsername());
                    }
                }
                else
                {
                    AlertUtils.showSimpleAlert(mContext,false,"",mContext.getResources().getString(R.string.err_msg_private_account));
                }

            }
        });
    }

    @Override
    public int getItemCount() {
        // Caps the row count at three: five items show 3 rows, two items show 2.
        return (itemsList.size()>3?3:itemsList.size());
    }
    public void setmHomeDiscoveryCategory(HomeDiscoveryCategoryAdapter mAdapter) {
        this.categoryAdapter=mAdapter;
    }

    public class SingleItemRowHolder extends RecyclerView.ViewHolder {

        protected TextView usernameText;
        protected TextView fullNameText;
        protected TextView bioText;
        protected ImageView profileImage;
        protected LinearLayout mainLayout;
        protected CheckBox followCheckBox;

        public SingleItemRowHolder(View view) {
            super(view);
            this.followCheckBox = (CheckBox) view.findViewById(R.id.checkBox_follow);
            this.usernameText = (TextView) view.findViewById(R.id.txt_home_discovery_single_item_uname);
            this.fullNameText = (TextView) view.findViewById(R.id.txt_home_discovery_single_item_fullname);
            this.profileImage = (ImageView) view.findViewById(R.id.img_home_discovery_single_item_profile_img);
            this.bioText = (TextView) view.findViewById(R.id.text_bio);
            this.mainLayout = (LinearLayout)view.findViewById(R.id.ll_main);
        }
    }

    /**
     * isFollow 1 sends a follow and any other value an unfollow, with follow_id as followable_id
     * and the stored auth_token (empty string if none). The progress dialog opened here is
     * dismissed in both onResponse and onFailure.
     */
    public void Follow_UnFollowAPI(final int isFollow, final int position, String follow_id) {
        progressUtils.showProgressDialog("Please wait...");
        HashMap<String, String> map = new HashMap<>();
        map.put("followable_id", follow_id);
        String auth_token = Pref.getValue(mContext, "auth_token", "");

        if (isFollow == 1) {
            followCall = ApiClient.getClient().followUser(auth_token, map);
        }
        else
        {
            followCall = ApiClient.getClient().unfollowUser(auth_token, map);
        }
        followCall.enqueue(new Callback<FollowUnFollowResponse>() {

            @Override
            public void onResponse(Call<FollowUnFollowResponse> call, Response<FollowUnFollowResponse> response) {
                LogM.v("response " + response);
                progressUtils.dismissProgressDialog();
                // On a non-2xx reply the stored state is left alone, and notifyItemChanged rebinds
                // the row so the checkbox returns to that state.
                if (response.isSuccessful()) {
                    FollowUnFollowResponse res = response.body();
                    // rstatus 1 stores the requested state; any other status stores the opposite,
                    // so the row falls back to its state before the toggle.
                    if (res.getRstatus() == 1)  {
                       if(isFollow==1) {
                           itemsList.get(position).setIs_follow("true");
                       }
                       else
                       {
                           itemsList.get(position).setIs_follow("false");
                       }
                    }
                    else
                    {
                        check_flag=false;
                        if(isFollow==1) {
                            itemsList.get(position).setIs_follow("false");
                        }
                        else
                        {
                            itemsList.get(position).setIs_follow("true");
                        }
                    }
                    // Copies the new state into the fragment's list by username, so the same
                    // influencer shown elsewhere stays in step.
                    setUpdatedItem(itemsList.get(position).getUsername(),itemsList.get(position).getIs_follow());
                    categoryAdapter.notifyDataSetChanged();
                    notifyItemChanged(position);
                }
                else
                {
                    AlertUtils.showSimpleAlert(mContext, true, "Error", mContext.getString(R.string.response_error));
                    notifyItemChanged(position);
                }

            }

            @Override
            public void onFailure(Call<FollowUnFollowResponse> call, Throwable t) {
                LogM.e("errrrrrr" + t.toString());
                progressUtils.dismissProgressDialog();
                // The item's stored follow state is not changed on failure; the rebind restores it.
                check_flag=false;
                notifyItemChanged(position);
                AlertUtils.showSimpleAlert(mContext, true, "Error", mContext.getString(R.string.response_error));
            }
        });

    }
    /**
     * Walks every category in the static SearchPeopleFragment.mdiscoveryList, skipping null
     * categories, and sets is_follow on every influencer whose username matches, including
     * duplicates across categories. A null is_follow is stored as the string "null" because of the
     * string concatenation.
     */
    public  void setUpdatedItem(String username, String is_follow) {
        for(DiscoveryResponse.DataBean.CategoroywiseInfluencersBean categoroywiseInfluencersBean: SearchPeopleFragment.mdiscoveryList)
        {
            if(categoroywiseInfluencersBean!=null)
            {
                for(DiscoveryResponse.DataBean.CategoroywiseInfluencersBean.InfluencersBean influencersBean : categoroywiseInfluencersBean.getInfluencers())
                {
                    if(influencersBean.getUsername().equals(username))
                    {
                        influencersBean.setIs_follow(""+is_follow);
                    }
                }
            }
        }
    }

}
