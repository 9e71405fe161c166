/*
 * An OkHttp callback that forwards each outcome to the dispatcher's responseListener. IO failures,
 * null responses and non-2xx codes are dispatched as exceptions; successful responses are
 * dispatched as the Response itself. Nothing is dispatched when the listener is null.
 */
package com.vallemex.advertsdk.net;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Callback class involve a HttpRequestBuilder instance
 */

public class HttpResponseCallback implements Callback {
    public final HttpRequestBuilder dispatcher;

    public HttpResponseCallback(HttpRequestBuilder dispatcher) {
        this.dispatcher = dispatcher;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        DebugLog.debug(e.toString());
        ResponseListenerRegistry instance = dispatcher.responseListener;
        if(instance != null){
            instance.dispatch(call, e);
        }
    }

    @Override
    public void onResponse(Call call, Response response) {
        if(response == null){
            ResponseListenerRegistry instance = dispatcher.responseListener;
            if(instance != null){
                instance.dispatch(call, new Exception(StringDecoder.decode("", "")));
            }
            return;
        }
        //200
        if(response.isSuccessful()){
            // isSuccessful covers codes 200–299; the body stays open here, so whoever handles the
            // dispatched Response must close it.
            ResponseListenerRegistry registry = dispatcher.responseListener;
            if(registry != null){
                //返回结果，具体处理在下面的回调监听中实现
                registry.dispatch(call,response);
            }
        }else{
            // The status code is appended to the message, so a 404 reply yields a message ending
            // in 404.
            Exception e =  new Exception(StringDecoder.decode("", "") +response.code());
            ResponseListenerRegistry registry = dispatcher.responseListener;
            if(registry != null){
                //返回错误，具体处理在下面的回调监听中实现
                registry.dispatch(call, e);
            }
            // The error body is closed only after dispatch, because nothing reads it.
            ResponseBody responseBody = response.body();
            if(responseBody != null){
                responseBody.close();
            }
        }
    }
}
