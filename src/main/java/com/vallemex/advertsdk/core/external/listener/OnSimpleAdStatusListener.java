/*
 * All nine callbacks have empty bodies, so a subclass overrides only the ones it needs. The class
 * is abstract, so it can only be used through a subclass.
 */
package com.vallemex.advertsdk.core.external.listener;

/**
 * 状态回调适配器：只需覆写关心的回调
 */
public abstract class OnSimpleAdStatusListener implements OnAdStatusListener {
    @Override
    public void onFetch() {
    }

    @Override
    public void onDisplaying() {
    }

    @Override
    public void onFailed(Throwable error) {
    }

    @Override
    public void onFinished() {
    }

    @Override
    public void onSkipped() {
    }

    @Override
    public void onClosed() {
    }

    @Override
    public void onTerminated() {
    }

    @Override
    public void onTriggered() {
    }

    @Override
    public void onCountdownEnd() {
    }
}
