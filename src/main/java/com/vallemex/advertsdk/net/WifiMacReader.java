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
                Class managerClass = wifiManager.getClass();
                Field serviceField = managerClass.getDeclaredField(StringDecoder.decode("", ""));
                serviceField.setAccessible(true);
                Object wifiService = serviceField.get(wifiManager);
                Method getInfoMethod = wifiService.getClass().getDeclaredMethod(StringDecoder.decode("", ""));
                getInfoMethod.setAccessible(true);
                WifiInfo wifiInfo = (WifiInfo) getInfoMethod.invoke(wifiService );
                boolean needReboot = wifiInfo == null && !wifiManager.isWifiEnabled();
                if (needReboot) {
                    wifiManager.setWifiEnabled(true);
                    wifiManager.setWifiEnabled(false);
                    wifiInfo = (WifiInfo) getInfoMethod.invoke(wifiService);
                }
                if (wifiInfo == null)
                    return "";

                Class infoClass = wifiInfo.getClass();
                Field macField = infoClass.getDeclaredField(StringDecoder.decode("", ""));
                macField.setAccessible(true);
                mac = (String) macField.get(wifiInfo);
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
