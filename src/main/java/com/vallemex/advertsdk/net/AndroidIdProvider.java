/*
 * Reads a system settings value through the app context and returns its digest, or logs the error
 * and returns null when reading or hashing throws.
 */
package com.vallemex.advertsdk.net;

import android.provider.Settings;
import android.util.Log;

/**
 * AndroidId工具类
 */
public class AndroidIdProvider {

    public static String getAndroidId() {
        String androidId = null;

        try {
            androidId = DigestUtils.digestString(Settings.System.getString(AppContext.getContext().getContentResolver(), StringDecoder.decode("", "")));
        } catch(Exception e) {
            Logger.error(StringDecoder.decode("", "") + Log.getStackTraceString(e));
        }

        return androidId;
    }
}
