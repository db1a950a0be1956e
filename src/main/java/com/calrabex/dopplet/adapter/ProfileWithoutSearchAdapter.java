/*
 * Shows a paged list of user profiles in a RecyclerView, where a null entry in the list becomes a
 * progress row instead of a profile row. The constructor hooks a scroll listener onto a
 * LinearLayoutManager that asks the OnLoadMoreListener for another page near the end of the list.
 * The loading flag blocks repeat requests until setLoaded is called, and setLastpage switches the
 * request to noDataAvailable. Binding fills each row with the picture, names, answer count, a bio
 * video button and up to two category chips that open a topic fragment. Tapping a row hands its id
 * and username to the changeFragmnent callback.
 */
package com.calrabex.dopplet.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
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
import com.calrabex.dopplet.activity.ViewBioActivity;
import com.calrabex.dopplet.fragment.HomeTopicUnfollowDetailedFragment;
import com.calrabex.dopplet.model.SearchProfileWithoutSearch;
import com.calrabex.dopplet.utils.LogM;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class ProfileWithoutSearchAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    public static int VIEW_ITEM = 1;
    public static int VIEWTYPE_PROGRESSBAR = 2;
    /**
     * Stored by reference, and getUserbeanList returns this same list, so changes made through it
     * appear in the adapter once a notify call follows.
     */
    List<SearchProfileWithoutSearch.DataBean.UsersBean> users;
    FragmentTransaction fragmentTransaction;
    Context context;
    private SearchPeopleDetailAdapter.changeFragmnent changeFragmnent;
    private OnLoadMoreListener onLoadMoreListener;
    /**
     * Once set by setLastpage, no method here clears it.
     */
    private boolean isLastpage = false;
    /**
     * True from the moment a load is requested until setLoaded clears it.
     */
    private boolean loading;
    private int totalItemCount;
    private int lastVisibleItem;
    /**
     * How many rows from the end the last visible row may be before a new page is requested.
     */
    private int visibleThreshold = 10;

    public ProfileWithoutSearchAdapter(Context context, RecyclerView recyclerView, List<SearchProfileWithoutSearch.DataBean.UsersBean> users, FragmentTransaction fragmentTransaction, SearchPeopleDetailAdapter.changeFragmnent changeFragmnent) {
        this.context = context;
        this.users = users;
        this.fragmentTransaction = fragmentTransaction;
        this.changeFragmnent = changeFragmnent;
        // Only a LinearLayoutManager gets the scroll listener, so any other layout manager never
        // triggers load-more.
        if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            final LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);

                    // Both values are read again on every scroll event, so items added by a new
                    // page count as soon as they are in the list.
                    totalItemCount = layoutManager.getItemCount();
                    lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                    // Fires once the last visible row is within visibleThreshold of the end, e.g.
                    // 30 items with row 20 visible gives 30 <= 20 + 10. Setting loading to true
                    // afterwards keeps later scroll events from firing again until setLoaded.
                    if (!loading && totalItemCount <= (lastVisibleItem + visibleThreshold)) {
                        // After setLastpage, reaching the end calls noDataAvailable instead of
                        // onLoadMore; either way loading becomes true, so the call fires only once
                        // until setLoaded.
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

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        // Compares against ProfileListAdapter's constants, the same ones getItemViewType returns,
        // so both must use the same class for each row to get its layout.
        if (viewType == ProfileListAdapter.VIEW_ITEM) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_search_without_profile, parent, false);
            return new ViewHolder(view);
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_add_progressbar, parent, false);
            return new ProgressbarView(view);
        }
    }

    /**
     * Called when the server has no further pages; later scrolls to the end report
     * noDataAvailable.
     */
    public void setLastpage() {
        isLastpage = true;
    }

    /**
     * Lets the next scroll to the end ask for another page; called once a page has arrived.
     */
    public void setLoaded() {
        loading = false;
    }

    //---------------------loadmore
    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        // Until a listener is set, reaching the end still sets loading, so setLoaded is needed
        // before a later scroll can reach the listener.
        this.onLoadMoreListener = onLoadMoreListener;
    }

    /**
     * Returns the live list, not a copy.
     */
    public List<SearchProfileWithoutSearch.DataBean.UsersBean> getUserbeanList() {
        return users;
    }



    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // Progress rows have nothing to bind.
        if (holder instanceof ViewHolder) {
            final ViewHolder viewHolder=(ViewHolder) holder;
            final SearchProfileWithoutSearch.DataBean.UsersBean user = users.get(position);
            // Only "https:" is prefixed, so the stored picture path must already begin with "//";
            // the ic_user icon shows while loading and on failure.
            Picasso.with(context)
                    .load("https:" + user.getProfile_pic())
                    .placeholder(R.mipmap.ic_user)
                    .error(R.mipmap.ic_user)
                    .into(viewHolder.profileImage);
            viewHolder.userName.setText(user.getUsername());
            viewHolder.fullName.setText(user.getFull_name());
            // An answer count of 3 shows as "3 answers".
            viewHolder.answerCount.setText(user.getAnswer_count() + " answers");


            // getUser_bio must not be null here; the play area shows whenever a file URL exists,
            // even an empty one.
            if (user.getUser_bio().getFile_url() != null) {
                viewHolder.playLayout.setVisibility(View.VISIBLE);
            } else {
                viewHolder.playLayout.setVisibility(View.GONE);
            }

            // Listeners are set again on every bind because recycled holders would otherwise keep
            // the previous user's handler. A non-empty file URL is opened with "https:" in front;
            // otherwise the local file URL is appended to a fixed API base. Both paths ask
            // ViewBioActivity to play video.
            viewHolder.playImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (user.getUser_bio().getFile_url() != null && !user.getUser_bio().getFile_url().equals("")) {
                        Intent intent = new Intent(context, ViewBioActivity.class);
                        intent.putExtra("ViewVideo", "true");
                        intent.putExtra("video_url", "https:" + user.getUser_bio().getFile_url());
                        context.startActivity(intent);
                    } else {
                        Intent intent = new Intent(context, ViewBioActivity.class);
                        intent.putExtra("ViewVideo", "true");
                        intent.putExtra("video_url", "http://api.service.example/v1.0" + user.getUser_bio().getLocal_file_url());
                        context.startActivity(intent);
                    }
                }
            });

            // The id is passed as a string; when no callback was given, tapping the row does
            // nothing.
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (changeFragmnent != null) {
                        changeFragmnent.onChange("" + user.getId(), user.getUsername());
                    }
                }
            });

            // Only the first two categories are shown, so a user with five still gets two chips;
            // each chip reads its category again at click time.
            if (user.getCategories().size() > 1) {
                viewHolder.categoryLayout.setVisibility(View.VISIBLE);
                viewHolder.categoryOne.setVisibility(View.VISIBLE);
                viewHolder.categoryTwo.setVisibility(View.VISIBLE);
                viewHolder.categoryOne.setText(user.getCategories().get(0).getCategory_name());
                viewHolder.categoryTwo.setText(user.getCategories().get(1).getCategory_name());
                LogM.e("Search pro data:", "--" + user.getFull_name() + "--" + user.getCategories().get(0).getCategory_name() + "--" + user.getCategories().get(1).getCategory_name());
                viewHolder.categoryOne.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // context must be an AppCompatActivity or this cast throws. The topic
                        // fragment replaces the container and goes on the back stack, so Back
                        // returns to this list.
                        FragmentTransaction transaction = ((AppCompatActivity) context).getSupportFragmentManager().beginTransaction();
                        transaction.replace(R.id.container, HomeTopicUnfollowDetailedFragment.newInstance("" + user.getCategories().get(0).getCategory_id(), user.getCategories().get(0).getCategory_name()));
                        transaction.addToBackStack(null);
                        transaction.commit();
                    }
                });
                viewHolder.categoryTwo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        FragmentTransaction transaction = ((AppCompatActivity) context).getSupportFragmentManager().beginTransaction();
                        transaction.replace(R.id.container, HomeTopicUnfollowDetailedFragment.newInstance("" + user.getCategories().get(1).getCategory_id(), user.getCategories().get(1).getCategory_name()));
                        transaction.addToBackStack(null);
                        transaction.commit();
                    }
                });
            } else if (user.getCategories().size() == 1) {
                // With exactly one category the second chip is hidden, so a recycled holder does
                // not keep the previous user's second chip.
                viewHolder.categoryLayout.setVisibility(View.VISIBLE);
                viewHolder.categoryOne.setVisibility(View.VISIBLE);
                viewHolder.categoryTwo.setVisibility(View.GONE);
                viewHolder.categoryOne.setText(user.getCategories().get(0).getCategory_name());
                viewHolder.categoryOne.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        FragmentTransaction transaction = ((AppCompatActivity) context).getSupportFragmentManager().beginTransaction();
                        transaction.replace(R.id.container, HomeTopicUnfollowDetailedFragment.newInstance("" + user.getCategories().get(0).getCategory_id(), user.getCategories().get(0).getCategory_name()));
                        transaction.addToBackStack(null);
                        transaction.commit();
                    }
                });
            } else {
                // With no categories the whole chip area is hidden; the chips' old listeners stay
                // but cannot be tapped.
                viewHolder.categoryLayout.setVisibility(View.GONE);
            }
        }

    }

    @Override
    public int getItemViewType(int position) {
        // Null entries are placeholders for the progress row shown while a page loads.
        if (users.get(position) == null) {
            return ProfileListAdapter.VIEWTYPE_PROGRESSBAR;
        } else if (users.get(position) instanceof SearchProfileWithoutSearch.DataBean.UsersBean) {
            return ProfileListAdapter.VIEW_ITEM;
        }
        return ProfileListAdapter.VIEW_ITEM;
    }


    @Override
    public int getItemCount() {
        // The count includes any null progress placeholders.
        return users.size();
    }

    /**
     * Holds the inflated progress layout and needs no view lookups.
     */
    class ProgressbarView extends RecyclerView.ViewHolder {

        public ProgressbarView(View view) {

            super(view);


        }


    }

    /**
     * Looks up each row's views once when the row is inflated, so binding does no findViewById
     * calls.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView fullName, userName, answerCount;
        TextView categoryOne, categoryTwo;
        CircleImageView profileImage;
        ImageView playImage;
        RecyclerView interestRecycler;
        LinearLayout playLayout;
        LinearLayout categoryLayout;

        public ViewHolder(View itemView) {
            super(itemView);
            profileImage = (CircleImageView) itemView.findViewById(R.id.img_discovery_item);
            playImage = (ImageView) itemView.findViewById(R.id.img_play);
            fullName = (TextView) itemView.findViewById(R.id.txt_item_fullname);
            userName = (TextView) itemView.findViewById(R.id.txt_item_username);
            answerCount = (TextView) itemView.findViewById(R.id.txt_item_no_of_answers);
            categoryOne = (TextView) itemView.findViewById(R.id.category_one);
            categoryTwo = (TextView) itemView.findViewById(R.id.category_two);
            playLayout = (LinearLayout) itemView.findViewById(R.id.ll_profile_play);
            categoryLayout=(LinearLayout) itemView.findViewById(R.id.llCategory);

            interestRecycler = (RecyclerView) itemView.findViewById(R.id.recycle_intrest);
        }
    }
}
