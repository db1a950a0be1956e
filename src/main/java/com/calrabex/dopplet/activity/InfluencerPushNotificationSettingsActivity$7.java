package com.calrabex.dopplet.activity;

import android.support.design.widget.BottomSheetDialog;
import android.view.View;
import android.widget.Switch;

/**
 * Turns the switch on, then dismisses the sheet; both fields must be set first.
 */
class InfluencerPushNotificationSettingsActivity$7 implements View.OnClickListener {
    Switch switchView;
    BottomSheetDialog sheet;

    @Override
    public void onClick(View v) {
        switchView.setChecked(true);
        sheet.dismiss();
    }
}
