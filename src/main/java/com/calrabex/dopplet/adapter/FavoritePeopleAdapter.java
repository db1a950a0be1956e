/*
 * Shows the user's favorited people as rows that can be swiped and dragged, plus an optional
 * loading row that stands for a null list entry. The five-argument constructor adds a scroll
 * listener. When the last visible row comes within three rows of the end, that listener asks the
 * OnLoadMoreListener for the next page, or calls noDataAvailable once setLastpage has been called.
 * The loading flag blocks repeat requests until the row count changes. In edit mode a row's delete
 * handle opens its swipe layout, and the revealed remove frame calls the unfavorite endpoint. On a
 * valid response the row is dropped and the list is redrawn. Outside edit mode, tapping a public
 * profile hands its id and username to the changeFragmnent callback, while a private profile shows
 * an alert.
 */
package com.calrabex.dopplet.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.daimajia.swipe.SwipeLayout;
import com.calrabex.dopplet.API.ApiClient;
import com.calrabex.dopplet.API.OnLoadMoreListener;
import com.calrabex.dopplet.R;
import com.calrabex.dopplet.activity.LoginActivity;
import com.calrabex.dopplet.fragment.FavoritePeopleFragment;
import com.calrabex.dopplet.responseModel.CommonResponse;
import com.calrabex.dopplet.responseModel.FavoriteProfileResponse;
import com.calrabex.dopplet.utils.AlertUtils;
import com.calrabex.dopplet.utils.LogM;
import com.calrabex.dopplet.utils.Pref;
import com.calrabex.dopplet.utils.ProgressUtils;
import com.squareup.picasso.Picasso;
import com.thesurix.gesturerecycler.GestureAdapter;
import com.thesurix.gesturerecycler.GestureViewHolder;

import io.realm.Realm;

import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FavoritePeopleAdapter extends GestureAdapter<FavoriteProfileResponse.DataBean.UsersBean, GestureViewHolder> {

    /**
     * Read only while binding, so rows already on screen keep their old delete and swipe state
     * until they are bound again.
     */
    boolean editable=false;
    ProgressUtils progressUtils;
    private List<FavoriteProfileResponse.DataBean.UsersBean> dataBeans;
    private Context context;
    /**
     * Returned by getItemViewType for null entries in dataBeans, so adding a null to the list
     * shows the loading row.
     */
    public static int VIEWTYPE_PROGRESSBAR = 2;

    private static final int VIEW_ITEM = 1;
    /**
     * loadingItemCount holds the adapter's item count at the moment the last page request was
     * made; onScrolled compares against it to tell that new rows have arrived.
     */
    private int lastVisibleItem, totalItemCount, loadingItemCount;
    private boolean loading;
    /**
     * Rows of look-ahead before the end: with 20 items and the last visible row at position 17, 20
     * <= 17 + 3 holds and the next page is requested.
     */
    private int visibleThreshold = 3;
    private OnLoadMoreListener onLoadMoreListener;
    private boolean isLastpage = false;
    private FavoritePeopleFragment mFragment;
    private changeFragmnent changeFragmnent;
    private Activity activity;

    /**
     * This constructor adds no scroll listener, so a listener set through setOnLoadMoreListener is
     * never called from scrolling.
     */
    public FavoritePeopleAdapter(Context context, List<FavoriteProfileResponse.DataBean.UsersBean> dataBeans, Activity activity, com.calrabex.dopplet.adapter.FavoritePeopleAdapter.changeFragmnent changeFragmnent) {
        this.dataBeans = dataBeans;
        this.context = context;
        this.changeFragmnent = changeFragmnent;
        progressUtils=new ProgressUtils(context);
        this.activity = activity;
    }
    public void setmFragment(FavoritePeopleFragment mFragment) {
        this.mFragment = mFragment;
    }

    public FavoritePeopleAdapter(final Context context, final List<FavoriteProfileResponse.DataBean.UsersBean> dataBeans, RecyclerView recyclerView,Activity activity, com.calrabex.dopplet.adapter.FavoritePeopleAdapter.changeFragmnent changeFragmnent) {
        this.dataBeans = dataBeans;
        this.context = context;
        this.changeFragmnent=changeFragmnent;
        progressUtils=new ProgressUtils(context);
        this.activity=activity;
        // Paging is only wired up for a LinearLayoutManager or one of its subclasses; any other
        // layout manager gets no scroll listener.
        if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    totalItemCount = linearLayoutManager.getItemCount();
                    lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                    // Once the row count has changed since the last request and no loading row is
                    // at the end, the next page may be requested again.
                    if (loading && totalItemCount != loadingItemCount
                            && (dataBeans.isEmpty() || dataBeans.get(dataBeans.size() - 1) != null)) {
                        loading = false;
                    }

                    // Example: loading is false, totalItemCount is 10 and lastVisibleItem is 7, so
                    // 10 <= 10 and a request fires.
                    if (!loading && totalItemCount <= ((lastVisibleItem + visibleThreshold))) {

                        if (onLoadMoreListener != null) {
                            if (!isLastpage) {
                                onLoadMoreListener.onLoadMore();

                            } else {
                                onLoadMoreListener.noDataAvailable();
                            }
                        }
                        // Set even when no listener is present or the last page was reached, so
                        // noDataAvailable fires once per row-count change rather than on every
                        // scroll event.
                        loading = true;
                        loadingItemCount = totalItemCount;
                    }
                }
            });
        }
    }

    @Override
    public GestureViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_favorite_people, parent, false);
        // A viewType of 2 means the position holds null, and the row uses the progress layout
        // instead of a person row.
        if (viewType == VIEWTYPE_PROGRESSBAR) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.row_add_progressbar, parent, false);
            return new FavoritePeopleAdapter.ProgressbarView(v);
        }
        View view1 = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_favorite_people, parent, false);
        return new FavoritePeopleAdapter.ItemViewHolder(view1);
    }
    /**
     * One-way: nothing in the adapter clears isLastpage again.
     */
    public void setLastpage() {
        isLastpage = true;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }
    @Override
    public void onBindViewHolder(final GestureViewHolder holder, final int position) {
        super.onBindViewHolder(holder,position);
        // Counts and view types come from dataBeans while the bound item comes from
        // GestureAdapter's getItem, so both lists are expected to hold the same entries in the
        // same order. A null item is only read inside the ItemViewHolder branch.
        final FavoriteProfileResponse.DataBean.UsersBean item =  getItem(position);
        if (holder instanceof ItemViewHolder) {
            final ItemViewHolder itemHolder = (ItemViewHolder) holder;
            itemHolder.tvFullname.setText(item.getFull_name());
            itemHolder.tvUserName.setText(item.getUsername());
            // The stored picture path is joined after "https:", so it is expected to begin with
            // "//". A failed load falls back to the user icon.
            Picasso.with(context).load("https:"+item.getProfile_pic())
                    .placeholder(R.mipmap.ic_user)
                    .error(R.mipmap.ic_user)
                    .into(itemHolder.answersProImg);
            if(editable){
                itemHolder.llDelete.setVisibility(View.VISIBLE);
                itemHolder.swipelayout.setSwipeEnabled(true);
            }
            else{
                itemHolder.llDelete.setVisibility(View.GONE);
                itemHolder.swipelayout.setSwipeEnabled(false);
                // Closing with animation makes a row left open during edit mode collapse once edit
                // mode ends and the row is bound again.
                itemHolder.swipelayout.close(true);
            }
            itemHolder.llDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemHolder.swipelayout.open(true);
                }
            });
            itemHolder.removeFrame.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position captured at bind time is what the response handler later
                    // removes.
                    callUnFavoriteAPI(String.valueOf(item.getUser_id()),position);
                    itemHolder.swipelayout.close(true);
                }
            });
            itemHolder.llList.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The private-account alert shows even in edit mode, while taps on public
                    // profiles are ignored in edit mode.
                    if(item.isIs_public()) {
                       if (changeFragmnent != null && !editable) {
                            changeFragmnent.onChange("" + item.getUser_id(), item.getUsername());
                        }
                    }else {
                        AlertUtils.showSimpleAlert(FavoritePeopleAdapter.this.context, false, "", FavoritePeopleAdapter.this.context.getResources().getString(R.string.err_msg_private_account));
                    }

                }
            });

        }
    }
    public void setEditable(boolean editable){
        this.editable=editable;
    }

    @Override
    public int getItemCount() {
        return dataBeans.size();
    }
    @Override
    public int getItemViewType(int position) {
        return dataBeans.get(position) == null ? VIEWTYPE_PROGRESSBAR : VIEW_ITEM;
    }

    public interface changeFragmnent
    {
        public void onChange(String userId , String username);
    }
    /**
     * Holds one person row. Dragging starts from lldrag, and GestureAdapter's own swipe is turned
     * off, so the remove action is reached only through the SwipeLayout.
     */
    public class ItemViewHolder extends GestureViewHolder {

        private TextView tvUserName, tvFullname;
        private ImageView answersProImg;
        private LinearLayout llDelete;
        FrameLayout removeFrame;
        private LinearLayout lldrag;
        private LinearLayout llList;
        private SwipeLayout swipelayout;
        private ImageView img_noti_delete;
        private ImageView img_drag;
        private TextView row_remove;
        private LinearLayout llBackground;
        public ItemViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            answersProImg = itemView.findViewById(R.id.img_profile_pro_img);
            img_noti_delete=itemView.findViewById(R.id.img_noti_delete);
            img_drag=itemView.findViewById(R.id.img_drag);
            tvUserName = itemView.findViewById(R.id.text_user_name);
            tvFullname = itemView.findViewById(R.id.text_full_name);
            row_remove=itemView.findViewById(R.id.row_remove);
            llList= itemView.findViewById(R.id.ll_list);
            llBackground=itemView.findViewById(R.id.llBackground);
            lldrag= itemView.findViewById(R.id.lldrag);
            llDelete= itemView.findViewById(R.id.llDelete);
            swipelayout=itemView.findViewById(R.id.swipelayout);
            removeFrame= itemView.findViewById(R.id.frameRemove);
            // Registers the remove frame as the view revealed when the row is dragged open from
            // its right edge.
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
     * The loading row can be neither dragged nor swiped, so it cannot be moved out of the last
     * position.
     */
    class ProgressbarView extends GestureViewHolder {
        public ProgressbarView(View itemView) {
            super(itemView);
        }
        @Override
        public boolean canDrag() {
            return false;
        }

        @Override
        public boolean canSwipe() {
            return  false;
        }
    }
    /**
     * Shows a blocking dialog and sends favorite_user_id together with the stored auth token,
     * which is an empty string when none is saved.
     */
    public void callUnFavoriteAPI(final String userId, final int position){
        progressUtils.showProgressDialog("Please wait...");
        String authToken = Pref.getValue(context, "auth_token", "");
        LogM.v("position:"+position);

        HashMap<String, String> params = new HashMap<>();
        params.put("favorite_user_id", userId);

        Call<FavoriteProfileResponse> call = ApiClient.getClient().unfavorite_user(authToken, params);
        call.enqueue(new Callback<FavoriteProfileResponse>() {
            @Override
            public void onResponse(Call<FavoriteProfileResponse> call, Response<FavoriteProfileResponse> response) {
                LogM.v("response ::"+response);
                // The dialog is dismissed before validation, so any alert raised by isValidResp
                // appears without the dialog behind it.
                progressUtils.dismissProgressDialog();
                if(isValidResp(response,true))
                {
                    try{
                        // Any exception from either removal, such as an index that is out of
                        // range, is caught and only printed. notifyDataSetChanged then rebinds
                        // every row, which also refreshes the positions captured by click
                        // listeners.
                        dataBeans.remove(position);
                        getData().remove(position);
                        FavoritePeopleAdapter.this.notifyDataSetChanged();
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<FavoriteProfileResponse> call, Throwable t) {
                // A network failure only closes the dialog; the user sees no alert and the row
                // stays.
                LogM.e("errrrrrr"+t.toString());
                progressUtils.dismissProgressDialog();
            }
        });
    }

    /**
     * Returns true only for an HTTP 2xx whose body has rstatus 1. A non-2xx response alerts only
     * when isError is set, and a body message is shown under the same condition.
     */
    public boolean isValidResp(Response response, boolean isError) {
        boolean isValid =false;
        if (!response.isSuccessful()) {
            if (isError) {
                AlertUtils.showSimpleAlert(activity, true, "Error", activity.getString(R.string.response_error));
            }
            return false;
        }

        // The body is read as CommonResponse for its rstatus and message fields.
        CommonResponse jsonModel = (CommonResponse) response.body();
        if (jsonModel.getRstatus() == 1) {
            isValid = true;
        } else {
            // The session check matches this exact message text. When it matches, the
            // session-expired alert is shown whatever isError says, and false is returned.
            if (jsonModel.getMessage().equals("Please login to processed further.")) {
                AlertUtils.showAlertWithAction(activity, activity.getString(R.string.session_expire), new View.OnClickListener() {
                    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
                    @Override
                    public void onClick(View v) {
                        // Confirming the alert clears the preferences, deletes every Realm object
                        // inside one transaction, opens LoginActivity and calls finishAffinity to
                        // close the task's activities.
                        Pref.setClear(activity);
                        Realm realm = Realm.getDefaultInstance();
                        realm.beginTransaction();
                        realm.deleteAll();
                        realm.commitTransaction();
                        realm.close();
                        activity.startActivity(new Intent(activity, LoginActivity.class));
                        activity.finishAffinity();
                    }
                });
                return false;
            }

            if (isError) {
                AlertUtils.showSimpleAlert(activity, false, "", jsonModel.getMessage());
            }
        }
        return isValid;
    }
}
