package androidx.base;

import java.util.List;

/** Shared handling of permission results. */
public final class PermissionCallbacks {

    private PermissionCallbacks() {
    }

    /** Default handling of a denial: logs the refused permissions and whether they were refused for good. */
    public static void defaultOnDenied(OnPermissionCallback callback, List<String> permissions, boolean never) {
        AppLog.error("permissions denied: " + permissions + ", never ask again: " + never);
    }
}
