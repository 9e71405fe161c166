/*
 * An ad action that, when performed, opens AdDisplayActivity and passes the resource's content as
 * an intent extra; the delay is handed to the superclass.
 */
package com.vallemex.advertsdk.net;

import android.content.Context;
import android.content.Intent;

import com.vallemex.advertsdk.ui.AdDisplayActivity;
import com.vallemex.advertsdk.utils.KKLog;

public class DisplayAdAction extends AdAction {
    public DisplayAdAction(long delay, AdResource content) {
        super(delay, content);
    }


    @Override
    public void perform(Context context) {
        KKLog.i(StringDecoder.decode("", ""));
        Intent intent = new Intent(context, AdDisplayActivity.class);
        // NEW_TASK is required because the context may not be an Activity, and starting an
        // activity from such a context without it throws.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(StringDecoder.decode("", ""), this.resource.content);
        context.startActivity(intent);
    }
}
