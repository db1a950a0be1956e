package com.calrabex.dopplet.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;

import com.calrabex.dopplet.R;
import com.calrabex.dopplet.utils.Pref;

/**
 * Terms of use that a new social sign-up must accept. The social login has already stored the
 * session but not ISLOGIN; accepting goes on to the first-time profile (EditProfileActivity with
 * "CallFirstTime"), which sets it. Declining (or back) drops the stored session and returns to
 * LoginActivity.
 */
public class WebViewTermsActivity extends BaseActivity implements View.OnClickListener {

    WebView webView;
    ProgressBar progressBar;
    Button acceptButton, declineButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view_terms);
        bindViews();
        webView.loadUrl(WebActivity.TERMS_URL);
    }

    void bindViews() {
        progressBar = (ProgressBar) findViewById(R.id.progress_terms);
        webView = (WebView) findViewById(R.id.web_view_terms);
        acceptButton = (Button) findViewById(R.id.btn_terms_accept);
        declineButton = (Button) findViewById(R.id.btn_terms_decline);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                progressBar.setVisibility(View.GONE);
            }
        });
        acceptButton.setOnClickListener(this);
        declineButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_terms_accept:
                accept();
                break;
            case R.id.btn_terms_decline:
                decline();
                break;
        }
    }

    /**
     * Opens the first-time profile over a fresh login screen, so that Cancel there (which clears
     * the session) returns to the login.
     */
    private void accept() {
        Intent intent = new Intent(hostActivity, EditProfileActivity.class);
        intent.putExtra("CallFirstTime", "true");
        startActivities(new Intent[]{new Intent(hostActivity, LoginActivity.class), intent});
        finish();
    }

    private void decline() {
        Pref.setClear(hostActivity);
        startActivity(new Intent(hostActivity, LoginActivity.class));
        finish();
    }

    @Override
    public void onBackPressed() {
        decline();
    }
}
