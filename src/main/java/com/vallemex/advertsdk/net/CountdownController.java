/*
 * Runs a once-per-second countdown for an ad view, showing the remaining time, toggling the skip
 * controls and ending the ad when time runs out. update reads the total and forced durations from
 * the data, schedules updateSkipView on the main thread, and, if there is a duration, posts
 * countdownTask to the main handler. Each run of the task decrements remainingSeconds and reposts
 * itself after one second. canSkip reads the same counter against forcedSeconds, so the task and
 * back-key handling share that state.
 */
package com.vallemex.advertsdk.net;

import com.vallemex.advertsdk.KkAdManager;
import com.vallemex.advertsdk.ui.XmlBaseAdView;

public class CountdownController<V extends XmlBaseAdView,R extends AdData> extends ViewAdHolder<V,R> {

    public int remainingSeconds;

    public boolean hasDuration;

    /**
     * -1 means skipping is allowed at any point in the countdown; otherwise skipping opens once
     * remainingSeconds falls to this value.
     */
    public int forcedSeconds = -1;
    
    //倒计时任务
    public Runnable countdownTask = new Runnable() {
        @Override
        public void run() {
            remainingSeconds--;
            
            // At zero the counter is clamped and the task no longer reposts itself, so the
            // countdown stops.
            if (remainingSeconds <= 0) {
                // 倒计时结束
                remainingSeconds = 0;
                Logger.info(StringCodec.decode("",""));
                
                // 隐藏跳过按钮
                if (getView() != null) {
                    getView().skipButton.setVisibility(XmlBaseAdView.GONE);
                    // 隐藏倒计时文本
                    getView().countdownText.setVisibility(XmlBaseAdView.GONE);
                }
                
                // 通知广告结束
                if (presenter.errorCallback != null) {
                    // The cast assumes the listener is BaseAdContainer's implementation; that
                    // gives access to the container's autoClose flag and its status listener.
                    BaseAdContainer.ErrorCallbackImpl errorCallback = (BaseAdContainer.ErrorCallbackImpl) presenter.errorCallback;
                    if (errorCallback.container.autoClose) {
                        // 倒计时结束也算广告结束
                        errorCallback.container.requestFinish();
                    }
                    // 通知外部广告状态改变
                    if (errorCallback.container.statusListener != null) {
                        errorCallback.container.statusListener.onCountdownEnd();
                    }
                }
            } else {
                // 继续倒计时
                // 更新倒计时文本
                if (getView() != null) {
                    // The skip controls are re-checked on every tick because canSkip changes as
                    // the counter drops. The task reposts only while the view exists, so a missing
                    // view ends the countdown without notifying anyone.
                    if (canSkip()) {
                        getView().skipContainer.setVisibility(XmlBaseAdView.VISIBLE);
                        getView().skipButton.setVisibility(XmlBaseAdView.VISIBLE);
                    } else {
                        getView().skipContainer.setVisibility(XmlBaseAdView.GONE);
                        getView().skipButton.setVisibility(XmlBaseAdView.GONE);
                    }
                    // 显示倒计时文本
                    getView().countdownText.setText(getView().getResources().getString(com.vallemex.advertsdk.R.string.countdown_text, remainingSeconds));

                    // 1秒后再次执行
                    KkAdManager.getInstance().mainHandler.postDelayed(countdownTask, 1000);
                }
            }
        }
    };


    /**
     * 更新跳转提示或者广告标签
     */
    private void updateSkipView() {
        // 更新广告标签视图
        if (getView() != null) {
            if (!hasDuration) {
                // 没有倒计时时隐藏时长视图
                getView().durationView.setVisibility(XmlBaseAdView.GONE);
            } 
            
            // 如果广告需要显示广告标签，则显示
            if (data.displayTag != null && data.displayTag) {
                getView().displayTagView.setVisibility(XmlBaseAdView.VISIBLE);
            } else {
                getView().displayTagView.setVisibility(XmlBaseAdView.GONE);
            }
            
        }
    }

    @Override
    public void update(){
        // 获取倒计时信息
        if (getView() == null) {
           throw new AdException(StringCodec.decode("",""));
        }
        
        // A totalDuration of -1 means no countdown; a forcedDuration of -1 means the ad can be
        // skipped at any time.
        int displayDuration = data.totalDuration;
        int forcedDuration = data.forcedDuration;
        
        // 检查是否显示倒计时
        hasDuration = displayDuration != -1;
        
        // 在主线程更新时长视图和广告标签
        MainThreadRunner.INSTANCE.runOnMainThread(this::updateSkipView);

        if (!hasDuration) {
            return;
        }
        
        // 设置跳过按钮状态
        // the task runs at once and counts a second off before it shows the time
        remainingSeconds = displayDuration + 1;
        // Example: total 10 and forced 3 give forcedSeconds 7. The counter starts at 11, and the
        // ticks show 10, 9, 8 and then 7, at which point skipping opens.
        if(forcedDuration == -1) {
            forcedSeconds = -1;
        } else {
            // 剩余秒数不大于该值时可以跳过
            forcedSeconds = displayDuration - forcedDuration;
        }
        // Posting keeps the first tick on the main thread. It runs at once and shows
        // displayDuration.
        KkAdManager.getInstance().mainHandler.post(countdownTask);
    }

    /**
     * 检查是否可以跳过广告
     * @return 是否可以跳过
     */
    public boolean canSkip() {
        // Without a countdown skipping is never allowed, so the back key is not consumed.
        if(!hasDuration) return false;
        if(forcedSeconds == -1) {
            return true;
        }
        // 当剩余时间小于等于可跳过时间时，可以跳过
        return remainingSeconds <= forcedSeconds;
    }
}
