package com.vallemex.advertsdk.net;

import okhttp3.OkHttpClient;

/** The SDK's one HTTP client, with the encrypting interceptor, its keys and the server time listener. */
public class HttpClientHolder {
    public static OkHttpClient client;
    private static HttpClientHolder instance;

    public final KeyConfig config = new KeyConfig();
    public volatile TimeListener timeListener;

    public HttpClientHolder() {
        client = new OkHttpClient.Builder().addInterceptor(new CryptoInterceptor()).build();
    }

    public static synchronized HttpClientHolder getInstance() {
        if (instance == null) {
            instance = new HttpClientHolder();
        }
        return instance;
    }
}
