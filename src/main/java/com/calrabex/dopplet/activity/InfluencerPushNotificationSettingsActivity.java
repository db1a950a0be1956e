/*
 * Shows five push-notification switches and keeps them in step with the server. On start,
 * loadNotificationFlags fetches the stored flags with the saved auth token and applies them to the
 * switches with their listeners detached, then attaches a shared listener. After that, each toggle
 * that passes the network check makes updateNotificationSettings send all five current states. A
 * failed update shows an error and reloads the flags, and a failed load disables every switch.
 * Both requests show the progress dialog and dismiss it in every callback path.
 */
package com.calrabex.dopplet.activity;

import android.os.Bundle;
import android.support.design.widget.BottomSheetDialog;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;

import com.calrabex.dopplet.API.ApiClient;
import com.calrabex.dopplet.R;
import com.calrabex.dopplet.model.GetNotificationFlag;
import com.calrabex.dopplet.responseModel.CommonResponse;
import com.calrabex.dopplet.utils.AlertUtils;
import com.calrabex.dopplet.utils.InternetUtils;
import com.calrabex.dopplet.utils.Pref;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class InfluencerPushNotificationSettingsActivity extends BaseActivity {

    private Switch swt_notify_answered_questions,
            swt_notify_asked_questions,
            swt_notify_unanswered_questions,
            swt_notify_followings_posts,
            swt_notify_recommendations;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_influencer_push_notification_settings);
        setHeaderTitle(getString(R.string.inf_settings_notification));
        initView();
    }

    private void initView() {

        // The load is only enqueued here, and Retrofit delivers its callback later on the main
        // thread. So the switch fields below are assigned before onResponse touches them.
        loadNotificationFlags();

        swt_notify_answered_questions = findViewById(R.id.swt_notify_answered_questions);
        swt_notify_asked_questions = findViewById(R.id.swt_notify_asked_questions);
        swt_notify_unanswered_questions = findViewById(R.id.swt_notify_unanswered_questions);
        swt_notify_followings_posts = findViewById(R.id.swt_notify_followings_posts);
        swt_notify_recommendations = findViewById(R.id.swt_notify_recommendations);

        // One listener is shared by all five switches. When checkAndShowAlert returns false, an
        // alert is shown and no request is made.
        CompoundButton.OnCheckedChangeListener checkChangeListene = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (InternetUtils.checkAndShowAlert(InfluencerPushNotificationSettingsActivity.this)) {
                    updateNotificationSettings();
                }
            }
        };

        // These listeners last only until the flags load; loadNotificationFlags detaches them,
        // sets the values, then attaches a new one.
        swt_notify_answered_questions.setOnCheckedChangeListener(checkChangeListene);
        swt_notify_asked_questions.setOnCheckedChangeListener(checkChangeListene);
        swt_notify_unanswered_questions.setOnCheckedChangeListener(checkChangeListene);
        swt_notify_followings_posts.setOnCheckedChangeListener(checkChangeListene);
        swt_notify_recommendations.setOnCheckedChangeListener(checkChangeListene);
    }


    /**
     * Sends every switch, not only the one that changed, so each request carries the full set of
     * preferences.
     */
    void updateNotificationSettings() {
        progressUtils.showProgressDialog("Please wait...");
        String token = Pref.getValue(hostActivity, "auth_token", "");

        HashMap<String, String> data = new HashMap<>();

        // Concatenating a boolean with the empty string gives the text "true" or "false".
        data.put("notify_answered_questions", swt_notify_answered_questions.isChecked() + "");
        data.put("notify_asked_questions", swt_notify_asked_questions.isChecked() + "");
        data.put("notify_unanswered_questions", swt_notify_unanswered_questions.isChecked() + "");
        data.put("notify_followings_posts", swt_notify_followings_posts.isChecked() + "");
        data.put("notify_recommendations", swt_notify_recommendations.isChecked() + "");
        // This flag has no switch on this screen and is sent as "true" on every update.
        data.put("notify_follow_people", "true");

        ApiClient.getClient().setUpdatedNotification(token, data).enqueue(new Callback<CommonResponse>() {
            @Override
            public void onResponse(Call<CommonResponse> call, Response<CommonResponse> resp) {
                isValidResp(resp, true);
                progressUtils.dismissProgressDialog();
            }

            @Override
            public void onFailure(Call<CommonResponse> call, Throwable t) {
                progressUtils.dismissProgressDialog();
                AlertUtils.showSimpleAlert(hostActivity, true, "Error", getString(R.string.response_error));
                // If this load succeeds, the switches return to the server's stored values,
                // replacing the toggle that failed to save.
                loadNotificationFlags();
            }
        });
    }


    void loadNotificationFlags() {
        progressUtils.showProgressDialog("Please wait...");
        String token = Pref.getValue(hostActivity, "auth_token", "");
        ApiClient.getClient().getNotificationFlag(token).enqueue(new Callback<GetNotificationFlag>() {
            @Override
            public void onResponse(Call<GetNotificationFlag> call, Response<GetNotificationFlag> resp) {

                if (isValidResp(resp, true)) {

                    // Detach listeners so that applying the loaded values does not send an update
                    swt_notify_answered_questions.setOnCheckedChangeListener(null);
                    swt_notify_asked_questions.setOnCheckedChangeListener(null);
                    swt_notify_unanswered_questions.setOnCheckedChangeListener(null);
                    swt_notify_followings_posts.setOnCheckedChangeListener(null);
                    swt_notify_recommendations.setOnCheckedChangeListener(null);

                    swt_notify_answered_questions.setChecked(resp.body().getData().isNotify_answered_questions());
                    swt_notify_asked_questions.setChecked(resp.body().getData().isNotify_asked_questions());
                    swt_notify_unanswered_questions.setChecked(resp.body().getData().isNotify_unanswered_questions());
                    swt_notify_followings_posts.setChecked(resp.body().getData().isNotify_followings_posts());
                    swt_notify_recommendations.setChecked(resp.body().getData().isNotify_recommendations());

                    // A new listener with the same behaviour as the one in initView is attached
                    // only after all five values are in place. Attaching it earlier would let each
                    // setChecked call send an update.
                    CompoundButton.OnCheckedChangeListener checkChangeListene = new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            if (InternetUtils.checkAndShowAlert(InfluencerPushNotificationSettingsActivity.this)) {
                                updateNotificationSettings();
                            }
                        }
                    };

                    swt_notify_answered_questions.setOnCheckedChangeListener(checkChangeListene);
                    swt_notify_asked_questions.setOnCheckedChangeListener(checkChangeListene);
                    swt_notify_unanswered_questions.setOnCheckedChangeListener(checkChangeListene);
                    swt_notify_followings_posts.setOnCheckedChangeListener(checkChangeListene);
                    swt_notify_recommendations.setOnCheckedChangeListener(checkChangeListene);
                }

                progressUtils.dismissProgressDialog();
            }

            @Override
            public void onFailure(Call<GetNotificationFlag> call, Throwable t) {
                progressUtils.dismissProgressDialog();
                // With the flags unknown, every switch is disabled, so the user cannot toggle them
                // and trigger updates built on values that were never loaded.
                swt_notify_answered_questions.setEnabled(false);
                swt_notify_asked_questions.setEnabled(false);
                swt_notify_unanswered_questions.setEnabled(false);
                swt_notify_followings_posts.setEnabled(false);
                swt_notify_recommendations.setEnabled(false);
                AlertUtils.showSimpleAlert(hostActivity, true, "Error", getString(R.string.response_error));
            }
        });
    }

    /**
     * Bottom-sheet click handler that turns the given switch on and closes the sheet; switchView
     * and sheet must be assigned before any click. If the switch was off and its listener is
     * attached, setChecked fires that listener and starts an update.
     */
    static class SwitchOnOption implements View.OnClickListener {
        Switch switchView;
        BottomSheetDialog sheet;

        @Override
        public void onClick(View v) {
            switchView.setChecked(true);
            sheet.dismiss();
        }
    }

    /**
     * Counterpart of SwitchOnOption that turns the switch off; the same rules about assigning the
     * fields and about the attached listener apply.
     */
    static class SwitchOffOption implements View.OnClickListener {
        Switch switchView;
        BottomSheetDialog sheet;

        @Override
        public void onClick(View v) {
            switchView.setChecked(false);
            sheet.dismiss();
        }
    }
}
