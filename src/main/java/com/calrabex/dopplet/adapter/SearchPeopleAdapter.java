/*
 * Shows people search results as groups, each row being a header over its own nested list. For
 * each group the header is chosen from the first user's bio text, and a new
 * SearchPeopleDetailAdapter receives the group along with the action code, fragment transaction,
 * context and listener given to this adapter. The outer list is kept by reference, so changes to
 * it appear after a notify call.
 */
package com.calrabex.dopplet.adapter;

import android.content.Context;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calrabex.dopplet.R;
import com.calrabex.dopplet.responseModel.SearchResponseModel;

import java.util.List;

public class SearchPeopleAdapter extends RecyclerView.Adapter<SearchPeopleAdapter.ItemViewHolder> {
    /**
     * Outer list of groups; each inner list becomes one row with its own nested RecyclerView.
     */
    private List<List<SearchResponseModel.DataBean.UserBioBean>> searchList;
    private Context context;
    FragmentTransaction fragmentTransaction;
    String actionCode;
    private SearchPeopleDetailAdapter.changeFragmnent listener;

    public SearchPeopleAdapter(List<List<SearchResponseModel.DataBean.UserBioBean>> searchList,String actionCode, FragmentTransaction fragmentTransaction,Context context, SearchPeopleDetailAdapter.changeFragmnent listener) {
        this.searchList = searchList;
        this.actionCode = actionCode;
        this.fragmentTransaction = fragmentTransaction;
        this.context=context;
        this.listener = listener;
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_search_people_with_header, parent, false);
        return new ItemViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, final int position) {
        try {
            // A null bio on the first user picks the name header, otherwise the bio header; an
            // empty group throws here and the catch leaves the header text as it was.
            if (searchList.get(position).get(0).getBio_text() == null) {
                holder.tvSearchHeader.setText(R.string.search_name);
            } else {
                holder.tvSearchHeader.setText(R.string.search_bio);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A new detail adapter and layout manager are made on every bind, so a recycled row shows
        // only the current group's people.
        SearchPeopleDetailAdapter searchPeopleDetailAdapter = new SearchPeopleDetailAdapter(searchList.get(position), actionCode,fragmentTransaction,context, listener);
        holder.recyclerSearchPeaple.setLayoutManager(new LinearLayoutManager(context));
        holder.recyclerSearchPeaple.setAdapter(searchPeopleDetailAdapter);
    }

    @Override
    public int getItemCount() {
        return searchList.size();
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {
        private TextView tvSearchHeader;
        private RecyclerView recyclerSearchPeaple;

        public ItemViewHolder(View view) {
            super(view);
            tvSearchHeader = (TextView) view.findViewById(R.id.txt_search_header);
            recyclerSearchPeaple = (RecyclerView) view.findViewById(R.id.recycler_search_peaple);
        }
    }
}
