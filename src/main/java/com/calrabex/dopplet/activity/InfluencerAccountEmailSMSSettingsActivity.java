/*
 * Edits five email/SMS notification flags for an influencer account, kept in five switches. One
 * bottom sheet with on and off options serves all five rows: a row tap points both option
 * listeners at that row's switch before showing the sheet. The network callbacks and option
 * listeners are static nested classes whose fields are filled in right after construction and
 * before use. The load callback fills the switches, and the save callback runs after every sheet
 * dismissal.
 */
package com.calrabex.dopplet.activity;

import android.os.Bundle;
import android.support.design.widget.BottomSheetDialog;
import android.view.View;
import android.widget.Switch;

import com.calrabex.dopplet.API.ApiClient;
import com.calrabex.dopplet.R;
import com.calrabex.dopplet.model.GetNotificationFlag;
import com.calrabex.dopplet.responseModel.CommonResponse;
import com.calrabex.dopplet.utils.AlertUtils;
import com.calrabex.dopplet.utils.Pref;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class InfluencerAccountEmailSMSSettingsActivity extends BaseActivity {
 
    /**
     * The keys sent on save are these names without the "swt_" prefix.
     */
    Switch swt_notify_answered_questions, swt_notify_asked_questions, swt_notify_recommendations, swt_notify_unanswered_questions, swt_notify_followings_posts;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_influencer_email_and_sms_settings);
        setHeaderTitle(getString(R.string.inf_settings_email_notification));
        initView();
    }

    /**
     * Loads the flags into the switches. A row opens the on/off sheet for its switch, and all five
     * flags are saved when the sheet closes.
     */
    private void initView() {
        swt_notify_answered_questions = findViewById(R.id.swt_notify_answered_questions);
        swt_notify_asked_questions = findViewById(R.id.swt_notify_asked_questions);
        swt_notify_recommendations = findViewById(R.id.swt_notify_recommendations);
        swt_notify_unanswered_questions = findViewById(R.id.swt_notify_unanswered_questions);
        swt_notify_followings_posts = findViewById(R.id.swt_notify_followings_posts);
        // The same token is used for the load request and for every later save.
        String token = Pref.getValue(hostActivity, "auth_token", "");

        // activity must be set before enqueue, because both callback methods dereference it.
        LoadFlagsCallback load = new LoadFlagsCallback();
        load.activity = this;
        progressUtils.showProgressDialog("Please wait...");
        ApiClient.getClient().getNotificationFlag(token).enqueue(load);

        BottomSheetDialog sheet = new BottomSheetDialog(hostActivity);
        sheet.setContentView(R.layout.dialog_on_off);
        // One OnOption and one OffOption share the single sheet. Their targetSwitch is overwritten
        // by whichever row was tapped last.
        OnOption on = new OnOption();
        OffOption off = new OffOption();
        on.bottomSheetDialog = sheet;
        off.bottomSheetDialog = sheet;
        sheet.findViewById(R.id.txt_on).setOnClickListener(on);
        sheet.findViewById(R.id.txt_off).setOnClickListener(off);
        // The click is bound to each switch's parent row, which is the view the load-failure path
        // disables.
        for (Switch swt : new Switch[]{swt_notify_answered_questions, swt_notify_asked_questions,
                swt_notify_recommendations, swt_notify_unanswered_questions, swt_notify_followings_posts}) {
            ((View) swt.getParent()).setOnClickListener(v -> {
                on.targetSwitch = swt;
                off.targetSwitch = swt;
                sheet.show();
            });
        }
        // This listener runs on every dismissal, including back or an outside tap with no option
        // picked, so a save is sent even when nothing changed. Values are sent as strings, for
        // example a checked switch gives "true".
        sheet.setOnDismissListener(dialog -> {
            HashMap<String, String> data = new HashMap<>();
            data.put("notify_answered_questions", swt_notify_answered_questions.isChecked() + "");
            data.put("notify_asked_questions", swt_notify_asked_questions.isChecked() + "");
            data.put("notify_unanswered_questions", swt_notify_unanswered_questions.isChecked() + "");
            data.put("notify_followings_posts", swt_notify_followings_posts.isChecked() + "");
            data.put("notify_recommendations", swt_notify_recommendations.isChecked() + "");
            SaveCallback save = new SaveCallback();
            save.activity = this;
            progressUtils.showProgressDialog("Please wait...");
            ApiClient.getClient().setUpdatedNotification(token, data).enqueue(save);
        });
    }

    /**
     * The result of isValidResp is not used, so the switches keep their new state whatever the
     * server answers.
     */
    static class SaveCallback implements Callback<CommonResponse> {
        InfluencerAccountEmailSMSSettingsActivity activity;

        @Override
        public void onResponse(Call<CommonResponse> call, Response<CommonResponse> response) {
            activity.isValidResp(response, true);
            activity.progressUtils.dismissProgressDialog();
        }

        @Override
        public void onFailure(Call<CommonResponse> call, Throwable t) {
            activity.progressUtils.dismissProgressDialog();
            AlertUtils.showSimpleAlert(activity, true, "Error", activity.getString(R.string.response_error));
        }
    }

    static class LoadFlagsCallback implements Callback<GetNotificationFlag> {
        InfluencerAccountEmailSMSSettingsActivity activity;

        @Override
        public void onResponse(Call<GetNotificationFlag> call, Response<GetNotificationFlag> response) {
            // On an invalid response the switches keep their layout defaults, and the rows stay
            // enabled.
            if (activity.isValidResp(response, true)) {
                activity.swt_notify_answered_questions.setChecked(response.body().getData().isNotify_answered_questions());
                activity.swt_notify_asked_questions.setChecked(response.body().getData().isNotify_asked_questions());
                activity.swt_notify_unanswered_questions.setChecked(response.body().getData().isNotify_unanswered_questions());
                activity.swt_notify_followings_posts.setChecked(response.body().getData().isNotify_followings_posts());
                activity.swt_notify_recommendations.setChecked(response.body().getData().isNotify_recommendations());
            }
            activity.progressUtils.dismissProgressDialog();
        }

        @Override
        public void onFailure(Call<GetNotificationFlag> call, Throwable t) {
            activity.progressUtils.dismissProgressDialog();
            // The saved flags are unknown, so the rows are shut: a sheet would save the layout
            // defaults over them.
            for (Switch swt : new Switch[]{activity.swt_notify_answered_questions, activity.swt_notify_asked_questions,
                    activity.swt_notify_recommendations, activity.swt_notify_unanswered_questions, activity.swt_notify_followings_posts}) {
                ((View) swt.getParent()).setEnabled(false);
            }
            AlertUtils.showSimpleAlert(activity, true, "Error", activity.getString(R.string.response_error));
        }
    }

    /**
     * The switch is set before the sheet is dismissed, so the save started by the dismissal reads
     * the new value.
     */
    static class OnOption implements View.OnClickListener {
        Switch targetSwitch;
        BottomSheetDialog bottomSheetDialog;

        @Override
        public void onClick(View view) {
            targetSwitch.setChecked(true);
            bottomSheetDialog.dismiss();
        }
    }

    /**
     * The same order as OnOption applies: set unchecked first, then dismiss, so the save sends
     * "false" for this switch.
     */
    static class OffOption implements View.OnClickListener {
        Switch targetSwitch;
        BottomSheetDialog bottomSheetDialog;

        @Override
        public void onClick(View view) {
            targetSwitch.setChecked(false);
            bottomSheetDialog.dismiss();
        }
    }
}
