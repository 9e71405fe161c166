/*
 * Drives TVVideoView.play under Robolectric and checks which player it picks and what it hands
 * that player. A play through ijk shows up as the first log line under the IjkMedia tag, whose
 * text holds the options; no such line means the platform MediaPlayer was used. HeaderShadow keeps
 * the headers and source URI that MediaPlayer received. The first test walks through the
 * decoder-type preference and the header markers in the URL. The second fires the shadow player's
 * callbacks and checks what the PlayerListener receives.
 */
package com.lordavel.ui.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;

import androidx.base.AppPrefs;
import androidx.base.PlayerListener;
import androidx.base.PrefKeys;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = TVVideoViewTest.HeaderShadow.class)
public class TVVideoViewTest {

    /** Keeps the headers MediaPlayer is given, which the stock shadow drops. */
    @Implements(MediaPlayer.class)
    public static class HeaderShadow extends ShadowMediaPlayer {
        /**
         * Set on every setDataSource call, so right after a play it refers to the player that play
         * opened.
         */
        static HeaderShadow last;
        Map<String, String> headers;

        @Implementation
        @Override
        protected void setDataSource(Context context, Uri uri, Map<String, String> headers) throws IOException {
            // The stock shadow's setDataSource still runs after the headers are kept, so the
            // source URI and media info lookup behave as usual.
            last = this;
            this.headers = headers;
            super.setDataSource(context, uri, headers);
        }
    }

    /**
     * JUnit builds a new test instance for each test method, so each test gets its own view, and
     * every play within one test reuses it.
     */
    private final TVVideoView view = new TVVideoView(RuntimeEnvironment.getApplication());

    @Before
    public void media() {
        // Only these URLs get media info, each with a 1000 ms duration, so the shadow player can
        // prepare them; any other source, such as unknown.m3u8 below, is one it cannot open.
        for (String url : new String[]{"http://h/a.m3u8", "rtsp://h/b", "http://h/c.m3u8"}) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(1000, 0));
        }
    }

    /** The options ijk was handed for the last play, or "" when the platform player was chosen. */
    private String play(int decoder, String url, Map<String, String> headers) {
        AppPrefs.getInstance().put(PrefKeys.KEY_DECODER_TYPE, decoder);
        // Cleared so that the log read below holds only this play's lines.
        ShadowLog.clear();
        view.play(url, headers);
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("IjkMedia");
        return logs.isEmpty() ? "" : logs.get(0).msg;
    }

    @Test
    public void playPicksThePlayerAndBuildsHeaders() {
        // Decoder 0 with an http source keeps the platform player. An rtsp source switches to ijk
        // over TCP. Decoder 1 gives ijk with mediacodec=0, decoder 2 gives mediacodec=1, and the
        // headers given to play are the ones the shadow records.
        assertEquals("", play(0, "http://h/a.m3u8", null));
        String ijk = play(0, "rtsp://h/b", null);
        assertTrue(ijk.contains("mediacodec=0") && ijk.contains("rtsp_transport=tcp"));
        assertTrue(play(1, "http://h/a.m3u8", null).contains("mediacodec=0"));
        ijk = play(2, "http://h/a.m3u8", Collections.singletonMap("Referer", "http://r/"));
        assertTrue(ijk.contains("mediacodec=1") && ijk.contains("probesize=409600"));
        assertEquals(Collections.singletonMap("Referer", "http://r/"), HeaderShadow.last.headers);

        // special headers take ijk whatever the decoder type
        assertTrue(play(0, "http://h/c.m3u8@h@User-Agent%h%UA 1#h#Origin%h%http://o", null).contains("Origin=http://o"));
        // The markers are split this way: @h@ separates the URL from its headers, #h# separates
        // one header from the next, and %h% separates a name from its value. The source is
        // therefore the bare URL, and the map holds both pairs.
        assertEquals(Uri.parse("http://h/c.m3u8"), HeaderShadow.last.getSourceUri());
        Map<String, String> expected = new HashMap<>();
        expected.put("User-Agent", "UA 1");
        expected.put("Origin", "http://o");
        assertEquals(expected, HeaderShadow.last.headers);
        // a header without a value, or the marker at the end, is passed over
        play(0, "http://h/c.m3u8@h@Origin#h#Referer%h%http://r/", null);
        // Origin has no %h% value, so it is dropped and only Referer remains.
        assertEquals(Collections.singletonMap("Referer", "http://r/"), HeaderShadow.last.headers);
        play(0, "http://h/c.m3u8@h@", null);
        // A trailing @h@ with nothing after it still leaves the bare URL as the source.
        assertEquals(Uri.parse("http://h/c.m3u8"), HeaderShadow.last.getSourceUri());
    }

    @Test
    public void playerEventsReachTheListener() {
        List<String> events = new ArrayList<>();
        view.setPlayerListener(new PlayerListener() {
            public void onPrepared() { events.add("prepared"); }
            public void onCompletion() { events.add("completion"); }
            public void onInfo(int what, int extra) { events.add("info" + what); }
        });
        play(0, "http://h/a.m3u8", null);
        // Idling the main looper lets the shadow player finish preparing and start, which produces
        // the prepared event.
        shadowOf(Looper.getMainLooper()).idle();
        HeaderShadow player = HeaderShadow.last;
        assertTrue(player.isReallyPlaying());
        player.invokeInfoListener(MediaPlayer.MEDIA_INFO_BUFFERING_START, 0);
        player.invokeInfoListener(MediaPlayer.MEDIA_INFO_BUFFERING_END, 0);
        player.invokeCompletionListener();
        player.invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        // a source the player cannot open fails too
        play(0, "http://h/unknown.m3u8", null);
        // The two buffering infos arrive as 20001 and 20002. A completion, an error and a source
        // that cannot be opened each reach onCompletion.
        assertEquals(List.of("prepared", "info20001", "info20002", "completion", "completion", "completion"), events);
    }
}
