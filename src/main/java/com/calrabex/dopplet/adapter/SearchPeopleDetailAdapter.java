/*
 * Shows people found by a search as rows with a profile picture, full name, username and bio, and
 * bolds the search text inside each field. The caller passes the result list, the search text and
 * a changeFragmnent callback. onBindViewHolder fills a row from the bean at that position. Tapping
 * the row hands the user's id and username to the callback, so the caller decides what to open.
 */
package com.calrabex.dopplet.adapter;

import android.content.Context;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calrabex.dopplet.R;
import com.calrabex.dopplet.responseModel.SearchResponseModel;
import com.calrabex.dopplet.utils.StringUtils;
import com.squareup.picasso.Picasso;

import java.util.List;

public class SearchPeopleDetailAdapter extends RecyclerView.Adapter<SearchPeopleDetailAdapter.ItemViewHolder> {
    /**
     * Rows come straight from this list; the constructor keeps the caller's reference, so changes
     * the caller makes appear after a notify call.
     */
    private List<SearchResponseModel.DataBean.UserBioBean> searchAnswersModelList;
    public interface changeFragmnent {
        void onChange(String id, String name);
    }
    String searchText;
    private changeFragmnent changeFragmnent;
    private Context context;
    private FragmentTransaction transaction = null;

    public SearchPeopleDetailAdapter(List<SearchResponseModel.DataBean.UserBioBean> unanswered_questionList, String searchText,
                                     FragmentTransaction fragmentTransaction, Context context,changeFragmnent changeFragmnent) {
        this.searchAnswersModelList = unanswered_questionList;
        this.searchText = searchText;
        this.transaction = fragmentTransaction;
        this.context = context;
        this.changeFragmnent=changeFragmnent;
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_search_people, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        final SearchResponseModel.DataBean.UserBioBean bean = searchAnswersModelList.get(position);
        // Each text goes through StringUtils.setFontBold with the search text and is set with a
        // SPANNABLE buffer so the styling spans are kept.
        holder.tvFullname.setText(StringUtils.setFontBold(bean.getFull_name(), searchText), TextView.BufferType.SPANNABLE);
        holder.tvUserName.setText(StringUtils.setFontBold(bean.getUsername(), searchText), TextView.BufferType.SPANNABLE);
        // A null bio hides the view. The VISIBLE branch is needed because a recycled holder may
        // still be hidden from an earlier row.
        if (bean.getBio_text() == null) {
            holder.tvBio.setVisibility(View.GONE);
        } else {
            holder.tvBio.setVisibility(View.VISIBLE);
            holder.tvBio.setText(StringUtils.setFontBold(bean.getBio_text(), searchText), TextView.BufferType.SPANNABLE);
        }
        Picasso.with(context).load("https:" + bean.getProfile_pic())
                .placeholder(R.mipmap.ic_user)
                .error(R.mipmap.ic_user)
                .into(holder.answersProImg);
        holder.llList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The id is turned into a string by concatenation, so 42 becomes "42". With no
                // callback set, the click does nothing.
                if(changeFragmnent!=null){
                    changeFragmnent.onChange(""+bean.getId(),bean.getUsername());
                }
            }
        });
    }


    @Override
    public int getItemCount() {
        return searchAnswersModelList.size();
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {

        private ImageView answersProImg;
        private TextView tvUserName, tvFullname, tvBio;
        private LinearLayout llList;

        public ItemViewHolder(View itemView) {
            super(itemView);
            answersProImg = (ImageView) itemView.findViewById(R.id.img_profile_pro_img);
            tvUserName = (TextView) itemView.findViewById(R.id.text_user_name);
            tvFullname = (TextView) itemView.findViewById(R.id.text_full_name);
            tvBio = (TextView) itemView.findViewById(R.id.text_bio);
            llList = (LinearLayout) itemView.findViewById(R.id.ll_list);
        }
    }


}
