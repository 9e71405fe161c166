/*
 * The fields are boxed, so a value the server leaves out stays null; AdData turns null durations
 * into -1.
 */
package com.vallemex.advertsdk.net;

import java.io.Serializable;

/**
 * 服务端下发的展示配置
 */
public class AdConfig implements Serializable {
    //展示总时长(秒)，-1 表示无倒计时
    public Integer totalDuration;
    //强制观看时长(秒)，-1 表示立即可跳过
    public Integer forcedDuration;
    public Boolean displayTag;
}
