/*
 * Values accepted by IAdContainer.setAdPosition; DEFAULT is the only one.
 */
package com.vallemex.advertsdk.core.external;

/**
 * 广告位置：默认铺满父布局
 */
public enum AdPosition {
    DEFAULT
}
