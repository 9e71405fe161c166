/*
 * Runnable that hands a loaded AdData to the callback stored in the owning fetcher's loader, and
 * does nothing when that callback is null.
 */
package com.vallemex.advertsdk.net;

public class CallbackDispatcher implements Runnable {
    public final AdFetcher owner;
    public final AdData result;

    public CallbackDispatcher(AdFetcher parent, AdData data) {
        this.owner = parent;
        this.result = data;
    }

    @Override
    public void run() {
        AdLoadCallback loadCallback = owner.provider.container;
        if (loadCallback != null) {
            loadCallback.onSuccess(result);
        }
    }
}
