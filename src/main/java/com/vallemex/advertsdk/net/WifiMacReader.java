package com.vallemex.advertsdk.net;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class WifiMacReader {
    public static final String INVALID_MAC = StringDecoder.decode("", "");

    public static String getWifiMac(Context context) {
        String mac = null;
        try {
            mac = readMacFromWifi(context);
            if (TextUtils.isEmpty(mac) || INVALID_MAC.endsWith(mac)) {
                Logger.error(StringDecoder.decode("", "") + mac);

            } else {
                Logger.error(StringDecoder.decode("", "") + mac);
                return mac;
            }
            return mac;
        } catch (Exception ex) {

        }
        return null;
    }


    /**
     * 利用wifimanager读取mac
     */
    public static String readMacFromWifi(Context context) {
        String mac = null;

        {
            try {
                WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(StringDecoder.decode("", ""));
                Class c = wifiManager.getClass();
                Field f = c.getDeclaredField(StringDecoder.decode("", ""));
                f.setAccessible(true);
                Object wifiService = f.get(wifiManager);
                Method m = wifiService.getClass().getDeclaredMethod(StringDecoder.decode("", ""));
                m.setAccessible(true);
                WifiInfo wifiInfo = (WifiInfo) m.invoke(wifiService );
                boolean needReboot = wifiInfo == null && !wifiManager.isWifiEnabled();
                if (needReboot) {
                    wifiManager.setWifiEnabled(true);
                    wifiManager.setWifiEnabled(false);
                    wifiInfo = (WifiInfo) m.invoke(wifiService);
                }
                if (wifiInfo == null)
                    return "";

                Class wcClass = wifiInfo.getClass();
                Field wmac = wcClass.getDeclaredField(StringDecoder.decode("", ""));
                wmac.setAccessible(true);
                mac = (String) wmac.get(wifiInfo);
                if (!TextUtils.isEmpty(mac)) {
                    return mac;
                }
                mac = wifiInfo.getMacAddress();
            } catch (Exception ex) {

            }
        }

        return mac;
    }

}
