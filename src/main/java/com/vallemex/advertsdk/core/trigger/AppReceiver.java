/*
 * For a package broadcast, takes the package name from the intent's data URI and removes it from
 * InstallTracker's pending installs. If an ad id was stored for that package, an event with code
 * 126, the ad id and the package is logged asynchronously.
 */
package com.vallemex.advertsdk.core.trigger;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.vallemex.advertsdk.net.EventLogger;
import com.vallemex.advertsdk.net.InstallTracker;
import com.vallemex.advertsdk.net.StringDecoder;

/**
 * 应用安装广播：把安装归到触发下载的广告
 */
public class AppReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Uri data = intent.getData();
        if (data == null) {
            return;
        }
        // The scheme-specific part of "package:com.example.app" is "com.example.app", which is the
        // key of the pending map.
        String pkg = data.getSchemeSpecificPart();
        // remove both reads and clears the entry, so a second broadcast for the same package logs
        // nothing.
        String adId = InstallTracker.instance.pendingInstalls.remove(pkg);
        if (adId != null) {
            EventLogger.logAsync(StringDecoder.decode("", ""), String.valueOf(126), adId, pkg, "");
        }
    }
}
