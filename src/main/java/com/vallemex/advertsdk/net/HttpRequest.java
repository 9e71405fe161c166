/*
 * Builds an okhttp request through chained header methods and sends it asynchronously on the
 * shared HttpClientHolder client. The answer goes to a ResponseCallback, which forwards it to a
 * ResponseListenerRegistry that parses the result and moves it to the main thread.
 */
package com.vallemex.advertsdk.net;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

public class HttpRequest {

    public Request.Builder requestBuilder;

    public HttpRequest() {
        requestBuilder = new Request.Builder();
    }

    public HttpRequest withDefaultHeader() {
        requestBuilder.addHeader(StringCodec.decode("", ""), StringCodec.decode("", ""));
        return this;
    }

    public static final String headerName = StringCodec.decode("", "");

    public static final String defaultValueKey = StringCodec.decode("", "");

    public HttpRequest withAuthHeader() {
        requestBuilder.addHeader(headerName, StringCodec.decode("", ""));
        return this;
    }

    public void enqueue(ResponseListenerRegistry<?> callback) {
        ResponseCallback responseCallback = new ResponseCallback(callback);
        // Called for its side effect: the first call builds the client and stores it in the static
        // field read on the next line, which would otherwise still be null.
        HttpClientHolder.getInstance();
        HttpClientHolder.client.newCall(requestBuilder.build()).enqueue(responseCallback);
    }

    public static class ResponseCallback implements Callback {

        public final ResponseListenerRegistry<?> callback;

        public ResponseCallback(ResponseListenerRegistry<?> callback) {
            this.callback = callback;
        }

        @Override
        public void onFailure(Call call, IOException e) {
            DebugLog.debug(e.toString());
            if (callback != null) {
                callback.dispatch(call, e);
            }
        }

        @Override
        public void onResponse(Call call, Response response) {
            if (response.isSuccessful()) {
                if (callback != null) {
                    callback.dispatch(call, response);
                }
            } else {
                // A non-2xx answer is turned into a failure whose message ends with the HTTP
                // status code.
                Exception exception = new Exception(StringCodec.decode("", "") + response.code());
                if (callback != null) {
                    callback.dispatch(call, exception);
                }
                // On success the registry's dispatch closes the response, but the failure dispatch
                // does not, so the body is closed here.
                if (response.body() != null) {
                    response.body().close();
                }
            }
        }
    }
}
