package org.song.videoplayer;

/**
 * Stand-in for org.song.videoplayer (not served by any registry): see QSVideoView.
 * Player callbacks: onStatus with QSVideoView's STATE_* codes, onEvent with its EVENT_* codes.
 */
public interface PlayListener {
    void onStatus(int status);

    void onMode(int mode);

    void onEvent(int event, Integer... obj);
}
