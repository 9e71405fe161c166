/*
 * A timer task for the container's display timeout. If the ad still has not been displayed, it
 * marks the status as failed and reports a load error that includes the timeout; otherwise it only
 * logs.
 */
package com.vallemex.advertsdk.net;

import com.vallemex.advertsdk.utils.KKLog;

import java.util.TimerTask;

public class DisplayTimeoutTask extends TimerTask {
    public final BaseAdContainer owner;

    public DisplayTimeoutTask(BaseAdContainer owner) {
        this.owner = owner;
    }

    @Override
    public void run() {

        if(this.owner.status.isNotDisplay()){
            KKLog.e(StringDecoder.decode("", ""));
            // The status is set to failed before the error is reported, so any handler that checks
            // it sees the failure.
            this.owner.status.failedStatus();

            this.owner.onLoadError(new AdException(StringDecoder.decode("", "") + this.owner.timeout + StringDecoder.decode("", "")));
        }else{
            KKLog.e(StringDecoder.decode("", ""));
        }

    }

}
