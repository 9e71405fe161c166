package com.hjq.permissions;

import android.os.Build;

/** Android version checks: true when the device runs at least the named version. */
final class c {

    private c() {
    }

    /** Android 14 */
    static boolean g() {
        return Build.VERSION.SDK_INT >= 34;
    }

    /** Android 13 */
    static boolean f() {
        return Build.VERSION.SDK_INT >= 33;
    }

    /** Android 12 */
    static boolean e() {
        return Build.VERSION.SDK_INT >= 31;
    }

    /** Android 11 */
    static boolean d() {
        return Build.VERSION.SDK_INT >= 30;
    }

    /** Android 10 */
    static boolean c() {
        return Build.VERSION.SDK_INT >= 29;
    }

    /** Android 9 */
    static boolean p() {
        return Build.VERSION.SDK_INT >= 28;
    }

    /** Android 8 */
    static boolean o() {
        return Build.VERSION.SDK_INT >= 26;
    }

    /** Android 6 */
    static boolean m() {
        return Build.VERSION.SDK_INT >= 23;
    }

    /** Android 5 */
    static boolean k() {
        return Build.VERSION.SDK_INT >= 21;
    }

    /** Android 4.4 */
    static boolean j() {
        return Build.VERSION.SDK_INT >= 19;
    }

    /** Android 4.3 */
    static boolean i() {
        return Build.VERSION.SDK_INT >= 18;
    }
}
