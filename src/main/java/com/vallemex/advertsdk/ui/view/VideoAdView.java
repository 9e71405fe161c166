/*
 * Places a VideoView filling the content area of the common frame; callers get it through
 * getAdVideoView to set its source and start playback.
 */
package com.vallemex.advertsdk.ui.view;

import android.content.Context;

import com.vallemex.advertsdk.net.ContainerAdHolder;
import com.vallemex.advertsdk.ui.XmlBaseAdView;
import com.vallemex.advertsdk.ui.video.player.VideoView;

/**
 * 视频广告视图
 */
public class VideoAdView extends XmlBaseAdView {
    private final VideoView videoView;

    public VideoAdView(Context context, ContainerAdHolder holder) {
        super(context, holder);
        videoView = new VideoView(context);
        contentView.addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public VideoView getAdVideoView() {
        return videoView;
    }
}
