package com.vallemex.advertsdk.net;

/**
 * 错误通知任务
 */
public class ErrorNotifier implements Runnable {
    public final Exception error;
    public final AdFetcher fetcher;

    public ErrorNotifier(AdFetcher fetcher, Exception error) {
        this.fetcher = fetcher;
        this.error = error;
    }

    @Override
    public void run() {
        AdLoadCallback callback = fetcher.provider.container;
        if (callback != null) {
            callback.onError(error);
        }
    }
}
