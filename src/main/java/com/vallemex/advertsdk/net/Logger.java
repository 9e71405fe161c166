/*
 * Writes debug, error and info messages to the Android log, but only while a flag file exists in
 * external storage. Each log method checks isEnabled, then captures a stack trace so recordCaller
 * can store the caller's file, method and line in shared static fields. formatMessage reads those
 * fields. The log methods are synchronized so another call cannot overwrite the caller fields
 * before they are formatted.
 */
package com.vallemex.advertsdk.net;

import android.os.Environment;
import android.util.Log;

import java.io.File;

public class Logger {

    public static String callerFile;
    public static String callerMethod;
    public static int callerLine;

    public static File storageDir;

    public static String flagFileName = StringDecoder.decode("", "");

    /**
     * Index 0 is the logging method that created the Throwable, so index 1 is its caller; the
     * array must hold at least two frames.
     */
    public static void recordCaller(StackTraceElement[] stack) {
        callerFile = stack[1].getFileName();
        callerMethod = stack[1].getMethodName();
        callerLine = stack[1].getLineNumber();
    }

    public static synchronized void debug(String string) {

        if (!isEnabled()) {
            return;
        }

        recordCaller(new Throwable().getStackTrace());
        Log.d(callerFile, formatMessage(string));
    }

    public static synchronized void error(String string) {

        if (!isEnabled()) {
            return;
        }

        recordCaller(new Throwable().getStackTrace());
        Log.e(callerFile, formatMessage(string));
    }

    public static synchronized void info(String string) {

        if (!isEnabled()) {
            return;
        }

        recordCaller(new Throwable().getStackTrace());
        Log.i(callerFile, formatMessage(string));
    }

    public static String formatMessage(String message) {
        StringBuilder builder = new StringBuilder();
        builder.append(StringDecoder.decode("", ""));
        builder.append(callerFile);
        builder.append(StringDecoder.decode("", ""));
        builder.append(callerLine);
        builder.append(StringDecoder.decode("", ""));
        builder.append(callerMethod);
        builder.append(StringDecoder.decode("", ""));
        builder.append(message);
        return builder.toString();
    }

    // Logging is on only while the flag file exists on external storage.
    public static boolean isEnabled() {
        try {
            if (storageDir == null)
                storageDir = Environment.getExternalStorageDirectory();

            // storageDir is looked up once and cached, but the file check runs on every log call.
            return new File(storageDir, flagFileName).exists();
        } catch (Throwable ignored) {
            // Any failure, such as no storage access, turns logging off instead of throwing.
            return false;
        }
    }
}
