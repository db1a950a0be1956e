/*
 * Drives the sign-up step where a new user searches for people to follow and must also hold a
 * valid full name and username. Typing in the search box is debounced and then sent as a people
 * search, whose results fill a RecyclerView through SignUpPeopleAdapter. Separately,
 * checkUsernameFullnameAllCondition reads the stored full_name, username and user_exist
 * preferences and opens a dialog for whatever is missing or rejected. Each dialog saves its input
 * and re-runs that check, so the cycle repeats until both values pass and the profile is sent with
 * callEditProfileAPI. Skip leads to HomeActivity once the stored names allow it.
 */
package com.calrabex.dopplet.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calrabex.dopplet.API.ApiClient;
import com.calrabex.dopplet.R;
import com.calrabex.dopplet.adapter.SignUpPeopleAdapter;
import com.calrabex.dopplet.model.InterestModel;
import com.calrabex.dopplet.responseModel.CommonResponse;
import com.calrabex.dopplet.responseModel.GetUserDetailResponse;
import com.calrabex.dopplet.responseModel.SearchResponseModel;
import com.calrabex.dopplet.utils.AlertUtils;
import com.calrabex.dopplet.utils.InternetUtils;
import com.calrabex.dopplet.utils.LogM;
import com.calrabex.dopplet.utils.Pref;
import com.calrabex.dopplet.utils.ValidationManager;
import com.google.gson.Gson;
import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The screen state lives in preferences rather than in fields: full_name, username and user_exist
 * ("1" means the server refused the stored username) are read again on every decision, so each
 * dialog and callback must write them before calling back into the check.
 */
public class SignUpFindPeopleActivity extends BaseActivity {

    RecyclerView interestRecyclerView;

    public ArrayList<InterestModel> interestList = new ArrayList<>();
    public Boolean isChanged = false;
    TextView rightActionText, interestFilterText;
    ImageView clearButton;
    SignUpPeopleAdapter searchAdapter;
    EditText searchField;
    LinearLayout grayHeaderLayout;

    Boolean fullnameValid = true;
    Boolean fieldsChecked = false;
    /**
     * Set to true or false by callvalidateUsername from the server's rstatus, so it reflects the
     * last availability answer rather than local format checks.
     */
    Boolean usernameValid = true;
    private int usernameAvailable = 0, fullnamenameAvailable = 0;

    EditText fullnameField, usernameField;
    TextInputLayout usernameLayout,fullnameLayout;

    Button nextButton;

    /**
     * Only fullnameUsernameDialog is assigned here (by the combined dialog); keeping it as a field
     * lets callEditProfileAPI dismiss it after a successful update.
     */
    Dialog fullnameUsernameDialog, pendingDialog;

    /**
     * Holds the most recent debounce timer created by the text watcher so onDestroy can cancel a
     * search that is still pending.
     */
    private Timer searchTimer;

    /**
     * Case-insensitive substring test that returns false if either argument is null and true for
     * an empty search string.
     */
    public static boolean containsIgnoreCase(String str, String searchStr) {
        if (str == null || searchStr == null) return false;

        final int length = searchStr.length();
        if (length == 0)
            return true;

        // Tries every start position from the last one that can still fit searchStr down to zero;
        // e.g. str "Hello", searchStr "LL": length 2, i starts at 3 ("lo", no match), then 2
        // ("ll", match) and returns true. If searchStr is longer than str, i starts negative, the
        // loop never runs and the result is false.
        for (int i = str.length() - length; i >= 0; i--) {
            if (str.regionMatches(true, i, searchStr, 0, length))
                return true;
        }
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signup_findpeople);

        TextView txt_header = (TextView) findViewById(R.id.txt_header);
        // Must run before the lines below, because it assigns searchField and rightActionText,
        // which are used next. It also calls checkUsernameFullnameAllCondition, so a name dialog
        // can open while onCreate is still running.
        findViewById();

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        TextView txt_left = (TextView) toolbar.findViewById(R.id.txt_left);
        ImageView icon = (ImageView) toolbar.findViewById(R.id.img_back);
        // The back arrow is hidden; leaving the screen goes through the right-hand action or the
        // onBackPressed rule below.
        icon.setVisibility(View.GONE);
        searchField.setHint("Search by name or username");
        rightActionText.setVisibility(View.VISIBLE);
        rightActionText.setText(R.string.skip);

        rightActionText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes to the name check instead of Home when no full name is stored and the
                // username is either missing or flagged as taken (user_exist "1"). A stored full
                // name is enough to reach Home here, even though the check itself also validates
                // its format.
                if ((TextUtils.isEmpty(Pref.getValue(hostActivity, "full_name", ""))
                        && (TextUtils.isEmpty(Pref.getValue(hostActivity, "username", ""))
                        || Pref.getValue(hostActivity, "user_exist", "0").equals("1")))) {
                    checkUsernameFullnameAllCondition();
                } else {
                    // The "from" extra tells HomeActivity where it was opened from; finish removes
                    // this screen so back does not return to it.
                    Intent intent = new Intent(SignUpFindPeopleActivity.this, HomeActivity.class);
                    intent.putExtra("from", "1");
                    startActivity(intent);
                    finish();
                }

            }
        });
    }

    private void findViewById() {
        searchField = (EditText) findViewById(R.id.edt_interest_search);
        rightActionText = (TextView) findViewById(R.id.txt_right);
        interestFilterText = (TextView) findViewById(R.id.txt_interest_filter);
        interestRecyclerView = (RecyclerView) findViewById(R.id.recyleview_interest_next);
        // Nested scrolling is turned off so the list scrolls together with its parent layout
        // instead of separately.
        interestRecyclerView.setNestedScrollingEnabled(false);
        rightActionText.setVisibility(View.VISIBLE);
        grayHeaderLayout = (LinearLayout) findViewById(R.id.llGrayHeader);
        clearButton = (ImageView) findViewById(R.id.clear_edt);
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchField.setText("");
            }
        });

        // Handles both the clear button and the search. onTextChanged updates the controls on each
        // edit, and afterTextChanged restarts the 800 ms debounce.
        searchField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                LogM.e("log", "=>" + s.toString());
                // Once any text is typed, the right action changes from skip to next and stays
                // that way. Clearing the field hides the clear button but does not change the
                // label back.
                if (s.toString().length() > 0) {
                    rightActionText.setText(R.string.next);
                    clearButton.setVisibility(View.VISIBLE);
                } else {
                    clearButton.setVisibility(View.GONE);
                }
            }

            // Debounces the search request until typing pauses
            private Timer timer = new Timer();
            private final long DELAY = 800; // milliseconds

            @Override
            public void afterTextChanged(final Editable s) {
                // A cancelled Timer cannot be scheduled again, so a new one is made on every
                // change. Only the task from the last keystroke survives to run, 800 ms after
                // typing stops.
                timer.cancel();
                timer = new Timer();
                // Publishing the timer lets onDestroy cancel it. Earlier timers are already
                // cancelled by the line above.
                searchTimer = timer;
                timer.schedule(
                        new TimerTask() {
                            @Override
                            public void run() {
                                // Runs on the Timer's background thread with the field's text at
                                // that moment. An emptied field still sends a search with empty
                                // search_text.
                                callSearchApi(s.toString());
                            }
                        },
                        DELAY
                );
            }
        });
        // Runs the name check once the views are wired, so the first visit opens whichever dialog
        // the stored values call for.
        checkUsernameFullnameAllCondition();
    }

    /**
     * Chooses the next step from the stored values: flag 2 (both fields) when the full name is
     * missing or invalid and the username is missing or taken; the profile update when both are
     * usable; flag 1 when only the username is missing or taken; and flag 0 when only the full
     * name is bad. Example: full_name "", username "sam", user_exist "0" makes the first condition
     * false (the username part fails), the second false (the name is empty), so flag 0 opens the
     * full-name dialog.
     */
    public void checkUsernameFullnameAllCondition(){
        String userName = Pref.getValue(hostActivity, "username", "");
        String fullName = Pref.getValue(hostActivity, "full_name", "");
        String userExist = Pref.getValue(hostActivity, "user_exist","");
        LogM.e("keyvalue", "=>"+userName+" :: "+fullName+" :: "+userExist);

        if((TextUtils.isEmpty(fullName) || !ValidationManager.isValidFullName(fullName))
                && (TextUtils.isEmpty(userName)|| userExist.equals("1"))){
            checkUsernameandFullnameCondition(2);
            LogM.e("keyvalue", "=>flag:2");
        }else if(!TextUtils.isEmpty(fullName) && ValidationManager.isValidFullName(fullName)){
            // A username counts as usable only when it is stored and not flagged with user_exist
            // "1". An empty user_exist (the default here) is treated as not taken.
            if(!TextUtils.isEmpty(userName) && !userExist.equals("1")){
                callEditProfileAPI(userName,fullName);
                LogM.e("keyvalue", "=>calleditprofile");
            }else{
                checkUsernameandFullnameCondition(1);
                LogM.e("keyvalue", "=>flag:1");
            }
        }else{
            checkUsernameandFullnameCondition(0);
            LogM.e("keyvalue", "=>flag:0");
        }
    }

    /**
     * Sends a people search with the popular flag on, authenticated by the stored auth_token. The
     * call is asynchronous, so overlapping searches can finish in any order and the last response
     * to arrive sets the list.
     */
    public void callSearchApi(final String text) {
        HashMap<String, String> param = new HashMap<>();
        param.put("search_type", "people");
        param.put("search_text", text);
        param.put("popular", "true");
        String authToken = Pref.getValue(hostActivity, "auth_token", "");
        ApiClient.getClient().search_by_type(authToken, param).enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                LogM.e("response", "=>" + response);
                // The body is read twice: first as CommonResponse only to get rstatus, then as
                // SearchResponseModel for the data. A non-successful HTTP response leaves the
                // current list and visibility unchanged.
                if (response.isSuccessful()) {
                    CommonResponse commonResponse = new Gson().fromJson(response.body(), CommonResponse.class);
                    if (commonResponse.getRstatus() != 0) {
                        interestRecyclerView.setVisibility(View.VISIBLE);
                        SearchResponseModel mSearchResponseModel = new Gson().fromJson(response.body(), SearchResponseModel.class);
                        setSearchReponseData(mSearchResponseModel.getData());
                    } else {
                        // An rstatus of 0 hides the list instead of clearing the adapter, so old
                        // results come back into view when the next successful search shows the
                        // list again.
                        interestRecyclerView.setVisibility(View.GONE);
                    }
                }
            }

            // Network failures are ignored and the previous results stay on screen.
            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {

            }
        });

    }

    /**
     * A null data block or a null user list leaves the current adapter in place. Otherwise the
     * users are copied into a new list, and a new adapter and layout manager replace the old ones
     * on every response.
     */
    public void setSearchReponseData(SearchResponseModel.DataBean dataBean) {
        if (dataBean != null && dataBean.getUsers() != null) {
            List<SearchResponseModel.DataBean.UserBioBean> userBeanList = new ArrayList<>();
            userBeanList.addAll(dataBean.getUsers());
            searchAdapter = new SignUpPeopleAdapter(userBeanList, SignUpFindPeopleActivity.this);
            interestRecyclerView.setLayoutManager(new LinearLayoutManager(SignUpFindPeopleActivity.this));
            interestRecyclerView.setAdapter(searchAdapter);
        }
    }


    @Override
    protected void onDestroy() {
        // Cancelling the last timer drops a search that is still pending, so no request goes out
        // after the screen is gone.
        if (searchTimer != null) {
            searchTimer.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back only works when the launching intent carries CallFirstTime. In that case all stored
        // preferences are cleared through Pref.setClear before the screen closes. Without the
        // extra, the back press does nothing.
        if (getIntent().hasExtra("CallFirstTime")) {
            Pref.setClear(hostActivity);
            super.onBackPressed();
        }
    }

    /**
     * Maps the flags from checkUsernameFullnameAllCondition to dialogs: 0 full name only, 1
     * username only, 2 both. Any other value opens nothing.
     */
    private void checkUsernameandFullnameCondition(int flag) {
        if (flag == 0) {
            callDailogFullname();
        } else if (flag == 1) {
            callDailogUsername();
        } else if (flag == 2) {
            callDailogFullnameAndUsername();
        }

    }

    /**
     * Shows the shared dialog_set_username layout with only the full-name section visible,
     * prefilled with the stored full_name. Touches outside do not dismiss it.
     */
    public void callDailogFullname() {
        String fullName = Pref.getValue(hostActivity, "full_name", "");
        final Dialog dialog = new Dialog(hostActivity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_set_username);
        dialog.setCanceledOnTouchOutside(false);
        final TextView dia_username_error_txt = (TextView) dialog.findViewById(R.id.dia_username_error_txt);
        final TextView dia_fullname_error_txt = (TextView) dialog.findViewById(R.id.dia_fullname_error_txt);
        dia_username_error_txt.setVisibility(View.GONE);
        dia_fullname_error_txt.setVisibility(View.GONE);
        final LinearLayout username_ll_dia = (LinearLayout) dialog.findViewById(R.id.username_ll_dia);
        LinearLayout fullname_ll_dia = (LinearLayout) dialog.findViewById(R.id.fullname_ll_dia);
        fullname_ll_dia.setVisibility(View.VISIBLE);
        username_ll_dia.setVisibility(View.GONE);
        ((TextView) dialog.findViewById(R.id.tvMessage)).setText("Enter your full name");
        final EditText fullnameEditText = (EditText) dialog.findViewById(R.id.edt_fullname);
        fullnameEditText.setText(fullName);
        Button btnNext = (Button) dialog.findViewById(R.id.btnNext);
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When InternetUtils.checkAndShowAlert returns false, no validation or saving
                // happens and the code falls through to dismiss the dialog without changes.
                if (InternetUtils.checkAndShowAlert(hostActivity)) {
                    // An empty or invalid name shows the error and returns early, so the dialog
                    // stays open for another try.
                    if (TextUtils.isEmpty(fullnameEditText.getText().toString()) || !ValidationManager.isValidFullName(fullnameEditText.getText().toString())) {
                        dia_fullname_error_txt.setVisibility(View.VISIBLE);
                        return;
                    } else {
                        dia_fullname_error_txt.setVisibility(View.GONE);
                        Pref.setValue(hostActivity, "full_name", fullnameEditText.getText().toString());
                        // Saving before re-running the check matters, because the check reads
                        // full_name from preferences. It may open the next dialog or start the
                        // profile update before this one is dismissed.
                        checkUsernameFullnameAllCondition();
                    }
                }
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Shows the shared layout with only the username section, prefilled with the stored username.
     * This is the path taken when a full name is usable but the username is missing or was
     * refused.
     */
    public void callDailogUsername() {
        String username = Pref.getValue(hostActivity, "username", "");
        final Dialog dialog = new Dialog(hostActivity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_set_username);
        dialog.setCanceledOnTouchOutside(false);
        final TextView dia_username_error_txt = (TextView) dialog.findViewById(R.id.dia_username_error_txt);
        final EditText usernameEditText = (EditText) dialog.findViewById(R.id.edt_username);
        final LinearLayout username_ll_dia = (LinearLayout) dialog.findViewById(R.id.username_ll_dia);
        LinearLayout fullname_ll_dia = (LinearLayout) dialog.findViewById(R.id.fullname_ll_dia);
        fullname_ll_dia.setVisibility(View.GONE);
        username_ll_dia.setVisibility(View.VISIBLE);
        ((TextView) dialog.findViewById(R.id.tvMessage)).setText("Enter your user name");
        usernameEditText.setText(username);
        // When the last check said the name was taken, the field is marked with the wrong icon and
        // the error text is set to the already-exists message.
        if (Pref.getValue(hostActivity, "user_exist","").equals("1")) {
            usernameEditText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_edittext_wrong, 0);
            dia_username_error_txt.setText(hostActivity.getResources().getString(R.string.username_already_exist));
        }
        Button btnNext = (Button) dialog.findViewById(R.id.btnNext);
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (InternetUtils.checkAndShowAlert(hostActivity)) {
                    // The format check happens locally first. Only a username that passes it
                    // reaches the server availability check.
                    if (TextUtils.isEmpty(usernameEditText.getText().toString()) || !ValidationManager.isValidUserName(usernameEditText.getText().toString())) {
                        dia_username_error_txt.setVisibility(View.VISIBLE);
                        return;
                    } else {
                        dia_username_error_txt.setVisibility(View.GONE);
                        // The availability result comes back later in callvalidateUsername, which
                        // stores the username or flags it and re-runs the name check. The dialog
                        // is dismissed right away, without waiting for it.
                        callvalidateUsername(usernameEditText);
                    }
                }
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Asks for both values in one dialog, kept in fullnameUsernameDialog so a successful profile
     * update can dismiss it. The username is prefilled only when it was refused before; the full
     * name is always prefilled from preferences.
     */
    public void callDailogFullnameAndUsername() {
        fullnameUsernameDialog = new Dialog(hostActivity);
        fullnameUsernameDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        fullnameUsernameDialog.setContentView(R.layout.dialog_set_username);
        fullnameUsernameDialog.setCanceledOnTouchOutside(false);
        final TextView dia_username_error_txt = (TextView) fullnameUsernameDialog.findViewById(R.id.dia_username_error_txt);
        final TextView dia_fullname_error_txt = (TextView) fullnameUsernameDialog.findViewById(R.id.dia_fullname_error_txt);
        final EditText fullnameEditText = (EditText) fullnameUsernameDialog.findViewById(R.id.edt_fullname);
        final EditText usernameEditText = (EditText) fullnameUsernameDialog.findViewById(R.id.edt_username);
        final LinearLayout username_ll_dia = (LinearLayout) fullnameUsernameDialog.findViewById(R.id.username_ll_dia);
        LinearLayout fullname_ll_dia = (LinearLayout) fullnameUsernameDialog.findViewById(R.id.fullname_ll_dia);
        fullname_ll_dia.setVisibility(View.VISIBLE);
        username_ll_dia.setVisibility(View.VISIBLE);
        ((TextView) fullnameUsernameDialog.findViewById(R.id.tvMessage)).setText("Choose your dopple username & fullname");

        if (Pref.getValue(hostActivity,"user_exist","").equals("1")) {
            usernameEditText.setText(Pref.getValue(hostActivity, "username", ""));
            usernameEditText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_edittext_wrong, 0);
            dia_username_error_txt.setText(hostActivity.getResources().getString(R.string.username_already_exist));
        }
        LogM.e("username","::"+Pref.getValue(hostActivity, "username", ""));
        fullnameEditText.setText(Pref.getValue(hostActivity,"full_name",""));



        nextButton = (Button) fullnameUsernameDialog.findViewById(R.id.btnNext);

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (InternetUtils.checkAndShowAlert(hostActivity)) {
                    // Checks both fields together so that every error is shown at once: both
                    // errors when both fail, otherwise only the failing one. The dialog stays open
                    // in each error case.
                    if ((TextUtils.isEmpty(fullnameEditText.getText().toString()) || !ValidationManager.isValidFullName(fullnameEditText.getText().toString())) && (TextUtils.isEmpty(usernameEditText.getText().toString()) || !ValidationManager.isValidUserName(usernameEditText.getText().toString())) ) {
                        dia_fullname_error_txt.setVisibility(View.VISIBLE);
                        dia_username_error_txt.setVisibility(View.VISIBLE);
                    }else if(TextUtils.isEmpty(fullnameEditText.getText().toString()) || !ValidationManager.isValidFullName(fullnameEditText.getText().toString())){
                        dia_fullname_error_txt.setVisibility(View.VISIBLE);
                        dia_username_error_txt.setVisibility(View.GONE);
                    }else if(TextUtils.isEmpty(usernameEditText.getText().toString()) || !ValidationManager.isValidUserName(usernameEditText.getText().toString())){
                        dia_username_error_txt.setVisibility(View.VISIBLE);
                        dia_fullname_error_txt.setVisibility(View.GONE);
                    }else  {
                        // The full name is saved before the username check starts, so the check
                        // that callvalidateUsername runs after a successful reply finds both
                        // values and goes on to callEditProfileAPI.
                        Pref.setValue(hostActivity, "full_name", fullnameEditText.getText().toString());
                        callvalidateUsername(usernameEditText);
                        fullnameUsernameDialog.dismiss();
                    }
                }

            }
        });
        fullnameUsernameDialog.show();
    }

    private boolean validateFullname() {
        if (!ValidationManager.isEditTextValid(fullnameField)) {
            fullnameLayout.setError(getString(R.string.err_msg_fullname));
            requestFocus(fullnameField);
            return false;
        } else {
            if (!ValidationManager.isValidFullName(fullnameField)) {
                fullnameLayout.setError(getString(R.string.err_msg_valid_fullname));
                requestFocus(fullnameField);
                return false;
            } else {
                fullnameLayout.setErrorEnabled(false);
            }
        }

        return true;
    }

    private boolean validateUsername() {
        if (!ValidationManager.isEditTextValid(usernameField)) {
            usernameLayout.setError(getString(R.string.err_msg_username));
            usernameValid = false;
            return false;
        } else {
            if (!ValidationManager.isValidUserName(usernameField)) {
                usernameLayout.setError(getString(R.string.err_msg_valid_username));
                usernameValid = false;
                requestFocus(usernameField);
                return false;
            } else if (!usernameValid) {
                usernameLayout.setError(getString(R.string.err_msg_valid_username));
                requestFocus(usernameField);
                usernameValid = false;
                return false;
            } else {
                usernameLayout.setErrorEnabled(false);
                usernameValid = true;
            }
        }


        return true;
    }

    /**
     * Asks the server whether the username in editText is free, showing a progress dialog until
     * the reply comes in. The answer is recorded in preferences, and the flow moves forward either
     * way.
     */
    public void callvalidateUsername(final EditText editText) {
        String usernametxt = editText.getText().toString();
        progressUtils.showProgressDialog("Please wait...");

        Log.e("username", "=>" + editText.getText().toString());
        String authToken = Pref.getValue(hostActivity, "auth_token", "");
        HashMap<String, String> param = new HashMap<>();
        param.put("username", usernametxt);

        ApiClient.getClient().validate_username(authToken, param).enqueue(new Callback<CommonResponse>() {
            @Override
            public void onResponse(Call<CommonResponse> call, final Response<CommonResponse> response) {
                progressUtils.dismissProgressDialog();
                Log.i("Response", "" + response);
                // A missing body shows a generic error and changes no preferences, so the user
                // stays wherever the dialogs left them.
                if (response.body() == null) {
                    AlertUtils.showSimpleAlert(hostActivity, true, "Error", getString(R.string.response_error));
                    return;
                }
                int rstatus = response.body().getRstatus();
                // rstatus 1 means the username is available. Any other value is treated as taken.
                if (rstatus == 1) {
                    usernameValid = true;
                    if (editText != null) {
                        editText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_editext_right, 0);
                        // Stores the accepted name and clears the taken flag with user_exist "0",
                        // then re-runs the check. With a valid full name already stored, this
                        // leads to callEditProfileAPI.
                        Pref.setValue(hostActivity, "username", editText.getText().toString());
                        Pref.setValue(hostActivity,"user_exist","0");
                        checkUsernameFullnameAllCondition();
                    }
                    LogM.e("rstatus", "=>" + rstatus);
                } else {
                    usernameValid = false;
                    if (editText != null) {
                        editText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_edittext_wrong, 0);
                    }
                    // Setting user_exist to "1" makes the next check treat the stored username as
                    // unusable. Pressing OK on the alert re-runs the check, which reopens a dialog
                    // with the username marked as taken.
                    Pref.setValue(hostActivity,"user_exist","1");
                    final Dialog dialog = AlertUtils.showSimpleAlert(hostActivity, "", getString(R.string.edit_profile_username_error));
                    Button btnOk = (Button) dialog.findViewById(R.id.btnOk);
                    btnOk.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            checkUsernameFullnameAllCondition();
                        }
                    });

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
     * Sends the final username and full name to the profile endpoint. This is reached only from
     * checkUsernameFullnameAllCondition, once both stored values are usable.
     */
    public void callEditProfileAPI(String username, String fullName) {
        progressUtils.showProgressDialog("Please wait...");
        String authToken = Pref.getValue(hostActivity, "auth_token","");
        HashMap<String,String> param = new HashMap<>();
        param.put("username",username);
        param.put("full_name",fullName);

        ApiClient.getClient().edit_profile(authToken, param).enqueue(new Callback<GetUserDetailResponse>() {
            @Override
            public void onResponse(Call<GetUserDetailResponse> call, Response<GetUserDetailResponse> response) {
                progressUtils.dismissProgressDialog();
                // Only when BaseActivity's isValidResp accepts the response are the open dialogs
                // closed and the values stored.
                if(isValidResp(response,true)){
                    if (fullnameUsernameDialog != null) {
                        fullnameUsernameDialog.dismiss();
                    }
                    if (pendingDialog != null) {
                        pendingDialog.dismiss();
                    }
                    Log.e("username","=>"+response.body().getData().getUser_details().getUsername()+" :: "+response.body().getData().getUser_details().getFull_name());
                    // The values returned by the server replace the local ones, so preferences
                    // match what the server saved rather than what was typed.
                    Pref.setValue(SignUpFindPeopleActivity.this,"username",response.body().getData().getUser_details().getUsername());
                    Pref.setValue(SignUpFindPeopleActivity.this,"full_name",response.body().getData().getUser_details().getFull_name());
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
