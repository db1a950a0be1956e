/*
 * Shows a fixed screen about monetising answers, setting its layout and header title through
 * BaseActivity.
 */
package com.calrabex.dopplet.activity;

import android.os.Bundle;

import com.calrabex.dopplet.R;

public class MonetiseYourAnswersActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_monetise_your_answers);
        setHeaderTitle("Monetize Your Answers");
    }
}
