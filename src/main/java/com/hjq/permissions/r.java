package com.hjq.permissions;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.Settings;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

/** Android API 30: all-files access (MANAGE_EXTERNAL_STORAGE), granted on a settings page. */
@RequiresApi(30)
class r extends q {

    @Override
    public boolean c(@NonNull Context context, @NonNull String permission) {
        if (x.g(permission, g.MANAGE_EXTERNAL_STORAGE)) {
            return Environment.isExternalStorageManager(Environment.getExternalStorageDirectory());
        }
        return super.c(context, permission);
    }

    @Override
    public Intent b(@NonNull Context context, @NonNull String permission) {
        if (!x.g(permission, g.MANAGE_EXTERNAL_STORAGE)) {
            return super.b(context, permission);
        }
        Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION,
                Uri.parse("package:" + context.getPackageName()));
        if (!x.a(context, intent)) {
            intent = new Intent(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION);
        }
        return x.a(context, intent) ? intent : w.b(context);
    }
}
