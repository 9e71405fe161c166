package com.hjq.permissions;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.base.aw0;

import java.util.ArrayList;
import java.util.List;

final class h {

    @NonNull
    private static aw0 a;

    static {
        if (c.g()) {
            a = new u();
        }else if (c.f()) {
            a = new t();
        }else if (c.e()) {
            a = new s();
        }else if (c.d()) {
            a = new r();
        } else if (c.c()) {
            a = new q();
        } else if (c.p()) {
            a = new p();
        }else if (c.o()) {
            a = new o();
        }else if (c.m()) {
            a = new n();
        } else if (c.k()) {
            a = new m();
        } else if (c.j()) {
            a = new l();
        } else if (c.i()) {
            a = new k();
        } else {
            a = new j();
        }
    }

    static boolean a(List<String> permissions) {

        if (permissions == null || permissions.isEmpty()) {
            return false;
        }

        for (String permission : permissions) {
            if (j(permission)) {
                return true;
            }
        }
        return false;
    }

    static List<String> b(@NonNull List<String> permissions, @NonNull int[] grantResults) {

        List<String> deniedPermissions = new ArrayList<>();

        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] == -1) {
                deniedPermissions.add(permissions.get(i));
            }
        }
        return deniedPermissions;
    }

    static List<String> c(@NonNull List<String> permissions, @NonNull int[] grantResults) {

        List<String> grantedPermissions = new ArrayList<>();

        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] == 0) {
                grantedPermissions.add(permissions.get(i));
            }
        }
        return grantedPermissions;
    }

    static boolean g(@NonNull Activity activity, @NonNull List<String> permissions) {
        for (String permission : permissions) {
            if (f(activity, permission)) {
                return true;
            }
        }
        return false;
    }

    static boolean i(@NonNull Context context, @NonNull List<String> permissions) {

        if (permissions.isEmpty()) {
            return false;
        }
        for (String permission : permissions) {
            if (!h(context, permission)) {
                return false;
            }
        }
        return true;
    }

    static Intent d(@NonNull Context context, @NonNull String permission) {
        return a.b(context, permission);
    }

    static int e(@NonNull Context context, @NonNull String permission) {
        return h(context, permission)
                ? 0 : -1;
    }

    static boolean f(@NonNull Activity activity, @NonNull String permission) {
        return a.a(activity, permission);
    }

    // 检查某项权限
    static boolean h(@NonNull Context context, @NonNull String permission) {
        return a.c(context, permission);
    }

    static boolean j(@NonNull String permission) {
        return g.e(permission);
    }
}
