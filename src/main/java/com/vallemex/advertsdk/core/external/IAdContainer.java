/*
 * Each setter returns an IAdContainer, so calls chain: set the parent view, space id, listener and
 * timeout, then call show; close ends the ad.
 */
package com.vallemex.advertsdk.core.external;

import android.view.ViewGroup;

import com.vallemex.advertsdk.core.external.listener.OnAdStatusListener;

/**
 * 广告容器
 */
public interface IAdContainer {
    IAdContainer setAdPosition(AdPosition position);

    IAdContainer show();

    IAdContainer setParentView(ViewGroup container);

    /**
     * The timeout is a boxed Long, so a caller can pass null.
     */
    IAdContainer setTimeOut(Long duration);

    IAdContainer setAdStatusListener(OnAdStatusListener listener);

    IAdContainer setSpace(String spaceId);

    IAdContainer setAutoClose(boolean autoClose);

    IAdContainer close();
}
