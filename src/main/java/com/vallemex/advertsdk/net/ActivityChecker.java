/*
 * Only a live Activity passes: any other context, and any activity that is finishing or destroyed,
 * gives false.
 */
package com.vallemex.advertsdk.net;

import android.app.Activity;
import android.content.Context;

public class ActivityChecker {
    /**
     * @return context 是否为仍可用（未结束、未销毁）的 Activity
     */
    public static boolean isAvailable(Context context) {
        // A null context fails the instanceof test, so null also gives false.
        if (!(context instanceof Activity)) {
            return false;
        }
        Activity activity = (Activity) context;
        return !activity.isFinishing() && !activity.isDestroyed();
    }
}
