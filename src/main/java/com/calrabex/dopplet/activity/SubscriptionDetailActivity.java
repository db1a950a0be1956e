/*
 * Shows the subscription detail layout and sets its header title from a string resource. The
 * screen has no other behaviour.
 */
package com.calrabex.dopplet.activity;

import android.os.Bundle;

import com.calrabex.dopplet.R;

/**
 * <p>SubscriptionDetailActivity shows the subscription detail screen</p>
 *
 *
 */

public class SubscriptionDetailActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subscription_detail);
        setHeaderTitle(getString(R.string.subscription_detail_header));
    }
}
