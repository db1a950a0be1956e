/*
 * Shows the activity_setting layout and adds no behaviour beyond the standard AppCompatActivity
 * setup.
 */
package com.calrabex.dopplet.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.calrabex.dopplet.R;

public class SettingActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
    }
}
