package com.calrabex.dopplet.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.calrabex.dopplet.utils.LogM;

/**
 * Plays the YouTube link of the "youtube_url" extra: it hands the link to the app that views it
 * (the YouTube app or a browser), or, when none is installed, shows it in WebViewActivity.
 */
public class YoutubePlayerActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String url = getIntent().getStringExtra("youtube_url");
        if (!TextUtils.isEmpty(url)) {
            Intent viewer = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            if (viewer.resolveActivity(getPackageManager()) != null) {
                startActivity(viewer);
            } else {
                LogM.v("No viewer for " + url);
                Intent page = new Intent(hostActivity, WebViewActivity.class);
                page.putExtra("youtube_url", url);
                startActivity(page);
            }
        }
        finish();
    }
}
