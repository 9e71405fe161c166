/*
 * Handles the server's reply to the monitor report that AdLoadTask posts. On success it logs the
 * response as JSON; on failure it logs the error asynchronously through EventLogger.
 */
package com.vallemex.advertsdk.net;

import android.util.Log;

import okhttp3.Call;

public class ReportCallback extends BaseResponseParser<ReportResponse> {

    public ReportCallback(AdLoadTask task) {
    }

    @Override
    public void onSuccess(Object data) {
        ReportResponse response = (ReportResponse)data;
        // Gson writes a null response as the text null, so logging happens before the null check.
        Logger.info(StringDecoder.decode("", "") + GsonHolder.gson.toJson(response));
        if (response != null) {
            Boolean result = response.res;
            if (result != null) {
                result.booleanValue();
            }
        }

    }

    @Override
    public void onFailure(Call call, Exception e) {
        EventLogger.logAsync(StringDecoder.decode("", ""), StringDecoder.decode("", ""), e.getMessage(), Log.getStackTraceString(e), "");
    }
}
