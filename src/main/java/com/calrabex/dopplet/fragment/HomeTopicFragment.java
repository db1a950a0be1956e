/*
 * Shows the user's topic list and a list of suggested topics, both loaded by one homeTopics API
 * call authorised with the stored auth token. When the returned topic list is empty, a pretext
 * layout is shown and the suggestions are copied into suggestedTopics. The search box filters that
 * copy by category-name prefix, rebuilding the suggestions adapter on each edit. Otherwise both
 * lists get adapters, and the suggestions adapter receives a reference back to this fragment.
 * Failed calls retry themselves, with checkHomeTopicNetwork counting attempts until an error alert
 * is shown.
 */
package com.calrabex.dopplet.fragment;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.calrabex.dopplet.API.ApiClient;
import com.calrabex.dopplet.R;
import com.calrabex.dopplet.adapter.HomeTopicsAdapter;
import com.calrabex.dopplet.adapter.HomeTopicsSuggestedAdapter;
import com.calrabex.dopplet.model.home_topics.HomeTopics;
import com.calrabex.dopplet.model.home_topics.HomeTopicsMain;
import com.calrabex.dopplet.model.home_topics.SuggestedTopic;
import com.calrabex.dopplet.utils.AlertUtils;
import com.calrabex.dopplet.utils.LogM;
import com.calrabex.dopplet.utils.Pref;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HomeTopicFragment extends BaseFragment {

    RecyclerView recyclerTopics;
    RecyclerView recyclerSuggested;
    LinearLayoutManager layoutManager;
    LinearLayout pretextLayout;
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private String mParam1;
    private String mParam2;
    TextView  labelTopic;
    EditText searchEdit;
    RelativeLayout searchLayout;
    ScrollView scrollView;
    /**
     * Only filled when the API returns an empty topic list; the search watcher filters this list
     * and restores it when the box is cleared.
     */
    List<SuggestedTopic> suggestedTopics = new ArrayList<>();
    /**
     * Retry counter for callTopicsAPI: reset to 0 after any response and incremented after each
     * retry. Failures at 0, 1 and 2 retry, and the failure at 3 alerts, so there are at most four
     * attempts in a row.
     */
    public int checkHomeTopicNetwork = 0;

    public HomeTopicFragment() {
    }

    public static HomeTopicFragment newInstance(String param1, String param2) {
        HomeTopicFragment fragment = new HomeTopicFragment();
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
        View rootView = inflater.inflate(R.layout.fragment_home_topic, container, false);
        recyclerTopics = (RecyclerView) rootView.findViewById(R.id.recycler_home_topics);
        recyclerSuggested = (RecyclerView) rootView.findViewById(R.id.recycler_home_topics_suggested);
        pretextLayout = (LinearLayout) rootView.findViewById(R.id.home_topics_pretext_ll);
        labelTopic = (TextView) rootView.findViewById(R.id.textViewTopicLable2);
        searchEdit = (EditText) rootView.findViewById(R.id.home_search_topic_edt);
        searchLayout = (RelativeLayout) rootView.findViewById(R.id.search_topic_rl);
        scrollView = (ScrollView) rootView.findViewById(R.id.scrollView);
        // Characters 90 to 94 of the string are replaced by the search icon, so the string
        // resource must be at least 94 characters long, or setSpan throws
        // IndexOutOfBoundsException.
        SpannableString content = new SpannableString(getResources().getString(R.string.home_people_txt_2_topic));
        Drawable d = getActivity().getResources().getDrawable(R.drawable.ic_search);
        // ImageSpan sizes itself from the drawable's bounds, so without setBounds the icon would
        // be drawn with zero size.
        d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        ImageSpan span = new ImageSpan(d, ImageSpan.ALIGN_BOTTOM);
        content.setSpan(span, 90, 94, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        labelTopic.setText(content);
        layoutManager = new LinearLayoutManager(parentActivity);
        Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.line_divider) ;
        // One decorator instance serves both lists; it keeps no per-list state, only the divider
        // drawable.
        DividerItemDecorator dividerItemDecoration = new DividerItemDecorator(drawable) ;
        recyclerTopics.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerSuggested.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerTopics.addItemDecoration(dividerItemDecoration);
        recyclerSuggested.addItemDecoration(dividerItemDecoration);
        // With nested scrolling disabled, neither list takes part in nested scrolling with an
        // enclosing scrolling parent.
        recyclerTopics.setNestedScrollingEnabled(false);
        recyclerSuggested.setNestedScrollingEnabled(false);

        // The API call is started before the search watcher is attached; the response fills the
        // adapters later, asynchronously.
        callTopicsAPI();

        searchEdit.addTextChangedListener(new TextWatcher() {
            // On every edit, a new adapter and a new fragment transaction are created. Non-empty
            // text shows a filtered copy; empty text shows the full suggestedTopics again. For
            // example, typing "mu" keeps "Music" but drops "Drum music", since matching is by
            // prefix.
            public void afterTextChanged(Editable s) {
                if (s.toString().length()>0){
                    ArrayList<SuggestedTopic> filteredList=getFilterlist(s.toString());
                    FragmentTransaction ts = parentActivity.getSupportFragmentManager().beginTransaction();
                    HomeTopicsSuggestedAdapter adapter = new HomeTopicsSuggestedAdapter(filteredList, getContext(),ts);
                    recyclerSuggested.setAdapter(adapter);

                }else {
                    FragmentTransaction ts = parentActivity.getSupportFragmentManager().beginTransaction();
                    HomeTopicsSuggestedAdapter adapter = new HomeTopicsSuggestedAdapter(suggestedTopics, getContext(),ts);
                    recyclerSuggested.setAdapter(adapter);

                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });

        return rootView;
    }

    /**
     * Draws a divider under each visible child except the last. For example, with 3 children on
     * screen, dividers go under children 0 and 1. Each divider starts at the child's bottom plus
     * its bottom margin, is as tall as the drawable's intrinsic height, and spans the width inside
     * the parent's padding.
     */
    public class DividerItemDecorator extends RecyclerView.ItemDecoration {
        private Drawable mDivider;

        public DividerItemDecorator(Drawable divider) {
            mDivider = divider;
        }

        @Override
        public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
            int dividerLeft = parent.getPaddingLeft();
            int dividerRight = parent.getWidth() - parent.getPaddingRight();

            int childCount = parent.getChildCount();
            for (int i = 0; i <= childCount - 2; i++) {
                View child = parent.getChildAt(i);

                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

                int dividerTop = child.getBottom() + params.bottomMargin;
                int dividerBottom = dividerTop + mDivider.getIntrinsicHeight();

                mDivider.setBounds(dividerLeft, dividerTop, dividerRight, dividerBottom);
                mDivider.draw(c);
            }
        }
    }


    /**
     * Shows a progress dialog, then enqueues the call with an empty parameter map and the stored
     * token ("" when none is stored). Both callbacks dismiss the dialog.
     */
    public void callTopicsAPI() {
        progressUtils.showProgressDialog("Please wait...");
        HashMap<String, String> map = new HashMap<>();
        String token=Pref.getValue(parentActivity, "auth_token","");
        ApiClient.getClient().homeTopics(token, map)
                .enqueue(new Callback<HomeTopicsMain>() {
                    @Override
                    public void onResponse(Call<HomeTopicsMain> call, Response<HomeTopicsMain> response) {

                        if (isValidResp(response, true)) {

                            HomeTopics homeTopics = response.body().getData();
                            // When topics is null, no adapter is set, but the counter reset and
                            // dialog dismissal below still run.
                            if (homeTopics.getTopics() != null) {
                                if (homeTopics.getTopics().size() == 0) {
                                    pretextLayout.setVisibility(View.VISIBLE);
                                    FragmentTransaction ts = parentActivity.getSupportFragmentManager().beginTransaction();
                                    // Clearing and refilling keeps the same list object, so the
                                    // search watcher always filters the current suggestions.
                                    suggestedTopics.clear();
                                    suggestedTopics.addAll(homeTopics.getSuggestedTopics());
                                    HomeTopicsSuggestedAdapter adapter = new HomeTopicsSuggestedAdapter(suggestedTopics, getContext(), ts);
                                    recyclerSuggested.setAdapter(adapter);
                                } else {
                                    // Both adapters here share one transaction object, and only
                                    // this branch hands the fragment to the suggestions adapter.
                                    FragmentTransaction ts = parentActivity.getSupportFragmentManager().beginTransaction();
                                    HomeTopicsAdapter adapter = new HomeTopicsAdapter(homeTopics.getTopics(), ts, getContext());
                                    recyclerTopics.setAdapter(adapter);
                                    HomeTopicsSuggestedAdapter adapter1 = new HomeTopicsSuggestedAdapter(homeTopics.getSuggestedTopics(), getContext(), ts);
                                    adapter1.setHomeTopicsFragment(HomeTopicFragment.this);
                                    recyclerSuggested.setAdapter(adapter1);

                                }
                            }
                        }
                        // The reset runs after every response, whether or not it was valid, so
                        // only consecutive network failures count toward the alert.
                        checkHomeTopicNetwork = 0;
                        progressUtils.dismissProgressDialog();
                    }

                    @Override
                    public void onFailure(Call<HomeTopicsMain> call, Throwable t) {
                        LogM.e("errrrrrr" + t.toString());
                        progressUtils.dismissProgressDialog();
                        if (checkHomeTopicNetwork == 3) {

                            // getString and the alert need an attached fragment; getString throws
                            // IllegalStateException once the fragment is detached.
                            if (isAdded()) {
                                AlertUtils.showSimpleAlert(parentActivity, true, "Error", getString(R.string.response_error));
                            }

                        } else {
                            // The retry is enqueued first and the counter incremented right after.
                            // Retrofit delivers callbacks later on the main thread, so the next
                            // failure sees the new value.
                            callTopicsAPI();
                            checkHomeTopicNetwork++;
                        }
                    }
                });
    }

    /**
     * Returns a new list, which is empty when suggestedTopics is empty or charText is empty.
     * Matching is a case-insensitive prefix test on the category name, using toLowerCase in the
     * default locale.
     */
    public ArrayList<SuggestedTopic> getFilterlist(String charText) {
        ArrayList<SuggestedTopic> text_array = new ArrayList<SuggestedTopic>();

        if (suggestedTopics.size() > 0 && charText.length() > 0) {
            for (SuggestedTopic suggestedTopic : suggestedTopics) {
                if (suggestedTopic.getCategoryName().toLowerCase()
                        .startsWith(charText.toLowerCase())) {
                    text_array.add(suggestedTopic);
                }
            }
        }
        return text_array;
    }


}
