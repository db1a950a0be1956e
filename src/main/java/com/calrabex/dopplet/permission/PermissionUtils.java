package com.calrabex.dopplet.permission;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.content.ContextCompat;

/**
 * Static checks shared by PermissionActivity, PermissionFragment and BaseFragment.
 */
public class PermissionUtils {

    /**
     * Runtime permissions exist from Marshmallow (API 23) on; below it every manifest permission
     * is granted at install.
     */
    public static boolean isMarshmallowOrHigher() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    public static boolean isGranted(Context context, Permission permission) {
        return ContextCompat.checkSelfPermission(context, permission.toString()) == PackageManager.PERMISSION_GRANTED;
    }
}
