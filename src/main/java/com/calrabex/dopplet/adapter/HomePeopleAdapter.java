/*
 * Feeds a vertical list of popular answered-question posts, with null entries standing for a
 * loading row at the end. Each constructor copies the given items and hooks a scroll listener, on
 * a RecyclerView or a NestedScrollView, that calls onLoadMoreListener.onLoadMore near the bottom
 * and sets loading. The caller then appends the next page with addLoadedData, calls setLoaded to
 * allow another load, and setLastpage to stop further loads. Post rows open AnswerVideoActivity on
 * tap and forward profile taps to the ChangeFragmnent listener.
 */
package com.calrabex.dopplet.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calrabex.dopplet.API.OnLoadMoreListener;
import com.calrabex.dopplet.R;
import com.calrabex.dopplet.activity.AnswerVideoActivity;
import com.calrabex.dopplet.fragment.HomeFeedFragment;
import com.calrabex.dopplet.model.PostModel;
import com.calrabex.dopplet.utils.LogM;
import com.squareup.picasso.Picasso;
import com.whinc.widget.ratingbar.RatingBar;

import java.util.ArrayList;
import java.util.List;

public class HomePeopleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public static int MOST_SUGGESTED = 2;
    public static int MOST_POPULAR = 1;
    public static  int VIEWTYPE_PROGRESSBAR = 3;
    /**
     * True from when a load is triggered until setLoaded; while true no further onLoadMore calls
     * are made.
     */
    public boolean loading = false;
    public HomeFeedFragment mPeopleFragment;
    /**
     * Holds PostModel objects and nulls; a null becomes a progress-bar row.
     */
    List<Object> items = new ArrayList<Object>();
    Context context;
    int pageCounter = 0;
    InnerHomePeopleAdapter.ChangeFragmnent changeListener;
    /**
     * Filled by getItemViewType with each non-null item it classifies.
     */
    ArrayList<PostModel> popularPosts;
    private String actionCode;
    private OnLoadMoreListener onLoadMoreListener;
    /**
     * Updated only by the RecyclerView constructor's scroll listener; with the NestedScrollView
     * constructor both stay 0.
     */
    private int lastVisibleItem, totalItemCount;
    /**
     * Loading starts once the last visible row is within five rows of the end.
     */
    private int visibleThreshold = 5;
    private boolean isLastpage = false;

    /**
     * The items are copied into the adapter's own list, so later changes to the caller's list are
     * not seen.
     */
    public HomePeopleAdapter(String actionCode, List<Object> items, Context context, RecyclerView recyclerView, InnerHomePeopleAdapter.ChangeFragmnent changeListener) {
        this.items.addAll(items);
        this.context = context;
        this.changeListener = changeListener;
        this.actionCode = actionCode;
        popularPosts = new ArrayList<PostModel>();

        if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {

            final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    totalItemCount = linearLayoutManager.getItemCount();
                    lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                    // Example: 20 items with row 15 the last visible gives 20 <= 15 + 5, so a load
                    // starts. loading is set even when the listener is null or the last page is
                    // reached, so setLoaded must be called to re-arm.
                    if (!loading && totalItemCount <= (lastVisibleItem + visibleThreshold)) {

                        if (onLoadMoreListener != null && !isLastpage) {
                            onLoadMoreListener.onLoadMore();
                        }
                        loading = true;
                    }
                }
            });
        }
    }
    /**
     * Items are copied as in the other constructor; here loading is driven by the outer
     * NestedScrollView's scroll position.
     */
    public HomePeopleAdapter(final List<Object> items, Context context, NestedScrollView nestedScrollView, InnerHomePeopleAdapter.ChangeFragmnent changeListener, String actionCode) {
        this.items.addAll(items);
        this.context = context;
        this.changeListener = changeListener;
        this.actionCode = actionCode;
        popularPosts = new ArrayList<PostModel>();

        nestedScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Guards against a scroll view with no child, since the last child's height is
                // needed.
                if (v.getChildAt(v.getChildCount() - 1) != null) {
                    // True once the bottom of the content is reached while scrolling downward:
                    // with content 2000 px tall in a 800 px viewport, scrollY 1200 or more
                    // qualifies.
                    if ((scrollY >= (v.getChildAt(v.getChildCount() - 1).getMeasuredHeight() - v.getMeasuredHeight())) && scrollY > oldScrollY) {

                        // In this constructor totalItemCount and lastVisibleItem stay 0, so 0 <= 5
                        // holds and only isLastpage and loading gate the call.
                        if (!isLastpage && !loading && totalItemCount <= (lastVisibleItem + visibleThreshold)) {

                            if (onLoadMoreListener != null) {
                                onLoadMoreListener.onLoadMore();
                            }
                            loading = true;
                        }
                    }
                }
            }
        });

    }

    public void setmPeopleFragment(HomeFeedFragment mPeopleFragment) {
        this.mPeopleFragment = mPeopleFragment;
    }

    public void setLoaded() {
        loading = false;
    }

    public void setLastpage() {
        isLastpage = true;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    /**
     * Returns the adapter's internal list itself, so edits by the caller change what the adapter
     * shows.
     */
    public List<Object> getPopularPostModelList() {
        return items;
    }

    /**
     * Drops the progress-bar null if it is the last or second-to-last entry, then appends the page
     * and redraws everything. The list must hold at least one item, and two when the last one is
     * not null.
     */
    public void addLoadedData(List<Object> data) {

        if (getPopularPostModelList().get(getPopularPostModelList().size() - 1) == null) {
            getPopularPostModelList().remove(getPopularPostModelList().size() - 1);
            notifyItemRemoved(getPopularPostModelList().size() - 1);

        } else if (getPopularPostModelList().get(getPopularPostModelList().size() - 2) == null) {
            getPopularPostModelList().remove(getPopularPostModelList().size() - 2);
            notifyItemRemoved(getPopularPostModelList().size() - 2);
        }
        getPopularPostModelList().addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

        View v;
        // Any type other than the progress bar, MOST_POPULAR included, uses the popular-post
        // layout.
        if (viewType == VIEWTYPE_PROGRESSBAR) {
            v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_add_progressbar, viewGroup, false);
            return new ProgressbarView(v);
        }
        else {
            v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_home_people_popular, viewGroup, false);
            return new MostPopularView(v);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {

        Object object = items.get(position);
        // Progress rows need no binding; only post rows are filled.
        if (viewHolder instanceof MostPopularView) {


            final PostModel post = (PostModel) object;
            MostPopularView mostPopularView = (MostPopularView) viewHolder;
            mostPopularView.userNameText.setText(post.getQuestion().getUser_name() + " answered:");

            mostPopularView.questionText.setText(post.getQuestion().getQuestion());
            mostPopularView.timeText.setText(post.getQuestion().getUploaded_time());

            mostPopularView.viewsText.setText(post.getQuestion().getNumber_of_viewers());
            // Picks singular or plural: 1 gives "1 review", 0 or 3 give "0 reviews" and "3
            // reviews".
            if(post.getRatings_count()==1) {
                mostPopularView.ratingCountText.setText(post.getRatings_count()+" review");
            }
            else
            {
                mostPopularView.ratingCountText.setText(post.getRatings_count()+" reviews");
            }
            
            // The rating bar is shown only for a positive average, so unrated posts show no stars.
            if (post.getAverage_ratings() > 0) {
                mostPopularView.ratingBar.setVisibility(View.VISIBLE);
                mostPopularView.ratingBar.setCount(post.getAverage_ratings());
            } else {
                mostPopularView.ratingBar.setVisibility(View.GONE);
            }

            // A non-empty remote thumbnail gets the "https:" prefix; otherwise the local thumbnail
            // path is appended to a fixed base URL.
            if ((post.getThumbnail() != null) && !(post.getThumbnail().equals(""))) {
                Picasso.with(context).load("https:" + Uri.parse(post.getThumbnail())).placeholder(R.mipmap.ic_video)
                        .error(R.mipmap.ic_launcher).into(mostPopularView.thumbnailImage);
            } else {
                Picasso.with(context).load("http://api.service.example/v1.0" + Uri.parse(post.getLocal_thumbnail())).placeholder(R.mipmap.ic_video)
                        .error(R.mipmap.ic_video).into(mostPopularView.thumbnailImage);
            }

            mostPopularView.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Any exception while building or starting the activity is printed and the tap
                    // is ignored.
                    try {

                        Intent intent = new Intent(context, AnswerVideoActivity.class);
                        ArrayList<PostModel> arrayList = new ArrayList<>();
                        arrayList.add(post);
                        LogM.e("full_name", "=>" + arrayList.get(0).getQuestion().getFull_name_1());
                        // Only the single tapped post is passed, as extra "postList", together
                        // with position 0 and actionCode.
                        intent.putExtra("postList", post);
                        intent.putExtra("post_position", 0);
                        intent.putExtra("actionCode", actionCode);
                        context.startActivity(intent);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                }
            });

            // Tapping the thumbnail or the user name opens the profile of the question's ask_to_id
            // instead of the video.
            mostPopularView.thumbnailImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    changeListener.onProfileClick(post.getQuestion().getAsk_to_id(), post.getQuestion().getUser_name());
                }
            });
            mostPopularView.userNameText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    changeListener.onProfileClick(post.getQuestion().getAsk_to_id(), post.getQuestion().getUser_name());
                }
            });
        }

    }


    @Override
    public int getItemViewType(int position) {

        // Non-null items are cast to PostModel, so anything else in the list would throw here.
        if (items.get(position) == null) {
            return VIEWTYPE_PROGRESSBAR;
        }
        popularPosts.add((PostModel) items.get(position));
        return MOST_POPULAR;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    class ProgressbarView extends RecyclerView.ViewHolder {

        public ProgressbarView(View itemView) {
            super(itemView);
        }
    }

    /**
     * Sets up a nested list with a default vertical LinearLayoutManager and the divider decoration
     * below.
     */
    class SuggestedView extends RecyclerView.ViewHolder {

        TextView moreText;
        RecyclerView suggestionList;


        public SuggestedView(View itemView) {
            super(itemView);
            moreText = (TextView) itemView.findViewById(R.id.textViewMore);
            suggestionList = (RecyclerView) itemView.findViewById(R.id.recycler_home_People_Suggestion);

            LinearLayoutManager horizontalLayoutManagaer
                    = new LinearLayoutManager(context);

            suggestionList.setLayoutManager(horizontalLayoutManagaer);
            HomePeopleAdapter.DividerItemDecorator itemDecoration = new HomePeopleAdapter.DividerItemDecorator(
                    ContextCompat.getDrawable(context, R.drawable.line_divider));
            suggestionList.addItemDecoration(itemDecoration);

        }

    }

    class MostPopularView extends RecyclerView.ViewHolder {

        TextView questionText;
        TextView timeText;
        TextView userNameText;
        TextView viewsText;
        ImageView thumbnailImage;
        public RatingBar ratingBar;
        TextView ratingCountText;



        public MostPopularView(View itemView) {
            super(itemView);
            userNameText = (TextView) itemView.findViewById(R.id.text_user_name);
            questionText = (TextView) itemView.findViewById(R.id.text_user_question);
            timeText = (TextView) itemView.findViewById(R.id.text_time_stamp);
            viewsText = (TextView) itemView.findViewById(R.id.text_views);
            thumbnailImage = (ImageView) itemView.findViewById(R.id.img_profile_pro_img);
            ratingBar = (RatingBar) itemView.findViewById(R.id.ratingBar);
            ratingCountText= (TextView) itemView.findViewById(R.id.textViewNoOfRating);
        }
    }

    /**
     * Draws the given drawable as a line under each row, spanning the list's width inside its
     * padding.
     */
    public class DividerItemDecorator extends RecyclerView.ItemDecoration {

        private Drawable mDivider;

        public DividerItemDecorator(Drawable divider) {
            mDivider = divider;
        }

        @Override
        public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
            int left = parent.getPaddingLeft();
            int right = parent.getWidth() - parent.getPaddingRight();

            int childCount = parent.getChildCount();
            // Stops before the last child, so no line is drawn under the final row: with 3
            // children, lines go under rows 0 and 1.
            for (int i = 0; i <= childCount - 2; i++) {
                View child = parent.getChildAt(i);

                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

                // The line starts below the child's bottom margin and is as tall as the drawable's
                // intrinsic height.
                int top = child.getBottom() + params.bottomMargin;
                int bottom = top + mDivider.getIntrinsicHeight();

                mDivider.setBounds(left, top, right, bottom);
                mDivider.draw(c);
            }
        }
    }
}
