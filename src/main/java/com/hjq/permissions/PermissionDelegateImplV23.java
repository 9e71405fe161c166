/*
 * Adds runtime permission checks. Ordinary permissions go to checkSelfPermission and to the
 * activity's rationale state, while special ones keep the inherited behaviour.
 */
package com.hjq.permissions;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

/** Android API 23: runtime permissions, granted in the system dialog. */
@RequiresApi(23)
class PermissionDelegateImplV23 extends PermissionDelegateImplV21 {

    @Override
    public boolean isGrantedPermission(@NonNull Context context, @NonNull String permission) {
        // Special permissions are granted on settings pages, so checkSelfPermission is skipped for
        // them.
        if (Permission.isSpecial(permission)) {
            return super.isGrantedPermission(context, permission);
        }
        return context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public boolean isDoNotAskAgainPermission(@NonNull Activity activity, @NonNull String permission) {
        if (Permission.isSpecial(permission)) {
            return super.isDoNotAskAgainPermission(activity, permission);
        }
        // Do-not-ask-again here means the permission is not granted and the activity would show no
        // rationale for it.
        return !isGrantedPermission(activity, permission) && !activity.shouldShowRequestPermissionRationale(permission);
    }
}
