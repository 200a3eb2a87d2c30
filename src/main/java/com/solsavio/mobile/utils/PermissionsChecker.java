/*
 * Checks a list of runtime permissions against the app and reports the first one not granted.
 */
package com.solsavio.mobile.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.content.ContextCompat;

/**
 * 权限检测。
 */
public class PermissionsChecker {
    /**
     * Application context, so the checker holds no reference to the caller's activity.
     */
    private final Context mContext;

    public PermissionsChecker(Context context) {
        mContext = context.getApplicationContext();
    }

    /**
     * 返回第一个未授予的权限，全部已授予时返回 null。与申请时一致，API 30 及以上不检查 READ_PHONE_STATE。
     */
    public String lacksPermissions(String... permissions) {
        // Checked in argument order, and an empty list returns null. For example, on API 30 with
        // (READ_PHONE_STATE, WRITE_EXTERNAL_STORAGE) and write denied, the result is
        // WRITE_EXTERNAL_STORAGE.
        for (String permission : permissions) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && permission.equals(Manifest.permission.READ_PHONE_STATE)) {
                continue;
            }
            if (ContextCompat.checkSelfPermission(mContext, permission) == PackageManager.PERMISSION_DENIED) {
                return permission;
            }
        }
        return null;
    }
}
