package androidx.base;

/** Player events as TVVideoView reports them. */
public interface PlayerListener {
    void onPrepared();

    void onCompletion();

    /** 20001 = buffering started, 20002 = buffering ended. */
    void onInfo(int what, int extra);
}
