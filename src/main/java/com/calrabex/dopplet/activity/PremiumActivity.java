/*
 * Offers a subscription. The subscribe button opens PremiumSubscriptionActivity, the free option
 * opens HomeActivity, and the back arrow just closes the screen. Both forward paths finish this
 * screen, so back does not return to it.
 */
package com.calrabex.dopplet.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.calrabex.dopplet.R;

public class PremiumActivity extends BaseActivity implements OnClickListener {

    Button subscribeButton;
    TextView freeTextView;

    private ImageView img_back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_premium);
        setHeaderTitle(getString(R.string.sub_header));
        initViews();

        subscribeButton.setOnClickListener(this);
        freeTextView.setOnClickListener(this);
        img_back.setOnClickListener(this);

    }

    /**
     * Looks the views up in the layout set by setContentView, so it must run after that call and
     * before the listeners are attached in onCreate.
     */
    void initViews() {
        subscribeButton = findViewById(R.id.btn_primium_subscribption_subscribe);
        freeTextView = findViewById(R.id.txt_primium_subscribption_free);
        img_back = findViewById(R.id.img_back);
    }

    @Override
    public void onClick(View v) {
        // A click on any other view matches no case and does nothing.
        switch (v.getId()){
            case R.id.btn_primium_subscribption_subscribe:
                Intent i = new Intent(PremiumActivity.this, PremiumSubscriptionActivity.class);
                startActivity(i);
                finish();
                break;
            case R.id.txt_primium_subscribption_free:
                Intent intent = new Intent(PremiumActivity.this, HomeActivity.class);
                startActivity(intent);
                finish();
                break;

            case R.id.img_back:
                finish();
                break;
        }
    }

}
