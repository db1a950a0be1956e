/*
 * Shows the user's favourite topics in a pull-to-refresh list, reloaded from the server whenever
 * the fragment resumes, becomes visible or is pulled down. A successful non-empty load builds a
 * new adapter and a drag-only gesture manager, and each drag sends the moved topic's old and new
 * 1-based positions to the server. The parent FavoriteFragmentNew gets its edit button switched on
 * or off depending on whether topics exist, and it switches edit mode back on or off here through
 * update. Tapping the add-category row opens a picker with the current topics, and the picker's
 * result replaces the shown list. Coachmark overlays appear only when stored preference flags
 * allow them.
 */
package com.calrabex.dopplet.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.calrabex.dopplet.API.ApiClient;
import com.calrabex.dopplet.R;
import com.calrabex.dopplet.activity.FaviouritTopicIntrestActivity;
import com.calrabex.dopplet.adapter.FavoriteTopicsAdapter;
import com.calrabex.dopplet.model.InterestModel;
import com.calrabex.dopplet.model.home_topics.HomeTopics;
import com.calrabex.dopplet.model.home_topics.HomeTopicsMain;
import com.calrabex.dopplet.model.home_topics.Topic;
import com.calrabex.dopplet.responseModel.CommonResponse;
import com.calrabex.dopplet.utils.AlertUtils;
import com.calrabex.dopplet.utils.InternetUtils;
import com.calrabex.dopplet.utils.LogM;
import com.calrabex.dopplet.utils.Pref;
import com.calrabex.dopplet.utils.Updatable;
import com.thesurix.gesturerecycler.GestureAdapter;
import com.thesurix.gesturerecycler.GestureManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.toptas.fancyshowcase.DismissListener;
import me.toptas.fancyshowcase.FancyShowCaseView;
import me.toptas.fancyshowcase.FocusShape;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FavoriteTopicFragment extends BaseFragment implements View.OnClickListener, Updatable {
    /**
     * Topics converted to InterestModel so they can be sent to and received from the picker
     * activity; rebuilt on each add-category tap and replaced by the picker's result.
     */
    public ArrayList<InterestModel> interestList = new ArrayList<>();
    final int mode = 1000;
    // the fragment initialization parameters
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    View rootview;
    RecyclerView recyclerHomeTopics;
    /**
     * Count of failed topic loads retried so far; any response resets it to 0, and onFailure
     * compares it with 3 to decide between retrying and alerting.
     */
    public int checkFavTopicNetwork = 0;
    HomeTopics homeTopics;
    /**
     * Working list shared by the adapter and the reorder listener; a drag updates this list first,
     * so its order matches the rows.
     */
    List<Topic> topics;
    LinearLayoutManager layoutManager;
    FavoriteTopicsAdapter favoriteTopicsAdapter;
    private LinearLayout llNodata, ll_add_category;
    private SwipeRefreshLayout swipeContainer;
    /**
     * Holds the last value passed to setUserVisibleHint; the delayed coachmark code reads it so
     * nothing is shown once the user has switched away.
     */
    private boolean isVisibleFragment = false;
    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment FavoriteTopicFragment.
     */
    public static FavoriteTopicFragment newInstance(String param1, String param2) {
        // The two strings travel in the arguments bundle so they survive re-creation; onCreate
        // reads them back into mParam1 and mParam2.
        FavoriteTopicFragment fragment = new FavoriteTopicFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    public FavoriteTopicFragment() {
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootview = inflater.inflate(R.layout.fragment_favorite_topic, container, false);
        // Must run after inflation, because every view lookup goes through rootview.
        initView();

        LogM.e("onCreate", "--Topic");
        return rootview;
    }

    @Override
    public void onResume() {
        super.onResume();
        ((FavoriteFragmentNew) getParentFragment()).updateEditButton(true, 1);
        LogM.e("onResume", "--true");
        // The edit button is enabled before any data arrives; the response turns it off again if
        // the list is empty. Mode 0 never leads to the add-category coachmark.
        callTopicsAPI(0);

    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Built again on each non-empty load and null before the first one, which is why
     * setRefreshGesture checks it.
     */
    protected GestureManager gestureManager;

    /**
     * Turns drag reordering on or off for the current rows; does nothing before the first
     * non-empty load.
     */
    public void setRefreshGesture(boolean isEnable) {
        if (gestureManager != null) {
            gestureManager.setManualDragEnabled(isEnable);
        }
    }

    private void initView() {
        ll_add_category = (LinearLayout) rootview.findViewById(R.id.ll_add_category);
        // The fragment's own onClick handles this row.
        ll_add_category.setOnClickListener(this);
        recyclerHomeTopics = (RecyclerView) rootview.findViewById(R.id.recycler_home_topics);
        llNodata = (LinearLayout) rootview.findViewById(R.id.llNodata);
        ImageView imgClose = (ImageView) rootview.findViewById(R.id.imageViewClose);
        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Remembers that the user closed the empty-state panel, so later empty loads and
                // picker results keep it hidden.
                Pref.setValueboolean(parentActivity, "close_topic_flag", true);
                llNodata.setVisibility(View.GONE);
            }
        });

        swipeContainer = (SwipeRefreshLayout) rootview.findViewById(R.id.swipeContainer);
        // Setup refresh listener which triggers new data loading
        swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Without a connection, no request is made.
                if(InternetUtils.isNetworkConnected(parentActivity)) {
                    callTopicsAPI(0);
                }
            }
        });
        // Configure the refreshing colors
        swipeContainer.setColorSchemeResources(R.color.app_color, R.color.app_color, R.color.app_color, R.color.app_color);

        layoutManager = new LinearLayoutManager(parentActivity);
        recyclerHomeTopics.setLayoutManager(layoutManager);


    }

    /**
     * Rebinds topics with the editable flag and redraws every row; skipped until an adapter
     * exists.
     */
    private void isEditableRow(boolean check) {
        if (favoriteTopicsAdapter != null) {
            favoriteTopicsAdapter.setEditable(check);
            favoriteTopicsAdapter.setData(topics);
            favoriteTopicsAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        isVisibleFragment = isVisibleToUser;
        if (isVisibleToUser) {
            // getView and isVisible keep this from running before the view exists. Mode 1 lets the
            // response show the add-category coachmark. The edit button state set below comes from
            // the previous load, because the new request has not answered yet.
            if (getView() != null && isVisible()) {
                callTopicsAPI(1);
                if (homeTopics != null && homeTopics.getTopics().size() > 0) {
                    ((FavoriteFragmentNew) getParentFragment()).updateEditButton(true, 1);
                } else {
                    ((FavoriteFragmentNew) getParentFragment()).updateEditButton(false, 1);
                }
            }
        }
    }

    /**
     * Loads the favourite topics asynchronously. The mode only decides whether the add-category
     * coachmark may follow (1) or not (0), and retries reuse the same mode. The parameter hides
     * the field with the same name.
     */
    public void callTopicsAPI(final int mode) {
        if(swipeContainer!=null)
        swipeContainer.setRefreshing(true);

        HashMap<String, String> params = new HashMap<>();
        String authToken = Pref.getValue(parentActivity, "auth_token", "");

        Call<HomeTopicsMain> mService = ApiClient.getClient().homeTopics(authToken, params);
        mService.enqueue(new Callback<HomeTopicsMain>() {
            @Override
            public void onResponse(Call<HomeTopicsMain> call, Response<HomeTopicsMain> response) {
                LogM.v("response ::" + response);
                // isValidResp comes from the base class. When it rejects the response, the list
                // and panels stay as they were, but the spinner and coachmark steps below still
                // run.
                if (isValidResp(response, true)) {
                    homeTopics = response.body().getData();
                    // A new list each time, so rows from an earlier load never linger; the log
                    // line below always prints 0 because it runs before the list is filled.
                    topics = new ArrayList<>();
                    LogM.e("size: ", "people+fav" + topics.size());
                    // When the data is null, nothing on screen changes.
                    if (null != homeTopics) {
                        // Empty result: hide the list, disable the edit button, and show the empty
                        // panel only if the user has not closed it before.
                        if (homeTopics.getTopics().size() == 0) {
                            if(!Pref.getValueboolean(parentActivity, "close_topic_flag", false)) {
                                llNodata.setVisibility(View.VISIBLE);
                            }else{
                                llNodata.setVisibility(View.GONE);
                            }
                            recyclerHomeTopics.setVisibility(View.GONE);
                            // The parent is checked because the fragment may be detached by the
                            // time the callback arrives.
                            if (getParentFragment() != null)
                                ((FavoriteFragmentNew) getParentFragment()).updateEditButton(false,1);
                        } else {
                            if (getParentFragment() != null)
                                ((FavoriteFragmentNew) getParentFragment()).updateEditButton(true,1);
                            llNodata.setVisibility(View.GONE);
                            recyclerHomeTopics.setVisibility(View.VISIBLE);
                            topics.addAll(response.body().getData().getTopics());
                            // A transaction is begun for the adapter to use, and pending
                            // transactions are flushed first; any exception from the flush is only
                            // logged, so loading goes on.
                            FragmentTransaction fragmentTransaction = parentActivity
                                    .getSupportFragmentManager().beginTransaction();
                            try {
                                parentActivity.getSupportFragmentManager().executePendingTransactions();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            favoriteTopicsAdapter = new FavoriteTopicsAdapter(topics, fragmentTransaction, getContext(), parentActivity);
                            LogM.v("dataList.size:" + topics.size());
                            favoriteTopicsAdapter.setData(topics);
                            recyclerHomeTopics.setAdapter(favoriteTopicsAdapter);
                            // With more than one topic, the flag that allows the edit-button
                            // coachmark is set and that coachmark is scheduled.
                            if (topics.size() > 1) {
                                Pref.setValueboolean(parentActivity, "multiple_fav_enable", true);
                                displayNotification();

                            }

                            // A new gesture manager is built on every non-empty load. Swiping is
                            // disabled, so rows can only be reordered by long-press drag, never
                            // removed. This is why onItemRemoved has nothing to do. The touch
                            // helpers of earlier loads are detached first.
                            detachTouchHelpers(recyclerHomeTopics);
                            gestureManager = new GestureManager.Builder(recyclerHomeTopics)
                                    .setSwipeEnabled(false)
                                    .setLongPressDragEnabled(true)
                                    .setSwipeFlags(ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT)
                                    .setDragFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN)
                                    .build();

                            favoriteTopicsAdapter.setDataChangeListener(new GestureAdapter.OnDataChangeListener<Topic>() {

                                @Override
                                public void onItemReorder(Topic item, int oldPos, int newPos) {
                                    // Moving the item in the shared list lets a later
                                    // isEditableRow call rebind the new order. Positions go to the
                                    // server 1-based: dragging the first row to the third slot
                                    // sends old_position 1 and new_position 3. The id sent is the
                                    // user category id, not the category id.
                                    topics.remove(oldPos);
                                    topics.add(newPos, item);
                                    favoriteTopicsAdapter.notifyDataSetChanged();
                                    callTopicChangeAPI(String.valueOf(item.getUser_category_id()), String.valueOf(oldPos + 1), String.valueOf(newPos + 1));

                                }

                                @Override
                                public void onItemRemoved(Topic item, int pos) {
                                }

                            });

                        }


                    }
                }

                // Runs for every response, valid or not, so the spinner stops in each case.
                if (swipeContainer.isRefreshing())
                    swipeContainer.setRefreshing(false);
                if (mode == 1 && isVisibleFragment) {
                    if (isVisibleFragment && ll_add_category != null && ll_add_category.getVisibility() == View.VISIBLE && Pref.getValueboolean(parentActivity, "fav_topic", false)) {
                        // During the 500 ms delay the screen can change, so the runnable checks
                        // again that the activity is not finishing and the fragment is still shown
                        // before focusing the add-category row.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (parentActivity.isFinishing() || !isVisible()) {
                                    return;
                                }
                                FancyShowCaseView fancyShowCaseView = new FancyShowCaseView.Builder(parentActivity)
                                        .focusOn(ll_add_category)
                                        .focusShape(FocusShape.RECTANGLE)
                                        .title(parentActivity.getResources().getString(R.string.coachmark_topic_text))
                                        .titleSize(15, 1)
                                        .disableFocusAnimation()
                                        .build();
                                fancyShowCaseView.show();
                                Pref.updateUserMetaDataAPI(parentActivity, "1");
                            }
                        }, 500);
                    }
                }
                // Any response, even one the base class rejects, resets the retry count.
                checkFavTopicNetwork = 0;
            }


            @Override
            public void onFailure(Call<HomeTopicsMain> call, Throwable t) {
                LogM.e("errrrrrr" + t.toString());
                if (swipeContainer.isRefreshing())
                    swipeContainer.setRefreshing(false);
                // Starting from 0, three failures each trigger a retry and raise the count to 1, 2
                // and 3, and the fourth failure shows the alert. The count stays at 3 until a
                // response arrives, so later failures alert without retrying.
                if (checkFavTopicNetwork == 3) {
                    if (isAdded())
                        AlertUtils.showSimpleAlert(parentActivity, true, "Error", getString(R.string.response_error));

                } else {
                    callTopicsAPI(mode);
                    checkFavTopicNetwork++;

                }
            }
        });
    }

    /**
     * Schedules the edit-button coachmark 500 ms later; it is skipped if the activity is gone or
     * the fragment is no longer the visible one.
     */
    private void displayNotification() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (parentActivity == null)
                    return;
                if (!isVisibleFragment)
                    return;
                // All three flags must agree: fav_profile unset, and both multiple_fav_enable and
                // multiple_fav set.
                if (!Pref.getValueboolean(parentActivity, "fav_profile", false) && Pref.getValueboolean(parentActivity, "multiple_fav_enable", false) && Pref.getValueboolean(parentActivity, "multiple_fav", false)) {
                    FancyShowCaseView fancyShowCaseView = new FancyShowCaseView.Builder(parentActivity)
                            .focusOn(((FavoriteFragmentNew) getParentFragment()).textViewEdit)
                            .focusShape(FocusShape.ROUNDED_RECTANGLE)
                            .title(parentActivity.getResources().getString(R.string.coachmark_people_text))
                            .titleSize(15, 1)
                            .titleGravity(Gravity.RIGHT | Gravity.TOP)
                            .dismissListener(new DismissListener() {
                                @Override
                                public void onDismiss(String id) {
                                    Pref.updateUserMetaDataAPI(parentActivity, "4");
                                    // Clearing multiple_fav_enable keeps this coachmark off until
                                    // a later load with more than one topic sets it again.
                                    Pref.setValueboolean(parentActivity, "multiple_fav_enable", false);
                                }

                                @Override
                                public void onSkipped(String id) {

                                }
                            })
                            .disableFocusAnimation()
                            .build();
                    fancyShowCaseView.show();
                }

            }
        }, 500);
    }

    /**
     * Sends one reorder to the server behind a progress dialog. The local list already holds the
     * new order, so a failure only shows an alert and the rows are not moved back.
     */
    public void callTopicChangeAPI(String id, final String old_position, String new_position) {
        progressUtils.showProgressDialog("Please wait...");


        String authToken = Pref.getValue(parentActivity, "auth_token", "");

        HashMap<String, String> params = new HashMap<>();
        params.put("id", id);
        params.put("old_position", old_position);
        params.put("new_position", new_position);
        LogM.v("Position:" + old_position + "," + new_position);

        ApiClient.getClient().update_favorite_topics_list(authToken, params).enqueue(new Callback<CommonResponse>() {
            @Override
            public void onResponse(Call<CommonResponse> call, Response<CommonResponse> response) {
                LogM.v("response ::" + response);
                // The body is not checked; any HTTP response just closes the dialog.
                progressUtils.dismissProgressDialog();
            }

            @Override
            public void onFailure(Call<CommonResponse> call, Throwable t) {
                LogM.e("errrrrrr" + t.toString());
                progressUtils.dismissProgressDialog();
                // isAdded is checked because getString needs an attached fragment.
                if (isAdded())
                    AlertUtils.showSimpleAlert(parentActivity, true, "Error", getString(R.string.response_error));
            }
        });
    }

    /**
     * Replaces the contents of interestList with one InterestModel per topic, turning the integer
     * category id into a string by concatenation; an empty input leaves interestList empty.
     */
    public void modelTypeCast(List<Topic> interestListModelFaviourates) {

        interestList.clear();
        for (Topic interestListModelFaviourate : interestListModelFaviourates) {
            interestList.add(new InterestModel(interestListModelFaviourate.getCategoryId()+"", interestListModelFaviourate.getCategoryName()));
        }

    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.ll_add_category) {
            interestList.clear();
            // Reads the adapter's current list, so the picker sees the order and contents now on
            // screen, including a list that came from an earlier picker result.
            if(favoriteTopicsAdapter!=null&&favoriteTopicsAdapter.getHomeTopicsList().size()>0) {
                List<Topic> listModels = favoriteTopicsAdapter.getHomeTopicsList();
                modelTypeCast(listModels);
            }else{
                interestList.clear();
            }
            LogM.e("intrestdlist", "=>" + interestList.size());
            Intent iFaviouriteIntrest = new Intent(parentActivity, FaviouritTopicIntrestActivity.class);
            iFaviouriteIntrest.putExtra("interest_list", interestList);
            iFaviouriteIntrest.putExtra("interest_editable", "true");
            // Request code 1000 is the one onActivityResult handles.
            startActivityForResult(iFaviouriteIntrest, 1000);
        }

    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or other result leaves the list untouched.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 1000:
                    interestList = new ArrayList<>();
                    // Expects the picker to put interest_list in the result whenever it reports
                    // RESULT_OK.
                    interestList.addAll((ArrayList<InterestModel>) data
                            .getSerializableExtra("interest_list"));
                    addCategoryPage(interestList);
                    LogM.e("intrestdlist", "=>" + interestList.size());
                    // A non-empty result shows the list. An empty result does not hide it; the
                    // list instead gets a new empty adapter from addCategoryPage.
                    if (interestList.size()>0){
                        recyclerHomeTopics.setVisibility(View.VISIBLE);
                        llNodata.setVisibility(View.GONE);
                    }else{
                        if(!Pref.getValueboolean(parentActivity, "close_topic_flag", false)) {
                            llNodata.setVisibility(View.VISIBLE);
                        }else{
                            llNodata.setVisibility(View.GONE);
                        }

                    }
                    break;
            }
        }

    }

    /**
     * Builds a new adapter straight from the picker's selection, skipping entries with an empty
     * category id and parsing the rest as integers. It changes neither topics nor the gesture
     * manager, so both still describe the last server load until callTopicsAPI runs again.
     */
    public void addCategoryPage(List<InterestModel> listModels) {

        List<Topic> dataList = new ArrayList<>();
        for (InterestModel interestModel : listModels) {
            if(!TextUtils.isEmpty(interestModel.getCategory_id())) {
                Topic topic = new Topic(Integer.parseInt(interestModel.getCategory_id()), interestModel.getCategory_name());
                dataList.add(topic);
            }

        }
        FragmentTransaction fragmentTransaction = parentActivity
                .getSupportFragmentManager().beginTransaction();
        favoriteTopicsAdapter = new FavoriteTopicsAdapter(dataList, fragmentTransaction, getContext(), parentActivity);

        favoriteTopicsAdapter.setData(dataList);
        recyclerHomeTopics.setAdapter(favoriteTopicsAdapter);
    }


    @Override
    public void update(String data) {
        // The parent sends "Done" to enter edit mode, which makes rows editable and enables
        // dragging; any other string leaves edit mode. isEditableRow rebinds topics, the last
        // server-loaded list.
        if (data.equals("Done")) {
            isEditableRow(true);
            setRefreshGesture(true);
        } else {
            isEditableRow(false);
            setRefreshGesture(false);
        }

    }


}
