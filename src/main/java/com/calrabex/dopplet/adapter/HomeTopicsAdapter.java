/*
 * Binds topics into rows whose checkbox sends a follow or unfollow request and whose tap swaps in
 * a detail fragment. Follow state is not read from the topic objects: each listed topic counts as
 * followed unless its id string is in the adapter's own set, and only successful requests change
 * that set. Each checkbox change goes through callFollowTopics, which shows a progress dialog and
 * posts the new state with the stored auth token. On failure it resets the box through revert, so
 * the listener does not fire a second request.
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
import com.calrabex.dopplet.fragment.HomeTopicUnfollowDetailedFragment;
import com.calrabex.dopplet.model.home_topics.Topic;
import com.calrabex.dopplet.responseModel.CommonResponse;
import com.calrabex.dopplet.utils.AlertUtils;
import com.calrabex.dopplet.utils.Pref;
import com.calrabex.dopplet.utils.ProgressUtils;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Lists the topics the user follows, each with a Following checkbox. Unticking it unfollows the
 * topic (ticking again follows it back); tapping the row opens the topic's detail screen.
 */
public class HomeTopicsAdapter extends RecyclerView.Adapter<HomeTopicsAdapter.ViewHolder> {

    /**
     * Holds the row's views, looked up once per inflated row and reused when the holder is
     * recycled.
     */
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

    /**
     * Held as given, not copied, so the caller's later changes show only after the adapter is
     * notified.
     */
    List<Topic> topics;
    Context context;
    ProgressUtils progressUtils;
    /** Category ids of listed topics that the user has unfollowed from this list. */
    private final Set<String> unfollowedIds = new HashSet<String>();
    /**
     * Kept as given; row taps begin their own transaction, since one can be committed only once.
     */
    FragmentTransaction fragmentTransaction;

    public HomeTopicsAdapter(List<Topic> topics, FragmentTransaction transaction, Context context) {
        this.topics = topics;
        this.fragmentTransaction = transaction;
        this.context = context;
        progressUtils = new ProgressUtils(context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_home_suggested_topics, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final Topic topic = topics.get(position);
        holder.nameText.setText(topic.getCategoryName());
        // This row layout's answer count view is hidden for every topic.
        holder.answersText.setVisibility(View.GONE);

        // Listed topics are followed unless unfollowed here; the listener is cleared first so
        // binding a recycled holder sends no request.
        boolean following = !unfollowedIds.contains("" + topic.getCategoryId());
        holder.followCheckBox.setOnCheckedChangeListener(null);
        holder.followCheckBox.setChecked(following);
        holder.followCheckBox.setText(context.getText(following ? R.string.discovery_following : R.string.discovery_follow));
        holder.followCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // Passing this listener lets a failed request restore the box and then reattach
                // the same listener.
                callFollowTopics(isChecked, topic, (CheckBox) compoundButton, this);
            }
        });

        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new transaction per tap, from the activity's fragment manager; the context
                // must be an AppCompatActivity or the cast throws ClassCastException.
                // addToBackStack lets back return to this list.
                FragmentTransaction transaction = ((AppCompatActivity) context).getSupportFragmentManager().beginTransaction();
                // The id goes in as a string, so category 12 becomes "12".
                transaction.replace(R.id.container, HomeTopicUnfollowDetailedFragment.newInstance(topic.getCategoryId() + "", topic.getCategoryName()));
                transaction.addToBackStack(null);
                transaction.commit();
            }
        });
    }

    @Override
    public int getItemCount() {
        return topics.size();
    }

    /**
     * Sends the new follow state of the topic. On success the box is relabelled; on any failure
     * it is put back as it was, without calling the listener again.
     */
    private void callFollowTopics(final boolean isFollow, Topic topic, final CheckBox checkBox,
                                  final CompoundButton.OnCheckedChangeListener listener) {
        progressUtils.showProgressDialog("Please wait...");

        HashMap<String, String> map = new HashMap<String, String>();
        // Sent as the text "true" or "false".
        map.put("is_follow", "" + isFollow);
        map.put("category_id", "" + topic.getCategoryId());
        // The same string form of the id that onBindViewHolder looks up, so set lookups match.
        final String categoryKey = "" + topic.getCategoryId();
        // An empty token is sent when none is stored.
        String accessToken = Pref.getValue(context, "auth_token", "");

        ApiClient.getClient().homeTopicsFollow(accessToken, map).enqueue(new Callback<CommonResponse>() {
            @Override
            public void onResponse(Call<CommonResponse> call, Response<CommonResponse> response) {
                progressUtils.dismissProgressDialog();
                // Success needs both an HTTP 2xx response and rstatus 1.
                if (response.isSuccessful() && response.body().getRstatus() == 1) {
                    // Only a confirmed change updates the set, so a rebind after scrolling shows
                    // the state the server accepted.
                    if (isFollow) {
                        unfollowedIds.remove(categoryKey);
                    } else {
                        unfollowedIds.add(categoryKey);
                    }
                    checkBox.setText(context.getText(isFollow ? R.string.discovery_following : R.string.discovery_follow));
                } else {
                    // !isFollow is the state before the tap: a failed unfollow ticks the box
                    // again, and a failed follow unticks it. The label was not changed before the
                    // request, so it needs no reset.
                    revert(checkBox, !isFollow, listener);
                    AlertUtils.showSimpleAlert(context, true, "Error", context.getString(R.string.response_error));
                }
            }

            @Override
            public void onFailure(Call<CommonResponse> call, Throwable t) {
                progressUtils.dismissProgressDialog();
                revert(checkBox, !isFollow, listener);
                AlertUtils.showSimpleAlert(context, true, "Error", context.getString(R.string.response_error));
            }
        });
    }

    private void revert(CheckBox checkBox, boolean checked, CompoundButton.OnCheckedChangeListener listener) {
        // Detaching first keeps setChecked from calling callFollowTopics again, which would start
        // a loop on repeated failures.
        checkBox.setOnCheckedChangeListener(null);
        checkBox.setChecked(checked);
        checkBox.setOnCheckedChangeListener(listener);
    }
}
