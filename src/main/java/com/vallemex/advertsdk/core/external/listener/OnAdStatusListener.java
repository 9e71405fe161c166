/*
 * Callbacks for an ad container's life: fetching, displaying, failure with its cause, finishing,
 * skipping, closing, termination, triggering and countdown end.
 */
package com.vallemex.advertsdk.core.external.listener;

/**
 * 广告容器状态回调
 */
public interface OnAdStatusListener {
    void onFetch();

    void onDisplaying();

    void onFailed(Throwable error);

    void onFinished();

    void onSkipped();

    void onClosed();

    void onTerminated();

    void onTriggered();

    void onCountdownEnd();
}
