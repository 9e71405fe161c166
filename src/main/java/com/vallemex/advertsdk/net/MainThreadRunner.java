/*
 * Runs a task on the Android main thread, directly when already on it and otherwise by posting to
 * the shared main handler. On both paths, an Exception from the task is printed and reported
 * through EventLogger instead of propagating, so callers never see it. Errors are not caught.
 */
package com.vallemex.advertsdk.net;

import android.os.Looper;
import android.util.Log;

import com.vallemex.advertsdk.KkAdManager;

public final class MainThreadRunner {
    public static final MainThreadRunner INSTANCE = new MainThreadRunner();

    public void runOnMainThread(Runnable runnable) {
        // 检查当前是否在主线程
        if (Looper.myLooper() == Looper.getMainLooper()) {
            // 如果在主线程，直接执行
            try {
                runnable.run();
            } catch (Exception e) {
                e.printStackTrace();
                EventLogger.logAsync(StringCodec.decode("", ""), StringCodec.decode("", ""),
                        StringCodec.decode("", ""), "", Log.getStackTraceString(e));
            }
        } else {
            // 否则抛到主线程执行
            KkAdManager.getInstance().mainHandler.post(() -> {
                try {
                    runnable.run();
                } catch (Exception e) {
                    e.printStackTrace();
                    EventLogger.logAsync(StringCodec.decode("", ""), StringCodec.decode("", ""),
                            StringCodec.decode("", ""), "", Log.getStackTraceString(e));
                }
            });
        }
    }

}
