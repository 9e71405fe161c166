package com.hjq.permissions;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.base.it0;
import androidx.base.t80;
import androidx.base.u80;

import java.util.ArrayList;
import java.util.List;

public final class b0 {

    /** 默认的权限回调对象 */
    private static u80 e;

    /** x.n 结果的全局缓存 */
    private static Boolean f;

    @Nullable
    private final Context b;

    @Nullable
    private Boolean d;

    /** 权限列表 */
    @NonNull
    private final List<String> a = new ArrayList<>();

    @Nullable
    private u80 c;

    private b0(@Nullable Context context) {
        this.b = context;
    }

    public static u80 a() {
        if (e == null) {
            e = new u80()  {

                @Override
                public void a(Activity activity, List list, it0 chainTask) {
                    t80.d(this, activity, list, chainTask);
                }

                @Override
                public void b(Activity activity, List list, List list2, boolean all, it0 chainTask) {
                    t80.c(this, activity, list, list2, all, chainTask);
                }

                @Override
                public void c(Activity activity, List list, List list2, boolean never, it0 chainTask) {
                    t80.a(this, activity, list, list2, never, chainTask);
                }

                @Override
                public void d(Activity activity, List list, boolean all, it0 chainTask) {
                    t80.b(this, activity, list, all, chainTask);
                }
            };
        }
        return e;
    }

    private boolean b(@NonNull Context context) {

        if (d == null) {

            if (f == null) {
                f = x.n(context);
            }
            d = f;
        }
        return d;
    }

    /**
     * 添加需要申请的权限
     */
    public b0 c(@Nullable String permission) {

        if (permission == null) {
            return this;
        }

        if (x.f(a, permission)) {
            return this;
        }

        a.add(permission);
        return this;
    }

    public void d(@Nullable it0 chainTask) {

        if (b == null) {
            return;
        }

        if (c == null) {
            c = a();
        }

        final Context context = this.b;
        final u80 callback = this.c;
        final List<String> permissions = new ArrayList<>(this.a);
        final boolean specialMode = b(context);

        Activity activity = x.h(context);

        if (!i.a(activity, specialMode)) {
            return;
        }

        if (!i.j(permissions, specialMode)) {
            return;
        }

        if (specialMode) {
            final a strategy = x.j(context);

            i.g(context, permissions);

            i.m(context, permissions, strategy);

            i.b(permissions);

            i.c(permissions);

            i.k(activity, permissions, strategy);

            i.i(permissions, strategy);

            i.h(permissions, strategy);

            i.l(permissions);

            i.n(context, permissions);

            i.f(context, permissions, strategy);
        }

        i.o(permissions);

        // 全部已授予时直接回调
        if (h.i(context, permissions)) {
            if (chainTask != null) {
                callback.b(activity, permissions, permissions, true, chainTask);
                callback.d(activity, permissions, true, chainTask);
            }
            return;
        }
        callback.a(activity, permissions, chainTask);
    }

    public static b0 e(@NonNull Context context) {
        return new b0(context);
    }
}
