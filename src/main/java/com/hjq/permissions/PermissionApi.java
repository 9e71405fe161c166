/*
 * Static entry point for the permission checks PermissionFragment makes. One delegate, chosen once
 * from the running API level when the class loads, answers the per-permission questions. The list
 * helpers combine those answers, or split a results array by index into granted and denied names.
 * The delegate is the only shared state and does not change after class initialisation.
 */
package com.hjq.permissions;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import androidx.annotation.NonNull;
import androidx.base.PermissionDelegate;

import java.util.ArrayList;
import java.util.List;

final class PermissionApi {

    @NonNull
    private static PermissionDelegate delegate;

    static {
        // Tested from the newest release down because each isAndroidN is true on all later
        // releases. For example, an Android 7 device (API 24) fails the checks for 14 down to 8
        // and gets PermissionDelegateImplV23, the nearest lower level.
        if (AndroidVersion.isAndroid14()) {
            delegate = new PermissionDelegateImplV34();
        }else if (AndroidVersion.isAndroid13()) {
            delegate = new PermissionDelegateImplV33();
        }else if (AndroidVersion.isAndroid12()) {
            delegate = new PermissionDelegateImplV31();
        }else if (AndroidVersion.isAndroid11()) {
            delegate = new PermissionDelegateImplV30();
        } else if (AndroidVersion.isAndroid10()) {
            delegate = new PermissionDelegateImplV29();
        } else if (AndroidVersion.isAndroid9()) {
            delegate = new PermissionDelegateImplV28();
        }else if (AndroidVersion.isAndroid8()) {
            delegate = new PermissionDelegateImplV26();
        }else if (AndroidVersion.isAndroid6()) {
            delegate = new PermissionDelegateImplV23();
        } else if (AndroidVersion.isAndroid5()) {
            delegate = new PermissionDelegateImplV21();
        } else if (AndroidVersion.isAndroid4_4()) {
            delegate = new PermissionDelegateImplV19();
        } else if (AndroidVersion.isAndroid4_3()) {
            delegate = new PermissionDelegateImplV18();
        } else {
            delegate = new PermissionDelegateImplV14();
        }
    }

    /**
     * True as soon as one entry is special; a null or empty list gives false.
     */
    static boolean containsSpecialPermission(List<String> permissions) {

        if (permissions == null || permissions.isEmpty()) {
            return false;
        }

        for (String permission : permissions) {
            if (isSpecialPermission(permission)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Walks grantResults rather than permissions, so the two must line up by index and permissions
     * must be at least as long. For example, [CAMERA, MIC] with [0, -1] gives [MIC].
     */
    static List<String> getDeniedPermissions(@NonNull List<String> permissions, @NonNull int[] grantResults) {

        List<String> deniedPermissions = new ArrayList<>();

        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                deniedPermissions.add(permissions.get(i));
            }
        }
        return deniedPermissions;
    }

    /**
     * Uses the same index pairing as getDeniedPermissions; only PERMISSION_GRANTED entries are
     * kept.
     */
    static List<String> getGrantedPermissions(@NonNull List<String> permissions, @NonNull int[] grantResults) {

        List<String> grantedPermissions = new ArrayList<>();

        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                grantedPermissions.add(permissions.get(i));
            }
        }
        return grantedPermissions;
    }

    /**
     * True if any single permission is in the do-not-ask-again state, not only when all of them
     * are.
     */
    static boolean isDoNotAskAgainPermissions(@NonNull Activity activity, @NonNull List<String> permissions) {
        for (String permission : permissions) {
            if (isDoNotAskAgainPermission(activity, permission)) {
                return true;
            }
        }
        return false;
    }

    static boolean isGrantedPermissions(@NonNull Context context, @NonNull List<String> permissions) {

        // An empty list counts as not granted, so an empty request is never reported as a success.
        if (permissions.isEmpty()) {
            return false;
        }
        for (String permission : permissions) {
            if (!isGrantedPermission(context, permission)) {
                return false;
            }
        }
        return true;
    }

    static Intent getPermissionIntent(@NonNull Context context, @NonNull String permission) {
        return delegate.getPermissionIntent(context, permission);
    }

    /**
     * Turns the delegate's boolean into PackageManager codes, so the value can sit in a results
     * array read by the two list helpers.
     */
    static int getPermissionResult(@NonNull Context context, @NonNull String permission) {
        return isGrantedPermission(context, permission)
                ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
    }

    static boolean isDoNotAskAgainPermission(@NonNull Activity activity, @NonNull String permission) {
        return delegate.isDoNotAskAgainPermission(activity, permission);
    }

    // 检查某项权限
    static boolean isGrantedPermission(@NonNull Context context, @NonNull String permission) {
        return delegate.isGrantedPermission(context, permission);
    }

    /**
     * Special means one of the two names Permission.isSpecial checks: all-files access and VPN
     * binding.
     */
    static boolean isSpecialPermission(@NonNull String permission) {
        return Permission.isSpecial(permission);
    }
}
