package com.vallemex.advertsdk.net;

import java.io.IOException;

public class AdFetcher {
    public final AdProvider provider;

    public AdFetcher(AdProvider provider) {
        this.provider = provider;
    }

    public final void request(AdInfo info) throws IOException {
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
                MainThreadRunner.INSTANCE.runOnMainThread(new ErrorDispatcher(AdFetcher.this, error));
            }
        };
        AdData result = provider.fetch(info, callback);
        if (result != null) {
            MainThreadRunner.INSTANCE.runOnMainThread(new CallbackDispatcher(this, result));
        }
    }
}
