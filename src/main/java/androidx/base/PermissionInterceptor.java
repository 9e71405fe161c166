package androidx.base;

import android.app.Activity;

import java.util.List;

/** Interceptor of a permission request: launch, granted, denied and finish steps (default bodies in PermissionInterceptorDefaults). */
public interface PermissionInterceptor {

    void launchPermissionRequest(Activity activity, List<String> allPermissions, OnPermissionCallback callback);

    void grantedPermissionRequest(Activity activity, List<String> allPermissions, List<String> grantedPermissions, boolean all,
                                  OnPermissionCallback callback);

    void deniedPermissionRequest(Activity activity, List<String> allPermissions, List<String> deniedPermissions, boolean never,
                                 OnPermissionCallback callback);

    void finishPermissionRequest(Activity activity, List<String> allPermissions, boolean skipRequest, OnPermissionCallback callback);
}
