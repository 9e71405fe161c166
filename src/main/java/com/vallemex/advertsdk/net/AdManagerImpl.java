/*
 * Implements the SDK entry points on one shared instance. init stores the context, installs the
 * crash handler, checks the app key, starts an optional module by reflection, configures the HTTP
 * client, registers a broadcast receiver and scales the screen to a 960x540 design. It then posts
 * an init request, and the reply sets the API and report hosts and the saved identifiers. Failed
 * requests are retried on the main-thread handler after 30 seconds, up to five times. A screen
 * saver starts only in landscape, after the first item's image is found in or downloaded to a disk
 * cache; screenSaverListener marks it active until cleared.
 */
package com.vallemex.advertsdk.net;

import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;

import com.vallemex.advertsdk.KkAdManager;
import com.vallemex.advertsdk.R;
import com.vallemex.advertsdk.core.external.IAdContainer;
import com.vallemex.advertsdk.core.external.ScreenSaverModel;
import com.vallemex.advertsdk.core.external.listener.OnScreenSaverListener;
import com.vallemex.advertsdk.core.external.listener.SdkInitListener;
import com.vallemex.advertsdk.core.trigger.AppReceiver;
import com.vallemex.advertsdk.ui.ScreenSaverActivity;
import com.vallemex.advertsdk.utils.KKLog;

import java.lang.reflect.Method;
import java.net.ConnectException;
import java.util.ArrayList;

import okhttp3.Call;

/**
 * KkAdManager SDK 功能实现类
 */
public class AdManagerImpl extends KkAdManager {
    /**
     * Created when the class loads, so the main-thread handler exists before any SDK call reaches
     * this instance.
     */
    public static AdManagerImpl instance = new AdManagerImpl();

    /**
     * Counts scheduled init retries; this code only increments it, so once five retries have been
     * posted no more are scheduled, even across later init calls.
     */
    public int initRetryCount = 0;
    /**
     * Set only in the init request's success callback, so it stays false while a request is
     * pending and init calls made in that window are not stopped by the early return.
     */
    public boolean initialized = false;
    /**
     * Non-null means a screen saver is active or its image is still downloading; startScreenSaver
     * refuses to start another while it is set, and ScreenSaverImageCallback clears it when the
     * download fails.
     */
    public OnScreenSaverListener screenSaverListener;
    public AppReceiver appReceiver;

    public AdManagerImpl() {
        // Bound to the main looper, so delayed init retries run on the main thread whichever
        // thread delivered the failure.
        mainHandler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void init(Context context, String appKey) {
        init(context, appKey, null);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent keyEvent) {
        // Iterates over a copy so listeners that add or remove themselves during dispatch cannot
        // break the loop; the first listener returning true consumes the event and later ones are
        // not called.
        for(KeyEventListener listener : new ArrayList<>(KeyDispatcher.getInstance().listeners)) {
            if(listener.onKey(keyCode, keyEvent)) return true;
        }
        return false;
    }

    @Override
    public void startScreenSaver(Context context, ScreenSaverModel model, OnScreenSaverListener listener) {
        // Returns silently, without calling the listener, when a screen saver is already active,
        // the model is null or has no items, or the device is not in landscape.
        if(screenSaverListener != null
                || model == null
                || CollectionUtils.isEmpty(model.items)
                || context.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
            return;
        }

        // Stored before any download starts, so a second call made during the download is rejected
        // by the check above.
        this.screenSaverListener = listener;

        // Only the first item's image is checked or prefetched here.
        ScreenSaverModel.ItemModel item = model.items.get(0);
        if(!TextUtils.isEmpty(item.picUrl)) {
            final String imageUrl = item.picUrl;

            try {
                DiskCache cache = new DiskCache(context);
                Point screenSize = ScreenUtils.getScreenSize(AppContext.getContext());
                // The key appends a digest of the screen size to the URL, so the same image
                // decoded for different screen sizes is cached under separate entries.
                final String cacheKey = imageUrl + DigestUtils.digestString(screenSize.toString());
                Bitmap bitmap = cache.getBitmap(cacheKey);
                // A cached bitmap lets the activity start at once; otherwise the image is
                // downloaded at screen size and the callback caches it before starting the
                // activity.
                if(bitmap != null) {
                    ScreenSaverActivity.start(context, model);
                } else {
                    KKLog.i(StringDecoder.decode("", "") + imageUrl);
                    HttpRequests.newGetRequest(imageUrl).enqueue(new ScreenSaverImageCallback(this, screenSize.x, screenSize.y, imageUrl, cache, cacheKey, context, model));
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Any failure while preparing the cache or request still starts the screen saver,
                // just without a prefetched image.
                ScreenSaverActivity.start(context, model);
            }
        } else {
            ScreenSaverActivity.start(context, model);
        }
    }

    @Override
    public boolean isScreenSaverShowing() {
        return this.screenSaverListener != null;
    }

    @Override
    public void init(Context context, String appKey, SdkInitListener listener) {
        // context参数检查
        if(context == null) {
            if(listener != null) {
                listener.onInitFailed(new AdException(StringDecoder.decode("", "")));
                return;
            } else {
                throw new AdException(StringDecoder.decode("", ""));
            }
        }
        // Returns without calling the listener once an earlier request has succeeded.
        if(initialized) {
            return;
        }

        // Everything in this block, including a blank app key rejected by paramCheck, is caught
        // below and reported through onInitFailed rather than thrown.
        try {
            // Must come before paramCheck, which builds its error message from AppContext's
            // context.
            AppContext.setContext(context);
            // 设置全局未捕获异常处理器
            installCrashHandler();
            // 参数校验
            paramCheck(appKey);
            // 通过反射初始化外部模块
            initRemoteModule(context, appKey);
            // 配置网络客户端参数及时间回调
            configureHttpClient();
            // 注册应用广播接收器
            registerAppReceiver(context);
            // 初始化屏幕适配
            ScreenScaler screenScaler = ScreenScaler.SingletonHolder.INSTANCE;
            // The design size must be set before updateDisplayMetrics, which divides the screen
            // size by it.
            screenScaler.designWidth = 960;
            screenScaler.designHeight = 540;
            screenScaler.updateDisplayMetrics(context);
            // 配置序列化对象基础参数键值
            Application application = (Application) context.getApplicationContext();
            String prefsName = StringDecoder.decode("", "");
            // The default preferences name is replaced only when the decoded name is non-empty.
            if(!TextUtils.isEmpty(prefsName)) {
                PreferenceStore.defaultPrefsName = prefsName;
            }

            InitRequest request = RequestFactory.buildInitRequest(appKey);
            // The request is asynchronous, so init returns before the outcome is known; success or
            // failure arrives in the callbacks below.
            HttpRequests.newPostRequest(ApiHostConfig.buildApiUrl(StringDecoder.decode("", "")), request).enqueue(new BaseResponseParser<AdvertInfo>() {
                @Override
                public void onSuccess(Object data) {
                    AdvertInfo info = (AdvertInfo) data;
                    KKLog.i(StringDecoder.decode("", "") + info.appId);
                    initialized = true;
                    // Each host from the reply replaces the configured one only when it is
                    // non-empty.
                    if(!TextUtils.isEmpty(info.advertUrl)) {
                        ApiHostConfig.setApiHost(info.advertUrl);
                    }
                    if(!TextUtils.isEmpty(info.buryingUrl)) {
                        ApiHostConfig.setReportHost(info.buryingUrl);
                    }
                    // 保存appkey
                    PreferenceStore.getInstance().prefs.edit().putString(StringDecoder.decode("", ""), appKey).apply();
                    PreferenceStore.getInstance().prefs.edit().putString(StringDecoder.decode("", ""), info.appId).apply();
                    PreferenceStore.getInstance().prefs.edit().putLong(StringDecoder.decode("", ""), info.did).apply();
                    // The reply's ip field becomes the session id that CommonParamProcessor
                    // substitutes into requests.
                    AppInfo.sessionId = info.ip;
                    EventLogger.logSimple(StringDecoder.decode("", ""), StringDecoder.decode("", ""), StringDecoder.decode("", "") + info.appId + StringDecoder.decode("", "") + info.did);
                    // The error log is flushed on the shared task executor, off the callback
                    // thread.
                    ExecutorProvider.taskExecutor.executor.execute(new LogFileFlusher(ErrorLogger.Holder.INSTANCE));
                    if(listener != null) {
                        listener.onInitSuccess();
                    }
                }

                @Override
                public void onFailure(Call call, Exception error) {
                    ErrorLogger.Holder.INSTANCE.logError(StringDecoder.decode("", ""), error);
                    // Only connection failures reset the API host; other errors keep it for the
                    // retry.
                    if(error instanceof ConnectException) {
                        ApiHostConfig.setApiHost(null);
                    }
                    KKLog.e(StringDecoder.decode("", "") + error.getMessage());
                    EventLogger.logSimple(StringDecoder.decode("", ""), StringDecoder.decode("", ""), StringDecoder.decode("", "") + Log.getStackTraceString(error));

                    // An IgnoredException is never retried; if a value is stored under the checked
                    // key, entries under three keys are removed.
                    if(error instanceof IgnoredException) {
                        if(!TextUtils.isEmpty(PreferenceStore.getInstance().prefs.getString(StringDecoder.decode("", ""), ""))) {
                            Logger.error(StringDecoder.decode("", "") + error.getMessage());
                            EventLogger.logSimple(StringDecoder.decode("", ""), StringDecoder.decode("", ""), StringDecoder.decode("", "") + error.getMessage());
                            PreferenceStore.getInstance().prefs.edit().remove(StringDecoder.decode("", "")).apply();
                            PreferenceStore.getInstance().prefs.edit().remove(StringDecoder.decode("", "")).apply();
                            PreferenceStore.getInstance().prefs.edit().remove(StringDecoder.decode("", "")).apply();
                        }
                    } else {
                        // 延时重新请求初始化接口，最多重试5次
                        if(initRetryCount < 5) {
                            initRetryCount = initRetryCount + 1;
                            mainHandler.postDelayed(() -> retryInit(context, appKey, listener), 30 * 1000);
                        }
                    }

                    // Called on every failure, including each failed retry, so a listener can
                    // receive onInitFailed several times and later onInitSuccess.
                    if(listener != null) {
                        listener.onInitFailed(error);
                    }
                }

                private void retryInit(Context context, String appKey, SdkInitListener listener) {
                    // Re-enters the full init, so every setup step above runs again before the
                    // request is re-sent.
                    AdManagerImpl.this.init(context, appKey, listener);
                }
            });
        } catch (Exception e) {
            // Setup failures are logged and reported to the listener but not retried.
            EventLogger.logSimple(StringDecoder.decode("", ""), StringDecoder.decode("", ""), StringDecoder.decode("", "") + Log.getStackTraceString(e));
            KKLog.e(Log.getStackTraceString(e));
            if(listener != null) {
                listener.onInitFailed(e);
            }
        }
    }

    private void registerAppReceiver(Context context) {
        // a retried init keeps the receiver it registered first
        if (appReceiver != null) {
            return;
        }
        appReceiver = new AppReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(StringDecoder.decode("", ""));
        filter.addAction(StringDecoder.decode("", ""));
        filter.addDataScheme(StringDecoder.decode("", ""));
        context.registerReceiver(appReceiver, filter);
    }

    /**
     * 通过反射初始化外部模块
     */
    private void initRemoteModule(final Context context, String appKey) {
        // Loads the module class, gets its instance from a no-argument static method and calls its
        // init with the context and app key; any failure, including an absent class, is logged and
        // init carries on.
        try {
            Class<?> moduleClass = Class.forName(StringDecoder.decode("", ""));
            Method getInstance = moduleClass.getMethod(StringDecoder.decode("", ""));
            Object module = getInstance.invoke(null);

            Method init = moduleClass.getMethod(StringDecoder.decode("", ""), Context.class, String.class);
            init.invoke(module, context, appKey);
        } catch (Exception e) {
            Logger.error(StringDecoder.decode("", "") + Log.getStackTraceString(e));
            EventLogger.logSimple(StringDecoder.decode("", ""), StringDecoder.decode("", ""), Log.getStackTraceString(e));
        }
    }

    /**
     * 参数校验
     */
    private void paramCheck(String appKey) {
        // Null, empty and whitespace-only keys are all rejected.
        if(appKey == null || appKey.trim().length() == 0) {
            throw new IllegalArgumentException(AppContext.getContext().getString(R.string.param_not_blank, StringDecoder.decode("", "")));
        }
    }

    /**
     * 设置全局未捕获异常处理器
     */
    private void installCrashHandler() {
        CrashHandler expHandler = CrashHandler.SingletonHolder.INSTANCE;
        // 保留原有的默认处理器
        expHandler.defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(expHandler);
    }

    /**
     * 配置网络客户端参数及时间回调
     */
    private void configureHttpClient() {
        // Fills the shared client config before the init request is sent, so these values are in
        // place when it goes out.
        HttpClientHolder.getInstance().config.primaryKey = StringDecoder.decode("", "");
        HttpClientHolder.getInstance().config.secondaryKey = StringDecoder.decode("", "");
        HttpClientHolder.getInstance().config.sessionKey = StringDecoder.decode("", "");
        HttpClientHolder.getInstance().config.rsaPublicKey = StringDecoder.decode("", "");
        // Each reported server time is saved together with the elapsed-realtime reading taken at
        // the same moment, pairing a server clock value with the device's monotonic clock.
        HttpClientHolder.getInstance().timeListener = serverTime -> {
            AppInfo.serverTimeMillis = serverTime;
            AppInfo.bootElapsed = SystemClock.elapsedRealtime();
        };
    }

    @Override
    public IAdContainer createBannerAdContainer(Context context, int count) {
        // Banner, corner and patch containers share ImageVideoAdContainer and differ only by ad
        // type and count; full-screen and splash use MixedAdContainer without a count.
        return new ImageVideoAdContainer(context, AdType.BANNER, count);
    }

    @Override
    public IAdContainer createCornerAdContainer(Context context, int count) {
        return new ImageVideoAdContainer(context, AdType.FLOAT, count);
    }

    @Override
    public IAdContainer createFullScreenAdContainer(Context context) {
        return new MixedAdContainer(context, AdType.FULL_SCREEN);
    }

    @Override
    public IAdContainer createPatchAdContainer(Context context, int count) {
        return new ImageVideoAdContainer(context, AdType.PATCH, count);
    }

    @Override
    public IAdContainer createSplashAdContainer(Context context) {
        return new MixedAdContainer(context, AdType.SPLASH);
    }

    @Override
    public boolean isInit() {
        return initialized;
    }
}
