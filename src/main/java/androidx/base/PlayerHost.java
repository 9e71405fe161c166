package androidx.base;

import android.app.Activity;
import android.os.Handler;

import com.lordavel.ui.view.TVVideoView;

/**
 * Holds the live screen's TVVideoView, plays sources in it and reports back to the screen's
 * handler: 10001 when a source plays, 10002 when it fails or ends, and 4 (next source) when a
 * source does not start or stalls within the timeout.
 */
public class PlayerHost implements PlayerListener {
    private static final int MSG_NEXT_SOURCE = 4;
    private static final int MSG_PLAYING = 10001;
    private static final int MSG_FAILED = 10002;
    private static PlayerHost instance;

    public TVVideoView player;
    private Handler handler;
    private int timeoutMs;
    /** The channel and source of the last new load, remembered in ChannelSourceIndex once it plays. */
    private String channelName;
    private int sourceIndex;

    public static void init(Activity activity, Handler handler, int videoViewId) {
        PlayerHost host = getInstance();
        host.handler = handler;
        host.player = activity.findViewById(videoViewId);
        host.player.setPlayerListener(host);
    }

    /** Never null: before init it holds no player and does nothing. */
    public static synchronized PlayerHost getInstance() {
        if (instance == null) {
            instance = new PlayerHost();
        }
        return instance;
    }

    /**
     * Plays url and arms the timeout. clear is true for a new channel or source, whose channel
     * and source index are taken to be remembered when it plays; false reloads the same source.
     */
    public void load(String url, boolean clear, int timeoutMs) {
        if (player == null) return;
        if (clear) {
            AppSettings settings = AppSettings.getInstance();
            Channel channel = settings.getCurrentChannel();
            channelName = channel == null ? null : channel.getName();
            sourceIndex = settings.getSourceIndex();
        }
        this.timeoutMs = timeoutMs;
        // play() resets first, which cancels a pending timeout, so the new one is armed after it.
        player.play(url, null);
        if (handler != null) handler.sendEmptyMessageDelayed(MSG_NEXT_SOURCE, timeoutMs);
    }

    /** Cancels the pending timeout or stall message. */
    public void reset() {
        if (handler != null) handler.removeMessages(MSG_NEXT_SOURCE);
    }

    public void stop() {
        if (player != null) player.release();
    }

    public void pause() {
        reset();
        stop();
    }

    /** Safe to call more than once. */
    public void release() {
        pause();
        player = null;
        handler = null;
    }

    @Override
    public void onPrepared() {
        reset();
        if (channelName != null) ChannelSourceIndex.getInstance().setSourceIndex(channelName, sourceIndex);
        if (handler != null) handler.sendEmptyMessage(MSG_PLAYING);
    }

    @Override
    public void onCompletion() {
        if (handler != null) handler.sendEmptyMessage(MSG_FAILED);
    }

    @Override
    public void onInfo(int what, int extra) {
        reset();
        // A stall gets the same timeout as a start; the end of buffering cancels it.
        if (what == 20001 && handler != null) handler.sendEmptyMessageDelayed(MSG_NEXT_SOURCE, timeoutMs);
    }
}
