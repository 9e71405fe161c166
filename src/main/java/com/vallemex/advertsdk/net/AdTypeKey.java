/*
 * IMAGE is 1 and VIDEO is 2 (ordinal plus one), so the order of the constants matters.
 */
package com.vallemex.advertsdk.net;

/**
 * 素材类型，与广告应答的 res.type 对应
 */
public enum AdTypeKey {
    IMAGE, VIDEO;

    public int getType() {
        return ordinal() + 1;
    }
}
