/*
 * Checks small rules of the upload code with direct inputs: the session window in SessionManager,
 * timestamp expiry in ScanGuard, merging of stored record maps in CacheLoader, and key splitting
 * in StringUtils. The session test passes explicit clock values, so its outcome does not depend on
 * the real time. The expiry test builds its timestamps from the current time.
 */
package com.huawei.hms.scankit.codec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ScanUploadRulesTest {
    @Test
    public void sessionIsKeptWithinHalfAnHourAndRenewedAfter() {
        // Only this first tracker object is checked after the later getSession calls with the same
        // "rules" key. The id is therefore expected to change on this same object.
        SessionTracker tracker = SessionManager.getInstance().getSession("rules", 1_000_000L);
        String first = tracker.getId();
        assertTrue(tracker.isNewSession());
        // 60 s later (1_060_000 ms) is inside the window, so the id stays the same and the session
        // is no longer new.
        SessionManager.getInstance().getSession("rules", 1_060_000L);
        assertEquals(first, tracker.getId());
        assertFalse(tracker.isNewSession());
        // This is 30 minutes after the second call and 31 after the first. The id is expected to
        // change and the session to count as new again.
        SessionManager.getInstance().getSession("rules", 1_060_000L + 30 * 60 * 1000L);
        assertNotEquals(first, tracker.getId());
        assertTrue(tracker.isNewSession());
    }

    @Test
    public void recordsOlderThanTheirTtlOrUndatedAreDropped() {
        long now = System.currentTimeMillis();
        long day = 24L * 3600L * 1000L;
        // With a one-day TTL, a record one hour old is kept and one two days old is expired.
        assertFalse(ScanGuard.isTimestampExpired(String.valueOf(now - 3600_000L), now, day));
        assertTrue(ScanGuard.isTimestampExpired(String.valueOf(now - 2 * day), now, day));
        // A timestamp that is empty or not a number is treated as expired rather than causing an
        // exception.
        assertTrue(ScanGuard.isTimestampExpired("", now, day));
        assertTrue(ScanGuard.isTimestampExpired("yesterday", now, day));
    }

    @Test
    public void storedRecordListsOfBothFilesAreMergedByKey() {
        ScanInfo a = new ScanInfo();
        ScanInfo b = new ScanInfo();
        ScanInfo c = new ScanInfo();
        Map<String, List<ScanInfo>> primary = new HashMap<>();
        primary.put("k", new ArrayList<>(Arrays.asList(a)));
        Map<String, List<ScanInfo>> secondary = new HashMap<>();
        secondary.put("k", new ArrayList<>(Arrays.asList(b, c)));
        ScanInfo d = new ScanInfo();
        secondary.put("only-second", new ArrayList<>(Arrays.asList(d)));
        // Lists under a shared key are joined with the primary entries first, in order. A key
        // present in only one map keeps its list.
        Map<String, List<ScanInfo>> merged = CacheLoader.mergeMaps(primary, secondary);
        assertEquals(Arrays.asList(a, b, c), merged.get("k"));
        assertEquals(Arrays.asList(d), merged.get("only-second"));
        // With an empty primary map, the result equals the secondary map.
        assertEquals(secondary, CacheLoader.mergeMaps(new HashMap<>(), secondary));
    }

    @Test
    public void keyWithoutSeparatorSplitsIntoItselfAndNothing() {
        assertEquals("a", StringUtils.splitPair("a").first);
        assertEquals("", StringUtils.splitPair("a").second);
    }
}
