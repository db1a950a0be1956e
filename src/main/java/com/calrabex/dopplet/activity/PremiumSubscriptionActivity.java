/*
 * Shows the premium subscription screen: body text from a string resource, then a tappable "here"
 * link that opens SubscriptionDetailActivity, then a subscribe button. makeLinkSpan wraps the link
 * text in a ClickableString, and taps on it only arrive after makeLinksFocusable gives the
 * TextView a LinkMovementMethod. The header back image and the system back key both leave the same
 * way, by starting PremiumActivity and finishing this screen.
 */
package com.calrabex.dopplet.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.calrabex.dopplet.R;

public class PremiumSubscriptionActivity extends BaseActivity {

    TextView contentText;
    Button subscribeButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_premium_subscription);
        setHeaderTitle(getString(R.string.premium_subc_header));

        // Does the same as onBackPressed: opens PremiumActivity and finishes this screen.
        findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PremiumSubscriptionActivity.this.hostActivity, PremiumActivity.class);
                startActivity(intent);
                PremiumSubscriptionActivity.this.finish();
            }
        });

        initViews();
        SpannableString link = makeLinkSpan("here", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PremiumSubscriptionActivity.this.hostActivity, SubscriptionDetailActivity.class);
                startActivity(intent);
            }
        });
        // Order matters: setText replaces any earlier content, then the link and the closing
        // period are appended, so the text reads as the resource text followed by "here.".
        contentText.setText(R.string.premium_subc_text);
        contentText.append(link);
        contentText.append(".");
        // Without a LinkMovementMethod the ClickableSpan is drawn, but taps on it are never passed
        // to its onClick.
        makeLinksFocusable(contentText);
        subscribeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

    }

    private void initViews()
    {
        contentText=(TextView)findViewById(R.id.txt_premium_contants);
        subscribeButton=(Button)findViewById(R.id.btn_primium_subscribption_subscribe);
    }

    private SpannableString makeLinkSpan(CharSequence text, View.OnClickListener listener) {
        SpannableString link = new SpannableString(text);
        // The span covers the whole text, from index 0 to its length, so every character of "here"
        // responds to taps.
        link.setSpan(new ClickableString(listener), 0, text.length(),
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        return link;
    }

    private void makeLinksFocusable(TextView tv) {
        MovementMethod m = tv.getMovementMethod();
        // An existing LinkMovementMethod is left in place, and the shared instance is installed
        // only when the TextView allows links to be clicked.
        if ((m == null) || !(m instanceof LinkMovementMethod)) {
            if (tv.getLinksClickable()) {
                tv.setMovementMethod(LinkMovementMethod.getInstance());
            }
        }
    }

    /**
     * Adapts a View.OnClickListener to a ClickableSpan so a text range can use ordinary click
     * callbacks; onClick forwards the tapped widget to the stored listener.
     */
    private static class ClickableString extends ClickableSpan {
        private View.OnClickListener mListener;

        public ClickableString(View.OnClickListener listener)
        {
            mListener = listener;

        }

        @Override
        public void onClick(View widget) {
            mListener.onClick(widget);
        }

    }


    @Override
    public void onBackPressed() {
        // After the base handling, PremiumActivity is started and this screen finished, the same
        // exit as the header back arrow.
        super.onBackPressed();
        startActivity(new Intent(hostActivity, PremiumActivity.class));
        finish();
    }
}
