/*
 * Runs Android runtime permission requests for one activity and turns the system's answer into
 * callback calls. A request method records the callback style and the manifest names it asked for.
 * The host must forward its permission result to onPermissionsResult, which sorts each answer into
 * granted, denied and permanently denied lists and notifies the stored callback. The pending-name
 * list is shared between request and result and is cleared only when a result with the matching
 * code arrives.
 */
package com.calrabex.dopplet.permission;

import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;

public class PermissionActivity {
    AppCompatActivity activity;
    /**
     * onPermissionsResult ignores results that carry any other code.
     */
    private static final int PERMISSION_REQUEST_CODE = 10;
    private SinglePermissionCallback singlePermissionCallback;
    private MultiplePermissionCallback multiplePermissionCallback;
    private List<String> permissionsToRequest;
    private List<Permission> grantedPermissions;
    private List<Permission> deniedPermissions;
    private List<Permission> foreverDeniedPermissions;
    /**
     * Set by whichever request method ran last and decides which callback is notified.
     */
    private boolean isMultiplePermissionRequested;

    public PermissionActivity(AppCompatActivity activity) {
        permissionsToRequest = new ArrayList<>();
        grantedPermissions = new ArrayList<>();
        deniedPermissions = new ArrayList<>();
        foreverDeniedPermissions = new ArrayList<>();
        isMultiplePermissionRequested = false;
        this.activity = activity;
    }

    /**
     * Does nothing below Marshmallow. Permissions that are already granted are skipped, and if
     * none remain the system is not asked and no callback fires.
     */
    public void requestPermissions(Permission[] permissions, MultiplePermissionCallback multiplePermissionCallback) {
        if (PermissionUtils.isMarshmallowOrHigher()) {
            this.isMultiplePermissionRequested = true;
            this.multiplePermissionCallback = multiplePermissionCallback;
            for (Permission permission : permissions) {
                if (!PermissionUtils.isGranted(activity, permission)) {
                    permissionsToRequest.add(permission.toString());
                }
            }
            if (!permissionsToRequest.isEmpty()) {
                ActivityCompat.requestPermissions(activity,
                        permissionsToRequest.toArray(new String[permissionsToRequest.size()]), PERMISSION_REQUEST_CODE);
            }
        }
    }

    /**
     * Unlike the multiple form, this does not check for an existing grant, so the system is asked
     * every time on Marshmallow or later.
     */
    public void requestPermission(Permission permission, SinglePermissionCallback singlePermissionCallback) {
        if (PermissionUtils.isMarshmallowOrHigher()) {
            this.isMultiplePermissionRequested = false;
            this.singlePermissionCallback = singlePermissionCallback;
            permissionsToRequest.add(permission.toString());

            if (!permissionsToRequest.isEmpty()) {
                ActivityCompat.requestPermissions(activity,
                        permissionsToRequest.toArray(new String[permissionsToRequest.size()]), PERMISSION_REQUEST_CODE);
            }
        }
    }

    public void onPermissionsResult(int requestCode, String[] permissions, int[] grantResult) {
        if (requestCode == PERMISSION_REQUEST_CODE) {
            grantedPermissions.clear();
            deniedPermissions.clear();
            foreverDeniedPermissions.clear();
            boolean shouldRetry = false;
            // permissions and grantResult are parallel arrays. Only names this object requested
            // are counted, and names that Permission does not know become null entries.
            for (int i = 0; i < grantResult.length; ++i) {
                if (grantResult[i] == PackageManager.PERMISSION_GRANTED) {
                    if (permissionsToRequest.contains(permissions[i])) {
                        grantedPermissions.add(Permission.stringToPermission(permissions[i]));
                    }
                } else {
                    // A denial where the system no longer offers a rationale counts as permanent,
                    // and the permission still goes into the denied list as well.
                    boolean shouldShowRationaleDialog = ActivityCompat.shouldShowRequestPermissionRationale(activity, permissions[i]);
                    if (permissionsToRequest.contains(permissions[i])) {
                        if (!shouldShowRationaleDialog) {
                            foreverDeniedPermissions.add(Permission.stringToPermission(permissions[i]));
                        }
                        deniedPermissions.add(Permission.stringToPermission(permissions[i]));
                    }
                }
            }
            // True only when nothing was denied and at least one permission was granted, so an
            // empty result array gives false.
            boolean isAllPermissionGranted = deniedPermissions.isEmpty() && !grantedPermissions.isEmpty() ? true : false;
            if (isMultiplePermissionRequested) {
                multiplePermissionCallback.onPermissionGranted(isAllPermissionGranted, grantedPermissions);
                multiplePermissionCallback.onPermissionDenied(deniedPermissions, foreverDeniedPermissions);
            } else if (!permissionsToRequest.isEmpty() && singlePermissionCallback != null) {
                // permanentlyDenied is the negation of shouldRetry. A grant gives false, a denial
                // with rationale gives false, and a denial without rationale gives true.
                shouldRetry = ActivityCompat.shouldShowRequestPermissionRationale(activity, permissionsToRequest.get(0)) ? true : false;
                if (isAllPermissionGranted) shouldRetry = true;
                singlePermissionCallback.onPermissionResult(isAllPermissionGranted, !shouldRetry ? true : false);
            }
            // Empties the pending names so the next request starts fresh.
            permissionsToRequest.clear();
        }
    }
}
