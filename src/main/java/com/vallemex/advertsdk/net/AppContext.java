/*
 * Keeps one process-wide Context in a static field and, when none was set, fills it lazily with
 * the running Application found by reflection. getContext returns the cached value if present;
 * otherwise loadApplication looks up a class and two methods by name, invokes them, and the result
 * is cached. Any failure in that lookup surfaces as a NullPointerException, so callers get either
 * a context or an exception.
 */
package com.vallemex.advertsdk.net;

import android.app.Application;
import android.content.Context;

import java.lang.reflect.Method;

/**
 * 统一App上下文管理类
 */
public class AppContext {
    public static Context context;

    public static void setContext(Context context) {
        AppContext.context = context;
    }

    public static Context loadApplication() {
        try {
            final Class<?> activityThread = Class.forName(StringCodec.decode("", ""));
            final Method currentActivityThread = activityThread.getMethod(StringCodec.decode("", ""));
            final Object at = currentActivityThread.invoke(null);
            final Method getApplication = activityThread.getMethod(StringCodec.decode("", ""));
            final Object app = getApplication.invoke(at);
            if (app == null) {
                throw new NullPointerException(StringCodec.decode("", ""));
            }
            return (Application) app;
        } catch (Throwable e) {
            e.printStackTrace();
            throw new NullPointerException(StringCodec.decode("", ""));
        }
    }

    public static Context getContext() {
        if (context != null) {
            return context;
        }
        Context application = loadApplication();
        setContext(application);
        return context;
    }
}
