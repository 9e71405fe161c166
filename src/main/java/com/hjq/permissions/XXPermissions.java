/*
 * Builds and runs a runtime permission request. A caller gets a fresh builder from with(context),
 * adds permissions one at a time, then calls request with a callback. request finds the activity
 * behind the context and checks it and the permission list. In a debuggable build it also checks
 * the list against the manifest and against other permissions in the list. It then either reports
 * at once that everything is already granted or hands the list to the interceptor to launch the
 * request. All instances share the default interceptor and the cached debug flag; each instance
 * has its own list and check-mode value.
 */
package com.hjq.permissions;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.base.OnPermissionCallback;
import androidx.base.PermissionInterceptorDefaults;
import androidx.base.PermissionInterceptor;

import java.util.ArrayList;
import java.util.List;

public final class XXPermissions {

    /** 默认的权限回调对象 */
    private static PermissionInterceptor defaultInterceptor;

    /** PermissionUtils.isDebugMode 结果的全局缓存 */
    private static Boolean debugMode;

    /**
     * The context given to with; request resolves the activity from it, and when it is null
     * request returns at once without calling anything.
     */
    @Nullable
    private final Context context;

    /**
     * Null until this instance first needs it, then fixed to the process-wide debug flag for the
     * rest of the instance's life.
     */
    @Nullable
    private Boolean checkMode;

    /** 权限列表 */
    @NonNull
    private final List<String> permissions = new ArrayList<>();

    /**
     * Null until the first request on this instance, which stores the shared default here so later
     * requests on the same builder reuse it.
     */
    @Nullable
    private PermissionInterceptor interceptor;

    private XXPermissions(@Nullable Context context) {
        this.context = context;
    }

    /**
     * Creates the shared default interceptor on first call and returns the same object afterwards.
     * Each of its four hooks forwards its arguments unchanged to the matching
     * PermissionInterceptorDefaults method, passing this interceptor as the first argument.
     */
    public static PermissionInterceptor getInterceptor() {
        if (defaultInterceptor == null) {
            defaultInterceptor = new PermissionInterceptor()  {

                @Override
                public void launchPermissionRequest(Activity activity, List allPermissions, OnPermissionCallback callback) {
                    PermissionInterceptorDefaults.launchPermissionRequest(this, activity, allPermissions, callback);
                }

                @Override
                public void grantedPermissionRequest(Activity activity, List allPermissions, List grantedPermissions, boolean all, OnPermissionCallback callback) {
                    PermissionInterceptorDefaults.grantedPermissionRequest(this, activity, allPermissions, grantedPermissions, all, callback);
                }

                @Override
                public void deniedPermissionRequest(Activity activity, List allPermissions, List deniedPermissions, boolean never, OnPermissionCallback callback) {
                    PermissionInterceptorDefaults.deniedPermissionRequest(this, activity, allPermissions, deniedPermissions, never, callback);
                }

                @Override
                public void finishPermissionRequest(Activity activity, List allPermissions, boolean skipRequest, OnPermissionCallback callback) {
                    PermissionInterceptorDefaults.finishPermissionRequest(this, activity, allPermissions, skipRequest, callback);
                }
            };
        }
        return defaultInterceptor;
    }

    /**
     * Reads the app's debuggable flag only once per process: the first call stores it in the
     * static debugMode, and later instances copy that value. Example: in a release build this
     * gives false, so request skips the manifest checks.
     */
    private boolean isCheckMode(@NonNull Context context) {

        if (checkMode == null) {

            if (debugMode == null) {
                debugMode = PermissionUtils.isDebugMode(context);
            }
            checkMode = debugMode;
        }
        return checkMode;
    }

    /**
     * 添加需要申请的权限
     */
    public XXPermissions permission(@Nullable String permission) {

        // A null permission is ignored and the builder is returned as it is, so a chain of calls
        // still works.
        if (permission == null) {
            return this;
        }

        // Duplicates are dropped case-insensitively: adding "android.permission.CAMERA" and then
        // "ANDROID.PERMISSION.CAMERA" keeps only the first.
        if (PermissionUtils.containsPermission(permissions, permission)) {
            return this;
        }

        permissions.add(permission);
        return this;
    }

    /**
     * With no context, nothing happens and the callback is never called. A null callback still
     * lets the request launch; only the already-granted reply is skipped.
     */
    public void request(@Nullable OnPermissionCallback callback) {

        if (context == null) {
            return;
        }

        if (interceptor == null) {
            interceptor = getInterceptor();
        }

        // The list is copied, so the checks and replacements below change only this request's
        // copy. Calls to permission() made after this point do not affect this request.
        final Context context = this.context;
        final PermissionInterceptor interceptor = this.interceptor;
        final List<String> permissions = new ArrayList<>(this.permissions);
        final boolean checkMode = isCheckMode(context);

        // Unwraps ContextWrapper layers until it finds an Activity; a context with no activity
        // behind it gives null, and the status check below receives that null.
        Activity activity = PermissionUtils.findActivity(context);

        // If the activity check returns false, the request ends here and no callback is made.
        if (!PermissionRequestChecker.checkActivityStatus(activity, checkMode)) {
            return;
        }

        // If the argument check on the copied list returns false, the request also ends here
        // silently.
        if (!PermissionRequestChecker.checkPermissionArgument(permissions, checkMode)) {
            return;
        }

        // The checks below run only in check mode. Most of them use the manifest, which is read
        // once here together with its permissions and services.
        if (checkMode) {
            // Throws IllegalStateException when the package manager cannot find the app's own
            // package.
            final ManifestInfo manifest = PermissionUtils.getManifestInfo(context);

            PermissionRequestChecker.checkMediaLocationPermission(context, permissions);

            PermissionRequestChecker.checkStoragePermission(context, permissions, manifest);

            PermissionRequestChecker.checkBackgroundLocationPermission(permissions);

            PermissionRequestChecker.checkBodySensorsPermission(permissions);

            PermissionRequestChecker.checkNotificationListenerPermission(activity, permissions, manifest);

            PermissionRequestChecker.checkAccessibilityPermission(permissions, manifest);

            PermissionRequestChecker.checkBluetoothScanPermission(permissions, manifest);

            PermissionRequestChecker.checkPartialMediaPermission(permissions);

            PermissionRequestChecker.checkAllFilesAccessTargetSdk(context, permissions);

            PermissionRequestChecker.checkManifestPermissions(context, permissions, manifest);
        }

        // Runs in every build, after the checks, so the grant test and the launch below both see
        // the list with its replacements made.
        PermissionRequestChecker.replaceUnsupportedPermissions(permissions);

        // 全部已授予时直接回调
        if (PermissionApi.isGrantedPermissions(context, permissions)) {
            // When everything is already granted and there is a callback, the granted hook gets
            // the whole list as both the requested and the granted list with all set to true, and
            // then the finish hook gets skipRequest true. With no callback, nothing is reported.
            if (callback != null) {
                interceptor.grantedPermissionRequest(activity, permissions, permissions, true, callback);
                interceptor.finishPermissionRequest(activity, permissions, true, callback);
            }
            return;
        }
        // Otherwise the interceptor launches the request, even when the callback is null.
        interceptor.launchPermissionRequest(activity, permissions, callback);
    }

    /**
     * Each call returns a new builder with an empty list and no interceptor.
     */
    public static XXPermissions with(@NonNull Context context) {
        return new XXPermissions(context);
    }
}
