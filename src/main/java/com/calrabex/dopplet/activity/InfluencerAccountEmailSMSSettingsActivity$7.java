package com.calrabex.dopplet.activity;

import android.support.design.widget.BottomSheetDialog;
import android.view.View;
import android.widget.Switch;

/**
 * Bottom-sheet option that sets the target switch on before dismissing the sheet.
 */
class InfluencerAccountEmailSMSSettingsActivity$7 implements View.OnClickListener {
    Switch targetSwitch;
    BottomSheetDialog bottomSheetDialog;

    @Override
    public void onClick(View view) {
        targetSwitch.setChecked(true);
        bottomSheetDialog.dismiss();
    }
}
