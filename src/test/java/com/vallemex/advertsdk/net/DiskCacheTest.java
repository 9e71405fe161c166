/*
 * Checks DiskCache and the DiskLruCache beneath it on disk. Values written through one instance
 * are read back through a new one opened on the same directory, which replays the journal. Other
 * tests damage the journal, leave it only under its backup name, or overfill a small cache, to
 * check recovery and least-recently-used eviction.
 */
package com.vallemex.advertsdk.net;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DiskCacheTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Reads one byte at a time until -1, which is enough for the few bytes stored here.
        for (int b; (b = in.read()) != -1; ) {
            out.write(b);
        }
        return out.toByteArray();
    }

    /**
     * Writes length zero bytes as value 0 of key and commits, so the entry adds length bytes to
     * the cache size.
     */
    private static void put(DiskLruCache cache, String key, int length) throws IOException {
        DiskLruCache.DiskCacheEditor editor = cache.edit(key);
        OutputStream out = editor.newOutputStream(0);
        out.write(new byte[length]);
        out.close();
        editor.commit();
    }

    @Test
    public void storesBytesAndABitmapAndReplaysTheJournalOnReopen() throws IOException {
        DiskCache cache = new DiskCache(context);
        cache.putBytes("http://host/video.mp4", new byte[]{1, 2, 3});
        Bitmap bitmap = Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        cache.putBitmap("http://host/image.png", bitmap);
        // Written and closed but never committed.
        OutputStream unfinished = cache.openEditor("http://host/partial").newOutputStream(0);
        unfinished.write(9);
        unfinished.close();

        DiskCache reopened = new DiskCache(context);
        InputStream stream = reopened.getStream("http://host/video.mp4");
        // The stored bytes are served straight from the entry's file.
        assertTrue(stream instanceof FileInputStream);
        assertArrayEquals(new byte[]{1, 2, 3}, readAll(stream));
        Bitmap read = reopened.getBitmap("http://host/image.png");
        assertEquals(8, read.getWidth());
        assertEquals(6, read.getHeight());
        assertEquals(Color.RED, read.getPixel(3, 3));
        // an edit never committed is dropped on replay
        assertNull(reopened.getStream("http://host/partial"));

        // a journal left only as its backup is restored
        DiskLruCache.moveFile(reopened.cache.journalFile, new File(reopened.cache.directory, DiskLruCache.JOURNAL_BACKUP), true);
        // With only the backup present, a new DiskCache still finds the committed entry.
        assertArrayEquals(new byte[]{1, 2, 3}, readAll(new DiskCache(context).getStream("http://host/video.mp4")));
    }

    @Test
    public void rebuildsACorruptJournal() throws IOException {
        // Two bad journals: one with no header, and one whose header looks right but whose CLEAN
        // line has x where a length belongs.
        for (String corrupt : new String[]{"not a journal\n", DiskLruCache.MAGIC + "\n1\n1\n1\n\nCLEAN k x\n"}) {
            DiskCache cache = new DiskCache(context);
            cache.putBytes("k", new byte[]{7});
            try (FileOutputStream out = new FileOutputStream(cache.cache.journalFile)) {
                out.write(corrupt.getBytes(IoUtils.ASCII));
            }
            DiskCache rebuilt = new DiskCache(context);
            // The damaged journal is thrown away along with its entries, yet the cache still
            // accepts and keeps new writes.
            assertNull(rebuilt.getStream("k"));
            rebuilt.putBytes("k", new byte[]{8});
            assertArrayEquals(new byte[]{8}, readAll(new DiskCache(context).getStream("k")));
        }
    }

    @Test
    public void evictsTheLeastRecentlyUsedEntryPastItsSize() throws IOException {
        // With a 10-byte limit, three 4-byte entries make 12 bytes, so one entry must go.
        DiskLruCache cache = new DiskCache(context).openCache(context, "lru", 10);
        put(cache, "-123", 4);
        put(cache, "b", 4);
        // Reading -123 makes it more recent than b, so b is the least recently used entry when c
        // arrives.
        assertNotNull(cache.get("-123"));
        put(cache, "c", 4);

        assertNull(cache.get("b"));
        assertNotNull(cache.get("-123"));
        assertNotNull(cache.get("c"));
        // Two 4-byte entries remain, and b's file is deleted along with its entry.
        assertEquals(8, cache.size);
        assertTrue(new File(cache.directory, "c.0").exists());
        assertTrue(!new File(cache.directory, "b.0").exists());

        DiskLruCache reopened = new DiskCache(context).openCache(context, "lru", 10);
        assertNull(reopened.get("b"));
        // The eviction is recorded in the journal, so a reopen still lacks b and counts 8 bytes.
        assertEquals(8, reopened.size);
    }
}
