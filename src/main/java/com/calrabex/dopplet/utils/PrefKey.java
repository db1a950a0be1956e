/*
 * Holds five key names for values stored through Pref, such as "auth_token" and "user_id".
 */
package com.calrabex.dopplet.utils;

public class PrefKey {
    public static String ISLOGIN = "isLogin";
    public static String USERDATA = "user_data";
    public static String UID = "user_id";
    public static String AUTHTOKEN = "auth_token";
    public static String ISPROFILE_UPDATED = "isProfileUpdated";
}
