/*
 * Takes the parsed ad response for one load request and starts rendering it. If the response and
 * its res payload are both present, it logs the success, notifies the container's status listener
 * and marks the status as fetched. It then picks the view binding registered for res.type, wires
 * that binding's holder and loader to the container, creates the shared disk cache if needed and
 * passes the loader and response to a NetworkTask on the shared executor. A missing payload, or
 * any exception on this path, reaches container.onLoadError; a transport failure goes to
 * container.onException instead.
 */
package com.vallemex.advertsdk.net;

import android.util.SparseArray;
import android.view.ViewGroup;

import com.vallemex.advertsdk.core.external.listener.OnAdStatusListener;

import java.io.IOException;
import java.lang.ref.WeakReference;

import okhttp3.Call;

public class AdFetchCallback extends BaseResponseParser<AdInfo> {
    public final AdLoadContext listener;

    public AdFetchCallback(AdLoadContext listener) {
        this.listener = listener;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onSuccess(Object data) {
        // The cast is outside the try, so data of any type other than AdInfo or null throws here
        // and never reaches onLoadError.
        AdInfo response = (AdInfo) data;
        BaseAdContainer container = this.listener.container;

        //处理广告数据
        container.getClass();
        AdViewBinding adapter;
        try {
            if (response != null && response.res != null) {
                EventLogger.logWithError(113, response, //广告请求成功！
                        StringDecoder.decode("", "") + container.status.getUuid() + StringDecoder.decode("", "") + response
                                .sid, null
                );
                OnAdStatusListener statusListener = container.statusListener;
                if (statusListener != null) {
                    statusListener.onFetch();
                }

                container.status.fetchStatus();

                int adType = response.res.type;

                SparseArray<AdViewBinding<?, ?, ?>> adapterMap = container.adapterMap;
                // When adapterMap is null or has no entry for this type, adapter stays null and
                // the viewCache read below throws; the catch turns that into onLoadError.
                if (adapterMap != null) {adapter = adapterMap.get(adType);} else {
                    adapter = null;
                }

                container.currentAdapter = adapter;
                ContainerAdHolder cache = adapter.viewCache;
                ViewGroup group = container.getContainer();
                cache.getClass();
                // The holder reaches the container's ViewGroup only through a weak reference, so
                // it does not keep the view alive.
                cache.containerRef = new WeakReference<>(group);
                AdLoader stateCache = adapter.stateCache;
                stateCache.holder = cache;
                stateCache.container = container;
                // AdLoader.cache is static and shared by every load, so it is opened on the first
                // successful fetch; an IOException here becomes an AdException and reaches the
                // same catch.
                if (AdLoader.cache == null) {
                    try {
                        AdLoader.cache = new DiskCache(AppContext.getContext());
                    } catch (IOException ioe) {
                        throw new AdException(ioe);
                    }
                }

                // Loading continues on the executor thread, so onSuccess returns before the ad is
                // rendered.
                ExecutorProvider.taskExecutor.executor.execute(new NetworkTask(stateCache, response));
            } else {
                EventLogger.logWithError(203, response, //广告返回为空
                        null,  null);
                // Throwing here sends the empty-response case down the same onLoadError path as
                // every other failure.
                throw new AdException(StringDecoder.decode("", ""));
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Each failure is wrapped as an AdException with the original exception as its cause,
            // so the container handles a single error type.
            container.onLoadError(new AdException(StringDecoder.decode("", "") + e.getMessage(), e));
        }

    }

    @Override
    public void onFailure(Call call, Exception e) {
        ErrorLogger.Holder.INSTANCE.logError(StringDecoder.decode("", ""),  e);
        // Network or parse failures skip onLoadError and reach the container through onException.
        this.listener.container.onException(e);
    }
}
