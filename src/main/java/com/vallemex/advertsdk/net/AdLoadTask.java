/*
 * Reports an ad event back to the server. If the ad model carries a non-empty monitor list, it
 * first queues a MonitorTask with that list and the sid. It then builds a MonitorRequest and posts
 * it asynchronously, and ReportCallback handles the reply.
 */
package com.vallemex.advertsdk.net;

import android.util.Log;

public class AdLoadTask implements Runnable {
    public final AdData adResponse;

    public AdLoadTask(AdData adResponse) {
        this.adResponse = adResponse;
    }

    @Override
    public void run() {
        // A null response ends the task with nothing sent.
        if (this.adResponse == null) {
            return;
        }

        AdInfo adModel = this.adResponse.adModel;
        if (adModel != null) {
            MonitorList monitorGroup = adModel.monitored;
            if (monitorGroup != null && !CollectionUtils.isEmpty(monitorGroup.list)) {
                ExecutorProvider.taskExecutor.executor.execute(new MonitorTask(adModel.monitored, adModel.sid));
            }
        }

        try {
            MonitorRequest request = RequestFactory.buildMonitorRequest(this.adResponse);
            HttpRequests.newPostRequest(ApiHostConfig.buildApiUrl(StringDecoder.decode("", "")), request).enqueue(new ReportCallback(this));

        } catch (Throwable t) {
            EventLogger.logAsync(StringDecoder.decode("", ""), StringDecoder.decode("", ""), t.getMessage(), Log.getStackTraceString(t), "");
        }

    }
}
