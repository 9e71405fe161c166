package com.vallemex.advertsdk.net;

public class NetworkTask implements Runnable {

    public final AdLoader handler;
    public final AdInfo request;

    @Override
    public void run() {

        AdFetcher fetcher = handler.fetcher;
        AdInfo adInfo = request;
        try {
            EventLogger.logWithError(114, adInfo, null, null);

            fetcher.request(adInfo);

        } catch (Exception e) {
            e.printStackTrace();

            EventLogger.logWithError(204, adInfo, null, e);

            BaseAdContainer listener = ((AdLoader) fetcher.provider).container;
            if (listener != null) {
                listener.onError(e);
            }
        }
    }

    public NetworkTask(AdLoader adLoader, AdInfo adInfo) {
        this.handler = adLoader;
        this.request = adInfo;
    }
}
