/*
 * Installs MultiDex before the base context is attached, then in onCreate compares the name of the
 * running process with the app's main process name. Only in the main process does it publish
 * itself through the static getters, initialise the shared context holder and clear the exit flag
 * in preferences; other processes only log. Settings are fetched lazily on the first getSettings
 * call, and exceptions in onCreate are logged rather than rethrown.
 */
package com.lordavel.ui;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;

import androidx.base.AppContextHolder;
import androidx.base.AppLog;
import androidx.base.AppPrefs;
import androidx.base.AppSettings;
import androidx.base.PrefKeys;
import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import java.util.List;

public class App extends MultiDexApplication {
    /**
     * Set only in the main process during onCreate, so getInstance and getApplication return null
     * before then and in any other process.
     */
    private static App instance;
    private static Application application;
    private static AppSettings settings;

    /**
     * Caches the AppSettings singleton on the first call so later calls return the same reference.
     */
    public static AppSettings getSettings() {
        if(settings==null){
            settings=AppSettings.getInstance();
        }
        return settings;
    }
    /**
     * Scans the running processes for the entry whose pid matches this process and returns its
     * name. Returns null when the service or process list is unavailable, when no entry matches,
     * or when an exception is caught and logged.
     */
    private String getCurrentProcessName() {
        try {
            ActivityManager am = (ActivityManager)getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> runningProcesses = am != null ? am.getRunningAppProcesses() : null;
            if (runningProcesses == null) {
                return null;
            }
            int pid = android.os.Process.myPid();
            String processName = null;

            for (ActivityManager.RunningAppProcessInfo processInfo : runningProcesses) {
                if (processInfo.pid == pid) {
                    processName = processInfo.processName;
                }
            }
            return processName;
        } catch (Exception e) {
            e.printStackTrace();
            AppLog.error(e.getLocalizedMessage());
            return null;
        }
    }
    @Override
    protected void attachBaseContext(Context context) {
        // MultiDex is installed before the superclass attaches the context so that classes in
        // secondary dex files can load.
        MultiDex.install(context);
        super.attachBaseContext(context);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        try {
        ApplicationInfo info = getApplicationInfo();
        String processName = getCurrentProcessName();
        AppLog.debug("TVAPP onCreate:"+processName);
        AppLog.debug("onCreate info.processName:"+info.processName);
        if (processName.equals(info.processName)) {
            application = this;
            instance=this;
            AppContextHolder.getInstance().init(this);
            // Resets the exit flag to false on each main-process start; other processes read it
            // with true as the default.
            AppPrefs.getInstance().put(PrefKeys.EXIT_FLAG,false);
        }else{
            AppLog.debug("Other PID:"+android.os.Process.myPid());
            if(AppPrefs.with(this).get(PrefKeys.EXIT_FLAG,true)){
                AppLog.debug("CUJJ Exit");
            }

        }
        }catch(Exception e){
            e.printStackTrace();
            AppLog.error(e.getLocalizedMessage());
        }
    }
    @Override
    public void onLowMemory() {
        super.onLowMemory();
        System.gc(); // 手动触发垃圾回收（谨慎使用）
        AppLog.debug("TVAPP is running low on memory");
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        AppLog.debug("System is onTerminate");
    }
    public static Application getApplication() {
        return application;
    }
    public static App getInstance(){
        return instance;
    }

}
