/*
 * Lists a fixed set of Android runtime permissions alongside their manifest names. toString yields
 * the name that is sent to the system, and stringToPermission maps names coming back from the
 * system to constants.
 */
package com.calrabex.dopplet.permission;

/**
 * Android permissions with their manifest names
 */
public enum Permission {

    CAMERA("android.permission.CAMERA"),
    WAKE_LOCK("android.permission.WAKE_LOCK"),
    SEND_SMS("android.permission.SEND_SMS"),
    READ_SMS("android.permission.READ_SMS"),
    CALL_PHONE("android.permission.CALL_PHONE"),
    RECEIVE_SMS("android.permission.RECEIVE_SMS"),
    RECEIVE_MMS("android.permission.RECEIVE_MMS"),
    BODY_SENSORS("android.permission.BODY_SENSORS"),
    RECORD_AUDIO("android.permission.RECORD_AUDIO"),
    GET_ACCOUNTS("android.permission.GET_ACCOUNTS"),
    READ_CALENDAR("android.permission.READ_CALENDAR"),
    READ_CONTACTS("android.permission.READ_CONTACTS"),
    READ_CALL_LOG("android.permission.READ_CALL_LOG"),
    WRITE_CALENDAR("android.permission.WRITE_CALENDAR"),
    WRITE_CONTACTS("android.permission.WRITE_CONTACTS"),
    WRITE_CALL_LOG("android.permission.WRITE_CALL_LOG"),
    READ_PHONE_STATE("android.permission.READ_PHONE_STATE"),
    FINE_LOCATION("android.permission.ACCESS_FINE_LOCATION"),
    COARSE_LOCATION("android.permission.ACCESS_COARSE_LOCATION"),
    READ_EXTERNAL_STORAGE("android.permission.READ_EXTERNAL_STORAGE"),
    WRITE_EXTERNAL_STORAGE("android.permission.WRITE_EXTERNAL_STORAGE");

    /**
     * The full manifest string, for example "android.permission.CAMERA" for CAMERA.
     */
    String permission;

    Permission(String permission) {
        this.permission = permission;
    }

    /**
     * Returns the manifest name instead of the constant name, so string lists built from constants
     * can go straight to the request call.
     */
    @Override
    public String toString() {
        return this.permission;
    }

    /**
     * Scans every constant and compares case-insensitively against its manifest name, so
     * "android.permission.camera" yields CAMERA. Returns null when nothing matches, and a null
     * argument throws NullPointerException.
     */
    public static Permission stringToPermission(String text) {
        for (Permission permission : Permission.values()) {
            if (text.equalsIgnoreCase(permission.toString())) {
                return permission;
            }
        }
        return null;
    }
}
