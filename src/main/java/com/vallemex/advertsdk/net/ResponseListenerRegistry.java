package com.vallemex.advertsdk.net;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Receives one HTTP answer: parses it on the calling (okhttp) thread, then hands the result
 * or the error to onSuccess / onFailure on the main thread.
 */
public abstract class ResponseListenerRegistry<T> {
    public abstract T parse(Call call, Response response) throws IOException;

    public abstract void onSuccess(Object result);

    public abstract void onFailure(Call call, Exception e);

    public void dispatch(Call call, Response response) {
        final T result;
        try {
            result = parse(call, response);
        } catch (Exception e) {
            dispatch(call, e);
            return;
        } finally {
            response.close();
        }
        MainThreadRunner.INSTANCE.runOnMainThread(() -> onSuccess(result));
    }

    public void dispatch(Call call, Exception e) {
        MainThreadRunner.INSTANCE.runOnMainThread(() -> onFailure(call, e));
    }
}
