/*
 * Lets the user pick interests from a server-loaded list, add new ones by typed name, and post the
 * selection back to the server. onCreate binds the views, may first open a dialog that completes a
 * missing username or full name, and then loads the categories; the response builds the adapter
 * that the search field filters and sorts. Selected interests live in the static
 * selectedCategories list, which the tag field mirrors and onTagDeleted trims. The Done action
 * encodes that list into ids and new names for the add-category call. Intent extras such as
 * CallFirstTime, CallFromSplash, interest_list and interest_editable pick the navigation and
 * editing mode.
 */
package com.calrabex.dopplet.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.design.widget.BottomSheetDialog;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calrabex.dopplet.API.ApiClient;
import com.calrabex.dopplet.R;
import com.calrabex.dopplet.adapter.FoviouriteTopicIntrestAdapter;
import com.calrabex.dopplet.model.AddCategory;
import com.calrabex.dopplet.model.InterestModel;
import com.calrabex.dopplet.responseModel.CommonResponse;
import com.calrabex.dopplet.responseModel.GetInterestListResponse;
import com.calrabex.dopplet.responseModel.GetUserDetailResponse;
import com.calrabex.dopplet.utils.AlertUtils;
import com.calrabex.dopplet.utils.InternetUtils;
import com.calrabex.dopplet.utils.LogM;
import com.calrabex.dopplet.utils.Pref;
import com.calrabex.dopplet.utils.ValidationManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

import mabbas007.tagsedittext.TagsEditText;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import uk.co.chrisjenx.calligraphy.CalligraphyUtils;

/**
 * Shows the list of interests; the user can search, add and save interests here.
 */
public class FaviouritTopicIntrestActivity extends BaseActivity implements View.OnClickListener, TagsEditText.TagsEditListener {
    /**
     * Holds the current sort choice, true for most popular and false for A to Z. The text watcher
     * and onTagDeleted reapply it after the list changes. Because it is static, the value outlives
     * a single instance of the screen.
     */
    public static boolean isPopular = true;
    /**
     * Holds the interests chosen on this screen. An entry with an empty category id is a new
     * interest known only by name; the request builders send it as a name rather than an id. Both
     * setTags overloads append to it, onTagDeleted removes from it, and onCreate clears it.
     */
    public static ArrayList<InterestModel> selectedCategories = new ArrayList<>();
    EditText searchEditText;
    LinearLayout grayHeaderLayout;
    TextView doneTextView, filterTextView, popularTextView, atoZTextView;
    RecyclerView interestRecyclerView;
    FoviouriteTopicIntrestAdapter adapter;
    TagsEditText tagsEditText;
    ImageView addCategoryImage;
    EditText usernameEditText, fullNameEditText;
    TextInputLayout fullNameLayout, usernameLayout;
    Button nextButton;
    Dialog userNameDialog;
    /**
     * Replaced by the server data in callInterestListAPI, and that same list is handed to the
     * adapter. Its getSelected flags decide which items the first-time-free save path returns.
     */
    public ArrayList<InterestModel> interestList = new ArrayList<>();
    /**
     * Set when a new interest is added or when a deleted tag matched a listed item. While it is
     * true and editing is allowed, leaving the screen shows the save prompt instead of closing.
     */
    public Boolean isChanged = false;
    /**
     * Taken from the interest_editable extra; only the exact string "true" keeps editing on. When
     * it is false, the back key and the back image leave the screen open.
     */
    Boolean interestEditable = true;
    /**
     * Filled in callInterestListAPI with the list items whose ids match the incoming interest_list
     * extra.
     */
    ArrayList<InterestModel> preselectedList = new ArrayList<>();
    ArrayList<InterestModel> pendingList = new ArrayList<>();
    Boolean singleSelection = false;
    /**
     * Combines the local format checks with the server's availability answer. validateUsername
     * rejects the name while this is false.
     */
    Boolean usernameValid = true;
    private int usernameAvailable = 0, fullnamenameAvailable = 0;

    /**
     * Checks whether the search string is contained in the string, ignoring case.
     */
    public static boolean containsIgnoreCase(String str, String searchStr) {
        // A null on either side gives false before any length is read.
        if (str == null || searchStr == null) return false;

        final int length = searchStr.length();
        if (length == 0)
            return true; // Empty string is contained

        // Tries every start position from the last possible one down to zero. For example, with
        // "Music" and "SIC" the length is 3, so i starts at 2, and regionMatches with ignoreCase
        // finds "sic" there. A search string longer than str makes i start below zero, so the loop
        // never runs and the method returns false.
        for (int i = str.length() - length; i >= 0; i--) {
            if (str.regionMatches(true, i, searchStr, 0, length))
                return true;
        }
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_interest_new);
        TextView tvTitle = (TextView) findViewById(R.id.txt_header);
        tvTitle.setText(getString(R.string.fav_topic_to_follow_header));

        // Binds the fields before any listener below touches them. It can also open the username
        // dialog when profile data is missing.
        findViewById();
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        TextView txtLeft = (TextView) toolbar.findViewById(R.id.txt_left);
        ImageView imgLeft = (ImageView) toolbar.findViewById(R.id.img_back);
        txtLeft.setText(R.string.cancel);
        txtLeft.setOnClickListener(this);

        // Both lists are emptied so that a selection left over in the static field from an earlier
        // instance does not reach this screen's tags or request.
        selectedCategories.clear();
        interestList.clear();
        // In first-time mode only the Cancel text shows and the search hint is replaced; otherwise
        // only the back image shows.
        if (getIntent().hasExtra("CallFirstTime")) {
            imgLeft.setVisibility(View.GONE);
            searchEditText.setHint("Search for a topic");
        } else {
            txtLeft.setVisibility(View.GONE);
            imgLeft.setVisibility(View.VISIBLE);
        }
        // The list is requested only when the connectivity check passes. Otherwise the adapter
        // stays null, which is why later handlers test it before use.
        if (InternetUtils.checkAndShowAlert(hostActivity)) {
            callInterestListAPI();
        }

        doneTextView.setVisibility(View.VISIBLE);
        doneTextView.setOnClickListener(this);
        filterTextView.setOnClickListener(this);
        popularTextView.setOnClickListener(this);
        atoZTextView.setOnClickListener(this);
        addCategoryImage.setOnClickListener(this);

        doneTextView.setText(R.string.done);

        singleSelection = getIntent().getBooleanExtra("single_selection", false);
        if (getIntent().hasExtra("interest_editable")) {
            // getStringExtra is compared to "true", so any other value, such as "false", turns
            // editing off.
            interestEditable = getIntent().getStringExtra("interest_editable").equals("true");
        }
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Refilters on every keystroke once the list has loaded.
                if (adapter != null) {
                    adapter.filter(s);
                }
                // In first-time mode the add button never appears. Otherwise it shows only while
                // the search text is non-empty.
                if (getIntent().hasExtra("CallFirstTime")) {
                    addCategoryImage.setVisibility(View.GONE);
                } else {
                    if (s.toString().equals("")) {
                        addCategoryImage.setVisibility(View.GONE);
                    } else {
                        addCategoryImage.setVisibility(View.VISIBLE);
                    }
                    if (adapter != null && adapter.getItemCount() >= 0) {
                        grayHeaderLayout.setVisibility(View.GONE);
                    } else {
                        grayHeaderLayout.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Hides the add button when the trimmed text already names a listed or selected
                // interest, ignoring case. For example, typing "rock " while "Rock" exists hides
                // it. Either match returns early and skips the re-sort below.
                if (getIntent().hasExtra("CallFirstTime")) {
                    addCategoryImage.setVisibility(View.GONE);
                } else if (s.length() == 0) {
                    grayHeaderLayout.setVisibility(View.VISIBLE);
                }
                for (InterestModel interestModel : interestList) {
                    if (interestModel.getCategory_name().equalsIgnoreCase(s.toString().trim())) {
                        addCategoryImage.setVisibility(View.GONE);
                        return;
                    }
                }
                for (InterestModel interestModel : selectedCategories) {
                    if (interestModel.getCategory_name().equalsIgnoreCase(s.toString().trim())) {
                        addCategoryImage.setVisibility(View.GONE);
                        return;
                    }
                }
                // When there is no match, the list is re-sorted by the current isPopular choice so
                // the filtered result keeps that order.
                if (adapter != null) {
                    if (isPopular) {
                        adapter.sortByMostPopular();
                    } else {
                        adapter.sortByAtoZ();
                    }
                }
            }
        });

        // Behaves like onBackPressed, except that it never clears stored preferences.
        findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (interestEditable) {
                    if (isChanged) {
                        showAlertDialog();
                    } else {
                        finish();
                    }
                }
            }
        });
        // While a finger is on the tag field, the parent is asked not to steal the touch so the
        // field can scroll inside a scrolling parent. The request is released on ACTION_UP.
        // Returning false lets the field still handle the event itself.
        tagsEditText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (v.getId() == R.id.edt_interest_tag) {
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                    switch (event.getAction() & MotionEvent.ACTION_MASK) {
                        case MotionEvent.ACTION_UP:
                            v.getParent().requestDisallowInterceptTouchEvent(false);
                            break;
                    }
                }
                return false;
            }
        });
        // Routes tag deletions from the field to onTagDeleted.
        tagsEditText.setTagsListener(this);
    }

    /**
     * Binds the screen's views. If either the stored username or the stored full name is empty,
     * the completion dialog opens at once, before the interest list arrives.
     */
    private void findViewById() {
        searchEditText = (EditText) findViewById(R.id.edt_interest_search);
        tagsEditText = (TagsEditText) findViewById(R.id.edt_interest_tag);
        doneTextView = (TextView) findViewById(R.id.txt_right);
        filterTextView = (TextView) findViewById(R.id.txt_interest_filter);
        popularTextView = (TextView) findViewById(R.id.txt_interest_popular);
        atoZTextView = (TextView) findViewById(R.id.txt_interest_a_to_z);
        addCategoryImage = (ImageView) findViewById(R.id.img_add_new_category);
        interestRecyclerView = (RecyclerView) findViewById(R.id.recyleview_interest_next);
        interestRecyclerView.setNestedScrollingEnabled(false);
        doneTextView.setVisibility(View.VISIBLE);
        grayHeaderLayout = (LinearLayout) findViewById(R.id.llGrayHeader);

        if (Pref.getValue(hostActivity, "username", "").equals("") || Pref.getValue(hostActivity, "full_name", "").equals("")) {
            userNameDialog();
        }
    }

    @Override
    public void onClick(View view) {
        // Both typefaces are loaded from assets on every click. They are used to bold the active
        // sort tab and lighten the other.
        Typeface tfBold = Typeface.createFromAsset(hostActivity.getAssets(), getString(R.string.typeface_bold));
        Typeface tfLight = Typeface.createFromAsset(hostActivity.getAssets(), getString(R.string.typeface_light));
        switch (view.getId()) {
            case R.id.txt_interest_filter:
                openFilterDialog();
                break;
            case R.id.txt_interest_popular:
                // Records the choice so that later re-sorts keep popularity order, then swaps the
                // tab fonts.
                isPopular = true;
                if (adapter != null) {
                    adapter.sortByMostPopular();
                }
                CalligraphyUtils.applyFontToTextView(popularTextView, tfBold);
                CalligraphyUtils.applyFontToTextView(atoZTextView, tfLight);
                break;
            case R.id.txt_interest_a_to_z:
                isPopular = false;
                if (adapter != null) {
                    adapter.sortByAtoZ();
                }
                CalligraphyUtils.applyFontToTextView(atoZTextView, tfBold);
                CalligraphyUtils.applyFontToTextView(popularTextView, tfLight);
                break;
            // Done posts the selection through the no-argument callAddcategoryAPI, which returns
            // the result to the caller.
            case R.id.txt_right:
                callAddcategoryAPI();
                break;
            case R.id.img_add_new_category:
                // A new interest is stored lowercased and trimmed, so " Jazz " becomes "jazz". The
                // interest is created on the server and the search field is then cleared.
                setTags(searchEditText.getText().toString().toLowerCase().trim());
                addSingleCategory(searchEditText.getText().toString().toLowerCase().trim());
                isChanged = true;
                searchEditText.setText("");
                break;
            // Cancel from the splash path clears the stored preferences and opens LoginActivity.
            // In first-time mode it only clears them. In every case the screen then finishes.
            case R.id.txt_left:
                if (getIntent().hasExtra("CallFromSplash")) {
                    Pref.setClear(hostActivity);
                    Intent intent = new Intent(hostActivity, LoginActivity.class);
                    startActivity(intent);
                } else if (getIntent().hasExtra("CallFirstTime")) {
                    Pref.setClear(hostActivity);
                }
                finish();
                break;

        }
    }

    /**
     * Saves the selected interests.
     */
    public void callAddcategoryAPI(final ArrayList<InterestModel> categries) {
        // Builds its request from selectedCategories. Entries with an empty id go into
        // category_names and the others into category_id. For example, ids 12 and 7 plus a new
        // "jazz" give category_id "[12,7]" and category_names "jazz". With no selection the
        // request carries "[]" and an empty names string.
        progressUtils.showProgressDialog("Please wait...");
        String token = Pref.getValue(hostActivity, "auth_token", "");

        HashMap<String, String> requestParams = new HashMap<String, String>();
        requestParams.put("user_id", Pref.getValue(hostActivity, "user_id", ""));

        String catString = "";
        String catNameString = "";
        for (InterestModel topic : selectedCategories) {
            if (topic.getCategory_id().equals("")) {
                catNameString = catNameString + topic.getCategory_name() + ",";
            } else {
                catString = catString + topic.getCategory_id() + ",";
            }
        }
        // Drops the trailing comma left by the loop before wrapping the ids in brackets.
        if (catString.length() > 0) {
            catString = "[" + catString.substring(0, catString.length() - 1) + "]";
        } else {
            catString = "[" + catString + "]";
        }
        if (catNameString.length() > 0) {
            catNameString = catNameString.substring(0, catNameString.length() - 1);
        }
        requestParams.put("category_id", catString);
        requestParams.put("category_names", catNameString);
        requestParams.put("is_interest", "true");
        ApiClient.getClient().addCategory(token, requestParams).enqueue(new Callback<CommonResponse>() {
            @Override
            public void onResponse(Call<CommonResponse> call, Response<CommonResponse> response) {
                progressUtils.dismissProgressDialog();
                // isChanged is reset on any HTTP response, before the validity check, so the save
                // prompt will not reappear.
                isChanged = false;
                if (isValidResp(response, true)) {
                    // In first-time mode the profile is marked as updated and the home screen
                    // opens with first-time extras, while this screen stays in the back stack.
                    // Otherwise the list items flagged as selected are returned as the result.
                    if (getIntent().hasExtra("CallFirstTime")) {
                        Pref.setValue(hostActivity, "isProfileUpdated", "1");
                        Intent intent = new Intent(hostActivity, HomeDiscoveryActivity.class);
                        intent.putExtra("from", "interestNewActivityFirsttime");
                        intent.putExtra("CallFirstTime", "true");
                        startActivity(intent);
                    } else {
                        ArrayList<InterestModel> selctedObjects = new ArrayList<InterestModel>();
                        Intent intent = new Intent();
                        for (InterestModel interestModel : interestList) {
                            if (interestModel.getSelected()) {
                                selctedObjects.add(interestModel);
                            }
                        }
                        intent.putExtra("interest_list", selctedObjects);
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                    }
                }
            }

            @Override
            public void onFailure(Call<CommonResponse> call, Throwable t) {
                LogM.e("errrrrrr" + t.toString());
                progressUtils.dismissProgressDialog();
                AlertUtils.showSimpleAlert(hostActivity, true, "Error", getString(R.string.response_error));
            }
        });

    }

    /**
     * Asks whether the changes should be saved.
     */
    public void showAlertDialog() {
        // Yes checks connectivity and then saves through the parameterized callAddcategoryAPI. No
        // clears preferences in first-time mode and finishes. Any exception while building the
        // dialog is printed, and the dialog is then not shown.
        final Dialog dialog = new Dialog(hostActivity);
        try {
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_alert);
            TextView titleTextView = (TextView) dialog.findViewById(R.id.tvTitle);
            TextView messageTextView = (TextView) dialog.findViewById(R.id.tvMessage);
            Button okButton = (Button) dialog.findViewById(R.id.btnOk);
            Button cancelButton = (Button) dialog.findViewById(R.id.btnCancel);

            titleTextView.setText(getString(R.string.app_name));
            messageTextView.setText(R.string.err_msg_edit_profile_save_changes);
            (dialog.findViewById(R.id.ll_cancel)).setVisibility(View.VISIBLE);

            okButton.setText(getResources().getString(R.string.yes));
            cancelButton.setText(getResources().getString(R.string.no));

            okButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    if (InternetUtils.checkAndShowAlert(hostActivity)) {
                        callAddcategoryAPI(selectedCategories);
                    }
                }
            });
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    if (getIntent().hasExtra("CallFirstTime")) {
                        Pref.setClear(hostActivity);
                    }
                    finish();
                }
            });
            dialog.show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Creates a single interest on the server.
     */
    public void addSingleCategory(String selectInterest) {
        // Creates the typed interest on the server. The response is only passed to isValidResp, so
        // nothing from it is merged into interestList. A failure just closes the progress dialog
        // without an alert.
        progressUtils.showProgressDialog("Please wait...");
        String token = Pref.getValue(hostActivity, "auth_token", "");
        ApiClient.getClient().create_single_category(token, selectInterest).enqueue(new Callback<AddCategory>() {
            @Override
            public void onResponse(Call<AddCategory> call, Response<AddCategory> response) {
                progressUtils.dismissProgressDialog();

                LogM.e("response", "=>" + response.body());
                isValidResp(response, true);
            }

            @Override
            public void onFailure(Call<AddCategory> call, Throwable t) {
                progressUtils.dismissProgressDialog();
            }
        });
    }

    /**
     * Posts the selected interests, including newly added ones by name.
     */
    public void callAddcategoryAPI() {
        // Uses the same id and name encoding as the parameterized overload. catIDs only copies the
        // bracketed id string for logging. On success, selectedCategories is returned as the
        // result, including name-only entries with empty ids. This overload leaves isChanged
        // untouched and has no first-time branch.
        progressUtils.showProgressDialog("Please wait...");
        String token = Pref.getValue(hostActivity, "auth_token", "");

        HashMap<String, String> requestParams = new HashMap<String, String>();
        requestParams.put("user_id", Pref.getValue(hostActivity, "user_id", ""));

        String catString = "";
        String catNameString = "";
        for (InterestModel topic : selectedCategories) {
            if (topic.getCategory_id().equals("")) {
                catNameString = catNameString + topic.getCategory_name() + ",";
            } else {
                catString = catString + topic.getCategory_id() + ",";
            }
        }
        String catIDs = "";
        if (catString.length() > 0) {
            catString = "[" + catString.substring(0, catString.length() - 1) + "]";
            catIDs = catString;
        } else {
            catString = "[" + catString + "]";
            catIDs = catString;
        }
        if (catNameString.length() > 0) {
            catNameString = catNameString.substring(0, catNameString.length() - 1);
        }
        LogM.d("catString", "=>" + catIDs);
        LogM.d("catString", "=>" + catNameString);

        requestParams.put("category_id", catString);
        requestParams.put("category_names", catNameString);
        requestParams.put("is_interest", "true");
        ApiClient.getClient().addCategory(token, requestParams).enqueue(new Callback<CommonResponse>() {
            @Override
            public void onResponse(Call<CommonResponse> call, Response<CommonResponse> response) {
                progressUtils.dismissProgressDialog();
                if (isValidResp(response, true)) {
                    Intent intent = new Intent();
                    intent.putExtra("interest_list", selectedCategories);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }
            }

            @Override
            public void onFailure(Call<CommonResponse> call, Throwable t) {
                LogM.e("errrrrrr" + t.toString());
                progressUtils.dismissProgressDialog();
                AlertUtils.showSimpleAlert(hostActivity, true, "Error", getString(R.string.response_error));
            }
        });
    }

    /**
     * Loads the interest list.
     */
    public void callInterestListAPI() {
        // All three lists are reset before the request, so a repeat load does not keep old
        // selections.
        preselectedList = new ArrayList<>();
        pendingList = new ArrayList<>();
        interestList = new ArrayList<>();
        progressUtils.showProgressDialog("Please wait...");
        String token = Pref.getValue(hostActivity, "auth_token", "");
        ApiClient.getClient().getStandardCategories(token).enqueue(new Callback<GetInterestListResponse>() {
            @Override
            public void onResponse(Call<GetInterestListResponse> call, Response<GetInterestListResponse> response) {
                progressUtils.dismissProgressDialog();
                if (isValidResp(response, true)) {
                    InterestModel interestModel = new InterestModel();
                    interestModel.setCategory_name(getString(R.string.intrest_other));
                    interestModel.setCategory_id("-1");
                    // The server data replaces the list, so entries are matched against this
                    // response only.
                    interestList = response.body().getData();
                    // Marks list items whose ids appear in the incoming interest_list extra and
                    // copies their primary category. The inner break stops after the first id
                    // match. For example, incoming ids 3 and 9 on a 20-item list select those two
                    // items and add both to preselectedList.
                    if (getIntent().hasExtra("interest_list")) {
                        ArrayList<InterestModel> selectedFavourites = (ArrayList<InterestModel>) getIntent().getSerializableExtra("interest_list");
                        for (int i = 0; i < interestList.size(); i++) {
                            for (InterestModel favItem : selectedFavourites) {
                                if (interestList.get(i).getCategory_id().equals(favItem.getCategory_id())) {
                                    interestList.get(i).setSelected(true);
                                    interestList.get(i).setPrimary_category(favItem.getPrimary_category());
                                    preselectedList.add(interestList.get(i));
                                    break;
                                }
                            }
                        }
                    }
                    LinearLayoutManager llm = new LinearLayoutManager(hostActivity);
                    interestRecyclerView.setLayoutManager(llm);
                    interestRecyclerView.setNestedScrollingEnabled(false);
                    LogM.e("intrestSize", "=>" + interestList.size());
                    // The adapter gets the list and the editable flag. The initial order is always
                    // by popularity.
                    adapter = new FoviouriteTopicIntrestAdapter(interestList, interestEditable, hostActivity);
                    interestRecyclerView.setAdapter(adapter);
                    interestRecyclerView.setVisibility(View.VISIBLE);
                    adapter.sortByMostPopular();

                }
            }

            @Override
            public void onFailure(Call<GetInterestListResponse> call, Throwable t) {
                LogM.e("errrrrrr" + t.toString());
                progressUtils.dismissProgressDialog();
                AlertUtils.showSimpleAlert(hostActivity, true, "Error", getString(R.string.response_error));
            }
        });
    }

    @Override
    public void onBackPressed() {
        // In first-time mode, stored prefs are cleared on back unless the save prompt is shown,
        // even when the screen stays open.
        if (getIntent().hasExtra("CallFirstTime") && !(interestEditable && isChanged)) {
            Pref.setClear(hostActivity);
        }
        // When editing is off, back does nothing and the screen stays open.
        if (interestEditable) {
            if (isChanged) {
                showAlertDialog();
            } else {
                finish();
            }
        }
    }

    /**
     * Left empty; the listener interface requires it, and deletions are handled in onTagDeleted.
     */
    @Override
    public void onTagsChanged(Collection<String> collection) {

    }

    @Override
    public void onEditingFinished() {

    }

    /**
     * Adds the selected interest to the tag list and clears the search field.
     */
    public void setTags(InterestModel selectedTag) {
        // Appends the model and then rebuilds the whole tag array from selectedCategories, so the
        // field always matches the list in order. Clearing the search text fires the text watcher,
        // which refilters the adapter with empty text.
        selectedCategories.add(selectedTag);
        List<String> selectedTags = new ArrayList<>();
        for (InterestModel interest : selectedCategories) {
            selectedTags.add(interest.getCategory_name());
        }
        tagsEditText.setTags(selectedTags.toArray(new String[selectedTags.size()]));
        searchEditText.setText("");
    }

    /**
     * Adds a new interest by name to the tag list.
     */
    public void setTags(String selectedTag) {
        // The empty id marks this entry as a new interest, so the request builders send it by
        // name. Unlike the other overload, this one leaves the search field as it is; the caller
        // clears it.
        InterestModel interestModel = new InterestModel("", selectedTag);
        selectedCategories.add(interestModel);
        List<String> selectedTags = new ArrayList<>();
        for (InterestModel interest : selectedCategories) {
            selectedTags.add(interest.getCategory_name());
        }
        tagsEditText.setTags(selectedTags.toArray(new String[selectedTags.size()]));
    }

    /**
     * Removes the deleted tag from the selection and refreshes the list.
     */
    @Override
    public void onTagDeleted(String s) {
        // Removes the first selected entry whose name equals the tag, case-sensitively. If that
        // entry has an id, the matching adapter item is unselected and the list is refiltered.
        // Name-only entries are simply dropped. This method reads the adapter directly, so it
        // assumes the list has loaded.
        for (int i = 0; i < selectedCategories.size(); i++) {
            InterestModel interestModel = selectedCategories.get(i);
            if (interestModel.getCategory_name().equals(s)) {
                selectedCategories.remove(i);
                if (!interestModel.getCategory_id().equals("")) {
                    List<InterestModel> currentInterests = adapter.interestList;
                    for (int j = 0; j < currentInterests.size(); j++) {
                        if (currentInterests.get(j).getCategory_id().equals(interestModel.getCategory_id())) {
                            isChanged = true;
                            adapter.interestList.get(j).setSelected(false);
                            adapter.filter(searchEditText.getText().toString());
                            break;
                        }
                    }
                }
                break;
            }
        }
        // Rebuilds the displayed list so it holds only unselected items. For example, 5 interests
        // with 2 selected show 3. It then re-sorts by the current choice and refreshes the view.
        adapter.interestListDisplay.clear();
        for (InterestModel interestModel : interestList) {
            if (!interestModel.getSelected()) {
                adapter.interestListDisplay.add(interestModel);
            }
        }
        if (!isPopular) {
            adapter.sortByAtoZ();
        } else {
            adapter.sortByMostPopular();
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Opens the sort options for interests: A to Z and most popular.
     */
    private void openFilterDialog() {
        // Inflated with no parent because the bottom sheet hosts the view. Cancel only dismisses
        // the sheet.
        View contentView = hostActivity.getLayoutInflater().inflate(R.layout.dialog_interest_filteration, null);

        final BottomSheetDialog bottomSheet = new BottomSheetDialog(hostActivity);
        bottomSheet.setContentView(contentView);

        TextView txtMostPopular = (TextView) bottomSheet.findViewById(R.id.txt_interest_most_popular);
        TextView txtAtoZ = (TextView) bottomSheet.findViewById(R.id.txt_interest_a_to_z);
        TextView txtCancel = (TextView) bottomSheet.findViewById(R.id.txt_interest_cancel);
        // The bottom sheet sorts the adapter, relabels the filter text and records the choice in
        // isPopular.
        txtMostPopular.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bottomSheet.dismiss();
                isPopular = true;
                filterTextView.setText(R.string.interest_option_most_popular);
                if (adapter != null) {
                    adapter.sortByMostPopular();
                }
            }
        });
        txtAtoZ.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bottomSheet.dismiss();
                isPopular = false;
                filterTextView.setText(R.string.interest_option_a_to_z);
                if (adapter != null) {
                    adapter.sortByAtoZ();
                }
            }
        });
        txtCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bottomSheet.dismiss();
            }
        });

        bottomSheet.show();
    }

    /**
     * Shows the dialog asking for full name and username.
     */
    private void userNameDialog() {
        // Outside touches cannot dismiss this dialog. Only the fields whose stored values are
        // empty are shown, and only those are validated when Next is pressed.
        userNameDialog = new Dialog(hostActivity);
        userNameDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        userNameDialog.setContentView(R.layout.dialog_set_username);
        userNameDialog.setCanceledOnTouchOutside(false);

        usernameEditText = (EditText) userNameDialog.findViewById(R.id.edt_username);
        fullNameEditText = (EditText) userNameDialog.findViewById(R.id.edt_fullname);
        nextButton = (Button) userNameDialog.findViewById(R.id.btnNext);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each field is validated only when its stored value is missing. usernameValid is
                // reset first so that an earlier server rejection does not block a new check.
                // After a connectivity check, the availability call runs.
                if (Pref.getValue(hostActivity, "full_name", "").equals("")) {
                    if (!validateFullname()) {
                        return;
                    }
                }
                if (Pref.getValue(hostActivity, "username", "").equals("")) {
                    usernameValid = true;
                    if (!validateUsername()) {
                        return;
                    }
                }
                if (InternetUtils.checkAndShowAlert(hostActivity)) {
                    callvalidateUsername();
                }
            }
        });
        fullNameLayout = (TextInputLayout) userNameDialog.findViewById(R.id.til_fullname);
        usernameLayout = (TextInputLayout) userNameDialog.findViewById(R.id.til_username);

        if (Pref.getValue(hostActivity, "username", "").equals("")) {
            usernameLayout.setVisibility(View.VISIBLE);
        } else {
            usernameLayout.setVisibility(View.GONE);
        }
        if (Pref.getValue(hostActivity, "full_name", "").equals("")) {
            fullNameLayout.setVisibility(View.VISIBLE);
        } else {
            fullNameLayout.setVisibility(View.GONE);
        }
        userNameDialog.show();
    }

    /**
     * Validates the full name.
     *
     * @return whether the full name is valid
     */
    private boolean validateFullname() {
        // An empty field and a badly formatted name get different error messages, and both move
        // focus back to the field. A valid name clears the error.
        if (!ValidationManager.isEditTextValid(fullNameEditText)) {
            fullNameLayout.setError(getString(R.string.err_msg_fullname));
            requestFocus(fullNameEditText);
            return false;
        } else if (!ValidationManager.isValidFullName(fullNameEditText)) {
            fullNameLayout.setError(getString(R.string.err_msg_valid_fullname));
            requestFocus(fullNameEditText);
            return (false);
        } else {
            fullNameLayout.setErrorEnabled(false);
        }
        return true;
    }

    /**
     * Validates the username.
     *
     * @return whether the username is valid
     */
    private boolean validateUsername() {
        // Empty input sets the error without moving focus, while a format failure also focuses the
        // field. Both mark the username as invalid.
        if (!ValidationManager.isEditTextValid(usernameEditText)) {
            usernameLayout.setError(getString(R.string.err_msg_username));
            usernameValid = false;
            return false;
        } else if (!ValidationManager.isValidUserName(usernameEditText)) {
            usernameLayout.setError(getString(R.string.err_msg_valid_username));
            usernameValid = false;
            requestFocus(usernameEditText);
            return false;
        }
        // usernameValid is reset before each Next press, so an earlier server result does not
        // block a new check.
        if (!usernameValid) {
            usernameLayout.setError(getString(R.string.err_msg_valid_username));
            requestFocus(usernameEditText);
            usernameValid = false;
            return false;
        } else {
            usernameLayout.setErrorEnabled(false);
            usernameValid = true;
        }
        return true;
    }

    /**
     * Checks whether the username is available.
     */
    public void callvalidateUsername() {
        // A null body shows a generic error. An rstatus of 1 marks the name as valid, shows the
        // tick icon and only then calls callEditProfileAPI, so the profile is saved only after the
        // name is confirmed. Any other status marks the name as invalid and shows the wrong-name
        // icon and an alert.
        progressUtils.showProgressDialog("Please wait...");
        String token = Pref.getValue(hostActivity, "auth_token", "");
        HashMap<String, String> valuesMap = new HashMap<String, String>();
        valuesMap.put("username", usernameEditText.getText().toString());
        ApiClient.getClient().validate_username(token, valuesMap).enqueue(new Callback<CommonResponse>() {
            @Override
            public void onResponse(Call<CommonResponse> call, Response<CommonResponse> response) {
                progressUtils.dismissProgressDialog();
                Log.i("Response", "" + response);
                if (response.body() == null) {
                    AlertUtils.showSimpleAlert(hostActivity, true, "Error", getString(R.string.response_error));
                    return;
                }
                if (response.body().getRstatus() == 1) {
                    usernameValid = true;
                    usernameEditText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_editext_right, 0);
                    callEditProfileAPI();
                } else {
                    usernameValid = false;
                    usernameEditText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_edittext_wrong, 0);
                    AlertUtils.showSimpleAlert(hostActivity, false, "", getString(R.string.edit_profile_username_error));
                }
            }

            @Override
            public void onFailure(Call<CommonResponse> call, Throwable t) {
                LogM.e("errrrrrr" + t.toString());
                progressUtils.dismissProgressDialog();
                AlertUtils.showSimpleAlert(hostActivity, true, "Error", getString(R.string.response_error));
            }
        });

    }

    /**
     * Saves the missing username and full name to the profile.
     */
    public void callEditProfileAPI() {
        // Only the fields whose stored values are empty are sent. On a valid response the dialog
        // closes and the server's username and full name are stored, so findViewById skips the
        // dialog the next time this screen opens.
        progressUtils.showProgressDialog("Please wait...");
        String token = Pref.getValue(hostActivity, "auth_token", "");

        HashMap<String, String> valuesMap = new HashMap<String, String>();
        if (Pref.getValue(hostActivity, "username", "").equals("")) {
            valuesMap.put("username", usernameEditText.getText().toString());
        }
        if (Pref.getValue(hostActivity, "full_name", "").equals("")) {
            valuesMap.put("full_name", fullNameEditText.getText().toString());
        }

        ApiClient.getClient().edit_profile(token, valuesMap).enqueue(new Callback<GetUserDetailResponse>() {
            @Override
            public void onResponse(Call<GetUserDetailResponse> call, Response<GetUserDetailResponse> response) {

                progressUtils.dismissProgressDialog();
                if (isValidResp(response, true)) {
                    userNameDialog.dismiss();
                    Pref.setValue(FaviouritTopicIntrestActivity.this, "username", response.body().getData().getUser_details().getUsername());
                    Pref.setValue(FaviouritTopicIntrestActivity.this, "full_name", response.body().getData().getUser_details().getFull_name());
                }
            }

            @Override
            public void onFailure(Call<GetUserDetailResponse> call, Throwable t) {
                LogM.e("errrrrrr" + t.toString());
                progressUtils.dismissProgressDialog();
                AlertUtils.showSimpleAlert(hostActivity, true, "Error", getString(R.string.response_error));
            }
        });
    }
}
