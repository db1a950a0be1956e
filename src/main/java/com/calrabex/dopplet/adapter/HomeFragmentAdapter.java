/*
 * Inflates row_home_list for a fixed ten rows and binds no data to them; the category list and
 * context passed to the constructor are stored but do not affect what is drawn.
 */
package com.calrabex.dopplet.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calrabex.dopplet.R;
import com.calrabex.dopplet.model.CategoryModel;

import java.util.List;

public class HomeFragmentAdapter extends RecyclerView.Adapter<HomeFragmentAdapter.ProfileCategoriesViewHolder> {
    private List<CategoryModel> categoryList;
    private Context context;

    public HomeFragmentAdapter(List<CategoryModel> categoryList, Context context) {
        this.categoryList = categoryList;
        this.context = context;
    }

    @Override
    public HomeFragmentAdapter.ProfileCategoriesViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_home_list, parent, false);
        return new HomeFragmentAdapter.ProfileCategoriesViewHolder(view);
    }

    /**
     * Binding does nothing, so every row keeps the defaults from its layout.
     */
    @Override
    public void onBindViewHolder(HomeFragmentAdapter.ProfileCategoriesViewHolder holder, int position) {
    }

    @Override
    public int getItemCount() {
        // Always ten rows, whether categoryList is empty or holds more items.
        return 10;
    }


    public class ProfileCategoriesViewHolder extends RecyclerView.ViewHolder {

        public ProfileCategoriesViewHolder(View view) {
            super(view);
        }


    }


}
