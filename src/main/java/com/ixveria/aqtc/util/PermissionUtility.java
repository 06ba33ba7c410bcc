/*
 * Checks runtime permissions against the application context; permissionSet returns true as soon
 * as any listed permission is denied, and false when all are granted or none are given.
 */
package com.ixveria.aqtc.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

public class PermissionUtility {

    private final Context context;

    public PermissionUtility(Context context) {
        this.context = context.getApplicationContext();
    }

    public boolean permissionSet(String... permissions) {
        for (String permission : permissions) {
            if (isLackPermission(permission))
                return true;
        }
        return false;
    }


    private boolean isLackPermission(String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_DENIED;
    }
}
