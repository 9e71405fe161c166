/*
 * Copies what display needs from an AdInfo and fills in defaults: a missing config or duration
 * becomes -1, and a missing config leaves displayTag null.
 */
package com.vallemex.advertsdk.net;

/**
 * 展示所需的广告数据
 */
public class AdData {
    public AdInfo adModel;
    public AdStatusTracker adStatus;
    public int clickTrigger;
    public AdResource triggerConf;
    //-1: 无倒计时
    public int totalDuration;
    //-1: 立即可跳过
    public int forcedDuration;
    public Boolean displayTag;

    public AdData(AdInfo info) {
        this.adModel = info;
        this.clickTrigger = info.clickTrigger;
        this.triggerConf = info.triggerConf;
        AdConfig conf = info.conf;
        // Example: a config with totalDuration 15 and forcedDuration null gives totalDuration 15
        // and forcedDuration -1.
        this.totalDuration = conf != null && conf.totalDuration != null ? conf.totalDuration : -1;
        this.forcedDuration = conf != null && conf.forcedDuration != null ? conf.forcedDuration : -1;
        this.displayTag = conf != null ? conf.displayTag : null;
    }

    /**
     * The key is the resource content, so two ads with the same content get the same key. Throws
     * if res is null.
     */
    public String getCacheKey() {
        return adModel.res.content;
    }
}
