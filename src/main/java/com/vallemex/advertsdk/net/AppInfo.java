package com.vallemex.advertsdk.net;

import android.content.Context;
import android.os.SystemClock;

/** Process-wide facts of the SDK: session, server clock, file names. */
public class AppInfo {
    // appended to the app's files path to give the SDK's directory
    public static final String DIR_SUFFIX = StringDecoder.decode("", "");
    // name of the device id file in the SDK's directory
    public static String deviceIdFileName = StringDecoder.decode("", "");
    public static volatile String sessionId;
    // server time (ms) of the last answer, and the elapsed-realtime clock when it arrived
    public static volatile long serverTimeMillis;
    public static volatile long bootElapsed;

    // server time when an answer has given it, else the device clock
    public static long getCurrentTime() {
        if (serverTimeMillis == 0) {
            return System.currentTimeMillis();
        }
        return serverTimeMillis + SystemClock.elapsedRealtime() - bootElapsed;
    }

    // the host app's version code, -1 when unknown
    public static int getVersionCode() {
        try {
            Context context = AppContext.getContext();
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            return -1;
        }
    }
}
