package com.testfairy;

import android.util.Log;

/**
 * Stand-in for the TestFairy testing-service SDK (not served): keeps the id of the user that
 * testing sessions would be tagged with, and logs it.
 */
public class TestFairy {

    private static String userId;

    private TestFairy() {
    }

    public static void setUserId(String id) {
        userId = id;
        Log.i("TestFairy", "user id: " + id);
    }
}
