/*
 * Lists suggested topics with their answer counts and a follow checkbox. Tapping a row replaces
 * the fragment in R.id.container with HomeTopicUnfollowDetailedFragment for that category and adds
 * it to the back stack. Toggling the checkbox sends the new follow state to the server behind a
 * progress dialog. Only a reply with rstatus 1 updates the row's label and model and asks the
 * HomeTopicFragment to reload, if one was set through setHomeTopicsFragment.
 */
package com.calrabex.dopplet.adapter;

import android.content.Context;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.calrabex.dopplet.API.ApiClient;
import com.calrabex.dopplet.R;
import com.calrabex.dopplet.fragment.HomeTopicFragment;
import com.calrabex.dopplet.fragment.HomeTopicUnfollowDetailedFragment;
import com.calrabex.dopplet.model.home_topics.SuggestedTopic;
import com.calrabex.dopplet.responseModel.CommonResponse;
import com.calrabex.dopplet.utils.AlertUtils;
import com.calrabex.dopplet.utils.Pref;
import com.calrabex.dopplet.utils.ProgressUtils;

import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HomeTopicsSuggestedAdapter extends RecyclerView.Adapter<HomeTopicsSuggestedAdapter.ViewHolder> {

    public class ViewHolder extends RecyclerView.ViewHolder {
        View container;
        TextView nameText, answersText;
        CheckBox followCheckBox;

        public ViewHolder(View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.ll_main);
            nameText = (TextView) itemView.findViewById(R.id.row_home_topics_name);
            answersText = (TextView) itemView.findViewById(R.id.home_topics_answer_txt);
            followCheckBox = (CheckBox) itemView.findViewById(R.id.checkBox_follow);
        }
    }


    List<SuggestedTopic> topics;
    Context context;
    ProgressUtils progressUtils;
    FragmentTransaction fragmentTransaction;
    HomeTopicFragment homeTopicsFragment;

    public HomeTopicsSuggestedAdapter(List<SuggestedTopic> arrayList, Context mContext, FragmentTransaction transaction) {
        super();
        topics = arrayList;
        context = mContext;
        progressUtils = new ProgressUtils(mContext);
        this.fragmentTransaction = transaction;
    }

    /**
     * Optional; when set, a successful follow change triggers that fragment's callTopicsAPI.
     */
    public void setHomeTopicsFragment(HomeTopicFragment homeTopicsFragment){
        this.homeTopicsFragment =homeTopicsFragment;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View viewHolder = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_home_suggested_topics, parent, false);
        return new ViewHolder(viewHolder);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        final SuggestedTopic suggestedTopic = topics.get(position);

        // Exactly 1 gives "1 answer"; any other count, such as 0 or 5, gives the plural.
        if (suggestedTopic.getAnswersCount() == 1) {
            holder.answersText.setText(suggestedTopic.getAnswersCount() + " answer");
        } else {
            holder.answersText.setText(suggestedTopic.getAnswersCount() + " answers");
        }
        holder.nameText.setText(suggestedTopic.getCategoryName());

        // The old listener is removed before setChecked, so restoring a recycled row's state does
        // not fire a follow request.
        holder.followCheckBox.setOnCheckedChangeListener(null);
        holder.followCheckBox.setChecked(suggestedTopic.isFollow());

        // The label is taken from the model, not from the checkbox, so it matches the last state
        // the server confirmed.
        if (suggestedTopic.isFollow()) {
            holder.followCheckBox.setText(context.getText(R.string.discovery_following));
        } else {
            holder.followCheckBox.setText(context.getText(R.string.discovery_follow));
        }

        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A fresh transaction is started on each tap, and the cast requires the adapter's
                // context to be an AppCompatActivity.
                FragmentTransaction fragmentTransaction = ((AppCompatActivity) context).getSupportFragmentManager().beginTransaction();
                fragmentTransaction.replace(R.id.container,HomeTopicUnfollowDetailedFragment.newInstance(suggestedTopic.getCategoryId(),suggestedTopic.getCategoryName()));
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
            }
        });

        holder.followCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // The bind-time position is passed, so the request and the model update use the
                // row index captured at binding.
                callFollowTopics(isChecked, position, holder.followCheckBox);
            }
        });

    }


    @Override
    public int getItemCount() {
        return topics.size();
    }

    /**
     * Posts is_follow and category_id with the saved auth token; the token defaults to an empty
     * string when none is stored.
     */
    private void callFollowTopics(final boolean isFollow, final int position, final CheckBox checkBox) {
        progressUtils.showProgressDialog("Please wait...");

        HashMap<String, String> map = new HashMap<String, String>();
        // String concatenation turns the boolean into "true" or "false".
        map.put("is_follow", "" + isFollow);
        map.put("category_id", "" + topics.get(position).getCategoryId());

        String accessToken = Pref.getValue(context, "auth_token", "");

        Call<CommonResponse> call = ApiClient.getClient().homeTopicsFollow(accessToken, map);

        call.enqueue(new Callback<CommonResponse>() {
            @Override
            public void onResponse(Call<CommonResponse> call, Response<CommonResponse> response) {

                // A non-2xx response shows an error alert and leaves the model and label
                // unchanged.
                if (response.isSuccessful()) {
                    // Only an rstatus of 1 changes anything: the row is labelled and marked with the
                    // new follow state, and the fragment's topics are reloaded if a fragment was set. Any
                    // other status leaves the row as it was.
                    if (response.body().getRstatus() == 1) {
                        checkBox.setText(context.getText(isFollow ? R.string.discovery_following : R.string.discovery_follow));
                        topics.get(position).setFollow(isFollow);
                        if(homeTopicsFragment!=null){
                            homeTopicsFragment.callTopicsAPI();
                        }
                    }
                } else {
                    progressUtils.dismissProgressDialog();
                    AlertUtils.showSimpleAlert(context, true, "Error", context.getString(R.string.response_error));
                }

                progressUtils.dismissProgressDialog();

            }

            @Override
            public void onFailure(Call<CommonResponse> call, Throwable t) {
                // A network failure shows the same error alert, and the model is not updated.
                progressUtils.dismissProgressDialog();
                AlertUtils.showSimpleAlert(context, true, "Error", context.getString(R.string.response_error));

            }

        });


    }

}
