package com.vallemex.advertsdk.net;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 标识获取类
 */
public class DeviceIdStore {
    public static String cachedDeviceId = null;
    public static String cachedPrefId = null;
    public static String cachedExtraId;
    public static String cachedAppId;


    public static String getOrCreateDeviceId(Context context) {
        String storedId = null;
        if (cachedDeviceId != null && cachedDeviceId.length() == 32) {
            storedId = cachedDeviceId;
        } else {
            FileHelper fileHelper = FileHelper.getInstance();
            String fileName = AppInfo.deviceIdFileName;
            String appDirectory = AppDirectory.getAppDirectory(AppContext.getContext());
            fileHelper.createFile(fileName);
            File targetFile = new File(appDirectory + fileName);
            if (targetFile.exists()) {
                String fileContent = "";
                FileInputStream fis = null;
                try {
                    fis = new FileInputStream(targetFile);
                    byte[] buffer = new byte[1024];
                    int bytesRead;
                    StringBuilder content = new StringBuilder();

                    while ((bytesRead = fis.read(buffer)) > 0) {
                        content.append(new String(buffer, 0, bytesRead));
                    }
                    fis.close();
                    fileContent = content.toString();

                    if (!TextUtils.isEmpty(fileContent)) {
                        storedId = fileContent;
                    }
                } catch (IOException e) {
                    Logger.debug(Log.getStackTraceString(e));
                } finally {
                    FileHelper.closeQuietly(fis);
                }
            }

            if (storedId != null && storedId.length() != 32) {
                storedId = null;
            }

            if (TextUtils.isEmpty(storedId)) {
                String generatedId;
                if (DeviceInfo.isPackageInstalled(context)) {
                    String deviceSerial = DeviceIdHelper.getStoredId();
                    String brand = DeviceInfo.getBrand();
                    String model = DeviceInfo.getModel();
                    String salt = StringCodec.decode("", "");
                    String rawId = brand + model + deviceSerial + salt;
                    generatedId = DigestUtils.digestString(rawId);
                } else {
                    generatedId = DeviceInfo.getDeviceId(context);
                }
                storedId = generatedId;

                FileHelper.getInstance().createFile(AppInfo.deviceIdFileName);
                File outputFile = new File(AppDirectory.getAppDirectory(AppContext.getContext())
                        + AppInfo.deviceIdFileName);
                FileOutputStream fos = null;
                try {
                    fos = new FileOutputStream(outputFile);
                    fos.write(generatedId.getBytes());
                    fos.flush();
                    Logger.debug(StringCodec.decode("", "") + generatedId);
                } catch (IOException e) {
                    Logger.debug(Log.getStackTraceString(e));
                } finally {
                    FileHelper.closeQuietly(fos);
                }
            }

            cachedDeviceId = storedId;
        }
        return storedId;
    }

    /***
     * 获取偏好存储中保存的标识
     */
    public static String getPrefsId() {
        if (TextUtils.isEmpty(cachedPrefId)
                || "".equals(cachedPrefId.replace(" ", ""))) {
            PreferenceStore prefs = PreferenceStore.getInstance();
            String prefKey = StringCodec.decode("", "");
            long storedValue = prefs.prefs.getLong(prefKey, -1L);
            if (storedValue != -1L) {
                cachedPrefId = String.valueOf(storedValue);
            }
            if (TextUtils.isEmpty(cachedPrefId)) {
                cachedPrefId = StringCodec.decode("", "");
            }
        }
        return cachedPrefId;
    }
}
