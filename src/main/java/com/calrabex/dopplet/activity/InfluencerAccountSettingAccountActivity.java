/*
 * Account settings menu with two entries: one opens the profile editor and the other opens the
 * change-password verification screen. The activity itself is the click listener for both entries
 * and dispatches on the clicked view's id.
 */
package com.calrabex.dopplet.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.calrabex.dopplet.R;

public class InfluencerAccountSettingAccountActivity extends BaseActivity implements View.OnClickListener {
    private TextView tvInfSettingsAcEditPersonalInfo, tvInfSettingsAcChangePassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_influencer_account_setting_account);
        setHeaderTitle(getString(R.string.setting_influ_account));
        initView();
    }

    private void initView() {
        tvInfSettingsAcEditPersonalInfo = (TextView) findViewById(R.id.txt_inf_settings_ac_edit_personal_info);
        tvInfSettingsAcChangePassword = (TextView) findViewById(R.id.txt_inf_settings_ac_change_password);

        tvInfSettingsAcEditPersonalInfo.setOnClickListener(this);
        tvInfSettingsAcChangePassword.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {

        // Each choice starts a new screen on top of this one without finishing it. Any other id is
        // ignored.
        switch (view.getId()) {
            case R.id.txt_inf_settings_ac_edit_personal_info:
                startActivity(new Intent(hostActivity, EditProfileActivity.class));
                break;
            case R.id.txt_inf_settings_ac_change_password:
                startActivity(new Intent(hostActivity, ChangePasswordVerificationActivity.class));
                break;
            default:
                break;
        }
    }
}
