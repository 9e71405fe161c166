package com.vallemex.advertsdk.core.external;

/** The package name the host app reports itself under; null when the app sets none. */
public class Abc {
    public static String p;

    public static String getP() {
        return p;
    }
}
