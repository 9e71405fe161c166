/*
 * Logs package install and removal broadcasts with the package name. After any broadcast, it
 * checks whether the app should be relaunched automatically. A launch happens only when live
 * playback has not marked itself active, the boot-start setting is on, and more than 30 hours have
 * passed since the last recorded launch time.
 */
package com.lordavel.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;

import androidx.base.AppLog;
import androidx.base.AppPrefs;

public class MyBroadcastReceiver extends BroadcastReceiver {
    public static Handler handler;
    public  static boolean liveActive;

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
        AppLog.debug(context.getPackageName()+":"+intent.getAction());

        if (intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED)){
            //安装
            if(intent.getDataString() != null){
                // The data string has the form package:<name>, so skipping its first eight
                // characters leaves the package name.
                String packageName = intent.getDataString().substring(8); // 获取包名
                AppLog.debug("=====intent.getAction():"+intent.getAction()+","+packageName);
            }
        } else  if(intent.getAction().equals(Intent.ACTION_PACKAGE_REMOVED)){
            if(intent.getDataString() != null) {
                String packageName = intent.getDataString().substring(8); // 获取包名
                AppLog.debug("=====intent.getAction():"+intent.getAction()+","+packageName);
                //卸载
            }
        }
            if(!liveActive) {
                autoStartIfDue(context);
            }
        }catch(Exception e){
            e.printStackTrace();
            AppLog.error(e.getMessage());
        }
    }
    private void autoStartIfDue(Context context) {
        // Works in whole seconds, the same unit that is stored under boot_time.
        int timestamp = (int) (System.currentTimeMillis() / 1000);
        int lastBootTime = AppPrefs.getInstance().get("boot_time",0);
        boolean autoStart = AppPrefs.getInstance().get("setting_BootStart", false);
        // 30 * 3600 is 108000 seconds, or 30 hours. With a boot_time of 1000, a launch needs a
        // timestamp above 109000. With the default of 0, the first qualifying broadcast launches
        // the app.
        if(autoStart && timestamp - lastBootTime > 30 * 3600){
            // The new time is stored before launching so that another broadcast within 30 hours
            // does not start the app again.
            AppPrefs.getInstance().put("boot_time", timestamp);
            launchApp(context);
        }
    }

    private void launchApp(Context context) {
        PackageManager pm = context.getPackageManager();
        Intent intent = pm.getLaunchIntentForPackage(context.getPackageName());
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
