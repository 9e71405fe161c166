package com.vallemex.advertsdk.net;

import com.vallemex.advertsdk.ui.ScreenSaverActivity;

import java.util.Date;

/**
 * 时钟更新任务
 */
public class ClockTicker implements Runnable {
    public final ScreenSaverActivity activity;

    public ClockTicker(ScreenSaverActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        String timeString = activity.timeFormat.format(new Date(AppInfo.getCurrentTime()));
        activity.timeView.setText(timeString);
        activity.handler.postDelayed(new ClockTicker(activity), 5000);
    }
}
