/*
 * Shows the user's categories, one row each with its name, answered count, and image. Tapping a
 * row opens PostListActivity for that category and the given userId. The count text is the raw
 * count string followed by a singular or plural word from getAnswer.
 */
package com.calrabex.dopplet.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calrabex.dopplet.R;
import com.calrabex.dopplet.activity.PostListActivity;
import com.calrabex.dopplet.model.CategoryModel;
import com.squareup.picasso.Picasso;

import java.util.List;

public class ProfileCategoriesAdapter extends RecyclerView.Adapter<ProfileCategoriesAdapter.ProfileCategoriesViewHolder> {

    private List<CategoryModel> categoryList;
    private Context context;
    /**
     * Passed unchanged to PostListActivity under the "userId" extra.
     */
    String userId;

    public ProfileCategoriesAdapter(List<CategoryModel> categoryList, String userId, Context context) {
        this.categoryList = categoryList;
        this.context = context;
        this.userId = userId;
    }

    @Override
    public ProfileCategoriesViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_profile_categories, parent, false);
        return new ProfileCategoriesViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ProfileCategoriesViewHolder holder, int position) {
        final CategoryModel categoryModel = categoryList.get(position);
        holder.textCategoriesTopic.setText(categoryModel.getCategory_name());
        // Joins the raw count string with its label; for example, "3" becomes "3 answers".
        holder.textCategoriesDetail.setText((categoryModel.getTotal_answered() + getAnswer(categoryModel.getTotal_answered())));
        // "https:" is put in front of the stored image path before loading it. The placeholder
        // shows while the image loads.
        Picasso.with(context).load(("https:" + categoryModel.getCategory_image())).placeholder(R.drawable.ic_industry_default).into(holder.imgCategoriesCategoryImage);
        holder.llCategory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, PostListActivity.class);
                // The key is spelled "catgory_name", so the receiving activity must read that
                // exact key.
                intent.putExtra("catgory_name", categoryModel.getCategory_name());
                intent.putExtra("category_id", categoryModel.getCategory_id());
                intent.putExtra("userId", userId);
                context.startActivity(intent);
            }
        });
    }

    /**
     * Parses the count as an int, so a non-numeric or null count throws while the row is bound.
     * Only 1 gets the singular; 0 and negative values get " answers".
     */
    public String getAnswer(String ans) {
        int value = Integer.parseInt(ans);
        if (value == 1) {
            ans = " answer";

        } else {
            ans = " answers";
        }
        return ans;

    }

    @Override
    public int getItemCount() {
        return categoryList.size();
    }

    public class ProfileCategoriesViewHolder extends RecyclerView.ViewHolder {

        public ImageView imgCategoriesCategoryImage;
        public TextView textCategoriesTopic;
        public TextView textCategoriesDetail;
        public LinearLayout llCategory;

        public ProfileCategoriesViewHolder(View view) {
            super(view);

            // Holders are never reused, so each bound row keeps its own views and its own image
            // load.
            setIsRecyclable(false);

            imgCategoriesCategoryImage = view.findViewById(R.id.img_categories_category_image);
            textCategoriesTopic = view.findViewById(R.id.text_categories_topic);
            textCategoriesDetail = view.findViewById(R.id.text_categories_detail);
            llCategory = view.findViewById(R.id.ll_category_layout);
        }
    }
}
