/*
 * Provides one shared cached thread pool that creates threads on demand and reuses idle ones. Each
 * thread gets a counted name and an uncaught-exception handler that prints the stack trace and
 * sends it through EventLogger.
 */
package com.vallemex.advertsdk.net;

import android.util.Log;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class TaskExecutor {
    public final ExecutorService executor;
    public static final TaskExecutor instance = new TaskExecutor();

    public TaskExecutor() {
        executor = Executors.newCachedThreadPool(new NamedThreadFactory(StringDecoder.decode("", "")));
    }

    public static class NamedThreadFactory implements ThreadFactory {
        public final String prefix;
        public final Thread.UncaughtExceptionHandler uncaughtHandler;
        public final AtomicInteger threadCount = new AtomicInteger();

        public NamedThreadFactory(String prefix) {
            this.prefix = prefix;
            // One handler instance is shared by every thread this factory makes.
            this.uncaughtHandler = (t, e) -> {
                e.printStackTrace();
                EventLogger.logAsync(StringDecoder.decode("", ""), StringDecoder.decode("", ""), StringDecoder.decode("", ""), "", Log.getStackTraceString(e));
            };
        }

        @Override
        public Thread newThread(Runnable r) {
            // The counter starts at 1 and only grows. The first thread is named from the prefix, a
            // decoded separator, 1 and a decoded suffix.
            Thread t = new Thread(r, prefix + StringDecoder.decode("", "") + threadCount.incrementAndGet() + StringDecoder.decode("", ""));
            t.setUncaughtExceptionHandler(uncaughtHandler);
            return t;
        }
    }
}
