/*
 * Loads an ad through the held AdLoader and moves outcomes onto the main thread. A result that
 * load returns directly is dispatched at once, and results or errors that arrive later through the
 * callback are posted the same way.
 */
package com.vallemex.advertsdk.net;

import java.io.IOException;

public class AdFetcher {
    public final AdLoader provider;

    public AdFetcher(AdLoader provider) {
        this.provider = provider;
    }

    public final void request(AdInfo info) throws IOException {
        // A null request, or one without res, fails before the loader is called.
        if (info == null || info.res == null) {
            throw new AdException(StringDecoder.decode("", ""));
        }
        AdLoadCallback callback = new AdLoadCallback<AdData>() {
            @Override
            public void onSuccess(AdData result) {
                MainThreadRunner.INSTANCE.runOnMainThread(new CallbackDispatcher(AdFetcher.this, result));
            }

            @Override
            public void onError(Exception error) {
                MainThreadRunner.INSTANCE.runOnMainThread(new ErrorNotifier(AdFetcher.this, error));
            }
        };
        AdData result = provider.load(info, callback);
        if (result != null) {
            MainThreadRunner.INSTANCE.runOnMainThread(new CallbackDispatcher(this, result));
        }
    }
}
