/*
 * Wraps another OkHttp request body so its bytes are gzip-compressed as they are written, while
 * reporting the wrapped body's content type.
 */
package com.vallemex.advertsdk.net;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.BufferedSink;
import okio.GzipSink;
import okio.Okio;

public class GzipRequestBody extends RequestBody {

    public final RequestBody body;

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        BufferedSink gzipSink = Okio.buffer(new GzipSink(sink));
        body.writeTo(gzipSink);
        // Closing the gzip sink flushes the remaining compressed data and writes the gzip trailer
        // to the given sink.
        gzipSink.close();
    }

    public GzipRequestBody(RequestBody body) {
        this.body = body;
    }

    @Override
    public long contentLength() {
        return -1; // 无法预知压缩后长度
    }

    @Override
    public MediaType contentType() {
        return body.contentType();
    }

}
