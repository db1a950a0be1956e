/*
 * Lists asked questions as notification rows, with paging on scroll and a progress row. The
 * constructor registers a scroll listener that asks onLoadMoreListener for more data near the end
 * and then sets loading. The host clears loading with setLoaded after adding items, and after
 * setLastpage the listener calls noDataAvailable instead. A null entry in questionBeans is drawn
 * as the progress row. Each question row can start AddPostActivity2 with that question, open a
 * profile through ChangeFragmnent, or be dropped by remove, which returns the removed question id.
 */
package com.calrabex.dopplet.adapter;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calrabex.dopplet.API.OnLoadMoreListener;
import com.calrabex.dopplet.R;
import com.calrabex.dopplet.activity.AddPostActivity2;
import com.calrabex.dopplet.responseModel.NotificationAskedYouModel.DataBean;
import com.calrabex.dopplet.utils.AlertUtils;
import com.calrabex.dopplet.utils.Pref;
import com.calrabex.dopplet.utils.ProgressUtils;
import com.squareup.picasso.Picasso;

import java.util.List;

public class NotificationAskedYouAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * getItemViewType returns one of these two view types, choosing the progress row for null
     * entries.
     */
    private static final int VIEW_ITEM = 1;
    public static int VIEWTYPE_PROGRESSBAR = 2;
    private Context context;
    private List<DataBean> questionBeans;
    /**
     * Starts as the same list object as questionBeans. remove edits it separately only when the
     * two references differ.
     */
    private List<DataBean> questionBeansOld;

    private OnLoadMoreListener onLoadMoreListener;
    private ChangeFragmnent changeFragmnent;
    /**
     * True from the moment a load is requested until setLoaded is called. While it is true, the
     * scroll listener requests nothing.
     */
    private boolean loading;
    /**
     * How many rows from the end the last visible row may be before more data is requested.
     */
    private int visibleThreshold = 3;
    private int lastVisibleItem, totalItemCount;
    private ProgressUtils progressUtils;
    private boolean isLastpage = false;
    private String questionIdDelete;

    public NotificationAskedYouAdapter(List<DataBean> questionBeans, Context context, RecyclerView recyclerView, final ChangeFragmnent changeFragmnent) {
        this.questionBeans = questionBeans;
        this.questionBeansOld = questionBeans;
        this.context = context;
        this.changeFragmnent = changeFragmnent;

        // Paging works only with a LinearLayoutManager. With any other layout manager no scroll
        // listener is added, and neither onLoadMore nor noDataAvailable is ever called.
        if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            final LinearLayoutManager linearLayoutManager = (LinearLayoutManager)
                    recyclerView.getLayoutManager();

            recyclerView
                    .addOnScrollListener(new RecyclerView.OnScrollListener() {
                        @Override
                        public void onScrolled(RecyclerView recyclerView,
                                               int dx, int dy) {
                            super.onScrolled(recyclerView, dx, dy);

                            totalItemCount = linearLayoutManager.getItemCount();
                            lastVisibleItem = linearLayoutManager
                                    .findLastVisibleItemPosition();

                            // Example: with 20 rows and row 17 the last visible, 20 <= 17 + 3, so
                            // a request fires. With row 16 the last visible, 20 > 19 and nothing
                            // happens.
                            if (!loading
                                    && totalItemCount <= (lastVisibleItem + visibleThreshold)) {
                                if (onLoadMoreListener != null && !isLastpage) {
                                    onLoadMoreListener.onLoadMore();
                                } else if (onLoadMoreListener != null) {
                                    onLoadMoreListener.noDataAvailable();

                                }
                                // loading is also set after noDataAvailable, so past the last page
                                // that callback fires once per setLoaded call and not on every
                                // scroll.
                                loading = true;
                            }
                        }
                    });
        }
    }

    public void setLastpage() {
        isLastpage = true;
    }

    /**
     * Must be called by the host after each load finishes, or the scroll listener stays silent.
     */
    public void setLoaded() {
        loading = false;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == VIEWTYPE_PROGRESSBAR) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_add_progressbar, parent, false);
            return new NotificationAskedYouAdapter.ProgressbarView(view);

        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_noti_asked_u, parent, false);
            return new NotificationAskedYouAdapter.ProfileCategoriesViewHolder(view);

        }

    }

    @Override
    public int getItemViewType(int position) {
        // A null entry is shown as the progress row, and only non-null entries are bound as
        // questions.
        if (questionBeans.get(position) == null) {
            return VIEWTYPE_PROGRESSBAR;
        } else {
            return VIEW_ITEM;

        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // Progress rows need no binding.
        if (viewHolder instanceof NotificationAskedYouAdapter.ProfileCategoriesViewHolder) {
            NotificationAskedYouAdapter.ProfileCategoriesViewHolder holder = (NotificationAskedYouAdapter.ProfileCategoriesViewHolder) viewHolder;
            final DataBean questionBean = questionBeans.get(position);
            holder.tvUserName.setText(questionBean.getQuestion().getUser_name() + " asked:");
            holder.tvUserQue.setText(questionBean.getQuestion().getQuestion());
            holder.tvTime.setText(questionBean.getQuestion().getAsked_time());
            Picasso.with(context).load("https:" + questionBean.getQuestion().getProfile_pic()).placeholder(R.mipmap.ic_user).error(R.mipmap.ic_user).into(holder.ivProfileProImg);
            holder.imgNotiAdd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Adding a post is allowed only when the stored can_create flag is true.
                    // Otherwise a limit alert is shown instead.
                    if (Pref.getValueboolean(context, "can_create", false)) {
                        try {
                            // The question id is also used as the system notification id, so the
                            // matching notification is dismissed. A failure here does not stop the
                            // activity from opening.
                            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                            notificationManager.cancel(questionBean.getQuestion().getId());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        Intent intent = new Intent(context, AddPostActivity2.class);
                        intent.putExtra("isLink", 0);
                        intent.putExtra("SelectedQueID", "" + questionBean.getQuestion().getId());
                        intent.putExtra("SelectedQue", questionBean.getQuestion().getQuestion());
                        intent.putExtra("datafrom", "notificationaskedyou");
                        intent.putExtra("questionModel", questionBean.getQuestion());
                        intent.putExtra("getclicked", "notification_AddQuestion");
                        if (questionBean.getQuestion().getUser_id() == questionBean.getQuestion().getFollower_id()) {
                            intent.putExtra("type", "uploaded");
                        } else {
                            intent.putExtra("type", "followers");
                        }

                        ((Activity) context).startActivity(intent);
                    } else {
                        AlertUtils.showVideoLimitAlert(context, 0);
                    }
                }
            });

            holder.tvUserName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The profile opens only if the question is public or its follower_id matches
                    // the stored user_id. That preference defaults to "0" when it is missing.
                    if (questionBean.getQuestion().isIs_public() || ("" + questionBean.getQuestion().getFollower_id()).equals(Pref.getValue(context, "user_id", "0"))) {
                        changeFragmnent.onChange("" + questionBean.getQuestion().getFollower_id(), questionBean.getQuestion().getUser_name());
                    } else {
                        AlertUtils.showSimpleAlert(context, false, "", context.getResources().getString(R.string.err_msg_private_account));
                    }
                }
            });

            // Same check and action as tapping the user name.
            holder.ivProfileProImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (questionBean.getQuestion().isIs_public() || ("" + questionBean.getQuestion().getFollower_id()).equals(Pref.getValue(context, "user_id", "0"))) {
                        changeFragmnent.onChange("" + questionBean.getQuestion().getFollower_id(), questionBean.getQuestion().getUser_name());
                    } else {
                        AlertUtils.showSimpleAlert(context, false, "", context.getResources().getString(R.string.err_msg_private_account));
                    }
                }
            });

            // asked_notify decides whether the row shows the notification indicator icon.
            if (questionBean.getQuestion().isAsked_notify()) {
                holder.imageViewNotification.setVisibility(View.VISIBLE);
            } else {
                holder.imageViewNotification.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public int getItemCount() {
        return questionBeans.size();
    }

    public class ProfileCategoriesViewHolder extends RecyclerView.ViewHolder {
        public TextView tvUserName, tvUserQue, tvTime;
        public ImageView ivProfileProImg, imgNotiAdd, imageViewNotification;

        public ProfileCategoriesViewHolder(View view) {
            super(view);
            tvUserName = (TextView) view.findViewById(R.id.text_user_name);
            tvUserQue = (TextView) view.findViewById(R.id.text_user_question);
            tvTime = (TextView) view.findViewById(R.id.text_time_stamp);
            ivProfileProImg = (ImageView) view.findViewById(R.id.img_profile_pro_img);
            imgNotiAdd = (ImageView) view.findViewById(R.id.img_noti_add);
            imageViewNotification = (ImageView) view.findViewById(R.id.imageViewNotification);
        }
    }

    /**
     * Holder for the progress row. It only wraps the inflated view and binds nothing.
     */
    class ProgressbarView extends RecyclerView.ViewHolder {
        public ProgressbarView(View inflate) {
            super(inflate);
        }
    }

    /**
     * Only positions 0 to 10 are handled. For any other position nothing is removed and the id
     * from the previous removal is returned, or null if there was none yet. The caller notifies
     * the removal.
     */
    public String remove(int position) {
        if (position <= 10) {
            DataBean dataBean = questionBeans.get(position);
            for (int i = 0; i < questionBeans.size(); i++) {
                // Entries are matched by reference identity of the question object, not by id. The
                // removal only happens when questionBeansOld is a different list object from
                // questionBeans.
                if (questionBeansOld != questionBeans && questionBeansOld.get(i).getQuestion() == questionBeans.get(position).getQuestion()) {
                    questionBeansOld.remove(i);
                }
            }
            // The id is stored before removal so it can be returned. Removing the entry shortens
            // the list by one and shifts later rows up.
            if (questionBeans.size() > 0) {
                if (questionBeans.contains(dataBean)) {
                    questionIdDelete = String.valueOf(questionBeans.get(position).getQuestion().getId());
                    questionBeans.remove(position);
                }
            }
        }
        return questionIdDelete;

    }

    /**
     * Implemented by the host to show the profile for the given id and user name.
     */
    public interface ChangeFragmnent {
        void onChange(String id, String userName);
    }
}
