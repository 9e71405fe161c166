/*
 * Runs an ad container from a fetched answer to the end of its display. A MockWebServer dispatcher
 * serves ad envelopes, a PNG, a delayed PNG, video bytes and a monitor endpoint. Each test builds
 * a container through KkAdManager, hooks its key listener into KeyDispatcher, and enqueues the
 * answer request with AdFetchCallback on the container's loader. Listener calls collect by name in
 * events and errors in failures, so the asserts compare exact call order. await polls in real time
 * for OkHttp threads while idling the looper, and tick advances looper time one second at a time
 * for countdowns.
 */
package com.vallemex.advertsdk.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.FrameLayout;

import com.vallemex.advertsdk.KkAdManager;
import com.vallemex.advertsdk.R;
import com.vallemex.advertsdk.core.external.listener.OnAdStatusListener;
import com.vallemex.advertsdk.core.external.listener.SdkInitListener;
import com.vallemex.advertsdk.ui.XmlBaseAdView;
import com.vallemex.advertsdk.ui.view.ImageAdView;
import com.vallemex.advertsdk.ui.view.VideoAdView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * The display job from an ad answer on: SDK init and show() stop at hidden strings before any request.
 */
@RunWith(RobolectricTestRunner.class)
public class AdFlowTest {
    private final MockWebServer server = new MockWebServer();
    private final List<String> events = new ArrayList<>();
    private final List<Throwable> failures = new ArrayList<>();
    /**
     * Written from the server's dispatcher thread and read by await on the test thread, hence a
     * copy-on-write list.
     */
    private final List<String> paths = new CopyOnWriteArrayList<>();
    private Application app;
    private Activity activity;
    private FrameLayout parent;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Initialised in every setUp so containers can show; the last test then undoes this with a
        // blank key.
        KkAdManager.getInstance().init(app, "app-key");
        // Cleared so each test starts with no loader cache; the timeout test later reads it again
        // after a download has filled it.
        AdLoader.cache = null;
        Buffer png = new Buffer();
        // A 16x9 PNG is encoded once, and each response gets a clone because writing a Buffer out
        // consumes it.
        Bitmap.createBitmap(16, 9, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png.outputStream());
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String path = request.getPath();
                paths.add(path);
                if (path.startsWith("/ad")) {
                    // For /ad?T,/img.png,2,-1, dropping the first three characters removes /ad and
                    // hands ?T,/img.png,2,-1 to envelope.
                    return new MockResponse().setBody(envelope(path.substring(3)));
                } else if (path.equals("/monitor7")) {
                    return new MockResponse();
                } else if (path.equals("/img.png")) {
                    return new MockResponse().setBody(png.clone());
                } else if (path.equals("/late.png")) {
                    // The 300 ms header delay keeps the image in flight long enough for the test
                    // to run the timeout task first.
                    return new MockResponse().setBody(png.clone()).setHeadersDelay(300, TimeUnit.MILLISECONDS);
                } else if (path.equals("/video.mp4")) {
                    return new MockResponse().setBody("video bytes");
                }
                // Anything else, such as /missing.png, gets a 404.
                return new MockResponse().setResponseCode(404);
            }
        });
        server.start();
        // Every source the shadow player opens reports 5000 ms, longer than the 2 s countdown in
        // the video test.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(5000, 0));
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        parent = new FrameLayout(activity);
        activity.setContentView(parent);
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    // answer query: resType,material,totalDuration,forcedDuration
    private String envelope(String query) {
        // Drops the leading ? and splits on commas. For example, ?T,/img.png,2,-1 gives resType T,
        // material /img.png, total 2 and forced -1, so the answer points its content at the
        // server's /img.png.
        String[] a = query.substring(1).split(",");
        return "{\"code\":200,\"msg\":\"\",\"time\":1700000000000,\"data\":{\"id\":7,\"sid\":\"s7\",\"type\":1,"
                + "\"conf\":{\"totalDuration\":" + a[2] + ",\"forcedDuration\":" + a[3] + ",\"displayTag\":true},"
                + "\"res\":{\"type\":" + a[0] + ",\"content\":\"" + server.url(a[1]) + "\"},"
                + "\"monitored\":{\"list\":[\"" + server.url("/monitor7") + "\"]}}}";
    }

    private BaseAdContainer container() {
        // Cast to BaseAdContainer so the test can reach its loader, key listener, status and
        // adapter fields.
        BaseAdContainer container = (BaseAdContainer) KkAdManager.getInstance().createBannerAdContainer(activity, 1);
        container.setParentView(parent).setAdStatusListener(new OnAdStatusListener() {
            public void onFetch() { events.add("fetch"); }
            public void onDisplaying() { events.add("displaying"); }
            public void onFailed(Throwable error) { events.add("failed"); failures.add(error); }
            public void onFinished() { events.add("finished"); }
            public void onSkipped() { events.add("skipped"); }
            public void onClosed() { events.add("closed"); }
            public void onTerminated() { events.add("terminated"); }
            public void onTriggered() { events.add("triggered"); }
            public void onCountdownEnd() { events.add("countdownEnd"); }
        });
        return container;
    }

    /** Hands an ad answer to the container's answer callback and key route, as loadAd would past its hidden path. */
    private BaseAdContainer answer(int resType, String material, int total, int forced) {
        BaseAdContainer container = container();
        // Registering the key listener lets KkAdManager.onKeyUp reach this container in the
        // back-key test.
        KeyDispatcher.getInstance().listeners.add(container.keyListener);
        HttpRequests.newGetRequest(server.url("/ad?" + resType + "," + material + "," + total + "," + forced).toString())
                .enqueue(new AdFetchCallback(container.loader));
        return container;
    }

    private void await(BooleanSupplier condition) throws InterruptedException {
        // Up to 1000 rounds of 10 ms, about ten seconds of real time. Each round idles the main
        // looper so that callbacks posted there from OkHttp threads run before the condition is
        // checked again.
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // On timeout, the message shows the events and failures seen so far.
        assertTrue("condition not met; events " + events + failures, condition.getAsBoolean());
    }

    private void tick() {
        // One second of looper time, which is one step of a countdown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static KeyEvent back(int action) {
        return new KeyEvent(action, KeyEvent.KEYCODE_BACK);
    }

    @Test
    public void imageAnswerIsFetchedShownCountedDownReportedAndRemoved() throws Exception {
        BaseAdContainer container = answer(AdTypeKey.IMAGE.getType(), "/img.png", 2, -1);
        await(() -> events.contains("displaying"));
        // Only fetch and displaying have been reported so far, because the countdown has not moved
        // yet.
        assertEquals(Arrays.asList("fetch", "displaying"), events);
        ImageAdView view = (ImageAdView) parent.getChildAt(0);
        assertNotNull(view.adContent);
        // With a total of 2, the countdown text starts at 2.
        assertEquals(app.getString(R.string.countdown_text, 2), view.countdownText.getText().toString());
        await(() -> paths.contains("/monitor7"));
        // Running the timeout task once the ad is displaying adds no failure.
        new DisplayTimeoutTask(container).run();
        assertTrue(failures.isEmpty());

        tick();
        assertEquals(app.getString(R.string.countdown_text, 1), view.countdownText.getText().toString());
        tick();
        // After the second tick the countdown reaches zero: finished and then countdownEnd are
        // reported, the view leaves the parent, and the container drops its adapter.
        assertEquals(Arrays.asList("fetch", "displaying", "finished", "countdownEnd"), events);
        assertEquals(0, parent.getChildCount());
        assertNull(container.currentAdapter);
    }

    @Test
    public void videoAnswerIsDownloadedPlayedAndRemovedAfterItsCountdown() throws Exception {
        answer(AdTypeKey.VIDEO.getType(), "/video.mp4", 2, -1);
        await(() -> events.contains("displaying"));
        assertTrue(parent.getChildAt(0) instanceof VideoAdView);
        // One tick into a 2 s countdown nothing new is reported; the second tick ends it.
        tick();
        assertEquals(Arrays.asList("fetch", "displaying"), events);
        tick();
        assertEquals(Arrays.asList("fetch", "displaying", "finished", "countdownEnd"), events);
        assertEquals(0, parent.getChildCount());
    }

    @Test
    public void backKeyUpSkipsOnlyOnceTheForcedTimeHasPassed() throws Exception {
        // Total 5 s with forced 2 s, so the skip view stays hidden and back does nothing until two
        // ticks have passed.
        answer(AdTypeKey.IMAGE.getType(), "/img.png", 5, 2);
        await(() -> events.contains("displaying"));
        KkAdManager manager = KkAdManager.getInstance();
        XmlBaseAdView view = (XmlBaseAdView) parent.getChildAt(0);
        // Back before the forced time returns false and skips nothing.
        assertFalse(manager.onKeyUp(KeyEvent.KEYCODE_BACK, back(KeyEvent.ACTION_UP)));
        assertEquals(FrameLayout.GONE, view.skipContainer.getVisibility());
        tick();
        assertEquals(FrameLayout.GONE, view.skipContainer.getVisibility());
        tick();
        assertEquals(FrameLayout.VISIBLE, view.skipContainer.getVisibility());
        // A down event handed to onKeyUp is not consumed; only an up event skips.
        assertFalse(manager.onKeyUp(KeyEvent.KEYCODE_BACK, back(KeyEvent.ACTION_DOWN)));
        assertTrue(manager.onKeyUp(KeyEvent.KEYCODE_BACK, back(KeyEvent.ACTION_UP)));
        assertEquals(0, parent.getChildCount());
        // Idling past the 5 s total shows that a skipped ad reports no finished or countdownEnd
        // afterwards.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals(Arrays.asList("fetch", "displaying", "skipped"), events);
        // Once the ad is skipped, back is no longer consumed.
        assertFalse(manager.onKeyUp(KeyEvent.KEYCODE_BACK, back(KeyEvent.ACTION_UP)));
    }

    @Test
    public void unknownTypeMissingImageAndTimeoutFailAndReleaseTheContainer() throws Exception {
        // Type 9 is one the container cannot show, so it ends in a failed status.
        BaseAdContainer unknown = answer(9, "/img.png", 2, -1);
        await(() -> events.contains("failed"));
        assertTrue(unknown.status.isFailedStatus());

        events.clear();
        // The material returns 404, so fetch is followed by failed and the container holds no
        // adapter.
        BaseAdContainer missing = answer(AdTypeKey.IMAGE.getType(), "/missing.png", 2, -1);
        await(() -> events.contains("failed"));
        assertEquals(Arrays.asList("fetch", "failed"), events);
        assertNull(missing.currentAdapter);

        events.clear();
        BaseAdContainer late = answer(AdTypeKey.IMAGE.getType(), "/late.png", 2, -1);
        await(() -> paths.contains("/late.png"));
        // The timeout fires while /late.png is still held by its header delay, so failed is
        // reported before the image arrives.
        new DisplayTimeoutTask(late).run();
        assertEquals(Arrays.asList("fetch", "failed"), events);
        // Waits until the late image lands in the loader cache, then idles; the failed container
        // neither reports again nor adds a view.
        await(() -> AdLoader.cache.getBitmap(server.url("/late.png").toString()) != null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("fetch", "failed"), events);
        assertEquals(0, parent.getChildCount());
    }

    @Test
    public void initWithBlankKeyAndShowBeforeInitFail() {
        List<Throwable> initErrors = new ArrayList<>();
        // A blank key fails init with the param_not_blank message and leaves the manager
        // uninitialised, undoing the init from setUp.
        KkAdManager.getInstance().init(app, "  ", new SdkInitListener() {
            public void onInitSuccess() { initErrors.add(null); }
            public void onInitFailed(Throwable error) { initErrors.add(error); }
        });
        assertEquals(app.getString(R.string.param_not_blank, ""), initErrors.get(0).getMessage());
        assertFalse(KkAdManager.getInstance().isInit());

        // show on a container from the uninitialised manager reports failed with an AdException.
        container().show();
        assertEquals(Arrays.asList("failed"), events);
        assertTrue(failures.get(0) instanceof AdException);
    }
}
