package com.hjq.permissions;

/** Permission names. */
final class g {
    static final String MANAGE_EXTERNAL_STORAGE = "android.permission.MANAGE_EXTERNAL_STORAGE";
    static final String READ_EXTERNAL_STORAGE = "android.permission.READ_EXTERNAL_STORAGE";
    static final String WRITE_EXTERNAL_STORAGE = "android.permission.WRITE_EXTERNAL_STORAGE";

    private g() {
    }

    /** True for a special permission: granted on a settings page instead of the runtime dialog. */
    static boolean e(String permission) {
        return x.g(permission, MANAGE_EXTERNAL_STORAGE) || x.g(permission, "android.permission.BIND_VPN_SERVICE");
    }
}
