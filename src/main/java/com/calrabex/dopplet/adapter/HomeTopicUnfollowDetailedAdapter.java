/*
 * Binds answered posts as rows showing the question, who answered, time, views, rating and a
 * thumbnail. Null entries in the list become spinner rows. Paging is driven by a scroll listener
 * attached in the constructor: near the end of the list it asks the OnLoadMoreListener for more,
 * then holds a loading flag until the caller calls setLoaded. Once setLastpage has been called, it
 * reports noDataAvailable instead. Taps on the name or picture pass the answerer's id and name to
 * ChangeFragmnent, and a tap on the row opens AnswerVideoActivity for that single post.
 */
package com.calrabex.dopplet.adapter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calrabex.dopplet.API.OnLoadMoreListener;
import com.calrabex.dopplet.R;
import com.calrabex.dopplet.activity.AnswerVideoActivity;
import com.calrabex.dopplet.model.PostModel;
import com.squareup.picasso.Picasso;
import com.whinc.widget.ratingbar.RatingBar;

import java.util.ArrayList;
import java.util.List;

public class HomeTopicUnfollowDetailedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private ChangeFragmnent changeFragmnent;
    Boolean isEnabled = false;
    private ArrayList<PostModel> postList;
    private Activity activity;
    private Boolean isEditable;
    private final LayoutInflater layoutInflator;
    private final String actionCode;


    /**
     * View type returned for null list entries; those rows show only the progress spinner layout.
     */
    public static int VIEWTYPE_PROGRESSBAR = 2;
    private static final int VIEW_ITEM = 1;
    /**
     * Set true when more data is requested and left true until setLoaded, so the scroll listener
     * fires at most once per load.
     */
    public boolean loading;
    private int lastVisibleItem;
    private int totalItemCount;
    /**
     * Distance from the end that triggers loading: with 20 items, scrolling so position 17 is the
     * last visible gives 20 <= 17 + 3 and requests more.
     */
    private int visibleThreshold = 3;
    private OnLoadMoreListener onLoadMoreListener;
    /**
     * Once true, reaching the end calls noDataAvailable instead of onLoadMore; no shown code sets
     * it back to false.
     */
    public boolean isLastpage = false;


    public HomeTopicUnfollowDetailedAdapter(ArrayList<PostModel> postList, Boolean isEdit, Activity activity, String actionCode, RecyclerView recyclerView, ChangeFragmnent changeFragmnent) {
        this.postList = postList;
        this.activity = activity;
        isEditable = isEdit;
        this.actionCode = actionCode;
        this.changeFragmnent = changeFragmnent;
        layoutInflator = LayoutInflater.from(activity);


        // Only a LinearLayoutManager gets the paging listener, because findLastVisibleItemPosition
        // comes from that class; other layout managers get no load-more behaviour.
        if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);

                    totalItemCount = linearLayoutManager.getItemCount();
                    lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                    // Example: 10 items with position 6 last visible gives 10 <= 9, so a load
                    // starts; with position 5 last visible it gives 10 <= 8, which is false, so
                    // nothing happens.
                    if (!loading && totalItemCount <= (lastVisibleItem + visibleThreshold)) {
                        if (onLoadMoreListener != null && !isLastpage) {
                            onLoadMoreListener.onLoadMore();
                        } else if (onLoadMoreListener != null) {
                            onLoadMoreListener.noDataAvailable();
                        }
                        // Set whether more data or noDataAvailable was signalled, so repeated
                        // scroll events do not call the listener again until setLoaded.
                        loading = true;
                    }
                }
            });
        }
    }

    /**
     * Callers must call this after appending a page, or the scroll listener never requests another
     * one.
     */
    public void setLoaded() {
        loading = false;
    }

    public void setLastpage() {
        isLastpage = true;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    @Override
    public int getItemViewType(int i) {
        // A null entry is the marker for the loading row, so callers append null to show the
        // spinner.
        if (getList().get(i) == null) {
            return VIEWTYPE_PROGRESSBAR;
        }

        return VIEW_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        if (viewType == VIEWTYPE_PROGRESSBAR) {
            return new ProgressbarView(layoutInflator.inflate(R.layout.row_add_progressbar, parent, false));
        } else {

            View itemView = layoutInflator.inflate(R.layout.row_home_people_popular, parent, false);
            return new ProfileViewHolder(itemView);
        }

    }

    public List<PostModel> getList() {
        return this.postList;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        // Spinner rows have nothing to bind, so only ProfileViewHolder rows are filled.
        if (holder instanceof HomeTopicUnfollowDetailedAdapter.ProfileViewHolder) {
            final PostModel post = postList.get(position);
            HomeTopicUnfollowDetailedAdapter.ProfileViewHolder viewHolder = (HomeTopicUnfollowDetailedAdapter.ProfileViewHolder) holder;

            viewHolder.tvUserQuestion.setText(post.getQuestion().getQuestion());
            viewHolder.tvTime.setText(post.getQuestion().getUploaded_time());
            viewHolder.tvViews.setText(post.getQuestion().getNumber_of_viewers());
            viewHolder.tvUserName.setText(post.getQuestion().getUser_name() + " answered:");

            // The name and the picture both send the question's ask_to_id and user name to the
            // callback, and nothing happens if no callback was given.
            viewHolder.tvUserName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (changeFragmnent != null) {
                        changeFragmnent.onChange(post.getQuestion().getAsk_to_id(), post.getQuestion().getUser_name());
                    }
                }
            });


            viewHolder.userProfileImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (changeFragmnent != null) {
                        changeFragmnent.onChange(post.getQuestion().getAsk_to_id(), post.getQuestion().getUser_name());
                    }
                }
            });


            // Singular only for exactly one: 1 gives "1 review", while 0 or 3 give "0 reviews" and
            // "3 reviews".
            if (post.getRatings_count() == 1) {
                viewHolder.textViewNoOfRating.setText(post.getRatings_count() + " review");
            } else {
                viewHolder.textViewNoOfRating.setText(post.getRatings_count() + " reviews");
            }

            // A zero average hides the bar entirely instead of showing empty stars.
            if (post.getAverage_ratings() > 0) {
                viewHolder.ratingBar.setVisibility(View.VISIBLE);
                viewHolder.ratingBar.setCount(post.getAverage_ratings());
            } else {
                viewHolder.ratingBar.setVisibility(View.GONE);
            }

            // Image loading is skipped while the activity is finishing, since Picasso is bound to
            // that activity.
            if (!activity.isFinishing()) {
                // The remote thumbnail is taken to lack a scheme, so "https:" is put in front of
                // it. A local thumbnail path is used only when the remote one is null or empty.
                if (post.getThumbnail() != null && !post.getThumbnail().equals("")) {
                    Picasso.with(activity).load("https:" + Uri.parse(post.getThumbnail())).placeholder(R.mipmap.ic_video).error(R.mipmap.ic_user).into(viewHolder.userProfileImg);
                }

                else if (post != null && post.getLocal_thumbnail() != null) {
                    // The local thumbnail path is appended to a fixed API base address.
                    Picasso.with(activity)
                            .load("http://api.videoapp.example/v1.0" + Uri.parse(post.getLocal_thumbnail())).placeholder(R.mipmap.ic_video)
                            .error(R.mipmap.ic_user).into(viewHolder.userProfileImg);
                }

                else {
                    // Cancelling first stops a pending load for the recycled row's previous post
                    // from replacing the fallback icon.
                    Picasso.with(activity).cancelRequest(viewHolder.userProfileImg);
                    viewHolder.userProfileImg.setImageResource(R.mipmap.ic_video);
                }
            }

            // The activity receives just this post under "postList" with position 0, plus the
            // adapter's actionCode. Any exception while starting it is only printed.
            viewHolder.llList.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        ArrayList<PostModel> tempList = new ArrayList<>();
                        tempList.add(post);

                        Intent intent = new Intent(activity, AnswerVideoActivity.class);
                        intent.putExtra("postList", post);
                        intent.putExtra("post_position", 0);
                        intent.putExtra("actionCode", actionCode);
                        activity.startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

        }

    }

    class ProgressbarView extends RecyclerView.ViewHolder {

        public ProgressbarView(View itemView) {
            super(itemView);
        }
    }

    @Override
    public int getItemCount() {
        return postList.size();
    }

    public class ProfileViewHolder extends RecyclerView.ViewHolder {

        public TextView tvUserQuestion, tvUserName, tvTime, tvViews, textViewNoOfRating;
        public ImageView userProfileImg;
        public LinearLayout llList;
        public RatingBar ratingBar;

        public ProfileViewHolder(View view) {
            super(view);

            userProfileImg = (ImageView) view.findViewById(R.id.img_profile_pro_img);
            tvUserQuestion = (TextView) view.findViewById(R.id.text_user_question);
            tvUserName = (TextView) view.findViewById(R.id.text_user_name);
            tvTime = (TextView) view.findViewById(R.id.text_time_stamp);
            tvViews = (TextView) view.findViewById(R.id.text_views);
            llList = (LinearLayout) view.findViewById(R.id.ll_list);
            ratingBar = (RatingBar) view.findViewById(R.id.ratingBar);
            textViewNoOfRating = (TextView) view.findViewById(R.id.textViewNoOfRating);

        }
    }


    /**
     * Receives the answerer's user id and name when the name or picture is tapped.
     */
    public interface ChangeFragmnent {
        void onChange(String userId, String userName);
    }

}
