/*
 * Hosts a three-page favorites pager (people, topic, answers) with one shared Edit/Done toggle,
 * and shows coach marks over the host activity's bottom tabs. onCreateView inflates the layout,
 * and initView wires the TabLayout, the ViewPager and the toggle. Each toggle change calls
 * notifyDataSetChanged, which makes the adapter's getItemPosition pass the toggle text to every
 * held page that implements Updatable. selectedTabPosition follows tab selection and gates
 * updateEditButton, so only the current page can show or hide the toggle. setUserVisibleHint
 * resets to the first page and, after 500 ms, queues the coach marks when the "fav_profile"
 * preference is true.
 */
package com.calrabex.dopplet.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calrabex.dopplet.R;
import com.calrabex.dopplet.activity.HomeActivity;
import com.calrabex.dopplet.utils.LogM;
import com.calrabex.dopplet.utils.Pref;
import com.calrabex.dopplet.utils.Updatable;

import java.util.ArrayList;
import java.util.List;

import me.toptas.fancyshowcase.DismissListener;
import me.toptas.fancyshowcase.FancyShowCaseQueue;
import me.toptas.fancyshowcase.FancyShowCaseView;
import me.toptas.fancyshowcase.FocusShape;

/**
 * Use the {@link FavoriteFragmentNew#newInstance} factory method to
 * create an instance of this fragment.
 */
public class FavoriteFragmentNew extends BaseFragment {
    // the fragment initialization parameters

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    /**
     * Filled from the arguments bundle in onCreate; both stay null when the fragment has no
     * arguments.
     */
    private String mParam1;
    private String mParam2;
    private String actionCode = "favorite";

    /**
     * Replaced on every initView call, so the listeners always notify the adapter from the latest
     * setup.
     */
    public ViewPagerAdapter adapter;

    private View rootview;

    public TabLayout tabLayoutFavorite;
    private ViewPager viewPagerFavorite;
    private FavoritePeopleFragment favoritePeopleFragment;
    private FavoriteTopicFragment favoriteTopicFragment;
    private FavoriteAnswersFragment favoriteAnswersFragment;
    /**
     * Its text, either "Edit" or "Done", is the mode string handed to each Updatable page.
     */
    public TextView textViewEdit;
    /**
     * Index of the tab last selected or reselected; starts at 0 to match the first page.
     */
    int selectedTabPosition = 0;
    private FancyShowCaseQueue fancyShowCaseQueue;
    /**
     * Set from setUserVisibleHint and cleared in onPause and onDestroyView; displayNotification
     * checks it again when its delayed task runs.
     */
    private boolean isVisibleFragment = false;

    /**
     * Focus targets for the coach marks, taken from tabs 0 and 3 of the host's bottom bar; if the
     * host is not a HomeActivity they keep their earlier value, which starts as null.
     */
    View favoriteTabView;
    View searchTabView;

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment FavoriteFragmentNew.
     */
    public static FavoriteFragmentNew newInstance(String param1, String param2) {
        // Arguments go in a Bundle so they survive the framework re-creating the fragment through
        // the empty constructor.
        FavoriteFragmentNew fragment = new FavoriteFragmentNew();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    public FavoriteFragmentNew() {
        // Required empty public constructor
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
        // initView needs rootview assigned first, because every view lookup goes through it.
        rootview = inflater.inflate(R.layout.fragment_favorite_new, container, false);
        initView();
        return rootview;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebuilds the pager only when it was never set up or has lost its adapter; otherwise the
        // existing pages are kept.
        if (viewPagerFavorite == null || viewPagerFavorite.getAdapter() == null) {
            initView();
        }
        // Passes visible=true for every page index; only the call whose index equals
        // selectedTabPosition has any effect, so the toggle ends up shown for the current page.
        updateEditButton(true, 0);
        updateEditButton(true, 1);
        updateEditButton(true, 2);
        LogM.e("Call:", "Resume--::Favorite");
    }

    @Override
    public void onPause() {
        super.onPause();
        isVisibleFragment = false;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        isVisibleFragment = false;
    }
    /**
     * @see <p>Initialized views and listeners</p>
     */
    private void initView() {

        textViewEdit = (TextView) rootview.findViewById(R.id.textViewEdit);

        tabLayoutFavorite = (TabLayout) rootview.findViewById(R.id.tabLayoutFavorite);

        viewPagerFavorite = (ViewPager) rootview.findViewById(R.id.favorite_viewpager);
        setupViewPager(viewPagerFavorite);
        tabLayoutFavorite.setupWithViewPager(viewPagerFavorite);

        // Runs before the tab listener below is attached, so this selection does not update
        // selectedTabPosition.
        tabLayoutFavorite.getTabAt(0).select();

        textViewEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Compares against the literal strings; any text other than "Edit" is treated like
                // "Done" and turns back into "Edit".
                if (textViewEdit.getText().toString().equals("Edit")) {
                    textViewEdit.setText("Done");
                } else {
                    textViewEdit.setText("Edit");
                }
                try {
                    // Exceptions from notifying the adapter are printed and ignored, so the text
                    // change still stands.
                    adapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Every text change, including the setText calls in the click handler and the page
        // listener, notifies the adapter again, so the pages receive the new mode even when the
        // change comes from code.
        textViewEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    adapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });


        viewPagerFavorite.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                LogM.v("position::" + position);
            }

            @Override
            public void onPageSelected(int position) {
                // Switching pages always leaves edit mode and makes the toggle visible, and the
                // pages receive the reset "Edit" text.
                textViewEdit.setText("Edit");
                textViewEdit.setVisibility(View.VISIBLE);
                adapter.notifyDataSetChanged();
                LogM.v("position:" + position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        tabLayoutFavorite.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // setupWithViewPager keeps tab and page in step, so this index matches the page on
                // screen when updateEditButton compares against it.
                selectedTabPosition = tab.getPosition();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                selectedTabPosition = tab.getPosition();
            }
        });
    }

    @Override
    public void setUserVisibleHint(final boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // Recorded before the view check, so the flag is correct even when the hint arrives before
        // the view exists.
        isVisibleFragment = isVisibleToUser;
        LogM.e("isVisibleToUser:", "Favorite--" + isVisibleToUser);
        if (isVisibleToUser && getView() != null) {
            try {
                if (viewPagerFavorite != null) {
                    // Each time the fragment becomes visible with a view, the pager jumps back to
                    // the first page.
                    viewPagerFavorite.setCurrentItem(0);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            LogM.e("Call:", "View UserVisible--Favorite");
        }

        // The delayed task is posted on every call, visible or not; inside, it tests the
        // isVisibleToUser value captured from this call together with the current view.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isVisibleToUser && getView() != null) {
                    if (parentActivity != null && Pref.getValueboolean(parentActivity, "fav_profile", false)) {

                        if (parentActivity instanceof HomeActivity && HomeActivity.tabBotomNavigationBar != null) {
                            // Tab 0 and tab 3 of the host's bottom bar become the focus targets of
                            // the two coach marks.
                            favoriteTabView = ((HomeActivity) parentActivity).tabBotomNavigationBar.getTabAt(0).getCustomView();
                        }

                        FancyShowCaseView fancyShowCaseFavorite = new FancyShowCaseView.Builder(parentActivity)
                                .title(getResources().getString(R.string.coachmark_favorite_text))
                                .focusOn(favoriteTabView)
                                .disableFocusAnimation()
                                .titleSize(15, 1)
                                .focusShape(FocusShape.RECTANGLE)
                                .titleGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM)
                                .closeOnTouch(true)
                                .build();

                        if (parentActivity instanceof HomeActivity && HomeActivity.tabBotomNavigationBar != null) {
                            searchTabView = ((HomeActivity) parentActivity).tabBotomNavigationBar.getTabAt(3).getCustomView();
                        }
                        FancyShowCaseView fancyShowCaseSearch = new FancyShowCaseView.Builder(parentActivity)
                                .title(getResources().getString(R.string.coachmark_search_text))
                                .focusOn(searchTabView)
                                .disableFocusAnimation()
                                .titleSize(15, 1)
                                .focusShape(FocusShape.RECTANGLE)
                                .titleGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM)
                                .closeOnTouch(true)
                                .build();

                        // The favorite-tab coach mark shows first, then the search-tab one; each
                        // closes on touch.
                        fancyShowCaseQueue = new FancyShowCaseQueue()
                                .add(fancyShowCaseFavorite)
                                .add(fancyShowCaseSearch);
                        fancyShowCaseQueue.show();
                        // Reports code "0" through Pref as soon as the queue starts showing, not
                        // when the user dismisses it.
                        Pref.updateUserMetaDataAPI(parentActivity, "0");
                    }
                }
            }
        }, 500);
    }
    /**
     * Hides whichever coach mark the queue is showing; does nothing if no queue has been built
     * yet.
     */
    View.OnClickListener helpClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            LogM.d("help click:", "onClick: ");
            if (fancyShowCaseQueue != null) {
                fancyShowCaseQueue.getCurrent().hide();
            }
        }
    };

    /**
     * After 500 ms, points a coach mark at the Edit toggle only if the fragment is still visible,
     * "fav_profile" is false, and both "multiple_fav_enable" and "multiple_fav" are true.
     * Dismissing it reports code "4" and sets "multiple_fav_enable" to false, so the same check
     * fails on later calls.
     */
    private void displayNotification() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (parentActivity != null && isVisibleFragment
                        && !Pref.getValueboolean(parentActivity, "fav_profile", false)
                        && Pref.getValueboolean(parentActivity, "multiple_fav_enable", false)
                        && Pref.getValueboolean(parentActivity, "multiple_fav", false)) {
                    new FancyShowCaseView.Builder(parentActivity)
                            .focusOn(textViewEdit)
                            .focusShape(FocusShape.ROUNDED_RECTANGLE)
                            .title(parentActivity.getResources().getString(R.string.coachmark_people_text))
                            .titleSize(15, 1)
                            .titleGravity(53)
                            .dismissListener(new DismissListener() {
                                @Override
                                public void onDismiss(String s) {
                                    Pref.updateUserMetaDataAPI(parentActivity, "4");
                                    Pref.setValueboolean(parentActivity, "multiple_fav_enable", false);
                                }

                                @Override
                                public void onSkipped(String s) {

                                }
                            })
                            .disableFocusAnimation()
                            .build()
                            .show();
                }
            }
        }, 500);
    }
    /*Setup ViewPager*/
    private void setupViewPager(ViewPager viewPager) {
        // New page instances are made on every call, so a repeated initView replaces all three
        // fragments and the adapter that holds them.
        favoritePeopleFragment = FavoritePeopleFragment.newInstance("", "");
        favoriteTopicFragment = FavoriteTopicFragment.newInstance("", "");
        favoriteAnswersFragment = FavoriteAnswersFragment.newInstance("", "");

        adapter = new ViewPagerAdapter(getChildFragmentManager());
        // Insertion order sets page and tab order: people 0, topic 1, answers 2, matching the
        // indices that onResume passes to updateEditButton.
        adapter.addFragment(favoritePeopleFragment, getString(R.string.favorite_tab_people));
        adapter.addFragment(favoriteTopicFragment, getString(R.string.favorite_tab_topic));
        adapter.addFragment(favoriteAnswersFragment, getString(R.string.favorite_tab_answers));
        viewPager.setAdapter(adapter);
    }


    /**
     * @see {<p>ViewPagerAdapter for creating pager</p>}
     */
    class ViewPagerAdapter extends FragmentStatePagerAdapter {
        /**
         * addFragment fills both lists together, so index i in one list matches index i in the
         * other.
         */
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the stored instance rather than creating one, so a page keeps the same
            // fragment object for the adapter's lifetime.
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        public void addFragment(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        @Override
        public int getItemPosition(Object object) {
            // The pager calls this for each page it holds during notifyDataSetChanged, and here it
            // serves as the hook that passes the toggle text to Updatable pages. Returning the
            // base result leaves every page where it is.
            if (object instanceof Updatable) {
                Updatable updatable = (Updatable) object;
                updatable.update(textViewEdit.getText().toString());
            }
            return super.getItemPosition(object);
        }

        @Override
        public void finishUpdate(ViewGroup container)
        {
            try{
                // A NullPointerException from the base finishUpdate is caught and reported on
                // standard output instead of propagating.
                super.finishUpdate(container);
            }
            catch (NullPointerException nullPointerException){
                System.out.println("Catch the NullPointerException in FragmentPagerAdapter.finishUpdate");
            }
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }

        /**
         * The empty body means the base class does not save state for a page's fragment or remove
         * it when the pager drops that page.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
        }
    }

    /**
     * Changes the toggle only when position is the selected tab. For example, with tab 1 selected,
     * updateEditButton(false, 2) does nothing and updateEditButton(false, 1) hides the toggle.
     * textViewEdit must already be set by initView.
     */
    public void updateEditButton(boolean visible, int position) {
        if (selectedTabPosition == position) {
            if (visible) {
                textViewEdit.setVisibility(View.VISIBLE);
            } else {
                textViewEdit.setVisibility(View.GONE);
            }
        }
    }
}
