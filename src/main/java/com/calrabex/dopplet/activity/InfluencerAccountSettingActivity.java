/*
 * Builds the account settings screen. Its rows open other activities, a share chooser, a mail app
 * or a dialog, all through the single onClick dispatcher. Stored preferences decide what is shown:
 * the social-login flag, can_create, the email versus help email comparison, and is_public. The
 * public switch posts its new value to the server and rewrites the stored flag only on success.
 * Logout asks for confirmation, signs out of Google and Facebook, calls the server, then wipes
 * preferences, notifications and the Realm database before returning to login. onResume registers
 * a broadcast receiver and onPause unregisters it.
 */
package com.calrabex.dopplet.activity;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.calrabex.dopplet.API.ApiClient;
import com.calrabex.dopplet.R;
import com.calrabex.dopplet.responseModel.CommonResponse;
import com.calrabex.dopplet.service.UploadBioService;
import com.calrabex.dopplet.service.UploadService;
import com.calrabex.dopplet.utils.AlertUtils;
import com.calrabex.dopplet.utils.InternetUtils;
import com.calrabex.dopplet.utils.LogM;
import com.calrabex.dopplet.utils.Pref;
import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;

import io.realm.Realm;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class InfluencerAccountSettingActivity extends BaseActivity implements View.OnClickListener {
    private Switch switch_setting_account_public;
    private TextView txtSettingLogout, txtSettingVersion, textView_act_username, textView_act_phone, textView_act_email;
    private LinearLayout llNotification, llEditProfile, llEmailSMS, llShareProfile, llUsername, llPhone, llEmail, llChangePassword, llReportAProblem, llHelp, llTerms;
    private View ViewHelp, viewChangePassword;
    /**
     * Created in onCreate and tied to this activity's lifecycle by enableAutoManage; the logout
     * confirmation uses it to sign out of Google.
     */
    private GoogleApiClient mGoogleApiClient;
    /**
     * Set in onResume and cleared in onPause, so it is non-null only while a receiver is
     * registered.
     */
    private MyBroadcastReceiver myBCReceiver;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_acoount_setting);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setHeaderTitle(getString(R.string.inf_settings_header));
        // Must run before the listener calls below because it assigns every view field they use;
        // calling them first would throw NullPointerException.
        findViewById();
        
        txtSettingLogout.setOnClickListener(this);
        llNotification.setOnClickListener(this);
        llEditProfile.setOnClickListener(this);
        llEmailSMS.setOnClickListener(this);
        llShareProfile.setOnClickListener(this);
        llUsername.setOnClickListener(this);
        llPhone.setOnClickListener(this);
        
        // Social-login accounts get a dimmed email row with no click listener, so tapping it does
        // nothing, and the change-password row and its divider are removed from the layout.
        if (Pref.getValueboolean(hostActivity, "isSocialLogin", false)) {
            llEmail.setAlpha(0.5f);
            viewChangePassword.setVisibility(View.GONE);
            llChangePassword.setVisibility(View.GONE);
        } else {
            llEmail.setAlpha(1.0f);
            llEmail.setOnClickListener(this);
            viewChangePassword.setVisibility(View.VISIBLE);
            llChangePassword.setVisibility(View.VISIBLE);
        }
        
        // The listener is attached in both branches, but the row is GONE for social logins, so
        // only other accounts can tap it.
        llChangePassword.setOnClickListener(this);
        llReportAProblem.setOnClickListener(this);
        llHelp.setOnClickListener(this);
        llTerms.setOnClickListener(this);
        // These three views are not kept in fields; their clicks reach onClick by id like the rows
        // above.
        findViewById(R.id.txt_setting_support).setOnClickListener(this);
        findViewById(R.id.txt_setting_report).setOnClickListener(this);
        findViewById(R.id.txt_setting_terms).setOnClickListener(this);
        
        // The Google client is built in the same try as the version lookup, so a
        // NameNotFoundException skips building it and leaves mGoogleApiClient null.
        try {
            String version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            txtSettingVersion.setText(version);
            
            // Configure sign-in to request the user's ID, email address, and basic
            // profile. ID and basic profile are included in DEFAULT_SIGN_IN.
            GoogleSignInOptions gso = new GoogleSignInOptions.Builder(
                    GoogleSignInOptions.DEFAULT_SIGN_IN)
                    .requestEmail()
                    .build();
            // enableAutoManage connects and disconnects the client with this activity's lifecycle;
            // connection failures only reach the log.
            if (mGoogleApiClient == null) {
                mGoogleApiClient = new GoogleApiClient.Builder(this)
                        .enableAutoManage(hostActivity, new GoogleApiClient.OnConnectionFailedListener() {
                            @Override
                            public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
                                LogM.e("", "");
                            }
                        })
                        .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                        .build();
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }
    
    private void findViewById() {
        txtSettingVersion = findViewById(R.id.txt_setting_version);
        txtSettingLogout = findViewById(R.id.txt_setting_logout);
        textView_act_username = findViewById(R.id.textView_act_username);
        textView_act_phone = findViewById(R.id.textView_act_phone);
        textView_act_email = findViewById(R.id.textView_act_email);
        switch_setting_account_public = findViewById(R.id.switch_setting_account_public);
        llNotification = findViewById(R.id.llNotification);
        llEditProfile = findViewById(R.id.llEditProfile);
        llEmailSMS = findViewById(R.id.llEmailSMS);
        llShareProfile = findViewById(R.id.llShareProfile);
        llUsername = findViewById(R.id.llUsername);
        llPhone = findViewById(R.id.llPhone);
        llEmail = findViewById(R.id.llEmail);
        llChangePassword = findViewById(R.id.llChangePassword);
        llReportAProblem = findViewById(R.id.llReportAProblem);
        llHelp = findViewById(R.id.llHelp);
        llTerms = findViewById(R.id.llTerms);
        ViewHelp = findViewById(R.id.ViewHelp);
        viewChangePassword = findViewById(R.id.viewChangePassword);
        
        // setChecked runs before a listener is attached, so showing the stored value does not
        // trigger a server call.
        boolean pub = Pref.getValueboolean(hostActivity, "is_public", false);
        switch_setting_account_public.setChecked(pub);
        switch_setting_account_public.setOnCheckedChangeListener(null);
        switch_setting_account_public.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Sends the negation of the new switch state: checking the switch sends "false",
                // unchecking sends "true".
                callFlagAccountPubPrivate(!isChecked + "");
            }
        });
        
        // The help row and its divider are hidden when the stored email equals the stored help
        // email, and shown otherwise.
        if (Pref.getValue(hostActivity, "email", "").equals(Pref.getValue(hostActivity, "help_email", ""))) {
            llHelp.setVisibility(View.GONE);
            ViewHelp.setVisibility(View.GONE);
        } else {
            llHelp.setVisibility(View.VISIBLE);
            ViewHelp.setVisibility(View.VISIBLE);
        }
        
        
    }
    
    @Override
    public void onClick(View v) {
        // Dispatches on the ids of the rows and the three extra text views set up in onCreate; any
        // other id matches no case and does nothing.
        switch (v.getId()) {
            case R.id.txt_setting_logout: {
                AlertUtils.showAlertLogout(hostActivity, getString(R.string.logout_text), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Sign-out goes ahead only when InternetUtils.checkAndShowAlert returns
                        // true.
                        if (InternetUtils.checkAndShowAlert(hostActivity)) {
                            // The Google and Facebook sign-outs each sit in their own try, so an
                            // exception in one still lets the other and the server logout run.
                            try {
                                Auth.GoogleSignInApi.signOut(mGoogleApiClient);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            
                            try {
                                LoginManager.getInstance().logOut();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            
                            logout();
                        }
                    
                    }
                });
            }
            
            break;
            case R.id.llNotification: {
                startActivity(new Intent(hostActivity, InfluencerPushNotificationSettingsActivity.class));
            }
            
            break;
            case R.id.llEmailSMS: {
                startActivity(new Intent(hostActivity, InfluencerAccountEmailSMSSettingsActivity.class));
            }
            
            break;
            case R.id.llShareProfile:
                // Sharing runs only when the stored is_public flag is false; when it is true, the
                // user sees an alert with the personal_profile_share text instead.
                if (Pref.getValueboolean(hostActivity, "is_public", false) == false) {
                    shareProfileWithData();
                } else {
                    AlertUtils.showSimpleAlert(hostActivity, "", getString(R.string.personal_profile_share));
                }
                
                break;
            case R.id.txt_setting_support: {
                startActivity(new Intent(hostActivity, InfluencerAccountSettingSupportActivity.class));
            }
            
            break;
            case R.id.txt_setting_report: {
                mailTo();
            }
            
            break;
            
            case R.id.llChangePassword: {
                startActivity(new Intent(hostActivity, ChangePasswordVerificationActivity.class));
            }
            
            break;
            case R.id.llEditProfile: {
                startActivity(new Intent(hostActivity, EditProfileActivity.class));
            }
            
            break;
            case R.id.llUsername: {
                // One change screen serves username, phone and email; the "header" extra tells it
                // which field to edit.
                startActivity(new Intent(hostActivity, InfluencerAccountUserEmailChangeActivity.class).putExtra("header", "Username"));
            }
            
            break;
            case R.id.llPhone: {
                startActivity(new Intent(hostActivity, InfluencerAccountUserEmailChangeActivity.class).putExtra("header", "Phone"));
            }
            
            break;
            case R.id.llEmail: {
                startActivity(new Intent(hostActivity, InfluencerAccountUserEmailChangeActivity.class).putExtra("header", "Email"));
            }
            
            break;
            case R.id.llReportAProblem: {
                dialogReportaProblem();
            }
            
            break;
            case R.id.llHelp: {
                setHelpCenter();
            }
            
            break;
            
            case R.id.llTerms: {
                // Opens WebActivity with a title and a page address; the other terms entry below
                // uses WebViewActivity and passes its address under the "youtube_url" key.
                Intent intent = new Intent(hostActivity, WebActivity.class);
                intent.putExtra("header_text", getString(R.string.terms_of_use));
                intent.putExtra("url", "http://api.app.example/v1.0/term");
                startActivity(intent);
            }
            
            break;
            case R.id.txt_setting_terms: {
                Intent intent = new Intent(hostActivity, WebViewActivity.class);
                intent.putExtra("youtube_url", "https://app.example/terms.html");
                startActivity(intent);
            }
            
            break;
        }
        
    }
    
    /**
     * Opens the profile screen in help mode. The user id comes from the "help_user_id" preference
     * with a built-in fallback and is attached only when that result is non-empty; the display
     * name is a fixed string.
     */
    public void setHelpCenter() {
        Intent intent = new Intent(hostActivity, ProfileActivityNew.class);
        String helpUserId = Pref.getValue(hostActivity, "help_user_id", "924");
        if (!TextUtils.isEmpty(helpUserId))
            intent.putExtra("userId", helpUserId);
        intent.putExtra("userName", "Vidora Help Center");
        intent.putExtra("isHelpFrag", true);
        startActivity(intent);
    }
    
    /**
     * Opens a mail app through an ACTION_VIEW mailto URI with a CC and a fixed subject; if no app
     * handles it, the ActivityNotFoundException is swallowed and nothing visible happens.
     */
    public void mailTo() {
        try {
            
            Intent emailIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("mailto:" + "developers" + "@app.example"));
            emailIntent.putExtra(Intent.EXTRA_CC, new String[]{"support@tracker.example"});
            
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Report a problem");
            startActivity(emailIntent);
        } catch (ActivityNotFoundException e) {
        }
    }
    
    @Override
    protected void onResume() {
        // Re-read on every resume, so changes made on the edit screens show when the user returns;
        // username and email fall back to placeholder labels and phone to an empty string.
        textView_act_username.setText(Pref.getValue(hostActivity, "username", "Username"));
        textView_act_phone.setText(Pref.getValue(hostActivity, "mobile_number", ""));
        textView_act_email.setText(Pref.getValue(hostActivity, "email", "Email"));
        
        LogM.v("can_create_flag:==" + Pref.getValueboolean(hostActivity, "can_create", false));
        // The share row is shown only while the stored can_create flag is true; the receiver below
        // reapplies this rule when a broadcast arrives while the screen is visible.
        if (Pref.getValueboolean(hostActivity, "can_create", false)) {
            llShareProfile.setVisibility(View.VISIBLE);
        } else {
            llShareProfile.setVisibility(View.GONE);
        }
        
        // Registered here and unregistered in onPause, so a fresh receiver exists only while the
        // activity is in the foreground.
        try {
            IntentFilter filter = new IntentFilter();
            filter.addAction("canCreateMessageReceived");
            myBCReceiver = new MyBroadcastReceiver();
            this.registerReceiver(myBCReceiver, filter);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Clearing the field after unregistering keeps the null check in step with whether a
        // receiver is registered.
        if (myBCReceiver != null) {
            unregisterReceiver(myBCReceiver);
            myBCReceiver = null;
        }
    }
    
    /**
     * Handles the "canCreateMessageReceived" broadcast by re-reading can_create and updating the
     * share row; the "extra" string is only logged. If the intent has no extras, getExtras()
     * returns null, and the resulting exception is caught before the row is updated.
     */
    private class MyBroadcastReceiver extends BroadcastReceiver {
        
        @Override
        public void onReceive(Context c, Intent i) {
            try {
                String state_List = i.getExtras().getString("extra");
                LogM.v("state_List:" + state_List);
                if (Pref.getValueboolean(hostActivity, "can_create", false)) {
                    llShareProfile.setVisibility(View.VISIBLE);
                } else {
                    llShareProfile.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            
        }
    }
    
    
    /**
     * Posts the is_public value with the auth token and shows a progress dialog until the call
     * ends. Example: the user checks the switch, so isPublic is "false"; on success the switch is
     * set to true and the stored is_public becomes true. On an HTTP error or a network failure
     * only an alert appears, and the switch and stored flag are left untouched.
     */
    private void callFlagAccountPubPrivate(final String isPublic) {
        progressUtils.showProgressDialog("Please wait...");
        HashMap<String, String> map = new HashMap<>();
        map.put("authentication_token", Pref.getValue(hostActivity, "auth_token", ""));
        map.put("is_public", isPublic);
        ApiClient.getClient().flag_account_pub_private(map).enqueue(new Callback<CommonResponse>() {
            @Override
            public void onResponse(Call<CommonResponse> call, Response<CommonResponse> response) {
                progressUtils.dismissProgressDialog();
                if (response.isSuccessful()) {
                    // The listener is detached before setChecked and a fresh one attached after,
                    // so updating the switch here does not post another request.
                    switch_setting_account_public.setOnCheckedChangeListener(null);
                    switch_setting_account_public.setChecked(!Boolean.parseBoolean(isPublic));
                    switch_setting_account_public.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            callFlagAccountPubPrivate(!isChecked + "");
                        }
                    });
                    Pref.setValueboolean(hostActivity, "is_public", !Boolean.parseBoolean(isPublic));
                } else {
                    AlertUtils.showSimpleAlert(hostActivity, true, "Error", getString(R.string.response_error));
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
     * Builds share text from the asset template share_profile/index.html. A non-empty full name
     * replaces every %userName% placeholder; an empty or null name removes the heading that holds
     * it. The deep link, username and template are joined as HTML and converted with
     * Html.fromHtml. Concatenating that result onto a String keeps only its text, so the styling
     * is lost. An IOException while opening or reading the asset is printed, and no chooser opens.
     */
    public void shareProfile() {
        
        String fullName = Pref.getValue(hostActivity, "full_name", "full_name");
        String profileImage = Pref.getValue(hostActivity, "profileImage", "");
        String username = "Username:" + Pref.getValue(hostActivity, "username", "username");
        
        try {
            AssetManager am = getAssets();
            InputStream inputStream = am.open("share_profile/index.html");
            byte[] buffer = new byte[inputStream.available()];
            inputStream.read(buffer);
            inputStream.close();
            String Texts = new String(buffer);
            String text = null;
            
            if (fullName != null) {
                if (!fullName.equals(""))
                    text = Texts.replace("%userName%", fullName);
                else
                    text = Texts.replace("<h1> %userName%</h1>", "");
            } else {
                text = Texts.replace("<h1> %userName%</h1>", "");
            }
            
            
            String deepLink = Pref.getValue(hostActivity, "deep_link", "");
            
            String commonData = "Ask me a question and I’ll answer with a video! <br/><br/>";
            commonData += deepLink + "<br/><br/>";
            commonData += username + "<br/><br/>";
            commonData += text;
            
            Intent share = new Intent();
            share.setAction(Intent.ACTION_SEND);
            share.setType("text/plain");
            share.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
            
            share.putExtra(Intent.EXTRA_SUBJECT, fullName + " is on Vidora, a video Q&A app");
            share.putExtra(Intent.EXTRA_TEXT, deepLink + "\n\n" + Html.fromHtml(commonData));
            
            startActivity(Intent.createChooser(share, "Vidora Profile Sharing"));
        } catch (IOException e) {
            e.printStackTrace();
        }
        
    }
    
    /**
     * Builds the share text as plain text: a prompt line, the stored deep link, the username, a
     * fixed app description, the website and store links, separated by blank lines. The subject
     * uses the full name, or the literal "full_name" fallback passed to Pref.
     */
    public void shareProfileWithData() {
        
        String fullName = Pref.getValue(hostActivity, "full_name", "full_name");
        String profileImage = Pref.getValue(hostActivity, "profileImage", "");
        String username = "Username : " + Pref.getValue(hostActivity, "username", "username");
        
        String commonData = "Ask me a question and I’ll answer with a video!\n\n";
        commonData += Pref.getValue(hostActivity, "deep_link", "") + "\n\n";
        commonData += username + "\n\n";
        commonData += "Vidora is a Q&A app where experts, influencers & brands answer questions via video. You can browse, search and view all video answers, or ask new questions. Let’s Vidora!";
        commonData += "\n\nwww.app.example\n\n";
        commonData += "\n\nAvailable On Play Store :\n https://play.google.com/store/apps/details?id=com.example.videoqa and \nApp Store : https://itunes.apple.com/us/app/video-q-a/idAPP_STORE_ID?ls=1&mt=8";
        
        
        Intent share = new Intent();
        share.setAction(Intent.ACTION_SEND);
        share.setType("text/plain");
        share.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
        
        share.putExtra(Intent.EXTRA_SUBJECT, fullName + " is on Vidora, a video Q&A app");
        share.putExtra(Intent.EXTRA_TEXT, commonData);
        
        startActivity(Intent.createChooser(share, "Vidora Profile Sharing"));
        
    }
    
    /**
     * Posts the auth token to the logout endpoint. Any HTTP response, successful or not, reaches
     * onResponse and runs the full local logout; only a network failure keeps the session and
     * shows an alert.
     */
    public void logout() {
        progressUtils.showProgressDialog("Please wait...");
        HashMap<String, String> map = new HashMap<>();
        map.put("authentication_token", Pref.getValue(hostActivity, "auth_token", ""));
        
        ApiClient.getClient().logout(map).enqueue(new Callback<CommonResponse>() {
            @Override
            public void onResponse(Call<CommonResponse> call, Response<CommonResponse> response) {
                progressUtils.dismissProgressDialog();
                // Local cleanup runs in this order: stop both upload services, clear all
                // preferences including auth_token, cancel all of this app's notifications, then
                // delete all Realm data.
                stopService(new Intent(hostActivity, UploadService.class));
                stopService(new Intent(hostActivity, UploadBioService.class));
                
                Pref.setClear(hostActivity);
                ((NotificationManager) getApplicationContext().getSystemService(NOTIFICATION_SERVICE)).cancelAll();
                //Clear database
                Realm realm = Realm.getDefaultInstance();
                
                // deleteAll runs on a background Realm, and both callbacks only log. The login
                // screen opens and finishAffinity closes this activity and those below it in the
                // task without waiting for the deletion to finish.
                realm.executeTransactionAsync(new Realm.Transaction() {
                    @Override
                    public void execute(Realm bgRealm) {
                        bgRealm.deleteAll();
                    }
                }, new Realm.Transaction.OnSuccess() {
                    @Override
                    public void onSuccess() {
                        LogM.e("success", "asdas");
                    }
                }, new Realm.Transaction.OnError() {
                    @Override
                    public void onError(Throwable error) {
                        LogM.e("success", "asdas");
                    }
                });
                
                startActivity(new Intent(hostActivity, LoginActivity.class));
                finishAffinity();
                // The default instance is closed after the async transaction is queued; the
                // transaction works on its own bgRealm.
                realm.close();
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
     * Shows a title-less dialog with report options. The two mail options call sendMail with a
     * support address, a subject from resources and an empty body. The help option reuses
     * setHelpCenter and is hidden by the same email comparison as the help row. Only Cancel
     * dismisses the dialog, so it stays open under whatever a mail option launches.
     */
    public void dialogReportaProblem() {
        
        final Dialog dialog = new Dialog(hostActivity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_report_a_problem);
        
        TextView tvSomethingWorking = dialog.findViewById(R.id.tvSomethingWorking);
        TextView tvGeneralFeedback = dialog.findViewById(R.id.tvGeneralFeedback);
        TextView tvHelp = dialog.findViewById(R.id.tvHelp);
        TextView tvCancel = dialog.findViewById(R.id.tvCancel);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        
        if (Pref.getValue(hostActivity, "email", "").equals(Pref.getValue(hostActivity, "help_email", ""))) {
            tvHelp.setVisibility(View.GONE);
        } else {
            tvHelp.setVisibility(View.VISIBLE);
        }
        
        tvSomethingWorking.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendMail("support@app.example", getResources().getString(R.string.report_a_prob_somethingWorking), "");
            }
        });
        
        tvGeneralFeedback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendMail("support@app.example", getResources().getString(R.string.report_a_GeneralFeedback), "");
            }
        });
        
        tvHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setHelpCenter();
            }
        });
        
        dialog.show();
    }
    
    /**
     * Sends ACTION_SEND with an email MIME type, the recipient, a fixed CC, the subject and the
     * body, always through a chooser titled "Send mail using...". FLAG_ACTIVITY_NEW_TASK starts
     * that chooser in a new task.
     */
    public void sendMail(String email, String subject, String message) {
        
        final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
        emailIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        
        emailIntent.setType("vnd.android.cursor.item/email");
        
        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{email});
        emailIntent.putExtra(Intent.EXTRA_CC, new String[]{"support@tracker.example"});
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        emailIntent.putExtra(Intent.EXTRA_TEXT, message);
        startActivity(Intent.createChooser(emailIntent, "Send mail using..."));
    }
    
    
}
