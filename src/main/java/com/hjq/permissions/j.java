package com.hjq.permissions;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.VpnService;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.base.aw0;

@RequiresApi(14)
class j implements aw0 {

    // 获取 VPN 授权的 Intent，不可用时退回 w.b
    private static Intent d(@NonNull Context context) {

        Intent intent = VpnService.prepare(context);

        return x.a(context, intent) ? intent : w.b(context);
    }

    @Override
    public Intent b(@NonNull Context context, @NonNull String permission) {
        return x.g(permission, "android.permission.BIND_VPN_SERVICE") ? d(context) : w.b(context);
    }

    @Override
    public boolean a(@NonNull Activity activity, @NonNull String permission) {
        return false;
    }

    @Override
    public boolean c(@NonNull Context context, @NonNull String permission) {
        return x.g(permission, "android.permission.BIND_VPN_SERVICE") ? e(context) : true;
    }

    private static boolean e(@NonNull Context context) {
        return VpnService.prepare(context) == null;
    }
}
