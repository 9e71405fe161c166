package com.vallemex.advertsdk.net;

/** The report server's answer. */
public class ApiResponse {
    public int code;
}
