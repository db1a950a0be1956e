/*
 * Shows a settings screen with two text rows; initView wires both to this activity's onClick after
 * the layout is set. Tapping the push notification row opens
 * InfluencerPushNotificationSettingsActivity.
 */
package com.calrabex.dopplet.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.calrabex.dopplet.R;

public class InfluencerAccountSettingSettingsActivity extends BaseActivity implements View.OnClickListener {

    private TextView tvInfSettingsPushNotificationSetting;
    private TextView tvInfSettingsEmailSms;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_influencer_account_setting_settings);
        setHeaderTitle(getString(R.string.setting_influ_settings));
        initView();
    }

    private void initView() {
        tvInfSettingsPushNotificationSetting = findViewById(R.id.txt_inf_settings_push_notification_setting);
        tvInfSettingsEmailSms = findViewById(R.id.txt_inf_settings_email_sms);

        tvInfSettingsPushNotificationSetting.setOnClickListener(this);
        tvInfSettingsEmailSms.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // Dispatches on the tapped view's id; the push notification row starts its settings
        // screen.
        switch (v.getId()){
            case R.id.txt_inf_settings_push_notification_setting:
                startActivity(new Intent(hostActivity,InfluencerPushNotificationSettingsActivity.class));
                break;
        }
    }
}
