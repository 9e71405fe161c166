/*
 * Runnable that logs event 114 and asks the loader's fetcher to request the advert. On any
 * exception it logs event 204 with the error and passes the error to the provider's container, if
 * there is one.
 */
package com.vallemex.advertsdk.net;

public class NetworkTask implements Runnable {

    public final AdLoader loader;
    public final AdInfo adInfo;

    @Override
    public void run() {

        AdFetcher fetcher = loader.fetcher;
        try {
            EventLogger.logWithError(114, adInfo, null, null);

            fetcher.request(adInfo);

        } catch (Exception e) {
            e.printStackTrace();

            EventLogger.logWithError(204, adInfo, null, e);

            BaseAdContainer container = fetcher.provider.container;
            if (container != null) {
                container.onError(e);
            }
        }
    }

    public NetworkTask(AdLoader adLoader, AdInfo adInfo) {
        this.loader = adLoader;
        this.adInfo = adInfo;
    }
}
