/*
 * Makes blocking calls, one URL after another, on whatever thread runs it. Each status code or
 * error is logged with sid, and a failing URL does not stop the rest of the list.
 */
package com.vallemex.advertsdk.net;

import android.util.Log;

import okhttp3.Request;
import okhttp3.Response;

/** Calls (GET) each monitor URL of a shown ad. */
public class MonitorTask implements Runnable {
    public final MonitorList monitors;
    public final String sid;

    public MonitorTask(MonitorList monitors, String sid) {
        this.monitors = monitors;
        this.sid = sid;
    }

    @Override
    public void run() {
        // Called here only so that the static client exists before it is used.
        HttpClientHolder.getInstance();
        for (String url : monitors.list) {
            try {
                Response response = HttpClientHolder.client.newCall(new Request.Builder().url(url).get().build()).execute();
                Logger.debug(sid + StringDecoder.decode("", "") + url + StringDecoder.decode("", "") + response.code());
                // Closing releases the connection; the body is never read.
                response.close();
            } catch (Exception e) {
                Logger.error(sid + StringDecoder.decode("", "") + url + Log.getStackTraceString(e));
            }
        }
    }
}
