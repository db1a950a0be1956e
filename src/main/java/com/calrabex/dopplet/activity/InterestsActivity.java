/*
 * Lets the user pick interest categories in a four-column grid, then saves them to the server or
 * hands them back to the caller. callInterestListAPI loads the categories, restores any selection
 * from the "interest_list" extra, inserts an "Other" entry and builds the adapter that the search
 * box filters. On Done, one pick goes through callSetPrimaryCategoryAPI and then
 * callAddcategoryAPI, while several picks go straight to callAddcategoryAPI. The extras
 * "CallFirstTime" and "CallFromSplash" decide whether leaving clears preferences or opens login,
 * and whether a save opens the home screen.
 */
package com.calrabex.dopplet.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.calrabex.dopplet.API.ApiClient;
import com.calrabex.dopplet.R;
import com.calrabex.dopplet.adapter.InterestsAdapter;
import com.calrabex.dopplet.model.InterestModel;
import com.calrabex.dopplet.responseModel.CommonResponse;
import com.calrabex.dopplet.responseModel.GetInterestListResponse;
import com.calrabex.dopplet.utils.AlertUtils;
import com.calrabex.dopplet.utils.InternetUtils;
import com.calrabex.dopplet.utils.LogM;
import com.calrabex.dopplet.utils.Pref;

import java.util.ArrayList;
import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class InterestsActivity extends BaseActivity implements View.OnClickListener {

    EditText searchField;
    TextView doneButton;
    RecyclerView interestRecycler;
    InterestsAdapter adapter;
    /**
     * Cleared after a valid add-category reply; when true, leaving asks whether to save.
     */
    public Boolean isChanged = false;
    /**
     * Read from the "interest_editable" extra. When false, Done returns the selection without any
     * server call, and both the back arrow and the back key do nothing.
     */
    Boolean editable = true;

    /**
     * Case-insensitive substring test: null on either side gives false, and an empty searchStr
     * gives true. It tries each start index from the last one that fits down to 0; for "Music" and
     * "SIC" it starts at 5 - 3 = 2 and matches there. When searchStr is longer than str, the start
     * index is negative, the loop never runs, and the result is false.
     */
    public static boolean containsIgnoreCase(String str, String searchStr) {
        if (str == null || searchStr == null) {
            return false;
        }

        final int length = searchStr.length();
        if (length == 0) {
            return true;
        }

        for (int i = str.length() - length; i >= 0; i--) {
            if (str.regionMatches(true, i, searchStr, 0, length)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Replaced by the server list in callInterestListAPI. The selected flags on its items are what
     * submitSelection, setNextEnable and the result intents read.
     */
    public ArrayList<InterestModel> interestList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intrests);
        setHeaderTitle(getString(R.string.intrest_choose_intrest));

        // Calls the no-argument helper below, not the framework lookup, to bind the search field,
        // Done button and grid.
        findViewById();

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        TextView txtCancel = (TextView) toolbar.findViewById(R.id.txt_left);
        ImageView imgBack = (ImageView) toolbar.findViewById(R.id.img_back);
        txtCancel.setText(R.string.cancel);
        txtCancel.setOnClickListener(this);


        // First-time entry shows a Cancel text instead of the back arrow; in onClick, Cancel then
        // clears preferences before closing.
        if (getIntent().hasExtra("CallFirstTime")) {
            txtCancel.setVisibility(View.VISIBLE);
            imgBack.setVisibility(View.GONE);
        } else {
            txtCancel.setVisibility(View.GONE);
            imgBack.setVisibility(View.VISIBLE);
        }

        if (InternetUtils.checkAndShowAlert(hostActivity)) {
            callInterestListAPI();
        }

        doneButton.setVisibility(View.VISIBLE);
        doneButton.setOnClickListener(this);
        doneButton.setText(R.string.done);

        // The list request is already enqueued, but its callback runs later on the main thread, so
        // this value is in place when the adapter is built with it.
        if (getIntent().hasExtra("interest_editable")) {
            editable = getIntent().getStringExtra("interest_editable").equals("true");
        }

        searchField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // The adapter exists only after the category list has loaded, so typing before
                // that filters nothing.
                if (adapter != null) {
                    adapter.filter(charSequence);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With editing off, the back arrow does nothing; with no pending change, it simply
                // closes the screen.
                if (editable) {
                    if (isChanged) {
                        showAlertDialog();
                    } else {
                        finish();
                    }
                }
            }
        });
    }

    private void findViewById() {
        searchField = (EditText) findViewById(R.id.edt_interest_search);
        doneButton = (TextView) findViewById(R.id.txt_right);
        interestRecycler = (RecyclerView) findViewById(R.id.recyleview_interest_next);
        interestRecycler.setNestedScrollingEnabled(false);

        doneButton.setVisibility(View.VISIBLE);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txt_left: {
                // Cancel from the splash path clears preferences and opens the login screen, and
                // from the first-time path it only clears them. In every case the screen then
                // closes.
                if (getIntent().hasExtra("CallFromSplash")) {
                    Pref.setClear(hostActivity);
                    startActivity(new Intent(hostActivity, LoginActivity.class));
                } else if (getIntent().hasExtra("CallFirstTime")) {
                    Pref.setClear(hostActivity);
                }
                finish();
            }
            break;


            case R.id.txt_right:
                if (editable) {
                    submitSelection();
                } else {
                    // Read-only mode hands the selected items back to the caller as a serializable
                    // list without saving them.
                    ArrayList<InterestModel> tempInterList = new ArrayList<>();
                    Intent intent = new Intent();
                    for (InterestModel item : interestList) {
                        if (item.getSelected()) {
                            tempInterList.add(item);
                        }
                    }
                    intent.putExtra("interest_list", tempInterList);
                    setResult(RESULT_OK, intent);
                    finish();
                }
                break;
        }
    }

    public void callAddcategoryAPI(final ArrayList<InterestModel> tempInterList) {
        progressUtils.showProgressDialog("Please wait...");
        String authToken = Pref.getValue(hostActivity, "auth_token", "");
        HashMap<String, String> data = new HashMap<>();
        data.put("user_id", Pref.getValue(hostActivity, "user_id", ""));

        // Builds "[id1,id2,...]"
        String ids = "[";
        for (int i = 0; i < tempInterList.size(); i++) {
            ids += tempInterList.get(i).getCategory_id() + ",";
        }
        // Dropping the last character removes the trailing comma: ids "4" and "9" give "[4,9," and
        // then "[4,9]". With an empty list, the dropped character is the opening bracket and the
        // result is just "]".
        ids = ids.substring(0, ids.length() - 1) + "]";
        data.put("category_id", ids);
        data.put("is_interest", "true");
        Call<CommonResponse> add_category = ApiClient.getClient().addCategory(authToken, data);
        add_category.enqueue(new Callback<CommonResponse>() {
            @Override
            public void onResponse(Call<CommonResponse> call, Response<CommonResponse> response) {
                progressUtils.dismissProgressDialog();
                if (isValidResp(response, true)) {
                    // Cleared only once the reply is valid.
                    isChanged = false;
                    // First-time setup marks the profile as updated and opens the home screen
                    // without finishing this activity. Otherwise, the selected items go back to
                    // the caller as the result and the screen closes.
                    if (getIntent().hasExtra("CallFirstTime")) {
                        Pref.setValue(hostActivity, "isProfileUpdated", "1");
                        Intent intent = new Intent(hostActivity, HomeDiscoveryActivity.class);
                        startActivity(intent);
                    } else {
                        ArrayList<InterestModel> tempInterList1 = new ArrayList<>();
                        Intent intent = new Intent();
                        for (InterestModel item : interestList) {
                            if (item.getSelected()) {
                                tempInterList1.add(item);
                            }
                        }
                        intent.putExtra("interest_list", tempInterList1);
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                }
            }

            @Override
            public void onFailure(Call<CommonResponse> call, Throwable e) {
                LogM.e("errrrrrr" + e.toString());
                progressUtils.dismissProgressDialog();
                AlertUtils.showSimpleAlert(hostActivity, true, "Error", getString(R.string.response_error));
            }
        });
    }


    /**
     * Checks the selection before saving. None selected shows an alert. Exactly one goes through
     * callSetPrimaryCategoryAPI, which makes it primary first. Two or more are sent only when at
     * least one is already marked primary; otherwise an alert asks for one. Each network path is
     * skipped when the connectivity check fails.
     */
    void submitSelection() {
        Boolean hasPrimary = false;
        ArrayList<InterestModel> tempInterList = new ArrayList<>();
        for (InterestModel item : interestList) {
            if (item.getSelected()) {
                tempInterList.add(item);
                if (item.getPrimary_category()) {
                    hasPrimary = true;
                }
            }
        }
        if (tempInterList.size() == 0) {
            AlertUtils.showSimpleAlert(hostActivity, false, "", getString(R.string.interest_no_item_selected));
        } else if (tempInterList.size() == 1) {
            if (InternetUtils.checkAndShowAlert(hostActivity)) {
                callSetPrimaryCategoryAPI(tempInterList);
            }
        } else {
            if (hasPrimary) {
                if (InternetUtils.checkAndShowAlert(hostActivity)) {
                    callAddcategoryAPI(tempInterList);
                }
            } else {
                AlertUtils.showSimpleAlert(hostActivity, false, "", getString(R.string.interest_no_primary_selected));
            }
        }
    }

    /**
     * Starts Done disabled at half opacity and restores full opacity and enabled state on the
     * first selected item, so an empty selection leaves Done unusable.
     */
    public void setNextEnable() {
        doneButton.setAlpha(0.5f);
        doneButton.setEnabled(false);
        for (InterestModel item : interestList) {
            if (item.getSelected()) {
                doneButton.setAlpha(1f);
                doneButton.setEnabled(true);
                break;
            }
        }
    }


    public void callInterestListAPI() {
        progressUtils.showProgressDialog("Please wait...");
        String authToken = Pref.getValue(hostActivity, "auth_token", "");
        Call<GetInterestListResponse> get_standard_categories_call = ApiClient.getClient().getStandardCategories(authToken);
        get_standard_categories_call.enqueue(new Callback<GetInterestListResponse>() {
            @Override
            public void onResponse(Call<GetInterestListResponse> call, Response<GetInterestListResponse> response) {
                progressUtils.dismissProgressDialog();
                if (isValidResp(response, true)) {
                    // The "Other" entry uses id "-1". It is built here but added to the list only
                    // after the passed-in selection has been restored.
                    InterestModel interestModel = new InterestModel();
                    interestModel.setCategory_name(getString(R.string.intrest_other));
                    interestModel.setCategory_id("-1");

                    // Replaces the whole list, so any earlier items and their selection flags are
                    // dropped.
                    interestList = response.body().getData();
                    if (getIntent().hasExtra("interest_list")) {
                        ArrayList<InterestModel> inter_list = (ArrayList<InterestModel>) getIntent().getSerializableExtra("interest_list");

                        // Restore the selection passed in by the caller
                        for (int i = 0; i < interestList.size(); i++) {
                            for (InterestModel item : inter_list) {
                                // Items match on category id. Each server item takes the first
                                // matching passed-in item and copies its primary flag from it.
                                // Every pair may be compared, so the cost grows with both list
                                // sizes.
                                if (interestList.get(i).getCategory_id().equals(item.getCategory_id())) {
                                    interestList.get(i).setSelected(true);
                                    interestList.get(i).setPrimary_category(item.getPrimary_category());
                                    break;
                                }
                            }
                        }
                    }
                    // Inserting at index 17 needs at least 17 items, or ArrayList.add throws
                    // IndexOutOfBoundsException. With a 30-item list, "Other" becomes the 18th
                    // tile and the later items shift one place.
                    interestList.add(17, interestModel);
                    adapter = new InterestsAdapter(interestList, editable, hostActivity);
                    RecyclerView.LayoutManager gridLayout = new GridLayoutManager(hostActivity, 4, GridLayoutManager.VERTICAL, false);
                    interestRecycler.setLayoutManager(gridLayout);
                    interestRecycler.setAdapter(adapter);
                    // Sets Done's enabled state from the restored selection.
                    setNextEnable();
                }
            }

            @Override
            public void onFailure(Call<GetInterestListResponse> call, Throwable e) {
                LogM.e("errrrrrr" + e.toString());
                progressUtils.dismissProgressDialog();
                AlertUtils.showSimpleAlert(InterestsActivity.this, true, "Error", getString(R.string.response_error));
            }
        });
    }

    @Override
    public void onBackPressed() {
        // First-time entry clears preferences before the editable and isChanged checks, so this
        // happens even when back is then ignored or the save prompt appears.
        if (getIntent().hasExtra("CallFirstTime")) {
            Pref.setClear(hostActivity);
        }
        // When not editable, super.onBackPressed is never called, so the back key leaves the
        // screen open.
        if (editable) {
            if (isChanged) {
                showAlertDialog();
            } else {
                super.onBackPressed();
            }
        }
    }

    public void callSetPrimaryCategoryAPI(final ArrayList<InterestModel> tempInterList) {
        progressUtils.showProgressDialog("Please wait...");
        String authToken = Pref.getValue(hostActivity, "auth_token", "");

        final HashMap<String, String> data = new HashMap<>();
        // Only the first item's id is sent; submitSelection calls this with a one-item list.
        data.put("category_id", tempInterList.get(0).getCategory_id());

        Call<CommonResponse> update_primary_category = ApiClient.getClient().update_primary_category(authToken, data);
        update_primary_category.enqueue(new Callback<CommonResponse>() {
            @Override
            public void onResponse(Call<CommonResponse> call, Response<CommonResponse> response) {
                progressUtils.dismissProgressDialog();
                if (isValidResp(response, true)) {
                    ArrayList<InterestModel> tempInterList1 = new ArrayList<>();
                    Intent intent = new Intent();
                    // On success, every selected item is marked primary locally. The same items
                    // are then saved through callAddcategoryAPI, which finishes the flow.
                    for (InterestModel item : interestList) {
                        if (item.getSelected()) {
                            item.setPrimary_category(true);
                            tempInterList1.add(item);
                        }
                    }
                    if (InternetUtils.checkAndShowAlert(hostActivity)) {
                        callAddcategoryAPI(tempInterList1);
                    }
                }
            }

            @Override
            public void onFailure(Call<CommonResponse> call, Throwable e) {
                LogM.e("errrrrrr" + e.toString());
                progressUtils.dismissProgressDialog();
                AlertUtils.showSimpleAlert(hostActivity, true, "Error", getString(R.string.response_error));
            }
        });
    }

    /**
     * Asks whether to save before leaving. Yes runs submitSelection. No leaves with the same
     * preference clearing and login redirect as Cancel. If building the dialog throws, the stack
     * trace is printed and the screen stays open.
     */
    public void showAlertDialog() {
        final Dialog dialog = new Dialog(hostActivity);
        try {
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_alert);
            TextView tvTitle = (TextView) dialog.findViewById(R.id.tvTitle);
            final TextView tvMessage = (TextView) dialog.findViewById(R.id.tvMessage);
            final Button btnOk = (Button) dialog.findViewById(R.id.btnOk);
            final Button btnCancel = (Button) dialog.findViewById(R.id.btnCancel);

            tvTitle.setText(getString(R.string.app_name));
            tvMessage.setText(R.string.intrest_save_changes_dialog_text);
            dialog.findViewById(R.id.ll_cancel).setVisibility(View.VISIBLE);
            btnOk.setText(getResources().getString(R.string.yes));
            btnCancel.setText(getResources().getString(R.string.no));

            btnOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    submitSelection();
                }
            });
            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    if (getIntent().hasExtra("CallFromSplash")) {
                        Pref.setClear(hostActivity);
                        Intent intent = new Intent(hostActivity, LoginActivity.class);
                        startActivity(intent);
                    } else if (getIntent().hasExtra("CallFirstTime")) {
                        Pref.setClear(hostActivity);
                    }
                    finish();
                }
            });

            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
