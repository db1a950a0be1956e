/*
 * A confirmation screen with one login button; tapping it just finishes the activity, which
 * returns the user to whatever screen is below it on the back stack.
 */
package com.calrabex.dopplet.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.calrabex.dopplet.R;

public class ResetCompletedActivity extends BaseActivity implements View.OnClickListener {
    Button loginButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_completed);
        bindViews();
        loginButton.setOnClickListener(this);
    }

    void bindViews() {
        loginButton = (Button) findViewById(R.id.btn_reset_completed_login);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Finishing is the only action; no login screen is started from here.
            case R.id.btn_reset_completed_login:
                finish();
                break;
        }
    }
}
