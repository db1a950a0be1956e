package com.calrabex.dopplet.utils;

import android.content.Context;
import android.content.Intent;

import com.calrabex.dopplet.R;

/**
 * Sharing through the system's share sheet.
 */
public class ShareUtil {

    /**
     * Shares an answer: a plain-text ACTION_SEND with who answered, the question and its link,
     * offered in a chooser titled chooserTitle.
     */
    public static void shareTextUrl(Context context, String name, String url, String chooserTitle, String question) {
        String appName = context.getString(R.string.app_name);
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        share.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
        share.putExtra(Intent.EXTRA_SUBJECT, name + " answered on " + appName);
        share.putExtra(Intent.EXTRA_TEXT, name + " answered \"" + question + "\" on " + appName + ":\n\n" + url);
        context.startActivity(Intent.createChooser(share, chooserTitle));
    }
}
