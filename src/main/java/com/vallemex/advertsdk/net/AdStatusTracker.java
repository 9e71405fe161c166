package com.vallemex.advertsdk.net;

import java.io.Serializable;
import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.UUID;

//广告状态追踪
public class AdStatusTracker implements Serializable {
    private final String uuid;
    private int status;

    private long initializeTm;
    private long fetchTm;
    private long convertTm;
    private long displayTm;
    private long failedTm;
    private long finishTm;

    private long closedTm;

    private long terminatedTm;
    private long skippedTm;
    private long triggeredTm;

    {
        this.uuid = UUID.randomUUID().toString();

        //默认状态
        this.status = -1;
    }

    @Override
    public String toString(){
        String text = "";
        text = text + StringDecoder.decode("", "");
        text = text + uuid + '\'';
        text = text + formatTimeLabel(StringDecoder.decode("", ""), initializeTm);
        text = text + formatTimeLabel(StringDecoder.decode("", ""), fetchTm);
        text = text + formatTimeLabel(StringDecoder.decode("", ""), convertTm);
        text = text + formatTimeLabel(StringDecoder.decode("", ""), displayTm);
        text = text + formatTimeLabel(StringDecoder.decode("", ""), failedTm);
        text = text + formatTimeLabel(StringDecoder.decode("", ""), finishTm);
        text = text + formatTimeLabel(StringDecoder.decode("", ""), closedTm);
        text = text + formatTimeLabel(StringDecoder.decode("", ""), terminatedTm);
        text = text + formatTimeLabel(StringDecoder.decode("", ""), skippedTm);
        text = text + formatTimeLabel(StringDecoder.decode("", ""), triggeredTm);
        text = text + StringDecoder.decode("", "") + getStateText();
        text = text + '}';
        return text;
    }

    public final String formatTimeLabel(String label, Long tm){
        String text = "";
        if(tm != null && tm != 0){
            Format format = new SimpleDateFormat(StringDecoder.decode("", ""), Locale.CHINA);
            text = text + StringDecoder.decode("", "");
            text = text + label;
            text = text + StringDecoder.decode("", "");
            text = text + format.format(tm);
            return text;
        }else {
            return "";
        }
    }

    public String getStateText() {
        //状态值与各 xxxStatus() 方法中设置的值对应
        switch (status){
            default:
            case -1:
                return StringDecoder.decode("", "");
            case 1:
                return StringDecoder.decode("", "");
            case 2:
                return StringDecoder.decode("", "");
            case 3:
                return StringDecoder.decode("", "");
            case 4:
                return StringDecoder.decode("", "");
            case 5:
                return StringDecoder.decode("", "");
            case 6:
                return StringDecoder.decode("", "");
            case 7:
                return StringDecoder.decode("", "");
            case 8:
                return StringDecoder.decode("", "");
            case 9:
                return StringDecoder.decode("", "");
            case 10:
                return StringDecoder.decode("", "");
        }
    }

    public int getStatus() {
        return status;
    }

    public String getUuid() {
        return uuid;
    }

    public void closeStatus() {
        this.status = 7;
        this.closedTm = System.currentTimeMillis();
    }

    public void convertStatus() {
        this.status = 3;
        this.convertTm = System.currentTimeMillis();
    }

    public void displayStatus() {
        this.status = 4;
        this.displayTm = System.currentTimeMillis();
    }

    public void failedStatus() {
        this.status = 5;
        this.failedTm = System.currentTimeMillis();
    }

    public void fetchStatus() {
        this.status = 2;
        this.fetchTm = System.currentTimeMillis();
    }

    public void finishStatus() {
        this.status = 6;
        this.finishTm = System.currentTimeMillis();
    }

    public void initializeStatus() {
        this.status = 1;
        this.initializeTm = System.currentTimeMillis();
    }

    public void skippedStatus() {
        this.status = 9;
        this.skippedTm = System.currentTimeMillis();
    }

    public void terminated() {
        this.status = 8;
        long now = System.currentTimeMillis();
        this.terminatedTm = System.currentTimeMillis();
    }

    public void triggeredStatus() {
        this.status = 10;
        this.triggeredTm = System.currentTimeMillis();
    }

    public boolean isBeforeDisplay(){
        return status <= 4;
    }

    public boolean isDisplay(){
        return status == 4;
    }

    public boolean isAfterDisplay(){
        return status >= 4;
    }

    public boolean isNotDisplay(){
        return status < 4;
    }

    public boolean isFailedStatus(){
        return status == 5;
    }

    //广告容器的生命状态是否到头
    public boolean isEnd() {
        return status > 4;
    }
}
