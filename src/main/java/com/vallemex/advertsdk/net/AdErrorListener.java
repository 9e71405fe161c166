/*
 * Besides reporting show and error, the binder can ask for a click action for a resource or
 * request a skip event.
 */
package com.vallemex.advertsdk.net;

import android.content.Context;

/**
 * 视图绑定器通知容器的回调
 */
public interface AdErrorListener {
    void onShow();

    void onError(Throwable error);

    AdAction createAdAction(Context context, AdResource resource);

    void requestSkipEvent();
}
