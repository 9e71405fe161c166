/*
 * Public entry point of the ad SDK. getInstance hands back the implementation's static instance.
 * Through it, callers init the SDK with an app key (optionally with a listener that hears success
 * or failure), create banner, corner, full-screen, patch or splash containers, forward key-up
 * events and start or query the screen saver. The abstract methods fix the API the implementation
 * has to provide.
 */
package com.vallemex.advertsdk;

import android.content.Context;
import android.os.Handler;
import android.view.KeyEvent;

import com.vallemex.advertsdk.core.external.IAdContainer;
import com.vallemex.advertsdk.core.external.ScreenSaverModel;
import com.vallemex.advertsdk.core.external.listener.OnScreenSaverListener;
import com.vallemex.advertsdk.core.external.listener.SdkInitListener;
import com.vallemex.advertsdk.net.AdManagerImpl;

/**
 * SDK 对外入口，功能由 AdManagerImpl 实现
 */
public abstract class KkAdManager {
    public Handler mainHandler;

    /**
     * Creates nothing: returns whatever AdManagerImpl.instance holds at the time of the call.
     */
    public static KkAdManager getInstance() {
        return AdManagerImpl.instance;
    }

    public abstract void init(Context context, String appKey);

    public abstract void init(Context context, String appKey, SdkInitListener listener);

    public abstract boolean onKeyUp(int keyCode, KeyEvent keyEvent);

    public abstract void startScreenSaver(Context context, ScreenSaverModel model, OnScreenSaverListener listener);

    public abstract boolean isScreenSaverShowing();

    public abstract IAdContainer createBannerAdContainer(Context context, int count);

    public abstract IAdContainer createCornerAdContainer(Context context, int count);

    public abstract IAdContainer createFullScreenAdContainer(Context context);

    public abstract IAdContainer createPatchAdContainer(Context context, int count);

    public abstract IAdContainer createSplashAdContainer(Context context);

    public abstract boolean isInit();
}
