package com.vallemex.advertsdk.net;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.vallemex.advertsdk.ui.video.player.VideoView;
import com.vallemex.advertsdk.ui.view.VideoAdView;

public class VideoAdHandler extends AdViewBinder implements VideoView.OnStateChangeListener {

    @Override
    public View createView(@NonNull Context context, ContainerAdHolder containerHolder) {
        return new VideoAdView(context, containerHolder);
    }

    @Override
    public ViewAdHolder<VideoAdView, VideoAdData> createHelper() {
        return new CountdownController<VideoAdView, VideoAdData>();
    }

    @Override
    public void updateView(View v, AdData data) {
        VideoAdView videoAdView = (VideoAdView) v;
        VideoAdData adData = (VideoAdData) data;
        VideoView videoView = videoAdView.getAdVideoView();
        videoView.setFileDescriptor(adData.videoFd);
        videoView.setLooping(true);
        videoView.start();
        videoView.addOnStateChangeListener(this);
    }

    @Override
    public void onViewReleased(View view) {
        VideoAdView videoAdView = (VideoAdView) view;
        if(videoAdView != null){
            videoAdView.getAdVideoView().release();
            videoAdView.getAdVideoView().removeOnStateChangeListener(this);
        }
    }

    @Override
    public void onPlayerStateChanged(int playerState) {
    }

    @Override
    public void onPlayStateChanged(int playState) {
        if (playState == VideoView.STATE_PLAYING) {
            onShow();
        }else if(playState == VideoView.STATE_ERROR){
            Exception ex = new Exception(StringDecoder.decode("", ""));
            if(errorCallback != null){
                errorCallback.onError(ex);
            }
        }
    }
}
