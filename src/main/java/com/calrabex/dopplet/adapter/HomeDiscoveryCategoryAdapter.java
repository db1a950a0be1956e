/*
 * Lists discovery categories, and each row holds its own nested RecyclerView of influencers driven
 * by a new HomeDiscoveryRecommendAdapter. A null entry at position 0 of dataList turns that row
 * into a welcome message with a search icon drawn inside the text. The "more" link either opens
 * HomeDiscoveryMoreSuggestionActivity or, when openActivity is false, reports the category to the
 * supplied callback. DividerItemDecorator draws a drawable line between consecutive children of
 * each nested list.
 */
package com.calrabex.dopplet.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calrabex.dopplet.R;
import com.calrabex.dopplet.activity.HomeDiscoveryMoreSuggestionActivity;
import com.calrabex.dopplet.fragment.SearchPeopleFragment;
import com.calrabex.dopplet.responseModel.DiscoveryResponse;

import java.util.List;

public class HomeDiscoveryCategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public static int VIEWTYPE_ITEM = 1;
    public static int VIEWTYPE_WELCOMETEXT = 2;
    private Context mContext;
    private List<DiscoveryResponse.DataBean.CategoroywiseInfluencersBean> dataList;
    /**
     * Static, so the fragment set through setmPeopleFragment is shared by every instance of this
     * adapter.
     */
    public static SearchPeopleFragment mPeopleFragment;
    /**
     * Chooses what the "more" link does: true starts an activity, false defers to changeFragmnent.
     */
    Boolean openActivity;
    /**
     * This callback type comes from HomeDiscoveryRecommendAdapter; it is also passed down to each
     * nested adapter created in onBindViewHolder.
     */
    private HomeDiscoveryRecommendAdapter.ChangeFragmnent changeFragmnent;



    public HomeDiscoveryCategoryAdapter(Context context, List<DiscoveryResponse.DataBean.CategoroywiseInfluencersBean> itemsList, Boolean openActivity,HomeDiscoveryRecommendAdapter.ChangeFragmnent changeFragmnent) {
        this.dataList = itemsList;
        this.mContext = context;
        this.openActivity = openActivity;
        this.changeFragmnent = changeFragmnent;
    }

    public void setmPeopleFragment(SearchPeopleFragment mPeopleFrag) {
        this.mPeopleFragment = mPeopleFrag;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        RecyclerView.ViewHolder holder = null;
        // Compared with SearchAnswerAdapter.VIEWTYPE_ITEM rather than this class's own constant;
        // every other view type inflates the welcome layout.
        if (i == SearchAnswerAdapter.VIEWTYPE_ITEM) {
            View v = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.row_home_discovery_category, viewGroup, false);
            holder =  new ItemRowHolder(v);

        }else{
            View v = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.row_home_people_welcome, viewGroup, false);
            holder =  new WelcomeTextView(v);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {

        // Uses the same constant as onCreateViewHolder, so both must agree with the values
        // getItemViewType returns.
        if (holder.getItemViewType() == SearchAnswerAdapter.VIEWTYPE_ITEM) {
            final ItemRowHolder itemRowHolder = (ItemRowHolder) holder;

            final String sectionName = dataList.get(i).getCategory_name();

            itemRowHolder.textCategoryName.setText(sectionName);

            List<DiscoveryResponse.DataBean.CategoroywiseInfluencersBean.InfluencersBean> singleSectionItems = dataList.get(i).getInfluencers();
            // A fresh nested adapter is built on every bind, holding this category's influencers
            // and a back reference to this adapter.
            HomeDiscoveryRecommendAdapter itemListDataAdapter = new HomeDiscoveryRecommendAdapter(mContext, singleSectionItems,changeFragmnent);
            itemListDataAdapter.setmHomeDiscoveryCategory(this);

            // Copied into a final local so the click listener can read the bound position.
            final int sie = i;
            itemRowHolder.recyclerRecommend.setLayoutManager(new LinearLayoutManager(mContext));

            DividerItemDecorator dividerItemDecorator = new DividerItemDecorator(ContextCompat.getDrawable(mContext, R.drawable.line_divider));

            itemRowHolder.recyclerRecommend.addItemDecoration(dividerItemDecorator);

            itemRowHolder.recyclerRecommend.setAdapter(itemListDataAdapter);

            itemRowHolder.textViewMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {



                        // When openActivity is false and changeFragmnent is null, the click does
                        // nothing. The category id travels as a String extra under the key
                        // "CategotyID".
                        if(openActivity){
                            Intent intent = new Intent(mContext,HomeDiscoveryMoreSuggestionActivity.class);
                            intent.putExtra("CategotyID",String.valueOf(dataList.get(sie).getCategory_id()));
                            mContext.startActivity(intent);
                       }else if(changeFragmnent!=null){

                            // Appending "" turns a null category name into the text "null" instead
                            // of passing null.
                            changeFragmnent.onMoreSuggestions(String.valueOf(dataList.get(sie).getCategory_id()),dataList.get(sie).getCategory_name() + "");

                        }


                }
            });

        }else if (holder instanceof WelcomeTextView) {
            String welcomeText = mContext.getString(R.string.home_people_txt_2);
            SpannableString ss = new SpannableString(welcomeText);
            Drawable d = mContext.getResources().getDrawable(R.drawable.ic_search);
            // An ImageSpan draws only within the drawable's bounds, so they are set to its
            // intrinsic size first.
            d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            ImageSpan span = new ImageSpan(d, ImageSpan.ALIGN_BOTTOM);
            // The icon replaces characters 78 to 81 of the string (end exclusive), so editing
            // home_people_txt_2 moves what it covers; a string shorter than 82 characters makes
            // setSpan throw.
            ss.setSpan(span, 78, 82, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            ((WelcomeTextView)holder).textWelcome.setText(ss);
        }
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    @Override
    public int getItemViewType(int i) {
        // Only a null entry at index 0 becomes the welcome row; a null anywhere else still gets
        // the item type.
        if (dataList.get(i) == null && i == 0) {
            return VIEWTYPE_WELCOMETEXT;
        } else {
            return VIEWTYPE_ITEM;
        }
    }

    public class ItemRowHolder extends RecyclerView.ViewHolder {

        protected TextView textCategoryName, textViewMore;
        protected RecyclerView recyclerRecommend;


        public ItemRowHolder(View view) {
            super(view);

            this.textCategoryName = (TextView) view.findViewById(R.id.txt_home_discovery_category);
            this.textViewMore = (TextView) view.findViewById(R.id.textViewMore);
            this.recyclerRecommend = (RecyclerView) view.findViewById(R.id.recycler_home_discovery_recommend);


        }
    }

    /**
     * Search People Welcome Text View Holder.
     */
    public class WelcomeTextView extends RecyclerView.ViewHolder {
        TextView textWelcome;
        public WelcomeTextView(View itemView) {
            super(itemView);
            textWelcome = (TextView) itemView.findViewById(R.id.txt_home_nodata_text2);
        }
    }

    public class DividerItemDecorator extends RecyclerView.ItemDecoration {

        private Drawable mDivider;

        public DividerItemDecorator(Drawable divider) {
            mDivider = divider;
        }

        @Override
        public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
            int dividerLeft = parent.getPaddingLeft();
            int dividerRight = parent.getWidth() - parent.getPaddingRight();

            int childCount = parent.getChildCount();
            // Stops at childCount - 2 so no line is drawn under the last visible child: with three
            // children, lines go under children 0 and 1 only.
            for (int i = 0; i <= childCount - 2; i++) {
                View child = parent.getChildAt(i);

                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

                // Each divider starts below the child's bottom margin, is as tall as the
                // drawable's intrinsic height and spans the parent's width inside its paddings.
                int dividerTop = child.getBottom() + params.bottomMargin;
                int dividerBottom = dividerTop + mDivider.getIntrinsicHeight();

                mDivider.setBounds(dividerLeft, dividerTop, dividerRight, dividerBottom);
                mDivider.draw(c);
            }
        }
    }


}
