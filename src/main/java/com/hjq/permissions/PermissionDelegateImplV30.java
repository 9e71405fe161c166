/*
 * Adds the all-files access case for MANAGE_EXTERNAL_STORAGE on API 30 and later; every other
 * permission goes to the inherited checks.
 */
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
class PermissionDelegateImplV30 extends PermissionDelegateImplV29 {

    @Override
    public boolean isGrantedPermission(@NonNull Context context, @NonNull String permission) {
        if (PermissionUtils.equalsPermission(permission, Permission.MANAGE_EXTERNAL_STORAGE)) {
            // Asks whether the app manages the primary external storage volume, which is the grant
            // made on the all-files settings page.
            return Environment.isExternalStorageManager(Environment.getExternalStorageDirectory());
        }
        return super.isGrantedPermission(context, permission);
    }

    @Override
    public Intent getPermissionIntent(@NonNull Context context, @NonNull String permission) {
        if (!PermissionUtils.equalsPermission(permission, Permission.MANAGE_EXTERNAL_STORAGE)) {
            return super.getPermissionIntent(context, permission);
        }
        // Falls back in three steps: the all-files page for this package, then the general
        // all-files list, then the app details page when neither resolves.
        Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION,
                Uri.parse("package:" + context.getPackageName()));
        if (!PermissionUtils.isIntentAvailable(context, intent)) {
            intent = new Intent(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION);
        }
        return PermissionUtils.isIntentAvailable(context, intent) ? intent : SettingsIntents.getApplicationDetailsIntent(context);
    }
}
