/*
 * Holds the SDK version as a single integer constant.
 */
package com.vallemex.advertsdk.net;

/**
 * 当前SDK版本号
 */
public final class SdkVersion {

    public static final Integer VERSION = 10020008;
}
