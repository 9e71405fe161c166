/*
 * Base delegate, chosen below API 18 and inherited by every later delegate. It handles only VPN
 * binding through VpnService, treats every other permission as granted, never reports
 * do-not-ask-again, and otherwise sends users to the app's details page.
 */
package com.hjq.permissions;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.VpnService;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.base.PermissionDelegate;

@RequiresApi(14)
class PermissionDelegateImplV14 implements PermissionDelegate {

    // 获取 VPN 授权的 Intent，不可用时退回 SettingsIntents.getApplicationDetailsIntent
    private static Intent getVpnPermissionIntent(@NonNull Context context) {

        // prepare returns null when the app already has VPN consent; otherwise it returns an
        // Intent for the consent dialog.
        Intent intent = VpnService.prepare(context);

        return PermissionUtils.isIntentAvailable(context, intent) ? intent : SettingsIntents.getApplicationDetailsIntent(context);
    }

    @Override
    public Intent getPermissionIntent(@NonNull Context context, @NonNull String permission) {
        return PermissionUtils.equalsPermission(permission, "android.permission.BIND_VPN_SERVICE") ? getVpnPermissionIntent(context) : SettingsIntents.getApplicationDetailsIntent(context);
    }

    @Override
    public boolean isDoNotAskAgainPermission(@NonNull Activity activity, @NonNull String permission) {
        // Without a runtime dialog there is no do-not-ask-again state to report.
        return false;
    }

    @Override
    public boolean isGrantedPermission(@NonNull Context context, @NonNull String permission) {
        return PermissionUtils.equalsPermission(permission, "android.permission.BIND_VPN_SERVICE") ? isGrantedVpnPermission(context) : true;
    }

    private static boolean isGrantedVpnPermission(@NonNull Context context) {
        return VpnService.prepare(context) == null;
    }
}
