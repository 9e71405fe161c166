/*
 * Factory for HttpRequest objects whose builder already carries the URL and the method.
 */
package com.vallemex.advertsdk.net;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class HttpRequests {
    public static HttpRequest newGetRequest(String url) {
        HttpRequest builder = new HttpRequest();
        builder.requestBuilder.url(url);
        builder.requestBuilder.get();
        return builder;
    }

    public static HttpRequest newPostRequest(String url, Object data) {
        HttpRequest builder = new HttpRequest();
        builder.requestBuilder.url(url);
        // The payload is serialized with the shared Gson and sent under a decoded media type; a
        // null data object serializes to the JSON literal null.
        String json = GsonHolder.gson.toJson(data);
        RequestBody requestBody = RequestBody.create(MediaType.parse(StringCodec.decode("", "")), json);
        builder.requestBuilder.post(requestBody);
        return builder;
    }
}
