/*
 * Reports whether a single requested permission was granted and, if not, whether it was
 * permanently denied.
 */
package com.calrabex.dopplet.permission;

public interface SinglePermissionCallback {
    void onPermissionResult(boolean grantStatus, boolean permanentlyDenied);
}
