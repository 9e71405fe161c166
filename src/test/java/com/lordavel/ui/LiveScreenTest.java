/*
 * Drives LivePlayActivity with key events and list clicks under Robolectric. It checks the shown
 * channel number and name and the URL that UrlShadow captured from MediaPlayer. The media info
 * provider lets every source start at once, except HANGS, which never gets ready; that case tests
 * the fallback to the next source after the timeout. Each key press sends down and up and then
 * runs 600 ms of queued work. The tests cover channel steps with category wrap, typed numbers,
 * source steps, the timeout, the channel panel and the exit dialog, the menu, a full-mode channel,
 * the logo and notice, and installing an update after the permission result.
 */
package com.lordavel.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.base.AppSettings;
import androidx.base.Channel;
import androidx.base.PrefKeys;

import com.lordavel.lib.R;
import com.lordavel.upgrade.view.UpdateDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = LiveScreenTest.UrlShadow.class)
public class LiveScreenTest {
    static final String NEWS = "http://live.example.com/news24/index.m3u8";
    /**
     * The first source of Sports One; the media info provider never lets it become ready.
     */
    static final String HANGS = "http://live.example.com/sports1/index.m3u8";

    /** Keeps the URL the player last gave MediaPlayer. */
    @Implements(MediaPlayer.class)
    public static class UrlShadow extends ShadowMediaPlayer {
        /**
         * Static, so the value of the most recent player's setDataSource wins.
         */
        static String url;

        @Implementation
        @Override
        protected void setDataSource(Context context, Uri uri, Map<String, String> headers) throws IOException {
            url = uri.toString();
            // Calling super keeps the normal shadow behaviour, so the media info provider still
            // decides whether the source gets ready.
            super.setDataSource(context, uri, headers);
        }
    }

    private LivePlayActivity activity;

    @Before
    public void start() {
        // Every source starts playing at once, but the first of Sports One never gets ready.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, DataSource.toDataSource(HANGS).equals(source) ? -1 : 0));
        // Fixes channel 1, source 1 as the starting point, whatever earlier tests selected on the
        // shared settings.
        AppSettings.getInstance().selectChannel(0);
        AppSettings.getInstance().setSourceIndex(0);
        activity = Robolectric.buildActivity(LivePlayActivity.class).setup().get();
        // Lets the startup work and the first load run before each test begins.
        idle(100);
    }

    private void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private void key(int code) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
        // 600 ms gives delayed key handling time to run.
        idle(600);
    }

    private String shown(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private void assertPlaying(String number, String name, String url) {
        assertEquals(number, shown(R.id.channel_num));
        assertEquals(name, shown(R.id.channel_name));
        // Checks what actually reached MediaPlayer, not only the labels on screen.
        assertEquals(url, UrlShadow.url);
    }

    @Test
    public void firstChannelPlaysAndUpDownStepWithTheCategoryWrap() {
        assertPlaying("1", "News 24", NEWS);
        key(KeyEvent.KEYCODE_DPAD_UP);
        assertPlaying("2", "World Report", "http://live.example.com/world/index.m3u8");
        // past the last channel of "news" the next category begins
        key(KeyEvent.KEYCODE_DPAD_UP);
        assertPlaying("3", "Sports One", HANGS);
        // "sports$" keeps stepping inside itself: down from its first channel is its last
        key(KeyEvent.KEYCODE_DPAD_DOWN);
        assertPlaying("4", "Sports Two", "http://live.example.com/sports2/index.m3u8");
    }

    @Test
    public void typedNumberThenOkPlaysThatChannelUpToTheLast() {
        key(KeyEvent.KEYCODE_6);
        assertEquals("6", shown(R.id.channel_num));
        key(KeyEvent.KEYCODE_DPAD_CENTER);
        assertPlaying("6", "Concert Hall", "http://live.example.com/concert/index.m3u8");
        key(KeyEvent.KEYCODE_7);
        // 7 is past the last of six channels, so even after the number entry times out, Concert
        // Hall stays selected.
        idle(3000);
        assertEquals("Concert Hall", shown(R.id.channel_name));
    }

    @Test
    public void leftRightStepTheSourcesOfAChannel() {
        key(KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals("http://backup.example.net/news24/index.m3u8", UrlShadow.url);
        // The source counter shows 2 of 2 after moving to the backup URL.
        assertTrue(shown(R.id.speed).startsWith("源:(2/2)"));
        key(KeyEvent.KEYCODE_DPAD_LEFT);
        assertPlaying("1", "News 24", NEWS);
    }

    @Test
    public void aSourceThatDoesNotStartGivesWayAfterTheTimeout() {
        key(KeyEvent.KEYCODE_3);
        key(KeyEvent.KEYCODE_ENTER);
        assertEquals(HANGS, UrlShadow.url);
        // The key press already idled 600 ms, so 9600 ms after ENTER the stuck source is still
        // set.
        idle(9000);
        assertEquals(HANGS, UrlShadow.url);
        idle(1500);
        // After about 11100 ms in total the timeout has passed and the second source of Sports One
        // is loaded.
        assertEquals("rtsp://live.example.com/sports1", UrlShadow.url);
    }

    @Test
    public void panelPlaysAClickedChannelThenBackLeadsToExit() {
        View panel = activity.findViewById(R.id.channel_list);
        key(KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals(View.VISIBLE, panel.getVisibility());
        ListView channels = activity.findViewById(R.id.lv_channel);
        // The panel opens on the first category, which has two channels; clicking position 1 plays
        // World Report.
        assertEquals(2, channels.getCount());
        channels.performItemClick(null, 1, 1);
        idle(600);
        assertFalse(panel.isShown());
        assertPlaying("2", "World Report", "http://live.example.com/world/index.m3u8");
        // another category fills the channel list with its own channels
        key(KeyEvent.KEYCODE_DPAD_CENTER);
        ((ListView) activity.findViewById(R.id.lv_category)).performItemClick(null, 1, 1);
        assertEquals("Sports One", ((Channel) channels.getAdapter().getItem(0)).getName());
        channels.performItemClick(null, 1, 1);
        idle(600);
        assertPlaying("4", "Sports Two", "http://live.example.com/sports2/index.m3u8");

        key(KeyEvent.KEYCODE_DPAD_CENTER);
        // The first Back only closes the panel and shows no dialog; the second Back brings up the
        // exit dialog.
        key(KeyEvent.KEYCODE_BACK);
        assertFalse(panel.isShown());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        key(KeyEvent.KEYCODE_BACK);
        AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(exit.isShowing());
        // Confirming the exit dialog finishes the activity.
        exit.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(100);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void menuOpensThePopupAndAFullChannelOpensPanelAndDialogInsteadOfStepping() {
        key(KeyEvent.KEYCODE_MENU);
        assertTrue(activity.popupMenu.isShowing());
        key(KeyEvent.KEYCODE_BACK);
        assertFalse(activity.popupMenu.isShowing());
        key(KeyEvent.KEYCODE_6);
        key(KeyEvent.KEYCODE_ENTER);
        // Concert Hall is a full-mode channel, so UP opens the channel panel instead of stepping,
        // and the channel stays the same.
        key(KeyEvent.KEYCODE_DPAD_UP);
        assertTrue(activity.findViewById(R.id.channel_list).isShown());
        assertEquals("Concert Hall", shown(R.id.channel_name));
        key(KeyEvent.KEYCODE_BACK);
        // On the same channel, LEFT opens the menu dialog instead of changing the source.
        key(KeyEvent.KEYCODE_DPAD_LEFT);
        assertTrue(activity.menuDialog.isShowing());
        key(KeyEvent.KEYCODE_BACK);
        assertFalse(activity.menuDialog.isShowing());
    }

    @Test
    public void logoChannelShowsItsLogoAndTheNoticeScrollsForAMinute() {
        View notice = activity.findViewById(R.id.msgid);
        assertEquals(PrefKeys.NOTICE_TEXT, shown(R.id.msgid));
        assertTrue(notice.isShown());
        key(KeyEvent.KEYCODE_5);
        key(KeyEvent.KEYCODE_ENTER);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.imageView).getVisibility());
        assertPlaying("5", "Arts Channel", "http://live.example.com/arts/index.m3u8");
        // After 60 s the scrolling notice is hidden.
        idle(60000);
        assertFalse(notice.isShown());
    }

    @Test
    public void installPermissionResultInstallsTheDownloadedApkOnceAllowed() throws IOException {
        // Points the updater at a file in the external cache that does not exist yet.
        UpdateDialog.apkFile = new File(activity.getExternalCacheDir(), "update.apk");
        shadowOf(activity.getPackageManager()).setCanRequestPackageInstalls(true);
        // 999 is the install permission request code; with no file there, nothing is started.
        activity.onActivityResult(999, 0, null);
        assertNull(shadowOf(activity).getNextStartedActivity()); // not downloaded
        assertTrue(UpdateDialog.apkFile.createNewFile());
        // The file exists now, but installs are not allowed, so still nothing is started.
        shadowOf(activity.getPackageManager()).setCanRequestPackageInstalls(false);
        activity.onActivityResult(999, 0, null);
        assertNull(shadowOf(activity).getNextStartedActivity());
        shadowOf(activity.getPackageManager()).setCanRequestPackageInstalls(true);
        // With both the file and the permission in place, the result starts the package installer
        // through a content URI with read access granted.
        activity.onActivityResult(999, 0, null);
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("content://com.lordavel.lib/external_cache/update.apk", install.getDataString());
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }
}
