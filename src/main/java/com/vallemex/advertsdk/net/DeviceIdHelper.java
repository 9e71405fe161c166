package com.vallemex.advertsdk.net;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;
import android.util.Log;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

/***
 * 负责设备标识的获取
 */
public class DeviceIdHelper {
    public static String getDeviceId(Context context) {
        String deviceId = "";
        try {
            ShellExecutor.CommandResult commandResult = ShellExecutor.exec(StringCodec.decode("", ""), false);
            deviceId = commandResult.output;
        } catch (Exception e) {
        }

        if (!TextUtils.isEmpty(deviceId) && !deviceId.startsWith(StringCodec.decode("", ""))
                && !deviceId.startsWith(StringCodec.decode("", ""))) {
            Logger.debug(StringCodec.decode("", "") + deviceId);
            return deviceId;
        }

        String macAddress = getMacAddress(context);
        if (!TextUtils.isEmpty(macAddress) && !macAddress.startsWith(StringCodec.decode("", ""))
                && !macAddress.startsWith(StringCodec.decode("", ""))) {
            Logger.debug(StringCodec.decode("", "") + macAddress);
            return macAddress;
        }

        String wifiMacAddress = null;
        try {
            WifiManager wifiManager = (WifiManager) context.getApplicationContext()
                    .getSystemService(StringCodec.decode("", ""));

            Field mService = wifiManager.getClass().getDeclaredField(StringCodec.decode("", ""));
            mService.setAccessible(true);
            Object bindService = mService.get(wifiManager);

            Method getConnectionInfo = bindService.getClass().getDeclaredMethod(StringCodec.decode("", ""));
            getConnectionInfo.setAccessible(true);
            WifiInfo wifiInfo = (WifiInfo) getConnectionInfo.invoke(bindService);

            if (wifiInfo == null && !wifiManager.isWifiEnabled()) {
                wifiManager.setWifiEnabled(true);
                wifiManager.setWifiEnabled(false);
                wifiInfo = (WifiInfo) getConnectionInfo.invoke(bindService);
            }

            try {
                Field mMacAddress = wifiInfo.getClass().getDeclaredField(StringCodec.decode("", ""));
                mMacAddress.setAccessible(true);
                wifiMacAddress = (String) mMacAddress.get(wifiInfo);
            } catch (Exception e) {
                Logger.debug(Log.getStackTraceString(e));
            }

            // 反射读取失败或为空时改用公开接口
            if (TextUtils.isEmpty(wifiMacAddress) && wifiInfo != null) {
                wifiMacAddress = wifiInfo.getMacAddress();
            }
        } catch (Exception e) {
            Logger.debug(Log.getStackTraceString(e));
        }

        if (!TextUtils.isEmpty(wifiMacAddress) && !wifiMacAddress.startsWith(StringCodec.decode("", ""))
                && !wifiMacAddress.startsWith(StringCodec.decode("", ""))) {
            Logger.debug(StringCodec.decode("", "") + wifiMacAddress);
            return wifiMacAddress;
        }

        String storedId = getStoredId();
        if (!TextUtils.isEmpty(storedId) && !storedId.startsWith(StringCodec.decode("", ""))
                && !storedId.startsWith(StringCodec.decode("", ""))) {
            Logger.debug(StringCodec.decode("", "") + storedId);
            return storedId;
        }

        Logger.debug(StringCodec.decode("", ""));
        return "";
    }

    public static String getMacAddress(Context context) {
        try {
            Enumeration<NetworkInterface> networkInterfaces = NetworkInterface.getNetworkInterfaces();
            if (networkInterfaces == null) {
                return "";
            }
            while (networkInterfaces.hasMoreElements()) {
                NetworkInterface networkInterface = networkInterfaces.nextElement();
                byte[] bytes = new byte[0];
                try {
                    bytes = networkInterface.getHardwareAddress();
                } catch (SocketException e) {
                    e.printStackTrace();
                }
                if (!networkInterface.getDisplayName().equals(getSystemProperty(context, StringCodec.decode("", ""))) ||
                        bytes == null || bytes.length == 0) {
                    continue;
                }
                StringBuilder res1 = new StringBuilder();
                for (byte b : bytes) {
                    res1.append(String.format(StringCodec.decode("", ""), b));
                }
                if (res1.length() > 0) {
                    res1.deleteCharAt(res1.length() - 1);
                }
                return res1.toString();
            }
        } catch (SocketException e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String getStoredId() {
        try {
            ShellExecutor.CommandResult commandResult = ShellExecutor.exec(StringCodec.decode("", ""), false);
            return commandResult.output;
        } catch (Exception e) {
            return "";
        }
    }


    public static String getSystemProperty(Context context, String propName) {
        try {
            Class<?> c = context.getClassLoader().loadClass(StringCodec.decode("", ""));
            Method get = c.getDeclaredMethod(StringCodec.decode("", ""), String.class);
            get.setAccessible(true);
            return (String) get.invoke(c, propName);
        } catch (Exception e) {
            return null;
        }
    }
}
