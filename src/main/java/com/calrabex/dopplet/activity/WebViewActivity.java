package com.calrabex.dopplet.activity;

/**
 * Shows an answer's external link (or the terms page) given in the "youtube_url" extra, under the
 * "header_text" title when one is passed, else under the address itself.
 */
public class WebViewActivity extends WebActivity {

    @Override
    protected String getPageUrl() {
        return getIntent().getStringExtra("youtube_url");
    }
}
