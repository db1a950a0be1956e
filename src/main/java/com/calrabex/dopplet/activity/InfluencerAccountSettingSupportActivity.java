/*
 * Shows the support screen. initView wires its three text rows to this activity's click listener
 * after the layout is inflated. The help center and terms rows each open WebActivity, passing only
 * a header_text extra with the matching title string, so what it displays depends on how
 * WebActivity handles a missing page address.
 */
package com.calrabex.dopplet.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.calrabex.dopplet.R;

public class InfluencerAccountSettingSupportActivity extends BaseActivity implements View.OnClickListener {

    private TextView tvInfSettingsSupportHelpCenter;
    private TextView tvInfSettingsSupportReportProb;
    private TextView tvInfSettingsSupportTerms;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_influencer_account_setting_support);
        setHeaderTitle(getString(R.string.setting_influ_support));
        initView();
    }

    private void initView() {
        tvInfSettingsSupportHelpCenter = (TextView) findViewById(R.id.txt_inf_settings_support_help_center);
        tvInfSettingsSupportReportProb = (TextView) findViewById(R.id.txt_inf_settings_support_report_prob);
        tvInfSettingsSupportTerms = (TextView) findViewById(R.id.txt_inf_settings_support_terms);

        tvInfSettingsSupportHelpCenter.setOnClickListener(this);
        tvInfSettingsSupportReportProb.setOnClickListener(this);
        tvInfSettingsSupportTerms.setOnClickListener(this);
    }

    /**
     * Variables declared in one switch case are in scope for the whole switch block, so the second
     * Intent needs its own name, intent1.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.txt_inf_settings_support_help_center:
                Intent intent = new Intent(hostActivity,WebActivity.class);
                intent.putExtra("header_text",getString(R.string.help_center));
                startActivity(intent);
                break;
            case R.id.txt_inf_settings_support_terms:
                Intent intent1 = new Intent(hostActivity,WebActivity.class);
                intent1.putExtra("header_text",getString(R.string.terms_of_use));
                startActivity(intent1);
                break;
        }
    }
}
