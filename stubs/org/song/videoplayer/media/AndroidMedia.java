package org.song.videoplayer.media;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.SurfaceHolder;

import org.song.videoplayer.QSVideoView;

import java.util.List;
import java.util.Map;

/**
 * Stand-in for org.song.videoplayer (not served by any registry): the platform engine. It plays
 * through android.media.MediaPlayer and turns its callbacks into QSVideoView's events.
 */
public class AndroidMedia implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener, MediaPlayer.OnVideoSizeChangedListener {
    protected final QSVideoView view;
    private MediaPlayer mediaPlayer;

    public AndroidMedia(QSVideoView view) {
        this.view = view;
    }

    /** Opens url with the headers and prepares it; an unusable source reports an error event. */
    public void prepare(Context context, String url, Map<String, String> headers, List<IjkMedia.Option> options) {
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnErrorListener(this);
        mediaPlayer.setOnInfoListener(this);
        mediaPlayer.setOnVideoSizeChangedListener(this);
        try {
            mediaPlayer.setDataSource(context, Uri.parse(url), headers);
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            view.onEngineEvent(QSVideoView.EVENT_ERROR);
        }
    }

    public void setDisplay(SurfaceHolder holder) {
        if (mediaPlayer != null) mediaPlayer.setDisplay(holder);
    }

    public void release() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        mp.start();
        view.onEngineEvent(QSVideoView.EVENT_PREPARED);
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        view.onEngineEvent(QSVideoView.EVENT_COMPLETION);
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        view.onEngineEvent(QSVideoView.EVENT_ERROR);
        return true;
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) view.onEngineEvent(QSVideoView.EVENT_BUFFERING_START);
        else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) view.onEngineEvent(QSVideoView.EVENT_BUFFERING_END);
        return false;
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        view.onVideoSize(width, height);
    }
}
