package com.calrabex.dopplet.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;

/**
 * One modal progress dialog per screen. Showing again only changes the message; dismissing when
 * nothing is shown does nothing. Nothing is shown for a context without a live window.
 */
public class ProgressUtils {
    private final Context context;
    private ProgressDialog progressDialog;

    public ProgressUtils(Context context) {
        this.context = context;
    }

    public void showProgressDialog(String message) {
        if (!(context instanceof Activity) || ((Activity) context).isFinishing()) {
            return;
        }
        try {
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(context);
                progressDialog.setCancelable(false);
                progressDialog.setIndeterminate(true);
            }
            progressDialog.setMessage(message);
            if (!progressDialog.isShowing()) {
                progressDialog.show();
            }
        } catch (Exception e) {
            // The window can go away between the check and show().
            LogM.e("ProgressUtils", e.toString());
        }
    }

    public void dismissProgressDialog() {
        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        } catch (Exception e) {
            // Dismissing after the activity's window is gone throws; the dialog is gone anyway.
            LogM.e("ProgressUtils", e.toString());
        }
    }
}
