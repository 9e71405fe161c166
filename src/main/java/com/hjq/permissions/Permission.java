package com.hjq.permissions;

/** Permission names. */
final class Permission {
    static final String MANAGE_EXTERNAL_STORAGE = "android.permission.MANAGE_EXTERNAL_STORAGE";
    static final String READ_EXTERNAL_STORAGE = "android.permission.READ_EXTERNAL_STORAGE";
    static final String WRITE_EXTERNAL_STORAGE = "android.permission.WRITE_EXTERNAL_STORAGE";

    private Permission() {
    }

    /** True for a special permission: granted on a settings page instead of the runtime dialog. */
    static boolean isSpecial(String permission) {
        return PermissionUtils.equalsPermission(permission, MANAGE_EXTERNAL_STORAGE) || PermissionUtils.equalsPermission(permission, "android.permission.BIND_VPN_SERVICE");
    }
}
