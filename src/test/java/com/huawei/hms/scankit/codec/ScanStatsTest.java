/*
 * Checks the scan statistics reporting path. ScanStatsReporter, BundleReporter and
 * BitmapBarcodeWriter are each expected to queue events in the EventReporter singleton, and the
 * tests read its pendingEvents list by reflection to see what was sent. That singleton is shared
 * across tests, so each test records the list size first and looks only at events added after that
 * point. setUp initialises the dynamic module with the application before every test. Further
 * tests check that LooperThread messages are counted by key in StatsCollector, and that
 * EventReporter.upload leaves its lock unheld when it is already ready.
 */
package com.huawei.hms.scankit.codec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.os.Message;

import com.chavesgu.scan.R;

import com.huawei.hms.feature.DynamicModuleInitializer;
import com.huawei.hms.hmsscankit.EncodeReporter;
import com.huawei.hms.ml.scan.HmsScanBase;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ScanStatsTest {
    @Before
    public void setUp() {
        DynamicModuleInitializer.initializeModule(RuntimeEnvironment.getApplication());
    }

    /**
     * getDeclaredField searches only the runtime class of the owner, so the field must be declared
     * there and not in a superclass. setAccessible lets the test read private fields.
     */
    private static Object field(Object owner, String name) throws Exception {
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    /** The params of the events EventReporter holds until its report address is known. */
    private static List<Map<String, String>> held() throws Exception {
        List<Map<String, String>> out = new ArrayList<>();
        // The casts are unchecked. If params held another type, the test would fail only later,
        // when the entries are used as strings.
        for (Object event : (List<?>) field(EventReporter.getInstance(), "pendingEvents")) {
            out.add((Map<String, String>) field(event, "params"));
        }
        return out;
    }

    @Test
    public void scanResultsAreSentOncePerSessionAfterOneSecond() throws Exception {
        int before = held().size();
        // the empty level key turns on one session per recorded event
        ScanStatsReporter reporter = new ScanStatsReporter(new Bundle(), "");
        reporter.reportScanResults(null, reporter.recordEvent(true, 0));
        reporter.reportScanResults(null, reporter.recordEvent(false, 3));
        // Sending is deferred, so right after both calls nothing new is queued yet.
        assertEquals(before, held().size());

        List<?> pending = (List<?>) field(EventReporter.getInstance(), "pendingEvents");
        // Polls up to 100 times at 50 ms, about 5 s at most, until both sessions' events appear.
        // The test then requires exactly two, so a stray extra event also fails it.
        for (int i = 0; i < 100 && pending.size() < before + 2; i++) {
            Thread.sleep(50);
        }
        List<Map<String, String>> sent = held().subList(before, held().size());
        assertEquals(2, sent.size());
        // each session's summary carries its own event's error-correction flag, not the last one of all
        List<String> flags = new ArrayList<>();
        for (Map<String, String> params : sent) {
            flags.addAll(params.values());
        }
        assertTrue(flags.contains("true"));
        assertTrue(flags.contains("false"));
    }

    @Test
    public void bundleReporterSendsBundleAsEvent() throws Exception {
        int before = held().size();
        Bundle bundle = new Bundle();
        bundle.putString("", "value-1");
        // The list is read right after this call, so the event is expected to be queued
        // synchronously and only once.
        new BundleReporter().readBundleString(bundle);
        List<Map<String, String>> sent = held().subList(before, held().size());
        assertEquals(1, sent.size());
        assertTrue(sent.get(0).containsValue("value-1"));
    }

    @Test
    public void barcodeBuildIsReportedAsEvent() throws Exception {
        int before = held().size();
        // The assertions below expect one event for this EAN-8 build, with result "0" and the
        // requested width of 200 stored as text.
        new BitmapBarcodeWriter().encode("96385074", HmsScanBase.EAN8_SCAN_TYPE, 200, 100, null);
        List<Map<String, String>> sent = held().subList(before, held().size());
        assertEquals(1, sent.size());
        assertEquals("0", sent.get(0).get(EncodeReporter.KEY_RESULT));
        assertEquals("200", sent.get(0).get(EncodeReporter.KEY_BITMAP_WIDTH));
    }

    @Test
    public void perCallStatsOfLooperThreadAreCountedPerAction() throws Exception {
        LooperThread thread = new LooperThread(RuntimeEnvironment.getApplication());
        thread.start();
        // handler is assigned on the looper thread after it starts. Posting before it is non-null
        // would throw, so the test waits for it.
        while (thread.handler == null) {
            Thread.sleep(10);
        }
        // the first call sets up the address lookup; calls are counted from then on
        for (int i = 0; i < 2; i++) {
            // The what codes are R.interpolator ids. The first message's obj, "decodeCall", is the
            // key later expected in statsByKey.
            Message.obtain(thread.handler, R.interpolator.btn_radio_to_on_mtrl_animation_interpolator_0, "decodeCall")
                    .sendToTarget();
            Message.obtain(thread.handler, R.interpolator.fast_out_slow_in).sendToTarget();
        }
        Message.obtain(thread.handler, R.interpolator.btn_checkbox_unchecked_mtrl_animation_interpolator_0).sendToTarget();
        // join is capped at 10 s. The assertion reads the collector's counts whether or not the
        // thread has ended by then.
        thread.join(10000);
        assertTrue(StatsCollector.getInstance().statsByKey.containsKey("decodeCall"));
    }

    @Test
    public void uploadReleasesItsLockWhenAlreadyReady() throws Exception {
        EventReporter reporter = EventReporter.getInstance();
        Field ready = EventReporter.class.getDeclaredField("ready");
        ready.setAccessible(true);
        // Forces the ready flag so upload takes its already-ready path. The finally block resets
        // it because the EventReporter instance is shared with the other tests.
        ready.set(reporter, true);
        try {
            reporter.upload();
            assertFalse(((ReentrantLock) field(reporter, "lock")).isLocked());
        } finally {
            ready.set(reporter, false);
        }
    }
}
