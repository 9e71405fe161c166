/*
 * Plays a video from a file descriptor with a MediaPlayer on a SurfaceView the view creates for
 * itself, and reports the outcome to registered listeners. Each start() throws away any previous
 * player, builds a new one, prepares it asynchronously and starts it once ready. The surface
 * callbacks attach or detach the display as the surface comes and goes, so start() may run before
 * or after the surface exists. Set the descriptor and looping before start(); looping also applies
 * to a running player.
 */
package com.vallemex.advertsdk.ui.video.player;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import java.io.FileDescriptor;
import java.util.ArrayList;
import java.util.List;

/**
 * 基于 MediaPlayer 的视频播放视图
 */
public class VideoView extends FrameLayout implements SurfaceHolder.Callback {
    /**
     * Passed to onPlayStateChanged: STATE_ERROR comes from the player's error callback or from a
     * setup exception, STATE_PLAYING once preparation finishes.
     */
    public static final int STATE_ERROR = -1;
    public static final int STATE_PLAYING = 3;

    private final SurfaceView surfaceView;
    private final List<OnStateChangeListener> listeners = new ArrayList<>();
    private MediaPlayer player;
    /**
     * Read only by start(); this view never closes it.
     */
    private FileDescriptor fileDescriptor;
    /**
     * Kept so that a player created later by start() gets the same setting.
     */
    private boolean looping;
    // 可用的显示 surface，未创建或已销毁时为 null
    private SurfaceHolder surfaceHolder;

    public VideoView(Context context) {
        super(context);
        surfaceView = new SurfaceView(context);
        surfaceView.getHolder().addCallback(this);
        addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setFileDescriptor(FileDescriptor fd) {
        this.fileDescriptor = fd;
    }

    public void setLooping(boolean looping) {
        this.looping = looping;
        if (player != null) {
            player.setLooping(looping);
        }
    }

    public void start() {
        // Frees any earlier player so that repeated start() calls each begin from a fresh
        // MediaPlayer.
        release();
        player = new MediaPlayer();
        try {
            player.setDataSource(fileDescriptor);
            player.setLooping(looping);
            // When the surface is not there yet, surfaceCreated attaches it later.
            if (surfaceHolder != null) {
                player.setDisplay(surfaceHolder);
            }
            // prepareAsync returns at once, so playback and the PLAYING notice wait for this
            // callback.
            player.setOnPreparedListener(mp -> {
                mp.start();
                notifyPlayState(STATE_PLAYING);
            });
            player.setOnErrorListener((mp, what, extra) -> {
                notifyPlayState(STATE_ERROR);
                // Returning true marks the error as handled, so MediaPlayer does not go on to call
                // a completion listener.
                return true;
            });
            player.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
            // 监听器可能在 start() 之后才注册，错误稍后通知
            post(() -> notifyPlayState(STATE_ERROR));
        }
    }

    public void release() {
        if (player != null) {
            // Nulling the field after release lets start() and the surface callbacks see that
            // there is no player.
            player.reset();
            player.release();
            player = null;
        }
    }

    public void addOnStateChangeListener(OnStateChangeListener listener) {
        listeners.add(listener);
    }

    public void removeOnStateChangeListener(OnStateChangeListener listener) {
        listeners.remove(listener);
    }

    private void notifyPlayState(int state) {
        // Iterates over a copy so a listener may add or remove listeners inside its callback
        // without a ConcurrentModificationException.
        for (OnStateChangeListener listener : new ArrayList<>(listeners)) {
            listener.onPlayStateChanged(state);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceHolder = holder;
        if (player != null) {
            player.setDisplay(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Detaching keeps the player from drawing to a destroyed surface; the next surfaceCreated
        // attaches the new one.
        surfaceHolder = null;
        if (player != null) {
            player.setDisplay(null);
        }
    }

    public interface OnStateChangeListener {
        /**
         * 播放器显示状态变化
         */
        void onPlayerStateChanged(int playerState);

        /**
         * 播放状态变化，3: 播放中, -1: 播放出错
         */
        void onPlayStateChanged(int playState);
    }
}
