/*
 * Binds posts the user asked about into swipeable rows. Each row shows the question, who answered
 * and whether an unseen answer waits, and network calls open the answer video or delete the row.
 * Two lists are kept: questionBeans holds every post and questionBeansDisplay holds the subset
 * matching the current filter. All counting and binding read the display list. A scroll listener
 * asks the owner for the next page through OnLoadMoreListener, then stays quiet until setLoaded is
 * called. Row taps go to NotificationReadAPI, swipe-delete goes to deleteNotification, and name
 * taps hand the user to ChangeFragmnent.
 */
package com.calrabex.dopplet.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daimajia.swipe.SwipeLayout;
import com.calrabex.dopplet.API.ApiClient;
import com.calrabex.dopplet.API.OnLoadMoreListener;
import com.calrabex.dopplet.R;
import com.calrabex.dopplet.activity.AnswerVideoActivity;
import com.calrabex.dopplet.model.PostModel;
import com.calrabex.dopplet.responseModel.CommonResponse;
import com.calrabex.dopplet.utils.AlertUtils;
import com.calrabex.dopplet.utils.LogM;
import com.calrabex.dopplet.utils.Pref;
import com.calrabex.dopplet.utils.ProgressUtils;
import com.calrabex.dopplet.utils.StringUtils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NotificationYouAskedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Row view types: a null entry in the display list is drawn as the progress footer
     * (VIEWTYPE_PROGRESSBAR), and any post is drawn as a card (VIEW_ITEM).
     */
    private static final int VIEW_ITEM = 1;
    public static int VIEWTYPE_PROGRESSBAR = 2;
    /**
     * Passed unchanged to AnswerVideoActivity as the "actionCode" extra when an answer is opened.
     */
    private final String actionCode;
    private int lastVisibleItem;
    /**
     * Guards the load-more trigger. It is set once the listener fires and cleared only by
     * setLoaded, so repeated scroll events near the end don't request the same page again.
     */
    private boolean loading;
    /**
     * Owner's paging callback; while it is null, reaching the end still sets loading but asks for
     * nothing.
     */
    private OnLoadMoreListener onLoadMoreListener;
    private Activity context;
    private String questionIdDelete;
    private int totalItemCount;
    /**
     * How many rows before the end the next page is requested; see the worked example in
     * onScrolled.
     */
    private int visibleThreshold = 3;
    /**
     * Once setLastpage sets it, reaching the end calls noDataAvailable instead of onLoadMore, and
     * nothing in this class clears it again.
     */
    private boolean isLastpage = false;

    /**
     * One dialog shared by both network calls: each call shows it before enqueueing and dismisses
     * it in every callback.
     */
    ProgressUtils progress;
    /**
     * Full set of posts. The constructor copies the caller's elements into this new list, so later
     * adds or removes on the caller's list are not seen here.
     */
    private ArrayList<PostModel> questionBeans = new ArrayList<>();
    /**
     * Posts currently shown: either all of questionBeans or the subset filter picked. The
     * positions RecyclerView passes index into this list.
     */
    private ArrayList<PostModel> questionBeansDisplay = new ArrayList<>();
    private ChangeFragmnent changeFragmnent;

    /**
     * Callback to open a user's profile, given the follower id as a string and the user name; when
     * it is null, name and picture taps do nothing.
     */
    public interface ChangeFragmnent {
        void onChange(String userId, String userName);
    }

    /**
     * The RecyclerView's layout manager must be set before this runs. Only a LinearLayoutManager
     * (or subclass) gets the load-more scroll listener; otherwise paging never triggers.
     */
    public NotificationYouAskedAdapter(String actionCode, ArrayList<PostModel> list, Activity context,
                                       RecyclerView recyclerView, ChangeFragmnent changeFragmnent) {
        questionBeans.addAll(list);
        this.questionBeansDisplay.addAll(list);
        this.actionCode = actionCode;
        this.changeFragmnent = changeFragmnent;
        this.context = context;
        progress = new ProgressUtils(context);
        if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            // implemented for Load More
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    totalItemCount = linearLayoutManager.getItemCount();
                    lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                    // Fires when the last visible row is within visibleThreshold of the end. With
                    // 20 items and last visible index 17, 20 <= 17 + 3 holds and a load starts; at
                    // index 16 it does not. loading is set in both branches, so noDataAvailable is
                    // also reported once until setLoaded.
                    if (!loading && totalItemCount <= (lastVisibleItem + visibleThreshold)) {
                        if (onLoadMoreListener != null && !isLastpage) {
                            onLoadMoreListener.onLoadMore();
                        } else if (onLoadMoreListener != null) {
                            onLoadMoreListener.noDataAvailable();
                        }
                        loading = true;
                    }
                }
            });
        }

    }

    /**
     * The owner calls this after appending a page, so the next scroll near the end can request
     * another.
     */
    public void setLoaded() {
        loading = false;
    }

    /**
     * Marks that no further pages exist; later end-of-list scrolls report noDataAvailable.
     */
    public void setLastpage() {
        this.isLastpage = true;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    @Override
    public int getItemViewType(int position) {
        // Reads the display list, so a null placeholder the owner appends becomes the progress
        // footer.
        return getList().get(position) == null ? VIEWTYPE_PROGRESSBAR : VIEW_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh;
        // Progress rows get a bare holder; onBindViewHolder leaves them untouched because it only
        // binds NotificationYouAskedViewHolder.
        if (viewType == VIEWTYPE_PROGRESSBAR) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.row_add_progressbar, parent, false);
            vh = new ProgressbarView(v);
        } else {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.card_noti_u_asked, parent, false);
            vh = new NotificationYouAskedViewHolder(v);
        }
        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof NotificationYouAskedViewHolder) {
            final NotificationYouAskedViewHolder viewHolder = (NotificationYouAskedViewHolder) holder;
            // Row data comes from the filtered list, matching getItemCount.
            final PostModel postModel = questionBeansDisplay.get(position);

            // These texts are provisional; both branches below overwrite them.
            viewHolder.tvUserQue.setText(postModel.getQuestion().getQuestion());
            viewHolder.tvOldQuestion.setText(postModel.getQuestion().getOld_question());
            viewHolder.tvTime.setText(postModel.getAsked_time());

            // When an old question exists, the row shows a reworded exchange: tvUserQue gets the
            // old question and tvOldQuestion the current one, under "You asked X:" and "X
            // answered:" headers. Otherwise the second block is hidden.
            if (postModel.getQuestion().getOld_question() != null && !postModel.getQuestion().getOld_question().equals("")) {
                viewHolder.text_user_name.setText("You asked " + postModel.getQuestion().getUser_name() + ":");
                viewHolder.text_user_name_new.setText(postModel.getQuestion().getUser_name() + " answered:");
                viewHolder.newQuestionLayout.setVisibility(View.VISIBLE);
                viewHolder.tvUserQue.setText(postModel.getQuestion().getOld_question());
                viewHolder.tvOldQuestion.setText(postModel.getQuestion().getQuestion());
            } else {
                viewHolder.text_user_name.setText(postModel.getQuestion().getUser_name() + " answered:");
                viewHolder.newQuestionLayout.setVisibility(View.GONE);
                viewHolder.tvUserQue.setText(postModel.getQuestion().getQuestion());
                viewHolder.tvOldQuestion.setText(postModel.getQuestion().getOld_question());

            }

            // Answered rows show the watch label and arrow instead of the time, and they become
            // clickable. Every view is set in both branches because holders are recycled and would
            // otherwise keep an earlier row's state or listener.
            if (postModel.getIs_answered().equals("true")) {
                viewHolder.tvWatch.setVisibility(View.VISIBLE);
                viewHolder.tvTime.setVisibility(View.GONE);
                viewHolder.imageViewArrow.setVisibility(View.VISIBLE);

                viewHolder.listLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The tap hides the new-answer dot at once. NotificationReadAPI later
                        // restores it through notifyItemChanged if the server call does not
                        // succeed. A notification id of 0 skips the call, so the dot just
                        // disappears and no video opens.
                        if (postModel.getIs_answered().equals("true")) {
                            viewHolder.imageViewNotification.setVisibility(View.GONE);
                            if (postModel.getNotification_id() != 0) {
                                NotificationReadAPI(position, postModel.getNotification_id() + "", postModel);
                            }
                        }
                    }
                });
            } else {
                // Overrides the header set above, so unanswered rows always read "You asked X:"
                // even without an old question.
                viewHolder.text_user_name.setText("You asked " + postModel.getQuestion().getUser_name() + ":");
                viewHolder.tvWatch.setVisibility(View.GONE);
                viewHolder.tvTime.setVisibility(View.VISIBLE);
                viewHolder.imageViewArrow.setVisibility(View.INVISIBLE);
                viewHolder.listLayout.setOnClickListener(null);
            }


            if (postModel.getIs_answered().equals("true")) {
                // Only "https:" is prepended, so thumbnail and profile_pic values must already
                // hold the rest of the address. Answered rows show the answer's thumbnail, and
                // unanswered ones show the profile picture.
                Picasso.with(context).load("https:" + postModel.getThumbnail())
                        .placeholder(R.mipmap.ic_video).error(R.mipmap.ic_user)
                        .into(viewHolder.ivProfileProImg);
            } else {
                Picasso.with(context).load("https:" + postModel.getQuestion().getProfile_pic())
                        .placeholder(R.mipmap.ic_user)
                        .error(R.mipmap.ic_user)
                        .into(viewHolder.ivProfileProImg);
            }

            // The dot follows getAnswered_notify only for answered rows, and only those rows can
            // be swiped open to reveal the remove frame.
            if (postModel.getIs_answered().equals("true")) {

                //setting imageViewNotification
                if (postModel.getAnswered_notify()) {
                    viewHolder.imageViewNotification.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.imageViewNotification.setVisibility(View.GONE);
                }
                //Enable swipe for only answered question deletion functionality
                viewHolder.swipeLayout.setSwipeEnabled(true);

            } else {
                viewHolder.imageViewNotification.setVisibility(View.GONE);
                //Disable swipe for only unanswered question
                viewHolder.swipeLayout.setSwipeEnabled(false);
            }

            //delete notification
            if (postModel.getIs_answered().equals("true")) {
                // Deletion is keyed by the notification id. The swipe closes right away, before
                // the server answers.
                viewHolder.removeLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //Remove notification
                        deleteNotification(position, String.valueOf(postModel.getNotification_id()), postModel);

                        //Closing the swipe view
                        viewHolder.swipeLayout.close(true);
                    }
                });
            } else {
                viewHolder.removeLayout.setOnClickListener(null);
            }


            viewHolder.text_user_name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Name taps open the profile if it is public or its follower id equals the
                    // stored "user_id". Example: on a private account with follower id "42", the
                    // tap opens only when "user_id" is "42"; otherwise it shows the
                    // private-account alert.
                    if (postModel.getQuestion().isIs_public()
                            || postModel.getQuestion().getFollower_id().equals(Pref.getValue(context, "user_id", "0"))) {
                        if (changeFragmnent != null) {
                            changeFragmnent.onChange(postModel.getQuestion().getFollower_id() + "",
                                    postModel.getQuestion().getUser_name());
                        }
                    } else {
                        AlertUtils.showSimpleAlert(context, false, "", context.getResources().
                                getString(R.string.err_msg_private_account));
                    }
                }
            });

            // Same rule as the header above, applied to the second-name header shown in reworded
            // exchanges.
            viewHolder.text_user_name_new.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (postModel.getQuestion().isIs_public() ||
                            postModel.getQuestion().getFollower_id().equals(Pref.getValue(context, "user_id", "0"))) {
                        if (changeFragmnent != null) {
                            changeFragmnent.onChange(
                                    postModel.getQuestion().getFollower_id() + "",
                                    postModel.getQuestion().getUser_name());
                        }
                    } else {
                        AlertUtils.showSimpleAlert(context, false, "", context.getResources().
                                getString(R.string.err_msg_private_account));
                    }
                }
            });


            viewHolder.ivProfileProImg.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // Unlike the name headers, the picture checks only is_public, so a private
                    // profile shows the alert here even when its follower id matches the stored
                    // user id.
                    if (postModel.getQuestion().isIs_public()) {
                        if (changeFragmnent != null) {
                            changeFragmnent.onChange(
                                    postModel.getQuestion().getFollower_id() + "", postModel.getQuestion().getUser_name());
                        }
                    } else {
                        AlertUtils.showSimpleAlert(context, false, "", context.getResources().
                                getString(R.string.err_msg_private_account));
                    }
                }
            });

        }
    }


    /**
     * Returns the display list itself, not a copy, so removals through it change what is shown.
     */
    public List<PostModel> getList() {
        return questionBeansDisplay;
    }

    /**
     * Deletes on the server first. Only a successful response with rstatus 1 removes the post
     * locally and confirms with an alert. Other statuses just close the dialog, and a network
     * failure shows the generic error.
     */
    public void deleteNotification(final int position, String notification_id, final PostModel postModel) {
        progress.showProgressDialog("Please wait...");

        String auth_token = Pref.getValue(context, "auth_token", "");
        ApiClient.getClient().delete_notification(auth_token, notification_id)
                .enqueue(new Callback<CommonResponse>() {
                    @Override
                    public void onResponse(Call<CommonResponse> call, Response<CommonResponse> response) {
                        progress.dismissProgressDialog();
                        if (response.isSuccessful()) {
                            Log.i("Response", "" + response);
                            if (response.body().getRstatus() == 1) {
                                LogM.e("pos-size", position + "=>questionBeansDisplay" + questionBeansDisplay.size() + "-questionBeans" + questionBeans.size());

                                try {
                                    // Removal goes by the post object in both lists, so the item
                                    // stays gone after the filter is cleared. notifyDataSetChanged
                                    // is used because the post's index in the display list may no
                                    // longer equal position.
                                    if (questionBeans.contains(postModel)) {
                                        questionBeans.remove(postModel);
                                    }

                                    if (questionBeansDisplay.contains(postModel)) {
                                        getList().remove(postModel);
                                    }

                                    notifyDataSetChanged();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                AlertUtils.showSimpleAlert(context, false, "", "Question Deleted Successfully.");
                            }

                        }
                    }

                    @Override
                    public void onFailure(Call<CommonResponse> call, Throwable t) {
                        LogM.e("errrrrrr" + t.toString());
                        progress.dismissProgressDialog();
                        AlertUtils.showSimpleAlert(context, true, "Error", context.getString(R.string.response_error));
                    }
                });
    }

    /**
     * Removes the post at a display position from both lists without notifying RecyclerView, so
     * the caller must send the change notification.
     */
    public String removedata(int position) {
        PostModel removed = questionBeansDisplay.get(position);
        questionBeansDisplay.remove(removed);
        questionBeans.remove(removed);
        return questionIdDelete;
    }


    /**
     * Empty text restores every post. Otherwise it keeps the posts whose current question text
     * contains the text, ignoring case and keeping their order: "cat" keeps "Who has a Cat?" but
     * drops "Dogs". Old questions are not searched.
     */
    public void filter(CharSequence charSequence) {
        List<PostModel> tempList = new ArrayList<>();
        if (charSequence.length() == 0) {
            questionBeansDisplay.clear();
            questionBeansDisplay.addAll(questionBeans);
            notifyDataSetChanged();
            return;
        }

        if (charSequence.length() > 0) {
            for (int i = 0; i < questionBeans.size(); i++) {
                PostModel postListModel = questionBeans.get(i);
                if (StringUtils.containsIgnoreCase(postListModel.getQuestion().getQuestion(), charSequence.toString())) {
                    tempList.add(postListModel);
                }
            }
            questionBeansDisplay.clear();
            questionBeansDisplay.addAll(tempList);
            notifyDataSetChanged();

        }


    }

    @Override
    public int getItemCount() {
        return questionBeansDisplay.size();
    }

    /**
     * Holds one card's views. The remove frame is registered as the drag view on the right edge,
     * so swiping the card reveals it there.
     */
    public class NotificationYouAskedViewHolder extends RecyclerView.ViewHolder {
        public TextView text_user_name;
        public TextView text_user_name_new;
        public TextView tvUserQue;
        public TextView tvTime;
        public TextView tvWatch;
        public TextView tvOldQuestion;
        LinearLayout listLayout, removeLayout, mainLayout, newQuestionLayout;
        public ImageView ivProfileProImg, imageViewArrow, imageViewNotification;
        SwipeLayout swipeLayout;

        public NotificationYouAskedViewHolder(View convertView) {
            super(convertView);
            text_user_name = convertView.findViewById(R.id.text_user_name);
            text_user_name_new = convertView.findViewById(R.id.text_user_name_new);
            tvUserQue = convertView.findViewById(R.id.text_user_question);
            tvTime = convertView.findViewById(R.id.text_time_stamp);
            tvWatch = convertView.findViewById(R.id.txt_watch_answer);
            tvOldQuestion = convertView.findViewById(R.id.text_old_question);
            ivProfileProImg = convertView.findViewById(R.id.img_profile_pro_img);
            imageViewArrow = convertView.findViewById(R.id.imageViewArrow);
            imageViewNotification = convertView.findViewById(R.id.imageViewNotification);
            listLayout = convertView.findViewById(R.id.ll_list);
            newQuestionLayout = convertView.findViewById(R.id.ll_new_que);
            mainLayout=convertView.findViewById(R.id.llMain);

            //delete notification
            removeLayout = convertView.findViewById(R.id.frameRemove);
            swipeLayout = (SwipeLayout) convertView.findViewById(R.id.swipelayout);
            swipeLayout.addDrag(SwipeLayout.DragEdge.Right, convertView.findViewById(R.id.frameRemove));


        }
    }

    /**
     * Tells the server the answer notification was read, using flag "answered_notify". On rstatus
     * 1 the flag is cleared and AnswerVideoActivity opens; any other outcome sets it back to true.
     * Either way the row is refreshed by its current index, which is -1 and skipped when the post
     * was filtered out or deleted.
     */
    public void NotificationReadAPI(final int position, String notificationId, final PostModel postModel) {
        progress.showProgressDialog("Please wait...");
        HashMap<String, String> map = new HashMap<>();
        map.put("flag", "answered_notify");
        map.put("notification_id", notificationId);
        String auth_token = Pref.getValue(context, "auth_token", "");
        ApiClient.getClient().update_read_notifications(auth_token, map).enqueue(new Callback<CommonResponse>() {
            @Override
            public void onResponse(Call<CommonResponse> call, Response<CommonResponse> response) {
                LogM.v("response " + response);
                progress.dismissProgressDialog();
                if (response.isSuccessful()) {
                    if (response.body().getRstatus() == 1) {
                        // The passed post is updated, and its row is found by its current
                        // index in the display list.
                        postModel.setAnswered_notify(false);
                        // A failure to start the activity is only logged, and the row refresh
                        // below still runs.
                        try {
                            checkVideoPlay(postModel);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        // Restoring the flag makes the rebind show the dot again, undoing the hide
                        // done at tap time.
                        postModel.setAnswered_notify(true);
                    }
                } else {
                    postModel.setAnswered_notify(true);
                }
                int index = questionBeansDisplay.indexOf(postModel);
                if (index >= 0) {
                    notifyItemChanged(index);
                }
            }

            @Override
            public void onFailure(Call<CommonResponse> call, Throwable t) {
                LogM.e("errrrrrr" + t.toString());
                progress.dismissProgressDialog();
                postModel.setAnswered_notify(true);
                int index = questionBeansDisplay.indexOf(postModel);
                if (index >= 0) {
                    notifyItemChanged(index);
                }
                AlertUtils.showSimpleAlert(context, true, "Error",
                        context.getString(R.string.response_error));
            }
        });
    }

    /**
     * Sends this single post as "postList", with "post_position" always the string "0", plus the
     * adapter's actionCode.
     */
    private void checkVideoPlay(PostModel postModel) {
        Intent intent = new Intent(context, AnswerVideoActivity.class);
        intent.putExtra("postList", postModel);
        intent.putExtra("post_position", String.valueOf(0));
        intent.putExtra("actionCode", actionCode);
        context.startActivity(intent);
    }

    /**
     * Empty holder for the progress footer row.
     */
    class ProgressbarView extends RecyclerView.ViewHolder {
        public ProgressbarView(View itemView) {
            super(itemView);
        }
    }
}
