/*
 * Shows the signed-in user's favorite people as a paged, drag-reorderable list inside a parent
 * FavoriteFragmentNew, fetching pages from the favorites API with the stored auth token.
 * callProfileAPI rebuilds the list from page 1, creating a new adapter, gesture manager and
 * load-more listener on each success, while loadModeProfileAPI appends later pages behind a null
 * loading row. A drag reorder updates the local list first and then reports the move to the server
 * with 1-based positions. The parent switches edit mode through update, and this fragment pushes
 * the edit button state back to the parent after each load. The first-page response also carries a
 * minimum app version that can open a non-cancelable upgrade dialog.
 */
package com.calrabex.dopplet.fragment;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calrabex.dopplet.API.ApiClient;
import com.calrabex.dopplet.API.OnLoadMoreListener;
import com.calrabex.dopplet.R;
import com.calrabex.dopplet.adapter.FavoritePeopleAdapter;
import com.calrabex.dopplet.responseModel.FavoriteProfileResponse;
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
import me.toptas.fancyshowcase.FancyShowCaseQueue;
import me.toptas.fancyshowcase.FancyShowCaseView;
import me.toptas.fancyshowcase.FocusShape;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FavoritePeopleFragment extends BaseFragment implements Updatable {

    /**
     * Bundle keys under which newInstance stores its two strings; onCreate reads them back into
     * mParam1 and mParam2 when arguments are present.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    RecyclerView recyclerView;

    private SwipeRefreshLayout swipeContainer;

    /**
     * Backing list shared by reference with the adapter and the reorder listener. It holds a null
     * entry while a next-page request is in flight.
     */
    List<FavoriteProfileResponse.DataBean.UsersBean> users = new ArrayList<>();
    FavoritePeopleAdapter adapter;
    /**
     * Count of consecutive request failures, shared by first-page and next-page loads. Any
     * first-page response and any non-empty next page reset it to 0; once it reaches 3 the next
     * failure shows an error alert instead of continuing.
     */
    public int checkFavPeopleNetwork = 0;

    protected GestureManager gestureManager;
    /**
     * currentPage is the last page requested; totalPages comes from the first-page response.
     * Together they gate onLoadMore: with totalPages 3, pages 2 and 3 are fetched, then
     * currentPage 3 stops further loads.
     */
    int currentPage = 0;
    int totalPages = 0;
    private LinearLayout llNodata;
    /**
     * Written by setUserVisibleHint and read by the delayed coach mark, so the coach mark only
     * appears while this page is the visible one.
     */
    private boolean isVisibleFragment = false;

    private FancyShowCaseQueue fancyShowCaseQueue;
    private View rootview;
    private String mParam1;
    private String mParam2;

    public FavoritePeopleFragment() {
    }

    public static FavoritePeopleFragment newInstance(String param1, String param2) {
        FavoritePeopleFragment fragment = new FavoritePeopleFragment();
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
        rootview = inflater.inflate(R.layout.fragment_favorite_people, container, false);
        // Reset for the new view; callProfileAPI sets it to 1 before any paging can start.
        currentPage = 0;
        initView();
        LogM.e("onCreate", "--People");
        return rootview;
    }


    @Override
    public void onResume() {
        super.onResume();
        LogM.e("onResume", "--People");
        // Page 1 is reloaded on every resume. The edit button is enabled at once and the response
        // disables it again if the list comes back empty.
        callProfileAPI(0);
        ((FavoriteFragmentNew) getParentFragment()).updateEditButton(true, 0);


    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        LogM.e("EditTextvisi", "=>textEdit:isViblePeople" + isVisibleToUser);
        isVisibleFragment = isVisibleToUser;
        // The hint can arrive before the view exists; the null check skips the reload then and
        // leaves it to onResume.
        if (isVisibleToUser && getView() != null) {
            callProfileAPI(1);
            // The edit button follows the list as it is cached now, before the reload answers.
            if (users != null && users.size() > 0) {
                ((FavoriteFragmentNew) getParentFragment()).updateEditButton(true, 0);
            } else {
                ((FavoriteFragmentNew) getParentFragment()).updateEditButton(false, 0);
            }

            boolean temp = recyclerView.getVisibility() == View.VISIBLE ? true : false;
            LogM.e("uservisible", "fav =>" + temp);

        }
    }

    private void initView() {
        llNodata = (LinearLayout) rootview.findViewById(R.id.llNodata);
        recyclerView = (RecyclerView) rootview.findViewById(R.id.recycler_view);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        recyclerView.setHasFixedSize(true);

        recyclerView.setLayoutManager(linearLayoutManager);

        ImageView imageViewClose = (ImageView) rootview.findViewById(R.id.imageViewClose);

        imageViewClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Persisting the flag keeps the empty-state panel hidden on later empty responses
                // as well, not only for this view.
                Pref.setValueboolean(parentActivity, "close_people_flag", true);
                llNodata.setVisibility(View.GONE);
            }
        });

        swipeContainer = (SwipeRefreshLayout) rootview.findViewById(R.id.swipeContainer);
        swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // With no connection nothing is requested. Otherwise the list leaves edit mode and
                // the parent's edit button is disabled until a non-empty response enables it
                // again.
                if (InternetUtils.isNetworkConnected(parentActivity)) {
                    currentPage = 0;
                    callProfileAPI(0);
                    isEditableRow(false);
                    ((FavoriteFragmentNew) getParentFragment()).updateEditButton(false, 0);
                }
            }
        });

        // Configure the refreshing colors
        swipeContainer.setColorSchemeResources(R.color.app_color,
                R.color.app_color,
                R.color.app_color,
                R.color.app_color);


        // This does nothing until a GestureManager exists, which the first successful load
        // creates.
        setRefreshGesture(false);
    }


    /**
     * Toggles manual row dragging on the current GestureManager; skipped when none has been built
     * yet.
     */
    public void setRefreshGesture(boolean isEnabled) {
        if (gestureManager != null) gestureManager.setManualDragEnabled(isEnabled);
    }


    /**
     * Fetches page 1 with the swipe spinner showing. On success it replaces the list contents and
     * rebuilds the adapter; on failure it retries itself, counted in checkFavPeopleNetwork.
     */
    public void callProfileAPI(int isProgress) {
        if (swipeContainer != null) {
            swipeContainer.setRefreshing(true);
        }
        String token = Pref.getValue(parentActivity, "auth_token", "");
        currentPage = 1;
        // The success path clears the list, so this call always rebuilds from the first page.
        Call<FavoriteProfileResponse> call = ApiClient.getClient().favorite_users_list(token, "1");

        call.enqueue(new Callback<FavoriteProfileResponse>() {
            @Override
            public void onResponse(Call<FavoriteProfileResponse> call, Response<FavoriteProfileResponse> response) {
                LogM.v("response ::" + response);
                // The spinner is stopped for valid and invalid responses alike.
                if (swipeContainer.isRefreshing()) {
                    swipeContainer.setRefreshing(false);
                }
                if (isValidResp(response, true)) {
                    users.clear();
                    LogM.e("size: ", "people+fav" + users.size() + currentPage);
                    if (response.body().getData().getUsers().size() > 0) {
                        users.addAll(response.body().getData().getUsers());
                        recyclerView.setVisibility(View.VISIBLE);
                        try {
                            LogM.e("totalpage", "=>" + response.body().getData().getTotal_pages());
                            // If total_pages is missing or not numeric, the exception is only
                            // printed and totalPages keeps its previous value.
                            totalPages = Integer.parseInt(response.body().getData().getTotal_pages());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Row taps call back into openProfile with the row's name and id.
                        adapter = new FavoritePeopleAdapter(parentActivity, users, recyclerView, parentActivity, new FavoritePeopleAdapter.changeFragmnent() {
                            @Override
                            public void onChange(String name, String pid) {
                                openProfile(name, pid);
                            }
                        });

                        adapter.setmFragment(FavoritePeopleFragment.this);
                        adapter.setOnLoadMoreListener(new OnLoadMoreListener() {
                            @Override
                            public void onLoadMore() {
                                // Requests the next page only when the server reported more than
                                // one page and fewer have been requested than exist: totalPages 2
                                // with currentPage 1 loads page 2, after which currentPage 2 stops
                                // further calls.
                                if (totalPages != 0 && totalPages > 1) {
                                    if (totalPages > currentPage) {
                                        loadModeProfileAPI();
                                    }
                                }
                            }

                            @Override
                            public void noDataAvailable() {
                                // When the adapter reports no more data, it is marked with
                                // setLastpage so the load-more callback is not asked again.
                                adapter.setLastpage();
                            }
                        });
                        adapter.setData(users);
                        recyclerView.setAdapter(adapter);
                        llNodata.setVisibility(View.GONE);
                        // Each load replaces gestureManager with a new one built on the same
                        // RecyclerView; detachTouchHelpers is called first.
                        detachTouchHelpers(recyclerView);
                        gestureManager = new GestureManager.Builder(recyclerView).setSwipeEnabled(false)
                                .setLongPressDragEnabled(true)
                                .setSwipeFlags(ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT)
                                .setDragFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN).build();
                        adapter.setDataChangeListener(new GestureAdapter.OnDataChangeListener<FavoriteProfileResponse.DataBean.UsersBean>() {
                            @Override
                            public void onItemReorder(FavoriteProfileResponse.DataBean.UsersBean user, int oldPos, int newPos) {
                                // The move is mirrored in the shared list before the server is
                                // told. Positions are sent 1-based: dragging the first row to the
                                // third slot sends old_position 1 and new_position 3.
                                users.remove(oldPos);
                                users.add(newPos, user);
                                adapter.notifyDataSetChanged();
                                callProfileChangeAPI("" + user.getId(), "" + (oldPos + 1), "" + (newPos + 1));
                            }

                            @Override
                            public void onItemRemoved(FavoriteProfileResponse.DataBean.UsersBean user, int position) {

                            }
                        });
                        // Reordering needs at least two people, so the edit-button coach mark is
                        // armed only then.
                        if (users.size() > 1) {
                            Pref.setValueboolean(parentActivity, "multiple_fav_enable", true);
                            displayNotification();
                        }
                        ((FavoriteFragmentNew) getParentFragment()).updateEditButton(true, 0);
                    } else {
                        ((FavoriteFragmentNew) getParentFragment()).updateEditButton(false, 0);
                        recyclerView.setVisibility(View.GONE);
                        // The empty-state panel shows only while the user has not closed it with
                        // imageViewClose.
                        if (!Pref.getValueboolean(parentActivity, "close_people_flag", false)) {
                            llNodata.setVisibility(View.VISIBLE);
                        } else {
                            llNodata.setVisibility(View.GONE);
                        }
                    }

                    // The response also carries a minimum Android versionCode. A server value
                    // above the installed versionCode opens the upgrade dialog; a value that is
                    // not an integer is printed and ignored.
                    try {
                        PackageInfo pInfo = parentActivity.getPackageManager().getPackageInfo(parentActivity.getPackageName(), 0);
                        String version = pInfo.versionName;
                        int verCode = pInfo.versionCode;
                        LogM.v("version:" + verCode + "," + response.body().getData().getAndroid_version() + "," + response.body().getData().getAndroid_alert_message());

                        int serverVersion = Integer.parseInt(response.body().getData().getAndroid_version());

                        if (serverVersion > verCode) {
                            dialogVersionError(response.body().getData().getAndroid_alert_message());
                        }
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }


                } else {
                    // For an invalid response the existing adapter, if any from an earlier load,
                    // gets setLastpage, as noDataAvailable does.
                    if (adapter != null) {
                        adapter.setLastpage();
                    }
                }
                // Any response, valid or not, clears the failure count.
                checkFavPeopleNetwork = 0;
            }


            @Override
            public void onFailure(Call<FavoriteProfileResponse> call, Throwable t) {
                LogM.e("errrrrrr" + t.toString());
                if (swipeContainer.isRefreshing()) {
                    swipeContainer.setRefreshing(false);
                }
                // Failures with the count at 0, 1 and 2 each queue another request and raise it,
                // so the fourth consecutive failure finds 3, shows the alert and stops. isAdded is
                // checked because getString needs an attached fragment.
                if (checkFavPeopleNetwork == 3) {
                    if (isAdded())
                        AlertUtils.showSimpleAlert(parentActivity, true, "Error", getString(R.string.response_error));

                } else {
                    // The increment below still runs before this new request's callback, since
                    // enqueue returns at once and Retrofit delivers callbacks later on the main
                    // thread.
                    callProfileAPI(0);
                    checkFavPeopleNetwork = checkFavPeopleNetwork + 1;
                }


            }
        });
    }

    private void displayNotification() {
        // Handler() binds to the calling thread's looper, which here is the main thread of the
        // Retrofit callback. The 500 ms delay lets the list settle before the coach mark targets
        // the parent's edit view.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (parentActivity != null) {
                    // All four conditions must hold: the page is visible, the coach mark has not
                    // been recorded as seen, and both multi-favorite flags are set.
                    if (isVisibleFragment && !Pref.getValueboolean(parentActivity, "fav_profile", false) && Pref.getValueboolean(parentActivity, "multiple_fav_enable", false) && Pref.getValueboolean(parentActivity, "multiple_fav", false)) {
                        new FancyShowCaseView.Builder(parentActivity)
                                .focusOn(((FavoriteFragmentNew) getParentFragment()).textViewEdit)
                                .focusShape(FocusShape.ROUNDED_RECTANGLE)
                                .title(parentActivity.getResources().getString(R.string.coachmark_people_text))
                                .titleSize(15, 1)
                                .titleGravity(Gravity.TOP | Gravity.RIGHT)
                                .dismissListener(new DismissListener() {
                                    @Override
                                    public void onDismiss(String id) {
                                        // Dismissing reports the coach mark to the server and
                                        // disarms it, so it is not shown again from this flag.
                                        Pref.updateUserMetaDataAPI(parentActivity, "4");
                                        Pref.setValueboolean(parentActivity, "multiple_fav_enable", false);
                                    }

                                    @Override
                                    public void onSkipped(String id) {

                                    }
                                })
                                .disableFocusAnimation().build().show();

                    }
                }
            }
        }, 500);
    }

    public void loadModeProfileAPI() {
        // A null entry is the adapter's loading row. It is added before the request goes out and
        // removed when the response or failure arrives.
        users.add(null);
        Handler handler = new Handler(Looper.getMainLooper());
        Runnable r = new Runnable() {
            // The adapter binds rows from its own copy, so it is handed the list with the loading
            // row. Posted to the main looper because adapter changes must run on the UI thread.
            public void run() {
                adapter.setData(users);
            }
        };
        handler.post(r);
        String token = Pref.getValue(parentActivity, "auth_token", "");
        // The page number advances before the request is sent. After a failure or an empty page it
        // stays advanced, so onLoadMore's check treats that page as already fetched.
        currentPage++;
        Call<FavoriteProfileResponse> call = ApiClient.getClient().favorite_users_list(token, "" + currentPage);
        call.enqueue(new Callback<FavoriteProfileResponse>() {
            @Override
            public void onResponse(Call<FavoriteProfileResponse> call, Response<FavoriteProfileResponse> response) {
                LogM.v("response ::" + response);

                if (isValidResp(response, true)) {
                    LogM.e("size:", "=>" + response.body().getData().getUsers().size() + currentPage);
                    LogM.e("size: LOAD", "" + users.size() + currentPage);
                    if (response.body().getData().getUsers().size() > 0) {
                        LogM.e("size: ", "INSIDE_LOAD" + users.size() + currentPage);


                        // remove(null) drops the first null entry, the loading row added above,
                        // before the new page is appended.
                        users.remove(null);
                        users.addAll(response.body().getData().getUsers());
                        recyclerView.setVisibility(View.VISIBLE);

                        adapter.setData(users);
                        // The adapter is set again only if the RecyclerView is showing a different
                        // one, so the current scroll position is not reset by a rebind.
                        if (recyclerView.getAdapter() != adapter) {
                            recyclerView.setAdapter(adapter);
                        }
                        llNodata.setVisibility(View.GONE);
                        detachTouchHelpers(recyclerView);
                        gestureManager = new GestureManager.Builder(recyclerView).setSwipeEnabled(false)
                                .setLongPressDragEnabled(true)
                                .setSwipeFlags(ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT)
                                .setDragFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN).build();
                        // Only a non-empty page clears the failure count; an empty or invalid page
                        // leaves it unchanged.
                        checkFavPeopleNetwork = 0;
                    } else {
                        users.remove(null);
                        adapter.setData(users);
                    }
                } else {
                    users.remove(null);
                    adapter.setData(users);
                }
            }


            @Override
            public void onFailure(Call<FavoriteProfileResponse> call, Throwable t) {
                LogM.e("errrrrrr" + t.toString());
                progressUtils.dismissProgressDialog();
                users.remove(null);
                adapter.setData(users);
                // Unlike page 1, a failed next page is not retried: the loading row is removed,
                // the count is raised, and the alert appears once the count is already 3.
                if (checkFavPeopleNetwork == 3) {
                    if (isAdded())
                        AlertUtils.showSimpleAlert(parentActivity, true, "Error", getString(R.string.response_error));

                } else {
                    checkFavPeopleNetwork = checkFavPeopleNetwork + 1;
                }

            }
        });
    }

    /**
     * Switches the adapter's edit mode and rebinds every row from the shared list; with no adapter
     * yet, nothing happens.
     */
    private void isEditableRow(boolean isEditable) {
        if (adapter != null) {
            adapter.setEditable(isEditable);
            adapter.setData(users);
            adapter.notifyDataSetChanged();
        }
    }


    public void callProfileChangeAPI(String userId, String oldPosition, String newPosition) {
        // A blocking progress dialog covers the reorder request. The reply body is not inspected,
        // and on failure the local order stays as dragged while an alert is shown.
        progressUtils.showProgressDialog("Please wait...");
        String token = Pref.getValue(parentActivity, "auth_token", "");
        HashMap<String, String> hasMapParams = new HashMap<>();
        hasMapParams.put("id", userId);
        hasMapParams.put("old_position", oldPosition);
        hasMapParams.put("new_position", newPosition);
        LogM.v("Position:" + oldPosition + "," + newPosition);

        Call<FavoriteProfileResponse> call = ApiClient.getClient().update_favorite_users_list(token, hasMapParams);

        call.enqueue(new Callback<FavoriteProfileResponse>() {
            @Override
            public void onResponse(Call<FavoriteProfileResponse> call, Response<FavoriteProfileResponse> response) {
                LogM.v("response ::" + response);
                progressUtils.dismissProgressDialog();

            }

            @Override
            public void onFailure(Call<FavoriteProfileResponse> call, Throwable t) {
                LogM.e("errrrrrr" + t.toString());
                progressUtils.dismissProgressDialog();
                if (isAdded())
                    AlertUtils.showSimpleAlert(parentActivity, true, "Error", getString(R.string.response_error));

            }
        });
    }


    /**
     * Replaces the activity's container with the selected person's profile and adds the
     * transaction to the back stack, so Back returns here.
     */
    void openProfile(String name, String pid) {

        FragmentTransaction ft;
        ProfileFragmentnew searchPeopleFragment = ProfileFragmentnew.newInstance(name, pid);
        ft = parentActivity.getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.container, searchPeopleFragment);
        ft.addToBackStack(null);
        ft.commit();

    }

    @Override
    public void update(String msg) {
        // Called by the parent through Updatable: the message "Done" turns on edit mode and manual
        // dragging, and any other message turns both off.
        if (msg.equals("Done")) {
            isEditableRow(true);
            setRefreshGesture(true);
        } else {
            isEditableRow(false);
            setRefreshGesture(false);
        }
    }

    View.OnClickListener helpClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            LogM.d("", "onClick: ");
            // Records that help was dismissed and hides the showcase currently shown by the queue,
            // if a queue exists.
            Pref.setValueboolean(parentActivity, "help_visible", false);
            if (fancyShowCaseQueue != null) {
                fancyShowCaseQueue.getCurrent().hide();
            }
        }
    };

    /**
     * Builds a dialog that the user cannot dismiss by tapping outside or pressing Back, so the
     * only way out is the button that opens the store listing.
     */
    public void dialogVersionError(String message) {
        final Dialog dialog = new Dialog(parentActivity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_version_error);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);

        TextView tvMessage = (TextView) dialog.findViewById(R.id.tvMessage);
        TextView tvGetNewApp = (TextView) dialog.findViewById(R.id.tvGetNewApp);

        tvMessage.setText(message);
        tvGetNewApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                final String appPackageName = parentActivity.getPackageName();
                try {
                    // The market scheme opens the Google Play app; if no activity handles it, the
                    // same listing is opened through the Play Store web address instead.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                }
                dialog.dismiss();
            }
        });

        dialog.show();
    }


}
