package com.calrabex.dopplet.utils;

import android.util.Log;

/**
 * The app's logging front: hands on to android.util.Log under one tag, or under the tag the caller
 * gives. A null message is logged as "null" instead of making Log throw.
 */
public class LogM {
    public static final String TAG = "Dopplet";

    public static void v(String msg) {
        Log.v(TAG, String.valueOf(msg));
    }

    public static void v(String tag, String msg) {
        Log.v(tag, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
