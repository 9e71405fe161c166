package com.hjq.permissions;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

/** Android API 23: runtime permissions, granted in the system dialog. */
@RequiresApi(23)
class n extends m {

    @Override
    public boolean c(@NonNull Context context, @NonNull String permission) {
        if (g.e(permission)) {
            return super.c(context, permission);
        }
        return context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public boolean a(@NonNull Activity activity, @NonNull String permission) {
        if (g.e(permission)) {
            return super.a(activity, permission);
        }
        return !c(activity, permission) && !activity.shouldShowRequestPermissionRationale(permission);
    }
}
