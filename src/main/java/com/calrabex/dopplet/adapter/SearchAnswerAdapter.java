/*
 * Shows search results as a paged RecyclerView list of posts. Each row shows the question's user
 * name and question text passed with the search text to StringUtils.setFontBold, plus time, views,
 * ratings and a thumbnail. A scroll listener set up in the constructor calls
 * OnLoadMoreListener.onLoadMore when the last visible row nears the end, then sets the loading
 * flag so no further calls happen until addLoadedData or setLoaded clears it; setLastpage stops
 * the calls. Tapping a row opens the answer video screen, and tapping the name or image reports a
 * profile click to the ChangeFragmnent listener.
 */
package com.calrabex.dopplet.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calrabex.dopplet.R;
import com.calrabex.dopplet.activity.AnswerVideoActivity;
import com.calrabex.dopplet.model.PostModel;
import com.calrabex.dopplet.utils.LogM;
import com.calrabex.dopplet.utils.StringUtils;
import com.squareup.picasso.Picasso;
import com.whinc.widget.ratingbar.RatingBar;

import java.util.ArrayList;
import java.util.List;

public class SearchAnswerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{

    /**
     * View type codes returned by getItemViewType and branched on in onCreateViewHolder; a null
     * list entry gets VIEWTYPE_PROGRESSBAR.
     */
    public static int VIEWTYPE_ITEM = 1;
    public static int VIEWTYPE_PROGRESSBAR = 2;
    /**
     * True from the moment the scroll listener fires until setLoaded clears it, so one scroll near
     * the end causes a single request rather than one per scroll event.
     */
    public boolean loading;
    /**
     * Once set by setLastpage, scrolling near the end no longer calls onLoadMore, although loading
     * is still set to true.
     */
    public boolean isLastpage = false;
    /**
     * Backing list for the rows; getModifyList and getPopularPostModelList both return this same
     * list, so changes made through them appear only after a notify call.
     */
    ArrayList<PostModel> posts = new ArrayList<>();
    ChangeFragmnent fragmentChangeListener;
    Context context;
    /**
     * Text passed to setFontBold for the name and question rows and used in the matched-words
     * check; assigned only in addLoadedData.
     */
    String searchText;
    int offset = 0;
    private OnLoadMoreListener onLoadMoreListener;
    /**
     * How close to the end, in rows, the last visible row may come before the next page is
     * requested.
     */
    private int visibleThreshold = 5;
    private int lastVisibleItem, totalItemCount;

    /**
     * Passed unchanged to AnswerVideoActivity as the actionCode extra.
     */
    private final String actionCode;


    /**
     * Copies postList into a new list, so later changes to the caller's list do not reach the
     * adapter. The scroll listener is attached only when the RecyclerView already has a
     * LinearLayoutManager; with any other or no layout manager, paging never triggers.
     */
    public SearchAnswerAdapter(String actionCode, List<PostModel> postList, Context context, RecyclerView recyclerView, ChangeFragmnent fragmnentChangeListener) {
        this.context = context;
        this.fragmentChangeListener = fragmnentChangeListener;
        this.actionCode = actionCode;
        posts = new ArrayList<>();
        posts.addAll(postList);
        if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            final LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    totalItemCount = layoutManager.getItemCount();
                    lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                    // Example: with visibleThreshold 5 and 20 items, reaching last visible
                    // position 15 gives 20 <= 20, so the next page is requested.
                    if (!loading && totalItemCount <= (lastVisibleItem + visibleThreshold)) {
                        // End has been reached
                        if (onLoadMoreListener != null && !isLastpage) {
                            onLoadMoreListener.onLoadMore();
                        }
                        // Set even when no request was made (no listener, or last page), so the
                        // check stays off until setLoaded.
                        loading = true;
                    }
                }
            });
        }
    }

    public ArrayList<PostModel> getModifyList() {
        return posts;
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

    public List<PostModel> getPopularPostModelList() {
        return posts;
    }

    /**
     * Appends a page, clears the loading flag so scrolling can request the next page, and records
     * the search text before redrawing all rows.
     */
    public void addLoadedData(List<PostModel> list, String searchText) {
        getPopularPostModelList().addAll(list);
        setLoaded();
        this.searchText = searchText;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any view type other than VIEWTYPE_ITEM gets the progress row.
        if (viewType == VIEWTYPE_ITEM) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_search_answer_popular, parent, false);
            return new SearchAnswerViewHolder(v);
        } else {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_add_progressbar, parent, false);
            return new ProgressbarView(v);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Progress rows need no binding.
        if (holder instanceof SearchAnswerViewHolder) {
            final PostModel post = posts.get(position);
            final SearchAnswerViewHolder searchAnswerViewHolder = (SearchAnswerViewHolder) holder;
            searchAnswerViewHolder.userNameText.setText(StringUtils.setFontBold(post.getQuestion().getUser_name() + " answered:", searchText), TextView.BufferType.SPANNABLE);
            // Example: question "Why" becomes "Why ?", while "Why?" becomes "Why? " because
            // addQuestionMark then returns an empty string.
            searchAnswerViewHolder.questionText.setText(StringUtils.setFontBold(post.getQuestion().getQuestion() + " " + addQuestionMark(post.getQuestion().getQuestion()), searchText), TextView.BufferType.SPANNABLE);
            searchAnswerViewHolder.timeText.setText(post.getQuestion().getUploaded_time());
            searchAnswerViewHolder.viewsText.setText(post.getQuestion().getNumber_of_viewers());
            // The tag line appears only when matched words are present and the question text does
            // not already contain the search term.
            if (post.getQuestion().getMatched_words() != null && post.getQuestion().getMatched_words().size() > 0) {
                // Question marks are stripped from the search text before the case-insensitive
                // containment test; for search "Cats?" and question "Do you like cats", "cats" is
                // found and the tag line is hidden.
                String searchterm = searchText.replace("?", "");
                if (post.getQuestion().getQuestion().toLowerCase().contains(searchterm.toLowerCase())) {
                    searchAnswerViewHolder.matchedText.setVisibility(View.GONE);
                } else {

                    // Only the first matched word is shown.
                    String matchedText = post.getQuestion().getUser_name() + " tagged this: " + post.getQuestion().getMatched_words().get(0);
                    searchAnswerViewHolder.matchedText.setVisibility(View.VISIBLE);
                    searchAnswerViewHolder.matchedText.setText(matchedText);
                }
            } else {
                searchAnswerViewHolder.matchedText.setVisibility(View.GONE);
            }
            // Exactly one rating reads "1 review"; zero and larger counts use the plural.
            if (post.getRatings_count() == 1)
                searchAnswerViewHolder.ratingCountText.setText(post.getRatings_count() + " review");
            else searchAnswerViewHolder.ratingCountText.setText(post.getRatings_count() + " reviews");

            // The rating bar is hidden when the average is zero or below, so unrated posts show
            // only the review count.
            if (post.getAverage_ratings() > 0) {
                searchAnswerViewHolder.ratingBar.setVisibility(View.VISIBLE);
                searchAnswerViewHolder.ratingBar.setCount(post.getAverage_ratings());

            } else {
                searchAnswerViewHolder.ratingBar.setVisibility(View.GONE);
            }

            // A non-empty thumbnail gets "https:" put in front, so it must be stored without a
            // scheme; otherwise the local thumbnail path is appended to a fixed API base address.
            if (post.getThumbnail() != null && !post.getThumbnail().equals("")) {
                String loadImageUrl = "https:" + Uri.parse(post.getThumbnail());
                // Picasso shows the video icon while loading and the launcher icon on failure; the
                // local-thumbnail branch below uses the video icon for both.
                Picasso.with(context).load(loadImageUrl).placeholder(R.mipmap.ic_video)
                        .error(R.mipmap.ic_launcher).into(searchAnswerViewHolder.profileImage);

                LogM.e("loadImageUrl", ">" + loadImageUrl);

            } else {
                String loadImageUrl = "http://api.service.example/v1.0" + Uri.parse(post.getLocal_thumbnail());
                Picasso.with(context).load(loadImageUrl).placeholder(R.mipmap.ic_video)
                        .error(R.mipmap.ic_video).into(searchAnswerViewHolder.profileImage);

                LogM.e("loadImageUrl", "http://api.service.example/v1.0" + Uri.parse(post.getLocal_thumbnail()));
            }

            // Opens AnswerVideoActivity with only this post, passed as the postList extra with
            // post_position 0; any exception while starting it is printed and the tap does nothing
            // more.
            searchAnswerViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        Intent explore = new Intent(context, AnswerVideoActivity.class);
                        ArrayList<PostModel> arrSelectedPostModels = new ArrayList<>();
                        arrSelectedPostModels.add(post);
                        explore.putExtra("postList", post);
                        explore.putExtra("post_position", 0);
                        explore.putExtra("actionCode", actionCode);
                        context.startActivity(explore);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            // Name and image taps both report the question's ask_to_id and user name to the
            // ChangeFragmnent listener.
            searchAnswerViewHolder.userNameText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    fragmentChangeListener.onProfileClick(post.getQuestion().getAsk_to_id(), post.getQuestion().getUser_name());
                }
            });
            searchAnswerViewHolder.profileImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    fragmentChangeListener.onProfileClick(post.getQuestion().getAsk_to_id(), post.getQuestion().getUser_name());
                }
            });
        }
    }

    /**
     * Returns "?" when the question has no trailing question mark, else an empty string;
     * onBindViewHolder appends the result after a space.
     */
    public String addQuestionMark(String question) {
        if (question.endsWith("?")) {
            return "";
        } else {

            return "?";
        }
    }


    @Override
    public int getItemViewType(int position) {
        // instanceof is false only for a null entry, so a null placed in posts renders as the
        // progress row.
        if (posts.get(position) instanceof PostModel)
            return VIEWTYPE_ITEM;
        else return VIEWTYPE_PROGRESSBAR;
    }

    @Override
    public int getItemCount() {
        return posts.size();
    }

    /**
     * Within this adapter only onLoadMore is called.
     */
    public interface OnLoadMoreListener {
        void onLoadMore();

        void noDataAvailable();
    }


    /**
     * onProfileClick is called from name and image taps; onMoreSuggestions is not called within
     * this adapter.
     */
    public interface ChangeFragmnent {
        void onMoreSuggestions(String searchedString);

        void onProfileClick(String url, String user_name);
    }


    /**
     * Looks up the row views once per inflated row_search_answer_popular layout, so binding does
     * not repeat findViewById.
     */
    class SearchAnswerViewHolder extends RecyclerView.ViewHolder {


        TextView userNameText, questionText, timeText, viewsText, ratingCountText, matchedText;
        ImageView profileImage;
        public RatingBar ratingBar;

        public SearchAnswerViewHolder(View view) {
            super(view);
            userNameText = (TextView) view.findViewById(R.id.text_user_name);
            questionText = (TextView) view.findViewById(R.id.text_user_question);
            timeText = (TextView) view.findViewById(R.id.text_time_stamp);
            viewsText = (TextView) view.findViewById(R.id.text_views);
            profileImage = (ImageView) view.findViewById(R.id.img_profile_pro_img);
            matchedText = (TextView) view.findViewById(R.id.search_answer_matched_txt);
            ratingBar = (RatingBar) view.findViewById(R.id.ratingBar);
            ratingCountText = (TextView) view.findViewById(R.id.textViewNoOfRating);
        }
    }

    class ProgressbarView extends RecyclerView.ViewHolder {
        public ProgressbarView(View itemView) {
            super(itemView);
        }
    }

    /**
     * Draws mDivider below each visible child except the last, spanning the RecyclerView width
     * inside its left and right padding.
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
            // Stops at childCount - 2 so the last visible child gets no divider; with 4 children,
            // dividers go under children 0, 1 and 2.
            for (int i = 0; i <= childCount - 2; i++) {
                View child = parent.getChildAt(i);

                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

                // The divider starts just below the child's bottom margin and is as tall as the
                // drawable's intrinsic height.
                int top = child.getBottom() + params.bottomMargin;
                int bottom = top + mDivider.getIntrinsicHeight();

                mDivider.setBounds(left, top, right, bottom);
                mDivider.draw(c);
            }
        }
    }


}
