/*
 * Shows the premium screen, whose Add Now button opens InterestsActivity while this screen stays
 * open underneath.
 */
package com.calrabex.dopplet.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;

import com.calrabex.dopplet.R;

public class Premium1Activity extends BaseActivity implements OnClickListener{


  Button addNowButton;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_premium_);
        setHeaderTitle(getString(R.string.premium_header));
        findViewById();

        addNowButton.setOnClickListener(this);
    }

    /**
     * Must run after setContentView, because it looks the button up in that layout.
     */
    private void findViewById() {

        addNowButton = findViewById(R.id.btn_premium_addnow);

    }


    @Override
    public void onClick(View v) {
        int id = v.getId();

        if (id==R.id.btn_premium_addnow) {
            // finish is not called, so back returns here.
            startActivity(new Intent(this, InterestsActivity.class));

        }
    }
}
