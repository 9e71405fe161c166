/*
 * Builds the request objects for the init, ad, detailed-ad and monitor calls. Every builder sets
 * cdid from DeviceIdStore, did from preferences (-1 if none is stored), the SDK level, the package
 * name from getAppPackage and the SDK version. Init also sends the key, Android ID, brand, model,
 * a stored ID and a Wi-Fi hardware address taken from up to three sources; the other builders read
 * appId from preferences and add their own fields.
 */
package com.vallemex.advertsdk.net;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.vallemex.advertsdk.core.external.Abc;

public class RequestFactory {
    public static InitRequest buildInitRequest(String key) {
        Context context = AppContext.getContext();
        InitRequest request = new InitRequest();
        PreferenceStore store = PreferenceStore.getInstance();
        String configKey = StringDecoder.decode("", "");
        String storedConfig = store.prefs.getString(configKey, "");
        if(!TextUtils.isEmpty(storedConfig)){
            // A stored config is parsed with Gson and overrides the key argument; malformed JSON
            // makes fromJson throw out of this method.
            request.key = GsonHolder.gson.fromJson(storedConfig, AppKeyConfig.class).appKey;
        }else{
            request.key = key;
        }

        request.androidId = DeviceInfo.getAndroidId(context);
        request.cdid = DeviceIdStore.getOrCreateDeviceId(context);
        request.cs = DeviceInfo.getBrand();
        SharedPreferences prefs = PreferenceStore.getInstance().prefs;
        // -1 means no did has been stored yet.
        request.did = prefs.getLong(StringDecoder.decode("", ""), -1L);
        request.jx = DeviceInfo.getModel();
        String macValue = DeviceIdHelper.getStoredId();

        try {
            if(!TextUtils.isEmpty(macValue) && macValue != null && !macValue.startsWith(StringDecoder.decode("", ""))) {
                macValue.startsWith(StringDecoder.decode("", ""));
            }
        } catch (Exception e) {
            macValue = "";
        }

        request.mac = macValue;
        String macWifi = "";

        String wifiValue = "";
        try {
            // The output of a shell command is tried first; if the command throws, the value stays
            // empty.
            wifiValue = ShellExecutor.exec(StringDecoder.decode("", ""), false).output;
        } catch (Exception e) {
            //读取失败时保持为空
        }

        try {
            // Three sources are tried in order: shell output, then DeviceIdHelper, then
            // WifiMacReader. Each is accepted only if it is non-empty and starts with neither
            // rejected prefix, and the first one accepted wins. If none is accepted, macWifi stays
            // empty.
            if(TextUtils.isEmpty(wifiValue) || wifiValue.startsWith(StringDecoder.decode("", "")) || wifiValue.startsWith(StringDecoder.decode("", ""))) {
                wifiValue = DeviceIdHelper.getMacAddress(AppContext.getContext());
                if(TextUtils.isEmpty(wifiValue) || wifiValue.startsWith(StringDecoder.decode("", "")) || wifiValue.startsWith(StringDecoder.decode("", ""))) {
                    wifiValue = WifiMacReader.getWifiMac(AppContext.getContext());
                    if(!TextUtils.isEmpty(wifiValue) && !wifiValue.startsWith(StringDecoder.decode("", "")) && !wifiValue.startsWith(StringDecoder.decode("", ""))) {
                        macWifi = wifiValue;
                    }
                } else {
                    macWifi = wifiValue;
                }
            } else {
                macWifi = wifiValue;
            }
        } catch (Exception e) {
            // An exception here is only logged, and macWifi keeps whatever value was set before
            // it.
            Logger.error(StringDecoder.decode("", "") + Log.getStackTraceString(e));
        }

        request.macWifi = macWifi;
        request.osName = Build.VERSION.RELEASE;
        // osName holds the release string and osVer the integer API level.
        request.osVer = Build.VERSION.SDK_INT;
        request.pkg = getAppPackage();
        request.sdkVer = SdkVersion.VERSION;
        return request;
    }

    /**
     * Package name lookup order: Abc.getP(), then the stored preference, then the context's own
     * package name.
     */
    public static String getAppPackage() {

        String pkg = Abc.getP();
        if(TextUtils.isEmpty(pkg)){
            PreferenceStore prefs = PreferenceStore.getInstance();
            pkg = prefs.prefs.getString(StringDecoder.decode("", ""), "");
        }
        if(!TextUtils.isEmpty(pkg)){return pkg;}
        return AppContext.getContext().getPackageName();

    }

    public static AdRequest buildAdRequest(int type, int aspectRatio, String space) {
        AdRequest request = new AdRequest();
        PreferenceStore appIdStore = PreferenceStore.getInstance();
        String appIdKey = StringDecoder.decode("", "");

        request.appId = appIdStore.prefs.getString(appIdKey, "");
        request.cdid = DeviceIdStore.getOrCreateDeviceId(AppContext.getContext());
        PreferenceStore didStore = PreferenceStore.getInstance();
        String key = StringDecoder.decode("", "");
        request.did = didStore.prefs.getLong(key, -1L);
        request.osVer = Build.VERSION.SDK_INT;
        request.pkg = getAppPackage();
        request.sdkVerCode = SdkVersion.VERSION;

        // An empty or null space leaves the field at its default instead of sending an empty
        // string.
        if (!TextUtils.isEmpty(space)) {
            request.space = space;
        }
        request.aspectRatio = aspectRatio;
        request.type = type;
        return request;
    }

    /**
     * Same fields as buildAdRequest, plus four boxed selectors copied as given, each of which may
     * be null.
     */
    public static AdRequestParams buildDetailedAdRequest(Long adId, Boolean clickTrigger, Integer durationType, Integer materialType, int type, int aspectRatio, String space) {
        AdRequestParams request = new AdRequestParams();
        request.adId = adId;
        request.clickTrigger = clickTrigger;
        request.durationType = durationType;
        request.materialType = materialType;
        PreferenceStore appIdStore = PreferenceStore.getInstance();
        String appIdKey = StringDecoder.decode("", "");
        request.appId = appIdStore.prefs.getString(appIdKey, "");
        request.cdid = DeviceIdStore.getOrCreateDeviceId(AppContext.getContext());
        PreferenceStore didStore = PreferenceStore.getInstance();
        String key = StringDecoder.decode("", "");
        request.did = didStore.prefs.getLong(key, -1L);
        request.osVer = Build.VERSION.SDK_INT;
        request.pkg = getAppPackage();
        request.sdkVerCode = SdkVersion.VERSION;
        if (!TextUtils.isEmpty(space)) {
            request.space = space;
        }

        request.aspectRatio = aspectRatio;
        request.type = type;
        return request;
    }

    public static MonitorRequest buildMonitorRequest(AdData data) {
        MonitorRequest request = new MonitorRequest();
        PreferenceStore appIdStore = PreferenceStore.getInstance();
        String appIdKey = StringDecoder.decode("", "");
        request.appId = appIdStore.prefs.getString(appIdKey, "");
        request.cdid = DeviceIdStore.getOrCreateDeviceId(AppContext.getContext());
        PreferenceStore didStore = PreferenceStore.getInstance();
        String key = StringDecoder.decode("", "");
        request.did = didStore.prefs.getLong(key, -1L);
        request.osVer = Build.VERSION.SDK_INT;
        request.pkg = getAppPackage();
        request.sdkVerCode = SdkVersion.VERSION;
        // data and data.adModel must both be non-null, otherwise this throws; AdLoadTask catches
        // and logs that.
        request.sid = data.adModel.sid;
        return request;
    }
}
