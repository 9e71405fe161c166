/*
 * Buffers formatted error entries (current time, tag, stack trace) in memory. drain returns a copy
 * and empties the buffer. Both methods hold the instance lock, so an entry is never lost between
 * the copy and the clear.
 */
package com.vallemex.advertsdk.net;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/** Keeps the latest errors until a LogFileFlusher writes them out. */
public class ErrorLogger {
    public static final int MAX_ERRORS = 100;

    public static class Holder {
        public static final ErrorLogger INSTANCE = new ErrorLogger();
    }

    public final List<String> errors = new ArrayList<>();

    public synchronized void logError(String tag, Throwable error) {
        // At 100 entries the oldest one, at index 0, is dropped before the new one is added.
        if (errors.size() >= MAX_ERRORS) {
            errors.remove(0);
        }
        errors.add(AppInfo.getCurrentTime() + tag + Log.getStackTraceString(error));
    }

    public synchronized List<String> drain() {
        List<String> drained = new ArrayList<>(errors);
        errors.clear();
        return drained;
    }
}
