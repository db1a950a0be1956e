package com.calrabex.dopplet.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.calrabex.dopplet.R;

/**
 * Shows the page of the "url" extra in a WebView under the "header_text" title. Without a url it
 * shows the terms of use; a url without a scheme (a profile website) gets "http://".
 */
public class WebActivity extends BaseActivity {

    /**
     * The terms of use page, as the sign-up screen links it.
     */
    public static final String TERMS_URL = "http://api.example/v1.0/term";

    WebView webView;
    ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        bindViews();
        String title = getIntent().getStringExtra("header_text");
        String url = getPageUrl();
        if (TextUtils.isEmpty(url)) {
            url = TERMS_URL;
        } else if (!url.startsWith("http://") && !url.startsWith("https://")) {
            url = "http://" + url;
        }
        setHeaderTitle(TextUtils.isEmpty(title) ? url : title);
        webView.loadUrl(url);
    }

    void bindViews() {
        progressBar = (ProgressBar) findViewById(R.id.progress_web);
        webView = (WebView) findViewById(R.id.web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        // Links open inside this screen; the spinner shows until the page has loaded.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                progressBar.setVisibility(View.GONE);
            }
        });
    }

    /**
     * The extra holding the address to show.
     */
    protected String getPageUrl() {
        return getIntent().getStringExtra("url");
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
