package com.vallemex.kknetwork.model;

/** The envelope of every answer of the ad server. */
public class BaseResponse<T> {
    public int code;
    public String msg;
    public long time;
    public T data;
}
