/*
 * Shows at most two of a profile's category names as tappable labels. A tap replaces the view in
 * R.id.container with HomeTopicUnfollowDetailedFragment for that category and puts the change on
 * the back stack, so Back returns here. The category list is kept by reference, so the caller's
 * later edits appear after a notify.
 */
package com.calrabex.dopplet.adapter;

import android.content.Context;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calrabex.dopplet.R;
import com.calrabex.dopplet.fragment.HomeTopicUnfollowDetailedFragment;
import com.calrabex.dopplet.model.SearchProfileWithoutSearch;

import java.util.List;

public class PredefineProfileCategoryAdapter extends RecyclerView.Adapter<PredefineProfileCategoryAdapter.ViewHolder> {
    List<SearchProfileWithoutSearch.DataBean.UsersBean.CategoriesBean> categories;
    Context context;
    /**
     * Supplied by the caller. The rows do not use it: a transaction commits only once, so each tap
     * begins its own.
     */
    FragmentTransaction fragmentTransaction;

    /**
     * context must be an AppCompatActivity, because taps cast it to reach the support fragment
     * manager.
     */
    public PredefineProfileCategoryAdapter(List<SearchProfileWithoutSearch.DataBean.UsersBean.CategoriesBean> categories, Context context, FragmentTransaction fragmentTransaction) {
        this.categories = categories;
        this.context = context;
        this.fragmentTransaction = fragmentTransaction;

    }

    @Override
    public PredefineProfileCategoryAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_preprofile_category_item, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(PredefineProfileCategoryAdapter.ViewHolder holder, final int position) {
        final SearchProfileWithoutSearch.DataBean.UsersBean.CategoriesBean category = categories.get(position);
        holder.categoryText.setText(category.getCategory_name());
        holder.categoryText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The category id goes to newInstance as a string, and the transaction is added to
                // the back stack with no name.
                FragmentTransaction fragmentTransaction = ((AppCompatActivity) context).getSupportFragmentManager().beginTransaction();
                fragmentTransaction.replace(R.id.container, HomeTopicUnfollowDetailedFragment.newInstance("" + category.getCategory_id(), category.getCategory_name()));
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
            }
        });

    }

    @Override
    public int getItemCount() {
        categories.size();
        // Caps the rows at two: five categories give 2 rows, one gives 1, none gives 0.
        return categories.size() <= 2 ? categories.size() : 2;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView categoryText;

        public ViewHolder(View v) {
            super(v);
            // Only the category_one label is bound; each row holds one category.
            categoryText = (TextView) v.findViewById(R.id.category_one);


        }


    }
}
