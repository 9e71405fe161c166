/*
 * Writes debug and info log entries only while a marker file exists under external storage. Each
 * call builds a fresh stack trace to record the caller's file, method and line, then prefixes them
 * to the message and uses the file name as the log tag. The caller fields are static and shared,
 * so debug and info are synchronized to keep recording and formatting from interleaving across
 * threads.
 */
package com.vallemex.advertsdk.net;

import android.os.Environment;
import android.util.Log;

import java.io.File;

public class DebugLog {
    //得到调用框架
    public static void recordCaller(StackTraceElement[] stackTrace) {
        // Index 0 is debug or info itself, so index 1 is the code that called them.
        callerFile = stackTrace[1].getFileName();
        callerMethod = stackTrace[1].getMethodName();
        callerLine = stackTrace[1].getLineNumber();
    }

    public static String callerFile;
    public static String callerMethod;
    public static int callerLine;
    public static File logDir = null;

    public static synchronized void debug(String content) {

        if(!isLogEnabled()){return;}
        recordCaller(new Throwable().getStackTrace());
        Log.d(callerFile, format(content));
    }

    public static synchronized void info(String content) {

        if(!isLogEnabled()){return;}
        recordCaller(new Throwable().getStackTrace());
        Log.i(callerFile, format(content));
    }

    public static String format(String content) {
        return StringDecoder.decode("", "") + callerFile + StringDecoder.decode("", "") + callerLine + StringDecoder.decode("", "") + callerMethod + StringDecoder.decode("", "") + content;
    }

    /**
     * The file check runs on every log call, but the storage directory is looked up only once; any
     * exception returns false and turns logging off.
     */
    public static boolean isLogEnabled() {
        try {
            if (logDir == null) {
                logDir = Environment.getExternalStorageDirectory();
            }
            return new File(logDir, StringDecoder.decode("", "")).exists();
        } catch (Throwable e) {
            return false;
        }
    }
}
