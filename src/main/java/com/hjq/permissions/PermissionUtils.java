package com.hjq.permissions;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.util.List;

/** Helpers of the permission request. */
final class PermissionUtils {

    private PermissionUtils() {
    }

    /** True when the app is built debuggable: then XXPermissions checks the request for developer mistakes. */
    static boolean isDebugMode(Context context) {
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /** True when the list holds the permission. */
    static boolean containsPermission(List<String> permissions, String permission) {
        for (String p : permissions) {
            if (equalsPermission(p, permission)) {
                return true;
            }
        }
        return false;
    }

    /** The activity behind the context, or null. */
    static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /** What the app's manifest declares. */
    static ManifestInfo getManifestInfo(Context context) {
        try {
            return new ManifestInfo(context.getPackageManager().getPackageInfo(context.getPackageName(),
                    PackageManager.GET_PERMISSIONS | PackageManager.GET_SERVICES));
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** True when an activity on the device answers the intent. */
    static boolean isIntentAvailable(Context context, Intent intent) {
        return intent != null && !context.getPackageManager()
                .queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).isEmpty();
    }

    static boolean equalsPermission(String permission1, String permission2) {
        return permission1.equalsIgnoreCase(permission2);
    }
}
