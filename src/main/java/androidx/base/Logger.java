package androidx.base;

import android.util.Log;

/** The app's log: one tag, and a null message is logged as "null". */
public class Logger {
    public static final String TAG = "TVAPP";

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void i(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void debug(String msg) {
        d(msg);
    }

    public static void error(String msg) {
        e(msg);
    }
}
