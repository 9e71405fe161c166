package com.hjq.permissions;

import android.content.pm.PackageInfo;
import android.content.pm.ServiceInfo;

/** What the app's manifest declares, as the debug checks of PermissionRequestChecker read it. */
final class ManifestInfo {
    final int targetSdk;
    private final PackageInfo info;

    ManifestInfo(PackageInfo info) {
        this.info = info;
        this.targetSdk = info.applicationInfo.targetSdkVersion;
    }

    /** True when the manifest declares the permission with uses-permission. */
    boolean declares(String permission) {
        return indexOf(permission) >= 0;
    }

    /** True when the manifest declares the permission with usesPermissionFlags="neverForLocation". */
    boolean neverForLocation(String permission) {
        int index = indexOf(permission);
        return index >= 0 && (info.requestedPermissionsFlags[index] & PackageInfo.REQUESTED_PERMISSION_NEVER_FOR_LOCATION) != 0;
    }

    /** True when a service in the manifest is guarded by the permission. */
    boolean hasServiceFor(String permission) {
        if (info.services != null) {
            for (ServiceInfo service : info.services) {
                if (PermissionUtils.equalsPermission(permission, String.valueOf(service.permission))) {
                    return true;
                }
            }
        }
        return false;
    }

    private int indexOf(String permission) {
        String[] declared = info.requestedPermissions;
        for (int i = 0; declared != null && i < declared.length; i++) {
            if (PermissionUtils.equalsPermission(declared[i], permission)) {
                return i;
            }
        }
        return -1;
    }
}
