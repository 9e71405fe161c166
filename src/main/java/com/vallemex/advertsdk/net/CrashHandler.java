/*
 * Records uncaught exceptions to a file. The report joins the current time, the thread name, the
 * app version code and the stack trace, and is written to a new file named by a fresh session id
 * inside a subdirectory of the app directory. The report is also logged. Only crashes on the main
 * thread are passed on to the saved default handler; crashes on other threads stop here.
 */
package com.vallemex.advertsdk.net;

import android.os.Looper;
import android.util.Log;

import java.io.File;
import java.io.IOException;

// 未捕获异常处理器，将崩溃信息写入文件
public class CrashHandler implements Thread.UncaughtExceptionHandler{


    public static final int defaultCode = 0;

    static {
        StringCodec.decode("","");
    }

    //单例
    public static class SingletonHolder {
        public static final CrashHandler INSTANCE = new CrashHandler();
    }

    // 系统默认的捕获异常的处理器
    public Thread.UncaughtExceptionHandler defaultHandler;

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        //捕获异常
        try {
            StringBuilder builder = new StringBuilder() ;
            builder.append(StringCodec.decode("",""))
                    .append(AppInfo.getCurrentTime())
                    .append(StringCodec.decode("",""))
                    .append(t.getName())
                    .append(StringCodec.decode("",""))
                    .append(AppInfo.getVersionCode())
                    .append(StringCodec.decode("",""))
                    .append(Log.getStackTraceString(e));
            String base = builder.toString();
            //获取存储目录
            File file =  new File(AppDirectory.getAppDirectory(AppContext.getContext()), StringCodec.decode("",""));
            if (!file.exists()) {
                //创建文件夹
                file.mkdirs();
            }

            String sessionId = EventQueue.InstanceHolder.INSTANCE.generateSessionId();
            File crashFile = new File(file, sessionId);
            try {
                // An existing file with the same name is replaced, so the report starts in an
                // empty file. If creation fails, the report is still logged below.
                if (crashFile.exists()) {
                    crashFile.delete();
                }
                crashFile.createNewFile();
            } catch (IOException ex) {
                Logger.error(Log.getStackTraceString(ex));
            }

            if (!crashFile.exists()) {
                Logger.error(StringCodec.decode("",""));
            } else {
                FileHelper.appendLine(crashFile, base);
                Logger.error(StringCodec.decode("","") + crashFile.getAbsolutePath());
            }
            Logger.error(StringCodec.decode("","") + builder) ;
        } catch (Throwable th) {
            Logger.error(StringCodec.decode("","") + Log.getStackTraceString(e));
        }
        //主线程崩溃时交给原有处理器处理
        if (defaultHandler != null && t.getId() == Looper.getMainLooper().getThread().getId()) {
            defaultHandler.uncaughtException(t, e);
        }
    }
}
