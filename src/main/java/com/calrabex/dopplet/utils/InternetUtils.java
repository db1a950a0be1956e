package com.calrabex.dopplet.utils;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import com.calrabex.dopplet.R;

/**
 * Connection checks through ConnectivityManager, and the "no internet" alert.
 */
public class InternetUtils {

    /**
     * True when the active network is connected.
     */
    public static boolean isNetworkConnected(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    /**
     * Checks the connection and, when there is none, shows the internet alert. Callers go on with
     * their request only on true.
     */
    public static boolean checkAndShowAlert(Context context) {
        if (isNetworkConnected(context)) {
            return true;
        }
        showInternetAlert(context, false);
        return false;
    }

    /**
     * Shows the "no internet" alert. With finishActivity, OK also closes the screen behind it.
     */
    public static void showInternetAlert(final Context context, boolean finishActivity) {
        if (finishActivity && context instanceof Activity) {
            AlertUtils.showAlertWithAction(context, context.getString(R.string.utils_no_internet),
                    (View v) -> ((Activity) context).finish());
            return;
        }
        AlertUtils.showSimpleAlert(context, context.getString(R.string.utils_no_internet_title),
                context.getString(R.string.utils_no_internet));
    }

    /**
     * The kind of the active connection for analytics: "WIFI", "MOBILE", another type name, or
     * "NONE" when there is no connection.
     */
    public static String checkInternetOrWifi(Context context) {
        NetworkInfo info = activeNetwork(context);
        if (info == null || !info.isConnected()) {
            return "NONE";
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "WIFI";
        }
        if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
            return "MOBILE";
        }
        return info.getTypeName();
    }

    private static NetworkInfo activeNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }
}
