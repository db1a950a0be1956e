/*
 * Shows topic categories with a follow checkbox and an answer count, and sends a follow or
 * unfollow request to the server when a checkbox changes. onBindViewHolder styles each checkbox
 * from the category's isFollow flag. The checkbox listener passes the new state and the row
 * position to callFollowTopics, which calls homeTopicsFollow through ApiClient and, on success,
 * updates both the checkbox look and the category's flag. Further pages are appended through
 * addLoadedData, which also clears the loading flag, and setLastpage records that no more pages
 * exist. Tapping a row opens that topic's detail fragment.
 */
package com.calrabex.dopplet.adapter;

import android.content.Context;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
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
import com.calrabex.dopplet.model.search_model.Category;
import com.calrabex.dopplet.responseModel.CommonResponse;
import com.calrabex.dopplet.utils.AlertUtils;
import com.calrabex.dopplet.utils.LogM;
import com.calrabex.dopplet.utils.Pref;
import com.calrabex.dopplet.utils.ProgressUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SearchTopicsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public static int VIEWTYPE_ITEM = 1;
    public static int VIEWTYPE_PROGRESSBAR = 2;
    /**
     * Set to false by setLoaded; nothing in this adapter sets it to true, so the paging caller
     * owns it.
     */
    public boolean loading;
    Context context;
    /**
     * Replaced by the constructor argument. addLoadedData appends to that same list, so the
     * caller's list grows too.
     */
    List<Category> topicsList = new ArrayList<>();
    ProgressUtils progressUtils;
    FragmentTransaction fragmentTransaction;
    private int lastVisibleItem, totalItemCount;
    private int visibleThreshold = 5;

    private boolean isLastpage = false;

    public SearchTopicsAdapter(List<Category> topicsList, Context context, RecyclerView recyclerView, FragmentTransaction fragmentTransaction) {
        this.topicsList = topicsList;
        this.context = context;
        // One ProgressUtils is kept for the adapter, so the dialog that callFollowTopics shows is
        // the one its callbacks dismiss.
        this.progressUtils = new ProgressUtils(context);
        this.fragmentTransaction = fragmentTransaction;
        if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

        }
    }

    public void setLoaded() {
        loading = false;
    }

    public void setLastpage() {
        this.isLastpage = true;
    }

    /**
     * Appends the page, clears loading, then redraws all rows. For example, with 20 rows shown and
     * 10 arriving, getItemCount becomes 30.
     */
    public void addLoadedData(List<Category> content) {
        getTopicsList().addAll(content);
        setLoaded();
        notifyDataSetChanged();
    }

    public List<Category> getTopicsList() {
        return topicsList;
    }

    /**
     * Detaching the listener matters because onBindViewHolder calls setChecked before it attaches
     * its own listener. A listener left over from the previous row would fire on that setChecked
     * and send a follow request for the old position.
     */
    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        if (holder instanceof CategoryViewHolder) {
            ((CategoryViewHolder) holder).followCheckBox.setOnCheckedChangeListener(null);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Layouts are chosen by comparing with SearchAnswerAdapter's view-type constants.
        // getItemViewType also returns those constants, so the two must stay in step.
        if (viewType == SearchAnswerAdapter.VIEWTYPE_ITEM) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.row_home_suggested_topics, parent, false);

            return new CategoryViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.row_add_progressbar, parent, false);
            return new ProgressbarView(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof CategoryViewHolder) {

            final Category category = topicsList.get(position);
            final CategoryViewHolder categoryHolder = (CategoryViewHolder) holder;
            categoryHolder.answersCount.setText(category.getAnswersCount() + addAnswerMethod(category.getAnswersCount()));
            categoryHolder.categoryName.setText(category.getCategoryName());

            // Followed topics get the "favorited" text, a white star and white text; others get
            // "favorite", a green star and the app colour.
            if (category.getIsFollow()) {
                categoryHolder.followCheckBox.setText(context.getResources().getString(R.string.favorited));
                categoryHolder.followCheckBox.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_star_white, 0, 0, 0);
                categoryHolder.followCheckBox.setTextColor(context.getResources().getColor(R.color.white));
            } else {
                categoryHolder.followCheckBox.setText(context.getResources().getString(R.string.favorite));
                categoryHolder.followCheckBox.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_star_green, 0, 0, 0);
                categoryHolder.followCheckBox.setTextColor(context.getResources().getColor(R.color.app_color));
            }
            // The checked state is set before the new listener is attached, so restoring it on
            // bind does not send a server request.
            categoryHolder.followCheckBox.setChecked(category.getIsFollow());
            categoryHolder.followCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // position is captured when the row is bound, and callFollowTopics uses it
                    // both to read the category id and to update that category's flag.
                    callFollowTopics(isChecked, position, categoryHolder.followCheckBox);
                }
            });
            categoryHolder.ll_main.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Each tap builds a new transaction from the activity's fragment manager, so
                    // context must be an AppCompatActivity. Adding it to the back stack lets Back
                    // return to this list.
                    FragmentTransaction fragmentTransaction1 = ((AppCompatActivity) context).getSupportFragmentManager()
                            .beginTransaction();
                    fragmentTransaction1.replace(R.id.container, HomeTopicUnfollowDetailedFragment.newInstance("" + category.getCategoryId(), category.getCategoryName()));
                    fragmentTransaction1.addToBackStack(null);
                    fragmentTransaction1.commit();
                }
            });
            // Logs the category's flag next to the checkbox state, so a mismatch after binding
            // shows up in the log.
            LogM.e("check", "=>" + category.getIsFollow() + "--" + categoryHolder.followCheckBox.isChecked());
        }
    }

    @Override
    public int getItemViewType(int position) {
        // topicsList holds Category elements, so a non-null entry always selects the item view
        // type, and only a null entry takes the progress bar type.
        if (topicsList.get(position) instanceof Category)
            return SearchAnswerAdapter.VIEWTYPE_ITEM;
        else
            return SearchAnswerAdapter.VIEWTYPE_PROGRESSBAR;
    }

    @Override
    public int getItemCount() {
        return topicsList.size();
    }

    public class CategoryViewHolder extends RecyclerView.ViewHolder {
        TextView categoryName, answersCount;
        CheckBox followCheckBox;
        private final View ll_main;

        public CategoryViewHolder(View itemView) {
            super(itemView);
            ll_main = itemView.findViewById(R.id.ll_main);
            categoryName = (TextView) itemView.findViewById(R.id.row_home_topics_name);
            answersCount = (TextView) itemView.findViewById(R.id.home_topics_answer_txt);
            followCheckBox = (CheckBox) itemView.findViewById(R.id.checkBox_follow);
        }
    }

    class ProgressbarView extends RecyclerView.ViewHolder {
        public ProgressbarView(View itemView) {
            super(itemView);
        }
    }

    /*callFollowTopics*/
    private void callFollowTopics(boolean isPossitive, final int possition, final CheckBox checkBox) {
        // Sends the checkbox's current checked state as is_follow. On rstatus 1 it sets the row's
        // label, icon and colour and the topic's isFollow to the state sent. On any other result it
        // shows an error, and the dialog is dismissed on every path.
        progressUtils.showProgressDialog("Please wait...");
        // The boolean is sent as the text "true" or "false", and category_id is read from the row
        // at possition. The auth token comes from Pref with an empty default.
        Map<String, String> map = new HashMap<>();
        map.put("is_follow", checkBox.isChecked() + "");
        map.put("category_id", this.topicsList.get(possition).getCategoryId() + "");
        String authToken = Pref.getValue(this.context, "auth_token", "");
        Call<CommonResponse> commonResponseCall = ApiClient.getClient().homeTopicsFollow(authToken, map);
        // The call runs asynchronously. Retrofit on Android delivers onResponse and onFailure on
        // the main thread, which lets them change views directly.
        commonResponseCall.enqueue(new Callback<CommonResponse>() {
            @Override
            public void onResponse(Call<CommonResponse> call, Response<CommonResponse> response) {
                // An HTTP error, or an rstatus other than 1, leaves the category's isFollow flag
                // as it was.
                if (response.isSuccessful()) {
                    if (response.body().getRstatus() == 1) {
                        CommonResponse body = response.body();
                        // The state sent decides the direction, so a label left by an earlier
                        // failed request is not flipped the wrong way.
                        if (isPossitive) {
                            checkBox.setText(context.getText(R.string.favorited));
                            checkBox.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_star_white, 0, 0, 0);
                            checkBox.setTextColor(context.getResources().getColor(R.color.white));

                            topicsList.get(possition).setIsFollow(true);
                        } else {
                            checkBox.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_star_green, 0, 0, 0);
                            checkBox.setTextColor(context.getResources().getColor(R.color.app_color));
                            checkBox.setText(context.getText(R.string.favorite));

                            topicsList.get(possition).setIsFollow(false);
                        }
                    } else {
                        progressUtils.dismissProgressDialog();
                        AlertUtils.showSimpleAlert(context, true, "Error", context.getString(R.string.response_error));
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

    /**
     * Returns only the suffix, and the bind puts the count in front of it: 1 gives "1 answer", 0
     * gives "0 answers".
     */
    public String addAnswerMethod(int answer) {
        if (answer == 1)
            return " answer";

        else
            return " answers";
    }


    public interface OnLoadMoreListener {
        void onLoadMore();

        void noDataAvailable();
    }
}
