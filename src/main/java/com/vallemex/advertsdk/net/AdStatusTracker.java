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
        String foo = "";
        foo = foo + StringDecoder.decode("", "");
        foo = foo + uuid + '\'';
        foo = foo + formatTimeLabel(StringDecoder.decode("", ""), initializeTm);
        foo = foo + formatTimeLabel(StringDecoder.decode("", ""), fetchTm);
        foo = foo + formatTimeLabel(StringDecoder.decode("", ""), convertTm);
        foo = foo + formatTimeLabel(StringDecoder.decode("", ""), displayTm);
        foo = foo + formatTimeLabel(StringDecoder.decode("", ""), failedTm);
        foo = foo + formatTimeLabel(StringDecoder.decode("", ""), finishTm);
        foo = foo + formatTimeLabel(StringDecoder.decode("", ""), closedTm);
        foo = foo + formatTimeLabel(StringDecoder.decode("", ""), terminatedTm);
        foo = foo + formatTimeLabel(StringDecoder.decode("", ""), skippedTm);
        foo = foo + formatTimeLabel(StringDecoder.decode("", ""), triggeredTm);
        foo = foo + StringDecoder.decode("", "") + getStateText();
        foo = foo + '}';
        return foo;
    }

    public final String formatTimeLabel(String label, Long tm){
        String foo = "";
        if(tm != null && tm != 0){
            Format format = new SimpleDateFormat(StringDecoder.decode("", ""), Locale.CHINA);
            foo = foo + StringDecoder.decode("", "");
            foo = foo + label;
            foo = foo + StringDecoder.decode("", "");
            foo = foo + format.format(tm);
            return foo;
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
