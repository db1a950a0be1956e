package com.calrabex.dopplet.activity;

import android.support.design.widget.BottomSheetDialog;
import android.view.View;
import android.widget.Switch;

/**
 * Bottom-sheet option that turns the target switch off, then dismisses the sheet.
 */
class InfluencerAccountEmailSMSSettingsActivity$5 implements View.OnClickListener {
    Switch targetSwitch;
    BottomSheetDialog bottomSheetDialog;

    @Override
    public void onClick(View view) {
        targetSwitch.setChecked(false);
        bottomSheetDialog.dismiss();
    }
}
