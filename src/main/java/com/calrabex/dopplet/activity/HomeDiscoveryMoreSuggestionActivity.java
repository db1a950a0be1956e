/*
 * Shows a list of influencers for one discovery category, or popular suggestions when the category
 * id passed in is "-1", and opens a profile when a row is picked. The activity reads the category
 * id from the intent, builds request parameters from it and fetches the list from the discovery
 * endpoint. The response callback then picks the list to show, wires the adapter and adds the
 * divider decoration. Tapping the header's right-hand text opens the premium screen and closes
 * this one. The nested decorator draws a line under each visible row except the last.
 */
package com.calrabex.dopplet.activity;

import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.calrabex.dopplet.API.ApiClient;
import com.calrabex.dopplet.R;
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
import retrofit2.Response;

public class HomeDiscoveryMoreSuggestionActivity extends BaseActivity {

    ArrayList<HomeDiscoveryCategoryModel> suggestions;
    private RecyclerView recycler_home_recommend;
    private HomeDiscoveryMoreSuggestionAdapter homeDiscoveryMoreSuggestionAdapter;
    private TextView tvNext;
    /**
     * Category id taken from the intent extras. The value "-1" stands for popular suggestions;
     * discoveryAPI rewrites it to an empty string, and the response callback later reads that
     * empty value to choose the most-popular fallback.
     */
    private String CategotyID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_discovery_more);
        setHeaderTitle(getString(R.string.discovery_header));
        initView();
        // finish() takes this screen off the back stack, so leaving the premium screen does not
        // return here.
        tvNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent upgrade = new Intent(hostActivity, PremiumActivity.class);
                startActivity(upgrade);
                finish();
            }
        });

    }

    private void initView() {
        // Precondition: the intent must carry extras. A missing "CategotyID" key gives null, and
        // the equals call in discoveryAPI would then throw.
        CategotyID = getIntent().getExtras().getString("CategotyID");
        tvNext = (TextView) findViewById(R.id.txt_right);
        tvNext.setVisibility(View.VISIBLE);

        suggestions = new ArrayList<>();

        // The request is queued before the RecyclerView is looked up on the next line. Retrofit
        // delivers its callback later on the main thread, so recycler_home_recommend is already
        // assigned when the response code uses it.
        discoveryAPI();
        recycler_home_recommend = (RecyclerView) findViewById(R.id.recycler_home_discovery_category);

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    public void discoveryAPI() {
        progressUtils.showProgressDialog("Please wait...");

        HashMap<String, String> hashMap = new HashMap<>();
        // Example: "-1" sends {popular_suggestions: "true", category_id: ""}, while "7" sends only
        // {category_id: "7"}.
        if (CategotyID.equals("-1")) {
            CategotyID = "";
            hashMap.put("popular_suggestions", "true");
        }
        hashMap.put("category_id", CategotyID);

        // The token defaults to an empty string when none is stored.
        String token = Pref.getValue(hostActivity, "auth_token", "");

        Call<DiscoveryResponse> call = ApiClient.getClient().discovery(token, hashMap);
        call.enqueue(new retrofit2.Callback<DiscoveryResponse>() {
            @Override
            public void onResponse(Call<DiscoveryResponse> call, Response<DiscoveryResponse> response) {
                LogM.v("response " + response);
                progressUtils.dismissProgressDialog();
                // The list is built only when isValidResp returns true. On any other response,
                // only the progress dialog is dismissed.
                if (isValidResp(response, true)) {


                    // Only the first data entry is read, so the body must hold at least one entry.
                    DiscoveryResponse.DataBean dataBean = response.body().getData().get(0);


                    List<DiscoveryResponse.DataBean.CategoroywiseInfluencersBean.InfluencersBean> listdata = new ArrayList<>();
                    {
                        // If the first category has influencers, they are used. Otherwise, in
                        // popular mode (empty id) the most_popular list is copied in. For a real
                        // category with no influencers, listdata stays empty and the adapter shows
                        // no rows.
                        if (dataBean.getCategoroywise_influencers().size() > 0) {
                            listdata = dataBean.getCategoroywise_influencers().get(0).getInfluencers();
                        } else {
                            if (CategotyID.isEmpty()) {
                                listdata.addAll(0, dataBean.getMost_popular());

                            }
                        }
                    }

                    recycler_home_recommend.setLayoutManager(new LinearLayoutManager(hostActivity));
                    homeDiscoveryMoreSuggestionAdapter = new HomeDiscoveryMoreSuggestionAdapter(hostActivity, listdata, new HomeDiscoveryMoreSuggestionAdapter.ChangeFragmnent() {
                        @Override
                        public void onChange(String userId, String name) {

                            // Row taps go through the adapter's callback to openProfile with the
                            // row's user id and name.
                            openProfile(userId, name);
                        }
                    });


                    DividerItemDecorator dividerItemDecorator = new DividerItemDecorator(ContextCompat.getDrawable(hostActivity, R.drawable.line_divider));
                    recycler_home_recommend.addItemDecoration(dividerItemDecorator);
                    recycler_home_recommend.setAdapter(homeDiscoveryMoreSuggestionAdapter);

                }
            }

            @Override
            public void onFailure(Call<DiscoveryResponse> call, Throwable t) {
                LogM.e("errrrrrr" + t.toString());
                progressUtils.dismissProgressDialog();
                AlertUtils.showSimpleAlert(HomeDiscoveryMoreSuggestionActivity.this, true, "Error", getString(R.string.response_error));
            }
        });
    }

    /**
     * Opens the profile screen with "userId" and "userName" extras; this screen stays open beneath
     * it.
     */
    void openProfile(String userId, String userName) {
        Intent intent = new Intent(this, ProfileActivityNew.class);
        intent.putExtra("userId", userId);
        intent.putExtra("userName", userName);
        startActivity(intent);
    }


    public class DividerItemDecorator extends RecyclerView.ItemDecoration {

        private Drawable mDivider;

        public DividerItemDecorator(Drawable mDivider) {
            this.mDivider = mDivider;
        }

        @Override
        public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
            int left = parent.getPaddingLeft();
            int right = parent.getWidth() - parent.getPaddingRight();

            int childCount = parent.getChildCount();
            // Stopping at childCount - 2 skips the last visible child. For example, 5 children get
            // dividers under indices 0 to 3, and with 0 or 1 child the loop does not run.
            for (int i = 0; i <= childCount - 2; i++) {
                View child = parent.getChildAt(i);
                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                // The divider starts at the child's bottom edge plus its bottom margin and is as
                // tall as the drawable's intrinsic height. It spans the parent's width inside its
                // left and right padding.
                int top = child.getBottom() + params.bottomMargin;
                int bottom = top + mDivider.getIntrinsicHeight();
                mDivider.setBounds(left, top, right, bottom);
                mDivider.draw(c);
            }
        }
    }


}
