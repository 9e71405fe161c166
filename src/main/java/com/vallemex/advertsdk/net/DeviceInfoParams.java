/*
 * Fills placeholders in a request body with device and app values. parseContent builds a map from
 * placeholder to value: a fixed zero, the session id, a digest of the DeviceInfo.getImei value,
 * the Android ID, a system setting, two digests of the device id, and the URL-encoded app label.
 * Each non-empty pair is then applied to the content as a regex replacement. Most lookups catch
 * their own failure, so a missing value leaves its placeholder untouched rather than failing the
 * request.
 */
package com.vallemex.advertsdk.net;

import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;

public class DeviceInfoParams extends SequentialRequest {

    public DeviceInfoParams(int retryTimes) {
        super(retryTimes);
    }

    @Override
    public String getName() {
        return StringCodec.decode("","");
    }

    @Override
    public String parseContent(String content) {
        // Keys are the placeholder patterns and values are the replacements. A null or empty value
        // stays in the map but is skipped during substitution.
        HashMap<String, String> params = new HashMap<>();
        params.put(StringCodec.decode("",""), String.valueOf(0));
        params.put(StringCodec.decode("",""),AppInfo.sessionId);
        //获取IMEI
        String imeiParamName = StringCodec.decode("","");
        String imei = null;
        try {
            imei = DeviceInfo.getImei(AppContext.getContext());
            // Only a non-empty value is digested. Null stays null, and its placeholder remains in
            // the content.
            if(!TextUtils.isEmpty(imei)) {
                imei = DigestUtils.digestString(imei);
            }
        } catch (Exception e) {
            Logger.error(StringCodec.decode("","") + Log.getStackTraceString(e));
        }
        params.put(imeiParamName, imei);
        //获取ANDROID_ID
        params.put(StringCodec.decode("",""),AndroidIdProvider.getAndroidId());

        String settingParamName = StringCodec.decode("","");
        String settingValue = null;
        try {
            settingValue = Settings.System.getString(AppContext.getContext().getContentResolver(), StringCodec.decode("",""));
        } catch (Exception e) {
            Logger.error(StringCodec.decode("","") + Log.getStackTraceString(e));
        }
        params.put(settingParamName, settingValue);
        //获取设备ID
        String deviceIdParamName = StringCodec.decode("","");

        String deviceId = DeviceIdHelper.getDeviceId(AppContext.getContext());
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = "";
        } else {
            // This variant removes a pattern from the id before upper-casing and digesting it. The
            // next variant digests the upper-cased id as it is, so the two differ whenever that
            // pattern occurs. An empty id becomes "" and is not substituted.
            deviceId = DigestUtils.digestString(deviceId.replaceAll(StringCodec.decode("",""),"").toUpperCase());
        }
        params.put(deviceIdParamName, deviceId);

        String deviceIdParamName2 = StringCodec.decode("","");
        String deviceId2 = DeviceIdHelper.getDeviceId(AppContext.getContext());
        if (TextUtils.isEmpty(deviceId2)) {
            deviceId2 = "";
        } else {
            deviceId2 = DigestUtils.digestString(deviceId2.toUpperCase());
        }
        params.put(deviceIdParamName2, deviceId2);
        final String appName = StringCodec.decode("","");

        String appNameVal = "";
        try {
            Context context;
            String packageName;
            try {
                context = AppContext.getContext();
                packageName = AppContext.getContext().getPackageName();
            } catch (Exception e) {
                // 获取上下文失败时应用名记为null
                appNameVal = null;
                // Rethrown so the outer catch logs it while the label stays null.
                throw e;
            }
            PackageManager pm = context.getPackageManager();
            try {
                // Any failure to read the label is ignored and leaves the empty string, which is
                // then neither encoded nor substituted.
                appNameVal = pm.getApplicationLabel(pm.getApplicationInfo(packageName, PackageManager.GET_META_DATA)).toString();
            } catch (Throwable e) {
            }

            if (!TextUtils.isEmpty(appNameVal)) {
                appNameVal = URLEncoder.encode(appNameVal, StringCodec.decode("",""));
            }
        } catch (Exception e) {
            Logger.error(StringCodec.decode("","") + Log.getStackTraceString(e));
        }
        params.put(appName, appNameVal);
        String json = null;
        try{
            // The JSON is built only for the debug log, so a failure here does not affect
            // substitution.
            json = GsonHolder.gson.toJson(params);
        }catch (Exception e){
            Logger.error(Log.getStackTraceString(e));
        }
        Logger.debug(StringCodec.decode("","") + json);
        for (Map.Entry<String, String> e : params.entrySet()) {
            String key = e.getKey();
            String val = e.getValue();
            if (TextUtils.isEmpty(key) || TextUtils.isEmpty(val)) {
                continue;
            }
            // Keys act as regular expressions, while values are quoted, so a $ or backslash in a
            // value is inserted literally. HashMap iteration order is unspecified, so the order of
            // replacements is too.
            content = content.replaceAll(e.getKey(), Matcher.quoteReplacement(e.getValue()));
        }
        return content;
    }
}
