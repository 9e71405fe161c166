package com.vallemex.advertsdk.net;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class HttpRequests {
    public static HttpRequestBuilder2 newGetRequest(String url) {
        HttpRequestBuilder2 builder = new HttpRequestBuilder2();
        builder.requestBuilder.url(url);
        builder.requestBuilder.get();
        return builder;
    }

    public static HttpRequestBuilder2 newPostRequest(String url, Object data) {
        HttpRequestBuilder2 builder = new HttpRequestBuilder2();
        builder.requestBuilder.url(url);
        String json = GsonHolder.gson.toJson(data);
        RequestBody requestBody = RequestBody.create(MediaType.parse(StringCodec.decode("", "")), json);
        builder.requestBuilder.post(requestBody);
        return builder;
    }
}
