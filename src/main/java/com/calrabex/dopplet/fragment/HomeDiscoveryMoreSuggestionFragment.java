/*
 * Lists suggested influencers for one discovery category, or the most popular suggestions when the
 * category id is "-1". onCreateView reads the category id and name from the arguments and sets the
 * header, then initView starts discoveryAPI, whose callback builds the adapter and a divider
 * decoration for the list. Tapping an item opens that user's profile on the back stack. The Next
 * button starts PremiumActivity and finishes the host activity.
 */
package com.calrabex.dopplet.fragment;

import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calrabex.dopplet.API.ApiClient;
import com.calrabex.dopplet.R;
import com.calrabex.dopplet.activity.PremiumActivity;
import com.calrabex.dopplet.adapter.HomeDiscoveryMoreSuggestionAdapter;
import com.calrabex.dopplet.model.HomeDiscoveryCategoryModel;
import com.calrabex.dopplet.responseModel.DiscoveryResponse;
import com.calrabex.dopplet.utils.AlertUtils;
import com.calrabex.dopplet.utils.LogM;
import com.calrabex.dopplet.utils.Pref;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HomeDiscoveryMoreSuggestionFragment extends BaseFragment {


    private RecyclerView recycler_home_recommend;
    private LinearLayoutManager linearLayoutManager;
    private TextView tvNext;
    ArrayList<HomeDiscoveryCategoryModel>          categories;
    /**
     * discoveryAPI rewrites this from "-1" to an empty string, which marks the most-popular mode
     * for the response handler.
     */
    public  String                                 CategotyID;
    public  String                                 CategoryName;
    private HomeDiscoveryMoreSuggestionAdapter homeDiscoveryMoreSuggestionAdapter;

    public static HomeDiscoveryMoreSuggestionFragment newInstance(String CategotyID,String CategotyName) {
        HomeDiscoveryMoreSuggestionFragment fragment = new HomeDiscoveryMoreSuggestionFragment();
        Bundle args = new Bundle();
        args.putString("CategotyID", CategotyID);
        args.putString("CategotyName", CategotyName);
        fragment.setArguments(args);
        return fragment;
    }
    /**
     * With no name argument, onCreateView falls back to the most-popular header text.
     */
    public static HomeDiscoveryMoreSuggestionFragment newInstance(String CategotyID) {
        HomeDiscoveryMoreSuggestionFragment fragment = new HomeDiscoveryMoreSuggestionFragment();
        Bundle args = new Bundle();
        args.putString("CategotyID", CategotyID);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_home_discovery_more_suggestion, container, false);

        rootView.findViewById(R.id.img_back)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getActivity().getSupportFragmentManager()
                                .popBackStack();
                    }
                });

         TextView txtHeader= (TextView) rootView.findViewById(R.id.txt_header);
        // The arguments must be read before initView, because initView calls discoveryAPI, which
        // reads CategotyID.
        if (getArguments() != null) {
            CategotyID = getArguments()
                    .getString("CategotyID");
            CategoryName = getArguments().getString("CategotyName");
            // TextUtils.isEmpty treats null and "" alike, so both fall back to the most-popular
            // title.
            if (!TextUtils.isEmpty(CategoryName)){
                txtHeader.setText(CategoryName);
            }else {
                txtHeader.setText(getString(R.string.interest_option_most_popular));
            }

        }

        initView(rootView);
               tvNext.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(parentActivity, PremiumActivity.class);
                        startActivity(intent);
                        // Finishing the host activity means Back from PremiumActivity does not
                        // return to this screen.
                        parentActivity.finish();
                    }
                });
        return rootView;
    }

    private void initView(View rootView) {
        tvNext = (TextView) rootView.findViewById(R.id.txt_right);
        tvNext.setVisibility(View.VISIBLE);
        categories = new ArrayList<>();
        // Calling the API before the RecyclerView lookup is safe, because Retrofit delivers the
        // callback later on the main thread, after initView has finished.
        discoveryAPI();
        recycler_home_recommend = (RecyclerView) rootView.findViewById(R.id.recycler_home_discovery_category);
        linearLayoutManager = new LinearLayoutManager(parentActivity);
        recycler_home_recommend.setLayoutManager(linearLayoutManager);
    }




   public void discoveryAPI() {
        progressUtils.showProgressDialog("Please wait...");
        HashMap<String, String> params = new HashMap<>();
        // "-1" stands for the most popular suggestions
        if (CategotyID.equals("-1")){
            // Sends category_id as an empty value together with popular_suggestions, and the empty
            // id later tells onResponse to prepend the most-popular entries.
            CategotyID = "";
            params.put("popular_suggestions", "true");
        }
        params.put("category_id",CategotyID);
        String authToken = Pref.getValue(parentActivity, "auth_token", "");
        ApiClient.getClient().discovery(authToken, params).enqueue(new Callback<DiscoveryResponse>() {
            @Override
            public void onResponse(Call<DiscoveryResponse> call, Response<DiscoveryResponse> response) {
                LogM.v("response " + response);
                progressUtils.dismissProgressDialog();
                if (isValidResp(response, true)) {
                    // Only the first data entry, and within it only the first category group,
                    // supply the influencers.
                    DiscoveryResponse.DataBean dataBean = response.body().getData().get(0);
                    List<DiscoveryResponse.DataBean.CategoroywiseInfluencersBean.InfluencersBean> influencersBeans = new ArrayList<>();
                    if (dataBean.getCategoroywise_influencers().size()!=0){
                        DiscoveryResponse.DataBean.CategoroywiseInfluencersBean categoroywiseInfluencersBean=  dataBean.getCategoroywise_influencers().get(0);
                        influencersBeans.addAll(categoroywiseInfluencersBean.getInfluencers());
                    }

                    // An empty id, whether set from "-1" or passed in that way, puts the
                    // most-popular list first; for example, 3 popular and 5 category influencers
                    // give popular items at positions 0–2 and influencers at 3–7.
                    if (CategotyID.isEmpty())
                    influencersBeans.addAll(0,dataBean.getMost_popular());
                    homeDiscoveryMoreSuggestionAdapter = new HomeDiscoveryMoreSuggestionAdapter(parentActivity,
                            influencersBeans, new HomeDiscoveryMoreSuggestionAdapter.ChangeFragmnent() {
                        @Override
                        public void onChange(String currentUserId, String userName) {
                            openProfile(currentUserId,userName);
                        }
                    });
                    // Hands the adapter a reference to this fragment.
                    homeDiscoveryMoreSuggestionAdapter.setHomeDiscoveryMoreSuggestionFragment(HomeDiscoveryMoreSuggestionFragment.this);
                    DividerItemDecorator dividerItemDecorator = new DividerItemDecorator(ContextCompat
                            .getDrawable
                                    (parentActivity,
                                            R.drawable.line_divider));
                    recycler_home_recommend.addItemDecoration(dividerItemDecorator);
                    recycler_home_recommend.setAdapter(homeDiscoveryMoreSuggestionAdapter);
                }
            }

            @Override
            public void onFailure(Call<DiscoveryResponse> call, Throwable t) {
                LogM.e("errrrrrr" + t.toString());
                progressUtils.dismissProgressDialog();
                if (isAdded())
                    AlertUtils.showSimpleAlert(parentActivity, true, "Error", getString(R.string.response_error));
            }
        });
    }



    /**
     * Draws a horizontal drawable between adjacent rows without reserving space through item
     * offsets.
     */
    public class DividerItemDecorator extends RecyclerView.ItemDecoration{
        private  Drawable mDivider;
        public DividerItemDecorator(Drawable divider){
            mDivider = divider;
        }
        @Override
        public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
            // Each divider spans the list's width inside its left and right padding.
            int dividerLeft = parent.getPaddingLeft();
            int dividerRight = parent.getWidth() - parent.getPaddingRight();
            // getChildCount counts only attached children, so dividers are drawn only between rows
            // currently laid out.
            int childCount = parent.getChildCount();
            // No divider below the last child
            for (int i = 0; i <=childCount-2; i++) {
                View child =  parent.getChildAt(i);
                RecyclerView.LayoutParams params =  (RecyclerView.LayoutParams) child.getLayoutParams();
                // For example, a child with bottom 200, bottom margin 8 and a drawable of
                // intrinsic height 2 gives a divider from 208 to 210.
                int dividerTop = child.getBottom() + params.bottomMargin;
                int dividerBottom = dividerTop + mDivider.getIntrinsicHeight();
                mDivider.setBounds(dividerLeft,dividerTop,dividerRight,dividerBottom);
                mDivider.draw(c);
            }
        }
    }

    /**
     * Replaces the container with the tapped user's profile and adds it to the back stack, so Back
     * returns to the suggestions.
     */
    void openProfile( String is_followerId,String userNameFollower){
        ProfileFragmentnew homeCategoryListFragmentnew = ProfileFragmentnew.newInstance(is_followerId,userNameFollower);
        FragmentManager fragmentManager = parentActivity.getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.container,homeCategoryListFragmentnew);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }

}
