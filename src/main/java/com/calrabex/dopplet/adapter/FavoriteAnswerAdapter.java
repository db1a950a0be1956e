/*
 * Shows a list of favorited answer posts in a RecyclerView, where any null entry in the list is
 * drawn as a progress-bar row. The constructor adds a scroll listener to a linear layout manager:
 * when the last visible row comes within three rows of the end, it calls the registered
 * OnLoadMoreListener for more data, or tells it there is none once setLastpage has been called.
 * The loading flag and loadStartCount stop that call from repeating until the item count changes
 * and the list no longer ends in null. A bound row can open the answer video, pass the question's
 * getAsk_to_id value and user name to ChangeFragmnent, or, in edit mode, swipe open a remove
 * button that calls the favorite API and drops the row on success.
 */
package com.calrabex.dopplet.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daimajia.swipe.SwipeLayout;
import com.calrabex.dopplet.API.ApiClient;
import com.calrabex.dopplet.API.OnLoadMoreListener;
import com.calrabex.dopplet.R;
import com.calrabex.dopplet.activity.AnswerVideoActivity;
import com.calrabex.dopplet.fragment.FavoriteAnswersFragment;
import com.calrabex.dopplet.model.PostModel;
import com.calrabex.dopplet.responseModel.RatingResponse;
import com.calrabex.dopplet.utils.AlertUtils;
import com.calrabex.dopplet.utils.LogM;
import com.calrabex.dopplet.utils.Pref;
import com.calrabex.dopplet.utils.ProgressUtils;
import com.squareup.picasso.Picasso;
import com.whinc.widget.ratingbar.RatingBar;

import java.util.ArrayList;
import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FavoriteAnswerAdapter  extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    FavoriteAnswersFragment fragment;
    private final String actionCode;
    /**
     * Read only in onBindViewHolder, so changing it through setEditable takes effect on screen
     * only after the rows are bound again.
     */
    boolean editable = false;
    private ArrayList<PostModel> favouriteQuestionsBeans;
    private Context context;
    private ChangeFragmnent changeFragmnent;
    //loadMore
    private OnLoadMoreListener onLoadMoreListener;
    /**
     * True from the moment a load-more or no-data callback fires until the scroll listener sees a
     * different item count with a non-null last entry.
     */
    private boolean loading;
    /**
     * Number of rows before the end that triggers loading; with 20 items and last visible position
     * 17, 20 <= 17 + 3 holds, so the listener fires.
     */
    private int visibleThreshold = 3, lastVisibleItem, totalItemCount;
    /**
     * Item count recorded when the last load was triggered, compared against later counts to tell
     * that new data arrived.
     */
    private int loadStartCount;
    /**
     * Never cleared here, so after setLastpage every end-of-list trigger calls noDataAvailable
     * instead of onLoadMore.
     */
    private boolean isLastpage = false;
    private static final int VIEW_ITEM = 1;
    public static int VIEWTYPE_PROGRESSBAR = 2;




    ProgressUtils progressUtils;

    /**
     * The list field holds the caller's list reference, so changes to it show up after a notify.
     * Load-more only works with a LinearLayoutManager; other layout managers get no scroll
     * listener.
     */
    public FavoriteAnswerAdapter(ArrayList<PostModel> favouriteQuestionsBeans, Context context, String actionCode, RecyclerView mRecyclerView, ChangeFragmnent changeFragmnent) {
        this.favouriteQuestionsBeans = favouriteQuestionsBeans;
        this.context = context;
        this.actionCode = actionCode;
        this.changeFragmnent = changeFragmnent;
        progressUtils = new ProgressUtils(context);
        if (mRecyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            final LinearLayoutManager layoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
            mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    totalItemCount = layoutManager.getItemCount();
                    lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                    // A load started at 20 items stays pending while the caller appends a null
                    // placeholder (21 items, last entry null) and ends once real posts replace it,
                    // for example 30 items with a non-null last entry.
                    if (loading && totalItemCount != loadStartCount && !favouriteQuestionsBeans.isEmpty()
                            && favouriteQuestionsBeans.get(favouriteQuestionsBeans.size() - 1) != null) {
                        loading = false;
                    }
                    if (!loading && totalItemCount <= (lastVisibleItem + visibleThreshold)) {
                        if (onLoadMoreListener != null&&!isLastpage) {
                            onLoadMoreListener.onLoadMore();

                        }else if (onLoadMoreListener != null) {
                            onLoadMoreListener.noDataAvailable();
                        }
                        // Set in both branches and even when no listener is registered, so
                        // noDataAvailable also fires only once per item count.
                        loading = true;
                        loadStartCount = totalItemCount;
                    }
                }
            });
        }
    }

    public void setmFragment(FavoriteAnswersFragment mFragment) {
        this.fragment = mFragment;
    }


    public void setLastpage() {
        isLastpage = true;
    }



    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh;

        // Matches getItemViewType, which returns VIEWTYPE_PROGRESSBAR for null entries.
        if (viewType == VIEWTYPE_PROGRESSBAR) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_add_progressbar, parent, false);
            vh = new ProgressbarView(v);
        } else {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_favorite_item, parent, false);
            vh = new ProfileCategoriesViewHolder(v);
        }
        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        if (holder instanceof ProfileCategoriesViewHolder) {
            final ProfileCategoriesViewHolder viewHolder = (ProfileCategoriesViewHolder) holder;
            // Only non-null entries reach this branch, since null entries get the progress-bar
            // holder.
            final PostModel postModel = favouriteQuestionsBeans.get(position);
            viewHolder.userNameText.setText(postModel.getQuestion().getFull_name() + " answered:");
            viewHolder.userQuestionText.setText(postModel.getQuestion().getQuestion());
            viewHolder.timeStampText.setText(postModel.getQuestion().getUploaded_time());
            viewHolder.viewsText.setText(postModel.getQuestion().getNumber_of_viewers());
            // A non-empty remote thumbnail is loaded with the https: scheme prefixed; otherwise
            // local_thumbnail is appended to the fixed API base.
            if(postModel.getThumbnail()!=null&&!postModel.getThumbnail().equals("")){
                Picasso.with(context).load("https:"+Uri.parse(postModel.getThumbnail())).placeholder(R.mipmap.ic_video).into(viewHolder.profileImage);//setting image to imageview
            }else {

                Picasso.with(context).load("http://api.example/v1.0"+Uri.parse(postModel.getLocal_thumbnail())).placeholder(R.mipmap.ic_video).into(viewHolder.profileImage);//setting image to imageview
            }

            //this part done for edit option
            if (editable) {
                viewHolder.deleteLayout.setVisibility(View.VISIBLE);
                viewHolder.swipelayout.setSwipeEnabled(true);
            } else {
                viewHolder.deleteLayout.setVisibility(View.GONE);
                viewHolder.swipelayout.setSwipeEnabled(false);
                viewHolder.swipelayout.close(true);
            }
            // Tapping the delete strip opens the same right-edge drag that the holder registers
            // for removeFrame.
            viewHolder.deleteLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    viewHolder.swipelayout.open(true);
                }
            });
            viewHolder.removeFrame.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // getAdapterPosition is read at click time, so the index reflects rows that
                    // moved since binding; false asks the server to unfavorite.
                    callFavoriteAPI(false, viewHolder.getAdapterPosition(), postModel.getId(), postModel.getQuestion().getId());
                    viewHolder.swipelayout.close(true);
                }
            });

            // Singular label only for exactly one rating.
            if(postModel.getRatings_count()==1){
                viewHolder.ratingCountText.setText(postModel.getRatings_count()+" review");
            }else {
                viewHolder.ratingCountText.setText(postModel.getRatings_count()+" reviews");
            }

            // The rating bar is hidden for an average of zero or less.
            if (postModel.getAverage_ratings()>0) {
                viewHolder.ratingBar.setVisibility(View.VISIBLE);
                viewHolder.ratingBar.setCount(postModel.getAverage_ratings());
            } else {
                viewHolder.ratingBar.setVisibility(View.GONE);
            }



            viewHolder.listLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // In edit mode row taps do nothing, so using the delete controls doesn't also
                    // open the video.
                    if(!editable){
                        // A non-public question opens only when getAsk_to_id equals the stored
                        // user_id, which falls back to "0" when none is stored; the name and image
                        // listeners apply the same rule.
                        if(!postModel.getQuestion().isIs_public() && !postModel.getQuestion().getAsk_to_id().equals(Pref.getValue(context, "user_id", "0"))){
                            AlertUtils.showSimpleAlert(context, false, "", context.getResources().getString(R.string.err_msg_private_account));

                        }else {
                            try {
                                Intent intent = new Intent(context, AnswerVideoActivity.class);
                                intent.putExtra("postList", (postModel));
                                // This is the position captured when the row was bound, not the
                                // position at the time of the click.
                                intent.putExtra("post_position", position);
                                intent.putExtra("actionCode", actionCode);

                                context.startActivity(intent);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            });
            viewHolder.userNameText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(!postModel.getQuestion().isIs_public() && !postModel.getQuestion().getAsk_to_id().equals(Pref.getValue(context, "user_id", "0"))){
                        AlertUtils.showSimpleAlert(context, false, "", context.getResources().getString(R.string.err_msg_private_account));
                    }else {
                        // With no ChangeFragmnent supplied, a tap that passes the privacy check
                        // does nothing.
                        if (changeFragmnent != null) {
                            changeFragmnent.onChange("" + postModel.getQuestion().getAsk_to_id(), postModel.getQuestion().getUser_name());
                        }
                    }
                }
            });
            viewHolder.profileImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(!postModel.getQuestion().isIs_public() && !postModel.getQuestion().getAsk_to_id().equals(Pref.getValue(context, "user_id", "0"))){
                        AlertUtils.showSimpleAlert(context, false, "", context.getResources().getString(R.string.err_msg_private_account));
                    }else {
                        if (changeFragmnent != null) {
                            changeFragmnent.onChange("" + postModel.getQuestion().getAsk_to_id(), postModel.getQuestion().getUser_name());
                        }
                    }
                }
            });

        }
    }

    /**
     * Returns the adapter's own list, so edits made through it change what is displayed after a
     * notify.
     */
    public ArrayList<PostModel> getList() {
        return favouriteQuestionsBeans;
    }



    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    @Override
    public int getItemViewType(int position) {
        // Null entries are placeholders for a load in progress.
        return favouriteQuestionsBeans.get(position) == null ? VIEWTYPE_PROGRESSBAR : VIEW_ITEM;
    }

    @Override
    public int getItemCount() {
        return favouriteQuestionsBeans.size();
    }


    /**
     * Holds the views of one favorite row. removeFrame is the panel revealed by dragging from the
     * right edge.
     */
    public class ProfileCategoriesViewHolder extends RecyclerView.ViewHolder {
        ImageView profileImage, deleteImage;
        TextView userNameText, removeText, userQuestionText, timeStampText, viewsText, ratingCountText;
        LinearLayout listLayout, cardLayout, deleteLayout;
        private SwipeLayout swipelayout;
        FrameLayout removeFrame;
        public RatingBar ratingBar;

        public ProfileCategoriesViewHolder(View view) {
            super(view);
            listLayout = (LinearLayout) view.findViewById(R.id.ll_list);

            profileImage = (ImageView) view.findViewById(R.id.img_profile_pro_img);
            deleteImage = (ImageView) view.findViewById(R.id.img_noti_delete);

            userNameText = (TextView) view.findViewById(R.id.text_user_name);
            userQuestionText = (TextView) view.findViewById(R.id.text_user_question);
            removeText = (TextView) view.findViewById(R.id.row_remove);
            timeStampText = (TextView) view.findViewById(R.id.text_time_stamp);
            viewsText = (TextView) view.findViewById(R.id.text_views);
            deleteLayout = (LinearLayout) view.findViewById(R.id.llDelete);

            cardLayout = (LinearLayout) view.findViewById(R.id.llCard);
            swipelayout = (SwipeLayout) view.findViewById(R.id.swipelayout);
            // The drag view is looked up directly, so it does not depend on removeFrame being
            // assigned first.
            swipelayout.addDrag(SwipeLayout.DragEdge.Right, view.findViewById(R.id.frameRemove));
            removeFrame = (FrameLayout) view.findViewById(R.id.frameRemove);
            ratingBar = (RatingBar) view.findViewById(R.id.ratingBar);
            ratingCountText = (TextView) view.findViewById(R.id.textViewNoOfRating);

        }
    }

    /**
     * Sends post_id, question_id and is_favourite as the string "true" or "false", with auth_token
     * defaulting to empty. On a successful HTTP response it removes the row at position and
     * redraws the whole list. A non-successful response only dismisses the dialog, with no alert.
     */
    public void callFavoriteAPI(Boolean aBoolean, final int position, String postId, String id){
        String authtoken = Pref.getValue(context, "auth_token", "");
        HashMap<String,String> params = new HashMap<>();
        params.put("post_id",postId);
        params.put("question_id",id);
        params.put("is_favourite",aBoolean+"");

        ApiClient.getClient().markPost(authtoken,params).enqueue(new Callback<RatingResponse>() {
            @Override
            public void onResponse(Call<RatingResponse> call, Response<RatingResponse> response) {
                progressUtils.dismissProgressDialog();
                if (response.isSuccessful()){
                    favouriteQuestionsBeans.remove(position);
                    notifyDataSetChanged();
                }

            }

            @Override
            public void onFailure(Call<RatingResponse> call, Throwable t) {
                LogM.e("errrrrrr" + t.toString());
                progressUtils.dismissProgressDialog();
                AlertUtils.showSimpleAlert(context, true, "Error", context.getString(R.string.response_error));
            }
        });
        // Shown after enqueue. Retrofit on Android delivers its callbacks to the main thread
        // later, so the show still runs before either dismiss.
        progressUtils.showProgressDialog(context.getString(R.string.please_wait));
    }

    /**
     * Implemented by the host to switch screens for the tapped question's user, given the
     * getAsk_to_id value as a string and the user name.
     */
    public interface ChangeFragmnent {
        public void onChange(String id,String userName);
    }

    /**
     * Has no bound data; onBindViewHolder skips it because it is not a
     * ProfileCategoriesViewHolder.
     */
    class ProgressbarView extends RecyclerView.ViewHolder {
        public ProgressbarView(View view) {
            super(view);
        }
    }
}
