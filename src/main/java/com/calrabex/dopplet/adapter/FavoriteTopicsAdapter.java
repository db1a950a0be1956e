/*
 * Shows the user's followed topic categories as rows that can be swiped and dragged. Edit mode
 * shows delete and drag handles. The delete handle opens the swipe layout, and its remove frame
 * sends an unfollow request (is_follow false) for that category. A 2xx response drops the category
 * from both the adapter's topics list and GestureAdapter's data. Outside edit mode, tapping a row
 * replaces the container with a detail fragment for the category and adds it to the back stack.
 */
package com.calrabex.dopplet.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daimajia.swipe.SwipeLayout;
import com.calrabex.dopplet.API.ApiClient;
import com.calrabex.dopplet.R;
import com.calrabex.dopplet.fragment.HomeTopicUnfollowDetailedFragment;
import com.calrabex.dopplet.model.home_topics.Topic;
import com.calrabex.dopplet.responseModel.CommonResponse;
import com.calrabex.dopplet.utils.AlertUtils;
import com.calrabex.dopplet.utils.LogM;
import com.calrabex.dopplet.utils.Pref;
import com.calrabex.dopplet.utils.ProgressUtils;
import com.thesurix.gesturerecycler.GestureAdapter;
import com.thesurix.gesturerecycler.GestureViewHolder;

import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FavoriteTopicsAdapter extends GestureAdapter<Topic, GestureViewHolder> {

    boolean editable=false;
    List<Topic> topics;
    Context context;
    FragmentTransaction fragmentTransaction;
    ProgressUtils progressUtils;
    private Activity activity;
    public FavoriteTopicsAdapter(List<Topic> topics, FragmentTransaction fragmentTransaction, Context context, Activity activity){
        this.topics=topics;
        this.context=context;
        this.fragmentTransaction=fragmentTransaction;
        this.activity=activity;
        // The progress dialog is built from the activity rather than the context.
        progressUtils=new ProgressUtils(activity);
    }
    /**
     * Returns the held list itself, so changes made to it change getItemCount.
     */
    public List<Topic> getHomeTopicsList() {
        return topics;
    }
    @Override
    public GestureViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_favorite_topics, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(GestureViewHolder holder, final int position) {
        super.onBindViewHolder(holder,position);
        if (holder instanceof ViewHolder) {
            // The row count comes from topics while the bound topic comes from GestureAdapter's
            // data, so both are expected to list the same topics in the same order.
            final Topic topic = getItem(position);
            final ViewHolder viewHolder = (ViewHolder) holder;
            viewHolder.topicName.setText(topic.getCategoryName());
            LogM.v("categoryName:"+ topic.getCategoryName());
            if(editable){
                viewHolder.llDelete.setVisibility(View.VISIBLE);
                viewHolder.lldrag.setVisibility(View.VISIBLE);
                viewHolder.swipelayout.setSwipeEnabled(true);
            }else {
                viewHolder.llDelete.setVisibility(View.GONE);
                viewHolder.lldrag.setVisibility(View.GONE);
                viewHolder.swipelayout.setSwipeEnabled(false);
                // Closing here collapses a row that was left open when edit mode is turned off and
                // the row is bound again.
                viewHolder.swipelayout.close(true);
            }
            viewHolder.llDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewHolder.swipelayout.open(true);
                }
            });
            viewHolder.removeFrame.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LogM.v("position:--:-"+position+","+topic.getCategoryId()+"," + FavoriteTopicsAdapter.this.getData().size());
                    // Passing false makes this an unfollow request. The position is only logged,
                    // since removal is done by category id.
                    callFollowTopics(false, String.valueOf(topic.getCategoryId()),position);
                    viewHolder.swipelayout.close(true);
                }
            });
            viewHolder.llList.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps are ignored in edit mode, so tapping to remove or reorder does not open
                    // the detail screen.
                    if (!editable){
                        try {
                            // Requires the context to be an AppCompatActivity. A failed cast or
                            // transaction is caught and only printed, and nothing opens.
                            FragmentTransaction transtion = ((AppCompatActivity) context).getSupportFragmentManager().beginTransaction();
                            // The numeric category id becomes a string through concatenation, for
                            // example 42 becomes "42".
                            transtion.replace(R.id.container, HomeTopicUnfollowDetailedFragment.newInstance(topic.getCategoryId()+"", topic.getCategoryName()));
                            transtion.addToBackStack(null);
                            transtion.commit();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }
            });
            LogM.v("binder=>if");
        }
        else {
            LogM.v("binder=>else");
        }
    }
    public void setEditable(boolean editable){
        this.editable=editable;
    }

    @Override
    public int getItemCount() {
        return topics.size();
    }
    public class ViewHolder extends GestureViewHolder {
        TextView topicName;
        TextView removeText;
        private SwipeLayout swipelayout;
        private ImageView img_noti_delete;
        private LinearLayout llDelete;
        FrameLayout removeFrame;
        private LinearLayout lldrag;
        private LinearLayout llList;
        public ViewHolder(View itemView) {
            super(itemView);
            topicName = itemView.findViewById(R.id.row_home_topics_name);
            swipelayout=itemView.findViewById(R.id.swipelayout);
            img_noti_delete=itemView.findViewById(R.id.img_noti_delete);
            llDelete= itemView.findViewById(R.id.llDelete);
            llList= itemView.findViewById(R.id.llList);
            lldrag= itemView.findViewById(R.id.lldrag);
            removeText=itemView.findViewById(R.id.row_remove);
            removeFrame= itemView.findViewById(R.id.frameRemove);
            swipelayout.addDrag(SwipeLayout.DragEdge.Right,itemView.findViewById(R.id.frameRemove));
        }
        @Override
        public View getDraggableView() {
            return lldrag;
        }

        @Override
        public boolean canDrag() {
            return true;
        }

        @Override
        public boolean canSwipe() {
            return  false;
        }
    }
    /**
     * Removes only the first topic whose id, in string form, equals categoryId, and returns at
     * once, so no index shifts during the loop. For example, "42" matches a topic with id 42. A
     * list with no match is left unchanged.
     */
    private static void removeCategory(List<Topic> list, String categoryId) {
        for (int i = 0; i < list.size(); i++) {
            if (String.valueOf(list.get(i).getCategoryId()).equals(categoryId)) {
                list.remove(i);
                return;
            }
        }
    }
    /**
     * Sends the follow state for one category. Only the HTTP status is checked; any 2xx removes
     * the row for that category from both lists.
     */
    private void callFollowTopics(final boolean isFollow, final String categoryId, final int position) {

        progressUtils.showProgressDialog("Please wait...");

        HashMap<String, String> params = new HashMap<>();
        // Sent as the text "true" or "false" through string concatenation.
        params.put("is_follow", isFollow + "");
        params.put("category_id", categoryId);
        LogM.v("position::-"+position);

        // Uses an empty token when none is stored in preferences.
        String authToken = Pref.getValue(context, "auth_token", "");
        ApiClient.getClient().homeTopicsFollow(authToken, params).enqueue(new Callback<CommonResponse>() {
            @Override
            public void onResponse(Call<CommonResponse> call, Response<CommonResponse> response) {

                if (response.isSuccessful()) {
                    try{
                        // Removal goes by category id instead of the bound position, so a position
                        // that shifted after an earlier removal cannot drop the wrong row.
                        removeCategory(topics, categoryId);
                        removeCategory(getData(), categoryId);
                        FavoriteTopicsAdapter.this.notifyDataSetChanged();
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                } else {
                    progressUtils.dismissProgressDialog();
                    AlertUtils.showSimpleAlert(context, true, "Error", context.getString(R.string.response_error));
                }
                progressUtils.dismissProgressDialog();
            }

            @Override
            public void onFailure(Call<CommonResponse> call, Throwable t) {

                progressUtils.dismissProgressDialog();
                AlertUtils.showSimpleAlert(context, true, "Error", context.getString(R.string.response_error));
            }
        });
    }
}
