/*
 * Sends real requests through HttpRequests to a MockWebServer and checks where each answer ends
 * up. It covers envelope parsing into onSuccess or onFailure, the server time handed to the
 * client's time listener, bitmap downsampling in BitmapResponseParser, and FileDownloader failing
 * on an HTTP error or a digest mismatch. Outcome records what a callback delivers and the thread
 * it came on. Its await idles the main looper while polling, so callbacks posted there can run.
 */
package com.vallemex.advertsdk.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.concurrent.atomic.AtomicLong;

import okhttp3.Call;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HttpRequestsTest {
    /**
     * As a JUnit rule, the server starts before each test and shuts down after it; enqueued
     * responses are served in order.
     */
    @Rule
    public final MockWebServer server = new MockWebServer();

    // what reached onSuccess (the data) or onFailure (the exception), and on which thread
    private static final class Outcome {
        /**
         * Volatile because a callback may write these on a different thread from the one that
         * polls.
         */
        volatile Object value;
        volatile boolean onMainThread;

        void set(Object value) {
            // The thread is recorded before the value, so by the time await sees a value, the flag
            // is already set.
            onMainThread = Looper.myLooper() == Looper.getMainLooper();
            this.value = value;
        }

        Object await() throws InterruptedException {
            // Up to 500 rounds of 10 ms, about five seconds; returns null if nothing arrived.
            for (int i = 0; i < 500 && value == null; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            return value;
        }
    }

    private static final class Parser extends BaseResponseParser<ReportResponse> {
        final Outcome outcome = new Outcome();

        @Override
        public void onSuccess(Object data) {
            outcome.set(data);
        }

        @Override
        public void onFailure(Call call, Exception e) {
            outcome.set(e);
        }
    }

    /**
     * Posts a MonitorRequest with sid s1 against one queued response and returns what reached the
     * parser, asserting that it arrived on the main thread.
     */
    private Object post(String body, int code) throws InterruptedException {
        server.enqueue(new MockResponse().setResponseCode(code).setBody(body));
        MonitorRequest request = new MonitorRequest();
        request.sid = "s1";
        Parser parser = new Parser();
        HttpRequests.newPostRequest(server.url("/").toString(), request).enqueue(parser);
        Object value = parser.outcome.await();
        assertTrue(parser.outcome.onMainThread);
        return value;
    }

    @After
    public void tearDown() {
        // The listener lives on the shared holder, so it is cleared to keep it out of later tests.
        HttpClientHolder.getInstance().timeListener = null;
    }

    @Test
    public void anEnvelopeWithCode200ReachesOnSuccessWithItsData() throws Exception {
        AtomicLong synced = new AtomicLong();
        HttpClientHolder.getInstance().timeListener = synced::set;
        Object data = post("{\"code\":200,\"msg\":\"\",\"time\":1700000000000,\"data\":{\"res\":true}}", 200);

        assertTrue(((ReportResponse) data).res);
        // The listener receives the time field of the envelope.
        assertEquals(1700000000000L, synced.get());
        RecordedRequest recorded = server.takeRequest();
        assertEquals("POST", recorded.getMethod());
        assertTrue(recorded.getBody().readUtf8().contains("\"sid\":\"s1\""));
    }

    @Test
    public void aRefusalAnHttpErrorOrAnUnreadableAnswerReachesOnFailure() throws Exception {
        // Code 401 inside an HTTP 200 envelope gives an IgnoredException, an HTTP 500 gives an
        // exception of another kind, and a body that is not JSON also fails.
        assertTrue(post("{\"code\":401,\"msg\":\"refused\",\"time\":1,\"data\":null}", 200) instanceof IgnoredException);
        Object httpError = post("", 500);
        assertTrue(httpError instanceof Exception);
        assertFalse(httpError instanceof IgnoredException);
        assertTrue(post("<html>", 200) instanceof Exception);
    }

    @Test
    public void bitmapResponseParserDownsamplesALargeImageToItsTarget() throws Exception {
        Bitmap large = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        large.compress(Bitmap.CompressFormat.PNG, 100, png);
        // Each row holds the requested width and height, then the expected ones. A 400x300 image
        // asked for at 100x100 comes back 100x75, a quarter on each side with its shape kept,
        // while 0x0 leaves it at full size.
        int[][] targets = {{100, 100, 100, 75}, {0, 0, 400, 300}};
        for (int[] target : targets) {
            server.enqueue(new MockResponse().setBody(new Buffer().write(png.toByteArray())));
            Outcome outcome = new Outcome();
            HttpRequests.newGetRequest(server.url("/image.png").toString()).enqueue(new BitmapResponseParser(target[0], target[1]) {
                @Override
                public void onSuccess(Object result) {
                    outcome.set(result);
                }

                @Override
                public void onFailure(Call call, Exception e) {
                    outcome.set(e);
                }
            });
            Bitmap bitmap = (Bitmap) outcome.await();
            assertEquals(target[2], bitmap.getWidth());
            assertEquals(target[3], bitmap.getHeight());
        }
    }

    @Test
    public void aDownloadThatFailsOrDoesNotMatchItsDigestReachesOnFailed() throws Exception {
        AppContext.setContext(RuntimeEnvironment.getApplication());
        // A file that does not exist has no digest.
        assertNull(DigestUtils.fileDigest(new File("missing.apk")));
        // Served in order: the 404 answers /gone.apk and the bytes answer /app.apk.
        server.enqueue(new MockResponse().setResponseCode(404));
        server.enqueue(new MockResponse().setBody("apk bytes"));
        for (String path : new String[]{"/gone.apk", "/app.apk"}) {
            Outcome outcome = new Outcome();
            // The expected digest does not match the served bytes, so even the completed download
            // reaches onFailed.
            new FileDownloader().download(server.url(path).toString(), "0123", new DownloadCallback() {
                public void onDownloaded(File file) { outcome.set(file); }
                public void onFailed(Throwable error, String message) { outcome.set(error); }
            });
            assertTrue(outcome.await() instanceof RuntimeException);
        }
    }
}
