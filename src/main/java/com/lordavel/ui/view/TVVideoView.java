/*
 * Prepares each playback request before handing it to the underlying player. It resets the player
 * manager, releases the previous playback, rebuilds the header map and ijk option list from
 * scratch, and picks the ijk or platform decoder from the URL and the configured decoder type. It
 * then installs a listener that forwards prepared, completion, error and buffering events to the
 * registered PlayerListener, applies the aspect ratio and starts playback. headers and options are
 * reused fields that every play call clears, and playerConfig is set only once play runs.
 */
package com.lordavel.ui.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.base.AppSettings;
import androidx.base.AspectMode;
import androidx.base.PlayerSettings;
import androidx.base.PlayerListener;
import androidx.base.PlayerManager;

import com.lordavel.ui.App;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.song.videoplayer.PlayListener;
import org.song.videoplayer.QSVideoView;
import org.song.videoplayer.media.AndroidMedia;
import org.song.videoplayer.media.IjkMedia;

public class TVVideoView extends QSVideoView {

    /**
     * Headers passed to setUp; each play call clears and refills them.
     */
    private Map<String, String> headers = new HashMap<>();
    /**
     * ijk options for the current URL; play clears this list, so options never carry over from one
     * URL to the next.
     */
    private List<IjkMedia.Option> options = new ArrayList<>();
    /**
     * Set lazily by play and read by applyAspectRatio.
     */
    private PlayerSettings playerConfig;

    private PlayerListener listener;
    private AppSettings settings;

    public TVVideoView(Context context) {
        this(context, null);
    }

    public TVVideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TVVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    private void addOptions(String url){
        // Decoder type 2 sets each mediacodec option below to 1; type 1 or any other value sets
        // them to 0.
        int hardCodec=PlayerSettings.getInstance().getDecoderType()==2?1:0;
        // Option categories follow ijk's numbering: 4 for player options, 1 for format options and
        // 2 for codec options.
        options.add(new IjkMedia.Option(4, "mediacodec", hardCodec));
        options.add(new IjkMedia.Option(4, "mediacodec-hevc", hardCodec));
        options.add(new IjkMedia.Option(4, "mediacodec-avc", hardCodec));
        options.add(new IjkMedia.Option(4, "mediacodec-all-videos", hardCodec));
        options.add(new IjkMedia.Option(4, "mediacodec-auto-rotate", hardCodec));
        options.add(new IjkMedia.Option(4, "mediacodec-handle-resolution-change", hardCodec));
        options.add(new IjkMedia.Option(4, "subtitle", 1));
        options.add(new IjkMedia.Option(4, "framedrop", 1)); // 丢帧
        options.add(new IjkMedia.Option(4, "overlay-format", 842225234L));
        options.add(new IjkMedia.Option(4, "packet-buffering", 0));//关闭播放器缓冲
        options.add(new IjkMedia.Option(4, "soundtouch", 1)); // 视频调速加音效
        options.add(new IjkMedia.Option(4, "start-on-prepared", 1));// 自动开始播放
        options.add(new IjkMedia.Option(4, "opensles", 0));// 关闭 OpenSL ES
        options.add(new IjkMedia.Option(4, "enable-accurate-seek", 0));
        options.add(new IjkMedia.Option(4, "reconnect", 1));
        options.add(new IjkMedia.Option(4, "enable-accurate-seek", 1));
        options.add(new IjkMedia.Option(2, "skip_loop_filter", 0));
        options.add(new IjkMedia.Option(1, "dns_cache_clear", 1)); // 清除dns缓存
        options.add(new IjkMedia.Option(1, "dns_cache_timeout", -1)); // DNS缓存超时时间
        options.add(new IjkMedia.Option(1, "safe", 0)); // 关闭安全检查
        options.add(new IjkMedia.Option(1, "http-detect-range-support", 0));
        options.add(new IjkMedia.Option(1, "delay-optimization", 1));
        options.add(new IjkMedia.Option(1, "cache-buffer-duration", 20000));//缓存最大缓冲时长(ms)
        options.add(new IjkMedia.Option(1, "fflags", "fastseek")); //快速跳转
        options.add(new IjkMedia.Option(1, "analyzeduration", 2000000)); // 视频数据分析时长
        if (url.contains("rtsp") || url.contains("udp") || url.contains("rtp")) {
            options.add(new IjkMedia.Option(1, "infbuf", 1));
            options.add(new IjkMedia.Option(1, "rtsp_transport", "tcp")); // 使用tcp协议
            options.add(new IjkMedia.Option(1, "rtsp_flags", "prefer_tcp"));
        } else {
            options.add(new IjkMedia.Option(1, "probesize", 409600));
        }
    }
    public void applyAspectRatio() {
        // FIXED mode overrides the scale type and always sets aspect ratio 0.
        if (App.getSettings().getConfig().getMode() == AspectMode.FIXED) {
            setAspectRatio(0);
            return;
        }
        else {
            // Scale types 0 to 4 map to aspect ratio values, and any other type leaves the ratio
            // unchanged. playerConfig must be set first, which play(url, headers) does.
            switch (playerConfig.getScaleType()) {
                case 0:
                    setAspectRatio(2);
                    break;
                case 1:
                    setAspectRatio(3);
                    break;
                case 2:
                    setAspectRatio(0);
                    break;
                case 3:
                    setAspectRatio(4);
                    break;
                case 4:
                    setAspectRatio(5);
                    break;
            }
        }
    }
    public void play(String url, Map<String, String> headers) {
        // Resetting the manager and releasing the current playback first lets the same view be
        // reused for a new URL.
        PlayerManager.getInstance().reset();
        if (playerConfig == null) playerConfig = PlayerSettings.getInstance();
        if(settings==null){
            settings= App.getSettings();
        }
        //重用播放器
        release();
        //清空
        this.headers.clear();
        options.clear();
        //添加自定义header
        if (null != headers) {
            for (String key : headers.keySet()) {
                // Map values are stored with a leading space. user-agent and referer are also
                // passed, without the space, as format options.
                this.headers.put(key, " " + headers.get(key));
                if (key.equalsIgnoreCase("user-agent") || key.equalsIgnoreCase("referer")) {
                    options.add(new IjkMedia.Option(1, key, headers.get(key)));
                }
            }
        }
        // 添加特殊header
        boolean specialHeaders = url.contains("@h@");
        if (specialHeaders) {
            // The limit of 2 keeps any later @h@ inside the header part instead of splitting on it
            // again.
            String[] infos = url.split("@h@", 2);
            url = infos[0];
            String[] headerVals = infos[1].split("#h#");
            for (String headerVal : headerVals) {
                String[] vals = headerVal.split("%h%");
                // Pairs without a %h% separator are skipped. An inline header overwrites a
                // same-named header from the map.
                if (vals.length < 2) continue;
                this.headers.put(vals[0], vals[1]);
                options.add(new IjkMedia.Option(1, vals[0], vals[1]));
            }
        }
        // URLs with special headers and rtmp, rtp and rtsp URLs always use ijk. Otherwise decoder
        // types 1 and 2 use ijk, and 0 or any other value uses the platform player.
        if (specialHeaders || url.startsWith("rtmp") || url.startsWith("rtp") || url.startsWith("rtsp")) {
            // addOptions appends, so the header options added above stay in the list.
            addOptions(url);
            setDecodeMedia(IjkMedia.class);
        }
        else {
            switch (playerConfig.getDecoderType()) {
                case 1:
                case 2:
                    addOptions(url);
                    setDecodeMedia(IjkMedia.class);
                    break;
                case 0:
                default:
                    setDecodeMedia(AndroidMedia.class);
                    break;
            }
        }
        setPlayListener(new PlayListener() {
            @Override
            public void onStatus(int status) {

            }

            @Override
            public void onMode(int mode) {

            }

            @Override
            public void onEvent(int event, Integer... obj) {
                // Only these five events reach the listener. Buffering start and end
                // are forwarded as info codes 20001 and 20002.
                switch (event){
                    case EVENT_PREPARED: //准备 初始化完成
                        if(listener!=null)
                            listener.onPrepared();
                        break;
                    case EVENT_ERROR:
                    // Errors and normal completion both reach the listener as onCompletion.
                    case EVENT_COMPLETION://播放结束
                        if(listener!=null)
                            listener.onCompletion();
                        break;
                    case EVENT_BUFFERING_START: //缓冲开始
                        if(listener!=null)
                         listener.onInfo(20001,0);
                        break;
                    case EVENT_BUFFERING_END: //缓冲结束
                        if(listener!=null)
                         listener.onInfo(20002,0);
                        break;
                    default:
                        break;
                }
            }
        });
        // Applied after playerConfig has been set above and before setUp hands the URL to the
        // player.
        applyAspectRatio();
        setUp(url,this.headers,options);
        play();
    }
    /**
     * Takes effect for later events even during playback, because the forwarding listener reads
     * this field when each event arrives; null stops all forwarding.
     */
    public void setPlayerListener(PlayerListener listener) {
        this.listener = listener;
    }
}
