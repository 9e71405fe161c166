/*
 * Reports how init ended: success, or failure with its cause.
 */
package com.vallemex.advertsdk.core.external.listener;

public interface SdkInitListener {
    void onInitSuccess();

    void onInitFailed(Throwable error);
}
