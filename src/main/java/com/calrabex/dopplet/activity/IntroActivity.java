package com.calrabex.dopplet.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.calrabex.dopplet.R;

/**
 * The intro page shown while the intro has not been passed (SplashActivity's "help_flag" is "0"
 * until HomeActivity is reached). Its button leads on to LoginActivity.
 */
public class IntroActivity extends BaseActivity implements View.OnClickListener {

    Button startButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intro);
        bindViews();
    }

    void bindViews() {
        startButton = (Button) findViewById(R.id.btn_intro_start);
        startButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_intro_start:
                startActivity(new Intent(hostActivity, LoginActivity.class));
                finish();
                break;
        }
    }
}
