/*
 * Lets the user pick interest categories from a list fetched from the server and then either posts
 * them to the server or returns them to the calling screen. The categories are loaded through
 * callInterestListAPI, and any passed in the "interest_list" extra are marked selected before the
 * list goes to InterestNewAdapter. Search text filters the adapter and, outside the first-time
 * flow, offers to add a new category. Chosen items live in the static selectedCategories list,
 * which setTags and onTagDeleted keep in step with the TagsEditText chips. The "CallFirstTime"
 * extra switches the Next, Cancel and back paths between posting to the server and returning a
 * result. While the stored username or full name is empty, a dialog collects them, checks the
 * username on the server and then saves the profile.
 */
package com.calrabex.dopplet.activity;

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
import com.calrabex.dopplet.adapter.InterestNewAdapter;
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

public class InterestNewActivity extends BaseActivity implements View.OnClickListener, TagsEditText.TagsEditListener {
    EditText searchEdit;
    TagsEditText tagsEditText;
    TextView rightText;
    TextView filterText;
    TextView popularText;
    TextView atoZText;
    ImageView addCategoryImage;
    RecyclerView recyclerView;
    InterestNewAdapter adapter;
    /**
     * Static, so it is shared by every instance and outlives the activity; onCreate clears it. An
     * entry with an empty category_id is a name the user typed; any other entry refers to a listed
     * category.
     */
    public static ArrayList<InterestModel> selectedCategories = new ArrayList<>();
    LinearLayout grayHeader;
    /**
     * Replaced wholesale by the server data in callInterestListAPI, so it is empty until that
     * response arrives; afterTextChanged and the add-category success path read it.
     */
    public ArrayList<InterestModel> interestList = new ArrayList<>();
    /**
     * Set when the chip of a listed category is removed and reset once the add-category response
     * arrives; while true, back asks whether to save instead of finishing.
     */
    public Boolean isChanged = false;
    /**
     * When false, the back arrow and the back key leave the activity open; it is also handed to
     * the adapter.
     */
    Boolean interestEditable = true;
    /**
     * Filled, together with the backup list, with the same preselected objects in
     * callInterestListAPI, and recreated empty before each request.
     */
    ArrayList<InterestModel> selectedInterests = new ArrayList<>();
    ArrayList<InterestModel> selectedInterestsBackup = new ArrayList<>();
    Boolean singleSelection = false;

    EditText usernameEdit;
    EditText fullNameEdit;
    TextInputLayout fullNameLayout;
    TextInputLayout usernameLayout;
    Button nextButton;
    Dialog userDialog;
    /**
     * Turned false by a failed server check and back to true by any keystroke in the username
     * field, so validateUsername keeps rejecting a refused name until the user edits it.
     */
    Boolean usernameValid = true;
    private int usernameAvailable = 0;
    private int fullnamenameAvailable = 0;

    /**
     * Views must be bound by findViewById() before any listener below touches them. The adapter is
     * only built after the list request succeeds, so the text handlers check it for null.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_interest_new);

        TextView title = (TextView) findViewById(R.id.txt_header);
        title.setText(getString(R.string.intrest_choose_topic_to_follow));
        findViewById();

        //Setting toolbar
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        TextView leftText = (TextView) toolbar.findViewById(R.id.txt_left);
        ImageView backImage = (ImageView) toolbar.findViewById(R.id.img_back);


        leftText.setText(R.string.cancel);
        leftText.setOnClickListener(this);

        // Clearing the static list drops selections left behind by an earlier instance.
        selectedCategories.clear();
        interestList.clear();

        // The first-time flow shows Cancel in place of the back arrow.
        if (getIntent().hasExtra("CallFirstTime")) {
            backImage.setVisibility(View.GONE);
            searchEdit.setHint("Search for a topic");
        } else {
            leftText.setVisibility(View.GONE);
            backImage.setVisibility(View.VISIBLE);
        }

        // If the device is offline the list is never requested and adapter stays null for the life
        // of this screen.
        if (InternetUtils.checkAndShowAlert(hostActivity)) {
            callInterestListAPI();
        }

        rightText.setVisibility(View.VISIBLE);
        rightText.setOnClickListener(this);
        filterText.setOnClickListener(this);
        popularText.setOnClickListener(this);
        atoZText.setOnClickListener(this);
        addCategoryImage.setOnClickListener(this);

        // Only the label changes here; whether Next posts or returns a result is decided by
        // "CallFirstTime" in onClick.
        if (getIntent().hasExtra("interest_list")) {
            rightText.setText(R.string.done);
        } else {
            rightText.setText(R.string.next);
        }

        singleSelection = getIntent().getBooleanExtra("single_selection", false);
        if (getIntent().hasExtra("interest_editable")) {
            // Only the exact string "true" keeps the list editable; any other value makes it
            // read-only, and a missing extra keeps the default true.
            interestEditable = (getIntent().getStringExtra("interest_editable")).equals("true") ? true : false;
        }

        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The adapter is filtered on every keystroke, before the header visibility below
                // reads its item count, so the count reflects the current text.
                if (adapter != null) {
                    adapter.filter(s);
                }
                // In the first-time flow the add button always stays hidden, so only existing
                // categories can be picked.
                if (getIntent().hasExtra("CallFirstTime")) {
                    addCategoryImage.setVisibility(View.GONE);
                } else {
                    if (s.toString().equals("")) {
                        addCategoryImage.setVisibility(View.GONE);
                    } else {
                        addCategoryImage.setVisibility(View.VISIBLE);
                    }
                    // The gray header is hidden while the filter leaves rows and shown when
                    // nothing matches.
                    if (adapter != null && adapter.getItemCount() > 0) {
                        grayHeader.setVisibility(View.GONE);
                    } else {
                        grayHeader.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Runs after onTextChanged and may hide the add button again. An empty field shows
                // the gray header. For example, typing " Music " while the list holds "music"
                // hides the button, because the trimmed text is compared without case against the
                // loaded list and then against the chosen tags, which stops a duplicate from being
                // added.
                if (getIntent().hasExtra("CallFirstTime")) {
                    addCategoryImage.setVisibility(View.GONE);
                } else if (editable.length() == 0) {
                    grayHeader.setVisibility(View.VISIBLE);
                }
                for (InterestModel s : interestList) {
                    if (s.getCategory_name().equalsIgnoreCase(editable.toString().trim())) {
                        addCategoryImage.setVisibility(View.GONE);
                        return;
                    }
                }

                for (InterestModel s : selectedCategories) {
                    if (s.getCategory_name().equalsIgnoreCase(editable.toString().trim())) {
                        addCategoryImage.setVisibility(View.GONE);
                        return;
                    }
                }

            }
        });

        // The toolbar arrow follows the same rules as onBackPressed, but it never clears
        // preferences.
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

        // While a finger is on the tag field, the scrolling parent is kept from taking the
        // gesture, so the field can scroll its own chips; the parent gets touches back on
        // ACTION_UP. Returning false leaves normal handling of the touch to the view.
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
        // Registering here sends chip deletions to onTagDeleted, which removes the entry from
        // selectedCategories.
        tagsEditText.setTagsListener(this);
    }

    /**
     * Overloads the framework name to bind this screen's views. It also opens the username dialog
     * whenever either stored value is empty, so the prompt returns on each launch until both are
     * saved.
     */
    private void findViewById() {
        searchEdit = (EditText) findViewById(R.id.edt_interest_search);
        tagsEditText = (TagsEditText) findViewById(R.id.edt_interest_tag);
        rightText = (TextView) findViewById(R.id.txt_right);
        filterText = (TextView) findViewById(R.id.txt_interest_filter);
        popularText = (TextView) findViewById(R.id.txt_interest_popular);
        atoZText = (TextView) findViewById(R.id.txt_interest_a_to_z);
        addCategoryImage = (ImageView) findViewById(R.id.img_add_new_category);
        recyclerView = (RecyclerView) findViewById(R.id.recyleview_interest_next);
        recyclerView.setNestedScrollingEnabled(false);
        rightText.setVisibility(View.VISIBLE);
        grayHeader = (LinearLayout) findViewById(R.id.llGrayHeader);

        if (Pref.getValue(hostActivity, "username", "").equals("") || Pref.getValue(hostActivity, "full_name", "").equals("")) {
            userNameDialog();
        }
    }

    @Override
    public void onClick(View view) {

        // Both typefaces are loaded from assets on every click, though only the two sort toggles
        // use them.
        Typeface typefaceBold = Typeface.createFromAsset(hostActivity.getAssets(), getString(R.string.typeface_bold));
        Typeface typefaceLight = Typeface.createFromAsset(hostActivity.getAssets(), getString(R.string.typeface_light));

        switch (view.getId()) {

            case R.id.txt_right:
                // In the first-time flow, categories are posted only once both username and full
                // name are stored; otherwise the dialog is shown again. Outside that flow the
                // selections go back to the caller without any request.
                if (getIntent().hasExtra("CallFirstTime")) {
                    if (Pref.getValue(hostActivity, "username", "").equals("") || Pref.getValue(hostActivity, "full_name", "").equals("")) {
                        userNameDialog();
                    } else {
                        callAddcategoryAPI(selectedCategories);
                    }
                } else {
                    Intent intent = new Intent();
                    // The caller receives every entry, including typed names that have an empty
                    // id.
                    intent.putExtra("interest_list", selectedCategories);
                    setResult(RESULT_OK, intent);
                    finish();
                }
                break;

            case R.id.txt_left:
                // From the splash path Cancel calls Pref.setClear and opens LoginActivity; from
                // the first-time path it only calls Pref.setClear. In both cases the activity
                // finishes.
                if (getIntent().hasExtra("CallFromSplash")) {
                    Pref.setClear(hostActivity);
                    startActivity(new Intent(hostActivity, LoginActivity.class));
                } else if (getIntent().hasExtra("CallFirstTime")) {
                    Pref.setClear(hostActivity);
                }
                finish();
                break;

            case R.id.txt_interest_filter:
                openFilterDialog();
                break;

            case R.id.txt_interest_popular:
                // Sorting waits until the list has loaded. The bold font marks the active sort and
                // the light font marks the other one.
                if (adapter == null) break;
                adapter.sortByMostPopular();
                CalligraphyUtils.applyFontToTextView(popularText, typefaceBold);
                CalligraphyUtils.applyFontToTextView(atoZText, typefaceLight);
                break;
            case R.id.txt_interest_a_to_z:
                if (adapter == null) break;
                adapter.sortByAtoZ();
                CalligraphyUtils.applyFontToTextView(atoZText, typefaceBold);
                CalligraphyUtils.applyFontToTextView(popularText, typefaceLight);
                break;
            case R.id.img_add_new_category:
                // Typed text is lowercased and trimmed before it becomes a tag and is created on
                // the server. Clearing the field afterwards hides the add button again.
                setTags(searchEdit.getText().toString().toLowerCase().trim());
                // Nothing from this request's response is stored, so the chip keeps its empty id
                // and the name is later sent again under category_names.
                addSingleCategory(searchEdit.getText().toString().toLowerCase().trim());
                searchEdit.setText("");
                break;
            default:
                break;
        }
    }

    /**
     * The loop reads InterestNewActivity.selectedCategories directly. Entries without an id are
     * joined into category_names and the rest into a bracketed category_id list. For example, ids
     * "3" and "7" plus the typed name "chess" give category_id "[3,7]" and category_names "chess";
     * with no ids at all the request sends "[]".
     */
    public void callAddcategoryAPI(ArrayList<InterestModel> selectedCategories) {
        progressUtils.showProgressDialog("Please wait...");
        String mauth_token = Pref.getValue(hostActivity, "auth_token", "");
        String category_id = "";
        String category_names = "";
        HashMap<String, String> params = new HashMap<>();
        params.put("user_id", Pref.getValue(hostActivity, "user_id", ""));
        for (InterestModel interestListModel : InterestNewActivity.selectedCategories) {
            if (interestListModel.getCategory_id().equals("")) {
                category_names += (interestListModel.getCategory_name() + ",");
            } else {
                category_id += (interestListModel.getCategory_id() + ",");
            }
        }
        // The trailing comma is cut only when something was appended, so an empty list stays ""
        // before it is wrapped in brackets.
        category_id = category_id.length() > 0 ? category_id.substring(0, category_id.length() - 1) : category_id;
        category_id = "[" + category_id + "]";
        category_names = category_names.length() > 0 ? category_names.substring(0, category_names.length() - 1) : category_names;

        params.put("category_id", category_id);
        params.put("category_names", category_names);
        params.put("is_interest", "true");
        Call<CommonResponse> call = ApiClient.getClient().addCategory(mauth_token, params);
        call.enqueue(new Callback<CommonResponse>() {
            @Override
            public void onResponse(Call<CommonResponse> call, Response<CommonResponse> response) {
                progressUtils.dismissProgressDialog();
                // isChanged is cleared before the response is checked, so even a rejected save
                // stops the later save prompt on back.
                isChanged = false;
                if (isValidResp(response, true)) {
                    // The first-time success path stores "1" under isProfileUpdated and opens
                    // HomeDiscoveryActivity without finishing this activity.
                    if (getIntent().hasExtra("CallFirstTime")) {
                        Pref.setValue(hostActivity, "isProfileUpdated", "1");
                        Intent intent = new Intent(hostActivity, HomeDiscoveryActivity.class);
                        intent.putExtra("from", "interestNewActivityFirsttime");
                        intent.putExtra("CallFirstTime", "true");
                        startActivity(intent);
                    } else {
                        ArrayList<InterestModel> temp = new ArrayList<InterestModel>();
                        Intent intent = new Intent();

                        // This result is built from items in interestList whose selected flag is
                        // set, so names typed as new categories are left out, unlike the Next
                        // button's result.
                        for (InterestModel model : interestList) {
                            if (model.getSelected()) {
                                temp.add(model);
                            }
                        }
                        intent.putExtra("interest_list", temp);
                        setResult(RESULT_OK, intent);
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
     * Asks whether to save before leaving. Yes posts in the first-time flow and otherwise returns
     * selectedCategories, but only when online; offline, the dialog closes and the activity stays.
     * No finishes without a result and, in the first-time flow, also calls Pref.setClear. If
     * building the dialog throws, the exception is printed and no dialog appears.
     */
    public void showAlertDialog() {
        final Dialog dialog = new Dialog(hostActivity);
        try {
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_alert);
            TextView tvTitle = (TextView) dialog.findViewById(R.id.tvTitle);
            TextView tvMessage = (TextView) dialog.findViewById(R.id.tvMessage);
            Button btnOk = (Button) dialog.findViewById(R.id.btnOk);
            Button btnCancel = (Button) dialog.findViewById(R.id.btnCancel);

            tvTitle.setText(getString(R.string.app_name));
            tvMessage.setText(R.string.err_msg_edit_profile_save_changes);
            dialog.findViewById(R.id.ll_cancel).setVisibility(View.VISIBLE);
            btnOk.setText(getResources().getString(R.string.yes));
            btnCancel.setText(getResources().getString(R.string.no));

            btnOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    if (InternetUtils.checkAndShowAlert(hostActivity)) {
                        if (getIntent().hasExtra("CallFirstTime")) {
                            //call add category api
                            callAddcategoryAPI(selectedCategories);
                        } else {
                            Intent intent = new Intent();
                            intent.putExtra("interest_list", selectedCategories);
                            setResult(RESULT_OK, intent);
                            finish();

                        }
                    }
                }
            });
            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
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
     * Creates one category on the server by name. The response is logged and passed to
     * isValidResp; the chip has already been added locally before the call.
     */
    public void addSingleCategory(String category_name) {
        progressUtils.showProgressDialog("Please wait...");
        String mauth_token = Pref.getValue(hostActivity, "auth_token", "");
        Call<AddCategory> call = ApiClient.getClient().create_single_category(mauth_token, category_name);
        call.enqueue(new Callback<AddCategory>() {
            @Override
            public void onResponse(Call<AddCategory> call, Response<AddCategory> response) {
                progressUtils.dismissProgressDialog();
                LogM.e("response", "=>" + response.body());
                isValidResp(response, true);
            }

            @Override
            public void onFailure(Call<AddCategory> call, Throwable t) {
                progressUtils.dismissProgressDialog();
                AlertUtils.showSimpleAlert(hostActivity, true, "Error", getString(R.string.response_error));
            }
        });
    }

    /**
     * Case-insensitive substring test. The scan tries each start position from the last possible
     * one down to 0. For example, "Football" with "BALL" has length 4, so the first try is at
     * index 4, and regionMatches ignoring case succeeds there. A null argument gives false and an
     * empty search gives true; a search longer than str starts at a negative index, so the loop
     * never runs and the result is false.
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

    public void callInterestListAPI() {
        // Both selection lists are recreated before the request, so a repeated call does not pile
        // up earlier matches.
        selectedInterests = new ArrayList<>();
        selectedInterestsBackup = new ArrayList<>();
        progressUtils.showProgressDialog("Please wait...");
        String mauth_token = Pref.getValue(hostActivity, "auth_token", "");
        Call<GetInterestListResponse> call = ApiClient.getClient().getStandardCategories(mauth_token);
        call.enqueue(new Callback<GetInterestListResponse>() {
            @Override
            public void onResponse(Call<GetInterestListResponse> call, Response<GetInterestListResponse> response) {
                progressUtils.dismissProgressDialog();
                if (isValidResp(response, true)) {
                    InterestModel model = new InterestModel();
                    model.setCategory_name(getString(R.string.intrest_other));
                    model.setCategory_id("-1");
                    // The field now holds the server list; every later lookup in this activity
                    // uses it.
                    interestList = response.body().getData();
                    if (getIntent().hasExtra("interest_list")) {
                        ArrayList<InterestModel> models = (ArrayList<InterestModel>) getIntent().getSerializableExtra("interest_list");
                        // Each loaded category is compared by id with the passed-in selections.
                        // The first match marks it selected, copies its primary_category and stops
                        // the inner loop, so a duplicate id among the passed models is applied
                        // once.
                        for (int i = 0; i < interestList.size(); i++) {
                            for (InterestModel values : models) {
                                if (interestList.get(i).getCategory_id().equals(values.getCategory_id())) {
                                    interestList.get(i).setSelected(true);
                                    interestList.get(i).setPrimary_category(values.getPrimary_category());
                                    selectedInterests.add(interestList.get(i));
                                    selectedInterestsBackup.add(interestList.get(i));
                                    break;
                                }
                            }
                        }
                    }

                    // The adapter exists only after a valid response. Most-popular is the starting
                    // order, to match the sort toggle that is bold at first.
                    adapter = new InterestNewAdapter(interestList, interestEditable, hostActivity);
                    LinearLayoutManager layoutManager = new LinearLayoutManager(hostActivity);
                    recyclerView.setLayoutManager(layoutManager);
                    recyclerView.setNestedScrollingEnabled(false);
                    recyclerView.setAdapter(adapter);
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

    /**
     * In the first-time flow preferences are cleared unless the save prompt is about to appear,
     * that is unless the list is editable and changed. When the list is not editable, back leaves
     * the activity open.
     */
    @Override
    public void onBackPressed() {
        if (getIntent().hasExtra("CallFirstTime") && !(interestEditable && isChanged)) {
            Pref.setClear(hostActivity);
        }

        if (interestEditable) {
            if (isChanged) {
                showAlertDialog();
            } else {
                finish();
            }
        }
    }

    /**
     * Appends without checking for duplicates and then rebuilds every chip from the whole list, so
     * the chips always mirror selectedCategories in order. It also clears the search field.
     */
    public void setTags(InterestModel model) {
        selectedCategories.add(model);
        List<String> tempList = new ArrayList<String>();
        for (InterestModel value : selectedCategories) {
            tempList.add(value.getCategory_name());
        }
        tagsEditText.setTags(tempList.toArray(new String[tempList.size()]));
        searchEdit.setText("");

    }

    /**
     * The typed text is wrapped in a model with an empty id, which marks it for category_names
     * when posted. Unlike the other overload, it leaves the search field for the caller to clear.
     */
    public void setTags(String tag) {
        InterestModel model = new InterestModel("", tag);
        selectedCategories.add(model);
        List<String> tempList = new ArrayList<String>();
        for (InterestModel value : selectedCategories) {
            tempList.add(value.getCategory_name());
        }
        tagsEditText.setTags(tempList.toArray(new String[tempList.size()]));
    }

    @Override
    public void onEditingFinished() {

    }

    @Override
    public void onTagsChanged(Collection<String> tags) {


    }

    /**
     * Removes only the first entry whose name matches the chip exactly, with case counted. If that
     * entry had an id, the matching adapter item is unselected, the adapter is filtered again with
     * the current search text to refresh the rows, and isChanged is set; removing a typed name
     * sets no flag.
     */
    @Override
    public void onTagDeleted(String selectedTag) {
        for (int i = 0; i < selectedCategories.size(); i++) {
            InterestModel model = selectedCategories.get(i);
            if (model.getCategory_name().equals(selectedTag)) {
                selectedCategories.remove(i);
                if (!model.getCategory_id().equals("")) {
                    List<InterestModel> tempList = adapter.interestList;
                    for (int j = 0; j < tempList.size(); j++) {
                        InterestModel selectedModel = tempList.get(j);
                        if (selectedModel.getCategory_id().equals(model.getCategory_id())) {
                            isChanged = true;
                            adapter.interestList.get(j).setSelected(false);
                            adapter.filter(searchEdit.getText().toString());
                            break;
                        }
                    }
                }

                break;
            }
        }
    }

    /**
     * Bottom-sheet form of the two sort choices. A choice relabels filterText and sorts if the
     * list has loaded, but it leaves the bold and light fonts of the inline toggles as they were.
     */
    private void openFilterDialog() {
        View view = hostActivity.getLayoutInflater().inflate(R.layout.dialog_interest_filteration, null);

        final BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(hostActivity);
        bottomSheetDialog.setContentView(view);
        TextView txt_interest_most_popular = (TextView) bottomSheetDialog.findViewById(R.id.txt_interest_most_popular);
        TextView txt_interest_a_to_z = (TextView) bottomSheetDialog.findViewById(R.id.txt_interest_a_to_z);
        TextView txt_interest_cancel = (TextView) bottomSheetDialog.findViewById(R.id.txt_interest_cancel);

        txt_interest_most_popular.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bottomSheetDialog.dismiss();
                filterText.setText(R.string.interest_option_most_popular);
                if (adapter != null) adapter.sortByMostPopular();
            }
        });
        txt_interest_a_to_z.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bottomSheetDialog.dismiss();
                filterText.setText(R.string.interest_option_a_to_z);
                if (adapter != null) adapter.sortByAtoZ();
            }
        });
        txt_interest_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bottomSheetDialog.dismiss();
            }
        });

        bottomSheetDialog.show();
    }

    /**
     * Touching outside the dialog does not close it. Only the fields whose stored value is empty
     * are shown, and a keystroke in the username field resets usernameValid.
     */
    private void userNameDialog() {
        userDialog = new Dialog(hostActivity);
        userDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        userDialog.setContentView(R.layout.dialog_set_username);
        userDialog.setCanceledOnTouchOutside(false);
        usernameEdit = (EditText) userDialog.findViewById(R.id.edt_username);
        usernameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                usernameValid = true;
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        fullNameEdit = (EditText) userDialog.findViewById(R.id.edt_fullname);
        nextButton = (Button) userDialog.findViewById(R.id.btnNext);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Only a missing value is checked locally. The server check that follows runs
                // whenever the device is online, even when only the full name was missing.
                if (Pref.getValue(hostActivity, "full_name", "").equals("")) {
                    if (!validateFullname()) {
                        return;
                    }
                }

                if (Pref.getValue(hostActivity, "username", "").equals("")) {
                    if (!validateUsername()) {
                        return;
                    }
                }

                if (InternetUtils.checkAndShowAlert(hostActivity)) {
                    callvalidateUsername();
                }

            }
        });
        fullNameLayout = (TextInputLayout) userDialog.findViewById(R.id.til_fullname);
        usernameLayout = (TextInputLayout) userDialog.findViewById(R.id.til_username);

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
        userDialog.show();
    }

    /**
     * Checks that the field is filled and then the full-name format, stopping at the first failure
     * with its own error message. On success the error is removed.
     */
    private boolean validateFullname() {
        if (!ValidationManager.isEditTextValid(fullNameEdit)) {
            fullNameLayout.setError(getString(R.string.err_msg_fullname));
            requestFocus(fullNameEdit);
            return false;
        } else if (!ValidationManager.isValidFullName(fullNameEdit)) {
            fullNameLayout.setError(getString(R.string.err_msg_valid_fullname));
            requestFocus(fullNameEdit);
            return false;
        } else {
            fullNameLayout.setErrorEnabled(false);
        }

        return true;
    }

    /**
     * Checks run in this order: filled, then username format, then the last server result held in
     * usernameValid. For example, after the server refuses "abc", pressing Next again without
     * typing fails at the third check.
     */
    private boolean validateUsername() {
        if (!ValidationManager.isEditTextValid(usernameEdit)) {
            usernameLayout.setError(getString(R.string.err_msg_username));
            usernameValid = false;
            return false;
        } else if (!ValidationManager.isValidUserName(usernameEdit)) {
            usernameLayout.setError(getString(R.string.err_msg_valid_username));
            usernameValid = false;
            requestFocus(usernameEdit);
            return false;
        } else if (!usernameValid) {
            usernameLayout.setError(getString(R.string.err_msg_valid_username));
            requestFocus(usernameEdit);
            usernameValid = false;
            return false;
        } else {
            usernameLayout.setErrorEnabled(false);
            usernameValid = true;
        }
        return true;
    }

    /**
     * A body with rstatus 1 means the name was accepted: a tick icon is shown and the profile is
     * saved. Any other status shows a cross icon and an alert and keeps usernameValid false. A
     * missing body shows only the general error.
     */
    public void callvalidateUsername() {
        progressUtils.showProgressDialog("Please wait...");
        String mauth_token = Pref.getValue(hostActivity, "auth_token", "");
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("username", usernameEdit.getText().toString());
        Call<CommonResponse> call = ApiClient.getClient().validate_username(mauth_token, params);
        call.enqueue(new Callback<CommonResponse>() {
            @Override
            public void onResponse(Call<CommonResponse> call, Response<CommonResponse> response) {
                progressUtils.dismissProgressDialog();
                Log.i("Response", "" + response);
                if (response.body() == null) {
                    AlertUtils.showSimpleAlert(hostActivity, true, "Error", getString(R.string.response_error));
                } else if (response.body().getRstatus() == 1) {
                    usernameValid = true;
                    usernameEdit.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_editext_right, 0);
                    callEditProfileAPI();
                } else {
                    usernameValid = false;
                    usernameEdit.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_edittext_wrong, 0);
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
     * Sends only the fields whose stored value is empty. After a valid response the dialog closes
     * and both values are stored from the server's user details, which stops the dialog from
     * opening again. On failure the dialog stays open.
     */
    public void callEditProfileAPI() {
        progressUtils.showProgressDialog("Please wait...");

        String mauth_token = Pref.getValue(hostActivity, "auth_token", "");
        HashMap<String, String> params = new HashMap<>();
        if (Pref.getValue(hostActivity, "username", "").equals("")) {
            params.put("username", usernameEdit.getText().toString());
        }
        if (Pref.getValue(hostActivity, "full_name", "").equals("")) {
            params.put("full_name", fullNameEdit.getText().toString());
        }

        Call<GetUserDetailResponse> call = ApiClient.getClient().edit_profile(mauth_token, params);
        call.enqueue(new Callback<GetUserDetailResponse>() {
            @Override
            public void onResponse(Call<GetUserDetailResponse> call, Response<GetUserDetailResponse> response) {
                progressUtils.dismissProgressDialog();
                if (isValidResp(response, true)) {
                    userDialog.dismiss();
                    Pref.setValue(InterestNewActivity.this, "username", response.body().getData().getUser_details().getUsername());
                    Pref.setValue(InterestNewActivity.this, "full_name", response.body().getData().getUser_details().getFull_name());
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
