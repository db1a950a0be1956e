/*
 * Base activity that AddPostActivity2 and CamaraActivity extend for shared setup and response
 * checking. onCreate keeps a reference to itself in hostActivity, builds the image, permission and
 * progress helpers and the analytics instance, and locks portrait. Subclasses must call
 * super.onCreate before using any of them. Permission results are forwarded to the permission
 * helper. isValidResp turns a server reply into true or false, showing alerts and handling an
 * expired session along the way.
 */
package com.calrabex.dopplet.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.calrabex.dopplet.R;
import com.calrabex.dopplet.permission.PermissionActivity;
import com.calrabex.dopplet.responseModel.CommonResponse;
import com.calrabex.dopplet.utils.AlertUtils;
import com.calrabex.dopplet.utils.ImageSelectUtils;
import com.calrabex.dopplet.utils.LogM;
import com.calrabex.dopplet.utils.Pref;
import com.calrabex.dopplet.utils.ProgressUtils;
import com.google.firebase.analytics.FirebaseAnalytics;

import io.realm.Realm;

import retrofit2.Response;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class BaseActivity extends AppCompatActivity {
    public static final String LOG_TAG = "BASE:";
    protected AppCompatActivity hostActivity;

    PermissionActivity permissionActivity;
    ProgressUtils progressUtils;
    public FirebaseAnalytics mFirebaseAnalytics;
    public ImageSelectUtils imageSelectUtils;
    /**
     * Keeps at most one session-expired alert on screen when several replies report the expired
     * session; reset when that alert's button is pressed.
     */
    Boolean sessionAlertShowing = false;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        hostActivity = this;
        imageSelectUtils = new ImageSelectUtils(hostActivity);
        permissionActivity = new PermissionActivity(hostActivity);
        progressUtils = new ProgressUtils(hostActivity);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Forwarding the result here is what lets the callbacks given to
        // permissionActivity.requestPermissions, such as those in CamaraActivity, receive the
        // user's answer.
        permissionActivity.onPermissionsResult(requestCode, permissions, grantResults);
        LogM.v("OnResult Base");
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with Calligraphy so custom fonts are applied to this activity's
        // views.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    /**
     * Needs a layout that has both txt_header and img_back; tapping the back image just finishes
     * the activity.
     */
    protected void setHeaderTitle(String title) {
        ((TextView) findViewById(R.id.txt_header)).setText(title);
        findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    public void requestFocus(View view) {
        view.requestFocus();
    }

    @Override
    protected void onResume() {
        LogM.e("Log", "=>Basae_resume");
        super.onResume();
    }

    /**
     * Returns true only for an HTTP success whose body has rstatus 1. With isAlert set, an HTTP
     * failure shows a generic error alert and any other status shows the server's message. The
     * exact session-expired message is the exception: it shows the logout alert whether or not
     * isAlert is set.
     */
    public boolean isValidResp(Response response, boolean isAlert) {
        if (!response.isSuccessful()) {
            if (isAlert) {
                AlertUtils.showSimpleAlert(hostActivity, true, "Error", getString(R.string.response_error));
            }
            return false;
        }
        // The body is cast to CommonResponse, so any reply checked here must have that body type.
        CommonResponse<String> commonResponse = (CommonResponse<String>) response.body();
        if (commonResponse.getRstatus() == 1) {
            return true;
        } else {

            // Matched as exact text, so any change in the server's wording falls through to the
            // ordinary message alert instead of logging out.
            if (commonResponse.getMessage().equals("Please login to processed further.")) {
                if (!sessionAlertShowing) {
                    sessionAlertShowing = true;
                    AlertUtils.showAlertWithAction(hostActivity, getString(R.string.session_expire), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            sessionAlertShowing = false;
                            // Logging out wipes stored preferences and every Realm object in one
                            // transaction before opening LoginActivity.
                            Pref.setClear(hostActivity);
                            Realm realm = Realm.getDefaultInstance();
                            realm.beginTransaction();
                            realm.deleteAll();
                            realm.commitTransaction();
                            realm.close();
                            startActivity(new Intent(hostActivity, LoginActivity.class));
                            // finishAffinity closes this activity and those below it in the task,
                            // so back cannot return to a logged-in screen.
                            finishAffinity();
                        }
                    });
                }

            } else if (isAlert) {
                AlertUtils.showSimpleAlert(hostActivity, false, "", commonResponse.getMessage());
            }

        }
        return false;
    }
}
