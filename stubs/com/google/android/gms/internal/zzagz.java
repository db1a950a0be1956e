package com.google.android.gms.internal;

import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for zzagz, an obfuscated class of an old Play services that the app calls to run
 * view changes on the main thread (the served Play services has no such class).
 */
public final class zzagz {

    private zzagz() {
    }

    /** Runs the task now when on the main thread, else posts it to the main Looper. */
    public static void runOnUiThread(Runnable task) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            new Handler(Looper.getMainLooper()).post(task);
        }
    }
}
