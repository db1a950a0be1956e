package com.calrabex.dopplet.activity;

import android.support.design.widget.BottomSheetDialog;
import android.view.View;
import android.widget.Switch;

/**
 * Bottom-sheet option that turns the target switch on and then closes the sheet.
 */
class InfluencerAccountEmailSMSSettingsActivity$8 implements View.OnClickListener {
    Switch targetSwitch;
    BottomSheetDialog bottomSheetDialog;

    @Override
    public void onClick(View view) {
        targetSwitch.setChecked(true);
        bottomSheetDialog.dismiss();
    }
}
