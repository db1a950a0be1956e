/*
 * Shows a vertical list of suggested users grouped by category, loaded from the discovery
 * endpoint. discoveryAPI prepends a synthetic "Popular" category and stores the list in
 * SearchPeopleFragment's static mdiscoveryList, which the adapter then displays. Tapping a user
 * opens a profile, either as a separate activity or as a fragment in R.id.container, depending on
 * a launch extra. Next moves on to HomeActivity and closes this screen along with the activities
 * below it in the task.
 */
package com.calrabex.dopplet.activity;

import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calrabex.dopplet.API.ApiClient;
import com.calrabex.dopplet.R;
import com.calrabex.dopplet.adapter.HomeDiscoveryCategoryAdapter;
import com.calrabex.dopplet.adapter.HomeDiscoveryRecommendAdapter;
import com.calrabex.dopplet.fragment.HomeDiscoveryMoreSuggestionFragment;
import com.calrabex.dopplet.fragment.ProfileFragmentnew;
import com.calrabex.dopplet.fragment.SearchPeopleFragment;
import com.calrabex.dopplet.model.HomeDiscoveryCategoryModel;
import com.calrabex.dopplet.model.HomeDiscoverySingleItemModel;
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

public class HomeDiscoveryActivity extends BaseActivity {
    private RecyclerView recycler_home_recommend;
    private LinearLayoutManager llM;
    private HomeDiscoveryCategoryAdapter adapterHomeDiscoveryCategory;
    ArrayList<HomeDiscoveryCategoryModel> categoryList;
    private ImageView img_back;
    private TextView tvNext;

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_discovery);
        try {
            // With no extras or no "from" string the call throws; the catch prints it and falls
            // back to the default discovery header.
            if (getIntent().getExtras().getString("from").equals("interestNewActivityFirsttime")) {
                setHeaderTitle("Who to Follow");
            } else {
                setHeaderTitle(getString(R.string.discovery_header));
            }
        } catch (Exception e) {
            e.printStackTrace();
            setHeaderTitle(getString(R.string.discovery_header));
        }
        initView();
        discoveryAPI();
        tvNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mIntent = new Intent(hostActivity, HomeActivity.class);
                startActivity(mIntent);
                // finishAffinity closes this activity and those below it in the task, so back from
                // HomeActivity does not return here.
                finishAffinity();

            }
        });
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initView() {
        tvNext = (TextView) findViewById(R.id.txt_right);
        tvNext.setText(getResources().getString(R.string.next));
        tvNext.setVisibility(View.VISIBLE);
        img_back = findViewById(R.id.img_back);
        categoryList = new ArrayList<>();
        recycler_home_recommend = (RecyclerView) findViewById(R.id.recycler_home_discovery_category);
        llM = new LinearLayoutManager(this);
        recycler_home_recommend.setLayoutManager(llM);
    }

    public void createDummyData() {
        categoryList.clear();
        // Builds five sections titled "Section 1" to "Section 5", each with eleven identical
        // sample items, since j runs from 0 to 10 inclusive.
        for (int i = 1; i <= 5; i++) {

            HomeDiscoveryCategoryModel dm = new HomeDiscoveryCategoryModel();

            dm.setHeaderTitle("Section " + i);

            ArrayList<HomeDiscoverySingleItemModel> singleItemArrayList = new ArrayList<>();

            for (int j = 0; j <= 10; j++)
                singleItemArrayList.add(new HomeDiscoverySingleItemModel("https://gcdn.emol.cl/temas-legales/files/2012/08/persona-juridica-p.jpg",
                        "sampleuser", "Sample User"));
            dm.setAllItemsInSection(singleItemArrayList);
            categoryList.add(dm);
        }
    }

    /**
     * Sends an empty parameter map with the stored auth token; the progress dialog is dismissed on
     * both the response and the failure path.
     */
    public void discoveryAPI() {
        progressUtils.showProgressDialog("Please wait...");
        HashMap<String, String> params = new HashMap<>();
        String auth_token = Pref.getValue(hostActivity, "auth_token", "");
        ApiClient.getClient().discovery(auth_token, params).enqueue(new Callback<DiscoveryResponse>() {
            @Override
            public void onResponse(Call<DiscoveryResponse> call, Response<DiscoveryResponse> response) {
                LogM.v("response " + response);
                progressUtils.dismissProgressDialog();
                // The list and adapter are built only when isValidResp accepts the response;
                // otherwise the recycler keeps its earlier content, empty on first load.
                if (isValidResp(response, true)) {
                    SearchPeopleFragment.mdiscoveryList = new ArrayList<>();
                    // Only the first element of data is read; its category list is also the one
                    // the Popular entry is inserted into.
                    List<DiscoveryResponse.DataBean.CategoroywiseInfluencersBean> mlist = response.body().getData().get(0).getCategoroywise_influencers();
                    // Category id -1 marks the synthetic Popular section, filled from most_popular
                    // rather than from a server category.
                    DiscoveryResponse.DataBean.CategoroywiseInfluencersBean mcat = new DiscoveryResponse.DataBean.CategoroywiseInfluencersBean();
                    mcat.setCategory_id(-1);
                    mcat.setCategory_name("Popular");
                    mcat.setInfluencers(response.body().getData().get(0).getMost_popular());
                    // Inserting at index 0 makes Popular the first section shown.
                    mlist.add(0, mcat);
                    // A fresh static list is created on each successful call, so
                    // SearchPeopleFragment sees the latest discovery data after it.
                    SearchPeopleFragment.mdiscoveryList.addAll(mlist);
                    adapterHomeDiscoveryCategory = new HomeDiscoveryCategoryAdapter(hostActivity, SearchPeopleFragment.mdiscoveryList, true, new HomeDiscoveryRecommendAdapter.ChangeFragmnent() {
                        @Override
                        public void onProfileClick(String userId, String userName) {
                            // With a "CallFirstTime" extra the profile opens as ProfileActivityNew
                            // using "userId" and "userName" extras; otherwise it is pushed as a
                            // fragment on this activity's back stack.
                            if (getIntent().hasExtra("CallFirstTime")) {
                                Intent intent = new Intent(HomeDiscoveryActivity.this, ProfileActivityNew.class);
                                intent.putExtra("userId", userId);
                                intent.putExtra("userName", userName);
                                startActivity(intent);
                            } else {
                                openProfile(userId, userName);
                            }
                        }

                        @Override
                        public void onMoreSuggestions(String userId, String userName) {
                            // Replaces the container content with the suggestion list for that
                            // user and adds it to the back stack, so back returns to the category
                            // list.
                            HomeDiscoveryMoreSuggestionFragment fragment = HomeDiscoveryMoreSuggestionFragment.newInstance(userId, userName);
                            FragmentTransaction transaction = hostActivity.getSupportFragmentManager()
                                    .beginTransaction();
                            transaction.replace(R.id.container, fragment);
                            transaction.addToBackStack(null);
                            transaction.commit();
                        }
                    });
                    recycler_home_recommend.setAdapter(adapterHomeDiscoveryCategory);
                }
            }

            @Override
            public void onFailure(Call<DiscoveryResponse> call, Throwable t) {
                LogM.e("errrrrrr" + t.toString());
                progressUtils.dismissProgressDialog();
                // A network failure leaves the list empty and shows an error alert.
                AlertUtils.showSimpleAlert(hostActivity, true, "Error", getString(R.string.response_error));
            }
        });
    }

    /**
     * commit here throws if it runs after the activity state has been saved.
     */
    void openProfile(String userId, String userName) {
        ProfileFragmentnew fragment = ProfileFragmentnew.newInstance(userId, userName);
        FragmentTransaction transaction = hostActivity.getSupportFragmentManager()
                .beginTransaction();
        transaction.replace(R.id.container, fragment);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    /**
     * Draws a divider between adjacent visible rows, with no divider after the last row.
     */
    public class DividerItemDecorator extends RecyclerView.ItemDecoration {

        private Drawable mDivider;

        public DividerItemDecorator(Drawable divider) {
            mDivider = divider;
        }

        @Override
        public void onDraw(Canvas c, RecyclerView parent, final RecyclerView.State state) {
            int left = parent.getPaddingLeft();
            int right = parent.getWidth() - parent.getPaddingRight();
            int childCount = parent.getChildCount();
            // Stops at childCount - 2, so with four visible children dividers go under children 0,
            // 1 and 2; with zero or one child nothing is drawn.
            for (int i = 0; i <= childCount - 2; i++) {
                View child = parent.getChildAt(i);
                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                // The divider starts below the child's bottom margin and is as tall as the
                // drawable's intrinsic height, spanning the padded width.
                int top = child.getBottom() + params.bottomMargin;
                int bottom = top + mDivider.getIntrinsicHeight();
                mDivider.setBounds(left, top, right, bottom);
                mDivider.draw(c);
            }
        }
    }
}
