/*
 * Codes are ordinal plus one: BANNER is 1 and SPLASH is 5, so reordering the constants changes the
 * codes.
 */
package com.vallemex.advertsdk.net;

/**
 * 广告位类型，编码作为请求的 type
 */
public enum AdType {
    BANNER, FLOAT, FULL_SCREEN, PATCH, SPLASH;

    public int getType() {
        return ordinal() + 1;
    }
}
