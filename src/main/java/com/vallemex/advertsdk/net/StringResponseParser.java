package com.vallemex.advertsdk.net;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

/** Receives an answer as its body text. */
public abstract class StringResponseParser extends ResponseListenerRegistry<String> {

    @Override
    public String parse(Call call, Response response) throws IOException {
        return response.body().string();
    }
}
