/*
 * Robolectric tests of when StatsDispatcher uploads the event cache and when it flushes queued
 * records to cache files. Each test resets the StatsManager singleton, starts a local HTTP server
 * and points the "upload_url" setting at it, then starts the dispatcher with events or perf
 * switched on. Records go in through uploadEvent or uploadPerf, drain waits on the manager's
 * executor, and the tests check which cache files now exist in the external files directory or
 * which request the server got.
 */
package com.xiaomi.stats.upload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.xiaomi.cache.FileMessageCache;
import com.xiaomi.cache.StatsCacheManager;
import com.xiaomi.stats.data.EventRecord;
import com.xiaomi.stats.data.PerfRecord;
import com.xiaomi.stats.data.StatsConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.RandomAccessFile;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class StatsDispatcherTest {

    private Application app;
    private HttpServer server;
    /**
     * Filled by the server's thread and polled by the test thread, so a blocking queue lets poll
     * wait up to 30 seconds for a request.
     */
    private final BlockingQueue<String> received = new LinkedBlockingQueue<>();

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Clears the private static singleton so getInstance builds a new manager for this test
        // instead of reusing the previous test's.
        Field instance = StatsManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        // The stats server is a host: a local one, named by the upload setting.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Records each request as "path body" and answers 200 with no body (-1 as length), so the
        // dispatcher sees every upload succeed.
        server.createContext("/", exchange -> {
            received.add(exchange.getRequestURI().getPath() + " "
                    + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        // commit writes at once, so the URL is in place before start reads the settings; port 0
        // above let the system pick a free port, read back here.
        app.getSharedPreferences("stats_settings", 0).edit()
                .putString("upload_url", "http://127.0.0.1:" + server.getAddress().getPort()).commit();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private void start(boolean events, boolean perf) {
        // The perf flag turns on session stats, which is what uploadPerf is checked against.
        StatsConfig config = new StatsConfig.Builder().setEnabled(true).setEventsEnabled(events).setSessionEnabled(perf).build(app);
        StatsDispatcher.start(app, config, new FileMessageCache(app), new StatsCacheManager(app));
    }

    private void drain() throws Exception {
        // Submits an empty task and waits up to 30 seconds for it; the tests rely on it finishing
        // only after the work already queued by uploadEvent or uploadPerf.
        StatsManager.getInstance(app).executor.submit(() -> { }).get(30, TimeUnit.SECONDS);
    }

    @Test
    public void startUploadsTheEventCacheAtOnce() throws Exception {
        File big = new File(app.getExternalFilesDir(""), "10000");
        try (RandomAccessFile f = new RandomAccessFile(big, "rw")) {
            // 5242881 is one byte over 5 MiB (5 × 1048576); setLength sizes the file without
            // writing its bytes.
            f.setLength(5242881L);
        }
        start(true, false);
        // Runs the main looper's tasks due within 10 seconds of virtual time, so start's delayed
        // work is posted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        String request = received.poll(30, TimeUnit.SECONDS);
        assertNotNull(request);
        // The request must go to /event and name the cache file "10000".
        assertTrue(request, request.startsWith("/event ") && request.contains("10000"));
    }

    @Test
    public void tenthEventFlushesToTheCacheFile() throws Exception {
        start(true, false);
        File cacheFile = new File(app.getExternalFilesDir(""), "70");
        for (int i = 1; i <= 10; i++) {
            EventRecord record = new EventRecord();
            record.category = 7;
            record.payload = "event " + i;
            StatsDispatcher.uploadEvent(app, record);
            drain();
            // The file must be absent after events 1 to 9 and present after the 10th, so the tenth
            // queued event is what triggers the flush.
            assertEquals("after " + i, i == 10, cacheFile.exists());
        }
    }

    @Test
    public void fewerEventsFlushAfterTheDelay() throws Exception {
        start(true, false);
        EventRecord record = new EventRecord();
        record.category = 8;
        StatsDispatcher.uploadEvent(app, record);
        drain();
        File cacheFile = new File(app.getExternalFilesDir(""), "80");
        assertFalse(cacheFile.exists());
        // Moves virtual time 30 seconds so the delayed flush fires; the flush itself runs off the
        // main thread, so the loop below polls in real time, at most 300 × 100 ms = 30 seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        for (int i = 0; i < 300 && !cacheFile.exists(); i++) {
            Thread.sleep(100);
        }
        assertTrue(cacheFile.exists());
    }

    @Test
    public void perfFlushCountsRecordsNotLatency() throws Exception {
        start(false, true);
        File cacheFile = new File(app.getExternalFilesDir(""), "5grp0");
        for (int i = 1; i <= 10; i++) {
            PerfRecord record = new PerfRecord();
            record.category = 5;
            record.packageName = "grp";
            record.count = 1;
            record.latency = 0;
            StatsDispatcher.uploadPerf(app, record);
            drain();
            // Every record has latency 0, so a threshold on summed latency would never be reached;
            // the flush at the tenth record shows the count of records decides it.
            assertEquals("after " + i, i == 10, cacheFile.exists());
        }
    }
}
