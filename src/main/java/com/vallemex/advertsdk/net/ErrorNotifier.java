package com.vallemex.advertsdk.net;

/**
 * 错误通知任务
 */
public class ErrorNotifier implements Runnable {
    public final Exception error;
    public final AdFetcher source;

    public ErrorNotifier(AdFetcher processor, Exception error) {
        this.source = processor;
        this.error = error;
    }

    @Override
    public void run() {
        AdLoader provider = (AdLoader) source.provider;
        Exception currentError = error;
        AdLoadCallback callback = provider.container;
        if (callback != null) {
            callback.onError(currentError);
        }
    }
}
