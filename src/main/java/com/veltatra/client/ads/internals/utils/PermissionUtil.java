package com.veltatra.client.ads.internals.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

/**
 * Checks and asks for runtime permissions. Only an Activity can ask; other contexts only log.
 */
public class PermissionUtil {

    public static final int REQUEST_CODE = 1001;

    private static final PermissionUtil instance = new PermissionUtil();

    private PermissionUtil() {
    }

    public static PermissionUtil getInstance() {
        return instance;
    }

    /**
     * True only when every permission is granted; an empty array gives true.
     */
    public boolean hasPermissions(Context context, String[] permissions) {
        for (String permission : permissions) {
            if (context.checkCallingOrSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /** The system shows its own prompt; callers give no rationale (null). */
    public void requestPermissions(Context context, String rationale, String[] permissions) {
        // Before API 23 permissions come with the install, so there is nothing to ask. The answer
        // reaches the Activity's onRequestPermissionsResult under REQUEST_CODE.
        if (context instanceof Activity && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ((Activity) context).requestPermissions(permissions, REQUEST_CODE);
        } else {
            LogUtil.warn("cannot request permissions from " + context);
        }
    }
}
