package org.song.videoplayer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import org.song.videoplayer.media.AndroidMedia;
import org.song.videoplayer.media.IjkMedia;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the org.song.videoplayer player library, which no registry serves: a small
 * working player view on android.media.MediaPlayer with only the members TVVideoView uses.
 * The decoder class picks the engine (AndroidMedia, or IjkMedia, which plays through the same
 * MediaPlayer and keeps its options); the picture is a SurfaceView sized by the aspect ratio.
 */
public class QSVideoView extends FrameLayout implements SurfaceHolder.Callback {
    public static final int STATE_NORMAL = 0;
    public static final int STATE_PREPARING = 1;
    public static final int STATE_PLAYING = 2;
    public static final int STATE_COMPLETE = 5;
    public static final int STATE_ERROR = 6;

    public static final int EVENT_PREPARED = 12;
    public static final int EVENT_BUFFERING_START = 14;
    public static final int EVENT_BUFFERING_END = 15;
    public static final int EVENT_ERROR = 16;
    public static final int EVENT_COMPLETION = 18;

    private final SurfaceView surface;
    /** The surface's holder while the surface exists. */
    private SurfaceHolder display;
    private Class<? extends AndroidMedia> decodeMedia = AndroidMedia.class;
    private AndroidMedia media;
    private PlayListener playListener;
    private String url;
    private Map<String, String> headers;
    private List<IjkMedia.Option> options;
    private int aspectRatio;
    private int videoWidth, videoHeight;

    public QSVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        surface = new SurfaceView(context);
        surface.getHolder().addCallback(this);
        addView(surface, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setDecodeMedia(Class<? extends AndroidMedia> decodeMedia) {
        this.decodeMedia = decodeMedia;
    }

    public void setPlayListener(PlayListener playListener) {
        this.playListener = playListener;
    }

    public void setUp(String url, Map<String, String> headers, List<IjkMedia.Option> options) {
        this.url = url;
        this.headers = headers;
        this.options = options;
    }

    /** Plays the url of setUp with the chosen engine; playback starts once it is prepared. */
    public void play() {
        release();
        Map<String, String> trimmed = new HashMap<>();
        if (headers != null) {
            for (Map.Entry<String, String> h : headers.entrySet()) {
                trimmed.put(h.getKey(), h.getValue().trim());
            }
        }
        try {
            media = decodeMedia.getConstructor(QSVideoView.class).newInstance(this);
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(decodeMedia.getName(), e);
        }
        setStatus(STATE_PREPARING);
        media.prepare(getContext(), url, trimmed, options);
        if (display != null) media.setDisplay(display);
    }

    /** Stops and frees the engine; safe to call repeatedly. */
    public void release() {
        if (media != null) {
            media.release();
            media = null;
            setStatus(STATE_NORMAL);
        }
    }

    /**
     * 0 = fit keeping the video's ratio, 2 = stretch to the view, 3 = 16:9, 4 = 4:3,
     * 5 = the video's own size.
     */
    public void setAspectRatio(int aspectRatio) {
        this.aspectRatio = aspectRatio;
        requestLayout();
    }

    /** Called by the engine. */
    public void onVideoSize(int width, int height) {
        videoWidth = width;
        videoHeight = height;
        requestLayout();
    }

    /** Called by the engine with an EVENT_* code; updates the status and tells the listener. */
    public void onEngineEvent(int event) {
        if (event == EVENT_PREPARED) setStatus(STATE_PLAYING);
        else if (event == EVENT_ERROR) setStatus(STATE_ERROR);
        else if (event == EVENT_COMPLETION) setStatus(STATE_COMPLETE);
        if (playListener != null) playListener.onEvent(event);
    }

    private void setStatus(int status) {
        if (playListener != null) playListener.onStatus(status);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int w = getMeasuredWidth(), h = getMeasuredHeight();
        int sw = w, sh = h;
        float ratio = 0;
        if (aspectRatio == 3) ratio = 16f / 9;
        else if (aspectRatio == 4) ratio = 4f / 3;
        else if (aspectRatio == 0 && videoWidth > 0 && videoHeight > 0) ratio = (float) videoWidth / videoHeight;
        if (aspectRatio == 5 && videoWidth > 0 && videoHeight > 0) {
            sw = videoWidth;
            sh = videoHeight;
        } else if (ratio > 0) {
            if (w > h * ratio) sw = Math.round(h * ratio);
            else sh = Math.round(w / ratio);
        }
        surface.measure(MeasureSpec.makeMeasureSpec(sw, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(sh, MeasureSpec.EXACTLY));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int x = (right - left - surface.getMeasuredWidth()) / 2;
        int y = (bottom - top - surface.getMeasuredHeight()) / 2;
        surface.layout(x, y, x + surface.getMeasuredWidth(), y + surface.getMeasuredHeight());
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        display = holder;
        if (media != null) media.setDisplay(holder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        display = null;
        if (media != null) media.setDisplay(null);
    }
}
