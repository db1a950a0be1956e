/*
 * Lets the user pick interest topics for a post. It loads the category list from the server into
 * InterestTopicNewAdapter, lets the user search it and sort it by popularity or A to Z, and lets
 * them add new names as tags. The chosen items live in the static selectedCategories list: setTags
 * fills it, onTagDeleted empties it, and the TagsEditText shows it as chips. When the
 * CallFirstTime extra is present the selection is posted to the server and the home screen opens;
 * otherwise it is handed back to the caller with setResult under the "interest_list" key. Leaving
 * with a selection asks whether to save, and leaving a first-time run without saving clears the
 * stored preferences.
 */
package com.calrabex.dopplet.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.design.widget.BottomSheetDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calrabex.dopplet.API.ApiClient;
import com.calrabex.dopplet.R;
import com.calrabex.dopplet.adapter.InterestTopicNewAdapter;
import com.calrabex.dopplet.model.AddCategory;
import com.calrabex.dopplet.model.InterestModel;
import com.calrabex.dopplet.responseModel.CommonResponse;
import com.calrabex.dopplet.responseModel.GetInterestListResponse;
import com.calrabex.dopplet.utils.AlertUtils;
import com.calrabex.dopplet.utils.InternetUtils;
import com.calrabex.dopplet.utils.KeyboardUtils;
import com.calrabex.dopplet.utils.LogM;
import com.calrabex.dopplet.utils.Pref;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

import mabbas007.tagsedittext.TagsEditText;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import uk.co.chrisjenx.calligraphy.CalligraphyUtils;

public class PostVideoTopicInterestActivity extends BaseActivity implements OnClickListener, TagsEditText.TagsEditListener {

    EditText searchEditText;
    TextView rightButton, aToZText, filterText, popularText;
    RecyclerView interestRecycler;
    /**
     * Static, so every instance of this screen shares it and it outlives a single launch; onCreate
     * clears it each time. It holds both server categories, which have an id, and names typed by
     * the user, which have an empty id.
     */
    public static ArrayList<InterestModel> selectedCategories = new ArrayList<>();
    ImageView addCategoryButton;

    TagsEditText tagsEditText;
    /**
     * Static tab choice: true means most popular and false means A to Z. Searches and tag
     * deletions re-sort with it, and onCreate does not reset it.
     */
    public static boolean isPopular = true;
    InterestTopicNewAdapter interestAdapter;
    /**
     * Replaced by the server's list in callInterestListAPI. Until then it is empty, so the
     * duplicate check in afterTextChanged finds nothing there.
     */
    public ArrayList<InterestModel> interestList = new ArrayList<>();
    LinearLayout grayHeader;
    /**
     * Set when a deleted tag unticks a server item, and cleared when any save response arrives,
     * valid or not.
     */
    public Boolean isChanged = false;
    /**
     * Passed to the adapter. Once the interest_editable extra is present, only the exact string
     * "true" keeps it true.
     */
    Boolean isEditable = true;

    Boolean isSingleSelection = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_interest_new);
        setHeaderTitle("Choose your question topic");
        findViewById();
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        TextView txt_left = toolbar.findViewById(R.id.txt_left);
        ImageView img_back = toolbar.findViewById(R.id.img_back);
        txt_left.setText(R.string.cancel);
        txt_left.setOnClickListener(this);

        // Clearing here drops any selection left in the static list by an earlier instance.
        selectedCategories.clear();
        interestList.clear();

        // A first-time run keeps only the Cancel text on the left; every other run shows only the
        // back arrow.
        if (getIntent().hasExtra("CallFirstTime")) {
            img_back.setVisibility(View.GONE);
        } else {
            txt_left.setVisibility(View.GONE);
            img_back.setVisibility(View.VISIBLE);
        }

        if (InternetUtils.checkAndShowAlert(hostActivity)) {
            // The request is asynchronous and its callback runs after onCreate returns, so
            // isEditable, read below, is already set when the adapter is built.
            callInterestListAPI();
        }
        rightButton.setVisibility(View.VISIBLE);
        rightButton.setOnClickListener(this);
        filterText.setOnClickListener(this);
        popularText.setOnClickListener(this);
        aToZText.setOnClickListener(this);
        addCategoryButton.setOnClickListener(this);

        // A caller that passes a preselected list gets Done; other callers get Next.
        if (getIntent().hasExtra("interest_list")) {
            rightButton.setText(R.string.done);
        } else {
            rightButton.setText(R.string.next);
        }

        isSingleSelection = getIntent().getBooleanExtra("single_selection", false);

        if (getIntent().hasExtra("interest_editable")) {
            isEditable = getIntent().getStringExtra("interest_editable").equals("true");
        }

        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // onTextChanged runs before afterTextChanged, so the add button shown here may be
                // hidden again there when the text names an existing category.
                if (interestAdapter != null) {
                    interestAdapter.filter(s);
                }

                if (s.toString().equals("")) {
                    addCategoryButton.setVisibility(View.GONE);
                } else {
                    addCategoryButton.setVisibility(View.VISIBLE);
                }

                if (s.toString().length() > 0) {
                    grayHeader.setVisibility(View.GONE);
                } else {
                    grayHeader.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {

                // Case-insensitive match on trimmed text: typing "Music " while "music" is loaded
                // hides the add button and returns early, which skips the re-sort below. Both the
                // loaded list and the current selection are checked, so the button is not offered
                // for a name that is already loaded or already chosen.
                for (InterestModel interestModel : interestList) {
                    if (interestModel.getCategory_name().equalsIgnoreCase(s.toString().trim())) {
                        addCategoryButton.setVisibility(View.GONE);
                        return;
                    }
                }

                for (InterestModel interestModel : selectedCategories) {
                    if (interestModel.getCategory_name().equalsIgnoreCase(s.toString().trim())) {
                        addCategoryButton.setVisibility(View.GONE);
                        return;
                    }
                }

                if (s.length() == 0) {
                    grayHeader.setVisibility(View.VISIBLE);
                }

                // After filtering, the displayed list is sorted again by the tab held in
                // isPopular.
                if (interestAdapter != null) {
                    if (isPopular) {
                        interestAdapter.sortByMostPopular();
                    } else {
                        interestAdapter.sortByAtoZ();
                    }
                }
            }
        });

        // The back arrow does what the back key does. With a selection it asks whether to save;
        // with none it only shows an alert, and the screen stays open.
        findViewById(R.id.img_back).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedCategories.size() > 0) {
                    showAlertDialog();
                } else {
                    AlertUtils.showSimpleAlert(hostActivity, false, "", getString(R.string.plz_select_cat));
                }
            }
        });

        // Tag chips the user removes reach onTagDeleted through this listener.
        tagsEditText.setTagsListener(this);
    }

    /**
     * Yes saves the current selection with callAddcategoryAPI, but only when online. No discards
     * the selection, clears stored preferences on a first-time run, and closes the screen. If
     * building the dialog throws, the exception is printed and the dialog is not shown.
     */
    public void showAlertDialog() {
        final Dialog dialog = new Dialog(hostActivity);
        try {
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_alert);
            TextView title = dialog.findViewById(R.id.tvTitle);
            TextView message = dialog.findViewById(R.id.tvMessage);
            Button positive_btn = dialog.findViewById(R.id.btnOk);
            Button btnCancel = dialog.findViewById(R.id.btnCancel);
            title.setText(getString(R.string.app_name));
            message.setText(R.string.err_msg_edit_profile_save_changes);
            dialog.findViewById(R.id.ll_cancel).setVisibility(View.VISIBLE);
            positive_btn.setText(getResources().getString(R.string.yes));
            btnCancel.setText(getResources().getString(R.string.no));

            positive_btn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    if (InternetUtils.checkAndShowAlert(hostActivity)) {
                        callAddcategoryAPI(selectedCategories);
                    }
                }
            });

            btnCancel.setOnClickListener(new OnClickListener() {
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
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Binds the views and colours one character of the label. It must run after setContentView,
     * because it looks the ids up in that layout.
     */
    private void findViewById() {
        searchEditText = findViewById(R.id.edt_interest_search);
        tagsEditText = findViewById(R.id.edt_interest_tag);
        rightButton = findViewById(R.id.txt_right);
        filterText = findViewById(R.id.txt_interest_filter);
        popularText = findViewById(R.id.txt_interest_popular);
        aToZText = findViewById(R.id.txt_interest_a_to_z);
        addCategoryButton = findViewById(R.id.img_add_new_category);
        interestRecycler = findViewById(R.id.recyleview_interest_next);
        rightButton.setVisibility(View.VISIBLE);

        TextView textView = findViewById(R.id.textiewLabel);
        textView.setText(getResources().getString(R.string.interest_text_metadata));
        grayHeader = (LinearLayout) findViewById(R.id.llGrayHeader);
        Spannable spannable = new SpannableString(getResources().getString(R.string.interest_text_metadata));

        // Colours the second-to-last character of the label
        spannable.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.app_color)), (getResources().getString(R.string.interest_text_metadata).length()) - 2, (getResources().getString(R.string.interest_text_metadata).length()) - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        textView.setText(spannable);
    }

    @Override
    public void onClick(View v) {
        // Both fonts are loaded from assets on every click, though only the two sort tabs use
        // them.
        Typeface bold = Typeface.createFromAsset(hostActivity.getAssets(), getString(R.string.typeface_bold));
        Typeface regular = Typeface.createFromAsset(hostActivity.getAssets(), getString(R.string.typeface_light));

        switch (v.getId()) {
            case R.id.txt_left:
                // Cancel from the splash flow clears preferences and opens login. From a
                // first-time run it only clears them. In every case the screen closes.
                if (getIntent().hasExtra("CallFromSplash")) {
                    Pref.setClear(hostActivity);
                    startActivity(new Intent(hostActivity, LoginActivity.class));
                } else if (getIntent().hasExtra("CallFirstTime")) {
                    Pref.setClear(hostActivity);
                }
                finish();
                break;
            case R.id.txt_right:
                KeyboardUtils.hideKeyboard(hostActivity);
                // A first-time run posts the selection even when it is empty. Other runs return it
                // to the caller only if something is chosen, and otherwise show an alert.
                if (getIntent().hasExtra("CallFirstTime")) {
                    callAddcategoryAPI(selectedCategories);
                } else {
                    if (selectedCategories.size() > 0) {
                        Intent intentWithData = new Intent();
                        intentWithData.putExtra("interest_list", selectedCategories);
                        setResult(RESULT_OK, intentWithData);
                        finish();
                    } else {
                        AlertUtils.showSimpleAlert(hostActivity, false, "", getString(R.string.plz_select_cat));
                    }
                }
                break;
            case R.id.txt_interest_filter:
                openFilterDialog();
                break;
            case R.id.txt_interest_popular:
                isPopular = true;
                // The font swap happens only after the list has loaded. Before that, only the flag
                // changes, and later searches honour it.
                if (interestAdapter != null) {
                    interestAdapter.sortByMostPopular();
                    CalligraphyUtils.applyFontToTextView(popularText, bold);
                    CalligraphyUtils.applyFontToTextView(aToZText, regular);
                }
                break;
            case R.id.txt_interest_a_to_z:
                isPopular = false;
                if (interestAdapter != null) {
                    interestAdapter.sortByAtoZ();
                    CalligraphyUtils.applyFontToTextView(aToZText, bold);
                    CalligraphyUtils.applyFontToTextView(popularText, regular);
                }
                break;
            case R.id.img_add_new_category:
                // The tag gets the typed text lower-cased and trimmed, but the request gets it
                // only lower-cased. For example, " Jazz " becomes the tag "jazz" and the request "
                // jazz ".
                setTags(searchEditText.getText().toString().toLowerCase().trim());
                addSingleCategory(searchEditText.getText().toString().toLowerCase());

                // Clearing the search fires the text watcher, which hides the add button and shows
                // the gray header again.
                searchEditText.setText("");
                break;
        }
    }

    /**
     * Posts user_id and the selection split into two fields, with the loop reading the static
     * selectedCategories list. For example, ids 3 and 7 plus new names jazz and cats give
     * category_id "[3,7]" and category_names "jazz,cats". With no ids, category_id is "[]"; with
     * no new names, category_names is empty.
     */
    public void callAddcategoryAPI(final ArrayList<InterestModel> selectedcategories) {
        progressUtils.showProgressDialog("Please wait...");
        String authToken = Pref.getValue(hostActivity, "auth_token", "");
        HashMap<String, String> params = new HashMap<>();
        params.put("user_id", Pref.getValue(hostActivity, "user_id", ""));

        String s = "", s1 = "";

        // Existing categories are sent by id, new ones (without id) by name
        for (InterestModel interestModel : selectedCategories) {
            if (interestModel.getCategory_id().equals("")) {
                s1 += interestModel.getCategory_name() + ",";
            } else {
                s += interestModel.getCategory_id() + ",";
            }
        }

        // Drops the trailing comma left by the loop; the length check keeps an empty string from
        // throwing in substring.
        s = s.length() > 0 ? s.substring(0, s.length() - 1) : s;
        s = "[" + s + "]";

        s1 = s1.length() > 0 ? s1.substring(0, s1.length() - 1) : s1;

        params.put("category_id", s);
        params.put("category_names", s1);
        params.put("is_interest", "true");

        Call<CommonResponse> apiCall = ApiClient.getClient().addCategory(authToken, params);
        apiCall.enqueue(new Callback<CommonResponse>() {
            @Override
            public void onResponse(Call<CommonResponse> call, Response<CommonResponse> response) {
                progressUtils.dismissProgressDialog();

                isChanged = false;
                boolean isValid = isValidResp(response, true);
                if (isValid) {
                    // A first-time run marks the profile as updated and opens the home screen
                    // without finishing this one. Other runs build the returned list from the
                    // interestList items flagged selected, not from selectedCategories, so typed
                    // names without an id are left out.
                    if (getIntent().hasExtra("CallFirstTime")) {
                        Pref.setValue(hostActivity, "isProfileUpdated", "1");

                        Intent i = new Intent(hostActivity, HomeDiscoveryActivity.class);
                        startActivity(i);
                    } else {
                        ArrayList<InterestModel> interestModels = new ArrayList<>();
                        Intent intentWithData = new Intent();
                        for (InterestModel interestModel : interestList) {
                            if (interestModel.getSelected()) {
                                interestModels.add(interestModel);
                            }
                        }
                        intentWithData.putExtra("interest_list", interestModels);
                        setResult(RESULT_OK, intentWithData);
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
     * Loads every category, ticks those passed in the interest_list extra, and builds the adapter.
     * Until this succeeds interestAdapter is null, which is why the other handlers check it first.
     */
    public void callInterestListAPI() {
        progressUtils.showProgressDialog("Please wait...");
        final String authToken = Pref.getValue(hostActivity, "auth_token", "");
        Call<GetInterestListResponse> apiCall = ApiClient.getClient().getcategories(authToken );
        apiCall.enqueue(new Callback<GetInterestListResponse>() {
            @Override
            public void onResponse(Call<GetInterestListResponse> call, Response<GetInterestListResponse> response) {
                progressUtils.dismissProgressDialog();
                if (isValidResp(response, true)) {

                    InterestModel interestModel = new InterestModel();
                    interestModel.setCategory_name(getString(R.string.intrest_other));
                    interestModel.setCategory_id("-1");

                    interestList = response.body().getData();

                    if (getIntent().hasExtra("interest_list")) {
                        ArrayList<InterestModel> selectedList = (ArrayList<InterestModel>) getIntent().getSerializableExtra("interest_list");
                        if (selectedList != null && selectedList.size() > 0) {

                            // Matching is by exact, case-sensitive name. Each loaded item takes
                            // its selected flag and primary category from the first caller item
                            // with the same name, so a caller's "Jazz" ticks a loaded "Jazz" but
                            // not a loaded "jazz".
                            for (int i = 0; i < interestList.size(); i++) {
                                for (InterestModel interestModel1 : selectedList) {
                                    if (interestList.get(i).getCategory_name().equals(interestModel1.getCategory_name())) {

                                        interestList.get(i).setSelected(true);
                                        interestList.get(i).setPrimary_category(interestModel1.getPrimary_category());
                                        break;
                                    }
                                }
                            }
                        }
                    }

                    interestAdapter = new InterestTopicNewAdapter(interestList, isEditable, hostActivity);
                    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(hostActivity);
                    interestRecycler.setLayoutManager(linearLayoutManager);
                    interestRecycler.setAdapter(interestAdapter);
                    // The list always starts in popularity order, whatever isPopular holds from an
                    // earlier instance.
                    interestAdapter.sortByMostPopular();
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
        // super.onBackPressed is not called, so the key never closes the screen directly; it shows
        // either the save dialog or an alert.
        if (selectedCategories.size() > 0) {
            showAlertDialog();
        } else {
            AlertUtils.showSimpleAlert(hostActivity, false, "", getString(R.string.plz_select_cat));
        }

        // Runs only when there is nothing to save. With a selection, the dialog's No button clears.
        if (getIntent().hasExtra("CallFirstTime") && selectedCategories.size() == 0) {
            Pref.setClear(hostActivity);
        }
    }

    /**
     * On success, the server's version of the new category, with its id, replaces the whole
     * selection and is returned to the caller at once. On failure the progress dialog is
     * dismissed and an error is shown.
     */
    public void addSingleCategory(final String category_name) {
        progressUtils.showProgressDialog("Please wait...");
        final String authToken = Pref.getValue(hostActivity, "auth_token", "");
        // The name is lower-cased again here, so the request always carries lower case.
        Call<AddCategory> apiCall = ApiClient.getClient().create_single_category(authToken, category_name.toLowerCase());
        apiCall.enqueue(new Callback<AddCategory>() {
            @Override
            public void onResponse(Call<AddCategory> call, Response<AddCategory> response) {
                progressUtils.dismissProgressDialog();
                if (isValidResp(response, true)) {
                    Intent intentWithData = new Intent();
                    // The name that setTags added just before is cleared along with any earlier
                    // picks, so the caller receives only the new category.
                    selectedCategories.clear();
                    selectedCategories.add(new InterestModel(response.body().getData().getCategory().getCategory_id() + "", response.body().getData().getCategory().getCategory_name()));
                    intentWithData.putExtra("interest_list", selectedCategories);
                    setResult(RESULT_OK, intentWithData);
                    finish();
                }
            }

            @Override
            public void onFailure(Call<AddCategory> call, Throwable t) {
                progressUtils.dismissProgressDialog();
                AlertUtils.showSimpleAlert(hostActivity, true, "Error", getString(R.string.response_error));
            }
        });
    }

    /**
     * Appends the model and then rebuilds every chip from the whole selection, so the tag field
     * shows the selection in its order. There is no duplicate check, so the same model added twice
     * shows twice.
     */
    public void setTags(InterestModel tag) {
        selectedCategories.add(tag);
        List<String> arrayList = new ArrayList<>();
        for (InterestModel interestModel : selectedCategories) {
            arrayList.add(interestModel.getCategory_name());
        }
        tagsEditText.setTags(arrayList.toArray(new String[arrayList.size()]));
    }

    public void setTags(String category_name) {

        // An empty id marks a name the server does not have yet. callAddcategoryAPI sends such
        // items by name, and onTagDeleted skips the adapter lookup for them.
        InterestModel interestModel = new InterestModel("", category_name);

        selectedCategories.add(interestModel);
        List<String> arrayList = new ArrayList<>();
        for (InterestModel interestModel1 : selectedCategories) {
            arrayList.add(interestModel1.getCategory_name());
        }
        tagsEditText.setTags(arrayList.toArray(new String[arrayList.size()]));
    }

    @Override
    public void onEditingFinished() {

    }

    @Override
    public void onTagsChanged(Collection<String> collection) {

    }

    @Override
    public void onTagDeleted(String category_name) {
        // Removes only the first selected item whose name equals the deleted tag exactly, then
        // stops.
        for (int i = 0; i < selectedCategories.size(); i++) {
            InterestModel interestModel = selectedCategories.get(i);
            if (interestModel.getCategory_name().equals(category_name)) {
                selectedCategories.remove(i);

                // Items with an id are found in the adapter's list by id, unticked, and
                // re-filtered with the current search, so they reappear among the choices.
                if (!interestModel.getCategory_id().equals("")) {
                    List<InterestModel> tempList = interestAdapter.interestList;
                    for (int j = 0; j < tempList.size(); j++) {
                        if (tempList.get(j).getCategory_id().equals(interestModel.getCategory_id())) {
                            isChanged = true;
                            interestAdapter.interestList.get(j).setSelected(false);
                            interestAdapter.filter(searchEditText.getText().toString());
                            break;
                        }
                    }
                }
                break;
            }
        }

        if (interestAdapter == null) {
            return;
        }

        // With no search typed, the visible list is rebuilt as every unselected item from
        // interestList. It is then re-sorted with the current tab choice.
        if (searchEditText.getText().length() == 0) {
            interestAdapter.interestListDisplay.clear();

            for (InterestModel interestModel : interestList) {
                if(!interestModel.getSelected()){
                    interestAdapter.interestListDisplay.add(interestModel);
                }
            }
        }
        if(isPopular) {
            interestAdapter.sortByMostPopular();
        } else {
            interestAdapter.sortByAtoZ();
        }
        interestAdapter.notifyDataSetChanged();
    }

    /**
     * A bottom sheet offering the two sort orders. Picking one changes the filter label and sorts
     * the list, but leaves isPopular and the tab fonts unchanged, so later searches re-sort by the
     * tab choice.
     */
    private void openFilterDialog() {
        View view = hostActivity.getLayoutInflater().inflate(R.layout.dialog_interest_filteration, null);
        final BottomSheetDialog dialog = new BottomSheetDialog(hostActivity);
        dialog.setContentView(view);
        TextView txt_interest_most_popular = dialog.findViewById(R.id.txt_interest_most_popular);
        TextView txt_interest_a_to_z = dialog.findViewById(R.id.txt_interest_a_to_z);
        TextView txt_interest_cancel = dialog.findViewById(R.id.txt_interest_cancel);
        txt_interest_most_popular.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                filterText.setText(R.string.interest_option_most_popular);
                if (interestAdapter != null) {
                    interestAdapter.sortByMostPopular();
                }
            }
        });
        txt_interest_a_to_z.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                filterText.setText(R.string.interest_option_a_to_z);
                if (interestAdapter != null) {
                    interestAdapter.sortByAtoZ();
                }
            }
        });
        txt_interest_cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Case-insensitive substring test that scans start positions from the right. Null on either
     * side gives false, and an empty search gives true. For example, with "Music" and "SIC" the
     * length is 3 and the first start is 5-3=2; regionMatches at 2 compares "sic" with "SIC"
     * ignoring case and returns true. A search longer than str makes the first start negative, so
     * the loop never runs and false is returned.
     */
    public static boolean containsIgnoreCase(String str, String searchStr) {
        if (str == null || searchStr == null) return false;

        final int length = searchStr.length();
        if (length == 0)
            return true;

        for (int i = str.length() - length; i >= 0; i--) {
            if (str.regionMatches(true, i, searchStr, 0, length))
                return true;
        }
        return false;
    }

}
