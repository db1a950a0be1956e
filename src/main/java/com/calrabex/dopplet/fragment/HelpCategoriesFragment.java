/*
 * Lists a user's questions grouped by category, from the category_wise_questions API, and shows a
 * no-data panel when there are none. onCreateView binds the views, installs an adapter over an
 * initially empty list, then loads if online or shows an internet alert. That alert is guarded by
 * a static flag on ProfileFragmentnew so it appears once. The broadcast receiver, registered in
 * onResume and removed in onStop, reloads the list whenever a "help_category" or "RefreshList"
 * broadcast arrives. onAttach and onDetach keep an optional activity listener.
 */
package com.calrabex.dopplet.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calrabex.dopplet.API.ApiClient;
import com.calrabex.dopplet.R;
import com.calrabex.dopplet.adapter.ProfileCategoriesAdapter;
import com.calrabex.dopplet.model.CategoryModel;
import com.calrabex.dopplet.responseModel.GetCategoryWiseResponse;
import com.calrabex.dopplet.utils.AlertUtils;
import com.calrabex.dopplet.utils.InternetUtils;
import com.calrabex.dopplet.utils.LogM;
import com.calrabex.dopplet.utils.Pref;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HelpCategoriesFragment extends BaseFragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private String mParam1;
    private String mParam2;
    private ProfileCategoriesAdapter profileCategoriesAdapter;
    String userId = "";
    LinearLayout categoryTextLayout;
    TextView noDataTitle, noDataMessage;
    LinearLayout noDataLayout;
    /**
     * Starts empty so the adapter created in onCreateView has a list before any response arrives.
     * Each successful load replaces it with the response's list.
     */
    private List<CategoryModel> categoryList = new ArrayList<>();

    private RecyclerView recyclerViewCategories;
    private OnFragmentInteractionListener mListener;
    String helpCategoryAction = "help_category";

    /**
     * Any broadcast matching either registered filter reloads the list when online. When offline,
     * it shows the internet alert only if the shared flag is still false, and sets the flag first
     * so repeated broadcasts show no more alerts.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (InternetUtils.isNetworkConnected(parentActivity))
                callGetCategoryWiseQueAPI();
            else {
                if (!ProfileFragmentnew.isErrorDialogShowed) {
                    ProfileFragmentnew.isErrorDialogShowed = true;
                    InternetUtils.showInternetAlert(parentActivity, false);
                }
            }
        }
    };

    public HelpCategoriesFragment() {
        // Required empty public constructor
    }

    public static HelpCategoriesFragment newInstance(String param1, String param2) {
        HelpCategoriesFragment fragment = new HelpCategoriesFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootviews = inflater.inflate(R.layout.fragment_profile_categories, container, false);
        findViewById(rootviews);
        recyclerViewCategories = (RecyclerView) rootviews.findViewById(R.id.recycler_view_profile_categories);


        // An adapter over the empty list lets the RecyclerView lay out at once. A successful
        // response swaps in a new adapter.
        profileCategoriesAdapter = new ProfileCategoriesAdapter(categoryList, userId, parentActivity);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(parentActivity);

        recyclerViewCategories.setLayoutManager(mLayoutManager);
        recyclerViewCategories.setItemAnimator(new DefaultItemAnimator());
        recyclerViewCategories.setAdapter(profileCategoriesAdapter);

        // The same online-or-alert choice as the receiver, using the same shared flag.
        if (InternetUtils.isNetworkConnected(parentActivity)) {
            callGetCategoryWiseQueAPI();
        } else {
            if (!ProfileFragmentnew.isErrorDialogShowed) {
                ProfileFragmentnew.isErrorDialogShowed = true;
                InternetUtils.showInternetAlert(parentActivity, false);
            }
        }
        return rootviews;
    }

    /**
     * Binds the no-data views and sets their text, font and color. It runs before the list is set
     * up because the response callback later toggles noDataLayout.
     */
    private void findViewById(View view) {
        categoryTextLayout = (LinearLayout) view.findViewById(R.id.ll_profile_cat_text);
        noDataTitle = (TextView) view.findViewById(R.id.txt_profile_list_no_data_1);
        noDataMessage = (TextView) view.findViewById(R.id.txt_profile_list_no_data_2);
        noDataLayout = (LinearLayout) view.findViewById(R.id.llNoData);

        noDataTitle.setText(getResources().getString(R.string.profile_no_data));
        // Loads the bold font from the app's assets for the no-data title only.
        Typeface fontName = Typeface.createFromAsset(getActivity().getAssets(), "helvetica-neue-bold-59d36ea58c9a9.ttf");
        noDataTitle.setTypeface(fontName);

        noDataMessage.setText(getResources().getString(R.string.profile_no_data_2));
        noDataMessage.setTextColor(getResources().getColor(R.color.font_setting_gray));

        // This literal replaces the text set from resources just above. The gray color set there
        // stays.
        noDataMessage.setText("When you upload an answer.it'll show up here.Click the green Answer button below to get started.");

    }

    /**
     * Forwards the URI to the activity listener. If the activity does not implement the interface,
     * nothing happens.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // mListener is set only when the host implements the interface; otherwise it stays null.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared on detach so the fragment keeps no reference to an activity it has left.
        mListener = null;
    }


    /**
     * Implemented by activities that want to receive interactions from this fragment.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    /**
     * Fetches the categories for userId. The progress dialog is shown unless the activity is
     * finishing.
     */
    public void callGetCategoryWiseQueAPI() {
        if (!parentActivity.isFinishing()) {
            progressUtils.showProgressDialog("Please wait...");
        }
        String token = Pref.getValue(parentActivity, "auth_token", "");

        Call<GetCategoryWiseResponse> callReportService = ApiClient.getClient().category_wise_questions(token, userId);
        callReportService.enqueue(new Callback<GetCategoryWiseResponse>() {
            @Override
            public void onResponse(Call<GetCategoryWiseResponse> call, Response<GetCategoryWiseResponse> response) {
                progressUtils.dismissProgressDialog();
                if (isValidResp(response, true)) {
                    // The list, adapter and layout manager are all replaced on each success rather
                    // than updated, so a reload from the receiver shows only the latest response.
                    categoryList = response.body().getData().getCategories();
                    profileCategoriesAdapter = new ProfileCategoriesAdapter(categoryList, userId, parentActivity);
                    LinearLayoutManager mLayoutManager = new LinearLayoutManager(parentActivity);

                    recyclerViewCategories.setLayoutManager(mLayoutManager);
                    recyclerViewCategories.setItemAnimator(new DefaultItemAnimator());
                    recyclerViewCategories.setAdapter(profileCategoriesAdapter);

                    // An empty category list hides the RecyclerView and shows the no-data panel; a
                    // non-empty one does the reverse.
                    if (categoryList.size() > 0) {
                        noDataLayout.setVisibility(View.GONE);
                        recyclerViewCategories.setVisibility(View.VISIBLE);
                    } else {
                        noDataLayout.setVisibility(View.VISIBLE);
                        recyclerViewCategories.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onFailure(Call<GetCategoryWiseResponse> call, Throwable t) {
                LogM.e("errrrrrr" + t.toString());
                progressUtils.dismissProgressDialog();
                if (isAdded())
                    AlertUtils.showSimpleAlert(parentActivity, true, "Error", getString(R.string.response_error));
            }
        });
    }


    @Override
    public void onResume() {
        super.onResume();

        // A pause without a stop leaves the receiver registered, so it is removed before the
        // filters are added again.
        try {
            parentActivity.unregisterReceiver(receiver);
        } catch (Exception e) {
            // Not registered yet.
        }

        IntentFilter iff = new IntentFilter();
        iff.addAction(helpCategoryAction);
        parentActivity.registerReceiver(receiver, iff);
        // The same receiver is registered under a second filter, so either action triggers
        // onReceive, and one unregister call removes both.
        parentActivity.registerReceiver(receiver, new IntentFilter("RefreshList"));

    }

    @Override
    public void onStop() {
        super.onStop();
        if (receiver != null) {
            try {
                // unregisterReceiver throws when the receiver is not registered. Here that
                // exception is only printed.
                parentActivity.unregisterReceiver(receiver);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }
}
