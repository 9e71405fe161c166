/*
 * Sends BOOT_COMPLETED to the app and checks when MyBroadcastReceiver starts LivePlayActivity.
 * Nothing starts while boot start is off, within 30 hours of the stored boot_time, or while
 * liveActive is set. Otherwise the activity starts in a new task and boot_time is renewed, so a
 * second boot right after starts nothing.
 */
package com.lordavel.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import androidx.base.AppPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MyBroadcastReceiverTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private Intent boot() {
        // setPackage limits the broadcast to this app's receivers; idling the looper lets the
        // receiver run before the test looks for a started activity.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(app.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void bootStartLaunchesTheAppOnceEvery30Hours() {
        AppPrefs prefs = AppPrefs.getInstance();
        // Seconds, the same unit the receiver's boot_time is stored in.
        int now = (int) (System.currentTimeMillis() / 1000);
        assertNull(boot());
        prefs.put("setting_BootStart", true);
        // 29 hours ago is still inside the 30-hour window, so nothing starts.
        prefs.put("boot_time", now - 29 * 3600);
        assertNull(boot());
        prefs.put("boot_time", now - 31 * 3600);
        // Boot start is skipped while the live screen is marked active.
        MyBroadcastReceiver.liveActive = true;
        assertNull(boot());
        MyBroadcastReceiver.liveActive = false;
        Intent started = boot();
        assertEquals("com.lordavel.ui.LivePlayActivity", started.getComponent().getClassName());
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        // boot_time was renewed to the current time, which blocks the next boot.
        assertTrue(prefs.get("boot_time", 0) >= now);
        assertNull(boot());
    }
}
