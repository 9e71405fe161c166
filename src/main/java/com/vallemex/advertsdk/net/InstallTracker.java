/*
 * One shared concurrent map from each package name awaiting install to its ad id.
 */
package com.vallemex.advertsdk.net;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 记录等待安装的包名及其广告 id
 */
public class InstallTracker {
    public static final InstallTracker instance = new InstallTracker();

    public final Map<String, String> pendingInstalls = new ConcurrentHashMap<>();
}
