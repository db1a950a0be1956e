package com.calrabex.dopplet.activity;

import android.os.Bundle;
import android.support.design.widget.BottomSheetDialog;
import android.view.View;
import android.widget.Switch;

import com.calrabex.dopplet.API.ApiClient;
import com.calrabex.dopplet.R;
import com.calrabex.dopplet.utils.Pref;

import java.util.HashMap;

public class InfluencerAccountEmailSMSSettingsActivity extends BaseActivity {
 
    /**
     * These switches are package-visible so callbacks in this package can set them directly from
     * server flags.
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
     * flags are saved when the sheet closes. Lambdas only: an anonymous class here would compile
     * to the same file name as the callback classes $1 to $9.
     */
    private void initView() {
        swt_notify_answered_questions = findViewById(R.id.swt_notify_answered_questions);
        swt_notify_asked_questions = findViewById(R.id.swt_notify_asked_questions);
        swt_notify_recommendations = findViewById(R.id.swt_notify_recommendations);
        swt_notify_unanswered_questions = findViewById(R.id.swt_notify_unanswered_questions);
        swt_notify_followings_posts = findViewById(R.id.swt_notify_followings_posts);
        String token = Pref.getValue(hostActivity, "auth_token", "");

        InfluencerAccountEmailSMSSettingsActivity$2 load = new InfluencerAccountEmailSMSSettingsActivity$2();
        load.activity = this;
        progressUtils.showProgressDialog("Please wait...");
        ApiClient.getClient().getNotificationFlag(token).enqueue(load);

        BottomSheetDialog sheet = new BottomSheetDialog(hostActivity);
        sheet.setContentView(R.layout.dialog_on_off);
        InfluencerAccountEmailSMSSettingsActivity$3 on = new InfluencerAccountEmailSMSSettingsActivity$3();
        InfluencerAccountEmailSMSSettingsActivity$5 off = new InfluencerAccountEmailSMSSettingsActivity$5();
        on.bottomSheetDialog = sheet;
        off.bottomSheetDialog = sheet;
        sheet.findViewById(R.id.txt_on).setOnClickListener(on);
        sheet.findViewById(R.id.txt_off).setOnClickListener(off);
        for (Switch swt : new Switch[]{swt_notify_answered_questions, swt_notify_asked_questions,
                swt_notify_recommendations, swt_notify_unanswered_questions, swt_notify_followings_posts}) {
            ((View) swt.getParent()).setOnClickListener(v -> {
                on.targetSwitch = swt;
                off.targetSwitch = swt;
                sheet.show();
            });
        }
        sheet.setOnDismissListener(dialog -> {
            HashMap<String, String> data = new HashMap<>();
            data.put("notify_answered_questions", swt_notify_answered_questions.isChecked() + "");
            data.put("notify_asked_questions", swt_notify_asked_questions.isChecked() + "");
            data.put("notify_unanswered_questions", swt_notify_unanswered_questions.isChecked() + "");
            data.put("notify_followings_posts", swt_notify_followings_posts.isChecked() + "");
            data.put("notify_recommendations", swt_notify_recommendations.isChecked() + "");
            InfluencerAccountEmailSMSSettingsActivity$1 save = new InfluencerAccountEmailSMSSettingsActivity$1();
            save.activity = this;
            progressUtils.showProgressDialog("Please wait...");
            ApiClient.getClient().setUpdatedNotification(token, data).enqueue(save);
        });
    }

}
