/*
 * Drives PlayerHost on a TVVideoView with Robolectric's ShadowMediaPlayer and records the message
 * codes that reach a handler. The test follows message 4, the timeout: load arms it, a playing
 * source clears it and sends 10001, a buffering stall arms it again and the end of buffering
 * clears it. A failing source then sends 10002, and pause clears the timeout.
 */
package androidx.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.lordavel.ui.App;
import com.lordavel.ui.view.TVVideoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PlayerHostTest {

    @Test
    public void loadArmsTheTimeoutUntilTheSourcePlays() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TVVideoView view = new TVVideoView(activity);
        // The id 7 must match the one later given to PlayerHost.init.
        view.setId(7);
        activity.setContentView(view);
        List<Integer> got = new ArrayList<>();
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                got.add(msg.what);
            }
        };
        PlayerHost.init(activity, handler, 7);
        PlayerHost host = PlayerHost.getInstance();
        // The good URL gets 1000 ms of media with no preparation delay, so it becomes ready on the
        // next idle; the bad URL has no media info registered.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://h/ok"), new ShadowMediaPlayer.MediaInfo(1000, 0));
        ShadowMediaPlayer[] player = new ShadowMediaPlayer[1];
        // Captures the shadow of the player that is created so the test can fire info events on
        // it.
        ShadowMediaPlayer.setCreateListener((mp, shadow) -> player[0] = shadow);

        AppSettings settings = App.getSettings();
        // Channel index 2 with source 1, so the test can check that source 1 is the one remembered
        // for Sports One.
        settings.selectChannel(2);
        settings.setSourceIndex(1);
        host.load("http://h/ok", true, 5000);
        assertTrue(handler.hasMessages(4));
        // Running the queue lets preparation finish; 10001 arrives and message 4 is removed before
        // it can fire.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(10001), got);
        assertFalse(handler.hasMessages(4));
        // the source that played is remembered for the channel
        assertEquals(1, ChannelSourceIndex.getInstance().getSourceIndex("Sports One"));

        // a stall arms the timeout again, the end of buffering cancels it
        player[0].invokeInfoListener(MediaPlayer.MEDIA_INFO_BUFFERING_START, 0);
        assertTrue(handler.hasMessages(4));
        player[0].invokeInfoListener(MediaPlayer.MEDIA_INFO_BUFFERING_END, 0);
        assertFalse(handler.hasMessages(4));

        // a source that fails reports 10002; pause cancels the timeout; release twice is safe
        host.load("http://h/bad", false, 5000);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(10001, 10002), got);
        host.pause();
        assertFalse(handler.hasMessages(4));
        // Tears down the host and the shared player manager so that state does not leak into other
        // tests.
        host.release();
        PlayerManager.getInstance().release();
        PlayerManager.getInstance().stop();
    }
}
