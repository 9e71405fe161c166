/*
 * Gathers device identifiers: brand and model from Build, the IMEI, the Android ID, and whether
 * one package is installed. Each returns an empty string or false instead of throwing. getDeviceId
 * joins brand, model, a helper-supplied ID, the Android ID and a decoded suffix into one digest,
 * then keeps the result in a static field so later calls skip the work.
 */
package com.vallemex.advertsdk.net;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.content.ContextCompat;

public class DeviceInfo {
    /**
     * Empty means the ID has not been computed yet. If digesting throws, it stays empty and the
     * next call tries again.
     */
    public static String cachedDeviceId = "";


    public static String getBrand() {
        String brand = Build.BRAND;
        if (brand != null && brand.length() > 0) {
            return brand;
        } else {
            return "";
        }
    }

    
    public static String getModel() {
        String model = Build.MODEL;
        if (model != null && model.length() > 0) {
            return model;
        } else {
            return "";
        }
    }

    @SuppressLint("MissingPermission")
    public static String getImei(Context context) {
        String imei = "";

        try {
            // From Android 10 (Q) on, this returns empty at once, before any permission check.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                return "";
            }

            // Without the permission named by the decoded string, the empty default is returned.
            if (ContextCompat.checkSelfPermission(context, StringDecoder.decode("", ""))
                    != PackageManager.PERMISSION_GRANTED) {
                return imei;
            }

            TelephonyManager tm = (TelephonyManager)context.getSystemService(StringDecoder
                    .decode("", ""));
            if (tm != null) {
                // API 26 and up use getImei, and older releases use getDeviceId. Any exception,
                // such as a SecurityException, is printed and the empty default is returned.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    imei = tm.getImei();
                } else {
                    imei = tm.getDeviceId();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return imei;
    }

    public static boolean isPackageInstalled(Context context) {
        ApplicationInfo packageInfo = null;
        boolean installed = false;
        String pkg = StringDecoder.decode("", "");
        
        // An empty decoded name skips the lookup and reports false. A lookup error also reports
        // false. A true result needs the returned package name to match, ignoring case.
        if (!TextUtils.isEmpty(pkg)) {
            try {
                packageInfo = context.getPackageManager().getApplicationInfo
                        (pkg, PackageManager.GET_UNINSTALLED_PACKAGES);
            } catch (Throwable ex) {
                return installed;
            }
            if (packageInfo != null && packageInfo.packageName.equalsIgnoreCase(pkg)) {
                installed = true;
            }
        }
        return installed;
    }

    public static String getAndroidId(Context context) {
        String id = "";
        try {
            // Reads the decoded key from Settings.System. A null or empty value counts as absent
            // and gives "".
            id = Settings.System.getString(context.getContentResolver(), StringDecoder.decode("", ""));
            if (!TextUtils.isEmpty(id)) {
                return id;
            }
        } catch (Exception e) {
            Logger.debug(Log.getStackTraceString(e));
        }
        return "";
    }
    
    public static String getDeviceId(Context context) {
        if (!TextUtils.isEmpty(cachedDeviceId)) {
            return cachedDeviceId;
        }
        
        try {
            String deviceId = DeviceIdHelper.getDeviceId(context);
            
            // The parts are joined in a fixed order before digesting, so changing the order or any
            // part yields a different ID.
            cachedDeviceId = DigestUtils.digestString(getBrand() + getModel() + deviceId
                    + getAndroidId(context) + StringDecoder.decode("", ""));
            
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error(Log.getStackTraceString(e));
        }
        return cachedDeviceId;
    }
}
