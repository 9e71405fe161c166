package com.vallemex.advertsdk.net;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;

/***
 * 应用私有空间子目录
 */
public class AppDirectory {
    public static String cachedPath = null;

    public static String getAppDirectory(Context context) {
        if (!TextUtils.isEmpty(cachedPath)) {
            return cachedPath;
        }

        File appDirectory = new File(context.getFilesDir().getAbsoluteFile() + AppInfo.DIR_SUFFIX);
        if (!appDirectory.exists()) {
            appDirectory.mkdirs();

            String directoryPath = appDirectory.getPath();
            String command = StringCodec.decode("", "") + directoryPath;
            Runtime runtime = Runtime.getRuntime();

            try {
                Process process = runtime.exec(command);
                int exitCode = process.waitFor();
                process.destroy();
                if (exitCode == 0) {
                    Logger.debug(StringCodec.decode("", "") + directoryPath
                            + StringCodec.decode("", ""));
                } else {
                    Logger.debug(StringCodec.decode("", "") + directoryPath
                            + StringCodec.decode("", ""));
                }
            } catch (IOException | InterruptedException e) {
                e.printStackTrace();
            }
        }
        cachedPath = context.getFilesDir().getAbsoluteFile() + AppInfo.DIR_SUFFIX;
        return cachedPath;
    }
}
