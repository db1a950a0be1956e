package com.calrabex.dopplet.permission;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.Fragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Runtime permission helper for one fragment, the counterpart of PermissionActivity. The requests
 * go through the fragment, so the results come back to the fragment's onRequestPermissionsResult,
 * which must pass them to onPermissionsResult; only then do the callbacks fire.
 */
public class PermissionFragment {
    private final Fragment fragment;
    private final Activity activity;
    /**
     * Results carrying any other request code are ignored.
     */
    private static final int PERMISSION_REQUEST_CODE = 30;
    private SinglePermissionCallback singlePermissionCallback;
    private MultiplePermissionCallback multiplePermissionCallback;
    private final List<String> permissionsToRequest = new ArrayList<>();
    private final List<Permission> grantedPermissions = new ArrayList<>();
    private final List<Permission> deniedPermissions = new ArrayList<>();
    private final List<Permission> foreverDeniedPermissions = new ArrayList<>();
    private boolean isMultiplePermissionRequested = false;

    public PermissionFragment(Fragment fragment, Activity activity) {
        this.fragment = fragment;
        this.activity = activity;
    }

    /**
     * Asks only for the permissions not yet granted. Below Marshmallow, or when every permission
     * is already granted, no request is made and the callback is never invoked.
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
                fragment.requestPermissions(permissionsToRequest.toArray(new String[0]), PERMISSION_REQUEST_CODE);
            }
        }
    }

    /**
     * Asks even when the permission is already granted, so the callback always gets a result.
     * Below Marshmallow the callback is never invoked.
     */
    public void requestPermission(Permission permission, SinglePermissionCallback singlePermissionCallback) {
        if (PermissionUtils.isMarshmallowOrHigher()) {
            this.isMultiplePermissionRequested = false;
            this.singlePermissionCallback = singlePermissionCallback;
            permissionsToRequest.add(permission.toString());
            fragment.requestPermissions(permissionsToRequest.toArray(new String[0]), PERMISSION_REQUEST_CODE);
        }
    }

    /**
     * Sorts the result into granted, denied and forever denied (denied with no rationale to show)
     * names among those asked for, and reports to the callback of the last request.
     */
    public void onPermissionsResult(int requestCode, String[] permissions, int[] grantResult) {
        if (requestCode != PERMISSION_REQUEST_CODE) {
            return;
        }
        grantedPermissions.clear();
        deniedPermissions.clear();
        foreverDeniedPermissions.clear();
        for (int i = 0; i < grantResult.length; ++i) {
            if (!permissionsToRequest.contains(permissions[i])) {
                continue;
            }
            Permission permission = Permission.stringToPermission(permissions[i]);
            if (grantResult[i] == PackageManager.PERMISSION_GRANTED) {
                grantedPermissions.add(permission);
            } else {
                if (!fragment.shouldShowRequestPermissionRationale(permissions[i])) {
                    foreverDeniedPermissions.add(permission);
                }
                deniedPermissions.add(permission);
            }
        }
        boolean isAllPermissionGranted = deniedPermissions.isEmpty() && !grantedPermissions.isEmpty();
        if (isMultiplePermissionRequested) {
            if (multiplePermissionCallback != null) {
                multiplePermissionCallback.onPermissionGranted(isAllPermissionGranted, grantedPermissions);
                multiplePermissionCallback.onPermissionDenied(deniedPermissions, foreverDeniedPermissions);
            }
        } else if (singlePermissionCallback != null && !permissionsToRequest.isEmpty()) {
            // As in PermissionActivity, the first queued name decides the single result.
            boolean permanentlyDenied = !isAllPermissionGranted
                    && !fragment.shouldShowRequestPermissionRationale(permissionsToRequest.get(0));
            singlePermissionCallback.onPermissionResult(isAllPermissionGranted, permanentlyDenied);
        }
        permissionsToRequest.clear();
    }
}
