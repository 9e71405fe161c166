package com.vallemex.advertsdk.net;

import android.content.Context;
import android.util.Log;

public class EventLogger {
    public static void logCode(int code, AdInfo adInfo, Object val){
        logWithError(code, adInfo, val, null);
    }

    public static void logSimple(String key, String value, String ext){
        logAsync(key, value, ext, "", "");
    }

    public static void logWithError(int code, AdInfo adInfo, Object ext, Throwable err){
        String sid = adInfo != null ? adInfo.sid : "";
        logAsync(StringDecoder.decode("", ""), String.valueOf(code), sid,
                ext != null ? String.valueOf(ext) : "", Log.getStackTraceString(err));
    }

    public static void logAsync(final String key, final String val, final String ext1, final String ext2, final String ext3) {
        ExecutorProvider.sdkExecutor.service.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    EventReporter.InstanceHolder.INSTANCE.saveEvent(key, val, ext1, ext2, ext3);
                } catch (Exception e) {
                    Logger.debug(StringDecoder.decode("", "") + Log.getStackTraceString(e));
                }
            }
        });
    }

    public static void saveEventSync(Context context, final String key, final String val, final String ext1, final String ext2, final String ext3, long dtime) {
        synchronized(EventReporter.class){
            if (context != null) {
                try {
                    EventRecord er = new EventRecord();
                    er.setKey(key);
                    er.setVal(val);
                    er.setExt1(ext1);
                    er.setExt2(ext2);
                    er.setExt3(ext3);
                    er.setDtime(dtime);
                    EventQueue.InstanceHolder.INSTANCE.enqueue(EventReporter.gson.toJson(er));
                } catch (Exception e) {
                    Logger.error(Log.getStackTraceString(e));
                }
            }
        }
    }
}
