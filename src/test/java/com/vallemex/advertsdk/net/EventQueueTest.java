/*
 * Checks that when EventQueue handles the message built here, a cached report file whose content
 * it cannot read back is deleted rather than kept.
 */
package com.vallemex.advertsdk.net;

import static org.junit.Assert.assertFalse;

import android.os.Message;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EventQueueTest {

    @Test
    public void aCachedReportThatCannotBeReadIsDroppedWhenTheQueueFlushes() {
        AppContext.setContext(RuntimeEnvironment.getApplication());
        EventQueue queue = new EventQueue();
        File cached = new File(queue.cacheDir, "report");
        FileHelper.writeFile(cached, "0A1B");
        Message flush = Message.obtain();
        flush.what = 273;
        // Called directly on the test thread, so the file check can follow at once.
        queue.handleMessage(flush);
        assertFalse(cached.exists());
    }
}
