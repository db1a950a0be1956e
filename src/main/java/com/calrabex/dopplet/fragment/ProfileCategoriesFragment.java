/*
 * Shows a user's question categories in a vertical list on a profile screen, with an empty-state
 * message when there are none. onCreateView builds the list and fills it by calling the
 * category-wise questions endpoint through Retrofit. The same call runs again whenever a broadcast
 * with either registered action arrives while the fragment is started. Loading and error feedback
 * is shared with the parent profile screen through ProfileFragmentnew's static swipe container,
 * app bar layout, user model and error-dialog flag. The empty-state texts depend on whether userId
 * matches the stored user_id preference.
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
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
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

public class ProfileCategoriesFragment extends BaseFragment {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private RecyclerView recyclerViewCategories;
    private ProfileCategoriesAdapter profileCategoriesAdapter;
    /**
     * Passed to the adapter and the API call, and compared with the stored user_id to pick the
     * own-profile or other-profile empty texts.
     */
    String userId = "";
    /**
     * Replaced as a whole after each valid response, never appended to.
     */
    private List<CategoryModel> categoryList = new ArrayList<>();

    LinearLayout profileCatTextLayout, noDataLayout;
    TextView noDataTitleView, noDataSubtitleView;

    /**
     * Action the receiver listens for, alongside "RefreshList".
     */
    String profileCategoryAction = "profile_category";


    /**
     * Reloads on each matching broadcast when online. When offline it shows the no-internet alert
     * only while the shared flag in ProfileFragmentnew is false, then sets the flag so the same
     * alert is not stacked again.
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
    private String mParam1;
    private String mParam2;

    private OnFragmentInteractionListener mListener;

    public ProfileCategoriesFragment() {
        // Required empty public constructor
    }

    /**
     * Stores both strings in the arguments Bundle so they survive recreation of the fragment;
     * onCreate reads them back.
     */
    public static ProfileCategoriesFragment newInstance(String param1, String param2) {
        ProfileCategoriesFragment fragment = new ProfileCategoriesFragment();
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_profile_categories, container, false);
        // Binds the empty-state views and sets their texts before the list is set up.
        findViewById(view);
        recyclerViewCategories = (RecyclerView) view.findViewById(R.id.recycler_view_profile_categories);
        // The list gets an adapter over the current list at once, before the network call returns;
        // onResponse swaps in a new adapter.
        profileCategoriesAdapter = new ProfileCategoriesAdapter(categoryList, userId, parentActivity);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(parentActivity);
        recyclerViewCategories.setLayoutManager(mLayoutManager);
        recyclerViewCategories.setItemAnimator(new DefaultItemAnimator());
        recyclerViewCategories.setAdapter(profileCategoriesAdapter);
        // Same online/offline branch as the receiver, so the first load and later refreshes behave
        // alike.
        if (InternetUtils.isNetworkConnected(parentActivity))
            callGetCategoryWiseQueAPI();
        else {
            if (!ProfileFragmentnew.isErrorDialogShowed) {
                ProfileFragmentnew.isErrorDialogShowed = true;
                InternetUtils.showInternetAlert(parentActivity, false);
            }
        }
        return view;
    }

    private void findViewById(View view) {
        profileCatTextLayout = (LinearLayout) view.findViewById(R.id.ll_profile_cat_text);
        noDataTitleView = (TextView) view.findViewById(R.id.txt_profile_list_no_data_1);
        noDataSubtitleView = (TextView) view.findViewById(R.id.txt_profile_list_no_data_2);
        noDataLayout = (LinearLayout) view.findViewById(R.id.llNoData);

        // The own-profile branch runs when userId equals the stored user_id preference; any other
        // value gets the other-user texts.
        if (userId.equals(Pref.getValue(parentActivity, "user_id", ""))) {
            noDataTitleView.setText(parentActivity.getResources().getString(R.string.profile_no_data));
            // Typeface.createFromAsset throws if the asset file is not in the APK.
            Typeface font_helvetica_neue_reg = Typeface.createFromAsset(getActivity().getAssets(), "helvetica-neue-bold-59d36ea58c9a9.ttf");
            noDataTitleView.setTypeface(font_helvetica_neue_reg);

            noDataSubtitleView.setText(parentActivity.getResources().getString(R.string.profile_no_data_2));
            noDataSubtitleView.setTextColor(getResources().getColor(R.color.font_setting_gray));
        } else {
            // The title is set only when the parent's static user model exists; otherwise the
            // layout's own text stays.
            if (ProfileFragmentnew.userModel != null)
                noDataTitleView.setText(ProfileFragmentnew.userModel.getUsername() + " " + getResources().getString(R.string.no_data_people_profile_1));
            // Styled as a link without an underline; only the color span below gives it a distinct
            // look.
            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setUnderlineText(false);
                }

                @Override
                public void onClick(View widget) {
                }
            };

            SpannableString spanText = new SpannableString(parentActivity.getResources().getString(R.string.no_data_people_profile_2));
            // Both spans cover characters 38 up to 52 (end exclusive) of the resource string. The
            // string must be at least 52 characters long, or setSpan throws
            // IndexOutOfBoundsException.
            spanText.setSpan(clickableSpan, 38, 52, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spanText.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.app_color)), 38, 52, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            noDataSubtitleView.setText(spanText);
            // LinkMovementMethod lets the TextView route taps to the ClickableSpan. The
            // transparent highlight hides the colored flash on tap.
            noDataSubtitleView.setMovementMethod(LinkMovementMethod.getInstance());
            noDataSubtitleView.setHighlightColor(getResources().getColor(android.R.color.transparent));
        }
    }

    /**
     * Does nothing unless the host activity implements the listener interface.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Checking getView() skips the call when the visibility hint arrives before the view has
        // been created.
        if (isVisibleToUser && getView() != null) {
            Pref.notifyFlagAPI(parentActivity, userId);
        }
        super.setUserVisibleHint(isVisibleToUser);
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // mListener stays null if the host does not implement the interface.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    public void callGetCategoryWiseQueAPI() {

        // Shows the dialog only while pull-to-refresh is not already spinning, so a manual refresh
        // shows a single indicator. No dialog appears when the parent's swipeContainer is null.
        if (!parentActivity.isFinishing() && ProfileFragmentnew.swipeContainer != null && !ProfileFragmentnew.swipeContainer.isRefreshing())
            progressUtils.showProgressDialog("Please wait...");
        String auth_token = Pref.getValue(parentActivity, "auth_token", "");
        // Sends the stored auth token and userId. enqueue runs the request off the main thread,
        // and Retrofit on Android delivers the callbacks on the main thread.
        Call<GetCategoryWiseResponse> call1 = ApiClient.getClient().category_wise_questions(auth_token, userId);

        call1.enqueue(new Callback<GetCategoryWiseResponse>() {
            @Override
            public void onResponse(Call<GetCategoryWiseResponse> call, Response<GetCategoryWiseResponse> response) {

                // Both callbacks clear the progress dialog and the refresh spinner first, so the
                // indicators go away even when the response is rejected.
                progressUtils.dismissProgressDialog();
                if (ProfileFragmentnew.swipeContainer != null && ProfileFragmentnew.swipeContainer.isRefreshing())
                    ProfileFragmentnew.swipeContainer.setRefreshing(false);
                // The second argument is false only when a body exists and its message equals the
                // deleted-user text; a null body passes true. isValidResp decides whether the list
                // is updated.
                if (isValidResp(response, response.body() == null || !response.body().getMessage().equals("This user has been deleted."))) {

                    // Builds a fresh adapter and layout manager over the new list instead of
                    // notifying the old adapter.
                    categoryList = response.body().getData().getCategories();
                    profileCategoriesAdapter = new ProfileCategoriesAdapter(categoryList, userId, parentActivity);
                    LinearLayoutManager mLayoutManager = new LinearLayoutManager(parentActivity);
                    recyclerViewCategories.setLayoutManager(mLayoutManager);
                    recyclerViewCategories.setItemAnimator(new DefaultItemAnimator());
                    recyclerViewCategories.setAdapter(profileCategoriesAdapter);
                    // For example, zero categories hides the list, shows the no-data layout and
                    // expands the parent's app bar so the message is in view. One or more
                    // categories reverses that.
                    if (categoryList.size() > 0) {
                        noDataLayout.setVisibility(View.GONE);
                        recyclerViewCategories.setVisibility(View.VISIBLE);
                    } else {
                        noDataLayout.setVisibility(View.VISIBLE);
                        recyclerViewCategories.setVisibility(View.GONE);
                        ProfileFragmentnew.app_bar_layout.setExpanded(true);
                    }
                }
            }

            @Override
            public void onFailure(Call<GetCategoryWiseResponse> call, Throwable t) {
                LogM.e("errrrrrr" + t.toString());
                progressUtils.dismissProgressDialog();
                if (ProfileFragmentnew.swipeContainer != null && ProfileFragmentnew.swipeContainer.isRefreshing())
                    ProfileFragmentnew.swipeContainer.setRefreshing(false);
                // getString needs the fragment attached to a context, so the alert is skipped once
                // it is detached.
                if (isAdded())
                    AlertUtils.showSimpleAlert(parentActivity, true, "Error", getString(R.string.response_error));
            }
        });
    }


    @Override
    public void onStart() {
        super.onStart();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(profileCategoryAction);
        // Registered here and unregistered in onStop, so broadcasts trigger reloads only while the
        // fragment is started. Both filters deliver to the same receiver.
        parentActivity.registerReceiver(receiver, intentFilter);
        parentActivity.registerReceiver(receiver, new IntentFilter("RefreshList"));
    }

    @Override
    public void onStop() {
        super.onStop();
        // unregisterReceiver throws IllegalArgumentException when the receiver is not registered.
        // The catch keeps the lifecycle callback from crashing.
        try {
            if (receiver != null) {
                parentActivity.unregisterReceiver(receiver);
            }
        } catch (Exception exc) {
            exc.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Same guarded unregister as onStop; the catch absorbs the exception if the receiver is no
        // longer registered.
        try {
            if (receiver != null) {
                parentActivity.unregisterReceiver(receiver);
            }
        } catch (Exception exc) {
            exc.printStackTrace();
        }
    }

    /**
     * Optionally implemented by the hosting activity to receive interactions
     * from this fragment.
     */
    public interface OnFragmentInteractionListener {
        /**
         * Receives whatever Uri was passed to onButtonPressed.
         */
        void onFragmentInteraction(Uri uri);
    }
}
