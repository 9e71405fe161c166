package androidx.base;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.vallemex.advertsdk.KkAdManager;
import com.vallemex.advertsdk.core.external.IAdContainer;
import com.vallemex.advertsdk.core.external.listener.OnSimpleAdStatusListener;
import com.vallemex.advertsdk.core.external.listener.SdkInitListener;

/**
 * The app's bridge to the ad SDK: it initialises the SDK once with the app key of the app's
 * settings, and shows the banner, splash and back-press ads with the switches and minutes that
 * the live screen's scheduler reads.
 */
public class AdBridge {
    public static int autoBannerSwitch;
    public static int autoBannerMinutes;
    public static int autoSplashSwitch;
    public static int autoSplashMinutes;
    public static int bannerSwitch;
    public static int bannerIntervalMinutes;
    private static final AdBridge INSTANCE = new AdBridge();

    static {
        AppSettings.Ads ads = AppSettings.getInstance().getAds();
        autoBannerSwitch = ads.autoBannerSwitch;
        autoBannerMinutes = ads.autoBannerMinutes;
        autoSplashSwitch = ads.autoSplashSwitch;
        autoSplashMinutes = ads.autoSplashMinutes;
        bannerSwitch = ads.bannerSwitch;
        bannerIntervalMinutes = ads.bannerIntervalMinutes;
        Context context = AppContextHolder.getInstance().getContext();
        if (context != null) {
            KkAdManager.getInstance().init(context, ads.appKey, new SdkInitListener() {
                @Override
                public void onInitSuccess() {
                    Logger.d("ad SDK ready");
                }

                @Override
                public void onInitFailed(Throwable error) {
                    Logger.e("ad SDK init failed: " + error);
                }
            });
        }
    }

    public static AdBridge getInstance() {
        return INSTANCE;
    }

    public void showAutoBanner(Activity activity, ViewGroup parent) {
        if (autoBannerSwitch > 0 && isInit()) show(KkAdManager.getInstance().createBannerAdContainer(activity, 1), parent);
    }

    public void showAutoSplash(Activity activity) {
        if (autoSplashSwitch > 0 && isInit()) show(KkAdManager.getInstance().createSplashAdContainer(activity), content(activity));
    }

    public void showBanner(Activity activity) {
        if (bannerSwitch > 0 && isInit()) show(KkAdManager.getInstance().createBannerAdContainer(activity, 1), content(activity));
    }

    /** The ad shown with the exit menu. */
    public void onBack(Activity activity) {
        if (isInit()) show(KkAdManager.getInstance().createFullScreenAdContainer(activity), content(activity));
    }

    private static boolean isInit() {
        return KkAdManager.getInstance().isInit();
    }

    private static ViewGroup content(Activity activity) {
        return activity.findViewById(android.R.id.content);
    }

    private static void show(IAdContainer container, ViewGroup parent) {
        container.setParentView(parent).setAdStatusListener(new OnSimpleAdStatusListener() {
            @Override
            public void onFailed(Throwable error) {
                Logger.e("ad failed: " + error);
            }
        }).show();
    }
}
