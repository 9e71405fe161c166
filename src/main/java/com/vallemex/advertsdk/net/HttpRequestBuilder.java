/*
 * Turns a method name, URL, params, headers and an optional JSON string into an OkHttp Request.
 * The request is built in the constructor and stored in the public request field. buildRequest
 * first classifies the method. It then either appends params to the URL as a query or attaches a
 * body from buildBody, and only after that sets the URL and headers.
 */
package com.vallemex.advertsdk.net;

import android.net.Uri;
import android.text.TextUtils;

import java.io.File;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

public class HttpRequestBuilder {
    public Map<String, String> params;
    public String url;
    public Map<String, String> headers;
    public ResponseListenerRegistry responseListener;
    public String method;
    public Request request;
    public Request.Builder requestBuilder;
    public String jsonReq;

    public HttpRequestBuilder(String method, String url, String mediaType, File filePart, List<File> fileParts, String jsonReq, Map<String, File> fileMap, String fileKey, Map<String, String> params, Map<String, String> headers, byte[] bodyBytes, ResponseListenerRegistry callback) {

        this.method = method;
        this.url = url;
        this.params = params;
        this.headers = headers;
        this.jsonReq = jsonReq;
        this.responseListener = callback;
        buildRequest();
    }

    public final void buildRequest() {
        this.requestBuilder = new Request.Builder();
        byte methodIndex = -1;
        // Hash codes narrow the candidate and equals confirms it. A method that matches none of
        // the four leaves methodIndex at -1, so no body is set and the builder keeps its default
        // method.
        switch (this.method.hashCode()) {
            case 70454:
                if (method.equals(StringDecoder.decode("", ""))) {
                    methodIndex = 0;
                    break;
                }
                break;
            case 79599:
                if (method.equals(StringDecoder.decode("", ""))) {
                    methodIndex = 1;
                    break;
                }
                break;
            case 2461856:
                if (method.equals(StringDecoder.decode("", ""))) {
                    methodIndex = 2;
                    break;
                }
                break;
            case 2012838315:
                if (method.equals(StringDecoder.decode("", ""))) {
                    methodIndex = 3;
                    break;
                }
                break;
         }
        if (methodIndex == 0) {
            // 参数拼接到地址上，去掉末尾多余的分隔符
            StringBuilder urlBuilder = new StringBuilder(this.url);
            if (this.params != null) {
                urlBuilder.append(StringDecoder.decode("", ""));
                for (String str : this.params.keySet()) {
                    urlBuilder.append(str);
                    urlBuilder.append(StringDecoder.decode("", ""));
                    // Only values are URI-encoded; keys are appended as given, in keySet order.
                    urlBuilder.append(Uri.encode(this.params.get(str)));
                    urlBuilder.append(StringDecoder.decode("", ""));
                }
                // A separator follows every pair, so the final character, the end of the last
                // separator, is cut.
                this.url =  urlBuilder.substring(0, urlBuilder.length() - 1);
                DebugLog.debug(StringDecoder.decode("", "") + this.url);
            }
        }else if (methodIndex == 1) {
            this.requestBuilder.put(buildBody());
        }else if (methodIndex == 2) {
            this.requestBuilder.post(buildBody());
        } else if (methodIndex == 3) {
            this.requestBuilder.delete(buildBody());
        }

        // The URL is set after the switch because the query branch rewrites this.url.
        this.requestBuilder.url(this.url);
        if (this.headers != null) {
            for (Map.Entry<String, String> entry : this.headers.entrySet()) {
                // addHeader keeps earlier values for the same name instead of replacing them.
                this.requestBuilder.addHeader(entry.getKey(), entry.getValue());
            }
        }
        this.request = this.requestBuilder.build();
    }

    public final RequestBody buildBody() {
        // A non-empty JSON string takes precedence and params are then ignored. Otherwise params
        // become form fields, and a null map gives an empty form body.
        if (!TextUtils.isEmpty(jsonReq)) {
            return RequestBody.create(MediaType.parse(StringDecoder.decode("", "")), jsonReq);
        }
        FormBody.Builder formBodyBuilder = new FormBody.Builder();
        if (this.params != null) {
            for (String str : this.params.keySet()) {
                formBodyBuilder.add(str, this.params.get(str));
            }
        }
        return formBodyBuilder.build();
    }
}
