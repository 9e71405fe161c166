/*
 * Wraps comparisons with Build.VERSION.SDK_INT so permission code can branch on the running
 * Android release. Each check is also true on every later release, which is why callers test the
 * newest one first.
 */
package com.hjq.permissions;

import android.os.Build;

/** Android version checks: true when the device runs at least the named version. */
final class AndroidVersion {

    /**
     * The class holds only static checks, and the private constructor keeps it from being
     * instantiated.
     */
    private AndroidVersion() {
    }

    /** Android 14 */
    static boolean isAndroid14() {
        // Compared with >=, so a device newer than Android 14 also returns true.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE;
    }

    /** Android 13 */
    static boolean isAndroid13() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU;
    }

    /** Android 12 */
    static boolean isAndroid12() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.S;
    }

    /** Android 11 */
    static boolean isAndroid11() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.R;
    }

    /** Android 10 */
    static boolean isAndroid10() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    }

    /** Android 9 */
    static boolean isAndroid9() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P;
    }

    /** Android 8 */
    static boolean isAndroid8() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }

    /** Android 6 */
    static boolean isAndroid6() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /** Android 5 */
    static boolean isAndroid5() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    /** Android 4.4 */
    static boolean isAndroid4_4() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    /** Android 4.3 */
    static boolean isAndroid4_3() {
        // API 18 is the lowest release tested here; on anything older, PermissionApi falls through
        // to the V14 delegate.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2;
    }
}
