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
import com.calrabex.dopplet.utils.PrefKey;

/**
 * Terms of use that a new social sign-up must accept. The social login has already stored the
 * session but not ISLOGIN; accepting sets it and goes on to SignUpFindPeopleActivity, as after an
 * email sign-up. Declining (or back) drops the stored session and returns to LoginActivity.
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
     * Completes the sign-up the way the known-user branch of callSocialLoginAPI does, then opens
     * the find-people step with a fresh task so back does not return to the sign-in screens.
     */
    private void accept() {
        Pref.setValueboolean(hostActivity, PrefKey.ISLOGIN, true);
        Pref.setValue(hostActivity, PrefKey.ISPROFILE_UPDATED, "1");
        Intent intent = new Intent(hostActivity, SignUpFindPeopleActivity.class);
        intent.putExtra("from", "1");
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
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
