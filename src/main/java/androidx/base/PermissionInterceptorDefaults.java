package androidx.base;

import android.app.Activity;

import com.hjq.permissions.PermissionFragment;

import java.util.ArrayList;
import java.util.List;

/** Default bodies of the PermissionInterceptor steps. */
public final class PermissionInterceptorDefaults {

    private PermissionInterceptorDefaults() {
    }

    /** Launch: the hidden fragment asks for the permissions on the running activity. */
    public static void launchPermissionRequest(PermissionInterceptor interceptor, Activity activity, List<String> allPermissions,
                                               OnPermissionCallback callback) {
        PermissionFragment.launch(activity, new ArrayList<>(allPermissions), interceptor, callback);
    }

    /** Granted: hands the granted permissions to the callback. */
    public static void grantedPermissionRequest(PermissionInterceptor interceptor, Activity activity, List<String> allPermissions,
                                                List<String> grantedPermissions, boolean all, OnPermissionCallback callback) {
        if (callback != null) {
            callback.onGranted(grantedPermissions, all);
        }
    }

    /** Denied: hands the denied permissions to the callback. */
    public static void deniedPermissionRequest(PermissionInterceptor interceptor, Activity activity, List<String> allPermissions,
                                               List<String> deniedPermissions, boolean never, OnPermissionCallback callback) {
        if (callback != null) {
            callback.onDenied(deniedPermissions, never);
        }
    }

    /** Finish: the request holds nothing more to release, so the default does nothing. */
    public static void finishPermissionRequest(PermissionInterceptor interceptor, Activity activity, List<String> allPermissions,
                                               boolean skipRequest, OnPermissionCallback callback) {
    }
}
