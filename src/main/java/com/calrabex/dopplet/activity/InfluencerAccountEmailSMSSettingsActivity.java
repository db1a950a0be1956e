package com.calrabex.dopplet.activity;

import android.os.Bundle;
import android.widget.Switch;

import com.calrabex.dopplet.R;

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

    private void initView() {


    }

}
