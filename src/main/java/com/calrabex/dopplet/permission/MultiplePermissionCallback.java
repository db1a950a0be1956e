/*
 * Receives the outcome of a multi-permission request: the granted permissions first, then the
 * denied and permanently denied ones.
 */
package com.calrabex.dopplet.permission;

import java.util.List;

public interface MultiplePermissionCallback {
    void onPermissionGranted(boolean allPermissionGranted, List<Permission> grantedPermissions);

    void onPermissionDenied(List<Permission> deniedPermissions, List<Permission> foreverDeniedPermissions);
}
