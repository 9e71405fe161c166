package com.hjq.permissions;

import android.app.Activity;
import android.content.Context;
import android.os.Build;

import java.util.List;

/**
 * Checks of a permission request. checkActivityStatus, checkPermissionArgument and replaceUnsupportedPermissions
 * run on every request; the others run only in a debuggable build and throw on a developer mistake.
 */
final class PermissionRequestChecker {
    private static final String FINE_LOCATION = "android.permission.ACCESS_FINE_LOCATION";
    private static final String COARSE_LOCATION = "android.permission.ACCESS_COARSE_LOCATION";

    private PermissionRequestChecker() {
    }

    /** The request needs a running activity. */
    static boolean checkActivityStatus(Activity activity, boolean debug) {
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            if (debug) {
                throw new IllegalStateException("Permissions must be requested from a running Activity");
            }
            return false;
        }
        return true;
    }

    /** The request needs at least one permission. */
    static boolean checkPermissionArgument(List<String> permissions, boolean debug) {
        if (permissions == null || permissions.isEmpty()) {
            if (debug) {
                throw new IllegalArgumentException("No permission was requested");
            }
            return false;
        }
        return true;
    }

    /** Below Android 11 all-files access does not exist: the legacy storage permissions stand in for it. */
    static void replaceUnsupportedPermissions(List<String> permissions) {
        if (AndroidVersion.isAndroid11() || !permissions.remove(Permission.MANAGE_EXTERNAL_STORAGE)) {
            return;
        }
        if (!PermissionUtils.containsPermission(permissions, Permission.READ_EXTERNAL_STORAGE)) {
            permissions.add(Permission.READ_EXTERNAL_STORAGE);
        }
        if (!PermissionUtils.containsPermission(permissions, Permission.WRITE_EXTERNAL_STORAGE)) {
            permissions.add(Permission.WRITE_EXTERNAL_STORAGE);
        }
    }

    /** Media location is only granted together with read access to storage. */
    static void checkMediaLocationPermission(Context context, List<String> permissions) {
        need(!PermissionUtils.containsPermission(permissions, "android.permission.ACCESS_MEDIA_LOCATION")
                || PermissionUtils.containsPermission(permissions, Permission.READ_EXTERNAL_STORAGE) || PermissionUtils.containsPermission(permissions, Permission.MANAGE_EXTERNAL_STORAGE),
                "ACCESS_MEDIA_LOCATION needs READ_EXTERNAL_STORAGE or MANAGE_EXTERNAL_STORAGE in the same request");
    }

    /** From Android 10 on, storage permissions need all-files access or requestLegacyExternalStorage. */
    static void checkStoragePermission(Context context, List<String> permissions, ManifestInfo manifest) {
        boolean legacy = PermissionUtils.containsPermission(permissions, Permission.READ_EXTERNAL_STORAGE) || PermissionUtils.containsPermission(permissions, Permission.WRITE_EXTERNAL_STORAGE);
        need(!legacy || manifest.targetSdk < 29 || PermissionUtils.containsPermission(permissions, Permission.MANAGE_EXTERNAL_STORAGE)
                || (Build.VERSION.SDK_INT >= 29 && context.getApplicationInfo().hasRequestedLegacyExternalStorage()),
                "With targetSdk 29 or more, request MANAGE_EXTERNAL_STORAGE or set requestLegacyExternalStorage");
    }

    /** Background location is only granted on top of foreground location. */
    static void checkBackgroundLocationPermission(List<String> permissions) {
        need(!PermissionUtils.containsPermission(permissions, "android.permission.ACCESS_BACKGROUND_LOCATION")
                || PermissionUtils.containsPermission(permissions, FINE_LOCATION) || PermissionUtils.containsPermission(permissions, COARSE_LOCATION),
                "ACCESS_BACKGROUND_LOCATION needs a foreground location permission in the same request");
    }

    /** Background body sensors are only granted on top of BODY_SENSORS. */
    static void checkBodySensorsPermission(List<String> permissions) {
        need(!PermissionUtils.containsPermission(permissions, "android.permission.BODY_SENSORS_BACKGROUND")
                || PermissionUtils.containsPermission(permissions, "android.permission.BODY_SENSORS"),
                "BODY_SENSORS_BACKGROUND needs BODY_SENSORS in the same request");
    }

    /** The notification listener permission needs a service guarded by it. */
    static void checkNotificationListenerPermission(Activity activity, List<String> permissions, ManifestInfo manifest) {
        needService(permissions, manifest, "android.permission.BIND_NOTIFICATION_LISTENER_SERVICE");
    }

    /** The accessibility permission needs a service guarded by it. */
    static void checkAccessibilityPermission(List<String> permissions, ManifestInfo manifest) {
        needService(permissions, manifest, "android.permission.BIND_ACCESSIBILITY_SERVICE");
    }

    /** BLUETOOTH_SCAN without neverForLocation also needs fine location. */
    static void checkBluetoothScanPermission(List<String> permissions, ManifestInfo manifest) {
        String scan = "android.permission.BLUETOOTH_SCAN";
        need(!PermissionUtils.containsPermission(permissions, scan) || manifest.neverForLocation(scan) || PermissionUtils.containsPermission(permissions, FINE_LOCATION),
                "BLUETOOTH_SCAN needs ACCESS_FINE_LOCATION or usesPermissionFlags=\"neverForLocation\"");
    }

    /** Access to the user's selected photos is asked for together with full photo or video access. */
    static void checkPartialMediaPermission(List<String> permissions) {
        need(!PermissionUtils.containsPermission(permissions, "android.permission.READ_MEDIA_VISUAL_USER_SELECTED")
                || PermissionUtils.containsPermission(permissions, "android.permission.READ_MEDIA_IMAGES")
                || PermissionUtils.containsPermission(permissions, "android.permission.READ_MEDIA_VIDEO"),
                "READ_MEDIA_VISUAL_USER_SELECTED needs READ_MEDIA_IMAGES or READ_MEDIA_VIDEO in the same request");
    }

    /** All-files access only works for an app that targets Android 11 or more. */
    static void checkAllFilesAccessTargetSdk(Context context, List<String> permissions) {
        need(!PermissionUtils.containsPermission(permissions, Permission.MANAGE_EXTERNAL_STORAGE) || context.getApplicationInfo().targetSdkVersion >= 30,
                "MANAGE_EXTERNAL_STORAGE needs targetSdk 30 or more");
    }

    /** Every requested permission must be declared in the manifest. */
    static void checkManifestPermissions(Context context, List<String> permissions, ManifestInfo manifest) {
        for (String permission : permissions) {
            need(manifest.declares(permission), permission + " is not declared in the manifest");
        }
    }

    private static void needService(List<String> permissions, ManifestInfo manifest, String permission) {
        need(!PermissionUtils.containsPermission(permissions, permission) || manifest.hasServiceFor(permission),
                permission + " needs a service guarded by it in the manifest");
    }

    private static void need(boolean ok, String message) {
        if (!ok) {
            throw new IllegalArgumentException(message);
        }
    }
}
