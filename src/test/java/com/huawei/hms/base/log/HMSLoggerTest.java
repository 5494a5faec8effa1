/*
 * Robolectric tests of HMSLogger's level filter, LogEntry's header and body, and the static HMSLog
 * facade, each checked through ShadowLog, which records what reaches logcat.
 */
package com.huawei.hms.base.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.util.Log;

import org.robolectric.RuntimeEnvironment;

import com.huawei.hms.support.log.HMSLog;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class HMSLoggerTest {
    @Test
    public void logsAtOrAboveLevelReachLogcat() {
        // Cleared first so the count covers only this test's calls.
        ShadowLog.clear();
        HMSLogger logger = new HMSLogger();
        // At level INFO, the DEBUG call below is dropped while WARN and ERROR pass, giving two
        // entries.
        logger.init(RuntimeEnvironment.getApplication(), Log.INFO, "app");
        logger.log(Log.DEBUG, "Grs", "hidden");
        logger.log(Log.WARN, "Grs", "shown");
        logger.logThrowable(Log.ERROR, "Grs", "failed", new IllegalStateException("boom"));
        List<ShadowLog.LogItem> items = ShadowLog.getLogs();
        assertEquals(2, items.size());
        assertEquals(Log.WARN, items.get(0).type);
        assertEquals("shown", items.get(0).msg);
        // The throwable's message ends up in the logged text.
        assertTrue(items.get(1).msg.contains("boom"));
    }

    @Test
    public void entryHeaderNamesCaller() {
        // The header names the file that created the entry, here this test; append puts a space
        // before the text, giving " body".
        LogEntry entry = new LogEntry(3, "app", Log.INFO, "Grs");
        entry.append("body");
        assertTrue(entry.getHeader().contains("HMSLoggerTest.java"));
        assertEquals(" body", entry.getBody());
    }

    @Test
    public void staticFacadeWrites() {
        ShadowLog.clear();
        HMSLog.init(RuntimeEnvironment.getApplication(), Log.INFO, "app");
        HMSLog.e("Cert", "bad");
        assertEquals("bad", ShadowLog.getLogs().get(0).msg);
    }
}
