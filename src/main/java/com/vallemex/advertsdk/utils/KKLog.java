package com.vallemex.advertsdk.utils;

import com.vallemex.advertsdk.net.Logger;

/** The SDK's log under its short name. */
public class KKLog {

    public static void i(String message) {
        Logger.info(message);
    }

    public static void e(String message) {
        Logger.error(message);
    }
}
